/*
 * Runs single-row queries against the PDS PostgreSQL database, taking connections from a shared
 * pool. A lazily built singleton reads the database name from the pds configuration once and
 * creates the pool. Each findSimpleResult call then borrows one connection from that pool and
 * returns it in a finally block.
 */
package com.renrirex.xinsight.pds.common.util;

import com.renrirex.xinsight.config.ConfigConstants;
import com.renrirex.xinsight.config.ConfigReader;
import com.renrirex.xinsight.dbpool.AbstractDBPool;
import com.renrirex.xinsight.dbpool.DBPoolFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述: PDS数据库(pds.dbname)的查询，连接来自公共连接池
 */
public class PostgresqlOperation {
	/**
	 * Built on the first getInstance call and kept for the life of the JVM, together with its
	 * pool.
	 */
	private static PostgresqlOperation instance = null;
	private AbstractDBPool dbPool;

	private PostgresqlOperation() {
		// The database name comes from the pds.dbname setting, with "pds" passed as the default.
		String dbName = new ConfigReader("pds", PostgresqlOperation.class).getValue(ConfigConstants.PDS_DBNAME, "pds");
		dbPool = new DBPoolFactory().createDBPool(DBPoolFactory.DB_TYPE_POSTGRES, "pds", dbName);
	}

	/**
	 * synchronized, so concurrent first calls build only one instance and one pool.
	 */
	public static synchronized PostgresqlOperation getInstance() {
		if (null == instance) {
			instance = new PostgresqlOperation();
		}
		return instance;
	}

	/**
	 * Runs the query with params bound in order (null for none) and gives the first row as column
	 * label to value, or an empty map when there is no row.
	 */
	public Map<String, Object> findSimpleResult(String sql, List<Object> params) throws SQLException {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		// The connection is borrowed before the try block, so if getConnection fails,
		// releaseConnection is never called with it.
		Connection con = dbPool.getConnection();
		try (PreparedStatement stmt = con.prepareStatement(sql)) {
			// JDBC parameters are 1-based, hence i + 1. A null params list binds nothing.
			for (int i = 0; params != null && i < params.size(); i++) {
				stmt.setObject(i + 1, params.get(i));
			}
			try (ResultSet rs = stmt.executeQuery()) {
				// Only the first row is read; any later rows are ignored.
				if (rs.next()) {
					ResultSetMetaData meta = rs.getMetaData();
					for (int i = 1; i <= meta.getColumnCount(); i++) {
						// Column labels are the map keys, so a repeated label keeps only the last
						// column's value. LinkedHashMap keeps the select-list order.
						result.put(meta.getColumnLabel(i), rs.getObject(i));
					}
				}
			}
		} finally {
			dbPool.releaseConnection(con);
		}
		return result;
	}
}
