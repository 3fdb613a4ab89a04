/*
 * Connects to PostgreSQL through XinsightDataSource with a password encrypted by Druid's
 * ConfigTools. A fresh key pair encrypts the configured password, the pool is told to decrypt it
 * with the matching key, and one query shows the connection works.
 */
package com.renrirex.xinsight.examples;

import com.alibaba.druid.filter.config.ConfigTools;
import com.renrirex.xinsight.config.ConfigReader;
import com.renrirex.xinsight.constant.Operation;
import com.renrirex.xinsight.datasource.XinsightDataSource;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * 002 constants and data source: a Druid pool given an encrypted password. The database comes from
 * the settings under XINSIGHT_HOME.
 */
public class DataSourceExample {
	public static void main(String[] args) throws Exception {
		ConfigReader config = new ConfigReader("common", DataSourceExample.class);
		// genKeyPair returns the private key at index 0 and the public key at index 1. Encryption
		// uses the private key, and the public key goes into the connection properties below for
		// decryption.
		String[] keys = ConfigTools.genKeyPair(512);
		String encrypted = ConfigTools.encrypt(keys[0], config.getValue("postgres.password", ""));
		System.out.println("encrypted password: " + encrypted);
		XinsightDataSource ds = new XinsightDataSource();
		ds.setUrl("jdbc:postgresql://" + config.getValue("postgres.host", "127.0.0.1:5432") + "/"
				+ config.getValue("pds.dbname", "pds"));
		ds.setUsername(config.getValue("postgres.user", "postgres"));
		ds.setPassword(encrypted);
		// With config.decrypt=true, Druid's config filter decrypts the password with
		// config.decrypt.key before connecting.
		ds.setConnectionProperties("config.decrypt=true;config.decrypt.key=" + keys[1]);
		ds.setIsEncrypted(true);
		try (Connection con = ds.getConnection()) {
			ResultSet rs = con.createStatement().executeQuery("select current_user, current_database()");
			rs.next();
			System.out.println("connected as " + rs.getString(1) + " to " + rs.getString(2));
		} finally {
			// The pool is closed in finally so its connections end even when the query throws.
			ds.close();
		}
		System.out.println("operation 2 is " + Operation.valueOf(2));
	}
}
