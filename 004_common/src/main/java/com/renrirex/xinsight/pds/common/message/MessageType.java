/*
 * Defines the short codes that tag each kind of request or notification in the message protocol.
 * The kinds cover snapshot and record reads, subscriptions, ping, name-to-id lookups, writes and
 * client registration.
 */
package com.renrirex.xinsight.pds.common.message;

public class MessageType {
	
	/**
	 * Codes run from 1 to 20 with no gaps or repeats, so each code maps to exactly one kind; a new
	 * kind needs an unused value.
	 */
	public final static short GET_SNAPSHOT = 1;
	public final static short GET_SNAPSHOTS = 2;
	public final static short GET_RECORD = 3;
	public final static short GET_RECORDS = 4;
	public final static short GET_INTERVAL_RECORDS = 5;
	public final static short SUBSCRIBE = 6;
	public final static short SUBSCRIBES = 7;
	public final static short UNSUBSCRIBE = 8;
	public final static short UNSUBSCRIBES = 9;
	public final static short SUBSCRIBE_DATA_CHANGED = 10;
	public final static short PING = 11;
	public final static short GET_ID_BY_NAME = 12;
	public final static short WRITE_RECORD = 13;
	public final static short WRITE_RECORDS = 14;
	public final static short WRITE_KEYS_RECORDS = 15;
	public final static short GET_BATCH_RECORDS = 16;
	public final static short GET_RAW_RECORDS = 17;
	public final static short GET_KEYS_RAW_RECORDS = 18;
	public final static short GET_ID_BY_NAMES = 19;
	public final static short REGISTER_CLIENT = 20;
	
}
