/*
 * Asks an HTTP permission service which of GET, POST, PUT and DELETE a token holds on named
 * resources, and registers the pds_manage resource for the PDS service. Queries send GET
 * /api/permission/{service}?name=a,b with a token header. The reply body is read by
 * convertStreamToString and parsed with Jackson, and its permission array fills a map prefilled
 * with all-false Permission objects. Instance queries first ask about pds_manage and, unless POST
 * is held there, ask again for INSTANCE_<id> names. Registration is remembered per tenant in a
 * static concurrent map, and each request builds its own DefaultHttpClient and shuts its
 * connection manager down in finally.
 */
package com.renrirex.xinsight.pds.common.permission;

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
	
	/**
	 * Four verb flags for one resource or instance; each starts false as a plain boolean field
	 * until the reply sets it.
	 */
	public static class Permission
	{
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
	
	
    /**
     * Returns one Permission per requested name, keyed by that name, and keeps every key even when
     * the reply leaves it out. resources must hold at least one name: for an empty list the
     * trailing-comma removal calls deleteCharAt(-1), which throws StringIndexOutOfBoundsException.
     * Each name listed in the reply has to be one of the requested names, since its entry is
     * looked up in the prefilled map.
     */
    public static Map<String,Permission> getPermissionByResources(String aasServer, String token, String serviceName, List<String> resources)throws ClientProtocolException, IOException 
    {
        
    	Map<String,Permission> result = new HashMap<String,Permission>();
    	// Prefilling before the request means a missing body, an empty permission array or an
    	// absent verb key all leave the flags false.
    	for(String resource:resources)
    	{
    		Permission resPermission = new Permission();
	    	resPermission.setGet(false);
	    	resPermission.setPost(false);
	    	resPermission.setPut(false);
	    	resPermission.setDelete(false);	
	    	result.put(resource,resPermission);
    	}
    	
    	StringBuilder resParamBuilder = new StringBuilder();
    	for(String resource:resources)
    	{
    		// Names are joined with commas and the last comma is dropped below, e.g. [a, b] builds
    		// "a,b," and then "a,b".
    		resParamBuilder.append(resource).append(",");
    	}
    	resParamBuilder.deleteCharAt(resParamBuilder.length()-1);
    	StringBuilder urlRequest=new StringBuilder().
        			append("http://").
        			append(aasServer).
        			append("/api").
        			append("/permission/").
        			append(serviceName).
        			append("?name=").
        			append(resParamBuilder.toString());
        HttpGet httpGet = new HttpGet(urlRequest.toString());
        httpGet.setHeader("token", token); 
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
	        HttpResponse response = httpClient.execute(httpGet);
	        HttpEntity entity = response.getEntity();
	        // With no body the prefilled all-false map is returned without error, unlike
	        // getInstancePermission, which throws in that case.
	        if (entity != null) {
		      InputStream in = entity.getContent();
		      String strUserGroup = convertStreamToString(in);
		      LOG.debug("received stream:"+strUserGroup);
		      ObjectMapper mapper = new ObjectMapper();
		      JsonNode rootNode = mapper.readTree(strUserGroup);
		      // path() gives a missing node whose size() is 0 when the field is absent, so a reply
		      // without permission skips the loop.
		      JsonNode arrayResultArray = rootNode.path("permission");
	      
		      for(int i=0;i<arrayResultArray.size();i++)
			  {
		    	  JsonNode node = arrayResultArray.get(i);
		    	  Permission per = result.get(node.get("name").getValueAsText());
		    	  // Only keys present in the entry change a flag, e.g. {"name":"a","GET":true}
		    	  // sets GET and leaves POST, PUT and DELETE false.
		    	  if(node.has("GET"))
		    	  {
		    		  per.setGet(node.get("GET").getValueAsBoolean());
		    	  }
		    	  if(node.has("POST"))
		    	  {
		    		  per.setPost(node.get("POST").getValueAsBoolean());
		    	  }
		    	  if(node.has("PUT"))
		    	  {
		    		  per.setPut(node.get("PUT").getValueAsBoolean());
		    	  }
		    	  if(node.has("DELETE"))
		    	  {
		    		  per.setDelete(node.get("DELETE").getValueAsBoolean());
		    	  }
			  }
	      
	      }
        } finally {
        	// Runs whether execute, reading or parsing throws, so the per-call client releases its
        	// connections while the exception still reaches the caller.
        	httpClient.getConnectionManager().shutdown();
        }
      return result;
    }
    /**
     * Wraps one name in a list and reads its entry back. getPermissionByResources puts every
     * requested name in its map, so the result is an all-false Permission when the reply does not
     * mention the resource; network and parse errors propagate.
     */
    public static Permission getPermissionByResource(String aasServer, String token, String serviceName, String resource) throws ClientProtocolException, IOException 
    {
	    
    	List<String> resourceList = new ArrayList<String>();
    	resourceList.add(resource);
    	Map<String,Permission> resultMap = getPermissionByResources(aasServer,token,serviceName,resourceList);
    	if(resultMap.containsKey(resource))
    	{
    		return resultMap.get(resource);
    	}
    	return null;
    	
    }
    
	/**
	 * Runs getInstancePermission and keeps the ids whose GET flag ends false. The list follows
	 * HashMap iteration order, not the order of instanceList, and a repeated id appears once; a
	 * null or empty list gives an empty list without any request.
	 */
	public static List<Long> getNoGetPermissionInstanceList(String aasServer, String token, List<Long> instanceList) throws Exception
	{
		Map<Long,Permission> instancePermission = getInstancePermission(aasServer,token,instanceList);
		List<Long> noGetAuthInstanceList = new ArrayList<Long>();
		for(Map.Entry<Long,Permission> entry:instancePermission.entrySet() )
		 {
			 if(entry.getValue().isGet()==false)
			 {
				 noGetAuthInstanceList.add(entry.getKey());
			 }
		 }
		return noGetAuthInstanceList;
	 
	}
	
	/**
	 * Single-id form of the list query; the list form prefills every id, so the map it returns
	 * holds this one.
	 */
	public static Permission getInstancePermission(String aasServer, String token, Long instance) throws Exception
	{
		List<Long> instanceList = new ArrayList<Long>();
		instanceList.add(instance);
		Map<Long, Permission> instance2Permission = getInstancePermission(aasServer,token,instanceList);
		return instance2Permission.get(instance);
	}
	/**
	 * Builds per-instance permissions with up to two requests. A null or empty list returns an
	 * empty map before any request, which also keeps the comma trimming below from running on an
	 * empty builder. Every id is prefilled all false, then the pds_manage entry decides the path.
	 */
	public static Map<Long, Permission> getInstancePermission(String aasServer, String token, List<Long> instanceList) throws Exception
	 {
		Map<Long,Permission> result = new HashMap<Long,Permission>();
		 if (null == instanceList || instanceList.isEmpty()) 
		 {
            return result;
         }
		 for(Long instanceId:instanceList)
		 {
			 Permission instancePermission = new Permission();
			 instancePermission.setGet(false);
			 instancePermission.setPost(false);
			 instancePermission.setPut(false);
			 instancePermission.setDelete(false);
			 result.put(instanceId,instancePermission);
		 }
		 // An all-false answer, including one where the reply omits pds_manage, leads to the
		 // per-instance query with no GET pre-granted.
		 Permission permission = getPermissionByResource(aasServer, token,"PDS",PDS_RESOURCE_MANAGE);
		 /*对pds_manage资源有POST权限的PDS管理员具有所有instanceList的所有权限*/
		 if (permission != null && permission.isPost()){
			 for(Long instanceId:instanceList)
			 {
						Permission instancePermission=result.get(instanceId);
						instancePermission.setGet(true);
						instancePermission.setPost(true);
						instancePermission.setPut(true);
						instancePermission.setDelete(true);
					}
					// Returns without a second request, so POST on pds_manage overrides whatever
					// the per-instance entries would say.
					return result;
		 }else{
			 /*非PDS管理员需要根据逐一的instance判断是否授权*/
			 if(permission != null && permission.isGet())
			 {
				 // This GET grant stays even where an instance's own entry in the reply below denies
				 // GET.
				 for(Long instanceId:instanceList)
				 {
					 Permission instancePermission=result.get(instanceId);
					 instancePermission.setGet(true);
				 }
			 }
			 // Names are prefix plus id, e.g. ids 5 and 7 give "INSTANCE_5,INSTANCE_7"; the list
			 // is non-empty here, so there is a trailing comma to delete.
			 StringBuilder resourceBuilder = new StringBuilder();
	        for(Long instanceId:instanceList)
	        {
	        	resourceBuilder.append(PDS_INSTANCE_RESOURCE_PREFIX).append(instanceId).append(",");
	        }
	        resourceBuilder.deleteCharAt(resourceBuilder.length()-1);
	        // The service segment is fixed to PDS, the same service used for the pds_manage check.
	        HttpGet httpGet = new HttpGet(new StringBuilder().
	        		append("http://")
	                .append(aasServer)
	                .append("/api")
	                .append("/permission/")
	                .append("PDS?name=")
	                .append(resourceBuilder.toString()).toString());
	        httpGet.setHeader("token", token);
	        DefaultHttpClient httpClient = new DefaultHttpClient();
	        try {
		        HttpResponse response = httpClient.execute(httpGet);
		        HttpEntity entity = response.getEntity();
		        if (null == entity) {
		            throw new Exception("getNoAuthInstList:invalid result");
		        }
	        
		        InputStream in = entity.getContent();
		        String strUserGroup = convertStreamToString(in);
		        LOG.debug("received stream:"+strUserGroup);
		        ObjectMapper mapper = new ObjectMapper();
		        JsonNode rootNode = mapper.readTree(strUserGroup);
		        JsonNode arrayResultArray = rootNode.path("permission");
		        for(int i=0;i<arrayResultArray.size();i++)
				{
					JsonNode node = arrayResultArray.get(i);
					String name = node.get("name").getValueAsText();
					// Entries whose name lacks the prefix are skipped, so they cannot change any
					// instance.
					if(name.startsWith(PDS_INSTANCE_RESOURCE_PREFIX))
					{
						// The id is the text after the 9-character prefix, e.g. "INSTANCE_42"
						// gives "42" and key 42; it must match an id sent in the request to find a
						// prefilled entry.
						Permission instancePermission=result.get(Long.parseLong(name.substring(PDS_INSTANCE_RESOURCE_PREFIX.length())));
						// A verb key the reply leaves out reads as false; GET granted on pds_manage is kept.
						instancePermission.setGet(instancePermission.isGet() || node.path("GET").getValueAsBoolean());
						// POST, PUT and DELETE take the reply's values outright, so a GET grant
						// from pds_manage never extends to them.
						instancePermission.setPost(node.path("POST").getValueAsBoolean());
						instancePermission.setPut(node.path("PUT").getValueAsBoolean());
						instancePermission.setDelete(node.path("DELETE").getValueAsBoolean());
					}
				}
				return result;
	        } finally {
	        	httpClient.getConnectionManager().shutdown();
	        }
		 }
	
	}
	// 记录各租户是否已注册pds_manage资源
    private static Map<Long, Boolean> pdsTenant2ResourceManage = new ConcurrentHashMap<Long, Boolean>();

	 /**
	  * Registers pds_manage for the PDS service unless this tenant is already marked. tenantId
	  * only keys the cache: the request carries the token, not the id. A null tenantId throws
	  * NullPointerException from the ConcurrentHashMap lookup, and errors from registerResource
	  * propagate and leave the tenant unmarked.
	  */
	 public static void registerPdsResourceManageResource(String aasServer, String token, Long tenantId) throws Exception {
        // The map only ever stores true, so a present key means the tenant was registered or found
        // registered.
        if (!pdsTenant2ResourceManage.containsKey(tenantId)|| !pdsTenant2ResourceManage.get(tenantId)) {
            long result = registerResource(
            		aasServer, token,
            			PDS_RESOURCE_MANAGE,
            			PDS_RESOURCE_MANAGE,
            			PDS_RESOURCE_MANAGE);
            LOG.debug("the PDS Manage Resource Register Return Number" + String.valueOf(result));
            // Errcode 0 or EC_COMMON_AAS_RESOURCE_DUP marks the tenant as done; any other code leaves it unmarked, so
            // the next call registers again.
            if (0 == result || CommonErrorCode.EC_COMMON_AAS_RESOURCE_DUP == result) {
                pdsTenant2ResourceManage.put(tenantId, true);
            }
        }
    }
	 /**
	  * POSTs one resource of service PDS to /api/resource as JSON, e.g.
	  * {"resources":[{"name":"pds_manage","display_name":"pds_manage","description":"pds_manage","service":"PDS"}]}
	  * with keys in HashMap order, and returns the reply's errcode. A reply with no body returns
	  * 0, which registerPdsResourceManageResource treats as success.
	  */
	 public static long registerResource(String aasServer, String token, String name, String displayName, String description) throws JsonGenerationException, JsonMappingException, UnsupportedEncodingException, IOException
	    {
	        // 增加PDS的资源Resource info
	        Map<String, String> resource = new HashMap<String, String>();
	        resource.put("name", name);
	        resource.put("display_name", displayName);
	        resource.put("description", description);
	        resource.put("service", "PDS");
	        List<Map<String, String>> resourceList = new ArrayList<Map<String, String>>();
	        resourceList.add(resource);
	        Map<String, List<Map<String, String>>> registerResource = new HashMap<String, List<Map<String, String>>>();
	        registerResource.put("resources", resourceList);

	        HttpPost httpPost = new HttpPost(new StringBuilder().
	                        append("http://").
	                        append(aasServer).
	                        append("/api").
	                        append("/resource?").
	                        append("").toString());
	        httpPost.setHeader("token", token);
	        ObjectMapper mapper = new ObjectMapper();
	        // The UTF-8 charset given to StringEntity encodes the body bytes; setContentEncoding
	        // only sets a header.
	        StringEntity postEntity = new StringEntity(mapper.writeValueAsString(registerResource), "UTF-8");
	        postEntity.setContentEncoding("UTF-8");
	        // 发送json数据需要设置contentType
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

		        return 0;
	        } finally {
	        	httpClient.getConnectionManager().shutdown();
	        }

	    }
	 
	 /**
	  * Reads the stream to its end in 1024-byte chunks and decodes the collected bytes as UTF-8. A
	  * read error is printed and leaves the empty string rather than partial text, because
	  * decoding happens only after the loop; the stream is closed either way, and a null stream
	  * throws NullPointerException.
	  */
	 public static String convertStreamToString(InputStream is)
	 {
	       String result = "";
	       ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	       byte[]buffer = new byte[1024];
	       int len = 0;
	       try {
	    	   while ((len = is.read(buffer)) != -1) {
	    		   bytes.write(buffer, 0, len);
	    	   }
	    	   // decoded once, so a character split across two reads stays whole
	    	   result = bytes.toString("UTF-8");
	       } catch (UnsupportedEncodingException e){
	    	   e.printStackTrace();
	       } catch (IOException e) {
	           e.printStackTrace();
	       }

	       try {
	           is.close();
	       } catch (IOException e) {
	           e.printStackTrace();
	       }

	       return result;
	   }
    /**
     * Prefix of per-instance resource names, used both to build the query and to parse ids back
     * out of reply names.
     */
    public static final String PDS_INSTANCE_RESOURCE_PREFIX = "INSTANCE_";
    /**
     * Name of the manage resource; registration also uses it as display name and description.
     */
    public static final String PDS_RESOURCE_MANAGE = "pds_manage";
   
    public static Logger LOG = Logger.getLogger(AasPermissionUtil.class);
}
