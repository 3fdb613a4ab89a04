/*
 * Pins the exact tag format for secondary-index build jobs, which is assembled from the given ids
 * and names.
 */
package com.renrirex.xinsight.yarn;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class YarnTagGeneratorTest {

	@Test
	public void secIndexBuildTag() {
		assertEquals("sec_index_build_t_3_:ix_7", YarnTagGenerator.GenSecIndexBuildMapreduceTag(3, "t", 7, "ix"));
	}
}
