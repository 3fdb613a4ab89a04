/*
 * Wraps a sharded Redis connection pool behind one method per command (strings, counters, lists,
 * sets, hashes, sorted sets, scans and Lua scripts), where the key picks the shard. Almost every
 * method follows the same cycle: borrow a ShardedJedis from the shared pool, run one command, and
 * hand the connection back through the private return helpers. Errors are logged and never
 * rethrown. Each method instead returns a sentinel such as false, 0, -1, null, "-" or a caller
 * default. Callers therefore cannot always tell a failure from a real empty or zero reply.
 */
package com.renrirex.xinsight.redis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisShardInfo;
import redis.clients.jedis.Response;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;
import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPipeline;
import redis.clients.jedis.ShardedJedisPool;

public class RedisUtil {
	private static final Logger LOG = Logger.getLogger(RedisUtil.class);
	/**
	 * The one pool every command borrows from. It is built by the constructor and can be replaced
	 * through set_jedisPool, and later calls use whichever pool was set last.
	 */
	private ShardedJedisPool _jedisPool;

	public RedisUtil(String redisQuorum, String redisPass, JedisPoolConfig conf) {
		List<JedisShardInfo> shardList = new ArrayList<JedisShardInfo>();
		String[] redis_hosts = redisQuorum.split(",");
		for (String host : redis_hosts) {
			String[] host_ports = host.split(":");
			if (1 == host_ports.length) {
				JedisShardInfo shardInfo = new JedisShardInfo(host_ports[0]);
				if (null != redisPass && redisPass.length() > 0) {
					shardInfo.setPassword(redisPass);
				}
				shardList.add(shardInfo);
			} else if (2 == host_ports.length) {
				JedisShardInfo shardInfo = new JedisShardInfo(host_ports[0], Integer.parseInt(host_ports[1]));
				if (null != redisPass && redisPass.length() > 0) {
					shardInfo.setPassword(redisPass);
				}
				shardList.add(shardInfo);
			}
		}
		this._jedisPool = new ShardedJedisPool(conf, shardList);
	}
	/**
	 * Uses a default JedisPoolConfig for callers that do not tune pool sizes.
	 */
	public RedisUtil(String redisQuorum, String redisPass) {
		this(redisQuorum, redisPass, new JedisPoolConfig());
	}
	
	/**
	 * Points at a single local shard with no password.
	 */
	public RedisUtil() {
		this("127.0.0.1", null);
	}
	public ShardedJedisPool get_jedisPool() {
		return _jedisPool;
	}

	public void set_jedisPool(ShardedJedisPool _jedisPool) {
		this._jedisPool = _jedisPool;
	}

	/**
	 * Returns Redis's EXPIRE reply: 1 when the timeout was set and 0 when the key does not exist.
	 * A null or empty key, or any error, also gives 0.
	 */
	public long expire(final String key, final int seconds) {
		if((key == null) || key.isEmpty()) {
			return 0;
		}
        ShardedJedis jedis = null;
        try{
        	jedis = _jedisPool.getResource();
            return jedis.expire(key, seconds);
        }catch(Exception ex){
        	// After logging, the connection is handed to the broken-resource path. The finally
        	// block then runs as well, as it does for every method here.
        	LOG.error(ExceptionUtils.getFullStackTrace(ex));
            this.returnBrokenResource(jedis);
            return 0;
        } finally {
        	this.returnResource(jedis);
        }
	}
	
	/**
	 * The timestamp is absolute Unix time in seconds, held in an int. The result follows the same
	 * 0/1 rules as expire.
	 */
	public long expireAt(final String key, final int unixTimestamp) {
		if((key == null) || key.isEmpty()) {
			return 0;
		}
        ShardedJedis jedis = null;
        try{
        	jedis = _jedisPool.getResource();
            return jedis.expireAt(key, unixTimestamp);
        }catch(Exception ex){
        	LOG.error(ExceptionUtils.getFullStackTrace(ex));
            this.returnBrokenResource(jedis);
            return 0;
        } finally {
        	this.returnResource(jedis);
        }
	}
	
	/**
	 * Keeps only the elements from start to end inclusive, where negative indexes count from the
	 * tail. It returns Redis's status reply, and "-" marks a blank key or an error.
	 */
	public String trimList(final String key, long start, long end) {
		if((key == null) || key.isEmpty()) {
			return "-";
		}
        ShardedJedis jedis = null;
        try{
        	jedis = _jedisPool.getResource();
            return jedis.ltrim(key, start, end);
        }catch(Exception ex){
        	LOG.error(ExceptionUtils.getFullStackTrace(ex));
            this.returnBrokenResource(jedis);
            return "-";
        } finally {
        	this.returnResource(jedis);
        }
	}
	
	/**
	 * Returns the set's cardinality, which is 0 for a missing key, a null key or an error.
	 */
	public long countSet(String key) {
		if (key == null) {
			return 0;
		}
		ShardedJedis jedis = null;
	    try{
	    	jedis = _jedisPool.getResource();
	        return jedis.scard(key);
	    }catch(Exception ex){
	    	LOG.error(ExceptionUtils.getFullStackTrace(ex));
	        this.returnBrokenResource(jedis);
	        return 0;
	    } finally {
	    	this.returnResource(jedis);
		}
	}
	
	/**
	 * Runs as two separate round trips, each with its own borrowed connection. First it adds the
	 * members, then it sets the TTL. It returns true only if both steps succeed and EXPIRE replied
	 * 1, so the members can be stored even when false is returned.
	 */
	public boolean addSet(final String key, final int seconds, final String... value) {
		boolean result = addSet(key, value);
		if (result) {
			long i = expire(key, seconds);
			return i == 1 ? true:false;
		} else {
			return false;
		}
	}
	
	/**
	 * True means SADD raised no error, even if every member was already present and nothing new
	 * was added.
	 */
	public boolean addSet(final String key, final String... value) {
		if ((key == null) || (value == null)) {
			return false;
		}
		ShardedJedis jedis = null;
	    try{
	    	jedis = _jedisPool.getResource();
	        jedis.sadd(key, value);
	    	return true;
	    }catch(Exception ex){
	    	LOG.error(ExceptionUtils.getFullStackTrace(ex));
	        this.returnBrokenResource(jedis);
	        return false;
	    } finally {
	    	this.returnResource(jedis);
	    }
	}
	
	/**
	 * Returns false both for a non-member and for an error.
	 */
	public boolean containsInSet(final String key, final String value) {
		if ((key == null) || (value == null)) {
			return false;
		}
		ShardedJedis jedis = null;
	    try{
	    	jedis = _jedisPool.getResource();
	        return jedis.sismember(key, value);
	    }catch(Exception ex){
	    	LOG.error(ExceptionUtils.getFullStackTrace(ex));
	        this.returnBrokenResource(jedis);
	        return false;
	    } finally {
	    	this.returnResource(jedis);
	    }
	}
	
	/**
	 * Returns null on error, while a missing key gives Redis's empty set.
	 */
	public Set<String> getSet(final String key) {
		ShardedJedis jedis = null;
	    try{
	    	jedis = _jedisPool.getResource();
	        return jedis.smembers(key);
	    }catch(Exception ex){
	    	LOG.error(ExceptionUtils.getFullStackTrace(ex));
	        this.returnBrokenResource(jedis);
	        return null;
	    } finally {
	    	this.returnResource(jedis);
	    }
	}
	
	/**
	 * True means SREM ran without error, not that any member was actually removed.
	 */
	public boolean removeSetValue(final String key, final String... value) {
		ShardedJedis jedis = null;
	    try{
	    	jedis = _jedisPool.getResource();
	        jedis.srem(key, value);
	    	return true;
	    }catch(Exception ex){
	    	LOG.error(ExceptionUtils.getFullStackTrace(ex));
	        this.returnBrokenResource(jedis);
	        return false;
	    } finally {
	    	this.returnResource(jedis);
	    }
	}
	
	/**
	 * Count 1 removes only the first matching occurrence of each value, scanning from the head.
	 */
	public int removeListValue(final String key, final List<String> values) {
	    return removeListValue(key, 1, values);
	}
	
	/**
	 * Sends one LREM per value, so values are handled one at a time and not atomically. The result
	 * counts the calls that did not throw, not the elements removed. For example, three values
	 * with one error give 2, even if some values were never in the list.
	 */
	public int removeListValue(final String key, final long count, final List<String> values) {
		int result = 0;
		if ((values == null) || (values.size() <= 0)) {
			return  result;
		}
		for (String value : values) {
			if (removeListValue(key, count, value)) {
				result++;
			}
		}
		return result;
	}
	
	/**
	 * Follows LREM rules: a positive count removes that many matches from the head, a negative
	 * count removes them from the tail, and 0 removes all matches.
	 */
	public boolean removeListValue(final String key, final long count, final String value) {
		ShardedJedis jedis = null;
	    try{
	    	jedis = _jedisPool.getResource();
	        jedis.lrem(key, count, value);
	    	return true;
	    }catch(Exception ex){
	    	LOG.error(ExceptionUtils.getFullStackTrace(ex));
	        this.returnBrokenResource(jedis);
	        return false;
	    } finally {
	    	this.returnResource(jedis);
	    }
	}
	
	/**
	 * Both indexes are inclusive and may be negative to count from the tail, so (0, 9) returns at
	 * most ten elements. A null or empty key, or an error, gives null.
	 */
	public List<String> rangeList(final String key, final long start, final long end) {
	    if((key == null) || key.isEmpty()) {
	        return null;
	    }
	    ShardedJedis jedis = null;
	    try{
	    	jedis = _jedisPool.getResource();
	        return jedis.lrange(key, start, end);
	    }catch(Exception ex){
	    	LOG.error(ExceptionUtils.getFullStackTrace(ex));
	        this.returnBrokenResource(jedis);
	        return null;
	    } finally {
	    	this.returnResource(jedis);
	    }
	}
	
	/**
	 * Returns the list length, which is 0 for a missing key, a null key or an error.
	 */
	public long countList(String key) {
		if(key == null) {
			return 0;
		}
		ShardedJedis jedis = null;
	    try{
	    	jedis = _jedisPool.getResource();
	        return jedis.llen(key);
	    }catch(Exception ex){
	    	LOG.error(ExceptionUtils.getFullStackTrace(ex));
	        this.returnBrokenResource(jedis);
	        return 0;
	    } finally {
	    	this.returnResource(jedis);
		}
	}
	
	/**
	 * Pushes and then expires as two separate calls, following the same success rule as the set
	 * variant above.
	 */
	public boolean addList(final String key, final int seconds, final String... value) {
		boolean result = addList(key, value);
		if (result) {
			long i = expire(key, seconds);
			return i == 1 ? true:false;
		} else {
			return false;
		}
	}
	
	/**
	 * LPUSH inserts at the head one value after another. Pushing "a" then "b" leaves the list as
	 * [b, a].
	 */
	public boolean addList(final String key, final String... value) {
		if ((key == null) || (value == null)) {
			return false;
		}
		ShardedJedis jedis = null;
	    try{
	    	jedis = _jedisPool.getResource();
	        jedis.lpush(key, value);
	    	return true;
	    }catch(Exception ex){
	    	LOG.error(ExceptionUtils.getFullStackTrace(ex));
	        this.returnBrokenResource(jedis);
	        return false;
	    } finally {
	    	this.returnResource(jedis);
	    }
	}
	
	/**
	 * Pushes each element with its own call, so [x, y, z] ends up stored head-first as [z, y, x].
	 * Errors on single elements are logged but ignored, and the method returns true whenever the
	 * list is non-empty.
	 */
	public boolean addList(final String key, final List<String> list) {
		if ((key == null) || (list == null) || (list.size() == 0)) {
			return false;
		}
		for (String value : list) {
			addList(key, new String[]{value});
		}
		return true;
	}
	
	/**
	 * Range 0 to -1 covers the whole list, from the head to the last element.
	 */
	public List<String> getList(final String key) {
		ShardedJedis jedis = null;
	    try{
	    	jedis = _jedisPool.getResource();
	        return jedis.lrange(key, 0, -1);
	    }catch(Exception ex){
	    	LOG.error(ExceptionUtils.getFullStackTrace(ex));
	        this.returnBrokenResource(jedis);
	        return null;
	    } finally {
	    	this.returnResource(jedis);
	    }
	}
	
	/**
	 * All three arguments must be non-null. True means HSET raised no error, whether the field was
	 * new or was overwritten.
	 */
	public boolean setHSet(final String key, final String field, final String value) {
		if(null == key || null == field || null == value) {
			return false;
		}
		ShardedJedis jedis = null;
		try{
			jedis = _jedisPool.getResource();
			jedis.hset(key, field, value);
			return true;
		}catch(Exception ex){
			LOG.error("setHSet error.\n" + ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
			return false;
		} finally {
			this.returnResource(jedis);
		}
	}
	
	/**
	 * Writes every entry of the map in one HMSET.
	 */
	public boolean setHMSet(final String key, final Map<String, String> hash) {
		if(null == key || null == hash) {
			return false;
		}
		ShardedJedis jedis = null;
		try{
			jedis = _jedisPool.getResource();
			jedis.hmset(key, hash);
			return true;
		}catch(Exception ex){
			LOG.error("setHMSet error.\n" + ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
			return false;
		} finally {
			this.returnResource(jedis);
		}
	}
	/**
	 * Queues one HMSET per outer key on a pipeline, and the pipeline sends each command to that
	 * key's shard. Nothing reaches the servers until sync(), and true only means the batch ran
	 * without an exception.
	 */
	public boolean batchSetHMSet(final Map<String, Map<String, String>> keyHash) {
		if(null == keyHash) {
			return false;
		}
		ShardedJedis jedis = null;
		try{
			jedis = _jedisPool.getResource();
			ShardedJedisPipeline pipeline = jedis.pipelined();
			Iterator<Map.Entry<String, Map<String, String>>> kvsIter = keyHash.entrySet().iterator();
			while(kvsIter.hasNext()) {
				// The cast only restates the entry's declared type.
				Entry<String, Map<String, String>> entry = (Entry<String, Map<String, String>>) kvsIter.next();
				pipeline.hmset(entry.getKey(), entry.getValue());
			}
			pipeline.sync();
			return true;
		}catch(Exception ex){
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
			return false;
		} finally {
			this.returnResource(jedis);
		}
	}
	/**
	 * Queues one HGETALL per key and then reads every reply after a single sync(). The replies are
	 * stored by key, so a repeated key in the input gives one entry. A missing key maps to the
	 * empty map Redis returns, and any error makes the whole result null.
	 */
	public Map<String, Map<String, String>> batchHMGet(final List<String> keys) {
		if(null == keys) {
			return null;
		}
		ShardedJedis jedis = null;
		Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>();
		try{
			jedis = _jedisPool.getResource();
			ShardedJedisPipeline pipeline = jedis.pipelined();
			Map<String, Response<Map<String,String>>> responses = new HashMap<String, Response<Map<String,String>>>(keys.size());
			for(String key : keys) {
				responses.put(key, pipeline.hgetAll(key));
			}
			
			// A Response has no value until the pipeline is synced, so sync() has to come before
			// the get() calls below.
			pipeline.sync();
			
			for(String key : responses.keySet()) {
				result.put(key, responses.get(key).get());
			}
		}catch(Exception ex){
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
			result = null;
		} finally {
			this.returnResource(jedis);
		}
		return result;
	}
	/**
	 * Returns null both when the field is absent and on an error.
	 */
	public String getHSet(final String key, final String field) {
		ShardedJedis jedis = null;
		try {
			jedis = _jedisPool.getResource();
			return jedis.hget(key, field);
		} catch(Exception ex){
			LOG.error("getHSet error.\n" + ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
			return null;
		} finally {
			this.returnResource(jedis);
		}
	}
	
	/**
	 * Returns the whole hash, or null on error. A missing key gives Redis's empty map.
	 */
	public Map<String, String> getHSetAll(final String key) {
		ShardedJedis jedis = null;
		try {
			jedis = _jedisPool.getResource();
			return jedis.hgetAll(key);
		} catch(Exception ex) {
			LOG.error("getHSetAll error.\n" + ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
			return null;
		} finally {
			this.returnResource(jedis);
		}
	}
	/**
	 * Deletes the keys one call at a time in list order. If a call fails, the loop stops and false
	 * is returned, but keys already deleted stay deleted. A null list also fails inside the try
	 * and returns false.
	 */
	public boolean delKeys(List<String> keys){
		ShardedJedis jedis = null;
		try {
			jedis = _jedisPool.getResource();
			for(String key : keys) {
				jedis.del(key);
			}
			return true;
		} catch(Exception ex){
			LOG.error("delKeys error.\n" + ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
			return false;
		} finally {
			this.returnResource(jedis);
		}

	}
	/**
	 * Returns how many of the given fields were removed, and -1 on error, so that an error can be
	 * told apart from a reply of 0.
	 */
	public long delHSet(String key, String... fields) {
		ShardedJedis jedis = null;
		long count = 0;
		try {
			jedis = _jedisPool.getResource();
			count = jedis.hdel(key, fields);
		}catch(Exception ex){
			count = -1;
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
		} finally {
			this.returnResource(jedis);
		}
		
		return count;
	}
	
	/**
	 * Returns false both when the field is absent and on an error.
	 */
	public boolean existsHSet(String key, String field) {
		ShardedJedis jedis = null;
		boolean isExist = false;
		try {
			jedis = _jedisPool.getResource();
			isExist = jedis.hexists(key, field);
		}catch(Exception ex){
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
		} finally {
			this.returnResource(jedis);
		}
		
		return isExist;
	}
	
	/**
	 * Walks HSCAN from cursor 0 and appends each page of entries. It stops when the server hands
	 * back cursor 0, which marks a full pass. HSCAN may return the same field more than once, and
	 * the list does not remove duplicates.
	 */
	public List<Entry<String, String>> scanHSet(final String key) {
		ShardedJedis jedis = null;
		try {
			int cursor = 0;
			jedis = _jedisPool.getResource();
			List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>();
			do {
				ScanResult<Entry<String, String>> scanResult = jedis.hscan(key, String.valueOf(cursor));
				list.addAll(scanResult.getResult());  
				cursor = Integer.parseInt(scanResult.getStringCursor());    
			} while (cursor > 0);
			
			return list;
		}catch(Exception ex){
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
			return null;
		}finally {
			this.returnResource(jedis);
		}
	}
	
	/**
	 * Same cursor loop as above, but it asks the key's shard directly so that a MATCH glob pattern
	 * can be passed. The pattern only filters each page, so pages can be empty while the cursor
	 * has not yet returned to 0.
	 */
	public List<Entry<String, String>> scanHSet(final String key, final String match) {
		ShardedJedis shardedJedis = null;
		try {
			int cursor = 0;
			shardedJedis = _jedisPool.getResource();
			ScanParams scanParams = new ScanParams();
			scanParams.match(match);
			Jedis jedis = shardedJedis.getShard(key);
			List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>();
			do {
				ScanResult<Entry<String, String>> scanResult = jedis.hscan(key, String.valueOf(cursor), scanParams);
				list.addAll(scanResult.getResult());  
				cursor = Integer.parseInt(scanResult.getStringCursor());    
			} while (cursor > 0);
			            
			return list;     
		}catch(Exception ex){
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(shardedJedis);
			return null;
		}finally {
			this.returnResource(shardedJedis);
		}
	}

	/**
	 * The script is loaded and run only on the shard chosen by redisKey. Every key the script
	 * touches must hash to that same shard. The reply is cast to a list of strings, so the script
	 * must return such an array. Any failure returns null.
	 */
	public List<String> evalScript(String script, String redisKey, List<String> keys,
			List<String> args) {
		ShardedJedis shardedJedis = null;
		Jedis jedis = null;
		String sha1;
		List<String> results = null;
		try{
			shardedJedis = _jedisPool.getResource();
			jedis = shardedJedis.getShard(redisKey);
			// Loads the script on every call to get its SHA1 and then runs it with EVALSHA.
			// Because of this, the script does not need to be cached on the shard beforehand.
			sha1 = jedis.scriptLoad(script);
			results = (List<String>) jedis.evalsha(sha1, keys, args);
		}catch(Exception ex){
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(shardedJedis);
		}finally {
			this.returnResource(shardedJedis);
		}

		return results;
	}
	
	/**
	 * Returns every value in the hash, or null on error.
	 */
	public List<String> hvals(String key){
		ShardedJedis jedis = null;
		List<String> retList = null;
		try {
			jedis = _jedisPool.getResource();
			retList = jedis.hvals(key);
		} catch(Exception ex) {
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
		} finally {
			this.returnResource(jedis);
		}
		return retList;
	}
	
	/**
	 * Returns every field name in the hash, or null on error.
	 */
	public Set<String> hkeys(String key){
		ShardedJedis jedis = null;
		Set<String> retList = null;
		try {
			jedis = _jedisPool.getResource();
			retList = jedis.hkeys(key);
		} catch(Exception ex) {
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
		} finally {
			this.returnResource(jedis);
		}
		return retList;
	}
	
	/**
	 * Returns the number of fields, and 0 on error, which looks the same as an empty or missing
	 * hash.
	 */
	public long lenHset(String key){
		ShardedJedis jedis = null;
		long retList = 0;
		try {
			jedis = _jedisPool.getResource();
			retList = jedis.hlen(key);
		} catch(Exception ex) {
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
		} finally {
			this.returnResource(jedis);
		}
		return retList;
	}
	
	/**
	 * Adds the member, or moves an existing member to the new score. The long score is widened to
	 * Redis's double score.
	 */
	public boolean setSortedSet(String key, long score, String value){
		ShardedJedis jedis = null;
		try {
			jedis = _jedisPool.getResource();
			jedis.zadd(key, score, value);
			return true;
		} catch(Exception ex) {
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
			return false;
		} finally {
			this.returnResource(jedis);
		}
	}
	
	/**
	 * Both score bounds are inclusive. ZREVRANGEBYSCORE takes max before min, so the descending
	 * branch swaps them. For example, start 10 and end 20 with orderByDesc become
	 * zrevrangeByScore(key, 20, 10), which lists members from score 20 down to 10.
	 */
	public Set<String> getSortedSet(String key, long startScore, long endScore, boolean orderByDesc){
		ShardedJedis jedis = null;
		try {
			jedis = _jedisPool.getResource();
			if(orderByDesc){
				return jedis.zrevrangeByScore(key, endScore, startScore);
			} else {
				return jedis.zrangeByScore(key, startScore, endScore);
			}
		} catch(Exception ex) {
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
			return null;
		} finally {
			this.returnResource(jedis);
		}
	}
	
	/**
	 * Counts members whose score is within the inclusive bounds. A null reply or an error gives 0.
	 */
	public long countSortedSet(String key, long startScore, long endScore){
		ShardedJedis jedis = null;
		try {
			jedis = _jedisPool.getResource();
			Long count = jedis.zcount(key, startScore, endScore);
			return (count == null) ? 0:count;
		} catch(Exception ex) {
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
			return 0;
		} finally {
			this.returnResource(jedis);
		}
	}
	
	/**
	 * True only when ZREM reports that a member was actually removed.
	 */
	public boolean delSortedSet(String key, String value){
		ShardedJedis jedis = null;
		try {
			jedis = _jedisPool.getResource();
			long count = jedis.zrem(key, value);
			return (count > 0);
		} catch(Exception ex) {
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
			return false;
		} finally {
			this.returnResource(jedis);
		}
	}
	
	/**
	 * Selects by zero-based rank, not by score, and both ends are inclusive. In descending order,
	 * rank 0 is the highest score, so (0, 2) returns the top three.
	 */
	public Set<String> getSortedSetByRange(String key, long startRange, long endRange, boolean orderByDesc){
		ShardedJedis jedis = null;
		try {
			jedis = _jedisPool.getResource();
			if(orderByDesc){
				return jedis.zrevrange(key, startRange, endRange);
			} else {
				return jedis.zrange(key, startRange, endRange);
			}
		} catch(Exception ex) {
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
			return null;
		} finally {
			this.returnResource(jedis);
		}
	}
	
	/**
	 * Returns the zero-based rank, and ranks count from the highest score when orderByDesc is set.
	 * A member that is not in the set gives Redis's null reply, while an error falls through to
	 * -1.
	 */
	public Long getSortedSetByRank(String key, String value, boolean orderByDesc){
		ShardedJedis jedis = null;
		try {
			jedis = _jedisPool.getResource();
			if(orderByDesc){
				return jedis.zrevrank(key, value);
			} else {
				return jedis.zrank(key, value);
			}
		} catch(Exception ex) {
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
		} finally {
			this.returnResource(jedis);
		}
		return -1L;
	}
	
	/**
	 * Returns null both for a missing member and on an error.
	 */
	public Double getScore(String key, String member) {
		ShardedJedis jedis = null;
		try {
			jedis = _jedisPool.getResource();
			return jedis.zscore(key, member);
		} catch(Exception ex) {
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
		} finally {
			this.returnResource(jedis);
		}
		return null;
	}
	
    /**
     * SETEX stores the value and its TTL in one command. A non-positive TTL is rejected by Redis,
     * and this method then returns false.
     */
    public boolean set(final String key, final String value, final int second) {
        ShardedJedis jedis = null;
        try{
        	jedis = _jedisPool.getResource();
            jedis.setex(key, second, value);
        	return true;
        }catch(Exception ex){
        	LOG.error(ExceptionUtils.getFullStackTrace(ex));
            this.returnBrokenResource(jedis);
            return false;
        } finally {
        	this.returnResource(jedis);
        }
    }
    /**
     * Overwrites any existing value and clears any TTL the key had.
     */
    public boolean set(final String key, final String value){  
        ShardedJedis jedis = null;
        try{
        	jedis = _jedisPool.getResource();
            jedis.set(key, value);
        	return true;
        }catch(Exception ex){
        	LOG.error(ExceptionUtils.getFullStackTrace(ex));
            this.returnBrokenResource(jedis);
            return false;
        } finally {
        	this.returnResource(jedis);
        }
    }
    
    /**
     * Returns the caller's default both when the key is missing and on an error. When the first
     * GET finds a value, a second GET is sent to read it.
     */
    public String get(final String key, final String defaultValue) {
        ShardedJedis jedis = null;
        try{
            jedis = _jedisPool.getResource();
            return jedis.get(key) == null ? defaultValue : jedis.get(key);
        }catch(Exception ex){
        	LOG.error(ExceptionUtils.getFullStackTrace(ex));
            this.returnBrokenResource(jedis);
            return defaultValue;
        } finally {
        	this.returnResource(jedis);
        }
    }
    
    /**
     * True means DEL raised no error, whether or not the key existed.
     */
    public boolean del(final String key) {
        ShardedJedis jedis = null;
        try{
        	jedis = _jedisPool.getResource();
            jedis.del(key);
        	return true;
        }catch(Exception ex){  
        	LOG.error(ExceptionUtils.getFullStackTrace(ex));
            this.returnBrokenResource(jedis);
            return false;
        } finally {
        	this.returnResource(jedis);
        }
    }
    
    /**
     * Returns the counter's new value. A missing key starts from 0 and so gives 1. Errors,
     * including a value that is not an integer, give 0, which looks the same as a real counter at
     * 0.
     */
    public long incr(final String key){
    	ShardedJedis jedis = null;
	    try{
	    	jedis = _jedisPool.getResource();
	        return jedis.incr(key);
	    }catch(Exception ex){
	    	LOG.error(ExceptionUtils.getFullStackTrace(ex));
	        this.returnBrokenResource(jedis);
	        return 0;
	    } finally {
	    	this.returnResource(jedis);
	    }
    }
    
    /**
     * Same rules as incr. A missing key gives -1, and an error gives 0.
     */
    public long decr(final String key){
    	ShardedJedis jedis = null;
	    try{
	    	jedis = _jedisPool.getResource();
	        return jedis.decr(key);
	    }catch(Exception ex){
	    	LOG.error(ExceptionUtils.getFullStackTrace(ex));
	        this.returnBrokenResource(jedis);
	        return 0;
	    } finally {
	    	this.returnResource(jedis);
	    }
    }
    
	/**
	 * Swallows any exception so that cleanup can never hide the caller's result. This includes a
	 * null connection left over when borrowing failed.
	 */
	private void returnBrokenResource(ShardedJedis jedis) {
		try {
			_jedisPool.returnBrokenResource(jedis);
		} catch (Exception e) {
		}
	}
	/**
	 * Same quiet handling as the broken-resource path, and it is called from every finally block.
	 */
	private void returnResource(ShardedJedis jedis) {
		try {
			_jedisPool.returnResource(jedis);
		} catch (Exception e) {
		}
	}

    /** 
     * 测试 
     */  
    public static void main(String args[]){  
    	// Does a round trip against a local server on the default port: it deletes each key, sets
    	// it, reads it back with a fallback message, and deletes it again.
    	String keys = "name";
    	RedisUtil redisUtil = new RedisUtil("127.0.0.1", null);
    	redisUtil.del(keys);
    	redisUtil.set(keys, "lohas");
    	String value = redisUtil.get(keys, "find name error");
    	System.out.println(value);

    	keys = "doe";
    	redisUtil.del(keys);
    	redisUtil.set(keys, "john");
    	value = redisUtil.get(keys, "find doe error");
    	System.out.println(value);

    	keys = "name";
    	redisUtil.del(keys);
    	keys = "doe";
    	redisUtil.del(keys);
    	// Exits the JVM explicitly instead of returning from main.
    	System.exit(0);
    }  
}
