/*
 * Sends CommonMessage objects to one Kafka topic, keyed by tenant id, serialized by the nested
 * encoder and partitioned by HashPartitioner on the key. Construction errors are only logged,
 * leaving the producer unset.
 */
package com.renrirex.xinsight.kafka;

import com.renrirex.xinsight.config.ConfigConstants;
import com.renrirex.xinsight.config.ConfigReader;

import java.util.Properties;

import kafka.javaapi.producer.Producer;
import kafka.producer.KeyedMessage;
import kafka.producer.ProducerConfig;
import kafka.serializer.Encoder;
import kafka.utils.VerifiableProperties;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;

public class MessageProducer {
	private String topicName = null;
	private Logger logger = null;
    private Producer<String, CommonMessage> producer = null;  

	/**
	 * Kafka builds this from the serializer.class setting, which needs the public constructor
	 * taking VerifiableProperties.
	 */
	public static final class MessageEncoder implements Encoder<CommonMessage> {  
        public MessageEncoder(VerifiableProperties props) {  
        }  
  
        public byte[] toBytes(CommonMessage msg) {  
  
        	return msg.toBytes();
        }  
    }  
	protected MessageProducer(String topicName) {
        try{
		logger = Logger.getLogger(MessageProducer.class);
		this.topicName = topicName;
		
		ConfigReader configReader = new ConfigReader("public",
				MessageConsumerThread.class);
		Properties props = new Properties();
		props.put("zk.connect", configReader.getValue(
				ConfigConstants.ZOOKEEPER_QUORUM, "127.0.0.1"));
		props.put("metadata.broker.list", configReader.getValue(ConfigConstants.KAFKA_BROKER_LIST, "127.0.0.1:9092"));
		// The $ is the binary name Kafka needs to load a nested class reflectively.
		props.put("serializer.class", "com.renrirex.xinsight.kafka.MessageProducer$MessageEncoder");
		props.put("key.serializer.class", "kafka.serializer.StringEncoder");
		props.put("partitioner.class", "com.renrirex.xinsight.kafka.HashPartitioner");
		// -1 makes each send wait until all in-sync replicas have the message.
		props.put("request.required.acks", "-1");
		ProducerConfig config = new ProducerConfig(props);
		producer = new Producer<String, CommonMessage>(config);
        }
        catch (Exception e)
        {
        	logger.error(ExceptionUtils.getFullStackTrace(e));
        }

	}
	public void sendData (Long tenantId, CommonMessage msg) {
		try{
			if (msg.getMsgFrom() == null)
				throw new NullPointerException("message from field is null.");
	        // The key is the tenant id as text, e.g. 42L gives "42", so one tenant's messages land
	        // in one partition.
	        KeyedMessage<String, CommonMessage> message = new KeyedMessage<String, CommonMessage>(topicName, 
	        		String.valueOf(tenantId),
	        		msg);
	        producer.send(message);
		}
		catch (Exception e)
		{
			logger.error(ExceptionUtils.getFullStackTrace(e));
			// Any NullPointerException, including the missing-sender check and an unset producer,
			// reaches the caller; other send failures are only logged.
			if (e instanceof NullPointerException)
				throw e;
			else
				return;
		}
    }
	@Override
	public void finalize()
	{
		if(null!=producer)
			producer.close();
	}
	public static void main(String[] args)
	{
		// Only creates a producer for a topic, exercising configuration and connection setup.
		MessageHandlerFactory.getMessageProducer("ots_config_change");
	}
}
