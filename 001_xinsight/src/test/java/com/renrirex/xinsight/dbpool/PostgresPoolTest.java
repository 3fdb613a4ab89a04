/*
 * Builds a PostgreSQL pool through DBPoolFactory, using the database name from the common config,
 * and runs a trivial query on it several times.
 */
package com.renrirex.xinsight.dbpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.xinsight.config.ConfigReader;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

public class PostgresPoolTest {

	@Test
	public void pooledSelect() throws Exception {
		String dbName = new ConfigReader("common", PostgresPoolTest.class).getValue("pds.dbname", "xinsight");
		AbstractDBPool pool = new DBPoolFactory().createDBPool(DBPoolFactory.DB_TYPE_POSTGRES, "common", dbName);
		assertTrue(pool instanceof PostgresPool);
		// Each connection goes back through releaseConnection before the next one is taken, so the
		// loop checks that released connections can be handed out again.
		for (int i = 0; i < 12; i++) {
			Connection con = pool.getConnection();
			ResultSet rs = con.createStatement().executeQuery("select 1");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
			pool.releaseConnection(con);
		}
	}
}
