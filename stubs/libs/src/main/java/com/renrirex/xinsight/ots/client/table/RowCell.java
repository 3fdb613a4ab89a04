/*
 * STAND-IN for the OTS table client, which can't be had here: tables live in memory, process-wide.
 * Only the members that the PDS libraries call are here.
 */
package com.renrirex.xinsight.ots.client.table;

public class RowCell {
	private byte[] name;
	private byte[] value;

	public RowCell(byte[] name, byte[] value) {
		this.name = name;
		this.value = value;
	}

	public byte[] getName() {
		return name;
	}

	public byte[] getValue() {
		return value;
	}
}
