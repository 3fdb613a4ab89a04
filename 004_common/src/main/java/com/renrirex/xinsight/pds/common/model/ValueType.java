/*
 * Defines ten int constants, valued 1 through 10, that name value kinds: boolean, signed integers
 * of 8 to 64 bits, 32- and 64-bit floats, string, blob and time.
 */
package com.renrirex.xinsight.pds.common.model;

public class ValueType {
	/**
	 * Codes run consecutively from 1, so no constant here takes the value 0.
	 */
	public static final int VALUE_TYPE_BOOL = 1;
	public static final int VALUE_TYPE_INT8 = 2;
	public static final int VALUE_TYPE_INT16 = 3;
	public static final int VALUE_TYPE_INT32 = 4;
	public static final int VALUE_TYPE_INT64 = 5;
	public static final int VALUE_TYPE_FLOAT32 = 6;
	public static final int VALUE_TYPE_FLOAT64 = 7;
	public static final int VALUE_TYPE_STRING = 8;
	public static final int VALUE_TYPE_BLOB = 9;
	public static final int VALUE_TYPE_TIME = 10;
}
