/*
 * Client for the time-series server, using one Thrift binary-protocol socket for request/response
 * calls and a SubscriberManager for pushed data changes. login must come first: it opens the
 * socket, stores the returned token and hands it to the subscriber manager, and every public query
 * refuses to run while the token is null. Queries validate their arguments, call the server while
 * holding this object's lock, and turn Thrift tags and instances into Tag and PdsInstance objects
 * bound to this client and token. When a call fails with a SocketException cause the socket is
 * closed, and checkClient reopens it before the next call.
 */
package com.renrirex.xinsight.pds.tsdb.client;

import com.renrirex.xinsight.pds.tsdb.client.exceptions.InstanceNotFoundException;
import com.renrirex.xinsight.pds.tsdb.client.exceptions.PasswordNotMatchException;
import com.renrirex.xinsight.pds.tsdb.client.exceptions.PdsException;
import com.renrirex.xinsight.pds.tsdb.client.exceptions.PdsNoPermissionException;
import com.renrirex.xinsight.pds.tsdb.client.exceptions.TagNotFoundException;
import com.renrirex.xinsight.pds.tsdb.client.exceptions.TransportException;
import com.renrirex.xinsight.pds.tsdb.client.exceptions.UserNotFoundException;
import com.renrirex.xinsight.pds.tsdb.common.Internal;
import com.renrirex.xinsight.pds.tsdb.common.TsdbErrorCode;
import com.renrirex.xinsight.pds.tsdb.thrift.generated.TPdsInstance;
import com.renrirex.xinsight.pds.tsdb.thrift.generated.TPdsTag;
import com.renrirex.xinsight.pds.tsdb.thrift.generated.TsdbError;
import com.renrirex.xinsight.pds.tsdb.thrift.generated.TsdbService;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class PdsClient {

	private static final Logger LOG = Logger.getLogger(PdsClient.class);

	/**
	 * Created once by connect and kept; disconnect only closes it, so the same socket object is
	 * reopened later.
	 */
	private TTransport transport;
	private TsdbService.Client client;
	private String host;
	private int port;
	/**
	 * Session token from login; it is null before login and after finalize.
	 */
	private String token;
	private SubscriberManager subscriberManager;
	/**
	 * Stays null until checkSubscriberManager starts the manager's thread.
	 */
	private Thread subscriberManagerThread;
	boolean bFinalize;

	/**
	 * Reads the host and ports with defaults but does not connect; a non-numeric port or timeout
	 * makes parseInt throw NumberFormatException. The subscriber manager is set up here, but its
	 * thread starts only in checkSubscriberManager.
	 */
	public PdsClient(PdsConfig conf) {
		host = conf.getProperty(PdsConfig.SERVER_HOST, "127.0.0.1");
		port = Integer.parseInt(conf.getProperty(PdsConfig.SERVER_PORT, Internal.TSDB_SERVER_DEF_PORT));
		subscriberManager = new SubscriberManager(this, host,
				Integer.parseInt(conf.getProperty(PdsConfig.PUBLISHER_PORT, Internal.TSDB_PUBLISHER_DEF_PORT)));
		subscriberManager.setIdleTimeout(Long.parseLong(conf.getProperty(PdsConfig.IDLE_TIMEOUT, Internal.TSDB_DEF_IDLE_TIMEOUT)));
		bFinalize = false;

		subscriberManager.init();
	}
	public String getHost(){
		return host;
	}
	public int getPort(){
		return port;
	}
	
	/**
	 * Starts the subscriber manager thread the first time it is called; later calls find the field
	 * set and do nothing.
	 */
	void checkSubscriberManager(){
		if (null == this.subscriberManagerThread){
			this.subscriberManagerThread = new Thread(subscriberManager);
			this.subscriberManagerThread.start();
		}
	}
	
	/**
	 * Builds only what is still null, so repeated calls reuse the existing socket and stub. An
	 * open failure surfaces as a TransportException with code 0.
	 */
	void connect() throws TransportException {
		try {
			if (null == transport) {
				transport = new TSocket(host, port);
				transport.consumeBuffer(4096);
				transport.open();
			}
			if (null == client) {
				TProtocol protocol = new TBinaryProtocol(transport);
				client = new TsdbService.Client(protocol);
			}
		} catch (TTransportException e) {
			throw new TransportException(0, "Failed to connect to tsdb server!");
		}
	}
	
	/**
	 * Closes the socket but keeps the transport and stub so checkClient can reopen them. It needs
	 * connect to have run first, because transport is null until then.
	 */
	void disconnect(){
		transport.close();
	}
	/**
	 * A failed reopen is only logged, so the next call on the stub fails with its own TException.
	 */
	void checkClient(){
		if (!transport.isOpen()){
			try {
				System.out.println("transport is close, reopen!");
				LOG.info("transport is close, reopen!");
				transport.open();
			} catch (TTransportException e) {
				e.printStackTrace();
				LOG.error(ExceptionUtils.getFullStackTrace(e));
			}
		}
	}

	/**
	 * Connects lazily on first use, then makes sure the socket is open.
	 */
	TsdbService.Client getClient() throws TransportException{
		if (null == client) {
			connect();
		}
		checkClient();
		return client;
	}

	/**
	 * Closes the socket, marks the client finished through bFinalize, releases the subscriber
	 * manager and stops its thread if one was started. main calls it directly when it is done.
	 */
	@Override
	public void finalize(){
		token = null;
		if (null != transport) {
			transport.close();
		}
		bFinalize = true;
		if (null != subscriberManager) {
			subscriberManager.release();
		}
		if (null != subscriberManagerThread){
			subscriberManagerThread.stop();
		}
	}

	boolean isbFinalize() {
		return bFinalize;
	}

	public void setOptions(String key, Object value) {

	}

	/**
	 * Any TException from the server call is rethrown as a TransportException with code 0 and its
	 * message.
	 */
	public void login(String userName, String password) throws UserNotFoundException, PasswordNotMatchException, TransportException {
		connect();
		try {
			checkClient();
			token = client.login(userName, password);
			subscriberManager.setToken(token);
		} catch (TException e) {
			throw new TransportException(0, e.getMessage());
		}
	}

	SubscriberManager getSubscriberManager() {
		return subscriberManager;	
	}

	/**
	 * Rejects a null or empty list, null or blank entries, and names that are equal after
	 * trimming; for example, ["a", " a"] fails with "Duplicate name a". A null further down the
	 * list is skipped by the inner loop and rejected when the outer loop reaches it.
	 */
	private void checkNameList(List<String> names) throws PdsException {
		if (null == names || names.size() == 0) {
			throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Lack name list!");
		}
		for (int i = 0; i < names.size(); i++) {
			if (null == names.get(i)) {
				throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Name list contain empty name!");
			}
			String curName = names.get(i).trim();
			if (curName.isEmpty()) {
				throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Name list contain empty name!");
			}
			for (int j = i + 1; j < names.size(); j++) {
				if (null == names.get(j))
					continue;
				String tmpName = names.get(j).trim();
				if (tmpName.equals(curName)) {
					throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Duplicate name " + tmpName);
				}
			}
		}
	}

	//批量获取Tag。
	//参数：
	//collectorName：服务器名字。
	//tagNames：Tag名字列表。

	public List<Tag> getTagListByNames(String collectorName, List<String> tagNames) throws PdsNoPermissionException, TagNotFoundException, PdsException {
		if (null == token) {
			throw new PdsNoPermissionException(0, "No permission, please login in first!");
		}
		if (null == collectorName || collectorName.trim().isEmpty()) {
			throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Lack collectorName!");
		}
		checkNameList(tagNames);

		try {
			List<TPdsTag> pdsTags = null;
			// The lock serializes use of the one stub and socket; the scanners and PdsInstance
			// lock this same object.
			synchronized (this){
				checkClient();
				// collectorName is trimmed, but tagNames is sent as given, untrimmed.
				pdsTags = client.getTagListByNames(token, collectorName.trim(), tagNames);
			}

			// Keeps the server's order: an entry that is null or has id 0 becomes a null slot, so
			// each position in the result matches the same position in the reply.
			List<Tag> tags = new ArrayList<Tag>(pdsTags.size());
			for (int i = 0; i < pdsTags.size(); i++) {
				TPdsTag pdsTag = pdsTags.get(i);
				Tag tag = null;
				if (null != pdsTag && pdsTag.getId() != 0) {
					tag = new Tag(this, token, pdsTag.getId(), pdsTag.getName());
					tag.setType(pdsTag.getType().toString());
					tag.setbUpload(pdsTag.isBUpload());
					tag.setCid(pdsTag.getCid());
					tag.setModifyTime(pdsTag.getCModifyTime());
					tags.add(i, tag);
				} else {
					tags.add(i, null);
				}
			}
			return tags;
		} catch (TException e) {
			e.printStackTrace();
			LOG.error(ExceptionUtils.getFullStackTrace(e));
			if (e.getCause() instanceof SocketException){
				disconnect();
			}
			throw new TransportException(TsdbErrorCode.EC_TSDB_CLIENT_TRANSPORT_ERROR, "Failed to query tags from server!" + e.getMessage());
		}
	}

	/**
	 * 根据点名获取Tag对象。<br> 
	 * @param collectorName tag所在服务器名字
	 * @param tagName Tag的名字
	 * @return 如果没有根据tag名字获取到tag，则返回null
	 * @throws PdsException
	 */
	public Tag getTagByName(String collectorName, String tagName) throws PdsException {
		if (null == token) {
			throw new PdsNoPermissionException(0, "No permission, please login in first!");
		}
		if (null == collectorName || collectorName.trim().isEmpty()) {
			throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Lack collectorName!");
		}
		if (null == tagName || tagName.trim().isEmpty()) {
			throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Lack tagName!");
		}
		try {
			TPdsTag pdsTag = null;
			long modifyTime = 0;
			// The tag lookup and the collector modify-time call run under one lock, so no other
			// request uses the socket between them.
			synchronized (this){
				checkClient();
				pdsTag = client.getTagByName(token, collectorName.trim(), tagName.trim());
				if (null != pdsTag){
					modifyTime = client.getCollectorModifyTime(pdsTag.getCid());
				}
			}

			// A null reply means there is no such tag, and it is returned as null.
			if (null == pdsTag) {
				return null;
			}
			Tag tag = new Tag(this, token, pdsTag.getId(), pdsTag.getName());
			tag.setType(pdsTag.getType().toString());
			tag.setbUpload(pdsTag.isBUpload());
			tag.setCid(pdsTag.getCid());
			tag.setModifyTime(pdsTag.getCModifyTime());
			return tag;
		} catch (TException e) {
			e.printStackTrace();
			LOG.error(ExceptionUtils.getFullStackTrace(e));
			if (e.getCause() instanceof SocketException){
				disconnect();
			}
			// A TsdbError, the service's declared Thrift error, yields null; any other TException
			// becomes a TransportException.
			if (!(e instanceof TsdbError)) {
				throw new TransportException(TsdbErrorCode.EC_TSDB_CLIENT_TRANSPORT_ERROR, "Failed to query tag from server!" + e.getMessage());
			}
			return null;
		}
	}

	// 通过实例名获得PdsInstance
	public List<PdsInstance> getInstanceList(List<String> instanceNames) throws PdsNoPermissionException, InstanceNotFoundException, PdsException {
		if (null == token) {
			throw new PdsNoPermissionException(0, "No permission, please login in first!");
		}
		if (null == instanceNames || instanceNames.size() == 0) {
			throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Lack instance name list!");
		}
		checkNameList(instanceNames);
		
		try {
			List<TPdsInstance> instances = null;
			synchronized (this){
				checkClient();
				instances = client.getPdsInstanceByNames(token, instanceNames);			
			}

			List<PdsInstance> pdsInstances = new ArrayList<PdsInstance>(instances.size());
			for (int i = 0; i < instances.size(); ++i) {
				// Id 0 marks a name the server did not find; its slot becomes null so positions
				// still match the reply.
				if (instances.get(i).getId() == 0){
					pdsInstances.add(i, null);
				}else{
					PdsInstance instance = new PdsInstance(
							this, token, instances.get(i).getId(), instances.get(i).getName());
					pdsInstances.add(i, instance);
				}				
			}
			
			return pdsInstances;
		} catch (TException e) {
			e.printStackTrace();
			LOG.error(ExceptionUtils.getFullStackTrace(e));
			if (e.getCause() instanceof SocketException){
				disconnect();
			}
			throw new TransportException(TsdbErrorCode.EC_TSDB_CLIENT_TRANSPORT_ERROR, "Failed to query instances from server!" + e.getMessage());
		}
	}
	
	// 通过实例名获得instance
	public PdsInstance getInstance(String instanceName) throws PdsNoPermissionException, InstanceNotFoundException, PdsException {
		if (null == token) {
			throw new PdsNoPermissionException(0, "No permission, please login in first!");
		}
		if (null == instanceName || instanceName.trim().isEmpty()){
			throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Lack instance name!");
		}
		
		try {
			TPdsInstance pdsInstance = null;
			synchronized (this){
				checkClient();
				pdsInstance = client.getPdsInstanceByName(token, instanceName.trim());			
			}

			if (null == pdsInstance){
				return null;
			}
			return new PdsInstance(this, token, pdsInstance.getId(), pdsInstance.getName());
		} catch (TException e) {
			e.printStackTrace();
			LOG.error(ExceptionUtils.getFullStackTrace(e));
			if (e.getCause() instanceof SocketException){
				disconnect();
			}
			// As in getTagByName, a TsdbError yields null and any other TException becomes a
			// TransportException.
			if (!(e instanceof TsdbError)) {
				throw new TransportException(TsdbErrorCode.EC_TSDB_CLIENT_TRANSPORT_ERROR, "Failed to query instance from server!" + e.getMessage());
			}
			return null;
		}
	}

	/**
	 * Passes the token held right now, so this should be called after login.
	 */
	public TagBatchOperate createTagBatchOperate() {
		return new TagBatchOperate(this, token);
	}

	/**
	 * Demo run: connects and logs in, looks up one tag, writes a single record stamped with the
	 * current time, then finalizes.
	 */
	public static void main(String[] args) throws PdsException {
		PdsConfig config = new PdsConfig();
		config.setProperty(PdsConfig.SERVER_HOST, "203.0.113.58");
		config.setProperty(PdsConfig.SERVER_PORT, "10007");
		config.setProperty(PdsConfig.PUBLISHER_PORT, "10008");
		try {
			PdsClient client = new PdsClient(config);
			client.login("demo_user", "<password>");

			Tag tag = client.getTagByName("t", "INT64");
			List<PdsRecord> pdsRecords = new ArrayList<PdsRecord>();
			PdsRecord record = new PdsRecord();
			record.setTimestamp(System.currentTimeMillis());
			long lValue = 32L;
			record.setValue(lValue);
			record.setQuality(Internal.TSDB_QUALITY_GOOD);
			pdsRecords.add(record);
			tag.putRecords(pdsRecords);
			client.finalize();

		} catch (TransportException e) {
			e.printStackTrace();
		} catch (UserNotFoundException e) {
			e.printStackTrace();
		} catch (PasswordNotMatchException e) {
			e.printStackTrace();
		}
	}


}
