package com.renrirex.xinsight.auth;

import com.renrirex.xinsight.model.UserInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;

public class AuthManager {

    private static final Logger LOG = Logger.getLogger(AuthManager.class);

    /**
     * A combined name such as "admin@hm" splits into user "admin" and tenant "hm" before
     * delegating. A name with no "@" gives a one-element array and returns null without contacting
     * the server. With several "@", as in "a@b@c", only "a" and "b" are used.
     */
    public static String login(String svrUrl, String fullUserName, String password) {
	String[] user = fullUserName.split("@"); // userName@tenantName
	if (user.length < 2) {
	    return null;
	}
	return login(svrUrl, user[1], user[0], password);
    }

    public static String login(String svrUrl, String tenant,
	    String username, String password) {
	// A fresh client is made per call, and its connection manager is shut down in the finally
	// block, so no connection outlives the call.
	HttpClient authClient = new DefaultHttpClient();
	HttpPost request = new HttpPost("http://" + svrUrl
		+ "/api/session");
	HttpResponse response = null;
	try {
	    // The body is a JSON object with username, password and tenant fields, sent as UTF-8
	    // application/json.
	    ObjectNode paramsNode = JsonNodeFactory.instance.objectNode();
	    paramsNode.put("username", username);
	    paramsNode.put("password", password);
	    paramsNode.put("tenant", tenant);
	    StringEntity entity = new StringEntity(paramsNode.toString(),
		    ContentType.create(ContentType.APPLICATION_JSON.getMimeType(), "UTF-8"));
	    request.setEntity(entity);
	    response = authClient.execute(request);
	    int statusCode = response.getStatusLine().getStatusCode();
	    String result = EntityUtils.toString(response.getEntity(), "UTF-8");
	    // Any other status, including redirects and errors, falls through to the final null.
	    if (statusCode == 200 || statusCode == 202) {
		ObjectMapper mapper = new ObjectMapper();
		JsonNode rootNode = mapper.readTree(result);
		JsonNode errcode = rootNode.path("errcode");
		if (null == errcode) {
		    return null;
		}
		// errcode is compared as text, so a numeric 0 and the string "0" both count as success;
		// any other code returns null without logging.
		String errCode = errcode.getValueAsText();
		if (errCode.equals("0")) {
		    // This token is what logout, getUserInfo and getUsersByTenantName expect in their
		    // token header.
		    return rootNode.path("token").getValueAsText();
		}
	    }
	} catch (ClientProtocolException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	} finally {
	    // response stays null if execute threw; then only the client shutdown below runs.
	    if (response != null) {
		try {
		    // Any unread body is drained before the connection is released, which matters when
		    // execute succeeded but reading or parsing the body threw.
		    EntityUtils.consume(response.getEntity());
		    if (request != null) {
			request.releaseConnection();
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }
	    authClient.getConnectionManager().shutdown();
	}
	return null;
    }

    /**
     * Ends the session named by the token with a DELETE on the same path login posts to. It
     * returns true only for status 200 or 202 with errcode "0", and logs the server's errinfo text
     * for any other code.
     */
    public static boolean logout(String svrUrl, String token) {
	HttpClient authClient = new DefaultHttpClient();
	HttpDelete request = new HttpDelete("http://" + svrUrl + "/api/session");
	HttpResponse response = null;
	try {
	    request.setHeader("token", token);
	    response = authClient.execute(request);
	    int statusCode = response.getStatusLine().getStatusCode();
	    String result = EntityUtils.toString(response.getEntity(), "UTF-8");
	    if (statusCode == 200 || statusCode == 202) {
		ObjectMapper mapper = new ObjectMapper();
		JsonNode rootNode = mapper.readTree(result);
		String errCode = rootNode.path("errcode").getValueAsText();
		if (!errCode.equals("0")) {
		    String errInfo = rootNode.path("errinfo").getValueAsText();
		    LOG.error(errInfo);
		} else {
		    return true;
		}
	    }
	} catch (ClientProtocolException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	} finally {
	    if (response != null) {
		try {
		    EntityUtils.consume(response.getEntity());
		    if (request != null) {
			request.releaseConnection();
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }
	    authClient.getConnectionManager().shutdown();
	}
	return false;
    }

    public static boolean hasGetResAuth(String svrUrl, String resName, String token) {
	return true;
    }

    public static boolean hasPostResAuth(String svrUrl, String resName, String token) {
	return true;
    }

    public static boolean hasPutResAuth(String svrUrl, String resName, String token) {
	return true;
    }

    public static boolean hasDeleteResAuth(String svrUrl, String resName, String token) {
	return true;
    }

    public static boolean queryResAuth(String svrUrl, String resName, String token) {
	return true;
    }

    /**
     * Reads the token's session with a GET on the session path and copies its username,
     * tenant_name, user_id and tenant_id fields into a new UserInfo. A non-zero errcode is logged
     * from errinfo and yields null.
     */
    public static UserInfo getUserInfo(String svrUrl, String token) {
	HttpClient authClient = new DefaultHttpClient();
	HttpGet request = new HttpGet("http://" + svrUrl + "/api/session");
	HttpResponse response = null;
	try {
	    request.setHeader("token", token);
	    response = authClient.execute(request);
	    int statusCode = response.getStatusLine().getStatusCode();
	    String result = EntityUtils.toString(response.getEntity(), "UTF-8");
	    if (statusCode == 200 || statusCode == 202) {
		ObjectMapper mapper = new ObjectMapper();
		JsonNode rootNode = mapper.readTree(result);
		String errCode = rootNode.path("errcode").getValueAsText();
		if (!errCode.equals("0")) {
		    String strErrInfo = rootNode.path("errinfo").getValueAsText();
		    LOG.error(strErrInfo);
		} else {
		    UserInfo user = new UserInfo();
		    user.setUserName(rootNode.path("username").getValueAsText());
		    user.setTenantName(rootNode.path("tenant_name").getValueAsText());
		    // The ids are read as longs, so a missing or non-numeric field gives Jackson's default
		    // of 0 rather than an exception.
		    user.setUserId(rootNode.path("user_id").getValueAsLong());
		    user.setTenantId(rootNode.path("tenant_id").getValueAsLong());
		    return user;
		}
	    }
	} catch (ClientProtocolException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	} finally {
	    if (response != null) {
		try {
		    EntityUtils.consume(response.getEntity());
		    if (request != null) {
			request.releaseConnection();
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }
	    authClient.getConnectionManager().shutdown();
	}
	return null;
    }

    /**
     * Lists one tenant's users, sorted by username ascending on the server, and returns them keyed
     * by user id. The map is never null, so an empty result can mean no users, a failed request or
     * a server error alike.
     */
    public static Map<Long, UserInfo> getUsersByTenantName(String svrUrl,
	    String tenant, String token) {
	Map<Long, UserInfo> mapResult = new HashMap<Long, UserInfo>();
	HttpClient authClient = new DefaultHttpClient();
	HttpGet request = new HttpGet(
		"http://" + svrUrl + "/api/user?orderby=username&ascend=true&tenant="
			+ tenant);
	HttpResponse response = null;
	try {
	    request.setHeader("token", token);
	    response = authClient.execute(request);
	    int statusCode = response.getStatusLine().getStatusCode();
	    String result = EntityUtils.toString(response.getEntity(), "UTF-8");
	    if (statusCode == 200 || statusCode == 202) {
		ObjectMapper mapper = new ObjectMapper();
		JsonNode rootNode = mapper.readTree(result);
		String errCode = rootNode.path("errcode").getValueAsText();
		if (errCode.equals("0")) {
		    // The users array becomes plain Java lists and maps, so each element is read with
		    // map.get and toString instead of JsonNode accessors.
		    List<?> list = mapper.readValue(rootNode.path("users"), List.class);
		    for (int i = 0; i < list.size(); ++i) {
			Map<?, ?> map = (Map<?, ?>) list.get(i);
			UserInfo user = new UserInfo();
			// username and id are dereferenced directly and so must be present in each element;
			// description may be absent or null and then stays null through Objects.toString.
			user.setUserName(map.get("username").toString());
			// The tenant name comes from the argument, not from the response.
			user.setTenantName(tenant);
			user.setUserId(Long.parseLong(map.get("id").toString()));
			user.setUserDesc(Objects.toString(map.get("description"), null));
			// Entries are keyed by id, so two entries with the same id keep only the later one.
			mapResult.put(user.getUserId(), user);
		    }
		} else {
		    String strErrInfo = rootNode.path("errinfo").getValueAsText();
		    LOG.error(strErrInfo);
		}
	    }
	} catch (ClientProtocolException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	} finally {
	    if (response != null) {
		try {
		    EntityUtils.consume(response.getEntity());
		    if (request != null) {
			request.releaseConnection();
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }
	    authClient.getConnectionManager().shutdown();
	}
	return mapResult;
    }

    /**
     * Manual run: logs in as admin of tenant hm, prints that session's tenant name, then prints
     * the tenant's user map.
     */
    public static void main(String[] args) throws IOException {
	String token = AuthManager.login("203.0.113.71/aas", "hm", "admin", "<password>");
	UserInfo user = AuthManager.getUserInfo("203.0.113.71/aas", token);
	if (null != user) {
	    System.out.println(user.getTenantName());
	}
	System.out.println(AuthManager.getUsersByTenantName("203.0.113.71/aas", "hm", token));
    }

}
