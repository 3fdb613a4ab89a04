/*
 * Writes alarm entries directly into the Redis hash named by getHMSetAlarmDataKey, then checks how
 * getAlarmDataInTime filters and orders them. The hash field is the key each alarm is returned
 * under. The JSON value carries timeAtAlarm, dataState and level. The keys helper reads the key
 * field back out of each returned JSON string.
 */
package com.renrirex.xinsight.pds.common.alarm;

import static org.junit.Assert.assertEquals;

import com.renrirex.xinsight.pds.common.PdsConfig;
import com.renrirex.xinsight.redis.RedisUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class AlarmUtilTest {

	@Test
	public void alarmsInTime() throws Exception {
		AlarmUtil alarms = AlarmUtil.getInstance();
		String key = alarms.getHMSetAlarmDataKey(77);
		assertEquals("pds_am_77", key);
		RedisUtil redis = new RedisUtil(PdsConfig.getInstance().getProperty("redis.host"), null);
		// Deleting the hash first keeps entries from earlier runs out of the results.
		redis.del(key);
		redis.setHSet(key, "5_7_1", "{\"timeAtAlarm\":100,\"dataState\":\"A\",\"level\":\"high\"}");
		redis.setHSet(key, "5_7_2", "{\"timeAtAlarm\":300,\"dataState\":\"A\",\"level\":\"low\"}");
		redis.setHSet(key, "5_8_1", "{\"timeAtAlarm\":200,\"dataState\":\"A\",\"level\":\"high\"}");
		redis.setHSet(key, "5_7_3", "{\"timeAtAlarm\":400,\"dataState\":\"Z\",\"level\":\"high\"}");
		redis.setHSet(key, "6_7_1", "{\"timeAtAlarm\":500,\"dataState\":\"A\",\"level\":\"high\"}");

		// With no filters, the entry whose dataState is Z is left out, and the rest come back
		// newest first by timeAtAlarm: 500, 300, 200, 100.
		List<String> all = alarms.getAlarmDataInTime(77, null, null, null);
		assertEquals(Arrays.asList("6_7_1", "5_7_2", "5_8_1", "5_7_1"), keys(all));
		// With "5" in the second argument only 6_7_1 remains, so the entries whose first part is 5
		// are excluded.
		assertEquals(Collections.singletonList("6_7_1"), keys(alarms.getAlarmDataInTime(77, Collections.singletonList("5"), null, null)));
		List<String> obj5 = alarms.getAlarmDataInTime(77, null,
				Collections.singletonList(alarms.getPrefixOfHMSetAlarmDataKeyOfHashSetInLua(5)), null);
		// The prefix for 5 keeps only the fields that begin with 5, still newest first.
		assertEquals(Arrays.asList("5_7_2", "5_8_1", "5_7_1"), keys(obj5));
		List<String> high57 = alarms.getAlarmDataInTime(77, null,
				Collections.singletonList(alarms.getPrefixOfHMSetAlarmDataKeyOfHashSetInLua(5, 7)), Arrays.asList("level", "high"));
		assertEquals(Collections.singletonList("5_7_1"), keys(high57));
	}

	private static List<String> keys(List<String> alarms) throws Exception {
		String[] keys = new String[alarms.size()];
		for (int i = 0; i < keys.length; i++) {
			JsonNode node = new ObjectMapper().readTree(alarms.get(i));
			// Each returned string is JSON with a key field.
			keys[i] = node.get("key").getTextValue();
		}
		return Arrays.asList(keys);
	}
}
