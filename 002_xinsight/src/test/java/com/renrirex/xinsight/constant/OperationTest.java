/*
 * Checks that every Operation maps to its code and back, that code 3 is PUT, and that the unknown
 * code 5 gives null.
 */
package com.renrirex.xinsight.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class OperationTest {

	@Test
	public void codes() {
		for (Operation op : Operation.values()) {
			assertEquals(op, Operation.valueOf(op.value()));
		}
		assertEquals(Operation.PUT, Operation.valueOf(3));
		assertNull(Operation.valueOf(5));
	}
}
