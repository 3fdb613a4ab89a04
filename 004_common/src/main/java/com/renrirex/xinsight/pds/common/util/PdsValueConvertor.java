package com.renrirex.xinsight.pds.common.util;

import com.renrirex.xinsight.pds.common.message.StoreMessage;

import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Hex;

public class PdsValueConvertor {

	public static byte[] getBytesValue(int dataType, StoreMessage.PdsValue value) {
		switch (dataType) {
		case 2:
		case 3:
		case 4:
			return String.valueOf(value.getInt32Value()).getBytes();
		case 5:
			return String.valueOf(value.getInt64Value()).getBytes();
		case 1:
			return String.valueOf(value.getBoolValue()).getBytes();
		case 6:
			return String.valueOf(value.getFloat32Value()).getBytes();
		case 7:
			return String.valueOf(value.getDoubleValue()).getBytes();
		case 8:
			return value.getStringValue().getBytes(Charset.forName("UTF-8"));
		case 9:
			return value.getBytesValue().toByteArray();
		case 10:
			// time values are flattened to epoch milliseconds
			StoreMessage.PdsTime timestamp = value.getTimeValue();
			return String.valueOf(timestamp.getSec() * 1000L + timestamp.getMsec()).getBytes();
		default:
			return null;
		}
	}

	public static String getStringValue(int dataType, StoreMessage.PdsValue value) {
		switch (dataType) {
		case 2:
		case 3:
		case 4:
			return String.valueOf(value.getInt32Value());
		case 5:
			return String.valueOf(value.getInt64Value());
		case 1:
			return String.valueOf(value.getBoolValue());
		case 6:
			return String.valueOf(value.getFloat32Value());
		case 7:
			return String.valueOf(value.getDoubleValue());
		case 8:
			return value.getStringValue();
		case 9:
			// Bytes become lowercase hex, so {0x0A, 0xFF} gives "0aff".
			return Hex.encodeHexString(value.getBytesValue().toByteArray());
		case 10:
			StoreMessage.PdsTime timestamp = value.getTimeValue();
			// Seconds and milliseconds combine, so sec 2 with msec 500 gives "2500".
			return String.valueOf(timestamp.getSec() * 1000L + timestamp.getMsec());
		default:
			return null;
		}
	}

	/**
	 * Unknown data types give null.
	 */
	public static String getSnapshotValue(int dataType, String value) {
		switch (dataType) {
		case 2:
			// The cast keeps only the low 8 bits, so "300" becomes "44". Text that is not an int
			// throws NumberFormatException.
			return String.valueOf((byte) Integer.parseInt(value));
		case 3:
			// This keeps only the low 16 bits, so "70000" becomes "4464".
			return String.valueOf((short) Integer.parseInt(value));
		case 4:
			return String.valueOf(Integer.parseInt(value));
		case 5:
			return String.valueOf(Long.parseLong(value));
		case 1:
			// Any text other than "true", ignoring case, gives "false".
			return String.valueOf(Boolean.parseBoolean(value));
		case 6:
			return String.valueOf(Float.parseFloat(value));
		case 7:
			return String.valueOf(Double.parseDouble(value));
		case 8:
		case 9:
		case 10:
			return String.valueOf(value);
		default:
			return null;
		}
	}
}
