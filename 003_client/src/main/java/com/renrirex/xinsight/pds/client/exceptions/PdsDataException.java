package com.renrirex.xinsight.pds.client.exceptions;

/**
* @Description: 数据异常类，可用来表示小范围内出错的异常代码。
*/

public class PdsDataException extends PdsException  {

	//使用默认序列号
	private static final long serialVersionUID = 1L;

	/**
	 * 实现父类的构造器
	 *
	* @param mesg
	 */
	public PdsDataException(String mesg) {
		// Leaves errCode at the default -1; only the (err_code, message) constructor sets it.
		super(mesg);
	}
	
	/**
	 * 实现父类的构造器
	 *
	* @param err_code
	* @param message
	 */
	public PdsDataException(int err_code, String message) {
		super(err_code,message);
	}
	
	/**
	 * 实现父类的构造器
	 *
	* @param e
	 */
	public PdsDataException(Throwable e) {
		// The message becomes cause.toString(), as RuntimeException(Throwable) does.
		super(e);
	}
	
	/**
	 * 实现父类的构造器
	 *
	* @param mesg
	* @param e
	 */
	public PdsDataException(String mesg, Throwable e) {
		super(mesg, e);
	}

}
