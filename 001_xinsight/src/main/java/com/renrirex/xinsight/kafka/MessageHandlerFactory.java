/*
 * Keeps one consumer thread per topic and identifier pair and one producer per topic in static
 * maps, creating each on first request.
 */
package com.renrirex.xinsight.kafka;

import java.util.concurrent.ConcurrentHashMap;

public class MessageHandlerFactory {

	private static ConcurrentHashMap<String, MessageConsumerThread> topic2MsgHandlerThread = new ConcurrentHashMap<>();
	private static ConcurrentHashMap<String, MessageProducer> topic2MsgProducer = new ConcurrentHashMap<>();

	public static synchronized MessageConsumerThread getMessageConsumerThread(
			String topicName, String systemIdentifier) {
		return getMessageConsumerThread(topicName, systemIdentifier, true);
		
	}

	/**
	 * The key joins topic and identifier with "_", e.g. "orders" and "svcA" give "orders_svcA";
	 * ignoreSender only counts on the call that creates the thread, which is returned unstarted.
	 */
	public static synchronized MessageConsumerThread getMessageConsumerThread(
			String topicName, String systemIdentifier, Boolean ignoreSender) {
		if (null == topic2MsgHandlerThread.get(topicName + "_" + systemIdentifier)) {

			MessageConsumerThread msgHandlerThread = new MessageConsumerThread(topicName,
					systemIdentifier, ignoreSender);

			topic2MsgHandlerThread.put(topicName + "_" + systemIdentifier, msgHandlerThread);
		}
		return topic2MsgHandlerThread.get(topicName + "_" + systemIdentifier);
	}

	/**
	 * synchronized makes the check and insert atomic, so concurrent callers share one producer per
	 * topic.
	 */
	public static synchronized MessageProducer getMessageProducer(
			String topicName) {
		if (null == topic2MsgProducer.get(topicName)) {
			MessageProducer msgProducer = new MessageProducer(topicName);
			topic2MsgProducer.put(topicName, msgProducer);
		}
		return topic2MsgProducer.get(topicName);
	}
}
