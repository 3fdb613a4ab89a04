package com.renrirex.xinsight.pds.client.exceptions;

/**
* @Description: 自定义授权异常类
*/

public class PdsAuthException extends PdsException  {
	
	//使用默认序列化版本号
	private static final long serialVersionUID = 1L;
	
	/**
	 * 实现父类构造器
	 *
	* @param mesg
	 */
	public PdsAuthException(String mesg) {
		// Unchecked like PdsException, so callers need not declare it; none of these constructors
		// set errCode, so it stays -1.
		super(mesg);
	}
	
	/**
	 * 实现父类构造器
	 *
	* @param e
	 */
	public PdsAuthException(Throwable e) {
		super(e);
	}
	
	/**
	 * 实现父类构造器
	 *
	* @param mesg
	* @param e
	 */
	public PdsAuthException(String mesg, Throwable e) {
		super(mesg, e);
	}

}
