/*
 * Tracks submitted YARN jobs by tag in a Redis hash that maps each tag to its submit time in
 * milliseconds, and reports a job's state by comparing that time with what the ResourceManager
 * REST API returns for apps carrying the tag. addApp records a submission, delApp forgets it, and
 * getAppStateByAppTag reads the hash, fetches the JSON over HTTP, picks the latest-started app,
 * then reports YARN's fields, INITIALIZING or FAILED. Every result map holds the uncertain flag
 * and a state.
 */
package com.renrirex.xinsight.yarn;

import com.renrirex.xinsight.redis.RedisUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import redis.clients.jedis.JedisPoolConfig;

public class YarnAppUtil {
	private String serverAddr;
	private RedisUtil redis;

	private static final String YARN_APP_STATE_QUERY_URL = "/ws/v1/cluster/apps?";
	private static final String YARN_APPLICATION_TAGS = "applicationTags=";
	// Ots yarn app tag plus timestamp in hset
	private static final String XINSIGHT_YARN_APP_REDIS_SET_NAME = "xinsight_yarn";
	/**
	 * Grace window after a recorded submit: while no matching YARN app newer than the submit
	 * exists, the job counts as INITIALIZING inside this window and as FAILED after it.
	 */
	private static final long XINSIGHT_YARN_APP_INIT_TIME_INTERVAL = 30*1000; // ms

	// Constants of yarn app info keys
	public static final String XINSIGHT_YARN_APP_INFO_UNCERTAIN = "uncertaion";
	public static final String XINSIGHT_YARN_APP_INFO_ID = "id";
	public static final String XINSIGHT_YARN_APP_INFO_NAME = "name";
	public static final String XINSIGHT_YARN_APP_INFO_STATE = "state";
	public static final String XINSIGHT_YARN_APP_INFO_FINAL_STATUS = "finalStatus";
	public static final String XINSIGHT_YARN_APP_INFO_PROGRESS = "progress";
	public static final String XINSIGHT_YARN_APP_INFO_STARTED_TIME = "startedTime";
	public static final String XINSIGHT_YARN_APP_INFO_FINISHED_TIME = "finishedTime";
	public static final String XINSIGHT_YARN_APP_INFO_ELAPSED_TIME = "elapsedTime";

	public static final String YARN_APP_STATE_UNKNOWN = "UNKNOWN";
	public static final String YARN_APP_STATE_INITIALIZING = "INITIALIZING";
	public static final String YARN_APP_STATE_ACCEPTED = "ACCEPTED";
	public static final String YARN_APP_STATE_RUNNING = "RUNNING";
	public static final String YARN_APP_STATE_FINISHED = "FINISHED";
	public static final String YARN_APP_STATE_FAILED = "FAILED";
	public static final String YARN_APP_STATE_KILLED = "KILLED";
	public static final String YARN_APP_STATE_UNDEFINED = "UNDEFINED";

	/**
	 * The Redis client gets a default pool config and null as its second argument.
	 */
	public YarnAppUtil(String yarnServerAddr, String redisServerAddr) {
		serverAddr = yarnServerAddr;
		redis = new RedisUtil(redisServerAddr, null, new JedisPoolConfig());
	}

	public void addApp(String tagName) {
		// Re-adding a tag overwrites its timestamp, so later lookups are judged against the newest
		// submit only.
		redis.setHSet(XINSIGHT_YARN_APP_REDIS_SET_NAME, tagName, String.valueOf(System.currentTimeMillis()));
	}


	/**
	 * Once the tag is removed, lookups for it report uncertain as "true".
	 */
	public void delApp(String tagName) {
		redis.delHSet(XINSIGHT_YARN_APP_REDIS_SET_NAME, tagName);
	}

	public Map<String,Object> getAppStateByAppTag(String tagName) throws ClientProtocolException, IOException {
		Map<String,Object> results = new HashMap<String,Object>();

		// also check if tag is initializing
		String strLatestJobSubmitTime = redis.getHSet(XINSIGHT_YARN_APP_REDIS_SET_NAME, tagName);
		
		HttpClient client = new DefaultHttpClient();
		// The tag is appended to the query string as given, without URL encoding.
		HttpGet getYarnMethod = new HttpGet("http://" + serverAddr + YARN_APP_STATE_QUERY_URL + YARN_APPLICATION_TAGS + tagName);
		String yarnInfo;
		try {
			HttpResponse response = client.execute(getYarnMethod);
			getYarnMethod.releaseConnection();
			response = client.execute(getYarnMethod);

			yarnInfo = EntityUtils.toString(response.getEntity(),"utf-8");
			EntityUtils.consume(response.getEntity());
		} finally {
			// Shutting down in finally frees the connection even when execute or reading the body
			// throws; yarnInfo is only parsed after a successful read.
			client.getConnectionManager().shutdown();
		}
		
		// Json-ify yarninfo string
		ObjectMapper mapper = new ObjectMapper();
		// path yields a missing node rather than null when "apps" or "app" is absent, so the
		// isArray test below fails and appInfo stays null.
		JsonNode rootYarnInfo = mapper.readTree(yarnInfo).path("apps").path("app");

		JsonNode appInfo = null;
		if(rootYarnInfo.isArray()) {
			appInfo = rootYarnInfo.get(0);
			Iterator<JsonNode> app = rootYarnInfo.iterator();
			while(app.hasNext()) {
				JsonNode node = app.next();
				// Keeps the node with the largest startedTime; for apps started at 1000 and 5000
				// the one at 5000 wins, and on a tie the earlier entry stays.
				if(appInfo.get(XINSIGHT_YARN_APP_INFO_STARTED_TIME).getValueAsLong() < node.get(XINSIGHT_YARN_APP_INFO_STARTED_TIME).getValueAsLong()) {
					appInfo = node;
				}
			}
		}

		// null means coordinator doesn't know about the job, uncertain state
		if(null == strLatestJobSubmitTime) {
			// it's uncertain because coordinator doesn't know about the job.
			results.put(XINSIGHT_YARN_APP_INFO_UNCERTAIN, "true");
			if(appInfo != null) { // Yarn knows about it
				results.put(XINSIGHT_YARN_APP_INFO_ID, appInfo.get("id").getValueAsText());
				results.put(XINSIGHT_YARN_APP_INFO_NAME, appInfo.get("name").getValueAsText());
				results.put(XINSIGHT_YARN_APP_INFO_STATE, appInfo.get("state").getValueAsText());
				results.put(XINSIGHT_YARN_APP_INFO_FINAL_STATUS, appInfo.get("finalStatus").getValueAsText());
				results.put(XINSIGHT_YARN_APP_INFO_PROGRESS, appInfo.get("progress").getValueAsDouble());
				results.put(XINSIGHT_YARN_APP_INFO_ELAPSED_TIME, appInfo.get("elapsedTime").getValueAsDouble());
			} else {
				// Neither Redis nor YARN knows the tag, so the state is UNKNOWN.
				results.put(XINSIGHT_YARN_APP_INFO_STATE,YARN_APP_STATE_UNKNOWN);
			}
		} else {
			// Yarn response is older than coordinator job timestamp
			long latestJobSubmitTime = Long.parseLong(strLatestJobSubmitTime);
			
			results.put(XINSIGHT_YARN_APP_INFO_UNCERTAIN, "false");
			if(appInfo == null) {
				// Example: submitted at 100000 ms and checked at 120000 ms, the gap of 20000 is
				// below 30000, so INITIALIZING; checked at 140000 ms it becomes FAILED.
				if((System.currentTimeMillis() - latestJobSubmitTime) <XINSIGHT_YARN_APP_INIT_TIME_INTERVAL) {
					results.put(XINSIGHT_YARN_APP_INFO_STATE,YARN_APP_STATE_INITIALIZING);
				} else {
					results.put(XINSIGHT_YARN_APP_INFO_STATE, YARN_APP_STATE_FAILED);
				}
			} else {
				// The newest app started before the last recorded submit, so it belongs to an
				// earlier run and the new submission is judged by the grace window as if YARN had
				// no app.
				if(latestJobSubmitTime > appInfo.get("startedTime").getValueAsLong()) {
					if((System.currentTimeMillis() - latestJobSubmitTime) <XINSIGHT_YARN_APP_INIT_TIME_INTERVAL) {
						results.put(XINSIGHT_YARN_APP_INFO_STATE,YARN_APP_STATE_INITIALIZING);
					} else {
						results.put(XINSIGHT_YARN_APP_INFO_STATE, YARN_APP_STATE_FAILED);
					}
				} else {
					if(appInfo != null) { // Yarn knows about it
						// The app started at or after the submit, so YARN's own fields are
						// reported; progress and elapsedTime are stored as Double, the rest as
						// text.
						results.put(XINSIGHT_YARN_APP_INFO_ID, appInfo.get("id").getValueAsText());
						results.put(XINSIGHT_YARN_APP_INFO_NAME, appInfo.get("name").getValueAsText());
						results.put(XINSIGHT_YARN_APP_INFO_STATE, appInfo.get("state").getValueAsText());
						results.put(XINSIGHT_YARN_APP_INFO_FINAL_STATUS, appInfo.get("finalStatus").getValueAsText());
						results.put(XINSIGHT_YARN_APP_INFO_PROGRESS, appInfo.get("progress").getValueAsDouble());
						results.put(XINSIGHT_YARN_APP_INFO_ELAPSED_TIME, appInfo.get("elapsedTime").getValueAsDouble());
					} 
				}
			}
		}
		return results;
	}

}
