/*
 * Checks PdsValueConvertor's string and byte conversions for each type number 1 to 10 against one
 * PdsValue with every field set, so the type number alone chooses the field that is read.
 */
package com.renrirex.xinsight.pds.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.protobuf.ByteString;
import com.renrirex.xinsight.pds.common.message.StoreMessage.PdsTime;
import com.renrirex.xinsight.pds.common.message.StoreMessage.PdsValue;

import org.junit.Test;

public class PdsValueConvertorTest {

	@Test
	public void eachDataType() {
		PdsValue v = PdsValue.newBuilder().setInt32Value(-7).setInt64Value(9000000000L).setBoolValue(true)
				.setFloat32Value(1.5f).setDoubleValue(2.25).setStringValue("héllo")
				.setBytesValue(ByteString.copyFrom(new byte[] { 10, (byte) 255 }))
				.setTimeValue(PdsTime.newBuilder().setSec(2).setMsec(500)).build();
		// Types 2 to 4 all read the int32 value -7. Type 9 gives the hex 0aff, and type 10 reads
		// sec 2 and msec 500 as 2 × 1000 + 500 = 2500.
		String[] expected = { "true", "-7", "-7", "-7", "9000000000", "1.5", "2.25", "héllo", "0aff", "2500" };
		for (int type = 1; type <= 10; type++) {
			assertEquals(expected[type - 1], PdsValueConvertor.getStringValue(type, v));
			// Type 9 is skipped here because its bytes are the raw 10 and 255, not the UTF-8 of
			// its hex string.
			if (type != 9) {
				assertEquals(expected[type - 1], new String(PdsValueConvertor.getBytesValue(type, v), java.nio.charset.StandardCharsets.UTF_8));
			}
		}
		assertArrayEquals(new byte[] { 10, (byte) 255 }, PdsValueConvertor.getBytesValue(9, v));
		// Type 11 is not handled and gives null.
		assertNull(PdsValueConvertor.getStringValue(11, v));
		// For type 2, the string 300 becomes 44, its low byte (300 − 256).
		assertEquals("44", PdsValueConvertor.getSnapshotValue(2, "300"));
		// For type 1, "yes" becomes "false".
		assertEquals("false", PdsValueConvertor.getSnapshotValue(1, "yes"));
	}
}
