/*
 * Keeps the client side of PDS subscriptions. Subscribe sends a request, waits for the reply and,
 * on return code 0, records the PdsPubSub under each key. A daemon thread started by start polls
 * for pushed messages and hands each data change to the subscribers of its key, or passes an
 * exception to all of them when the connection drops. Unsubscribe removes a subscriber locally and
 * contacts the server only for keys that no subscriber still uses; finalize stops the thread.
 */
package com.renrirex.xinsight.pds.client.handler;

import com.renrirex.xinsight.pds.client.PdsPubSub;
import com.renrirex.xinsight.pds.client.exceptions.PdsAuthException;
import com.renrirex.xinsight.pds.client.exceptions.PdsDataException;
import com.renrirex.xinsight.pds.client.exceptions.PdsException;
import com.renrirex.xinsight.pds.client.model.PdsMessageBuilder;
import com.renrirex.xinsight.pds.client.model.PdsRecordKey;
import com.renrirex.xinsight.pds.client.model.PdsRecordValue;
import com.renrirex.xinsight.pds.common.PDSErrorCode;
import com.renrirex.xinsight.pds.common.message.MessageType;
import com.renrirex.xinsight.pds.common.message.ProtoMessage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Subscriptions over one connector. A thread takes the pushed value changes from PdsClientHandler's
 * shared queue (msgId 0) and hands each to the PdsPubSub objects subscribed to its key; the
 * disconnect notice (ret 175130) goes to every subscriber.
 */
public class PdsPubSubHandler {
	private static final Logger LOG = Logger.getLogger(PdsPubSubHandler.class);

	private PdsNettyConnector connector;
	private PdsMessageBuilder msgBuilder = new PdsMessageBuilder();
	/**
	 * Maps each key to its subscribers; the lists are copy-on-write, so dispatch can iterate over
	 * them while other threads add or remove.
	 */
	private Map<PdsRecordKey, List<PdsPubSub>> subscribers = new ConcurrentHashMap<PdsRecordKey, List<PdsPubSub>>();
	/**
	 * Token of the latest Subscribe call, reused by Unsubscribe, which is not given one.
	 */
	private String token;
	/**
	 * Volatile so that the polling loop sees the change made by finalize from another thread.
	 */
	private volatile boolean running = false;
	private Thread thread = null;

	public PdsPubSubHandler(PdsNettyConnector connector) {
		this.connector = connector;
	}

	public void start() {
		running = true;
		thread = new Thread(new Runnable() {
			public void run() {
				while (running) {
					try {
						// Waits at most one second per poll, so the loop rechecks running at least
						// once a second.
						ProtoMessage.AnyResponse msg = PdsClientHandler.getResponseMessage(0L, 1000);
						if (null != msg) {
							dispatch(msg);
						}
					} catch (PdsDataException e) {
						LOG.info("pub/sub thread interrupted");
					} catch (RuntimeException e) {
						LOG.error("subscriber failed", e);
					}
				}
			}
		}, "pds_pubsub");
		// A daemon thread, so a handler that was never finalized does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}

	private void dispatch(ProtoMessage.AnyResponse msg) {
		if (msg.getRet() == PDSErrorCode.EC_PDS_DISCONNECT_EXCEPTION) {
			// A subscriber on several keys appears in several lists; the set makes it receive the
			// disconnect once, in first-seen order.
			Set<PdsPubSub> all = new LinkedHashSet<PdsPubSub>();
			for (List<PdsPubSub> list : subscribers.values()) {
				all.addAll(list);
			}
			for (PdsPubSub pubsub : all) {
				pubsub.exceptionCaught(new PdsException(PDSErrorCode.EC_PDS_DISCONNECT_EXCEPTION, "connection to pds server lost"));
			}
			return;
		}
		// Any other pushed message type is ignored.
		if (msg.getMsgType() != MessageType.SUBSCRIBE_DATA_CHANGED) {
			return;
		}
		for (ProtoMessage.TPdsRecordMap recordMap : msg.getSubDataChanged().getRecMapList()) {
			PdsRecordKey key = new PdsRecordKey(recordMap.getKey().getInstId(), recordMap.getKey().getPropId());
			List<PdsPubSub> list = subscribers.get(key);
			// Changes for keys with no local subscriber are skipped.
			if (null == list) {
				continue;
			}
			ProtoMessage.TPdsRecordValue record = recordMap.getRecord();
			// Each subscriber gets its own PdsRecordValue built from the same record.
			for (PdsPubSub pubsub : list) {
				pubsub.onValueChanged(key, new PdsRecordValue(record.getTimestamp(), record.getQuality(),
						record.getValue().toByteArray(), record.getType()));
			}
		}
	}

	/**
	 * Ends the pub/sub thread.
	 */
	public void finalize() {
		// Clearing the flag before interrupting makes the loop exit as soon as the current poll
		// returns.
		running = false;
		if (null != thread) {
			thread.interrupt();
		}
	}

	/**
	 * Sends the request and waits for its reply; the ret codes that PdsMessageHandler turns into
	 * exceptions are turned into the same ones here.
	 */
	private int request(ProtoMessage.AnyRequest.Builder builder) {
		connector.sendAsync(builder.build());
		// The reply is matched by the request's msgId and awaited for at most the handler's shared
		// timeout.
		ProtoMessage.AnyResponse response = PdsClientHandler.getResponseMessage(builder.getMsgId(), PdsClientHandler.timeout_);
		if (null == response) {
			throw new PdsDataException("time out");
		}
		if (response.getRet() == 175126) {
			throw new PdsAuthException("server license is invalid!");
		}
		if (response.getRet() == PDSErrorCode.EC_PDS_NO_AUTHORITY) {
			throw new PdsAuthException("no authorization with this token!");
		}
		if (response.getRet() == PDSErrorCode.EC_PDS_NO_PDS_MANAGE_PERMISSION) {
			throw new PdsAuthException("no pds manage permission with this object!");
		}
		if (response.getRet() == PDSErrorCode.EC_PDS_GET_CACEH_PERMISSION_EXCEPTION) {
			throw new PdsAuthException("get permission from cache failed!");
		}
		// Any other code, zero or not, is returned for the caller to judge.
		return response.getRet();
	}

	private void add(PdsPubSub pubsub, PdsRecordKey key) {
		// computeIfAbsent creates the list atomically, so two concurrent first subscribers of a
		// key end up in one list.
		subscribers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<PdsPubSub>()).add(pubsub);
	}

	/**
	 * Drops pubsub from key and tells whether no subscriber is left on it.
	 */
	private boolean remove(PdsPubSub pubsub, PdsRecordKey key) {
		List<PdsPubSub> list = subscribers.get(key);
		if (null == list) {
			return false;
		}
		// Only one occurrence is removed, so a subscriber added twice for the same key still
		// remains once.
		list.remove(pubsub);
		// The key is dropped only if the map still holds this same empty list. For example, with
		// two subscribers on a key, removing one leaves the other, so the result is false and no
		// server request follows.
		return list.isEmpty() && subscribers.remove(key, list);
	}

	public int Subscribe(String token, PdsPubSub pubsub, PdsRecordKey key) throws PdsAuthException {
		// Stored before the request so that later unsubscribes use this token.
		this.token = token;
		// On a non-zero ret nothing is recorded locally.
		int ret = request(msgBuilder.BuildSubscribeRequest(token, key));
		if (0 == ret) {
			add(pubsub, key);
		}
		return ret;
	}

	public int Subscribes(String token, PdsPubSub pubsub, PdsRecordKey[] keys) throws PdsAuthException {
		this.token = token;
		// One request covers all keys, so success or failure applies to all of them.
		int ret = request(msgBuilder.BuildSubscribesRequest(token, keys));
		if (0 == ret) {
			for (PdsRecordKey key : keys) {
				add(pubsub, key);
			}
		}
		return ret;
	}

	/**
	 * The server is told only once no subscriber is left on the key; otherwise 0 is returned.
	 */
	public int Unsubscribe(PdsPubSub pubsub, PdsRecordKey key) throws PdsAuthException {
		// remove gives false both for an unknown key and for a key others still listen to; either
		// way 0 is returned without contacting the server.
		if (!remove(pubsub, key)) {
			return 0;
		}
		return request(msgBuilder.BuildUnsubscribeRequest(token, key));
	}

	public int Unsubscribe(PdsPubSub pubsub, PdsRecordKey[] keys) throws PdsAuthException {
		// Collects only keys left with no subscriber; of keys A and B, where B still has another
		// subscriber, only A is sent.
		List<PdsRecordKey> unused = new ArrayList<PdsRecordKey>();
		for (PdsRecordKey key : keys) {
			if (remove(pubsub, key)) {
				unused.add(key);
			}
		}
		if (unused.isEmpty()) {
			return 0;
		}
		// One request covers all freed keys; the local removal has already happened whatever the
		// server answers.
		return request(msgBuilder.BuildUnsubscribeRequest(token, unused.toArray(new PdsRecordKey[unused.size()])));
	}
}
