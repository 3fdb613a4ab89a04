/*
 * Loads a small template and object catalogue into the PDS PostgreSQL database, then checks which
 * expressions ExpressionComputeUtil accepts. Template pump (id 1, tenant 1) has the attributes
 * speed, with attr_type 0, and secret, with attr_type 1. Object p1 (id 100, tenant 1) is built
 * from that template. The expected results accept only expressions that name a known object or
 * template together with one of its attributes, in the right tenant, that parse, and that use
 * speed rather than secret.
 */
package com.renrirex.xinsight.pds.common.expression;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrirex.xinsight.config.ConfigReader;
import com.renrirex.xinsight.dbpool.AbstractDBPool;
import com.renrirex.xinsight.dbpool.DBPoolFactory;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.Test;

public class ExpressionComputeUtilTest {

	/**
	 * Drops the three tables and rebuilds them from /pds-schema.sql on the classpath, so each run
	 * starts from the same rows. The connection goes back to the pool in the finally block even
	 * when a statement fails.
	 */
	private static void load() throws Exception {
		String db = new ConfigReader("pds", ExpressionComputeUtilTest.class).getValue("pds.dbname", "pds");
		AbstractDBPool pool = new DBPoolFactory().createDBPool(DBPoolFactory.DB_TYPE_POSTGRES, "pds", db);
		Connection con = pool.getConnection();
		try (InputStream schema = ExpressionComputeUtil.class.getResourceAsStream("/pds-schema.sql")) {
			// The drop runs before the schema script, so the script's create statements find no
			// existing tables.
			con.createStatement().execute("drop table if exists object, template_attribute, template");
			con.createStatement().execute(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
			insert(con, "insert into template(id, tenant_id, name) values (?, ?, ?)", 1L, 1L, "pump");
			insert(con, "insert into template_attribute(id, tmp_id, name, attr_type) values (?, ?, ?, ?)", 10L, 1L, "speed", "0");
			insert(con, "insert into template_attribute(id, tmp_id, name, attr_type) values (?, ?, ?, ?)", 11L, 1L, "secret", "1");
			insert(con, "insert into object(id, tenant_id, tmp_id, name, category) values (?, ?, ?, ?, ?)", 100L, 1L, 1L, "p1", "2");
		} finally {
			pool.releaseConnection(con);
		}
	}

	/**
	 * Binds the values in order to the 1-based JDBC parameters and runs one update.
	 */
	private static void insert(Connection con, String sql, Object... values) throws Exception {
		try (PreparedStatement stmt = con.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			stmt.executeUpdate();
		}
	}

	@Test
	public void judgeExpressions() throws Exception {
		load();
		ExpressionComputeUtil util = ExpressionComputeUtil.getInstance();
		assertTrue(util.judgeObjectExpressValid(1, "p1.speed * 2 > 1"));
		// Tenant 2 has no object p1, so the same expression is refused.
		assertFalse(util.judgeObjectExpressValid(2, "p1.speed * 2 > 1"));
		// secret (attr_type 0 would be speed's; this one has 1) is refused where speed is
		// accepted.
		assertFalse(util.judgeObjectExpressValid(1, "p1.secret + 1"));
		// An object named without an attribute is refused.
		assertFalse(util.judgeObjectExpressValid(1, "p1 + 1"));
		// An operator pair that does not parse is refused.
		assertFalse(util.judgeObjectExpressValid(1, "p1.speed +* 1"));
		// A reference containing a quote is refused.
		assertFalse(util.judgeObjectExpressValid(1, "p1.speed + o'x.y"));

		assertTrue(util.judgeTemplateExpressValid(1, "pump.speed + 1", 1));
		// With 2 as the third argument, the same template expression is refused.
		assertFalse(util.judgeTemplateExpressValid(1, "pump.speed + 1", 2));
		assertFalse(util.judgeTemplateExpressValid(1, "pump.secret + 1", 1));
		// One unknown attribute makes the whole expression fail.
		assertFalse(util.judgeTemplateExpressValid(1, "pump.speed + pump.missing", 1));
	}
}
