/*
 * STAND-IN for the OTS table client, which can't be had here: tables live in memory, process-wide.
 * Only the members that the PDS libraries call are here.
 */
package com.renrirex.xinsight.ots.client.table;

import java.util.List;

public class RecordResult {
	private final List<RowRecord> listRecords;

	public RecordResult(List<RowRecord> listRecords) {
		this.listRecords = listRecords;
	}

	public List<RowRecord> getListRecords() {
		return listRecords;
	}
}
