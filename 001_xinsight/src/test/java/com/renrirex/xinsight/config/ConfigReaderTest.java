/*
 * Checks that ConfigReader finds a key in the module's own file, falls back to a global file, and
 * returns the given default when neither file has the key.
 */
package com.renrirex.xinsight.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfigReaderTest {

	@Test
	public void moduleAndGlobalFiles() {
		ConfigReader reader = new ConfigReader("cfgtest", ConfigReaderTest.class);
		assertEquals("module", reader.getValue("cfgtest.own", "default"));
		assertEquals("global", reader.getValue("cfgtest.shared", "default"));
		assertEquals("default", reader.getValue("cfgtest.absent", "default"));
	}
}
