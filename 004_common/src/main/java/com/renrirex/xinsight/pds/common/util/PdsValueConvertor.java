/*
 * Turns a typed PdsValue into text or bytes according to a ValueType code, and puts snapshot text
 * for the same codes into a standard form. getStringValue follows getBytesValue except that blobs
 * come out hex-encoded instead of raw. Any type code not listed makes all three methods return
 * null.
 */
package com.renrirex.xinsight.pds.common.util;

import com.renrirex.xinsight.pds.common.message.StoreMessage;
import com.renrirex.xinsight.pds.common.model.ValueType;

import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Hex;

public class PdsValueConvertor {

	public static byte[] getBytesValue(int dataType, StoreMessage.PdsValue value) {
		switch (dataType) {
		case ValueType.VALUE_TYPE_INT8:
		case ValueType.VALUE_TYPE_INT16:
		case ValueType.VALUE_TYPE_INT32:
			// INT8 and INT16 are also read from the int32 field, and numbers become decimal text
			// encoded with the platform default charset.
			return String.valueOf(value.getInt32Value()).getBytes();
		case ValueType.VALUE_TYPE_INT64:
			return String.valueOf(value.getInt64Value()).getBytes();
		case ValueType.VALUE_TYPE_BOOL:
			return String.valueOf(value.getBoolValue()).getBytes();
		case ValueType.VALUE_TYPE_FLOAT32:
			return String.valueOf(value.getFloat32Value()).getBytes();
		case ValueType.VALUE_TYPE_FLOAT64:
			return String.valueOf(value.getDoubleValue()).getBytes();
		case ValueType.VALUE_TYPE_STRING:
			return value.getStringValue().getBytes(Charset.forName("UTF-8"));
		case ValueType.VALUE_TYPE_BLOB:
			return value.getBytesValue().toByteArray();
		case ValueType.VALUE_TYPE_TIME:
			// time values are flattened to epoch milliseconds
			StoreMessage.PdsTime timestamp = value.getTimeValue();
			// The long literal makes the sum long-valued, so seconds 2 and milliseconds 500 give
			// 2500.
			return String.valueOf(timestamp.getSec() * 1000L + timestamp.getMsec()).getBytes();
		default:
			return null;
		}
	}

	public static String getStringValue(int dataType, StoreMessage.PdsValue value) {
		switch (dataType) {
		case ValueType.VALUE_TYPE_INT8:
		case ValueType.VALUE_TYPE_INT16:
		case ValueType.VALUE_TYPE_INT32:
			return String.valueOf(value.getInt32Value());
		case ValueType.VALUE_TYPE_INT64:
			return String.valueOf(value.getInt64Value());
		case ValueType.VALUE_TYPE_BOOL:
			return String.valueOf(value.getBoolValue());
		case ValueType.VALUE_TYPE_FLOAT32:
			return String.valueOf(value.getFloat32Value());
		case ValueType.VALUE_TYPE_FLOAT64:
			return String.valueOf(value.getDoubleValue());
		case ValueType.VALUE_TYPE_STRING:
			return value.getStringValue();
		case ValueType.VALUE_TYPE_BLOB:
			// Hex output is lowercase with two characters per byte, so bytes 0x0A and 0xFF give
			// 0aff.
			return Hex.encodeHexString(value.getBytesValue().toByteArray());
		case ValueType.VALUE_TYPE_TIME:
			StoreMessage.PdsTime timestamp = value.getTimeValue();
			return String.valueOf(timestamp.getSec() * 1000L + timestamp.getMsec());
		default:
			return null;
		}
	}

	/**
	 * Parses the text and writes it back in standard form, so 007 becomes 7. Numeric text that
	 * cannot be parsed throws NumberFormatException.
	 */
	public static String getSnapshotValue(int dataType, String value) {
		switch (dataType) {
		case ValueType.VALUE_TYPE_INT8:
			// The cast wraps out-of-range input instead of failing, so 300 becomes 44.
			return String.valueOf((byte) Integer.parseInt(value));
		case ValueType.VALUE_TYPE_INT16:
			return String.valueOf((short) Integer.parseInt(value));
		case ValueType.VALUE_TYPE_INT32:
			return String.valueOf(Integer.parseInt(value));
		case ValueType.VALUE_TYPE_INT64:
			return String.valueOf(Long.parseLong(value));
		case ValueType.VALUE_TYPE_BOOL:
			// Any text other than true, in any letter case, yields false.
			return String.valueOf(Boolean.parseBoolean(value));
		case ValueType.VALUE_TYPE_FLOAT32:
			return String.valueOf(Float.parseFloat(value));
		case ValueType.VALUE_TYPE_FLOAT64:
			return String.valueOf(Double.parseDouble(value));
		case ValueType.VALUE_TYPE_STRING:
		case ValueType.VALUE_TYPE_BLOB:
		case ValueType.VALUE_TYPE_TIME:
			// A null input comes back as the text null.
			return String.valueOf(value);
		default:
			return null;
		}
	}
}
