package com.renrirex.xinsight.pds.tsdb.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrirex.xinsight.config.ConfigReader;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BaseRedisUtilsTest {

	@Test
	public void hashOps() throws Exception {
		RedisUtils redis = new BaseRedisUtils(
				new ConfigReader("common", BaseRedisUtilsTest.class).getValue("redis.host", "127.0.0.1"), null);
		redis.init();
		// Both keys are deleted first so the counts hold on a rerun against the same Redis.
		redis.del("bru:a");
		redis.del("bru:b");
		assertTrue(redis.setHSet("bru:a", "f1", "v1"));
		// A null value is rejected with false instead of writing the field.
		assertFalse(redis.setHSet("bru:a", "f2", null));
		Map<String, Map<String, String>> batch = new HashMap<String, Map<String, String>>();
		batch.put("bru:a", Collections.singletonMap("f2", "v2"));
		batch.put("bru:b", Collections.singletonMap("g", "w"));
		assertTrue(redis.batchSetHMSet(batch));
		assertEquals("v2", redis.getHSet("bru:a", "f2"));
		assertEquals(2, redis.getHMSet("bru:a").size());
		assertEquals("w", redis.batchGetHMSet(Arrays.asList("bru:a", "bru:b")).get("bru:b").get("g"));
		// Only f1 exists, so deleting f1 and "missing" reports 1.
		assertEquals(1L, redis.delHSet("bru:a", "f1", "missing"));
		assertNull(redis.getHSet("bru:a", "f1"));
		assertTrue(redis.del("bru:b"));
		// A deleted key reads back as an empty map, not null.
		assertTrue(redis.getHMSet("bru:b").isEmpty());
		redis.release();
	}
}
