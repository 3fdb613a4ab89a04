/*
 * Runs RedisUtil's string, hash, set, list, sorted-set and Lua script calls against a live Redis
 * whose host comes from the common config. All keys share the ru: prefix and are deleted first, so
 * leftovers from an earlier run cannot change the results.
 */
package com.renrirex.xinsight.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrirex.xinsight.config.ConfigReader;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;

import org.junit.Test;

public class RedisUtilTest {
	private final RedisUtil redis = new RedisUtil(
			new ConfigReader("common", RedisUtilTest.class).getValue("redis.host", "127.0.0.1"), null);

	@Test
	public void stringsHashesSetsListsAndScripts() throws Exception {
		for (String k : Arrays.asList("ru:s", "ru:h", "ru:h2", "ru:set", "ru:list", "ru:z")) {
			redis.del(k);
		}
		// The key expires after 1 second, and the sleep below outlasts that, so get then falls
		// back to the default.
		assertTrue(redis.set("ru:s", "v", 1));
		assertEquals("v", redis.get("ru:s", "none"));
		Thread.sleep(1500);
		assertEquals("none", redis.get("ru:s", "none"));
		// The expired key is gone, so incr starts from 0 and returns 1.
		assertEquals(1L, redis.incr("ru:s"));

		redis.setHSet("ru:h", "a", "1");
		redis.setHMSet("ru:h2", Collections.singletonMap("b", "2"));
		Map<String, Map<String, String>> batch = redis.batchHMGet(Arrays.asList("ru:h", "ru:h2"));
		assertEquals("1", batch.get("ru:h").get("a"));
		assertEquals("2", batch.get("ru:h2").get("b"));
		redis.setHSet("ru:h", "ab", "3");
		redis.setHSet("ru:h", "x", "4");
		// The pattern a* matches fields a and ab but not x.
		assertEquals(2, redis.scanHSet("ru:h", "a*").size());
		assertEquals(1L, redis.delHSet("ru:h", "x"));
		assertFalse(redis.existsHSet("ru:h", "x"));

		redis.addSet("ru:set", "m1", "m2");
		assertTrue(redis.containsInSet("ru:set", "m2"));
		assertEquals(2L, redis.countSet("ru:set"));

		redis.addList("ru:list", "first", "second");
		// addList pushes each value at the head, so the value added last comes first.
		assertEquals(Arrays.asList("second", "first"), redis.rangeList("ru:list", 0, -1));

		redis.setSortedSet("ru:z", 30, "c");
		redis.setSortedSet("ru:z", 10, "a");
		redis.setSortedSet("ru:z", 20, "b");
		// Scores 0 to 20 in descending order (flag true) give b (20) then a (10); c at 30 is out
		// of range.
		assertEquals(new LinkedHashSet<String>(Arrays.asList("b", "a")), redis.getSortedSet("ru:z", 0, 20, true));
		// With the flag true, rank is counted from the highest score, so c with 30 has rank 0.
		assertEquals(Long.valueOf(0), redis.getSortedSetByRank("ru:z", "c", true));
		assertEquals(1L, redis.expire("ru:z", 100));

		// The script reads field a of the key passed in KEYS and returns that key along with the
		// value.
		assertEquals(Arrays.asList("1", "ru:h"), redis.evalScript(
				"return {redis.call('hget', KEYS[1], ARGV[1]), KEYS[1]}", "ru:h",
				Collections.singletonList("ru:h"), Collections.singletonList("a")));
	}
}
