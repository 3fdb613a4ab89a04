package com.renrirex.xinsight.pds.client.exceptions;

/**
* @Description: 自定义异常基类，为其他自定义异常提供基本框架。
*/

public class PdsException extends RuntimeException  {

	//可选用的序列化版本号
	private static final long serialVersionUID = 1L;
	//初始化异常代码
	public int errCode=-1;
	
	/**
	 * 构造方法。
	 *
	* @param mesg
	 */
	public PdsException(String mesg) {
		// Unchecked base class, so every Pds exception can pass through methods that do not
		// declare it.
		super(mesg);
	}
	
	/**
	 * 构造方法。
	 *
	* @param err_code
	* @param message
	 */
	public PdsException(int err_code, String message) {
		super(message);
		// errCode is public and can be changed after construction; -1 means no code was given.
		errCode = err_code;
	}
	
	/**
	 * 构造方法。
	 *
	* @param e
	 */
	public PdsException(Throwable e) {
		super(e);
	}
	
	/**
	 * 构造方法。
	 *
	* @param mesg
	* @param e
	 */
	public PdsException(String mesg, Throwable e) {
		super(mesg, e);
	}
	
	/**
	 * 返回异常代码
	 *
	 * @return int
	 */
	public int getErrCode(){
		return errCode;
	}

}
