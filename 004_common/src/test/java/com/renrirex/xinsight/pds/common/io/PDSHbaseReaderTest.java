/*
 * Builds a table through OtsAdmin with rows for instance 1 at times 10, 20 and 30, then checks the
 * raw, point, interpolated and interval reads of PDSHbaseReader against it. The values helper
 * renders each result as one string of time=property:value pairs, so each read is checked with a
 * single comparison. The last part writes a cell the reader cannot read and checks that the
 * parallel read fails and that the threads named pool-... end.
 */
package com.renrirex.xinsight.pds.common.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.renrirex.xinsight.ots.OtsConfiguration;
import com.renrirex.xinsight.ots.client.OtsAdmin;
import com.renrirex.xinsight.ots.client.OtsTable;
import com.renrirex.xinsight.ots.client.table.RowCell;
import com.renrirex.xinsight.ots.client.table.RowRecord;
import com.renrirex.xinsight.pds.common.model.PDSRowRecord;
import com.renrirex.xinsight.pds.common.model.ValueType;
import com.renrirex.xinsight.pds.common.tools.PDSRowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Test;

public class PDSHbaseReaderTest {

	/**
	 * Renders a record at time 20 with property 2 holding 2 as "20=2:2 ;", and several properties
	 * within one record as space-separated pairs.
	 */
	private static String values(List<PDSRowRecord> records) {
		StringBuilder sb = new StringBuilder();
		for (PDSRowRecord r : records) {
			sb.append(r.getTimeStamp()).append('=');
			for (int i = 0; i < r.getValueSize(); i++) {
				sb.append(r.getValue(i).getPropertyId()).append(':').append(r.getValue(i).getValue()).append(' ');
			}
			sb.append(';');
		}
		return sb.toString();
	}

	@Test
	public void reads() throws Exception {
		OtsAdmin admin = new OtsAdmin(OtsConfiguration.create());
		OtsTable table = admin.createTable(1, 1, "reader_test", 0, 0, -1, "test", "NONE", false);
		List<RowRecord> rows = new ArrayList<RowRecord>();
		// Property 2 holds t/10 at each time; property 3 holds 2.5 at time 20 only. Instance 2
		// gets an empty row at time 20.
		for (long t = 10; t <= 30; t += 10) {
			PDSRowRecord rec = new PDSRowRecord(1, t);
			rec.addValue(2, (short) 192, ValueType.VALUE_TYPE_INT32, String.valueOf(t / 10));
			if (t == 20) {
				rec.addValue(3, (short) 192, ValueType.VALUE_TYPE_FLOAT64, "2.5");
			}
			rows.add(rec.toRowRecord());
		}
		rows.add(new PDSRowRecord(2, 20).toRowRecord());
		table.insertRecords(rows);
		PDSHbaseReader reader = new PDSHbaseReader();

		// Raw reads keep only exact times and return them in time order: 30 and 10 match, 15 does
		// not.
		assertEquals("10=2:1 ;30=2:3 ;", values(reader.getRawHbaseRecord(table, 1L, 2L, Arrays.asList(30L, 15L, 10L))));
		// Property 3 has no value at time 10, so the result is empty.
		assertEquals("", values(reader.getRawHbaseRecord(table, 1L, 3L, 10L)));
		// Each time takes the value at or before it, and the results come back sorted. 5 has
		// nothing before it and is dropped, 15 takes 1 from time 10, and 35 takes 3 from time 30.
		assertEquals("15=2:1 ;30=2:3 ;35=2:3 ;",
				values(reader.getHbaseRecord(table, 1L, 2L, Arrays.asList(35L, 5L, 15L, 30L), true)));
		// Time 25 takes 2.5 from the row at 20.
		assertEquals("25=3:2.5 ;", values(reader.getHbaseRecord(table, 1L, 3L, 25L)));
		// A step of 10 from 0 to 40 asks at 0, 10, 20 and 30. Time 0 has nothing before it, so
		// three records come back.
		assertEquals("10=2:1 ;20=2:2 ;30=2:3 ;", values(reader.getHbaseRecordByInterp(3, table, 1L, 2L, 0, 40, 10, 100)));
		// With 2 as the last argument, only one record comes back, at time 10.
		assertEquals("10=2:1 ;", values(reader.getHbaseRecordByInterp(0, table, 1L, 2L, 0, 40, 10, 2)));
		// [startTime, endTime); equal times read the row at that time
		assertEquals("10=2:1 ;20=2:2 ;", values(reader.getHbaseRecord(table, 1L, 2L, 10, 30, 0, 100)));
		// With 1 as the last argument, the interval read stops after the first row.
		assertEquals("10=2:1 ;", values(reader.getHbaseRecord(table, 1L, 2L, 10, 30, 0, 1)));
		assertEquals("20=2:2 ;", values(reader.getHbaseRecord(table, 1L, 2L, 20, 20, 0, 100)));
		// A step of 10 from 15 asks at 15 and 25, and each takes the row at or before it. 35 falls
		// outside the half-open range.
		assertEquals("15=2:1 ;25=2:2 ;", values(reader.getHbaseRecord(table, 1L, 2L, 15, 35, 10, 100)));
		// Reading several properties gives one record per time, so time 20 lists both 2 and 3. The
		// row at 30 is outside [10, 30).
		assertEquals("10=2:1 ;20=2:2 3:2.5 ;", values(reader.getHbaseRecord(table, 1L, Arrays.asList(2L, 3L), 10, 30, 100)));

		// a cell that cannot be read fails the parallel read, and its pool threads end
		RowRecord bad = new RowRecord();
		// The row is built directly as a RowRecord, not through PDSRowRecord, so its cell bytes
		// are stored as given.
		bad.setRowkey(PDSRowUtil.makeRecordKey(3, 10));
		bad.addCell(new RowCell(PDSRowUtil.makeRowCellName(2), new byte[] { 0, (byte) 192, 99 }));
		table.insertRecords(Arrays.asList(bad));
		// Counts the pool threads before the read, so any workers left over afterwards would show
		// up as a higher count.
		int before = poolThreads();
		try {
			// The failure surfaces as ExecutionException, the wrapper that Future.get throws for a
			// failed task.
			reader.getHbaseRecordByInterp(2, table, 3L, 2L, 10, 30, 10, 100);
			fail();
		} catch (ExecutionException expected) {
		}
		// Threads end asynchronously, so the count is polled up to 100 times at 50 ms, about five
		// seconds in all.
		for (int i = 0; i < 100 && poolThreads() > before; i++) {
			Thread.sleep(50);
		}
		assertEquals(before, poolThreads());
	}

	/**
	 * Counts live threads whose names start with pool-, the prefix that the default thread factory
	 * of Executors gives.
	 */
	private static int poolThreads() {
		int count = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("pool-") && t.isAlive()) {
				count++;
			}
		}
		return count;
	}
}
