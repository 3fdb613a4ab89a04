/*
 * STAND-IN for the OTS table client, which can't be had here: tables live in memory, process-wide.
 * Only the members that the PDS libraries call are here.
 */
package com.renrirex.xinsight.ots.client.table;

import java.util.List;

/**
 * columns: the cell names to keep (null keeps all); offset and limit page the rows; descending
 * gives the rows in falling key order; caching is a server hint the in-memory table ignores.
 */
public class RecordQueryOption {
	private List<byte[]> columns;
	private Long limit = Long.MAX_VALUE;
	private Long offset = 0L;
	private int caching;
	private boolean descending;

	public List<byte[]> getColumns() {
		return columns;
	}

	public void setColumns(List<byte[]> columns) {
		this.columns = columns;
	}

	public Long getLimit() {
		return limit;
	}

	public void setLimit(Long limit) {
		this.limit = limit;
	}

	public Long getOffset() {
		return offset;
	}

	public void setOffset(Long offset) {
		this.offset = offset;
	}

	public int getCaching() {
		return caching;
	}

	public void setCaching(int caching) {
		this.caching = caching;
	}

	public boolean isDescending() {
		return descending;
	}

	public void setDescending(boolean descending) {
		this.descending = descending;
	}
}
