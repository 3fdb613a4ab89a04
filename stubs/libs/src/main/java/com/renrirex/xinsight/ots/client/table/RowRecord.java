/*
 * STAND-IN for the OTS table client, which can't be had here: tables live in memory, process-wide.
 * Only the members that the PDS libraries call are here.
 */
package com.renrirex.xinsight.ots.client.table;

import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.hbase.Cell;
import org.apache.hadoop.hbase.CellUtil;
import org.apache.hadoop.hbase.client.Result;

public class RowRecord {
	private byte[] rowkey;
	private List<RowCell> cellList = new ArrayList<RowCell>();

	public RowRecord() {
	}

	/**
	 * One cell a column: the qualifier is the cell name.
	 */
	public RowRecord(Result result) {
		this.rowkey = result.getRow();
		for (Cell cell : result.rawCells()) {
			cellList.add(new RowCell(CellUtil.cloneQualifier(cell), CellUtil.cloneValue(cell)));
		}
	}

	public byte[] getRowkey() {
		return rowkey;
	}

	public void setRowkey(byte[] rowkey) {
		this.rowkey = rowkey;
	}

	public List<RowCell> getCellList() {
		return cellList;
	}

	public void setCellList(List<RowCell> cellList) {
		this.cellList = cellList;
	}

	public void addCell(RowCell cell) {
		cellList.add(cell);
	}
}
