/*
 * Writes a small Redis hash through BaseRedisUtils and prints it back. It then signs in at AAS and
 * prints the GET, POST, PUT and DELETE flags for each instance id given after the first three
 * arguments. Finally it registers INSTANCE_99 and prints the returned code.
 */
package com.renrirex.xinsight.examples;

import com.renrirex.xinsight.auth.AuthManager;
import com.renrirex.xinsight.config.ConfigReader;
import com.renrirex.xinsight.pds.tsdb.common.permission.AasPermissionUtil;
import com.renrirex.xinsight.pds.tsdb.common.utils.BaseRedisUtils;
import com.renrirex.xinsight.pds.tsdb.common.utils.RedisUtils;

import java.util.Collections;

/**
 * 006 TSDB common: Redis hash helpers and instance permissions from AAS. Arguments: AAS address,
 * user@tenant, password, instance ids. Redis comes from the settings under XINSIGHT_HOME.
 */
public class TsdbCommonExample {
	public static void main(String[] args) throws Exception {
		RedisUtils redis = new BaseRedisUtils(new ConfigReader("common", TsdbCommonExample.class).getValue("redis.host", "127.0.0.1"), null);
		redis.init();
		// The batch write creates the hash with name, and setHSet then adds type, so both fields
		// are printed.
		redis.batchSetHMSet(Collections.singletonMap("example:tag:1", Collections.singletonMap("name", "TEMP")));
		redis.setHSet("example:tag:1", "type", "FLOAT64");
		System.out.println("redis hash example:tag:1 = " + redis.getHMSet("example:tag:1"));
		redis.release();

		String token = AuthManager.login(args[0], args[1], args[2]);
		// Instance ids start at args[3], so with only three arguments no permissions are printed.
		for (int i = 3; i < args.length; i++) {
			AasPermissionUtil.Permission p = AasPermissionUtil.getInstancePermission(args[0], token, Long.parseLong(args[i]));
			System.out.println("instance " + args[i] + ": GET " + p.isGet() + ", POST " + p.isPost() + ", PUT " + p.isPut()
					+ ", DELETE " + p.isDelete());
		}
		System.out.println("register INSTANCE_99: errcode " + AasPermissionUtil.registerResource(args[0], token, "INSTANCE_99", "example", "example instance"));
	}
}
