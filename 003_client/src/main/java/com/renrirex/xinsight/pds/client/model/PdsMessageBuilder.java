/*
 * Turns client-side keys, names, timestamps and values into protobuf AnyRequest builders, with one
 * method per request kind. Each method fills a typed sub-request, then wraps it with a message
 * type, a message id and a token. Every PdsRecordKey's inst and prop ids are copied as plain longs
 * into a fresh TPdsRecordKey, so a request holds no reference to the caller's key objects. Message
 * ids come from one static counter shared by all instances and are taken when the build method
 * runs, not when the request is sent. Builders are returned rather than built messages, so the
 * caller can still change fields before calling build().
 */
package com.renrirex.xinsight.pds.client.model;

import com.renrirex.xinsight.pds.common.message.MessageType;
import com.renrirex.xinsight.pds.common.message.ProtoMessage;
import com.google.protobuf.ByteString;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 构造请求消息的Builder
 */
public class PdsMessageBuilder {
	/**
	 * 区间查询未指定caching（caching<=0）时使用的最大记录数
	 */
	private static long MAX_ITER_COUNT = 10000;

	/**
	 * Returns the static fallback max count that BuildIntervalRecordsRequest puts into requests
	 * whose caching is zero or negative; it is 10000 unless setMaxIterCount has changed it.
	 */
	public static long getMaxIterCount() {
		return MAX_ITER_COUNT;
	}

	/**
	 * Changes the fallback for every instance at once. The value is read each time an interval
	 * request is built, so only requests built afterwards see it. No range check is made, so a
	 * zero or negative value would be sent as the max count unchanged.
	 */
	public static void setMaxIterCount(long maxIterCount) {
		MAX_ITER_COUNT = maxIterCount;
	}

	/**
	 * Shared source of message ids, starting at 1. getAndIncrement returns the current value and
	 * then adds one, so the first request built gets id 1 and the next gets id 2. Each build
	 * method takes exactly one id, whichever instance it is called on. After Integer.MAX_VALUE the
	 * counter wraps to Integer.MIN_VALUE.
	 */
	private static final AtomicInteger count = new AtomicInteger(1);

	/**
	 * Builds a GET_INTERVAL_RECORDS request for one key from startTime to endTime at the given
	 * interval. The times and interval are passed through without any check on their order or
	 * sign.
	 */
	public ProtoMessage.AnyRequest.Builder BuildIntervalRecordsRequest(String token, PdsRecordKey key, long startTime, long endTime, long interval, int caching) {
		ProtoMessage.PdsGetIntervalRecordsRequest.Builder builder = ProtoMessage.PdsGetIntervalRecordsRequest.newBuilder();
		ProtoMessage.TPdsRecordKey.Builder keyBuilder = ProtoMessage.TPdsRecordKey.newBuilder();
		keyBuilder.setInstId(key.getInstId());
		keyBuilder.setPropId(key.getPropId());
		builder.setKey(keyBuilder.build());
		builder.setStartTime(startTime);
		builder.setEndTime(endTime);
		builder.setInterval(interval);
		// A caching of zero or less falls back to MAX_ITER_COUNT. With the default setting,
		// caching 0 or -1 gives a max count of 10000, while caching 500 gives 500.
		if (caching <= 0) {
			builder.setMaxCount(MAX_ITER_COUNT);
		} else {
			builder.setMaxCount(caching);
		}

		ProtoMessage.AnyRequest.Builder anyReqBuilder = ProtoMessage.AnyRequest.newBuilder();
		anyReqBuilder.setMsgType(MessageType.GET_INTERVAL_RECORDS);
		// The id is taken only after the payload is filled, so a failure earlier in the method,
		// such as a null key, uses up no id.
		anyReqBuilder.setMsgId(count.getAndIncrement());
		anyReqBuilder.setToken(token);
		anyReqBuilder.setGetIntervalRecords(builder.build());
		return anyReqBuilder;
	}

	/**
	 * Builds a GET_BATCH_RECORDS request for one key at several timestamps, which keep the array's
	 * order and any duplicates. An empty array yields a request with no timestamps, and a null
	 * array throws NullPointerException in the loop.
	 */
	public ProtoMessage.AnyRequest.Builder BuilderBatchRecordRequest(String token, PdsRecordKey key, long[] timestamp) {
		ProtoMessage.PdsGetBatchRecordsRequest.Builder builder = ProtoMessage.PdsGetBatchRecordsRequest.newBuilder();
		for (long t : timestamp)
			builder.addTimestamps(t);
		ProtoMessage.TPdsRecordKey.Builder keyBuilder = ProtoMessage.TPdsRecordKey.newBuilder();
		keyBuilder.setInstId(key.getInstId());
		keyBuilder.setPropId(key.getPropId());
		builder.setKey(keyBuilder.build());
		ProtoMessage.AnyRequest.Builder anyReqBuilder = ProtoMessage.AnyRequest.newBuilder();
		anyReqBuilder.setMsgType(MessageType.GET_BATCH_RECORDS);
		anyReqBuilder.setMsgId(count.getAndIncrement());
		anyReqBuilder.setToken(token);
		anyReqBuilder.setGetBatchRecords(builder.build());
		return anyReqBuilder;
	}

	/**
	 * Builds a GET_RECORD request for a single key at a single timestamp.
	 */
	public ProtoMessage.AnyRequest.Builder BuildRecordRequest(String token, PdsRecordKey key, long timestamp) {
		ProtoMessage.TPdsRecordKey.Builder keyBuilder = ProtoMessage.TPdsRecordKey.newBuilder();
		keyBuilder.setInstId(key.getInstId());
		keyBuilder.setPropId(key.getPropId());
		ProtoMessage.PdsGetRecordRequest.Builder builder = ProtoMessage.PdsGetRecordRequest.newBuilder();
		builder.setKey(keyBuilder.build());
		builder.setTimestamp(timestamp);
		ProtoMessage.AnyRequest.Builder anyReqBuilder = ProtoMessage.AnyRequest.newBuilder();
		anyReqBuilder.setMsgType(MessageType.GET_RECORD);
		anyReqBuilder.setMsgId(count.getAndIncrement());
		anyReqBuilder.setToken(token);
		anyReqBuilder.setGetRecord(builder.build());
		return anyReqBuilder;
	}

	/**
	 * Builds a GET_RECORDS request that applies one timestamp to many keys, which are added in
	 * array order. A null element throws NullPointerException when its ids are read, and an empty
	 * array yields a request with no keys.
	 */
	public ProtoMessage.AnyRequest.Builder BuildRecordsRequest(String token, PdsRecordKey[] key, long timestamp) {
		ProtoMessage.PdsGetRecordsRequest.Builder builder = ProtoMessage.PdsGetRecordsRequest.newBuilder();
		for (PdsRecordKey k : key) {
			ProtoMessage.TPdsRecordKey.Builder keyBuilder = ProtoMessage.TPdsRecordKey.newBuilder();
			keyBuilder.setInstId(k.getInstId());
			keyBuilder.setPropId(k.getPropId());
			// addKeys is given the key builder itself, and protobuf builds the message from it at
			// this call. A fresh builder is made for each key, so no state carries over from one
			// key to the next.
			builder.addKeys(keyBuilder);
		}
		builder.setTimestamp(timestamp);
		ProtoMessage.AnyRequest.Builder anyReqBuilder = ProtoMessage.AnyRequest.newBuilder();
		anyReqBuilder.setMsgType(MessageType.GET_RECORDS);
		anyReqBuilder.setToken(token);
		anyReqBuilder.setMsgId(count.getAndIncrement());
		anyReqBuilder.setGetRecords(builder.build());
		return anyReqBuilder;
	}

	/**
	 * Builds a GET_RAW_RECORDS request with the same layout as the batch request: one key plus
	 * timestamps in array order.
	 */
	public ProtoMessage.AnyRequest.Builder BuilderRawRecordsRequest(String token, PdsRecordKey key, long[] timestamp) {
		ProtoMessage.PdsGetRawRecordsRequest.Builder builder = ProtoMessage.PdsGetRawRecordsRequest.newBuilder();
		for (long t : timestamp)
			builder.addTimestamps(t);
		ProtoMessage.TPdsRecordKey.Builder keyBuilder = ProtoMessage.TPdsRecordKey.newBuilder();
		keyBuilder.setInstId(key.getInstId());
		keyBuilder.setPropId(key.getPropId());
		builder.setKey(keyBuilder.build());
		ProtoMessage.AnyRequest.Builder anyReqBuilder = ProtoMessage.AnyRequest.newBuilder();
		anyReqBuilder.setMsgType(MessageType.GET_RAW_RECORDS);
		anyReqBuilder.setMsgId(count.getAndIncrement());
		anyReqBuilder.setToken(token);
		anyReqBuilder.setGetRawRecords(builder.build());
		return anyReqBuilder;
	}

	/**
	 * Builds a GET_KEYS_RAW_RECORDS request with the same layout as BuildRecordsRequest: many keys
	 * sharing one timestamp.
	 */
	public ProtoMessage.AnyRequest.Builder BuildKeysRawRecordsRequest(String token, PdsRecordKey[] key, long timestamp) {
		ProtoMessage.PdsGetKeysRawRecordsRequest.Builder builder = ProtoMessage.PdsGetKeysRawRecordsRequest.newBuilder();
		for (PdsRecordKey k : key) {
			ProtoMessage.TPdsRecordKey.Builder keyBuilder = ProtoMessage.TPdsRecordKey.newBuilder();
			keyBuilder.setInstId(k.getInstId());
			keyBuilder.setPropId(k.getPropId());
			builder.addKeys(keyBuilder);
		}
		builder.setTimestamp(timestamp);
		ProtoMessage.AnyRequest.Builder anyReqBuilder = ProtoMessage.AnyRequest.newBuilder();
		anyReqBuilder.setMsgType(MessageType.GET_KEYS_RAW_RECORDS);
		anyReqBuilder.setToken(token);
		anyReqBuilder.setMsgId(count.getAndIncrement());
		anyReqBuilder.setGetKeysRawRecords(builder.build());
		return anyReqBuilder;
	}

	/**
	 * Builds a GET_SNAPSHOT request carrying only the key, with no timestamp.
	 */
	public ProtoMessage.AnyRequest.Builder BuildSnapshotRequest(String token, PdsRecordKey key) {
		ProtoMessage.TPdsRecordKey.Builder keyBuilder = ProtoMessage.TPdsRecordKey.newBuilder();
		keyBuilder.setInstId(key.getInstId());
		keyBuilder.setPropId(key.getPropId());
		ProtoMessage.PdsGetSnapshotRequest.Builder builder = ProtoMessage.PdsGetSnapshotRequest.newBuilder();
		builder.setKey(keyBuilder.build());
		ProtoMessage.AnyRequest.Builder anyReqBuilder = ProtoMessage.AnyRequest.newBuilder();
		anyReqBuilder.setMsgType(MessageType.GET_SNAPSHOT);
		anyReqBuilder.setMsgId(count.getAndIncrement());
		anyReqBuilder.setToken(token);
		anyReqBuilder.setGetSnapshot(builder.build());
		return anyReqBuilder;
	}

	/**
	 * Builds a GET_SNAPSHOTS request from the keys in array order. An empty array yields a request
	 * with no keys.
	 */
	public ProtoMessage.AnyRequest.Builder BuildSnapshotsRequest(String token, PdsRecordKey[] key) {
		ProtoMessage.PdsGetSnapshotsRequest.Builder builder = ProtoMessage.PdsGetSnapshotsRequest.newBuilder();
		for (PdsRecordKey k : key) {
			ProtoMessage.TPdsRecordKey.Builder keyBuilder = ProtoMessage.TPdsRecordKey.newBuilder();
			keyBuilder.setInstId(k.getInstId());
			keyBuilder.setPropId(k.getPropId());
			builder.addKeys(keyBuilder);
		}
		ProtoMessage.AnyRequest.Builder anyReqBuilder = ProtoMessage.AnyRequest.newBuilder();
		anyReqBuilder.setMsgType(MessageType.GET_SNAPSHOTS);
		anyReqBuilder.setMsgId(count.getAndIncrement());
		anyReqBuilder.setToken(token);
		anyReqBuilder.setGetSnapshots(builder.build());
		return anyReqBuilder;
	}

	/**
	 * Builds a REGISTER_CLIENT request. The token is always set to an empty string rather than
	 * taken from the caller. A null clientId throws NullPointerException at isEmpty.
	 */
	public ProtoMessage.AnyRequest.Builder BuildRegisterClientRequest(String clientId) {
		ProtoMessage.PdsRegisterClientRequest.Builder builder = ProtoMessage.PdsRegisterClientRequest.newBuilder();
		// An empty clientId leaves the field unset, so it reads back as the proto default.
		if (!clientId.isEmpty()) {
			builder.setClientId(clientId);
		}
		ProtoMessage.AnyRequest.Builder anyReqBuilder = ProtoMessage.AnyRequest.newBuilder();
		anyReqBuilder.setMsgType(MessageType.REGISTER_CLIENT);
		anyReqBuilder.setMsgId(count.getAndIncrement());
		anyReqBuilder.setToken("");
		anyReqBuilder.setRegisterClient(builder.build());
		return anyReqBuilder;
	}

	/**
	 * Builds a GET_ID_BY_NAME request. A null propName is replaced with "" because generated
	 * protobuf setters reject null. instName has no such guard, so it must not be null.
	 */
	public ProtoMessage.AnyRequest.Builder BuildGetIdByNameRequest(String token, String instName, String propName) {
		ProtoMessage.PdsGetIdByNameRequest.Builder builder = ProtoMessage.PdsGetIdByNameRequest.newBuilder();
		builder.setInstName(instName);
		builder.setPropName(propName == null ? "" : propName);
		ProtoMessage.AnyRequest.Builder anyReqBuilder = ProtoMessage.AnyRequest.newBuilder();
		anyReqBuilder.setMsgType(MessageType.GET_ID_BY_NAME);
		anyReqBuilder.setMsgId(count.getAndIncrement());
		anyReqBuilder.setToken(token);
		anyReqBuilder.setGetIdByName(builder.build());
		return anyReqBuilder;
	}

	public ProtoMessage.AnyRequest.Builder BuildGetIdByNamesRequest(String token, PdsPropertyName[] names) {
		ProtoMessage.PdsGetIdByNamesRequest.Builder builder = ProtoMessage.PdsGetIdByNamesRequest.newBuilder();
		// Each name gets the same null-to-empty mapping for its prop name. PdsPropertyName("a",
		// null) and PdsPropertyName("a") therefore both go out with an empty prop name.
		for (PdsPropertyName n : names) {
			ProtoMessage.TPdsPropertyName.Builder nameBuilder = ProtoMessage.TPdsPropertyName.newBuilder();
			nameBuilder.setInstName(n.getInstName());
			nameBuilder.setPropName(n.getPropName() == null ? "" : n.getPropName());
			builder.addNames(nameBuilder);
		}
		ProtoMessage.AnyRequest.Builder anyReqBuilder = ProtoMessage.AnyRequest.newBuilder();
		anyReqBuilder.setMsgType(MessageType.GET_ID_BY_NAMES);
		anyReqBuilder.setMsgId(count.getAndIncrement());
		anyReqBuilder.setToken(token);
		anyReqBuilder.setGetIdByNames(builder.build());
		return anyReqBuilder;
	}

	/**
	 * Builds a SUBSCRIBE request for a single key.
	 */
	public ProtoMessage.AnyRequest.Builder BuildSubscribeRequest(String token, PdsRecordKey key) {
		ProtoMessage.TPdsRecordKey.Builder keyBuilder = ProtoMessage.TPdsRecordKey.newBuilder();
		keyBuilder.setInstId(key.getInstId());
		keyBuilder.setPropId(key.getPropId());
		ProtoMessage.PdsSubscribeRequest.Builder builder = ProtoMessage.PdsSubscribeRequest.newBuilder();
		builder.setKey(keyBuilder.build());
		ProtoMessage.AnyRequest.Builder anyReqBuilder = ProtoMessage.AnyRequest.newBuilder();
		anyReqBuilder.setMsgType(MessageType.SUBSCRIBE);
		anyReqBuilder.setMsgId(count.getAndIncrement());
		anyReqBuilder.setToken(token);
		anyReqBuilder.setSubscribe(builder.build());
		return anyReqBuilder;
	}

	/**
	 * Builds a SUBSCRIBES request carrying the keys in array order.
	 */
	public ProtoMessage.AnyRequest.Builder BuildSubscribesRequest(String token, PdsRecordKey[] key) {
		ProtoMessage.PdsSubscribesRequest.Builder builder = ProtoMessage.PdsSubscribesRequest.newBuilder();
		for (PdsRecordKey k : key) {
			ProtoMessage.TPdsRecordKey.Builder keyBuilder = ProtoMessage.TPdsRecordKey.newBuilder();
			keyBuilder.setInstId(k.getInstId());
			keyBuilder.setPropId(k.getPropId());
			builder.addKeys(keyBuilder);
		}
		ProtoMessage.AnyRequest.Builder anyReqBuilder = ProtoMessage.AnyRequest.newBuilder();
		anyReqBuilder.setMsgType(MessageType.SUBSCRIBES);
		anyReqBuilder.setMsgId(count.getAndIncrement());
		anyReqBuilder.setToken(token);
		anyReqBuilder.setSubscribes(builder.build());
		return anyReqBuilder;
	}

	/**
	 * Builds an UNSUBSCRIBE request for a single key. The overload taking an array sends
	 * UNSUBSCRIBES instead, so the argument type alone decides the message type.
	 */
	public ProtoMessage.AnyRequest.Builder BuildUnsubscribeRequest(String token, PdsRecordKey key) {
		ProtoMessage.TPdsRecordKey.Builder keyBuilder = ProtoMessage.TPdsRecordKey.newBuilder();
		keyBuilder.setInstId(key.getInstId());
		keyBuilder.setPropId(key.getPropId());
		ProtoMessage.PdsUnsubscribeRequest.Builder builder = ProtoMessage.PdsUnsubscribeRequest.newBuilder();
		builder.setKey(keyBuilder.build());
		ProtoMessage.AnyRequest.Builder anyReqBuilder = ProtoMessage.AnyRequest.newBuilder();
		anyReqBuilder.setMsgType(MessageType.UNSUBSCRIBE);
		anyReqBuilder.setMsgId(count.getAndIncrement());
		anyReqBuilder.setToken(token);
		anyReqBuilder.setUnsubscribe(builder.build());
		return anyReqBuilder;
	}

	/**
	 * Builds an UNSUBSCRIBES request carrying the keys in array order. An empty array yields a
	 * request with no keys.
	 */
	public ProtoMessage.AnyRequest.Builder BuildUnsubscribeRequest(String token, PdsRecordKey[] key) {
		ProtoMessage.PdsUnsubscribesRequest.Builder builder = ProtoMessage.PdsUnsubscribesRequest.newBuilder();
		for (PdsRecordKey k : key) {
			ProtoMessage.TPdsRecordKey.Builder keyBuilder = ProtoMessage.TPdsRecordKey.newBuilder();
			keyBuilder.setInstId(k.getInstId());
			keyBuilder.setPropId(k.getPropId());
			builder.addKeys(keyBuilder);
		}
		ProtoMessage.AnyRequest.Builder anyReqBuilder = ProtoMessage.AnyRequest.newBuilder();
		anyReqBuilder.setMsgType(MessageType.UNSUBSCRIBES);
		anyReqBuilder.setMsgId(count.getAndIncrement());
		anyReqBuilder.setToken(token);
		anyReqBuilder.setUnsubscribes(builder.build());
		return anyReqBuilder;
	}

	/**
	 * Builds a PING request with no payload, only the type, a fresh id and an empty token. Like
	 * registration, it needs no caller token.
	 */
	public ProtoMessage.AnyRequest.Builder BuilderPingRequest() {
		ProtoMessage.AnyRequest.Builder anyReqBuilder = ProtoMessage.AnyRequest.newBuilder();
		anyReqBuilder.setMsgType(MessageType.PING);
		anyReqBuilder.setMsgId(count.getAndIncrement());
		anyReqBuilder.setToken("");
		return anyReqBuilder;
	}

	/**
	 * Builds a WRITE_RECORD request holding the value's timestamp, quality, bytes and type for one
	 * key.
	 */
	public ProtoMessage.AnyRequest.Builder BuildWriteRecordRequest(String token, PdsRecordKey key, PdsRecordValue value) {
		ProtoMessage.TPdsRecordKey.Builder keyBuilder = ProtoMessage.TPdsRecordKey.newBuilder();
		keyBuilder.setInstId(key.getInstId());
		keyBuilder.setPropId(key.getPropId());
		ProtoMessage.TPdsRecordValue.Builder valueBuilder = ProtoMessage.TPdsRecordValue.newBuilder();
		valueBuilder.setTimestamp(value.getTimestamp());
		valueBuilder.setQuality(value.getQuality());
		// ByteString.copyFrom copies the array, so changing that array after this call does not
		// alter the request.
		valueBuilder.setValue(ByteString.copyFrom(value.getBytesValue()));
		valueBuilder.setType(value.getType());
		ProtoMessage.PdsWriteRecordRequest.Builder builder = ProtoMessage.PdsWriteRecordRequest.newBuilder();
		builder.setKey(keyBuilder.build());
		builder.setRecord(valueBuilder.build());

		// build any request
		ProtoMessage.AnyRequest.Builder anyReqBuilder = ProtoMessage.AnyRequest.newBuilder();
		anyReqBuilder.setMsgType(MessageType.WRITE_RECORD);
		anyReqBuilder.setMsgId(count.getAndIncrement());
		anyReqBuilder.setToken(token);
		anyReqBuilder.setWriteRecord(builder.build());
		return anyReqBuilder;
	}

	/*
	 * BuildWriteRecordsRequest 写单个key序列的多个值
	 */
	public ProtoMessage.AnyRequest.Builder BuildWriteRecordsRequest(String token, PdsRecordKey key, PdsRecordValue values[]) {
		ProtoMessage.TPdsRecordKey.Builder keyBuilder = ProtoMessage.TPdsRecordKey.newBuilder();
		keyBuilder.setInstId(key.getInstId());
		keyBuilder.setPropId(key.getPropId());
		ProtoMessage.PdsWriteRecordsRequest.Builder builder = ProtoMessage.PdsWriteRecordsRequest.newBuilder();
		builder.setKey(keyBuilder.build());
		// Each value becomes its own record under the single key, in array order. An empty array
		// sends the key with no records.
		for (PdsRecordValue value : values) {
			ProtoMessage.TPdsRecordValue.Builder valueBuilder = ProtoMessage.TPdsRecordValue.newBuilder();
			valueBuilder.setTimestamp(value.getTimestamp());
			valueBuilder.setQuality(value.getQuality());
			valueBuilder.setValue(ByteString.copyFrom(value.getBytesValue()));
			valueBuilder.setType(value.getType());
			builder.addRecords(valueBuilder.build());
		}

		// build any request
		ProtoMessage.AnyRequest.Builder anyReqBuilder = ProtoMessage.AnyRequest.newBuilder();
		anyReqBuilder.setMsgType(MessageType.WRITE_RECORDS);
		anyReqBuilder.setMsgId(count.getAndIncrement());
		anyReqBuilder.setToken(token);
		anyReqBuilder.setWriteRecords(builder.build());
		return anyReqBuilder;
	}

	/*
	 * BuildWriteKeysRecordsRequest 写入多个key序列的单个值
	 */
	public ProtoMessage.AnyRequest.Builder BuildWriteKeysRecordsRequest(String token, PdsRecordKey[] keys, PdsRecordValue values[]) {
		ProtoMessage.PdsWriteKeysRecordsRequest.Builder builder = ProtoMessage.PdsWriteKeysRecordsRequest.newBuilder();
		// The loop bound is values.length, and keys are paired with values by index, so the keys
		// and records lists stay the same length and aligned. With three keys and two values, two
		// pairs are sent and the third key is dropped. With fewer keys than values, keys[i] throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < values.length; i++) {
			ProtoMessage.TPdsRecordKey.Builder keyBuilder = ProtoMessage.TPdsRecordKey.newBuilder();
			keyBuilder.setInstId(keys[i].getInstId());
			keyBuilder.setPropId(keys[i].getPropId());
			builder.addKeys(keyBuilder.build());

			ProtoMessage.TPdsRecordValue.Builder valueBuilder = ProtoMessage.TPdsRecordValue.newBuilder();
			valueBuilder.setTimestamp(values[i].getTimestamp());
			valueBuilder.setQuality(values[i].getQuality());
			valueBuilder.setValue(ByteString.copyFrom(values[i].getBytesValue()));
			valueBuilder.setType(values[i].getType());
			builder.addRecords(valueBuilder.build());
		}

		// build any request
		ProtoMessage.AnyRequest.Builder anyReqBuilder = ProtoMessage.AnyRequest.newBuilder();
		anyReqBuilder.setMsgType(MessageType.WRITE_KEYS_RECORDS);
		anyReqBuilder.setMsgId(count.getAndIncrement());
		anyReqBuilder.setToken(token);
		anyReqBuilder.setWriteKeysRecords(builder.build());
		return anyReqBuilder;
	}
}
