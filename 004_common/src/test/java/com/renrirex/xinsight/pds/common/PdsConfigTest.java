/*
 * Checks that the shared PdsConfig instance returns the expected text values for the ZooKeeper
 * timeout, Kafka broker list and Redis password keys.
 */
package com.renrirex.xinsight.pds.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PdsConfigTest {

	@Test
	public void moduleFileAndDefaults() {
		PdsConfig config = PdsConfig.getInstance();
		assertEquals("5000", config.getProperty("zookeeper.timeout"));
		assertEquals("127.0.0.1:9092", config.getProperty("kafka.broker_list"));
		assertEquals("", config.getProperty("redis.password"));
	}
}
