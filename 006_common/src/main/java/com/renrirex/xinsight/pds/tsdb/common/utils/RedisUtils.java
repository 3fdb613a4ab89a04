/*
 * Defines the Redis hash-storage contract shared by the TSDB components: connection setup and
 * teardown, single-field and whole-hash reads and writes, deletes, and batch hash reads and
 * writes. The cluster-backed implementation routes each key to its owning node and expects init()
 * to run before any other call.
 */
package com.renrirex.xinsight.pds.tsdb.common.utils;

import com.renrirex.xinsight.pds.tsdb.common.exception.TsdbException;

import java.util.List;
import java.util.Map;

public abstract class RedisUtils {

	public abstract void init() throws TsdbException;
	
	public abstract void release() throws TsdbException;
	
	public abstract boolean setHSet(String key, String field, String value) throws TsdbException;
	
	public abstract long delHSet(String key, String... fields) throws TsdbException;
	
	public abstract String getHSet(String key, String field) throws TsdbException;
	
	public abstract Map<String, String> getHMSet(String key) throws TsdbException;
	
	public abstract boolean batchSetHMSet(Map<String, Map<String, String>> keyHash)  throws TsdbException;
	
	public abstract Map<String, Map<String, String>> batchGetHMSet(final List<String> keys)  throws TsdbException;
	
	public abstract boolean del(String key) throws TsdbException;
}
