/*
 * Round-trips row keys, and cell values of all ten type numbers, through byte form, the OTS
 * RowRecord and the HBase Put and Result forms. A second test checks what the demo main methods of
 * PDSRowUtil and VLCByteBuf print. VALUES holds one string per type number 1 to 10, at index type
 * minus one.
 */
package com.renrirex.xinsight.pds.common.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renrirex.xinsight.pds.common.tools.PDSRowUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.apache.hadoop.hbase.Cell;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.util.Bytes;
import org.junit.Test;

public class PDSRowRecordTest {
	private static final String[] VALUES = { "true", "-5", "-300", "70000", "9000000000", "1.5", "2.25", "héllo wörld",
			"0aff", "1700000000123" };

	@Test
	public void keysAndCellsRoundTrip() throws Exception {
		PDSRowKey key = new PDSRowKey(7, 1700000000000L);
		assertEquals(key, new PDSRowKey().fromBytes(key.toBytes()));
		PDSRowRecord rec = new PDSRowRecord(key);
		// Property ids 101 to 110 give each type its own cell.
		for (int type = 1; type <= 10; type++) {
			PDSCellValue cell = new PDSCellValue(100 + type, (short) 192, type, VALUES[type - 1]);
			// Each cell must decode from its name and bytes into a cell equal to the original.
			assertEquals(cell, new PDSCellValue().fromBytes(PDSRowUtil.makeRowCellName(100 + type), cell.toBytes()));
			rec.addValue(cell);
		}
		// Index 8 holds type 9, whose hex string 0aff becomes the bytes 10 and 255.
		assertArrayEquals(new byte[] { 10, (byte) 255 }, rec.getValue(8).getBytesValue());
		PDSRowRecord fromOts = new PDSRowRecord(rec.toRowRecord());
		assertEquals(key, fromOts.getKey());
		assertEquals(rec.getValues(), fromOts.getValues());

		Put put = rec.toPut();
		// The Put keeps its cells under family f, from which the Result is rebuilt.
		List<Cell> cells = put.getFamilyCellMap().get(Bytes.toBytes("f"));
		PDSRowRecord fromHbase = new PDSRowRecord();
		fromHbase.fromResult(Result.create(cells));
		assertEquals(key, fromHbase.getKey());
		assertEquals(rec.getValues(), fromHbase.getValues());

		try {
			// Type 11 lies outside 1 to 10, and toRowRecord rejects it.
			new PDSRowRecord(key, Arrays.asList(new PDSCellValue(1, (short) 0, 11, "1"))).toRowRecord();
			fail();
		} catch (IllegalArgumentException expected) {
		}
		PDSCellValue bytes = new PDSCellValue(1, (short) 192, ValueType.VALUE_TYPE_BLOB, null);
		bytes.setBytesValue(new byte[] { 10, (byte) 255 });
		assertArrayEquals(new byte[] { 10, (byte) 255 }, bytes.getBytesValue());
		// A string of 255 x characters must come back unchanged through makeRowCellValue and
		// fromBytes.
		String text255 = new String(new char[255]).replace('\0', 'x');
		assertEquals(text255, new PDSCellValue().fromBytes(PDSRowUtil.makeRowCellName(1),
				PDSRowUtil.makeRowCellValue((short) 192, 8, text255)).getValue());
		// For instance 7, the key at time 20 sorts before the key at time 10 in unsigned byte
		// order, so later times come first in key order.
		assertTrue(Arrays.compareUnsigned(PDSRowUtil.makeRecordKey(7, 20), PDSRowUtil.makeRecordKey(7, 10)) < 0);
	}

	@Test
	public void mainsRun() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is redirected into a buffer and restored in finally, so a failing main cannot
		// leave the runner's output captured.
		System.setOut(new PrintStream(buf));
		try {
			PDSRowUtil.main(new String[0]);
			VLCByteBuf.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String printed = buf.toString("UTF-8");
		// PDSRowUtil.main is expected to print a record of instance 1 at time 10 with property 2,
		// quality 192, type 4 and value 10.
		assertTrue(printed, printed.contains("instanceId:1, timestamp:10\nvalues:\npropertyId:2, quality:192, type:4, value:10"));
		assertTrue(printed, printed.contains("end query"));
		assertTrue(printed, printed.contains("abcdefghijklmn"));
	}
}
