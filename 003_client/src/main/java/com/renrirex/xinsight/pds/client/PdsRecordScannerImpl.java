/*
 * Reads one key's records from startTime up to endTime in pages fetched through the message
 * handler. Each response holds a list of values and the start time for the following page. next()
 * serves values from the current page and fetches another page when none is loaded or the current
 * one runs out, as long as startTime is still below endTime. Each raw protobuf value becomes a
 * PdsRecordValue. PdsClient sets the five query fields before use, and close only drops the loaded
 * page.
 */
package com.renrirex.xinsight.pds.client;

import com.renrirex.xinsight.pds.client.exceptions.PdsDataException;
import com.renrirex.xinsight.pds.client.exceptions.PdsException;
import com.renrirex.xinsight.pds.client.handler.PdsMessageHandler;
import com.renrirex.xinsight.pds.client.model.PdsRecordKey;
import com.renrirex.xinsight.pds.client.model.PdsRecordValue;
import com.renrirex.xinsight.pds.common.message.ProtoMessage.PdsGetIntervalRecordsResponse;
import com.renrirex.xinsight.pds.common.message.ProtoMessage.TPdsRecordValue;

import java.util.Iterator;
import java.util.List;

public class PdsRecordScannerImpl implements PdsRecordScanner {
	private String token;
	private PdsRecordKey key;
	private long startTime;
	private long endTime;
	private long interval;

	/**
	 * Stays 0 until setScannerCaching is called, and is passed to the handler as the page size on
	 * each fetch.
	 */
	private int scannerCaching = 0;

	PdsMessageHandler msgHandler;
	List<TPdsRecordValue> recordValues;

	/**
	 * Null means no page is loaded yet, which makes next() fetch one.
	 */
	Iterator<TPdsRecordValue> iterator;

	public PdsRecordScannerImpl(PdsMessageHandler msgHandler) {
		this.msgHandler = msgHandler;
	}

	@Override
	public Iterator<PdsRecordValue> iterator() {

		// Every iterator made here pulls from this scanner's shared state, so two iterators
		// interleave over one stream instead of each starting over.
		return new Iterator<PdsRecordValue>() {

			PdsRecordValue next = null;

			@Override
			public boolean hasNext() {

				// One value is read ahead and held, so calling hasNext several times does not
				// consume values.
				if (next == null) {
					next = PdsRecordScannerImpl.this.next();
					return next != null;
				}

				return true;
			}

			@Override
			public PdsRecordValue next() {

				// At the end this returns null instead of throwing.
				if (!hasNext())
					return null;

				PdsRecordValue temp = next;
				next = null;

				return temp;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	@Override
	public void setScannerCaching(int cached) throws PdsException {
		// Zero and negatives throw and leave the earlier value in place.
		if (cached > 0)
			scannerCaching = cached;
		else
			throw new PdsDataException("max count should >0!");

	}

	public int getScannerCaching() {
		return scannerCaching;
	}

	@Override
	public PdsRecordValue next() throws PdsException {

		// First call: fetch only if the range is not empty, so with equal start and end times this
		// returns null without reaching the handler.
		if (null == iterator && startTime < endTime)
			getRecords();

		if (null != iterator && iterator.hasNext()) {
			TPdsRecordValue rawValue = iterator.next();
			return new PdsRecordValue(rawValue.getTimestamp(),
					rawValue.getQuality(), rawValue.getValue().toByteArray(),
					rawValue.getType());
		} else if (startTime < endTime) {
			getRecords();
			if (null != iterator && iterator.hasNext()) {
				TPdsRecordValue rawValue = iterator.next();
				return new PdsRecordValue(
						rawValue.getTimestamp(), rawValue.getQuality(),
						rawValue.getValue().toByteArray(), rawValue.getType());
			}
		}
		// Null marks the end: the range is used up, or the fetches that remained returned no
		// values.
		return null;
	}

	@Override
	public void close() {
		iterator = null;
	}

	/**
	 * Empty pages are skipped by recursion. For example, with start 0 and end 100, an empty reply
	 * whose next start is 40 makes the scanner fetch again from 40, and it stops once the next
	 * start reaches 100. If only empty pages remain, the old spent iterator stays, so next()
	 * returns null.
	 */
	public void getRecords() {
		PdsGetIntervalRecordsResponse response = msgHandler.getRecords(token,
				key, startTime, endTime, interval, scannerCaching);
		recordValues = response.getRecordsList();
		if (null == recordValues || 0 == recordValues.size()) {
			this.startTime = response.getNextStartTime();
			if (startTime < endTime)
				getRecords();
		} else {
			this.iterator = recordValues.iterator();
			// The start time is also advanced on a page with data, so the next fetch continues
			// after this page.
			this.startTime = response.getNextStartTime();
		}

	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public PdsRecordKey getKey() {
		return key;
	}

	public void setKey(PdsRecordKey key) {
		this.key = key;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}
}
