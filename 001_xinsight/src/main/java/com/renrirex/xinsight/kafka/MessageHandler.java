/*
 * Callback a consumer thread runs on each message matching its id.
 */
package com.renrirex.xinsight.kafka;

public interface MessageHandler {
	
	public void execute(CommonMessage msg);
}
