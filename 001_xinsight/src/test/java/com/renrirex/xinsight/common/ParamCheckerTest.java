/*
 * Pins down ParamChecker's table-name rules by example: a letter first, then letters, digits or
 * single underscores, no trailing underscore, and at most 64 characters.
 */
package com.renrirex.xinsight.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

public class ParamCheckerTest {

	@Test
	public void tableNameRules() {
		assertTrue(ParamChecker.isValidOtsTableName("a1_b2"));
		assertFalse(ParamChecker.isValidOtsTableName("1abc"));
		assertFalse(ParamChecker.isValidOtsTableName("a__b"));
		assertFalse(ParamChecker.isValidOtsTableName("ab_"));
		assertFalse(ParamChecker.isValidOtsTableName("a-b"));
		assertFalse(ParamChecker.isValidOtsTableName(" "));
		// One letter plus 63 letters is 64 characters, the longest name accepted; the 65-character
		// name on the next line is refused.
		assertTrue(ParamChecker.isValidOtsTableName("a" + StringUtils.repeat("b", 63)));
		assertFalse(ParamChecker.isValidOtsTableName("a" + StringUtils.repeat("b", 64)));
		// Function names follow other rules, and a leading digit is accepted there.
		assertTrue(ParamChecker.isValidOdpsFunctionName("1abc"));
		// The common name pattern accepts non-ASCII letters such as Chinese ones.
		assertTrue(ParamChecker.isValidName(ParamChecker.common_name_regex, "名字_1"));
	}
}
