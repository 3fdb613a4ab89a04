package com.renrirex.xinsight.kafka;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * The message that travels on the Kafka topics: its id says which MessageHandler takes it, and
 * msgFrom names the sending system. On the wire it is UTF-8 JSON.
 */
public class CommonMessage {
	private static final Logger LOG = Logger.getLogger(CommonMessage.class);
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private Long msgId;
	private String msgFrom;

	public Long getMsgId() {
		return msgId;
	}

	public void setMsgId(Long msgId) {
		this.msgId = msgId;
	}

	public String getMsgFrom() {
		return msgFrom;
	}

	public void setMsgFrom(String msgFrom) {
		this.msgFrom = msgFrom;
	}

	public byte[] toBytes() {
		try {
			return MAPPER.writeValueAsString(this).getBytes(StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Gives null for bytes that are not a message.
	 */
	public static CommonMessage parseFrom(byte[] data) {
		try {
			return MAPPER.readValue(data, CommonMessage.class);
		} catch (IOException e) {
			LOG.error("unparsable message: " + e.getMessage());
			return null;
		}
	}
}
