/*
 * Checks how YarnAppUtil reports an application's state by tag. The hosts stub acts as the
 * resource manager with two apps written to a temp file, and Redis holds the tag registrations. An
 * app found for an unregistered tag is reported but marked uncertain. Once addApp registers a tag,
 * an app started after registration is reported as certain, and a tag with no such app reads
 * INITIALIZING.
 */
package com.renrirex.xinsight.yarn;

import static org.junit.Assert.assertEquals;

import com.renrirex.xinsight.config.ConfigReader;
import com.renrirex.xinsight.stubs.hosts.HostsServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

public class YarnAppUtilTest {

	@Test
	public void appStateByTag() throws Exception {
		File data = File.createTempFile("yarn", ".json", new File("target"));
		// application_1_1 started long ago and carries both tags; application_1_2 starts a minute
		// in the future, so it counts as launched after any registration made during the test.
		Files.write(data.toPath(), ("{\"licence\":{\"errorCode\":1},\"yarnApps\":["
				+ "{\"id\":\"application_1_1\",\"name\":\"old\",\"tags\":[\"known\",\"later\"],\"state\":\"FINISHED\","
				+ "\"finalStatus\":\"SUCCEEDED\",\"progress\":100.0,\"startedTime\":1000,\"elapsedTime\":5},"
				+ "{\"id\":\"application_1_2\",\"name\":\"new\",\"tags\":[\"later\"],\"state\":\"RUNNING\","
				+ "\"finalStatus\":\"UNDEFINED\",\"progress\":40.0,\"startedTime\":" + (System.currentTimeMillis() + 60000)
				+ ",\"elapsedTime\":5}]}").getBytes("UTF-8"));
		HostsServer rm = new HostsServer(0, data);
		try {
			YarnAppUtil util = new YarnAppUtil("127.0.0.1:" + rm.getPort(),
					new ConfigReader("common", YarnAppUtilTest.class).getValue("redis.host", "127.0.0.1"));
			for (String tag : new String[] { "known", "missing", "later" }) {
				// Clears registrations left over from earlier runs.
				util.delApp(tag);
			}
			Map<String, Object> state = util.getAppStateByAppTag("known");
			// The tag was never registered, so the old app is reported from the resource manager
			// but flagged uncertain.
			assertEquals("true", state.get(YarnAppUtil.XINSIGHT_YARN_APP_INFO_UNCERTAIN));
			assertEquals("FINISHED", state.get(YarnAppUtil.XINSIGHT_YARN_APP_INFO_STATE));
			assertEquals("UNKNOWN", util.getAppStateByAppTag("missing").get(YarnAppUtil.XINSIGHT_YARN_APP_INFO_STATE));

			util.addApp("missing");
			util.addApp("known");
			util.addApp("later");
			assertEquals("INITIALIZING", util.getAppStateByAppTag("missing").get(YarnAppUtil.XINSIGHT_YARN_APP_INFO_STATE));
			// The old app started before the tag was registered, so it is not taken as this tag's
			// run.
			assertEquals("INITIALIZING", util.getAppStateByAppTag("known").get(YarnAppUtil.XINSIGHT_YARN_APP_INFO_STATE));
			state = util.getAppStateByAppTag("later");
			assertEquals("false", state.get(YarnAppUtil.XINSIGHT_YARN_APP_INFO_UNCERTAIN));
			assertEquals("application_1_2", state.get(YarnAppUtil.XINSIGHT_YARN_APP_INFO_ID));
			assertEquals("new", state.get(YarnAppUtil.XINSIGHT_YARN_APP_INFO_NAME));
			assertEquals("RUNNING", state.get(YarnAppUtil.XINSIGHT_YARN_APP_INFO_STATE));
			assertEquals(40.0, state.get(YarnAppUtil.XINSIGHT_YARN_APP_INFO_PROGRESS));
			util.delApp("later");
			// After delApp the tag is unregistered again, so its state is back to uncertain.
			assertEquals("true", util.getAppStateByAppTag("later").get(YarnAppUtil.XINSIGHT_YARN_APP_INFO_UNCERTAIN));
		} finally {
			rm.stop();
			data.delete();
		}
	}
}
