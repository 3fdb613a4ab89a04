/*
 * Connects to PostgreSQL through XinsightDataSource with a password encrypted by a fresh 512-bit
 * Druid key pair. It checks that the login succeeds as the configured user and that getPassword
 * afterwards returns the plain password.
 */
package com.renrirex.xinsight.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.druid.filter.config.ConfigTools;
import com.renrirex.xinsight.config.ConfigReader;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

public class XinsightDataSourceTest {

	@Test
	public void encryptedPassword() throws Exception {
		ConfigReader cfg = new ConfigReader("common", XinsightDataSourceTest.class);
		// keys[0] encrypts the password, and keys[1], passed in the connection properties,
		// decrypts it.
		String[] keys = ConfigTools.genKeyPair(512);
		XinsightDataSource ds = new XinsightDataSource();
		ds.setUrl("jdbc:postgresql://" + cfg.getValue("postgres.host", "127.0.0.1:5432") + "/"
				+ cfg.getValue("pds.dbname", "xinsight"));
		ds.setUsername(cfg.getValue("postgres.user", "postgres"));
		ds.setPassword(ConfigTools.encrypt(keys[0], cfg.getValue("postgres.password", "")));
		ds.setConnectionProperties("config.decrypt=true;config.decrypt.key=" + keys[1]);
		// Marks the stored password as encrypted so that it is decrypted before connecting.
		ds.setIsEncrypted(true);
		try (Connection con = ds.getConnection()) {
			ResultSet rs = con.createStatement().executeQuery("select current_user");
			assertTrue(rs.next());
			assertEquals(cfg.getValue("postgres.user", "postgres"), rs.getString(1));
			assertEquals(cfg.getValue("postgres.password", ""), ds.getPassword());
		} finally {
			ds.close();
		}
	}
}
