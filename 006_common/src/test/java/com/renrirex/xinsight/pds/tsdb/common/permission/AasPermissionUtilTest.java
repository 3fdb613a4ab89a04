/*
 * Checks AasPermissionUtil against a local HostsServer loaded with sample-data.json. It covers
 * single and batch instance permissions for signed-in users, the no-GET filter, resource
 * registration and its duplicate code, and the per-tenant cache in
 * registerPdsResourceManageResource.
 */
package com.renrirex.xinsight.pds.tsdb.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renrirex.xinsight.auth.AuthManager;
import com.renrirex.xinsight.pds.tsdb.common.permission.AasPermissionUtil.Permission;
import com.renrirex.xinsight.stubs.hosts.HostsServer;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class AasPermissionUtilTest {

	@Test
	public void permissionsAndRegistration() throws Exception {
		HostsServer aas = new HostsServer(0, new File("../stubs/hosts/sample-data.json"));
		// The address has no scheme, only host, port and the /aas prefix.
		String url = "127.0.0.1:" + aas.getPort() + "/aas";
		String admin = AuthManager.login(url, "admin@hm", "admin-pw");
		String bob = AuthManager.login(url, "bob@hm", "bob-pw");

		Permission all = AasPermissionUtil.getInstancePermission(url, admin, 4L);
		assertTrue(all.isGet() && all.isPost() && all.isPut() && all.isDelete());

		// The batch form returns a map keyed by instance id, with one Permission per requested id.
		Map<Long, Permission> perms = AasPermissionUtil.getInstancePermission(url, bob, Arrays.asList(3L, 4L, 5L));
		assertTrue(perms.get(3L).isGet() && perms.get(3L).isPut());
		assertFalse(perms.get(3L).isPost() || perms.get(3L).isDelete());
		assertTrue(perms.get(4L).isGet());
		assertFalse(perms.get(4L).isPut());
		// GET on tsdb_manage stands where the instance's own entry grants PUT alone
		assertTrue(perms.get(5L).isGet() && perms.get(5L).isPut());
		assertEquals(Collections.singletonList(4L),
				AasPermissionUtil.getNoGetPermissionInstanceList(url, AuthManager.login(url, "carol@other", "carol-pw"), Arrays.asList(4L)));

		// Registering the same resource twice gives 0 and then 180505, because the server keeps
		// every registered service/name pair while it runs.
		assertEquals(0L, AasPermissionUtil.registerResource(url, bob, "INSTANCE_9", "nine", "ninth"));
		assertEquals(180505L, AasPermissionUtil.registerResource(url, bob, "INSTANCE_9", "nine", "ninth"));

		AasPermissionUtil.registerPdsResourceManageResource(url, admin, 1L);
		aas.stop();
		// tenant 1 is cached and asks nothing; tenant 2 must ask the server, which is gone
		AasPermissionUtil.registerPdsResourceManageResource(url, admin, 1L);
		try {
			AasPermissionUtil.registerPdsResourceManageResource(url, admin, 2L);
			fail();
		} catch (Exception expected) {
		}
	}
}
