/*
 * Runs a Kafka consumer for one topic on its own thread and dispatches each decoded message to the
 * handler registered under the message's id. Messages carry a sender identifier; the thread can
 * skip its own and stops when it reads an id -1 message sent under its own identifier. finalize
 * sends that exit message through the topic's producer, waits for the loop to end, and forces
 * shutdown otherwise.
 */
package com.renrirex.xinsight.kafka;

import com.renrirex.xinsight.config.ConfigConstants;
import com.renrirex.xinsight.config.ConfigReader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import kafka.consumer.Consumer;
import kafka.consumer.ConsumerConfig;
import kafka.consumer.ConsumerIterator;
import kafka.consumer.KafkaStream;
import kafka.javaapi.consumer.ConsumerConnector;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;

public class MessageConsumerThread extends Thread {
	/**
	 * Static, so a handler registered through any consumer thread is seen by all of them, whatever
	 * their topic.
	 */
	private static ConcurrentHashMap<Long, MessageHandler> msg2Handler = new ConcurrentHashMap<Long, MessageHandler>();
	private String topicName;
	private ConsumerConfig config;
	private Logger logger = null;
	private ConsumerConnector consumer = null;
	private String systemIdentifier;
	private Boolean ignoreSender;
	private static final int MAX_WAIT_MILLISECONDS = 3 * 1000;
	private static final Long EXIT_THREAD_MESSAGE = -1L;
	/**
	 * The systemIdentifier doubles as the Kafka consumer group id, so threads with the same
	 * identifier split the topic's messages between them.
	 */
	protected MessageConsumerThread(String topicName, String systemIdentifier, Boolean ignoreSender) {

		super(new StringBuffer("message handler thread for topic:").append(
				topicName).append(", systemIdentifier:").append(
				systemIdentifier).toString());
		this.topicName = topicName;
		this.systemIdentifier = systemIdentifier;
		this.ignoreSender = ignoreSender;
		ConfigReader configReader = new ConfigReader("common",
				MessageConsumerThread.class);
		Properties props = new Properties();
		props.put("zookeeper.connect", configReader.getValue(
				ConfigConstants.ZOOKEEPER_QUORUM, "127.0.0.1"));
		props.put("group.id", systemIdentifier);
		props.put("zookeeper.session.timeout.ms", configReader.getValue(
				ConfigConstants.ZOOKEEPER_TIMEOUT, "3000"));
		props.put("zookeeper.sync.time.ms", "200");
		props.put("auto.commit.interval.ms", "1000");
		config = new ConsumerConfig(props);
		logger = Logger.getLogger(MessageConsumerThread.class);

	}

	public void registerMsgHandler(Long msgType, MessageHandler handler) {
		msg2Handler.put(msgType, handler);
	}

	public void unRegisterMsgHandler(Long msgType, MessageHandler handler) {
		msg2Handler.remove(msgType);
	}

	public MessageHandler getMsgHandler(Long msgType) {
		return msg2Handler.get(msgType);
	}

	public String getTopicName() {
		return topicName;
	}

	public String getSystemIdentifier() {
		return systemIdentifier;
	}

	@Override
	public void run() {
		logger.info(new StringBuffer(
				"MessageHandlerThread start, the topic name is:").append(
				topicName).append(", systemIdentifier:").append(
				systemIdentifier).toString());
		// The connector is created here rather than in the constructor, so connecting to ZooKeeper
		// happens only once the thread is started.
		consumer = Consumer.createJavaConsumerConnector(config);
		Map<String, Integer> topicCountMap = new HashMap<String, Integer>();
		// Asking for one stream means this thread reads all partitions assigned to it through a
		// single iterator.
		topicCountMap.put(topicName, 1);

		Map<String, List<KafkaStream<byte[], byte[]>>> consumerMap = consumer
				.createMessageStreams(topicCountMap);
		KafkaStream<byte[], byte[]> partition = consumerMap.get(topicName).get(
				0);

		ConsumerIterator<byte[], byte[]> it = partition.iterator();

		while (it.hasNext()) {
			try {
				CommonMessage message = CommonMessage.parseFrom(it.next()
						.message());
				if (null != message) {
					if (message.getMsgFrom() == null) {
						logger.info("No owner message:" + message.getMsgId());
						continue;
					}
					logger.info("receive msg id:" + message.getMsgId()
							+ ", from Identifier:" + message.getMsgFrom()
							+ ", self Identifier:" + systemIdentifier);
					if (message.getMsgFrom().equals(systemIdentifier)) {
						// The exit check precedes the ignoreSender check because the exit message
						// is sent under this thread's own identifier and would otherwise be
						// skipped; comparing longValue avoids comparing Long objects by reference.
						if (EXIT_THREAD_MESSAGE.longValue()==message.getMsgId().longValue())
							{
							break;
							}
						if (ignoreSender) {
							continue;
						}
					}
					MessageHandler messageHandler = msg2Handler.get(message
							.getMsgId());
					if (null != messageHandler) {
						messageHandler.execute(message);

					} else {
						logger.warn("msg id:" + message.getMsgId()
								+ " doesn't find handler!");
					}
				}
			} catch (Exception e) {
				logger.error("KafkaConsumerUtil error happen! cause:"
						+ ExceptionUtils.getFullStackTrace(e));
			}
		}
		if(consumer != null)
		{
			consumer.shutdown();
			consumer = null;
		}
		
	}

	@Override
	public void finalize() {
		CommonMessage msg = new CommonMessage();
		msg.setMsgId(EXIT_THREAD_MESSAGE);
		msg.setMsgFrom(systemIdentifier);
		MessageHandlerFactory.getMessageProducer(topicName).sendData(
				EXIT_THREAD_MESSAGE, msg);
        // Polls in 100 ms steps, so the wait lasts at most 30 sleeps, about 3000 ms.
        int triedMilliseconds = 0;
		while (isAlive() && triedMilliseconds<MAX_WAIT_MILLISECONDS) {
			try {
				triedMilliseconds = triedMilliseconds + 100;
				TimeUnit.MILLISECONDS.sleep(100);
			} catch (InterruptedException e) {
				logger.error(ExceptionUtils.getFullStackTrace(e));
			}
		}
		// If the loop is still running, shutting down the connector and interrupting the thread
		// are the fallback.
		if (isAlive()) {
			try {
				if(consumer != null)
				{
					consumer.shutdown();
					consumer = null;
				}
				interrupt();
			} catch (Exception e) {
				logger.error(ExceptionUtils.getFullStackTrace(e));
			}
		}

	}

}
