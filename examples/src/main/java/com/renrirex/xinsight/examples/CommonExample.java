/*
 * Walks through the common libraries in turn. It signs in at AAS and prints the user and every
 * user of the same tenant, then writes and reads a Redis hash. Next it runs one query over a
 * pooled PostgreSQL connection, and finally it prints a licence check. Each step builds its own
 * client from the arguments or the common settings.
 */
package com.renrirex.xinsight.examples;

import com.renrirex.xinsight.auth.AuthManager;
import com.renrirex.xinsight.auth.AuthTokenManager;
import com.renrirex.xinsight.config.ConfigReader;
import com.renrirex.xinsight.dbpool.AbstractDBPool;
import com.renrirex.xinsight.dbpool.DBPoolFactory;
import com.renrirex.xinsight.license.LicenseManager;
import com.renrirex.xinsight.model.LoginModel;
import com.renrirex.xinsight.model.UserInfo;
import com.renrirex.xinsight.redis.RedisUtil;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * 001 common utils: sign in at AAS, a Redis hash, a pooled PostgreSQL query, a licence check.
 * Arguments: AAS address, user@tenant, password, licence server address. Redis and PostgreSQL
 * come from the settings under XINSIGHT_HOME.
 */
public class CommonExample {
	public static void main(String[] args) throws Exception {
		String aas = args[0];
		// user@tenant is split at @, so args[1] = "u@t" gives user u and tenant t. LoginModel
		// takes the tenant first.
		String[] userAtTenant = args[1].split("@");
		AuthTokenManager tokens = AuthTokenManager.createInstance(aas);
		LoginModel login = new LoginModel(userAtTenant[1], userAtTenant[0], args[2]);
		// The token from this sign-in is reused below, through getToken(login), for the tenant
		// user lookup.
		System.out.println("signed in: " + tokens.check(login));
		UserInfo user = tokens.getUser(login);
		System.out.println("user " + user.getUserName() + " (id " + user.getUserId() + ") of tenant " + user.getTenantName());
		for (UserInfo other : AuthManager.getUsersByTenantName(aas, user.getTenantName(), tokens.getToken(login)).values()) {
			System.out.println("  tenant user: " + other.getUserName() + " - " + other.getUserDesc());
		}

		ConfigReader config = new ConfigReader("common", CommonExample.class);
		RedisUtil redis = new RedisUtil(config.getValue("redis.host", "127.0.0.1"), null);
		// The hash field is the user name and the value is the user id, so a rerun overwrites the
		// same field.
		redis.setHSet("example:users", user.getUserName(), String.valueOf(user.getUserId()));
		System.out.println("redis hash example:users = " + redis.getHSetAll("example:users"));
		// Ends the helper's Jedis pool. The helper is not used after this.
		redis.get_jedisPool().destroy();

		AbstractDBPool pool = new DBPoolFactory().createDBPool(DBPoolFactory.DB_TYPE_POSTGRES, "common",
				config.getValue("pds.dbname", "pds"));
		Connection con = pool.getConnection();
		ResultSet rs = con.createStatement().executeQuery("select current_user, version()");
		// The query returns one row, so a single next() positions on it.
		rs.next();
		System.out.println("postgres: " + rs.getString(1) + " on " + rs.getString(2));
		pool.releaseConnection(con);

		System.out.println("licence status: " + new LicenseManager().checkLicense(args[3], "ots"));
	}
}
