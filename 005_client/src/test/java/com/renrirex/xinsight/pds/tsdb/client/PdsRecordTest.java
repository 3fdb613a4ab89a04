/*
 * Sets one PdsRecord to each value type in turn and checks that check() accepts it and what
 * toString prints. It then checks the thrift type, the NO DATA output, and three invalid states
 * that must fail check() with error code 177604.
 */
package com.renrirex.xinsight.pds.tsdb.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.renrirex.xinsight.pds.tsdb.client.exceptions.PdsException;
import com.renrirex.xinsight.pds.tsdb.thrift.generated.DataType;

import org.junit.Test;

public class PdsRecordTest {

	private static void assertRejected(PdsRecord record) {
		try {
			record.check();
			fail();
		} catch (PdsException e) {
			assertEquals(177604L, e.getErrCode());
		}
	}

	@Test
	public void checkAndToString() throws Exception {
		PdsRecord r = new PdsRecord();
		r.setTimestamp(5);
		String[] expected = { "true", "-1", "300", "70000", "9000000000", "1.5", "2.25", "héllo", "0aff", "1700000000123" };
		for (int i = 0; i < expected.length; i++) {
			switch (i) {
			case 0: r.setValue(true); break;
			case 1: r.setValue((byte) -1); break;
			case 2: r.setValue((short) 300); break;
			case 3: r.setValue(70000); break;
			case 4: r.setValue(9000000000L); break;
			case 5: r.setValue(1.5f); break;
			case 6: r.setValue(2.25); break;
			case 7: r.setValue("héllo"); break;
			case 8: r.setValue(new byte[] { 10, (byte) 255 }); break;
			// The last case sets a time value, which is printed as a plain number of milliseconds.
			default: r.setTimeValue(1700000000123L); break;
			}
			r.check();
			// The printed type is the enum constant at position i, so the cases must follow the
			// order of PdsClientConst.DataType.
			assertEquals("quality:0, timestamp:5, type:" + PdsClientConst.DataType.values()[i] + ", value:" + expected[i], r.toString());
		}
		// After the time value, the record maps to the thrift type INT64.
		assertEquals(DataType.INT64, r.toTDataType());
		r.setQuality((short) 255);
		// With quality 255, toString prints NO DATA instead of the fields.
		assertEquals("NO DATA", r.toString());

		r.setValue(new byte[3]);
		// Three bytes labelled INT32 fail the check. The empty byte array and the negative
		// timestamp after it fail as well.
		r.setType(PdsClientConst.DataType.INT32);
		assertRejected(r);
		r.setValue(new byte[0]);
		assertRejected(r);
		r.setValue(1);
		r.setTimestamp(-1);
		assertRejected(r);
	}
}
