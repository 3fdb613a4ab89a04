/*
 * Numeric error codes shared across modules: success is 0, common failures form a 1700xx series,
 * plus one 1805xx code, typed partly int and partly long.
 */
package com.renrirex.xinsight.common;

/**
 * 功能描述: 公共类错误代码
 */
public class CommonErrorCode {
	public static final int EC_COMMON_BASE_SUCCESS = 0;
	public static final int EC_COMMON_BASE_NO = 170001;
	public static final long EC_COMMON_TRANSFORM_JSON_TO_OBJECT = 170002L;
	public static final long EC_COMMON_NO_CREATE_INSTANCE = 170003L;
	public static final long EC_COMMON_CLOSE_DB_EXCEPTION = 170004L;
	
	public static final long EC_COMMON_AAS_RESOURCE_DUP = 180505L;
}
