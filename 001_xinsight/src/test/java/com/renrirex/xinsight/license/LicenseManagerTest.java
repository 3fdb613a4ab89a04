/*
 * Checks LicenseManager against the hosts stub, whose sample data installs no licence for the ots
 * service. The test covers the one-off check, the background check thread that init starts and
 * stop ends, and the answer once the server is gone.
 */
package com.renrirex.xinsight.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrirex.xinsight.stubs.hosts.HostsServer;

import java.io.File;

import org.junit.Test;

public class LicenseManagerTest {

	/**
	 * Looks for the background checker by its thread name.
	 */
	private static boolean checkThreadAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("licence_check_for_ots") && t.isAlive()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void refusedLicence() throws Exception {
		HostsServer server = new HostsServer(0, new File("../stubs/hosts/sample-data.json"));
		String addr = "127.0.0.1:" + server.getPort();
		LicenseManager mgr = new LicenseManager();
		assertEquals("170101,no licence is installed for this service", mgr.checkLicense(addr, "ots"));
		// A refused one-off check alone does not change isValid; only the periodic check started
		// by init does.
		assertTrue(mgr.isValid());
		mgr.init(addr, "ots", 100L, 0);
		// Waits up to five seconds (50 rounds of 100 ms) for the periodic check to mark the
		// licence invalid.
		for (int i = 0; i < 50 && mgr.isValid(); i++) {
			Thread.sleep(100);
		}
		assertFalse(mgr.isValid());
		assertFalse(mgr.getStatus().startsWith("0,"));
		assertTrue(checkThreadAlive());
		mgr.stop();
		assertFalse(checkThreadAlive());
		server.stop();
		// With the server stopped, the answer starts with -1 instead of the refusal code returned
		// while the server was up.
		assertTrue(mgr.checkLicense(addr, "ots").startsWith("-1,"));
	}
}
