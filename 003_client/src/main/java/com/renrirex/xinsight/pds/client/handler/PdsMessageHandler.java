/*
 * Turns typed read, write and name-lookup calls into request/response round trips over a Netty
 * connection. Every public method follows the same path. The message builder makes a request with
 * a message id, and the connector sends it without waiting. PdsClientHandler.getResponseMessage
 * then blocks on the queue for that id until the reply arrives or the shared timeout ends. The
 * reply's ret code is checked against a fixed set of failure codes, each raising a
 * PdsAuthException or PdsDataException, and only then is the payload copied into client model
 * objects. Both exception types extend RuntimeException, so callers see them unchecked.
 */
package com.renrirex.xinsight.pds.client.handler;

import com.renrirex.xinsight.pds.client.exceptions.PdsAuthException;
import com.renrirex.xinsight.pds.client.exceptions.PdsDataException;
import com.renrirex.xinsight.pds.client.model.PdsMessageBuilder;
import com.renrirex.xinsight.pds.client.model.PdsPropertyName;
import com.renrirex.xinsight.pds.client.model.PdsRecordKey;
import com.renrirex.xinsight.pds.client.model.PdsRecordValue;
import com.renrirex.xinsight.pds.common.PDSErrorCode;
import com.renrirex.xinsight.pds.common.message.ProtoMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no reply state of its own; replies are matched only through the static response map in
 * PdsClientHandler, so every instance in the process waits on that one map.
 */
public class PdsMessageHandler {

	/**
	 * Produces the request builders; each request's msgId, read back from the builder after
	 * sending, is the key its reply is awaited under.
	 */
	private PdsMessageBuilder msgBuilder = null;
	/**
	 * Transport used for every send; it can be replaced through setClientHandler, and later calls
	 * then use the new one while the same builder is kept.
	 */
	private PdsNettyConnector connector = null;

	/**
	 * Only stores the connector and makes a fresh builder; nothing is sent until a query or write
	 * method runs.
	 */
	public PdsMessageHandler(PdsNettyConnector connector) {
		this.connector = connector;
		msgBuilder = new PdsMessageBuilder();
	}

	/**
	 * Returns the connector field, not a PdsClientHandler.
	 */
	public PdsNettyConnector getClientHandler() {
		return connector;
	}

	public void setClientHandler(PdsNettyConnector connector) {
		this.connector = connector;
	}

	/**
	 * Unlike the other reads, this returns the protobuf response body itself instead of model
	 * objects. It does not test EC_PDS_RECORD_NO_RECORD, so that code raises nothing here and
	 * whatever body the response holds is returned.
	 */
	public ProtoMessage.PdsGetIntervalRecordsResponse getRecords(String token,
			PdsRecordKey key, long startTime, long endTime, long interval, int caching) throws PdsDataException{
		ProtoMessage.AnyRequest.Builder builder = msgBuilder.BuildIntervalRecordsRequest(token, key, startTime, endTime, interval, caching);
		connector.sendAsync(builder.build());
		// Blocks for at most PdsClientHandler.timeout_ milliseconds. That static field is read at
		// call time, so setTimeout changes the wait for later calls from every instance; with the
		// default of 10000 a silent server makes this return null after about ten seconds. Pairing
		// works only if each pending request has a distinct nonzero id, because id 0 is the shared
		// push queue that getResponseMessage never removes.
		ProtoMessage.AnyResponse response = PdsClientHandler.getResponseMessage(builder.getMsgId(),PdsClientHandler.timeout_);
		// A null reply means the wait ran out; an interrupted wait surfaces separately, as a
		// PdsDataException thrown from getResponseMessage.
		if(null==response){
			throw new PdsDataException("time out");
		}
		// The literal code 175126 is tested before the named codes. Every method in this class
		// repeats this chain of tests, so a code that should raise an exception everywhere has to
		// be tested in each method.
		if(response.getRet()== 175126){
			throw new PdsAuthException("server license is invalid!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_AUTHORITY){
			throw new PdsAuthException("no authorization with this token!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_PDS_MANAGE_PERMISSION){
			throw new PdsAuthException("no pds manage permission with this object!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_GET_CACEH_PERMISSION_EXCEPTION){
			throw new PdsAuthException("get permission from cache failed!");
		}
		
		// Any ret not matched above is treated as success and its payload is returned.
		return response.getGetIntervalRecords();
	}

	/**
	 * Tests EC_PDS_RECORD_NO_RECORD as a data error, so a key without a record at that time throws
	 * instead of returning a value.
	 */
	public PdsRecordValue getRecord(String token, PdsRecordKey key,
			long timestamp) {
		ProtoMessage.AnyRequest.Builder builder = msgBuilder.BuildRecordRequest(token, key, timestamp);
		connector.sendAsync(builder.build());
		ProtoMessage.AnyResponse response = PdsClientHandler.getResponseMessage(builder.getMsgId(),PdsClientHandler.timeout_);
		if(null==response){
			throw new PdsDataException("time out");
		}
		if(response.getRet()== 175126){
			throw new PdsAuthException("server license is invalid!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_RECORD_NO_RECORD){
			throw new PdsDataException("key has no record!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_AUTHORITY){
			throw new PdsAuthException("no authorization with this token!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_PDS_MANAGE_PERMISSION){
			throw new PdsAuthException("no pds manage permission with this object!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_GET_CACEH_PERMISSION_EXCEPTION){
			throw new PdsAuthException("get permission from cache failed!");
		}
		
		// The value bytes are copied out of the protobuf ByteString with toByteArray, so the
		// returned PdsRecordValue holds its own array.
		ProtoMessage.TPdsRecordValue value = response.getGetRecord().getRecord();
		return new PdsRecordValue(value.getTimestamp(),
				value.getQuality(), value.getValue().toByteArray(), value.getType());
	}

	/**
	 * Returns one map entry per record in the reply, not per requested key. Keys the reply leaves
	 * out are simply absent, and a reply with no records gives an empty map.
	 */
	public Map<PdsRecordKey, PdsRecordValue> getRecords(String token,
			PdsRecordKey[] keys, long timestamp) {
		ProtoMessage.AnyRequest.Builder builder = msgBuilder.BuildRecordsRequest(token, keys, timestamp);
		connector.sendAsync(builder.build());
		ProtoMessage.AnyResponse response = PdsClientHandler.getResponseMessage(builder.getMsgId(),PdsClientHandler.timeout_);
		if(null==response){
			throw new PdsDataException("time out");
		}
		if(response.getRet()== 175126){
			throw new PdsAuthException("server license is invalid!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_AUTHORITY){
			throw new PdsAuthException("no authorization with this token!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_PDS_MANAGE_PERMISSION){
			throw new PdsAuthException("no pds manage permission with this object!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_GET_CACEH_PERMISSION_EXCEPTION){
			throw new PdsAuthException("get permission from cache failed!");
		}

		Map<PdsRecordKey, PdsRecordValue> mapRec = new HashMap<PdsRecordKey, PdsRecordValue>();
		for (ProtoMessage.TPdsRecordMap recordMap : response.getGetRecords().getRecMapList()) {
			PdsRecordKey key = new PdsRecordKey(
					recordMap.getKey().getInstId(), recordMap.getKey()
					.getPropId());
			PdsRecordValue record = new PdsRecordValue(recordMap
					.getRecord().getTimestamp(), recordMap.getRecord()
					.getQuality(), recordMap.getRecord().getValue()
					.toByteArray(), recordMap.getRecord().getType());
			// A reply entry whose key equals an earlier one replaces it in the HashMap, so for
			// duplicates the last value wins.
			mapRec.put(key, record);
		}
		return mapRec;
	}
	
	/**
	 * The list keeps the order of the records in the reply. Nothing here lines them up with the
	 * requested timestamps, so its length need not equal timestamps.length.
	 */
	public List<PdsRecordValue> getRecords(String token, PdsRecordKey key,
			long[] timestamps) {
		ProtoMessage.AnyRequest.Builder builder = msgBuilder.BuilderBatchRecordRequest(token, key, timestamps);
		connector.sendAsync(builder.build());
		ProtoMessage.AnyResponse response = PdsClientHandler.getResponseMessage(builder.getMsgId(),PdsClientHandler.timeout_);
		if(null==response){
			throw new PdsDataException("time out");
		}
		if(response.getRet()== 175126){
			throw new PdsAuthException("server license is invalid!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_AUTHORITY){
			throw new PdsAuthException("no authorization with this token!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_PDS_MANAGE_PERMISSION){
			throw new PdsAuthException("no pds manage permission with this object!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_GET_CACEH_PERMISSION_EXCEPTION){
			throw new PdsAuthException("get permission from cache failed!");
		}
		
		List<PdsRecordValue> recList = new ArrayList<PdsRecordValue>();
		for (ProtoMessage.TPdsRecordValue  recordValue: response.getGetBatchRecords().getRecordsList()) {
			PdsRecordValue value = new PdsRecordValue(recordValue.getTimestamp(),
					recordValue.getQuality(), recordValue.getValue().toByteArray(), recordValue.getType());
			recList.add(value);
		}
		return recList;
	}
	
	/**
	 * Same flow as the timestamp batch query, but with a different request builder and payload
	 * field, getGetRawRecords.
	 */
	public List<PdsRecordValue> getRawRecords(String token, PdsRecordKey key,
			long[] timestamps) {
		ProtoMessage.AnyRequest.Builder builder = msgBuilder.BuilderRawRecordsRequest(token, key, timestamps);
		connector.sendAsync(builder.build());
		ProtoMessage.AnyResponse response = PdsClientHandler.getResponseMessage(builder.getMsgId(),PdsClientHandler.timeout_);
		if(null==response){
			throw new PdsDataException("time out");
		}
		if(response.getRet()== 175126){
			throw new PdsAuthException("server license is invalid!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_AUTHORITY){
			throw new PdsAuthException("no authorization with this token!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_PDS_MANAGE_PERMISSION){
			throw new PdsAuthException("no pds manage permission with this object!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_GET_CACEH_PERMISSION_EXCEPTION){
			throw new PdsAuthException("get permission from cache failed!");
		}
		
		List<PdsRecordValue> recList = new ArrayList<PdsRecordValue>();
		for (ProtoMessage.TPdsRecordValue  recordValue: response.getGetRawRecords().getRecordsList()) {
			PdsRecordValue value = new PdsRecordValue(recordValue.getTimestamp(),
					recordValue.getQuality(), recordValue.getValue().toByteArray(), recordValue.getType());
			recList.add(value);
		}
		return recList;
	}
	
	/**
	 * Map form of the raw query: keys are rebuilt from the reply's getGetKeysRawRecords entries in
	 * the same way as in the record and snapshot maps.
	 */
	public Map<PdsRecordKey, PdsRecordValue> getRawRecords(String token,
			PdsRecordKey[] keys, long timestamp) {
		ProtoMessage.AnyRequest.Builder builder = msgBuilder.BuildKeysRawRecordsRequest(token, keys, timestamp);
		connector.sendAsync(builder.build());
		ProtoMessage.AnyResponse response = PdsClientHandler.getResponseMessage(builder.getMsgId(),PdsClientHandler.timeout_);
		if(null==response){
			throw new PdsDataException("time out");
		}
		if(response.getRet()== 175126){
			throw new PdsAuthException("server license is invalid!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_AUTHORITY){
			throw new PdsAuthException("no authorization with this token!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_PDS_MANAGE_PERMISSION){
			throw new PdsAuthException("no pds manage permission with this object!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_GET_CACEH_PERMISSION_EXCEPTION){
			throw new PdsAuthException("get permission from cache failed!");
		}
		
		Map<PdsRecordKey, PdsRecordValue> mapRec = new HashMap<PdsRecordKey, PdsRecordValue>();
		for (ProtoMessage.TPdsRecordMap recordMap : response.getGetKeysRawRecords().getRecMapList()) {
			PdsRecordKey key = new PdsRecordKey(
					recordMap.getKey().getInstId(), recordMap.getKey()
					.getPropId());
			PdsRecordValue record = new PdsRecordValue(recordMap
					.getRecord().getTimestamp(), recordMap.getRecord()
					.getQuality(), recordMap.getRecord().getValue()
					.toByteArray(), recordMap.getRecord().getType());
			mapRec.put(key, record);
		}
		return mapRec;
	}

	/**
	 * Reads one snapshot; here EC_PDS_RECORD_NO_RECORD is tested after the permission codes and
	 * reported as a missing snapshot.
	 */
	public PdsRecordValue getSnapshot(String token, PdsRecordKey key) {
		ProtoMessage.AnyRequest.Builder builder = msgBuilder.BuildSnapshotRequest(token, key);
		connector.sendAsync(builder.build());
		ProtoMessage.AnyResponse response = PdsClientHandler.getResponseMessage(builder.getMsgId(),PdsClientHandler.timeout_);
		if(null==response){
			throw new PdsDataException("time out");
		}
		if(response.getRet()== 175126){
			throw new PdsAuthException("server license is invalid!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_AUTHORITY){
			throw new PdsAuthException("no authorization with this token!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_PDS_MANAGE_PERMISSION){
			throw new PdsAuthException("no pds manage permission with this object!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_RECORD_NO_RECORD){
			throw new PdsDataException("key has no snapshot!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_GET_CACEH_PERMISSION_EXCEPTION){
			throw new PdsAuthException("get permission from cache failed!");
		}
		
		ProtoMessage.TPdsRecordValue value = response.getGetSnapshot().getRecord();
		return new PdsRecordValue(value.getTimestamp(), value.getQuality(),
				value.getValue().toByteArray(), value.getType());
	}

	/**
	 * Resolves an instance name and a property name to a numeric key pair.
	 * EC_PDS_QUERY_POSTGRESQL_ERROR is tested only in the two name lookups, where it becomes a
	 * PdsDataException.
	 */
	public PdsRecordKey getIdByName(String token, String instName,
			String propName) {
		ProtoMessage.AnyRequest.Builder builder = msgBuilder.BuildGetIdByNameRequest(token, instName, propName);
		connector.sendAsync(builder.build());
		ProtoMessage.AnyResponse response = PdsClientHandler.getResponseMessage(builder.getMsgId(),PdsClientHandler.timeout_);
		if(null==response){
			throw new PdsDataException("time out");
		}
		if(response.getRet()== 175126){
			throw new PdsAuthException("server license is invalid!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_AUTHORITY){
			throw new PdsAuthException("no authorization with this token!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_PDS_MANAGE_PERMISSION){
			throw new PdsAuthException("no pds manage permission with this object!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_QUERY_POSTGRESQL_ERROR){
			throw new PdsDataException("query rdb error!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_GET_CACEH_PERMISSION_EXCEPTION){
			throw new PdsAuthException("get permission from cache failed!");
		}
		
		// Both ids come from the same getGetIdByName body; if the reply carries no such body,
		// protobuf defaults give a key of 0 and 0 rather than an error.
		long instId = response.getGetIdByName().getInstId();
		long propId = response.getGetIdByName().getPropId();

		return new PdsRecordKey(instId, propId);
	}

	/**
	 * Builds a map from name pair to key for every entry in the reply; names the reply does not
	 * contain are missing from the map.
	 */
	public Map<PdsPropertyName, PdsRecordKey> getIdByNames(String token,
			PdsPropertyName[] names) {
		ProtoMessage.AnyRequest.Builder builder = msgBuilder.BuildGetIdByNamesRequest(token, names);
		connector.sendAsync(builder.build());
		ProtoMessage.AnyResponse response = PdsClientHandler.getResponseMessage(builder.getMsgId(),PdsClientHandler.timeout_);
		if(null==response){
			throw new PdsDataException("time out");
		}
		if(response.getRet()== 175126){
			throw new PdsAuthException("server license is invalid!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_AUTHORITY){
			throw new PdsAuthException("no authorization with this token!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_PDS_MANAGE_PERMISSION){
			throw new PdsAuthException("no pds manage permission with this object!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_QUERY_POSTGRESQL_ERROR){
			throw new PdsDataException("query rdb error!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_GET_CACEH_PERMISSION_EXCEPTION){
			throw new PdsAuthException("get permission from cache failed!");
		}
		
		Map<PdsPropertyName, PdsRecordKey> mapRec = new HashMap<PdsPropertyName, PdsRecordKey>();
		for (ProtoMessage.TPdsIdMap idMap : response.getGetIdByNames().getIdMapList()) {
			PdsRecordKey key = new PdsRecordKey(idMap.getKey().getInstId(),
					idMap.getKey().getPropId());
			PdsPropertyName name = new PdsPropertyName(idMap.getName()
					.getInstName(), idMap.getName().getPropName());
			// The map key is a PdsPropertyName rebuilt from the reply, so a lookup with the
			// caller's own name object relies on PdsPropertyName equality.
			mapRec.put(name, key);
		}
		return mapRec;
	}

	/**
	 * Snapshot counterpart of the key-array record query, with no EC_PDS_RECORD_NO_RECORD test, so
	 * that code yields whatever map the body holds instead of an exception.
	 */
	public Map<PdsRecordKey, PdsRecordValue> getSnapshots(String token,
			PdsRecordKey[] keys) {
		ProtoMessage.AnyRequest.Builder builder = msgBuilder.BuildSnapshotsRequest(token, keys);
		connector.sendAsync(builder.build());
		ProtoMessage.AnyResponse response = PdsClientHandler.getResponseMessage(builder.getMsgId(),PdsClientHandler.timeout_);
		if(null==response){
			throw new PdsDataException("time out");
		}
		if(response.getRet()== 175126){
			throw new PdsAuthException("server license is invalid!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_AUTHORITY){
			throw new PdsAuthException("no authorization with this token!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_PDS_MANAGE_PERMISSION){
			throw new PdsAuthException("no pds manage permission with this object!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_GET_CACEH_PERMISSION_EXCEPTION){
			throw new PdsAuthException("get permission from cache failed!");
		}
		
		Map<PdsRecordKey, PdsRecordValue> mapRec = new HashMap<PdsRecordKey, PdsRecordValue>();
		for (ProtoMessage.TPdsRecordMap recordMap : response.getGetSnapshots().getRecMapList()) {
			PdsRecordKey key = new PdsRecordKey(
					recordMap.getKey().getInstId(), recordMap.getKey()
					.getPropId());
			PdsRecordValue record = new PdsRecordValue(recordMap
					.getRecord().getTimestamp(), recordMap.getRecord()
					.getQuality(), recordMap.getRecord().getValue()
					.toByteArray(), recordMap.getRecord().getType());
			mapRec.put(key, record);
		}
		return mapRec;
	}

	/**
	 * Write methods return the server's ret code instead of a payload.
	 */
	public int writeRecord(String token, PdsRecordKey key, PdsRecordValue value) {
		ProtoMessage.AnyRequest.Builder builder = msgBuilder.BuildWriteRecordRequest(token, key, value);
		connector.sendAsync(builder.build());
		ProtoMessage.AnyResponse response = PdsClientHandler.getResponseMessage(builder.getMsgId(),PdsClientHandler.timeout_);
		if(null==response){
			throw new PdsDataException("time out");
		}
		if(response.getRet()== 175126){
			throw new PdsAuthException("server license is invalid!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_AUTHORITY){
			throw new PdsAuthException("no authorization with this token!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_PDS_MANAGE_PERMISSION){
			throw new PdsAuthException("no pds manage permission with this object!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_GET_CACEH_PERMISSION_EXCEPTION){
			throw new PdsAuthException("get permission from cache failed!");
		}
		
		// Every code other than the timeout and the tested ones, including success, is returned
		// here, so the caller must check it to tell success from other failures.
		return response.getRet();
	}

	/**
	 * Writes several values under one key in a single request; the result is one ret for the whole
	 * batch, not one per value.
	 */
	public int writeRecords(String token, PdsRecordKey key, PdsRecordValue[] values) {
		ProtoMessage.AnyRequest.Builder builder = msgBuilder.BuildWriteRecordsRequest(token, key, values);
		connector.sendAsync(builder.build());
		ProtoMessage.AnyResponse response = PdsClientHandler.getResponseMessage(builder.getMsgId(),PdsClientHandler.timeout_);
		if(null==response){
			throw new PdsDataException("time out");
		}
		if(response.getRet()== 175126){
			throw new PdsAuthException("server license is invalid!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_AUTHORITY){
			throw new PdsAuthException("no authorization with this token!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_PDS_MANAGE_PERMISSION){
			throw new PdsAuthException("no pds manage permission with this object!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_GET_CACEH_PERMISSION_EXCEPTION){
			throw new PdsAuthException("get permission from cache failed!");
		}
		
		return response.getRet();
	}
	
	/**
	 * Sends keys and values as two arrays in one multi-key write; how they are paired is left to
	 * the builder, and a single ret covers the whole batch.
	 */
	public int writeRecords(String token, PdsRecordKey[] keys, PdsRecordValue[] values) {
		ProtoMessage.AnyRequest.Builder builder = msgBuilder.BuildWriteKeysRecordsRequest(token, keys, values);
		connector.sendAsync(builder.build());
		ProtoMessage.AnyResponse response = PdsClientHandler.getResponseMessage(builder.getMsgId(),PdsClientHandler.timeout_);
		if(null==response){
			throw new PdsDataException("time out");
		}
		if(response.getRet()== 175126){
			throw new PdsAuthException("server license is invalid!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_AUTHORITY){
			throw new PdsAuthException("no authorization with this token!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_NO_PDS_MANAGE_PERMISSION){
			throw new PdsAuthException("no pds manage permission with this object!");
		}
		if(response.getRet()==PDSErrorCode.EC_PDS_GET_CACEH_PERMISSION_EXCEPTION){
			throw new PdsAuthException("get permission from cache failed!");
		}
		
		return response.getRet();
	}

}
