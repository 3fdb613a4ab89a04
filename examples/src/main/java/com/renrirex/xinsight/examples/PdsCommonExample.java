/*
 * Writes three FLOAT64 values for id 7 into an OTS table, creating the table when getTable finds
 * none. It reads them back at exact and interpolated timestamps through PDSHbaseReader. Then it
 * asks ExpressionComputeUtil whether object and template expressions are valid.
 */
package com.renrirex.xinsight.examples;

import com.renrirex.xinsight.ots.OtsConfiguration;
import com.renrirex.xinsight.ots.client.OtsAdmin;
import com.renrirex.xinsight.ots.client.OtsTable;
import com.renrirex.xinsight.ots.client.table.RowRecord;
import com.renrirex.xinsight.pds.common.expression.ExpressionComputeUtil;
import com.renrirex.xinsight.pds.common.io.PDSHbaseReader;
import com.renrirex.xinsight.pds.common.model.PDSRowRecord;
import com.renrirex.xinsight.pds.common.model.ValueType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 004 PDS common: rows written to an OTS table and read back raw and interpolated, then expressions
 * checked against the PDS database named by the settings under XINSIGHT_HOME.
 */
public class PdsCommonExample {
	public static void main(String[] args) throws Exception {
		OtsAdmin admin = new OtsAdmin(OtsConfiguration.create());
		OtsTable table = admin.getTable(1, 1, "pds_example");
		// getTable gives null for a missing table, so the first run creates it and later runs
		// reuse it.
		if (table == null) {
			table = admin.createTable(1, 1, "pds_example", 0, 0, -1, "example", "NONE", false);
		}
		List<RowRecord> rows = new ArrayList<RowRecord>();
		// t takes 1000, 2000 and 3000, and each row holds t / 100.0 as text, so 10.0, 20.0 and
		// 30.0.
		for (long t = 1000; t <= 3000; t += 1000) {
			PDSRowRecord row = new PDSRowRecord(7, t);
			row.addValue(1, (short) 192, ValueType.VALUE_TYPE_FLOAT64, String.valueOf(t / 100.0));
			rows.add(row.toRowRecord());
		}
		table.insertRecords(rows);
		PDSHbaseReader reader = new PDSHbaseReader();
		// Unlike 1000 and 3000, 1500 has no row, so the raw read shows how a missing timestamp
		// comes back.
		for (PDSRowRecord rec : reader.getRawHbaseRecord(table, 7L, 1L, Arrays.asList(1000L, 1500L, 3000L))) {
			System.out.println("raw " + rec.getTimeStamp() + ": " + rec.getValue(0).getValue());
		}
		// 1500 and 2500 both fall between the rows written at 1000, 2000 and 3000.
		for (PDSRowRecord rec : reader.getHbaseRecord(table, 7L, 1L, Arrays.asList(1500L, 2500L), true)) {
			System.out.println("interpolated " + rec.getTimeStamp() + ": " + rec.getValue(0).getValue());
		}

		ExpressionComputeUtil expressions = ExpressionComputeUtil.getInstance();
		// Each expression is checked on its own and its result printed, so a false result does not
		// stop the loop.
		for (String expression : new String[] { "p1.speed * 2 > 10", "p1.missing + 1" }) {
			System.out.println("object expression '" + expression + "' valid: " + expressions.judgeObjectExpressValid(1, expression));
		}
		System.out.println("template expression 'pump.speed + 1' valid: " + expressions.judgeTemplateExpressValid(1, "pump.speed + 1", 1));
	}
}
