/*
 * Converts between objects and JSON text through one shared Jackson ObjectMapper. Writing reports
 * a failure by logging it and returning null, while reading passes IOException on to the caller.
 */
package com.renrirex.xinsight.utils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 功能描述: 对象与JSON之间的转换
 */
public class JsonUtil {
	private static final Logger LOG = Logger.getLogger(JsonUtil.class);
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * Returns null when the object cannot be written as JSON.
	 */
	public static String toJsonString(Object obj) {
		try {
			return MAPPER.writeValueAsString(obj);
		} catch (IOException e) {
			LOG.error("convert object to json failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Unlike toJsonString, a parse failure reaches the caller as an exception, and the result must
	 * be cast to clazz.
	 */
	public static Object readJsonFromStream(InputStream in, Class<?> clazz) throws IOException {
		return MAPPER.readValue(in, clazz);
	}
}
