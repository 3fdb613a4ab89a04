/*
 * Writes twelve hashes through ClusterRedisUtils, then asks each master with plain Jedis whether
 * it holds any of them, to show that the batch write spread over all three nodes. It then checks
 * reads, single-field writes, key scans and deletes. The last part covers an unreachable node and
 * a quorum entry without a port.
 */
package com.renrirex.xinsight.pds.tsdb.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renrirex.xinsight.config.ConfigReader;
import com.renrirex.xinsight.pds.tsdb.common.TsdbConfig;
import com.renrirex.xinsight.pds.tsdb.common.exception.TsdbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.util.JedisClusterCRC16;

/**
 * Runs against the three-master Redis Cluster that .ci/run starts on 127.0.0.1:7001-7003.
 */
public class ClusterRedisUtilsTest {

	@Test
	public void hashOpsAcrossNodes() throws Exception {
		TsdbConfig conf = new TsdbConfig();
		// The quorum is a comma-separated list of host:port entries, the form the loop below
		// splits.
		String quorum = new ConfigReader("common", ClusterRedisUtilsTest.class).getValue(TsdbConfig.REDIS_CLUSTER_QUORUM, "");
		conf.setProperty(TsdbConfig.REDIS_CLUSTER_QUORUM, quorum);
		RedisUtils redis = new ClusterRedisUtils(conf);
		redis.init();
		List<String> keys = new ArrayList<String>();
		Map<String, Map<String, String>> batch = new HashMap<String, Map<String, String>>();
		// Twelve keys are enough here to land on each of the three masters. Each key is deleted
		// first so the counts hold on reruns.
		for (int i = 0; i < 12; i++) {
			keys.add("cru:" + i);
			batch.put("cru:" + i, Collections.singletonMap("v", String.valueOf(i)));
			redis.del("cru:" + i);
		}
		assertTrue(redis.batchSetHMSet(batch));
		// the keys really lie on all three masters
		HashSet<String> owners = new HashSet<String>();
		for (String hostPort : quorum.split(",")) {
			try (Jedis node = new Jedis(hostPort.split(":")[0], Integer.parseInt(hostPort.split(":")[1]))) {
				for (String key : keys) {
					// CLUSTER COUNTKEYSINSLOT counts only keys held by the node asked, so a
					// non-zero count marks that node as the key's owner.
					if (node.clusterCountKeysInSlot(JedisClusterCRC16.getSlot(key)) > 0) {
						owners.add(hostPort);
					}
				}
			}
		}
		assertEquals(3, owners.size());
		Map<String, Map<String, String>> read = redis.batchGetHMSet(keys);
		for (int i = 0; i < 12; i++) {
			assertEquals(String.valueOf(i), read.get("cru:" + i).get("v"));
		}
		assertTrue(redis.setHSet("cru:0", "w", "x"));
		assertEquals("x", redis.getHSet("cru:0", "w"));
		// Field w joins the v written in the batch, giving two fields.
		assertEquals(2, redis.getHMSet("cru:0").size());
		// keys gathers the matches from every master into one set.
		assertEquals(new HashSet<String>(keys), ((ClusterRedisUtils) redis).keys("cru:*"));
		assertEquals(1L, redis.delHSet("cru:0", "w"));
		assertNull(redis.getHSet("cru:0", "w"));
		assertTrue(redis.del("cru:1"));
		assertTrue(redis.getHMSet("cru:1").isEmpty());
		redis.release();

		// with no node to ask, keys find no master and are left out of the batch read
		conf.setProperty(TsdbConfig.REDIS_CLUSTER_QUORUM, "127.0.0.1:1");
		RedisUtils unreachable = new ClusterRedisUtils(conf);
		unreachable.init();
		// Port 1 has no listener. init still succeeds, and the batch read returns an empty map
		// rather than throwing.
		assertTrue(unreachable.batchGetHMSet(keys).isEmpty());

		conf.setProperty(TsdbConfig.REDIS_CLUSTER_QUORUM, "127.0.0.1");
		try {
			// A quorum entry with no port is refused by init with code 177602.
			new ClusterRedisUtils(conf).init();
			fail();
		} catch (TsdbException e) {
			assertEquals(177602L, e.getCode());
		}
	}
}
