/*
 * Exercises AuthManager and AuthTokenManager against an in-process HostsServer stub that serves
 * sample data; the stub starts in the constructor and is stopped after each test. The session test
 * walks through login, user lookup, tenant listing and logout. The cache test checks that
 * AuthTokenManager answers from memory once the stub is gone.
 */
package com.renrirex.xinsight.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrirex.xinsight.model.LoginModel;
import com.renrirex.xinsight.model.UserInfo;
import com.renrirex.xinsight.stubs.hosts.HostsServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class AuthManagerTest {
	private final HostsServer aas;
	private final String url;

	public AuthManagerTest() throws Exception {
		// Port 0 lets the stub pick a free port, which getPort reads back to build the base url.
		aas = new HostsServer(0, new File("../stubs/hosts/sample-data.json"));
		url = "127.0.0.1:" + aas.getPort() + "/aas";
	}

	@After
	public void stop() {
		aas.stop();
	}

	@Test
	public void session() {
		// The two-argument login takes the user as name@tenant; further down, a bare name without
		// a tenant is expected to get null.
		String token = AuthManager.login(url, "bob@hm", "bob-pw");
		UserInfo user = AuthManager.getUserInfo(url, token);
		assertEquals("bob", user.getUserName());
		assertEquals("hm", user.getTenantName());
		assertEquals(12L, user.getUserId());
		assertEquals(1L, user.getTenantId());
		Map<Long, UserInfo> users = AuthManager.getUsersByTenantName(url, "hm", token);
		assertEquals(2, users.size());
		assertEquals("operator", users.get(12L).getUserDesc());
		assertNull(AuthManager.getUsersByTenantName(url, "other", token).get(21L).getUserDesc());
		// The four-argument form takes tenant, user and password separately; a wrong password
		// yields null rather than an exception.
		assertNotNull(AuthManager.login(url, "hm", "admin", "admin-pw"));
		assertNull(AuthManager.login(url, "hm", "bob", "wrong"));
		assertNull(AuthManager.login(url, "bob", "bob-pw"));
		// Extra sessions for the same user are opened before logout, so the test can show that
		// logout ends only the token passed in.
		List<String> others = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			others.add(AuthManager.login(url, "bob@hm", "bob-pw"));
		}
		assertTrue(AuthManager.logout(url, token));
		assertNull(AuthManager.getUserInfo(url, token));
		for (String other : others) {
			assertEquals("bob", AuthManager.getUserInfo(url, other).getUserName());
		}
		// A token that is already logged out yields false.
		assertFalse(AuthManager.logout(url, token));
	}

	@Test
	public void tokenManagerCaches() throws Exception {
		AuthTokenManager mgr = AuthTokenManager.createInstance(url);
		assertEquals(mgr, AuthTokenManager.getInstance());
		LoginModel model = new LoginModel("hm", "bob", "bob-pw");
		assertTrue(mgr.check(model));
		String token = mgr.getToken(model);
		assertEquals(token, mgr.getToken("hm", "bob"));
		assertEquals("bob", mgr.getUser(token).getUserName());
		assertEquals(mgr.getUser(token), mgr.getUser(model));
		// Once the stub is stopped, any remote call fails, so each later true answer proves the
		// data came from memory.
		aas.stop();
		// password and user now come from the cache alone
		assertTrue(mgr.check(model));
		assertEquals(12L, mgr.getUser(token).getUserId());
		// another password asks AAS again, which is gone
		assertFalse(mgr.check(new LoginModel("hm", "bob", "other")));
		// After the failed check with another password, the original password is no longer
		// accepted either, so a failed check cannot be assumed to leave the cached entry usable.
		assertFalse(mgr.check(model));
	}
}
