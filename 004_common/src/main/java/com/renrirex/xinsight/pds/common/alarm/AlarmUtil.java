/*
 * Builds the Redis key names for per-tenant alarm data and fetches a tenant's current alarms by
 * running a Lua script on the Redis server. getInstance lazily creates one shared RedisUtil from
 * the redis.host and redis.password settings, and one AlarmUtil. getAlarmDataInTime relies on that
 * shared client, so getInstance must run first. It packs the sizes of its three filter lists into
 * KEYS and the list contents, in a fixed order, into ARGV, so the script can slice ARGV back into
 * the three lists.
 */
package com.renrirex.xinsight.pds.common.alarm;

import com.renrirex.xinsight.pds.common.PDSConstants;
import com.renrirex.xinsight.pds.common.PdsConfig;
import com.renrirex.xinsight.redis.RedisUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import redis.clients.jedis.JedisPoolConfig;

public class AlarmUtil {
	
	/**
	 * Static and shared by every caller: it is created on the first getInstance call and reused
	 * for every script evaluation.
	 */
	private static transient RedisUtil _redisUtil =null;	
	private static AlarmUtil instance=null;	

	public static Logger logger = Logger.getLogger(AlarmUtil.class);

	/**
	 * Creates the Redis client and the single instance only while each is still null, so later
	 * calls get the same objects back.
	 */
	public static AlarmUtil getInstance()
	{
		if(null==_redisUtil)
		{		
			JedisPoolConfig conf = new JedisPoolConfig();		
			PdsConfig pdsConfig=PdsConfig.getInstance();
			_redisUtil=new RedisUtil(pdsConfig.getProperty("redis.host"),pdsConfig.getProperty("redis.password"),conf);						
		}
		if(null==instance)
		{
			instance=new AlarmUtil();
		}
		return instance;		
	}
	
	/**
	 * Gives the name of the hash that holds a tenant's alarms, for example the configured prefix
	 * followed by "_42" for tenant 42.
	 */
	public String getHMSetAlarmDataKey(long tenantId)
	{		
		StringBuilder builder=new StringBuilder();
		builder.append(PDSConstants.PDS_ALARM_DATA_PREFIX_IN_REDIS).append("_").append(tenantId);
		return builder.toString();
	}
	
	/**
	 * Builds a Lua pattern anchored at the start of a hash field, where the trailing dot matches
	 * any one character: objectId 7 and attributeId 3 give "^7_3_.". The result fits the keyFilter
	 * list of getAlarmDataInTime, whose script tests filters with string.match.
	 */
	public String getPrefixOfHMSetAlarmDataKeyOfHashSetInLua(long objectId,long attributeId)
	{		
		StringBuilder builder=new StringBuilder();
		builder.append("^").append(objectId).append("_").append(attributeId).append("_").append(".");
		return builder.toString();
	}
	
	/**
	 * Works like the two-argument form but matches any field of the object: objectId 7 gives
	 * "^7_.".
	 */
	public String getPrefixOfHMSetAlarmDataKeyOfHashSetInLua(long objectId)
	{		
		StringBuilder builder=new StringBuilder();
		builder.append("^").append(objectId).append("_").append(".");
		return builder.toString();
	}
	
	
	/**
	 * notPriorityObjectIds are leading field segments whose alarms are dropped. keyFilter holds
	 * patterns, and a field must match at least one of them; a null or empty list disables this
	 * test. valueFilter is read as field-name/pattern pairs. Each returned string is the alarm's
	 * JSON with its hash field name added under "key".
	 */
	public List<String> getAlarmDataInTime(long tenantId,List<String> notPriorityObjectIds,List<String> keyFilter,List<String> valueFilter)
	{
		// KEYS layout: [1] tenant id, [2] excluded-id count, [3] key-filter count, [4]
		// value-filter count, where a null list counts as 0. For example, tenant 5 with two
		// excluded ids, no key filters and one value pair gives [5,2,0,2].
		List<String> keys=new ArrayList<String>();
		keys.add(String.valueOf(tenantId));
		keys.add(String.valueOf((notPriorityObjectIds==null)?0:notPriorityObjectIds.size()));
		keys.add(String.valueOf((keyFilter==null)?0:keyFilter.size()));
		keys.add(String.valueOf((valueFilter==null)?0:valueFilter.size()));
		
		// ARGV holds the excluded ids, then the key filters, then the value filters, one after
		// another. The counts in KEYS are what let the script find where each group starts.
		List<String> argvs=new ArrayList<String>();
		if(notPriorityObjectIds!=null)
		{
			argvs.addAll(notPriorityObjectIds);
		}
		if(keyFilter!=null)
		{
			argvs.addAll(keyFilter);
		}
		if(valueFilter!=null)
		{
			argvs.addAll(valueFilter);
		}
		// Lua script: reads the tenant's alarm hash, applies key and value filters,
		// skips entries in state "Z" and returns the rest sorted by alarm time, newest first
		StringBuilder source=new StringBuilder();
		source.append("local function mysort(a,b)\r\n");
		source.append("	local data1 = cjson.decode(a);\r\n");
		source.append("	local data2 = cjson.decode(b);\r\n");
		source.append("	return data1[\"timeAtAlarm\"]>data2[\"timeAtAlarm\"];\r\n");
		source.append("end\r\n");
		// Returns the position of v in t, or -1 when it is absent. The search is correct only
		// because the script sorts the binary table before calling it.
		source.append("local function BinarySearch(t,v,maxnum)\r\n");
		source.append("    local left = 1;\r\n");
		source.append("    local right = maxnum;\r\n");
		source.append("    local mid = 0;\r\n");
		source.append("    while left <=right do\r\n");
		source.append("		mid = math.ceil((left + right)/2)\r\n");
		source.append("        if t[mid] == v then\r\n");
		source.append("            return mid;\r\n");
		source.append("        elseif t[mid] < v then\r\n");
		source.append("            left = mid + 1\r\n");
		source.append("        else \r\n");
		source.append("            right = mid -1\r\n");
		source.append("        end \r\n");
		source.append("    end\r\n");
		source.append("    return -1\r\n");
		source.append("end\r\n");
		// Joins the first one or two pieces of str split on pat. The script calls it with
		// stopIndex 1, so it returns only the text before the first "_", for example "7" for the
		// field "7_3_x".
		source.append("local function split(str,pat,stopIndex)\r\n");
		source.append("	local pattern = string.format(\"([^%s]+)\", pat);\r\n");
		source.append("	local index=1;\r\n");
		source.append("	local result=\"\";\r\n");
		source.append("	for substr in string.gmatch(str, pattern) do\r\n");
		source.append("	   if index==1 then\r\n");
		source.append("	       result = result .. substr;\r\n");
		source.append("	   end\r\n");
		source.append("	   if index==2 then\r\n");
		source.append("		   result = result ..pat.. substr;\r\n");
		source.append("	   end	\r\n");
		source.append("	   index=index+1;\r\n");
		source.append("	   if index>stopIndex then	\r\n");
		source.append("			break;\r\n");
		source.append("	   end\r\n");
		source.append("	end\r\n");
		source.append("	return result\r\n");
		source.append("end\r\n");
		// Returns true when the key matches any pattern, and also when there are no patterns at
		// all, because num then stays 0.
		source.append("local function keyFilter(keyfilter,key)\r\n");
		source.append("	local result=false;\r\n");
		source.append("	local num=0;\r\n");
		source.append("	for seq = 1,#keyfilter do\r\n");
		source.append("		num=num+1;\r\n");
		source.append("		if string.match(key,keyfilter[seq])~=nil then\r\n");
		source.append("			result=true;\r\n");
		source.append("			break;\r\n");
		source.append("		end\r\n");
		source.append("	end\r\n");
		source.append("	if num==0 then\r\n");
		source.append("		result=true;\r\n");
		source.append("	end\r\n");
		source.append("	return result;\r\n");
		source.append("end\r\n");
		// Walks the list in pairs: at each even position seq, the pattern is matched against the
		// decoded alarm's field named at seq-1. One failed match rejects the alarm, and an empty
		// list accepts every alarm.
		source.append("local function valueFilter(valuefilter,value,numOfFilter)\r\n");
		source.append("	local result=true;\r\n");
		source.append("	for seq = 1,#valuefilter do\r\n");
		source.append("		if math.mod(seq,2)==0 then\r\n");
		source.append("			if string.match(value[valuefilter[seq-1]],valuefilter[seq])==nil then\r\n");
		source.append("				result=false;\r\n"); 
		source.append("				break;\r\n");
		source.append("			end\r\n");
		source.append("		end\r\n");
		source.append("		seq=seq+1;\r\n");
		source.append("	end\r\n");
		source.append("	return result;\r\n");
		source.append("end\r\n");
		// Rebuilds the three ARGV groups from the counts in KEYS, then sorts the excluded ids so
		// BinarySearch can be used on them.
		source.append("local numOfBinary=tonumber(KEYS[2]);\r\n");
		source.append("local binary={}\r\n");
		source.append("for i=1,numOfBinary  do	\r\n");
		source.append("	binary[i] = ARGV[i];\r\n");
		source.append("end\r\n");
		source.append("table.sort(binary)\r\n");
		source.append("local keyfilter={}\r\n");
		source.append("local numOfKey=tonumber(KEYS[3]);\r\n");
		source.append("for i=1+numOfBinary,numOfKey+numOfBinary  do	\r\n");
		source.append("	keyfilter[i-numOfBinary] = ARGV[i];\r\n");
		source.append("end\r\n");
		source.append("local numOfFilter=tonumber(KEYS[4]);\r\n");
		source.append("local valuefilter={}\r\n");
		source.append("for i=1+numOfBinary+numOfKey,numOfFilter+numOfBinary+numOfKey+numOfFilter do	\r\n");
		source.append("	valuefilter[i-numOfBinary-numOfKey] = ARGV[i];\r\n");
		source.append("end\r\n");
		source.append("local returnResults={};\r\n");
		source.append("local  results=redis.call('hgetall','pds_am_'..KEYS[1]);\r\n");
		source.append("local  indexResults=1; \r\n");
		// hgetall returns a flat list that alternates field and value, so only even positions are
		// handled, with the field name at seq-1.
		source.append("for seq = 1,#results  do	\r\n");
		source.append("	if math.mod(seq,2)==0 then\r\n");
		source.append("		local t=split(results[seq-1],\"_\",1);\r\n");
		// Entries whose leading segment appears in the sorted excluded list get an index of 1 or
		// more and are skipped.
		source.append("		local index=BinarySearch(binary,t,numOfBinary);\r\n");
		source.append("		local v=results[seq];\r\n");
		source.append("		if index<1 then			\r\n");
		source.append("			if keyFilter(keyfilter,results[seq-1])==true then\r\n");
		source.append("				local data = cjson.decode(v);\r\n");
		source.append("				if data[\"dataState\"]~=\"Z\" then\r\n");
		source.append("					if valueFilter(valuefilter,data,numOfFilter)==true then	\r\n");
		source.append("						data[\"key\"]=results[seq-1];\r\n");
		source.append("						returnResults[indexResults]=cjson.encode(data);\r\n");
		source.append("						indexResults=indexResults+1;\r\n");
		source.append("					end\r\n");
		source.append("				end\r\n");
		source.append("			end\r\n");
		source.append("		end\r\n");
		source.append("	end\r\n");
		source.append("end\r\n");
		source.append("table.sort(returnResults,mysort);\r\n");
		source.append("return returnResults;");
		// The script builds its own hash name from KEYS[1], the tenant id, and returns the kept
		// alarms as a list of JSON strings.
		return _redisUtil.evalScript(source.toString(),this.getHMSetAlarmDataKey(tenantId),keys,argvs);		
	}	
}
