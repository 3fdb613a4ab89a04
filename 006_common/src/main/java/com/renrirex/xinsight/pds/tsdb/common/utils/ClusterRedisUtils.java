/*
 * Stores and reads Redis hashes on a Redis Cluster by routing each key to the master that owns its
 * hash slot. The constructor reads connection and pool settings from the config, and init() must
 * run next to parse the quorum and build the first connection. checkConnect() rebuilds the shared
 * JedisCluster, the per-node pool map (nodeMap) and the slot-to-master map (slotHostMap). Every
 * operation then finds a key's master through slotHostMap and borrows a connection from that
 * node's pool. Batch methods group keys by master and send one pipeline per node, and any Redis
 * failure triggers a throttled checkConnect().
 */
package com.renrirex.xinsight.pds.tsdb.common.utils;

import com.renrirex.xinsight.pds.tsdb.common.Internal;
import com.renrirex.xinsight.pds.tsdb.common.TsdbConfig;
import com.renrirex.xinsight.pds.tsdb.common.TsdbErrorCode;
import com.renrirex.xinsight.pds.tsdb.common.exception.TsdbException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.apache.log4j.Logger;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.Response;
import redis.clients.jedis.exceptions.JedisException;
import redis.clients.util.JedisClusterCRC16;

public class ClusterRedisUtils extends RedisUtils {

	private static final Logger LOG = Logger.getLogger(ClusterRedisUtils.class);

	private String quorum;
	/**
	 * Socket timeout passed to JedisCluster; the constructor overrides it only with a positive
	 * configured value.
	 */
	private int timeout = Internal.TSDB_DEF_REDIS_TIMEOUT;
	/**
	 * Used both as the JedisCluster redirect limit and as the retry bound in getJedisByNode.
	 */
	private int redirectCount = Internal.TSDB_DEF_REDIS_RETRY_TIMES;
	private Set<HostAndPort> nodes;

	private int jedisPoolMaxTotal = 30;
	private int jedisPoolMaxIdle = 10;
	private int jedisPoolMaxTimewait = 3000;

	/**
	 * Boundary slot number to "host:port" of the master; holds both the first and the last slot of
	 * every range, so a floor lookup lands on the right owner.
	 */
	private ConcurrentSkipListMap<Long, String> slotHostMap = new ConcurrentSkipListMap<Long, String>();

	private transient JedisCluster jedisCluster;

	// key: ip:port value:jedisPool
	private Map<String, JedisPool> nodeMap = new HashMap<String, JedisPool>();
	
	/**
	 * Time of the last rebuild, used to throttle checkConnect to once per 100 ms.
	 */
	private long slotLastUpdateTime = 0;

	@SuppressWarnings({ "unchecked"})
	private ConcurrentSkipListMap<Long, String> getSlotHostMap(String anyHostAndPortStr) {
		// 一个slot对应一个名称，Long代表slot的起始序号，String代表主机名称
		ConcurrentSkipListMap<Long, String> tree = new ConcurrentSkipListMap<Long, String>();

		// Expects "host:port" as produced by the nodeMap keys; a string without a colon fails
		// here, before the try block.
		String[] parts = anyHostAndPortStr.split(":");
		HostAndPort anyHostAndPort = new HostAndPort(parts[0], Integer.parseInt(parts[1]));

		Jedis jedis = null;
		try {
			jedis = new Jedis(anyHostAndPort.getHost(), anyHostAndPort.getPort());
			// CLUSTER SLOTS reply: each entry is [startSlot, endSlot, [masterHost, masterPort,
			// ...], replicas...], so index 2 is the master.
			List<Object> slots = jedis.clusterSlots();

			for (Object slotInfoObj : slots) {
				List<Object> slotInfo = (List<Object>) slotInfoObj;

				List<Object> hostInfos = (List<Object>) slotInfo.get(2);
				// The host comes back as raw bytes and the port as a number, joined here into the
				// same "host:port" form used as nodeMap keys.
				String hostInfo = new String((byte[])hostInfos.get(0)) + ":" + hostInfos.get(1);
				
				// Example: ranges 0-5460 on A and 5461-10922 on B give keys 0,5460→A and
				// 5461,10922→B; slot 7000 floors to 5461, so B.
				tree.put((Long) slotInfo.get(0), hostInfo);
				tree.put((Long) slotInfo.get(1), hostInfo);
			}

			jedis.close();
		} catch (Exception e) {
			LOG.error("anyHostAndPort.getHost()=" + anyHostAndPort.getHost() + ",anyHostAndPort.getPort()="
					+ anyHostAndPort.getPort() + ",getSlotHostMap:" + e.getMessage());
			if (null != jedis) {
				jedis.close();
			}
		}

		return tree;
	}

	class JedisInfo {
		public JedisPool jedisPool;
		public Jedis jedis;
	}

	/**
	 * Synchronized so concurrent failures do not rebuild the cluster at the same time; a call
	 * within 100 ms of the previous rebuild returns without doing anything, so rapid retries may
	 * still see the old pools.
	 */
	private synchronized void checkConnect() {
		long currentTime = System.currentTimeMillis();
		if ((currentTime - slotLastUpdateTime) < 100) {
			return;
		} else {
			slotLastUpdateTime = currentTime;
		}

		if (null != jedisCluster) {
			// The old cluster is closed before the new one is built, so pools borrowed from it
			// before this point belong to a closed cluster.
			close(jedisCluster);
			jedisCluster = null;
		}
		GenericObjectPoolConfig jedisPoolConfig = new GenericObjectPoolConfig();
		jedisPoolConfig.setMaxTotal(jedisPoolMaxTotal);
		jedisPoolConfig.setMaxIdle(jedisPoolMaxIdle);
		jedisPoolConfig.setMaxWaitMillis(jedisPoolMaxTimewait);
		jedisCluster = new JedisCluster(nodes, timeout, redirectCount, jedisPoolConfig);
		nodeMap.clear();
		nodeMap.putAll(jedisCluster.getClusterNodes());

		// The slot map is taken from the first node that answers; if none answers, slotHostMap
		// keeps its previous contents.
		for (String host : nodeMap.keySet()) {
			ConcurrentSkipListMap<Long, String> newslots = getSlotHostMap(host);
			if (!newslots.isEmpty()) {
				LOG.info("update slotHostMap");
				slotHostMap.clear();
				slotHostMap.putAll(newslots);
				break;
			}
		}
	}

	private String getMasterAddressByKey(String key) {
		String address = null;
		try {
			// With an empty slotHostMap, floorEntry returns null, the resulting exception is
			// caught, and null is returned, so callers must handle a null address.
			Map.Entry<Long, String> entry = slotHostMap.floorEntry((long) JedisClusterCRC16.getSlot(key));
			address = entry.getValue();
		} catch (Exception e) {
			LOG.error("key=" + key + ",getMasterAddressByKey=" + e.getMessage());
		}
		return address;
	}

	private Map<String, Map<String, Map<String, String>>> keyHashMapToNodeKeyHashMap(
			Map<String, Map<String, String>> keyHash) throws TsdbException {
		Map<String, Map<String, Map<String, String>>> nodeKeyHashMap = new HashMap<String, Map<String, Map<String, String>>>();

		for (Map.Entry<String, Map<String, String>> entry : keyHash.entrySet()) {
			String masterAddress = getMasterAddressByKey(entry.getKey());
			// A single key with no known master fails the whole grouping, so no node is written.
			if (masterAddress == null ) {
				throw new TsdbException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "can not get correct address,update cluster node config");
			}
			if (nodeKeyHashMap.containsKey(masterAddress)) {
				nodeKeyHashMap.get(masterAddress).put(entry.getKey(), entry.getValue());
			} else {
				Map<String, Map<String, String>> resultMap = new HashMap<String, Map<String, String>>();
				resultMap.put(entry.getKey(), entry.getValue());
				nodeKeyHashMap.put(masterAddress, resultMap);
			}
		}

		return nodeKeyHashMap;
	}

	private Map<String, List<String>> toNodeKeyMap(List<String> keys) {
		Map<String, List<String>> addressToKeys = new HashMap<String, List<String>>();

		for (String key : keys) {
			String masterAddress = getMasterAddressByKey(key);

			// Keys with no known master are grouped under a null address; getJedisByNode then
			// rejects that group.
			if (addressToKeys.containsKey(masterAddress)) {
				List<String> newKeyResults = addressToKeys.get(masterAddress);
				newKeyResults.add(key);
			} else {
				List<String> resultMap = new ArrayList<String>();
				resultMap.add(key);
				addressToKeys.put(masterAddress, resultMap);
			}
		}

		return addressToKeys;
	}

	@Override
	public void init() throws TsdbException {
		// Quorum format is "host:port[,host:port...]"; text after a second colon is ignored, and a
		// non-numeric port throws NumberFormatException.
		String[] serverArray = quorum.split(",");
		nodes = new HashSet<HostAndPort>();

		for (String ipPort : serverArray) {
			String[] ipPortPair = ipPort.split(":");
			if (ipPortPair.length < 2) {
				throw new TsdbException(TsdbErrorCode.EC_TSDB_COMMON_INVALID_CONF_VALUE, "Invalid redis cluster quorum!");
			}
			nodes.add(new HostAndPort(ipPortPair[0].trim(), Integer.valueOf(ipPortPair[1].trim())));
		}
		
		if (nodes.size() == 0) {
			throw new TsdbException(TsdbErrorCode.EC_TSDB_COMMON_INVALID_CONF_VALUE, "Lack redis cluster quorum!");
		}

		checkConnect();
	}

	public void setJedisPoolMaxTotal(int jedisPoolMaxTotal) {
		this.jedisPoolMaxTotal = jedisPoolMaxTotal;
	}

	public void setJedisPoolMaxIdle(int jedisPoolMaxIdle) {
		this.jedisPoolMaxIdle = jedisPoolMaxIdle;
	}

	public void setJedisPoolMaxTimewait(int jedisPoolMaxTimewait) {
		this.jedisPoolMaxTimewait = jedisPoolMaxTimewait;
	}

	/**
	 * Jedis 2.8 and later declare IOException on close; a failed close is only logged.
	 */
	private static void close(JedisCluster cluster) {
		try {
			cluster.close();
		} catch (IOException e) {
			LOG.error(ExceptionUtils.getFullStackTrace(e));
		}
	}

	@Override
	public void release() throws TsdbException {
		if (null != jedisCluster) {
			close(jedisCluster);
			jedisCluster = null;
		}
	}

	/**
	 * Resolves the key's master from the cached slot map, not from JedisCluster, so the result is
	 * only as current as the last checkConnect.
	 */
	private JedisInfo getJedis(String key) throws TsdbException {
		return getJedisByNode(getMasterAddressByKey(key));
	}

	private JedisInfo getJedisByNode(String node) throws TsdbException {
		if(null == node) {
		    throw new TsdbException(TsdbErrorCode.EC_TSDB_COMMON_NULL,"Failed get jedis by node, node name is null.");
		}

		JedisInfo jedisInfo = new JedisInfo();

		int tryCount = 0;
		// Each failure calls checkConnect and retries; the loop stops once tryCount exceeds
		// redirectCount, so with redirectCount 5 there are up to 7 attempts before the final
		// exception.
		while (null == jedisInfo.jedis) {
			try {
				jedisInfo.jedisPool = nodeMap.get(node);
				if (null == jedisInfo.jedisPool) {
					throw new TsdbException(TsdbErrorCode.EC_TSDB_COMMON_NULL,
							"Failed to get jedisPool from nodemap.");
				}
				// nodeMap is re-read on every attempt because checkConnect may have replaced the
				// pools.
				jedisInfo.jedis = jedisInfo.jedisPool.getResource();
				if (null == jedisInfo.jedis) {
					throw new TsdbException(TsdbErrorCode.EC_TSDB_COMMON_NULL,
							"Failed to get jedis from jedis pool.");
				} else {
					return jedisInfo;
				}
			} catch (JedisException | TsdbException e) {
				if (tryCount > redirectCount) {
					break;
				}
				checkConnect();
				++tryCount;
			}
		}

		throw new TsdbException(TsdbErrorCode.EC_TSDB_COMMON_NULL,
				"Failed to get jedis from jedis pool.");
	}

	/**
	 * Does nothing for a partly filled JedisInfo, so it can be called after a failed getJedis. A
	 * connection that failed goes back as broken, and each connection goes back once: a second
	 * call finds it cleared.
	 */
	private void returnJedis(JedisInfo jedisInfo) {
		if (null == jedisInfo || null == jedisInfo.jedis || null == jedisInfo.jedisPool) {
			return;
		}
		try {
			// Jedis.close hands a pooled connection back to its pool; errors are printed, not
			// rethrown.
			jedisInfo.jedis.close();
		} catch (JedisException je) {
			je.printStackTrace();
		}
		// Clearing the field makes the call in the finally block a no-op after the catch block has
		// already returned it.
		jedisInfo.jedis = null;
	}

	@Override
	public boolean setHSet(String key, String field, String value) throws TsdbException {
		JedisInfo jedisInfo = getJedis(key);
		try {
			// A pipeline holding one HSET followed by sync gives one round trip; sync surfaces
			// Redis errors as JedisException.
			Pipeline pipeline = jedisInfo.jedis.pipelined();
			if (null == pipeline) {
				throw new TsdbException(TsdbErrorCode.EC_TSDB_COMMON_NULL,
						"Failed to get pipeline from jedis.");
			}

			pipeline.hset(key, field, value);
			pipeline.sync();
			return true;
		} catch (JedisException | TsdbException e) {
			// The connection is returned before checkConnect, which may close the cluster that
			// owns its pool.
			returnJedis(jedisInfo);
			checkConnect();
			throw new TsdbException(TsdbErrorCode.EC_TSDB_COMMON_NULL, "Failed to set hset." + e.getMessage());
		} finally {
			returnJedis(jedisInfo);
		}
	}

	@Override
	public long delHSet(String key, String... fields) throws TsdbException {
		JedisInfo jedisInfo = getJedis(key);
		try {
			// Returns the number of fields that Redis actually removed.
			return jedisInfo.jedis.hdel(key, fields);
		} catch (JedisException e) {
			returnJedis(jedisInfo);
			checkConnect();
			throw new TsdbException(TsdbErrorCode.EC_TSDB_COMMON_NULL, "Failed to delete hset.");
		} finally {
			returnJedis(jedisInfo);
		}
	}

	@Override
	public boolean del(String key) throws TsdbException {
		JedisInfo jedisInfo = getJedis(key);
		try {
			jedisInfo.jedis.del(key);
		} catch (JedisException e) {
			returnJedis(jedisInfo);
			checkConnect();
			throw new TsdbException(TsdbErrorCode.EC_TSDB_COMMON_NULL, "Failed to delete hset.");
		} finally {
			returnJedis(jedisInfo);
		}

		// Returns true whether or not the key existed.
		return true;
	}
	
	/**
	 * Runs KEYS on every node in nodeMap and merges the results into one set, so the same key seen
	 * on several nodes appears once; any node failure aborts the whole call.
	 */
	public Set<String> keys(String pattern) throws TsdbException {
		Set<String> ret = new HashSet<String>();

		for (Map.Entry<String, JedisPool> entry : nodeMap.entrySet()) {
			JedisPool jedisPool = entry.getValue();
			if (null == jedisPool) {
				throw new TsdbException(TsdbErrorCode.EC_TSDB_COMMON_NULL,
						"Failed to get jedisPool from nodemap.");
			}

			Jedis jedis = jedisPool.getResource();
			if (null == jedis) {
				throw new TsdbException(TsdbErrorCode.EC_TSDB_COMMON_NULL,
						"Failed to get jedis from jedis pool.");
			}

			try {
				Set<String> tmp = jedis.keys(pattern);
				if (null != tmp) {
					ret.addAll(tmp);
				}
			} catch (JedisException e) {
				try {
					jedisPool.returnBrokenResource(jedis);
				} catch (JedisException je) {
					je.printStackTrace();
				}
				// Nulling the reference keeps the finally block from handing the broken connection
				// back a second time as a healthy one.
				jedis = null;
				checkConnect();
				throw new TsdbException(TsdbErrorCode.EC_TSDB_COMMON_NULL, "Failed to delete hset.");
			} finally {
				try {
					jedisPool.returnResource(jedis);
				} catch (JedisException je) {
					je.printStackTrace();
				}
			}
		}

		return ret;
	}

	@Override
	public String getHSet(String key, String field) throws TsdbException {
		String value;
		JedisInfo jedisInfo = getJedis(key);
		try {
			Pipeline pipeline = jedisInfo.jedis.pipelined();
			if (null == pipeline) {
				throw new TsdbException(TsdbErrorCode.EC_TSDB_COMMON_NULL,
						"Failed to get pipeline from jedis.");
			}
			Response<String> ret = pipeline.hget(key, field);
			pipeline.sync();

			// Response.get is valid only after sync; a missing field gives null.
			value = ret.get();
		} catch (JedisException e) {
			returnJedis(jedisInfo);
			checkConnect();
			throw new TsdbException(TsdbErrorCode.EC_TSDB_COMMON_NULL, "Failed to get hSet.");
		} finally {
			returnJedis(jedisInfo);
		}
		return value;
	}

	@Override
	public Map<String, String> getHMSet(String key) throws TsdbException {
		Map<String, String> value;
		JedisInfo jedisInfo = getJedis(key);
		try {
			Pipeline pipeline = jedisInfo.jedis.pipelined();
			if (null == pipeline) {
				throw new TsdbException(TsdbErrorCode.EC_TSDB_COMMON_NULL,
						"Failed to get pipeline from jedis.");
			}
			Response<Map<String, String>> response = pipeline.hgetAll(key);
			pipeline.sync();

			value = response.get();

		} catch (JedisException | TsdbException e) {
			returnJedis(jedisInfo);
			checkConnect();
			throw new TsdbException(TsdbErrorCode.EC_TSDB_COMMON_NULL, "Failed to get hmset.");
		} finally {
			returnJedis(jedisInfo);
		}
		return value;
	}
	
	/**
	 * Sends one HMSET per key to a single node in one pipeline and rethrows the original exception
	 * after returning the connection.
	 */
	private void batchSetHMset(String node,Map<String, Map<String, String>> keyHash) throws TsdbException {
		JedisInfo jedisInfo = getJedisByNode(node);

		try {
			Pipeline pipeline = jedisInfo.jedis.pipelined();
			if (null == pipeline) {
				throw new TsdbException(TsdbErrorCode.EC_TSDB_COMMON_NULL,
						"Failed to get pipeline from jedis.");
			}
			for (Map.Entry<String, Map<String, String>> entry : keyHash.entrySet()) {
				// Keys with an empty field map are skipped, since HMSET needs at least one field.
				if (entry.getValue().size() > 0)
					pipeline.hmset(entry.getKey(), entry.getValue());
			}
			pipeline.sync();

		} catch (TsdbException | JedisException e) {
			returnJedis(jedisInfo);
			checkConnect();
			throw e;
		} finally {
			returnJedis(jedisInfo);
		}
	}

	@Override
	public boolean batchSetHMSet(Map<String, Map<String, String>> keyHash) {
		boolean result = true;

		try {
			Map<String, Map<String, Map<String, String>>> nodeKeyHashMap = keyHashMapToNodeKeyHashMap(keyHash);
			if (!nodeKeyHashMap.isEmpty()) {
				for (Map.Entry<String, Map<String, Map<String, String>>> entry : nodeKeyHashMap.entrySet()) {
					try {
						batchSetHMset(entry.getKey(),entry.getValue());
					} catch (Exception e) {
						LOG.error(ExceptionUtils.getFullStackTrace(e));
						result = false;
					}
				}
			}
		} catch (Exception e) {
			LOG.error(ExceptionUtils.getFullStackTrace(e));
			result = false;
		}

		return result;
	}
	
	private void batchGetHMSet(String node,List<String> keys, Map<String, Map<String, String>> result) throws TsdbException {
		JedisInfo jedisInfo = getJedisByNode(node);

		try {
			Pipeline pipeline = jedisInfo.jedis.pipelined();
			if (null == pipeline) {
				throw new TsdbException(TsdbErrorCode.EC_TSDB_COMMON_NULL,
						"Failed to get pipeline from jedis.");
			}
			for (String key : keys) {
				Response<Map<String, String>> response = pipeline.hgetAll(key);
				if (null == response) {
					continue;
				}
				// sync runs inside the loop, so each key costs its own round trip rather than one
				// per node.
				pipeline.sync();

				Map<String, String> value = response.get();
				// Keys with a null reply are left out of the result map.
				if (null == value) {
					continue;
				}

				result.put(key, value);
			}

		} catch (TsdbException | JedisException e) {
			returnJedis(jedisInfo);
			checkConnect();
			throw new TsdbException(TsdbErrorCode.EC_TSDB_COMMON_NULL, "Failed to batch get hmset.");
		} finally {
			returnJedis(jedisInfo);
		}
	}

	@Override
	public Map<String, Map<String, String>> batchGetHMSet(final List<String> keys) {
		if (null == keys || keys.size() == 0) {
			return null;
		}

		Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>();
		Map<String, List<String>> addressToKeys = toNodeKeyMap(keys);

		for (Map.Entry<String, List<String>> entry : addressToKeys.entrySet()) {
			try {
				batchGetHMSet(entry.getKey(), entry.getValue(), result);
			} catch (Exception e) {
				LOG.error(ExceptionUtils.getFullStackTrace(e));
			}
		}

		return result;
	}

	public ClusterRedisUtils(TsdbConfig tsdbConf) {
		// Only the quorum is required here; init() fails if it is missing.
		this.quorum = tsdbConf.getProperty(TsdbConfig.REDIS_CLUSTER_QUORUM);

		String strTimeout = tsdbConf.getProperty(TsdbConfig.REDIS_TIMEOUT);
		if (null != strTimeout) {
			int curTimeout = Integer.parseInt(strTimeout);

			// For this and each setting below, a non-positive value keeps the default, and a
			// non-numeric one throws NumberFormatException.
			if (curTimeout > 0) {
				this.timeout = curTimeout;
			}
		}

		String strTryTimes = tsdbConf.getProperty(TsdbConfig.REDIS_MAX_RETRY_TIME);
		if (null != strTryTimes) {
			int current = Integer.parseInt(strTryTimes);
			if (current > 0) {
				this.redirectCount = current;
			}
		}

		String strJedisPoolMax = tsdbConf.getProperty(TsdbConfig.JEDIS_POOL_MAX_TOTAL);
		if (null != strJedisPoolMax) {
			int num = Integer.parseInt(strJedisPoolMax);

			if (num > 0) {
				this.jedisPoolMaxTotal = num;
			}
		}

		String strJedisPoolMaxIdle = tsdbConf.getProperty(TsdbConfig.JEDIS_POOL_MAX_IDLE);
		if (null != strJedisPoolMaxIdle) {
			int num = Integer.parseInt(strJedisPoolMaxIdle);

			if (num > 0) {
				this.jedisPoolMaxIdle = num;
			}
		}

		String strJedisPoolMaxWait = tsdbConf.getProperty(TsdbConfig.JEDIS_POOL_MAX_WAIT);
		if (null != strJedisPoolMaxWait) {
			int num = Integer.parseInt(strJedisPoolMaxWait);

			if (num > 0) {
				this.jedisPoolMaxTimewait = num;
			}
		}
	}
}
