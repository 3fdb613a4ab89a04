package com.renrirex.xinsight.pds.tsdb.client;

public class PdsClientConst {

	/**
	 * Value types of tag records; PdsRecord can carry one beside its value.
	 */
	public enum DataType{
		// 布尔类型
		BOOL,
		
		// 8位整数
		INT8,
		
		// 16位整数
		INT16,
		
		// 32位整数
		INT32,
		
		// 64位整数
		INT64,
		
		// 32位浮点数
		FLOAT32,
		
		// 64位浮点数
		FLOAT64,
		
		// 字符串
		STRING,
		
		// 二进制数据
		BLOB,
		
		// 时间值
		TIME		
	}
}
