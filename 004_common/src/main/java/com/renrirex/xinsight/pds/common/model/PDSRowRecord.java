/*
 * Groups one row key with the list of cell values stored under it. It converts the whole row to
 * and from the OTS client's RowRecord and HBase Put and Result objects. PDSRowUtil builds the row
 * key bytes and encodes each cell from its property id, quality, type and value string. The
 * conversion methods read the key without checking it, so a key must be set before toRowRecord,
 * toPut or toString.
 */
package com.renrirex.xinsight.pds.common.model;

import com.renrirex.xinsight.ots.client.table.RowCell;
import com.renrirex.xinsight.ots.client.table.RowRecord;
import com.renrirex.xinsight.pds.common.tools.PDSRowUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.util.Bytes;

public final class PDSRowRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private PDSRowKey key;
	/**
	 * Starts as an empty list so addValue works on a record built with the no-argument
	 * constructor.
	 */
	private List<PDSCellValue> values = new ArrayList<PDSCellValue>();

	public PDSRowRecord() {
	}

	public PDSRowRecord(PDSRowKey key) {
		this.key = key;
		this.values.clear();
	}

	public PDSRowRecord(long instanceId, long timestamp) {
		this.key = new PDSRowKey(instanceId, timestamp);
		this.values.clear();
	}

	public PDSRowRecord(PDSRowKey key, List<PDSCellValue> values) {
		this.key = key;
		// Keeps the caller's list itself, so later changes made through either reference affect
		// this record.
		this.values = values;
	}

	public PDSRowRecord(RowRecord otsrec) {
		this.fromRowRecord(otsrec);
	}

	public PDSRowKey getKey() {
		return key;
	}

	public void setKey(PDSRowKey key) {
		this.key = key;
	}

	public void setTimeStamp(long timestamp) {
		// Does nothing when no key is set, while the matching getters return null in that case.
		if (this.key != null) {
			this.key.setTimestamp(timestamp);
		}
	}

	public void setInstanceId(long instanceId) {
		if (this.key != null) {
			this.key.setInstanceId(instanceId);
		}
	}

	public Long getTimeStamp() {
		if (this.key != null) {
			return this.key.getTimestamp();
		}
		return null;
	}

	public Long getInstanceId() {
		if (this.key != null) {
			return this.key.getInstanceId();
		}
		return null;
	}

	public List<PDSCellValue> getValues() {
		return values;
	}

	public void setValues(List<PDSCellValue> values) {
		this.values = values;
	}

	public void addValue(PDSCellValue value) {
		this.values.add(value);
	}

	public void addValue(long propertyId, short quality, int type, String value) {
		this.values.add(new PDSCellValue(propertyId, quality, type, value));
	}

	public PDSCellValue getValue(int index) {
		return this.values.get(index);
	}

	public int getValueSize(){
		return this.values.size();
	}

	// 转成OTS行记录, 以供OTS存储
	public RowRecord toRowRecord() {
		RowRecord record = new RowRecord();

		byte[] rowkey = PDSRowUtil.makeRecordKey(this.key.getInstanceId(), this.key.getTimestamp());
		record.setRowkey(rowkey);

		List<RowCell> cellList = new ArrayList<RowCell>();
		for (PDSCellValue value : this.values) {
			RowCell cell = PDSRowUtil.makeRowCell(value.getPropertyId(), value.getQuality(), value.getType(),
					value.getValue());
			cellList.add(cell);
		}
		record.setCellList(cellList);

		return record;
	}

	// OTS返回的对象, 转回PDSRowRecord
	public void fromRowRecord(RowRecord rec) {
		byte[] rowkey = rec.getRowkey();
		PDSRowKey key = PDSRowUtil.parseRecordKey(rowkey);
		this.setKey(key);
		// Replaces the list instead of clearing it, so a list handed in through setValues or a
		// constructor is left untouched.
		this.values = new ArrayList<PDSCellValue>();

		List<RowCell> cellList = rec.getCellList();
		for (RowCell rowCell : cellList) {
			PDSCellValue value = PDSRowUtil.parseRowCell(rowCell);
			this.values.add(value);
		}
	}

	public void fromResult(Result result) {
		// Wraps the HBase result in a RowRecord so both sources share one parsing path.
		fromRowRecord(new RowRecord(result));
	}
	
	public Put toPut() {
		Put put = new Put(PDSRowUtil.makeRecordKey(this.key.getInstanceId(), this.key.getTimestamp()));
		
		for(PDSCellValue cell : this.values){
			// Every cell goes into column family "f", with the property id as the qualifier and
			// quality, type and value encoded together as the cell value.
			put.addColumn(Bytes.toBytes("f"), PDSRowUtil.makeRowCellName(cell.getPropertyId()), PDSRowUtil.makeRowCellValue(cell.getQuality(), cell.getType(), cell.getValue()));
		}
		
		return put;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// Joins cells with newlines and adds none after the last one; an empty value list gives an
		// empty values section.
		for(int i = 0; i < this.getValueSize(); i++){
			buffer.append(this.getValue(i).toString());
			if(i != this.getValueSize() - 1){
				buffer.append("\n");
			}
		}
		return new StringBuffer().append("key:").append("\n").append(key.toString()).append("\n").append("values:").append("\n").append(buffer.toString()).toString();
	}

}
