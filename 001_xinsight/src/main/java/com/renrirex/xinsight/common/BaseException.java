/*
 * Checked exception that carries a numeric error code beside its message, read back through
 * getCode.
 */
package com.renrirex.xinsight.common;

/**
 * 功能描述: 带错误码的公共异常
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	private long code;

	public BaseException(long code, String message) {
		super(message);
		this.code = code;
	}

	public long getCode() {
		return code;
	}
}
