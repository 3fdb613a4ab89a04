/*
 * Reads one property's time-series values for an instance from an OtsTable, using row keys built
 * from the instance id and a timestamp. Exact reads fetch the rows at the given timestamps.
 * Interpolated reads take, for each requested time, the first row a one-row scan returns and
 * relabel it with that time, repeating the previous value when nothing is found. Range reads scan
 * in descending order between two keys. Evenly spaced reads split the sample times across a thread
 * pool, run the interpolated read on each slice, then merge the results and sort them by
 * timestamp.
 */
package com.renrirex.xinsight.pds.common.io;

import com.renrirex.xinsight.ots.client.OtsTable;
import com.renrirex.xinsight.ots.client.exception.ConfigException;
import com.renrirex.xinsight.ots.client.table.RecordQueryOption;
import com.renrirex.xinsight.ots.client.table.RecordResult;
import com.renrirex.xinsight.ots.client.table.RowRecord;
import com.renrirex.xinsight.ots.exception.OtsException;
import com.renrirex.xinsight.pds.common.PDSConstants;
import com.renrirex.xinsight.pds.common.model.PDSRowKey;
import com.renrirex.xinsight.pds.common.model.PDSRowRecord;
import com.renrirex.xinsight.pds.common.model.VLCByteBuf;
import com.renrirex.xinsight.pds.common.tools.PDSRowUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.hadoop.hbase.MasterNotRunningException;
import org.apache.hadoop.hbase.ZooKeeperConnectionException;
import org.apache.log4j.Logger;

public class PDSHbaseReader {
	private static final Logger LOG = Logger.getLogger(PDSHbaseReader.class);

	public PDSHbaseReader() {

	}

	/**
	 * The timestamps are sorted first. In exact mode, one key per timestamp is fetched in a single
	 * batch call, limited to the property's column. With interpolationFlag set, the work goes to
	 * getPDSInterpRecords, which needs the ascending order.
	 */
	public List<PDSRowRecord> getHbaseRecord(OtsTable table, Long instId, Long propId, List<Long> timestampList,
			boolean interpolationFlag) throws Exception {
		List<PDSRowRecord> recordList = new ArrayList<PDSRowRecord>();
		if (null == timestampList || timestampList.isEmpty()) {
			return recordList;
		}

		try {

			Long[] timestampArray = new Long[timestampList.size()];
			int i = 0;
			for (Long timestamp : timestampList) {
				timestampArray[i++] = timestamp;
			}
			Arrays.sort(timestampArray);
			if (!interpolationFlag) {
				RecordQueryOption option = new RecordQueryOption();
				VLCByteBuf vPropertyIdBuf = new VLCByteBuf();
				vPropertyIdBuf.writeLong(propId);
				List<byte[]> columns = new ArrayList<byte[]>();
				// The column qualifier is the property id written by VLCByteBuf.writeLong.
				columns.add(vPropertyIdBuf.duplicate());
				option.setColumns(columns);
				
				List<byte[]> keys = new ArrayList<byte[]>();			
				for (Long ts : timestampArray) {
					keys.add(makeRecordKey(instId, ts));
				}
				RecordResult result = table.getRecords(keys, option);
				List<RowRecord> rowRecordList = result.getListRecords();			
			
				for(RowRecord rowRecord:rowRecordList)
				{
					PDSRowRecord pdsRowRecord = new PDSRowRecord(rowRecord);
					recordList.add(pdsRowRecord);
				}
				return recordList;
			} else {
				return getPDSInterpRecords(table, instId, propId, timestampArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Interpolated read of one timestamp; the getRawHbaseRecord variants below use exact mode
	 * instead.
	 */
	public List<PDSRowRecord> getHbaseRecord(OtsTable table, Long instId, Long propId, Long timestamp)
			throws Exception {
		List<Long> timestampList = new ArrayList<Long>();
		timestampList.add(timestamp);
		return getHbaseRecord(table, instId, propId, timestampList, true);
	}

	public List<PDSRowRecord> getRawHbaseRecord(OtsTable table, Long instId, Long propId, long timestamp)
			throws Exception {
		List<Long> timestampList = new ArrayList<Long>();
		timestampList.add(timestamp);
		return getHbaseRecord(table, instId, propId, timestampList, false);
	}

	public List<PDSRowRecord> getRawHbaseRecord(OtsTable table, Long instId, Long propId, List<Long> timestampList)
			throws Exception {
		return getHbaseRecord(table, instId, propId, timestampList, false);
	}

	/**
	 * Walks the sorted times in turn, scanning from the key of each time toward an end key with a
	 * limit of one row. The end key is moved after each step, so the next scan starts from the
	 * previous outcome.
	 */
	private List<PDSRowRecord> getPDSInterpRecords(OtsTable table, Long instId, Long propId, Long[] timestampArray)
			throws MasterNotRunningException, ZooKeeperConnectionException, IOException, ConfigException, OtsException {
		List<PDSRowRecord> recordList = new ArrayList<PDSRowRecord>();
		if (null == timestampArray || timestampArray.length == 0) {
			return recordList;
		}

		RecordQueryOption option = new RecordQueryOption();
		VLCByteBuf vPropertyIdBuf = new VLCByteBuf();
		vPropertyIdBuf.writeLong(propId);
		List<byte[]> columns = new ArrayList<byte[]>();
		columns.add(vPropertyIdBuf.duplicate());
		option.setColumns(columns);
		// Only the nearest row is wanted, so the limit and the caching are both one row.
		option.setLimit(1L);
		option.setOffset(0L);
		option.setCaching(1);
		int nCurTimestampIndex = 0;
		byte[] startKey = null;
		// The first scan is bounded by the key for timestamp 0.
		byte[] endKey = makeRecordKey(instId, 0);
		while (nCurTimestampIndex < timestampArray.length) {
			startKey = makeRecordKey(instId, timestampArray[nCurTimestampIndex]);
			RecordResult result = table.getRecords(startKey, endKey, option);
			List<RowRecord> rowRecordList = result.getListRecords();
			if (rowRecordList.size() != 0) {
				PDSRowRecord pdsRowRecord = new PDSRowRecord(rowRecordList.get(0));
				// Sets the end key to just below the found row's timestamp. The copy is then
				// relabelled, so each output timestamp equals the requested time even when the
				// stored row is older.
				endKey = makeRecordKey(instId, pdsRowRecord.getTimeStamp() - 1);
				pdsRowRecord.setTimeStamp(timestampArray[nCurTimestampIndex]);
				recordList.add(pdsRowRecord);
			} else {				
				endKey = makeRecordKey(instId, timestampArray[nCurTimestampIndex]);
				if (recordList.size() != 0) {
					PDSRowRecord last = recordList.get(recordList.size() - 1);
					PDSRowRecord pdsRowRecord = new PDSRowRecord(new PDSRowKey(last.getInstanceId(), last.getTimeStamp()), last.getValues());
					pdsRowRecord.setTimeStamp(timestampArray[nCurTimestampIndex]);
					recordList.add(pdsRowRecord);
				}
			}
			nCurTimestampIndex++;
		}
		return recordList;
	}

	/**
	 * Each task runs getPDSInterpRecords on its own slice. Carrying a value forward therefore
	 * never crosses slice boundaries: the first times of a slice get no record until that slice
	 * finds a row.
	 */
	private class CallbackInterpRecordsTask implements Callable<List<PDSRowRecord>> {
		private String threadname;
		private OtsTable table;
		private Long instId;
		private Long propId;
		private Long[] timestampArray;

		public CallbackInterpRecordsTask(String threadname, OtsTable table, Long instId, Long propId,
				Long[] timestampArray) {
			super();
			this.threadname = threadname;
			this.table = table;
			this.instId = instId;
			this.propId = propId;
			this.timestampArray = timestampArray;
		}

		@Override
		public List<PDSRowRecord> call() throws Exception {
			PDSHbaseReader.LOG.debug("calling " + threadname);
			return getPDSInterpRecords(table, instId, propId, timestampArray);
		}
	}

	/**
	 * Orders records by ascending timestamp, so the merged parallel results come out in time
	 * order.
	 */
	private class PDSRowRecordComparator implements Comparator<PDSRowRecord> {

		@Override
		public int compare(PDSRowRecord o1, PDSRowRecord o2) {
			return Long.compare(o1.getTimeStamp(), o2.getTimeStamp());
		}

	}

	public List<PDSRowRecord> getHbaseRecordByInterp(Integer parallel, OtsTable table, Long instId, Long propId,
			long startTime, long endTime, long interval, long max_count)
			throws InterruptedException, ExecutionException, IOException {
		// Clamps parallel to the range from 1 to the configured maximum, and uses the default when
		// it is null or not positive.
		if (parallel == null || parallel <= 0) {
			parallel = PDSConstants.DAFAULT_PDS_QUERY_PARALLEL;
			LOG.warn("parallel shoud be positive integer, set to default " + parallel);
		} else if (parallel > PDSConstants.MAX_PDS_QUERY_PARALLEL) {
			parallel = PDSConstants.MAX_PDS_QUERY_PARALLEL;
			LOG.warn("parallel shoud not be bigger than the max limit, set to max " + parallel);
		}
		List<Long> timestampList = new ArrayList<Long>();
		// Produces times from startTime up to but not including endTime, with at most max_count of
		// them. For example, 0 to 100 at interval 30 gives 0, 30, 60, 90. interval must be
		// positive for the loop to advance.
		for (long j = 0, timestamp = startTime; timestamp < endTime && j < max_count; timestamp += interval, j++) {
			timestampList.add(timestamp);
		}
		List<PDSRowRecord> recordList = new ArrayList<PDSRowRecord>();
		if (null == timestampList || timestampList.isEmpty()) {
			return recordList;
		}

		Long[] timestampArray = new Long[timestampList.size()];
		int i = 0;
		for (Long ts : timestampList) {
			timestampArray[i++] = ts;
		}
		Arrays.sort(timestampArray);

		List<Long> lstTimestamps = Arrays.asList(timestampArray);
		// Splits the times into contiguous slices whose sizes differ by at most one. For example,
		// 10 times with parallel 3 give avg 3 and remainder 1, so the slices hold 4, 3 and 3.
		int avgCount = lstTimestamps.size() / parallel;
		int remainCount = lstTimestamps.size() % parallel;
		int offset = 0;
		List<List<Long>> lstBatchTimestamps = new ArrayList<List<Long>>();
		for (int j = 0; j < parallel && offset < lstTimestamps.size(); j++) {
			int groupElemCount = (j < remainCount) ? (avgCount + 1) : avgCount;

			// subList returns views of the array-backed list; each view is copied to an array
			// before its task is submitted.
			List<Long> groupElemList = lstTimestamps.subList(offset, offset + groupElemCount);
			offset += groupElemCount;
			lstBatchTimestamps.add(groupElemList);
		}

		// The pool gets one thread per slice, which can be fewer than parallel. For example, 2
		// times with parallel 4 give two slices of one time each, because the loop stops once
		// offset reaches 2.
		int POOL_SIZE = lstBatchTimestamps.size();
		ExecutorService poolService = Executors.newFixedThreadPool(POOL_SIZE);
		CompletionService<List<PDSRowRecord>> completionService = new ExecutorCompletionService<List<PDSRowRecord>>(
				poolService);
		for (List<Long> tms : lstBatchTimestamps) {
			// 加入线程
			int size = tms.size();
			Long[] subBatchKeys = tms.toArray(new Long[size]);
			completionService.submit(new CallbackInterpRecordsTask("PdsQueryThread-" + RandomUtils.nextInt(), table,
					instId, propId, subBatchKeys));
		}

		try {
			// Takes exactly one future per submitted slice. future.get rethrows a task's failure
			// as ExecutionException, and the finally block still shuts the pool down.
			for (i = 0; i < POOL_SIZE; i++) {
				Future<List<PDSRowRecord>> future = completionService.take();
				List<PDSRowRecord> futureRecords = future.get();
				LOG.debug("sub batch result size:" + futureRecords.size());
				recordList.addAll(futureRecords);
			}
		} finally {
			poolService.shutdown();// 所有线程执行完，退出
		}
		// 再判断一次
		try {
			// Every future has already been taken by this point, so the wait returns once the
			// threads stop; it is capped at ten minutes.
			Boolean stillRunning = !poolService.awaitTermination(60 * 10, TimeUnit.SECONDS);
			if (stillRunning) {
				try {
					poolService.shutdown();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (InterruptedException e) {
			try {
				// Restores the interrupt flag so callers can still see the interruption.
				Thread.currentThread().interrupt();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// 再排序一次，以防乱序
		Collections.sort(recordList, new PDSRowRecordComparator());
		return recordList;
	}

	public List<PDSRowRecord> getHbaseRecord(OtsTable table, Long instId, Long propId, long startTime, long endTime,
			long interval, long max_count) throws Exception {
		try {
			// Equal times would give the same key at both ends. Moving endTime up by one gives a
			// range that covers the timestamp startTime.
			if (endTime == startTime) {
				endTime = startTime + 1;
			}
			// A positive interval switches to evenly spaced interpolated sampling with the default
			// parallelism.
			if (interval > 0) {
				return this.getHbaseRecordByInterp(PDSConstants.DAFAULT_PDS_QUERY_PARALLEL, table, instId, propId, startTime,
						endTime, interval, max_count);
			}
			// The descending scan runs from the key for endTime - 1 toward the key for startTime -
			// 1 and returns at most max_count rows.
			byte[] startKey = makeRecordKey(instId, endTime - 1);
			byte[] endKey = makeRecordKey(instId, startTime - 1);
			RecordQueryOption option = new RecordQueryOption();
			option.setOffset(0L);
			option.setLimit(max_count);
			option.setDescending(true);
			List<byte[]> columns = new ArrayList<byte[]>();
			VLCByteBuf vPropertyIdBuf = new VLCByteBuf();
			vPropertyIdBuf.writeLong(propId);
			columns.add(vPropertyIdBuf.duplicate());
			option.setColumns(columns);
			// 服务端缓存的行数：值过大在遍历大量数据时会占用很多内存，值过小会增加RPC调用次数，影响性能。
			option.setCaching((int) Math.min(1000, max_count));
			List<PDSRowRecord> recordList = new ArrayList<PDSRowRecord>();
			List<RowRecord> results = table.getRecords(startKey, endKey, option).getListRecords();
			for (RowRecord record : results) {
				recordList.add(new PDSRowRecord(record));
			}

			return recordList;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Same range scan as the single-property version, but it requests one column per property id
	 * and offers no interval sampling.
	 */
	public List<PDSRowRecord> getHbaseRecord(OtsTable table, Long instId, List<Long> propIdList, long startTime,
			long endTime, long maxCount) throws Exception {
		try {
			if (endTime == startTime) {
				endTime = startTime + 1;
			}
			byte[] startKey = makeRecordKey(instId, endTime - 1);
			byte[] endKey = makeRecordKey(instId, startTime - 1);
			RecordQueryOption option = new RecordQueryOption();
			option.setOffset(0L);
			option.setLimit(maxCount);
			option.setDescending(true);
			List<byte[]> columns = new ArrayList<byte[]>();
			for(Long propId : propIdList){
				VLCByteBuf vPropertyIdBuf = new VLCByteBuf();
				vPropertyIdBuf.writeLong(propId);
				columns.add(vPropertyIdBuf.duplicate());
			}
			option.setColumns(columns);
			// 服务端缓存的行数：值过大在遍历大量数据时会占用很多内存，值过小会增加RPC调用次数，影响性能。
			option.setCaching((int) Math.min(1000, maxCount));
			List<PDSRowRecord> recordList = new ArrayList<PDSRowRecord>();
			List<RowRecord> results = table.getRecords(startKey, endKey, option).getListRecords();
			for (RowRecord record : results) {
				recordList.add(new PDSRowRecord(record));
			}

			return recordList;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Delegates to PDSRowUtil.makeRecordKey, so these scans and the keys they compare use one
	 * shared key layout.
	 */
	public byte[] makeRecordKey(long objectId, long timestamp) {
		return PDSRowUtil.makeRecordKey(objectId, timestamp);
	}

}
