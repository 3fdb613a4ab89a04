/*
 * STAND-IN for the OTS table client, which can't be had here: tables live in memory, process-wide.
 * Only the members that the PDS libraries call are here.
 */
package com.renrirex.xinsight.ots.client;

import com.renrirex.xinsight.ots.OtsConfiguration;
import com.renrirex.xinsight.ots.exception.OtsException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OtsAdmin {
	private static final Map<String, OtsTable> TABLES = new ConcurrentHashMap<String, OtsTable>();

	public OtsAdmin(OtsConfiguration conf) {
	}

	/**
	 * Null when the tenant has no table of that name.
	 */
	public OtsTable getTable(long userId, long tenantId, String tableName) {
		return TABLES.get(tenantId + "/" + tableName);
	}

	/**
	 * The storage settings are accepted and not used by the in-memory table.
	 */
	public OtsTable createTable(long userId, long tenantId, String tableName, int maxVersions, int ttl,
			int blockSize, String description, String compression, boolean enableIndex) throws OtsException {
		OtsTable table = new OtsTable(tableName);
		if (TABLES.putIfAbsent(tenantId + "/" + tableName, table) != null) {
			throw new OtsException("table " + tableName + " exists");
		}
		return table;
	}
}
