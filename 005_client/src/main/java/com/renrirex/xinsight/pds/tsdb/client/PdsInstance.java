/*
 * Handle for one server instance, created by PdsClient with its connection, session token and id,
 * that looks up the instance's tags by property name.
 */
package com.renrirex.xinsight.pds.tsdb.client;

import com.renrirex.xinsight.pds.tsdb.client.exceptions.PdsException;
import com.renrirex.xinsight.pds.tsdb.client.exceptions.PdsNoPermissionException;
import com.renrirex.xinsight.pds.tsdb.client.exceptions.TransportException;
import com.renrirex.xinsight.pds.tsdb.common.TsdbErrorCode;
import com.renrirex.xinsight.pds.tsdb.thrift.generated.TPdsTag;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;

public class PdsInstance {
	
	private PdsClient client;
	
	private String token;
	
	private long id;
	
	private String name;
	
	/**
	 * Package-private, so instances come from PdsClient.getInstance and getInstanceList.
	 */
	PdsInstance(PdsClient client, String token, long id, String name){
		this.client = client;
		this.token = token;
		this.id = id;
		this.name = name;		
	}	
		
	// 通过属性名查询属于当前Instance、具有这些属性名的Tag列表
	public List<Tag> getTagListByProperties(List<String> propertyNames) throws PdsNoPermissionException, PdsException {
		if (null == token) {
			throw new PdsNoPermissionException(0, "No permission, please login in first!");
		}
		if (null == propertyNames || propertyNames.size() == 0) {
			throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Lack property name list!");
		}
		
		// Calls the server under the shared client lock, connecting lazily through getClient. A
		// null reply returns null. Failures become a TransportException with the
		// instance-properties error code, after the socket is closed on a SocketException cause.
		try {
			List<TPdsTag> tpdsTags = null;
			synchronized (client){
				client.checkClient();
				tpdsTags = client.getClient().getTagListByProperties(token, id, propertyNames);
			}
			
			if (null == tpdsTags)
				return null;
			List<Tag> tags = new ArrayList<Tag>();
			for(int i = 0; i < tpdsTags.size(); ++i){
				TPdsTag tpdsTag = tpdsTags.get(i);
				Tag tag = null;
				// An entry with id 0 or less becomes a null slot, so positions in the result match
				// the reply.
				if (tpdsTag.getId() > 0){
					tag = new Tag(client, token, tpdsTag.getId(), tpdsTag.getName());
					tag.setType(tpdsTag.getType().toString());
					tag.setbUpload(tpdsTag.isBUpload());
					tag.setCid(tpdsTag.getCid());	
					tag.setModifyTime(tpdsTag.getCModifyTime());
				}
				tags.add(i, tag);
			}								
			return tags;
		} catch (TException e) {
			if (e.getCause() instanceof SocketException){
				client.disconnect();
			}
			throw new TransportException(TsdbErrorCode.EC_TSDB_CLIENT_FAILED_QUERY_INSTANCE_PROPS, "Failed to query tags from server!" + e.getMessage());
		}
	}

	/**
	 * Shows only the name, for example "name:abc".
	 */
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("name:");
		sb.append(name);
		return sb.toString();
	}
}
