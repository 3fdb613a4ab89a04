/*
 * Checks that PdsRecordValue returns each primitive, string or byte-array value it was built with,
 * and which type number it reports for a string (8) and a byte array (9).
 */
package com.renrirex.xinsight.pds.client.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PdsRecordValueTest {

	@Test
	public void typedRoundTrips() {
		assertTrue(new PdsRecordValue(1, 0, true).getBoolValue());
		assertEquals(1, new PdsRecordValue(1, 0, true).getType());
		assertEquals((byte) -3, new PdsRecordValue(1, 0, (byte) -3).getByteValue());
		assertEquals((short) 300, new PdsRecordValue(1, 0, (short) 300).getShortValue());
		assertEquals(70000, new PdsRecordValue(1, 0, 70000).getIntValue());
		assertEquals(9000000000L, new PdsRecordValue(1, 0, 9000000000L).getLongValue());
		assertEquals(1.5f, new PdsRecordValue(1, 0, 1.5f).getFloatValue(), 0);
		assertEquals(2.25, new PdsRecordValue(1, 0, 2.25).getDoubleValue(), 0);
		// Non-ASCII text checks that the string survives unchanged.
		PdsRecordValue text = new PdsRecordValue(1, 0, "héllo");
		assertEquals("héllo", text.getStringValue());
		assertEquals(8, text.getType());
		byte[] raw = { 1, 2 };
		PdsRecordValue bytes = new PdsRecordValue(1, 0, raw);
		// Changing the caller's array after construction must not change the stored bytes, which
		// stay {1, 2}.
		raw[0] = 9;
		assertArrayEquals(new byte[] { 1, 2 }, bytes.getBytesValue());
		assertEquals(9, bytes.getType());
		// setIntValue replaces the value but leaves the type at 9, the type set by the byte-array
		// constructor.
		bytes.setIntValue(5);
		assertEquals(5, bytes.getIntValue());
		assertEquals(9, bytes.getType());
		// The string "yes" reads back as false from getBoolValue.
		assertFalse(new PdsRecordValue(1, 0, "yes").getBoolValue());
	}
}
