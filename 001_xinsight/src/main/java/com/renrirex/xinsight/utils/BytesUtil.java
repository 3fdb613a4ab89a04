package com.renrirex.xinsight.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 功能描述: 字节数组工具
 */
public class BytesUtil {

	/**
	 * A null array gives null.
	 */
	public static byte[] copy(byte[] src) {
		return src == null ? null : Arrays.copyOf(src, src.length);
	}

	/**
	 * Decodes the bytes as UTF-8; a null array gives null.
	 */
	public static String toString(byte[] src) {
		return src == null ? null : new String(src, StandardCharsets.UTF_8);
	}
}
