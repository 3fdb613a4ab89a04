/*
 * Reads and writes Redis hashes through one sharded Jedis connection pool, built from a
 * comma-separated host list. Each operation borrows a connection, runs one command or a pipeline,
 * and gives the connection back in a finally block. When an operation fails, it logs the stack
 * trace, returns the connection as broken and clears its reference. It then reports the failure as
 * false, -1 or null, and does not throw. release() closes the pool, so operations are only usable
 * between construction and release.
 */
package com.renrirex.xinsight.pds.tsdb.common.utils;

import com.renrirex.xinsight.pds.tsdb.common.exception.TsdbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;

import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisShardInfo;
import redis.clients.jedis.Response;
import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPipeline;
import redis.clients.jedis.ShardedJedisPool;

public class BaseRedisUtils extends RedisUtils {
	private static final Logger LOG = Logger.getLogger(BaseRedisUtils.class);
	/**
	 * Built once in the constructor and shared by every operation. After release, getResource
	 * fails, and each operation returns its failure value.
	 */
	private ShardedJedisPool _jedisPool;

	public BaseRedisUtils(String redisQuorum, String redisPass, JedisPoolConfig conf) {
		List<JedisShardInfo> shardList = new ArrayList<JedisShardInfo>();
		String[] redis_hosts = redisQuorum.split(",");//多个host用“,”隔开
		for (String host : redis_hosts) {//host=“ip:port”
			String[] host_ports = host.split(":");//port和ip拼接成redis实例地址，“：”分隔
			if (1 == host_ports.length) {
				JedisShardInfo shardInfo = new JedisShardInfo(host_ports[0]);//一个redis实例
				if (null != redisPass && redisPass.length() > 0) {
					shardInfo.setPassword(redisPass);//设密码
				}
				shardList.add(shardInfo);//添加redis实例到list
			}
			else if (2 == host_ports.length) {
				JedisShardInfo shardInfo = new JedisShardInfo(host_ports[0], Integer.parseInt(host_ports[1]));
				if (null != redisPass && redisPass.length() > 0) {
					shardInfo.setPassword(redisPass);
				}
				shardList.add(shardInfo);
			}
		}
		this._jedisPool = new ShardedJedisPool(conf, shardList);//创建分片连接池
	}

	public BaseRedisUtils(String redisQuorum,String redisPass) {
		this(redisQuorum,redisPass, new JedisPoolConfig());
	}

	/**
	 * Connects to a single local instance on the default port, with no password and a default pool
	 * config.
	 */
	public BaseRedisUtils() {
		this("127.0.0.1",null);
	}

	/**
	 * Errors are swallowed because the connection may be null when borrowing failed. An exception
	 * thrown from a finally block would also replace the method's return value. Callers then drop
	 * their reference, so the finally block does not hand the connection back again.
	 */
	private void returnBrokenResource(ShardedJedis jedis) {
		try {
			this._jedisPool.returnBrokenResource(jedis);
		}
		catch (Exception e) {

		}
	}

	/**
	 * Runs in every finally block, after success too. After a failure it receives the cleared null
	 * reference.
	 */
	private void returnResource(ShardedJedis jedis) {
		try {
			this._jedisPool.returnResource(jedis);
		}
		catch (Exception e) {

		}
	}

	@Override
	public boolean setHSet(String key, String field, String value)
			throws TsdbException {
		// Null arguments return false without borrowing a connection.
		if (null == key || null == field || null == value) {
			return false;
		}
		ShardedJedis jedis = null;
		try {
			jedis = this._jedisPool.getResource();//拿到sharded jedis实例
			jedis.hset(key, field, value);
			return true;
		} catch (Exception ex) {
			LOG.error("setHSet error.\n" + ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
			jedis = null;
			return false;
		} finally {
			this.returnResource(jedis);
		}
	}

	@Override
	public long delHSet(String key, String... fields) {
		ShardedJedis jedis = null;
		try {
			jedis = this._jedisPool.getResource();
			// Returns the number of fields removed. -1 marks a failure and is different from 0,
			// which means none existed.
			return jedis.hdel(key, fields);
		} catch (Exception ex) {
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
			jedis = null;
			return -1;
		} finally {
			this.returnResource(jedis);
		}
	}

	@Override
	public boolean del(String key) {
		ShardedJedis jedis = null;
		try {
			jedis = this._jedisPool.getResource();
			// The command's reply is ignored, so true is returned even when the key did not exist.
			jedis.del(key);
			return true;
		} catch (Exception ex) {
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
			jedis = null;
			return false;
		} finally {
			this.returnResource(jedis);
		}
	}

	@Override
	public String getHSet(String key, String field) throws TsdbException {
		ShardedJedis jedis = null;
		try {
			jedis = this._jedisPool.getResource();//拿到sharded jedis实例
			// Null is returned both for a missing field and after an error, so callers cannot tell
			// them apart.
			return jedis.hget(key, field);
		} catch (Exception ex) {
			LOG.error("getHSet error.\n" + ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
			jedis = null;
			return null;
		} finally {
			this.returnResource(jedis);
		}
	}

	@Override
	public Map<String, String> getHMSet(String key) throws TsdbException {
		ShardedJedis jedis = null;
		try {
			jedis = this._jedisPool.getResource();//拿到sharded jedis实例
			// A missing key gives an empty map. Null here only comes from an error.
			return jedis.hgetAll(key);//返回一个哈希表的所有filed和value
		} catch (Exception ex) {
			LOG.error("getHSetAll error.\n" + ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
			jedis = null;
			return null;
		} finally {
			this.returnResource(jedis);
		}
	}

	@Override
	public boolean batchSetHMSet(Map<String, Map<String, String>> keyHash)
			throws TsdbException {
		// A null map returns false. An empty map sends an empty pipeline and returns true.
		if (null == keyHash) {
			return false;
		}
		ShardedJedis jedis = null;
		try {
			jedis = this._jedisPool.getResource();
			ShardedJedisPipeline pipeline = jedis.pipelined();//执行管道命令PIPELINE
			for (Map.Entry<String, Map<String, String>> entry : keyHash
					.entrySet()) {
				pipeline.hmset(entry.getKey(), entry.getValue());
			}
			pipeline.sync();
			return true;
		} catch (Exception ex) {
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
			jedis = null;
			return false;
		} finally {
			this.returnResource(jedis);
		}
	}

	@Override
	public Map<String, Map<String, String>> batchGetHMSet(List<String> keys)
			throws TsdbException {
		if (null == keys) {
			// A null list returns null, the same value as a failure.
			return null;
		}
		ShardedJedis jedis = null;
		Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>();
		try {
			jedis = this._jedisPool.getResource();
			ShardedJedisPipeline pipeline = jedis.pipelined();
			// Keyed by Redis key, so a key listed twice is fetched into one entry.
			Map<String, Response<Map<String, String>>> responses = new HashMap<String, Response<Map<String, String>>>(
					keys.size());
			for (String key : keys) {
				responses.put(key, pipeline.hgetAll(key));
			}
			// Values in Response objects can only be read after sync, which is why results are
			// copied in a second loop.
			pipeline.sync();
			for (String key : responses.keySet()) {
				result.put(key, responses.get(key).get());
			}
			return result;
		} catch (Exception ex) {
			LOG.error(ExceptionUtils.getFullStackTrace(ex));
			this.returnBrokenResource(jedis);
			jedis = null;
			return null;
		} finally {
			this.returnResource(jedis);
		}
	}

	/**
	 * Does nothing, because the pool is ready once the constructor returns.
	 */
	@Override
	public void init() throws TsdbException {

	}

	@Override
	public void release() throws TsdbException {
		// After this, any later operation fails to borrow and returns its failure value.
		this._jedisPool.close();
		this._jedisPool.destroy();
	}
}
