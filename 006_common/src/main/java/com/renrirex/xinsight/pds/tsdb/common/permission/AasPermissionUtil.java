/*
 * Asks an HTTP permission service which GET, POST, PUT and DELETE rights a token holds on named
 * resources, and registers a resource with that service. Every request puts the token in a "token"
 * header, reads the JSON reply through convertStreamToString, and uses a new client whose
 * connection manager is shut down in a finally block. Instance rights are read in two steps: first
 * the rights on the "tsdb_manage" resource, then the rights on resources named "INSTANCE_" plus
 * the instance id. Each resource starts with every flag false, and the reply only turns flags on.
 * A static map shared by all threads records tenants whose manage resource is registered, so they
 * are not registered again.
 */
package com.renrirex.xinsight.pds.tsdb.common.permission;

import com.renrirex.xinsight.common.CommonErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class AasPermissionUtil {
	public static Logger LOG = Logger.getLogger(AasPermissionUtil.class);
	/**
	 * Instance id 42 becomes the resource name "INSTANCE_42". getInstancePermission removes this
	 * prefix to read the id back.
	 */
	public static final String TSDB_INSTANCE_RESOURCE_PREFIX = "INSTANCE_";
	/**
	 * POST on this resource grants every method on every instance. GET on it grants GET on every
	 * instance.
	 */
	public static final String TSDB_RESOURCE_MANAGE = "tsdb_manage";
	
	/**
	 * Flags start false. The request methods set them from the service reply.
	 */
	public static class Permission {
		boolean get;
		boolean post;
		boolean put;
		boolean delete;
		
		public boolean isGet() {
			return get;
		}
		public void setGet(boolean get) {
			this.get = get;
		}
		public boolean isPost() {
			return post;
		}
		public void setPost(boolean post) {
			this.post = post;
		}
		public boolean isPut() {
			return put;
		}
		public void setPut(boolean put) {
			this.put = put;
		}
		public boolean isDelete() {
			return delete;
		}
		public void setDelete(boolean delete) {
			this.delete = delete;
		}
	}
	
	/*
	 * Map Key: resource name
	 * Map Value: GET, POST, PUT, DELETE permission of that resource
	 * */
	public static Map<String, Permission> getPermissionByResources(String aasServer, String token, String serviceName, List<String> resources) throws ClientProtocolException, IOException {
		// Every requested name gets an all-false entry before the call, so a name the reply leaves
		// out reads as denied and is never missing. A name listed twice ends up as one key.
		Map<String, Permission> result = new HashMap<String, Permission>();
		for (String resource : resources) {
			Permission resPermission = new Permission();
			resPermission.setGet(false);
			resPermission.setPost(false);
			resPermission.setPut(false);
			resPermission.setDelete(false);
			result.put(resource, resPermission);
		}
		StringBuilder resParamBuilder = new StringBuilder();
		for (String resource : resources) {
			resParamBuilder.append(resource).append(",");
		}
		// Drops the trailing comma. An empty list leaves the builder empty, and deleteCharAt(-1)
		// then throws StringIndexOutOfBoundsException before any request is made.
		resParamBuilder.deleteCharAt(resParamBuilder.length()-1);
		StringBuilder urlRequest = new StringBuilder()
		.append("http://").append(aasServer).append("/api")
		.append("/permission/").append(serviceName)
		.append("?name=").append(resParamBuilder.toString());
		HttpGet httpGet = new HttpGet(urlRequest.toString());
		httpGet.setHeader("token", token);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			// With no response body, the all-false defaults are returned.
			if (entity != null) {
				InputStream in = entity.getContent();
				String strUserGroup = convertStreamToString(in);
				LOG.debug("received stream:"+strUserGroup);
				ObjectMapper mapper = new ObjectMapper();
				JsonNode rootNode = mapper.readTree(strUserGroup);
				// path() returns a missing node, not null, when there is no "permission" key. Its
				// size is 0, so the loop does nothing.
				JsonNode arrayResultArray = rootNode.path("permission");
				for (int i=0; i<arrayResultArray.size(); ++i) {
					JsonNode node = arrayResultArray.get(i);
					// A name in the reply that was not requested gives null here, and the setter
					// below then throws NullPointerException.
					Permission permission = result.get(node.get("name").getValueAsText());
					// Only keys present in the node overwrite a flag. Any other flag keeps the
					// false set above.
					if (node.has("GET")) {
						permission.setGet(node.get("GET").getValueAsBoolean());
					}
					if (node.has("POST")) {
						permission.setPost(node.get("POST").getValueAsBoolean());
					}
					if (node.has("PUT")) {
						permission.setPut(node.get("PUT").getValueAsBoolean());
					}
					if (node.has("DELETE")) {
						permission.setDelete(node.get("DELETE").getValueAsBoolean());
					}
				}
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * Sends a one-element list through getPermissionByResources and picks that resource's entry
	 * out of the map.
	 */
	public static Permission getPermissionByResource(String aasServer, String token, String serviceName, String resource) throws ClientProtocolException, IOException {
		List<String> resourceList = new ArrayList<String>();
		resourceList.add(resource);
		Map<String, Permission> resultMap = getPermissionByResources(aasServer, token, serviceName, resourceList);
		if (resultMap.containsKey(resource)) {
			return resultMap.get(resource);
		}
		else {
			return null;
		}
	}

	/**
	 * Lists the ids left without GET after the manage grants and the instance grants are combined.
	 * The order follows HashMap iteration, not the input order. A null or empty list gives an
	 * empty list without any request.
	 */
	public static List<Long> getNoGetPermissionInstanceList(String aasServer, String token, List<Long> instanceList) throws Exception {
		Map<Long, Permission> instancePermission = getInstancePermission(aasServer, token, instanceList);
		List<Long> noGetAuthInstanceList = new ArrayList<Long>();
		for (Map.Entry<Long, Permission> entry : instancePermission.entrySet()) {
			if (!entry.getValue().isGet()) {
				noGetAuthInstanceList.add(entry.getKey());
			}
		}
		return noGetAuthInstanceList;
	}

	/*
	 * Get Permission for a specific instance
	 * */
	public static Permission getInstancePermission(String aasServer, String token, Long instance) throws Exception{
		// Goes through the list variant, which returns an entry keyed by this id.
		List<Long> instanceList = new ArrayList<Long>();
		instanceList.add(instance);
		Map<Long, Permission> instance2Permission = getInstancePermission(aasServer, token, instanceList);
		return instance2Permission.get(instance);
	}

	/*
	 * Get Permission for a list of instance
	 * */
	public static Map<Long, Permission> getInstancePermission(String aasServer, String token, List<Long> instanceList) throws Exception {
		Map<Long, Permission> result = new HashMap<Long, Permission>();
		// init
		if (null == instanceList || instanceList.isEmpty()) {
			// Returning here avoids both HTTP calls and the deleteCharAt on an empty builder
			// below.
			return result;
		}
		for (Long instanceId : instanceList) {
			Permission instancePermission = new Permission();
			instancePermission.setGet(false);
			instancePermission.setPost(false);
			instancePermission.setPut(false);
			instancePermission.setDelete(false);
			result.put(instanceId, instancePermission);
		}

		// The manage resource is checked first, because its grants decide whether the instance
		// request is needed and give the GET flags it is merged with.
		Permission permission = getPermissionByResource(aasServer,
				token,
				"TSDB",
				TSDB_RESOURCE_MANAGE
		);
		// POST on the manage resource returns all flags true at once, and the second request is
		// never sent.
		if (permission != null && permission.isPost()) {
			// this user has create manage_resource permission.
			// so he has all permission on all resource.
			for (Long instanceId : instanceList) {
				Permission instancePermission = result.get(instanceId);
				instancePermission.setGet(true);
				instancePermission.setPost(true);
				instancePermission.setPut(true);
				instancePermission.setDelete(true);
			}
			return result;
		}

		// if user has "get" permission on manage_resource, then he has "get" permission on all resource.
		if (permission != null && permission.isGet()) {
			for (Long instanceId : instanceList) {
				Permission instancePermission = result.get(instanceId);
				instancePermission.setGet(true);
			}
		}

		// Ids [3, 7] give name=INSTANCE_3,INSTANCE_7. The list was checked non-empty above, so
		// there is a trailing comma to drop.
		StringBuilder resourceBuilder = new StringBuilder();
		for (Long instanceId : instanceList) {
			resourceBuilder.append(TSDB_INSTANCE_RESOURCE_PREFIX).append(instanceId).append(",");
		}
		resourceBuilder.deleteCharAt(resourceBuilder.length() - 1);
		HttpGet httpGet = new HttpGet(new StringBuilder()
				.append("http://").append(aasServer).append("/api")
				.append("/permission/").append("TSDB")
				.append("?name=").append(resourceBuilder.toString())
				.toString()
		);
		httpGet.setHeader("token", token);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			// A missing body fails here, while getPermissionByResources returns its defaults in
			// that case.
			if (null == entity) {
				throw new Exception("getNoAuthInstList:invalid result");
			}
			InputStream in = entity.getContent();
			String strUserGroup = convertStreamToString(in);
			LOG.debug("received stream:"+strUserGroup);
			ObjectMapper mapper = new ObjectMapper();
		
			JsonNode rootNode = mapper.readTree(strUserGroup);
			JsonNode arrayResultArray = rootNode.path("permission");

			String name;
			for (int i = 0; i < arrayResultArray.size(); i++) {
				JsonNode node = arrayResultArray.get(i);
				// A node with no "name" key makes get() return null and throws
				// NullPointerException.
				name = node.get("name").getValueAsText();
				// Names without the prefix are ignored. For the others the suffix is parsed back to
				// the id ("INSTANCE_7" gives 7). That id must be one of the requested ids. A method key
				// the node leaves out reads as false, and GET granted on the manage resource stays.
				if (name.startsWith(TSDB_INSTANCE_RESOURCE_PREFIX)) {
					// A suffix that is not a number throws NumberFormatException out of the
					// method.
					Permission instancePermission = result.get(Long.parseLong(name.substring(TSDB_INSTANCE_RESOURCE_PREFIX.length())));
					instancePermission.setGet(instancePermission.isGet() || node.path("GET").getValueAsBoolean());
					instancePermission.setPost(node.path("POST").getValueAsBoolean());
					instancePermission.setPut(node.path("PUT").getValueAsBoolean());
					instancePermission.setDelete(node.path("DELETE").getValueAsBoolean());
				}
			}
			// The finally block still shuts down the client after this return.
			return result;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Keyed by tenant id. Values are only ever put as true, and no entry is removed, so a marked
	 * tenant never registers again while the class stays loaded.
	 */
	private static Map<Long,Boolean> tsdbTenant2ResourceManage = new ConcurrentHashMap<Long, Boolean>();
	/*
	 * Register tsdb_manage resource for specified tenant
	 * */
	public static void registerPdsResourceManageResource(String aasServer, String token, Long tenantId) throws Exception {
		// tenantId keys this cache only and is not part of the registration request.
		if (tsdbTenant2ResourceManage.containsKey(tenantId) && tsdbTenant2ResourceManage.get(tenantId)) {
			// do nothing
		} else {
			// register PDS resource manage right
			long result = AasPermissionUtil.registerResource(
					aasServer,
					token,
					TSDB_RESOURCE_MANAGE,
					TSDB_RESOURCE_MANAGE,
					TSDB_RESOURCE_MANAGE
			);
			LOG.debug("the TSDB Manage Resource Register Return Number" + String.valueOf(result));
			// Any other code leaves the tenant unmarked, so the next call tries again.
			if (0 == result || CommonErrorCode.EC_COMMON_AAS_RESOURCE_DUP == result) {
				// success, or resource exists
				tsdbTenant2ResourceManage.put(tenantId, true);
			}
		}
	}
	
	/**
	 * Posts {"resources":[{"name", "display_name", "description", "service":"TSDB"}]} and returns
	 * the reply's "errcode". A reply with no "errcode" key makes get() return null and throws
	 * NullPointerException.
	 */
	public static long registerResource(String aasServer, String token, String name, String displayName, String description) throws JsonGenerationException, JsonMappingException, UnsupportedEncodingException, IOException {
		Map<String, String> resource = new HashMap<String, String>();
		resource.put("name", name);
		resource.put("display_name", displayName);
		resource.put("description", description);
		resource.put("service", "TSDB");
		List<Map<String, String>> resourceList = new ArrayList<Map<String, String>>();
		resourceList.add(resource);
		Map<String, List<Map<String, String>>> registerResource = new HashMap<String, List<Map<String, String>>>();
		registerResource.put("resources", resourceList);
		HttpPost httpPost = new HttpPost(new StringBuilder()
				.append("http://").append(aasServer).append("/api")
				.append("/resource?")
				.toString()
		);
		httpPost.setHeader("token", token);
		ObjectMapper mapper = new ObjectMapper();
		// The body is encoded as UTF-8. setContentType below replaces the entity's text/plain type
		// with plain application/json.
		StringEntity postEntity = new StringEntity(mapper.writeValueAsString(registerResource), "UTF-8");
		postEntity.setContentEncoding("UTF-8");
		postEntity.setContentType("application/json");
		httpPost.setEntity(postEntity);
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				InputStream in = resEntity.getContent();
				String strReturn = convertStreamToString(in);
				LOG.debug("received stream:"+strReturn);
				JsonNode rootNode = mapper.readTree(strReturn);
				return rootNode.get("errcode").getValueAsLong();
			}
			else {
				// No body counts as 0, which registerPdsResourceManageResource treats as success.
				return 0;
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Reads the whole stream in 1024-byte chunks, decodes it as UTF-8 and closes it. Read errors
	 * are printed, not thrown, and whatever bytes came before the error are still decoded. A null
	 * stream throws NullPointerException.
	 */
	public static String convertStreamToString(InputStream is) {     
	     String result="";     
	     ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	     byte[] buffer = new byte[1024];   
	     int len=0;   
	     try {   
		     while((len = is.read(buffer))!=-1 ){   
		         bytes.write(buffer, 0, len); 
		     }   
	     } catch (IOException e) {  
	    	 e.printStackTrace(); 
	     }  
	     try {   
	         // decode once so multi-byte characters split across reads stay intact
	         result = bytes.toString("UTF-8");   
	     } catch (UnsupportedEncodingException e) {  
	    	 e.printStackTrace(); 
	     }  
	     try {   
	         // The stream is closed even after a failed read. Callers do not close it themselves.
	         is.close();   
	     } catch (IOException e) {  
	    	 e.printStackTrace(); 
	     }    
	     return result;
	} 
}
