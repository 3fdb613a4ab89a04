/*
 * Pages through one tag's records between a start and an end time, handing them out one at a time
 * from a local batch. next() serves from cacheRecords; when the batch is used up it clears it and
 * calls the subclass's refreshCaching to refill from curStartTime. After each record is handed
 * out, refreshStartTime moves curStartTime forward. The iterator wraps the same cursor, so mixing
 * it with direct next() calls consumes one shared sequence.
 */
package com.renrirex.xinsight.pds.tsdb.client;

import com.renrirex.xinsight.pds.tsdb.client.exceptions.PdsException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class BaseRecordScanner implements RecordScanner{

	/**
	 * Default batch size and also the floor, because setScannerCaching ignores any smaller value.
	 */
	private static int DEF_CACHING = 10000;

	protected PdsClient client;
	protected String token;
	protected int tagID;
	protected PdsClientConst.DataType type;
	protected int caching;
	protected int curIndex;
	protected long startTime;
	protected long endTime;
	protected long curStartTime;
	protected List<PdsRecord> cacheRecords;
	
	BaseRecordScanner(PdsClient client, String token, int tagID, PdsClientConst.DataType type,
			long startTime, long endTime)
	{
		this.client = client;
		this.token = token;
		this.tagID = tagID;
		this.type = type;
		this.caching = DEF_CACHING;
		this.curIndex = 0;
		this.startTime = startTime;
		this.endTime = endTime;
		this.curStartTime = startTime;
		cacheRecords = new ArrayList<PdsRecord>();
	}
	
	@Override
	public Iterator<PdsRecord> iterator() {
		// Shares this scanner's cursor with next(); hasNext buffers one record.
		return new Iterator<PdsRecord>() {
			PdsRecord next = null;

			@Override
			public boolean hasNext() {
				if (next == null)
					next = BaseRecordScanner.this.next();
				return next != null;
			}

			@Override
			public PdsRecord next() {
				if (!hasNext())
					throw new NoSuchElementException();
				PdsRecord temp = next;
				next = null;
				return temp;
			}
		};
	}
	
	// 默认值为10000
	@Override
	public void setScannerCaching(int caching) throws PdsException {
		if (caching < DEF_CACHING)
			return;
		this.caching = caching;
	}
	
	abstract void refreshCaching();
	abstract void refreshStartTime();
	
	@Override
	public PdsRecord next() {
		// Scanning stops once the cursor reaches endTime. When startTime equals endTime this time
		// check is skipped, and scanning ends only when a refill comes back empty.
		if (curStartTime >= endTime && startTime != endTime)
			return null;
		if (curIndex >= cacheRecords.size()){
			cacheRecords.clear();
			curIndex = 0;
			refreshCaching();
		}
		if (curIndex < cacheRecords.size()) {
			PdsRecord record = cacheRecords.get(curIndex++);
			refreshStartTime();
			return record;
		}
		return null;
	}

	@Override
	public void close() {
	}

}
