/*
 * Integer codes for the data types a stored value can take, numbered without gaps from boolean (1)
 * to time (10).
 */
package com.renrirex.xinsight.pds.tsdb.common.model;

/**
 * Holds only static int constants, so the codes are compared as plain numbers.
 */
public class ValueType {
	
	/**
	 * @description:数据类型
	 */

	public static final int VALUE_TYPE_BOOL				= 1;	//(布尔)
	public static final int VALUE_TYPE_INT8				= 2 ;	//(8位整型)
	public static final int VALUE_TYPE_INT16			= 3;	//(16位整型)
	public static final int VALUE_TYPE_INT32			= 4;	//(32位整型)
	public static final int VALUE_TYPE_INT64			= 5;	//(64位整型)
	public static final int VALUE_TYPE_FLOAT32			= 6;	//(32位float型)
	public static final int VALUE_TYPE_FLOAT64			= 7;	//(64位float型)
	public static final int VALUE_TYPE_STRING			= 8;	//(字符串)
	public static final int VALUE_TYPE_BLOB				= 9;	//(Blob)
	public static final int VALUE_TYPE_TIME				= 10;	//(Time)
}
