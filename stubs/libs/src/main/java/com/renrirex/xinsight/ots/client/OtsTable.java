/*
 * STAND-IN for the OTS table client, which can't be had here: tables live in memory, process-wide.
 * Only the members that the PDS libraries call are here.
 */
package com.renrirex.xinsight.ots.client;

import com.renrirex.xinsight.ots.client.table.RecordQueryOption;
import com.renrirex.xinsight.ots.client.table.RecordResult;
import com.renrirex.xinsight.ots.client.table.RowCell;
import com.renrirex.xinsight.ots.client.table.RowRecord;
import com.renrirex.xinsight.ots.exception.OtsException;

import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Rows sorted by row key as unsigned bytes; each row maps cell name to value.
 */
public class OtsTable {
	private final String name;
	private final ConcurrentSkipListMap<byte[], Map<ByteBuffer, byte[]>> rows =
			new ConcurrentSkipListMap<byte[], Map<ByteBuffer, byte[]>>(Arrays::compareUnsigned);

	OtsTable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void truncate() {
		rows.clear();
	}

	/**
	 * A row whose key exists gets the new cells added, replacing cells of the same name.
	 */
	public synchronized void insertRecords(List<RowRecord> records) throws OtsException {
		for (RowRecord record : records) {
			if (record.getRowkey() == null) {
				throw new OtsException("row without key");
			}
			Map<ByteBuffer, byte[]> row = rows.computeIfAbsent(record.getRowkey().clone(), k -> new TreeMap<ByteBuffer, byte[]>());
			for (RowCell cell : record.getCellList()) {
				row.put(ByteBuffer.wrap(cell.getName().clone()), cell.getValue().clone());
			}
		}
	}

	/**
	 * The rows with these keys, in the order asked; keys without a row are left out.
	 */
	public RecordResult getRecords(List<byte[]> keys, RecordQueryOption option) throws OtsException {
		List<Map.Entry<byte[], Map<ByteBuffer, byte[]>>> found = new ArrayList<Map.Entry<byte[], Map<ByteBuffer, byte[]>>>();
		for (byte[] key : keys) {
			Map<ByteBuffer, byte[]> row = rows.get(key);
			if (row != null) {
				found.add(new AbstractMap.SimpleEntry<byte[], Map<ByteBuffer, byte[]>>(key, row));
			}
		}
		if (option.isDescending()) {
			Collections.reverse(found);
		}
		return select(found, option);
	}

	/**
	 * The rows with start <= key < end.
	 */
	public RecordResult getRecords(byte[] start, byte[] end, RecordQueryOption option) throws OtsException {
		if (Arrays.compareUnsigned(start, end) >= 0) {
			return new RecordResult(new ArrayList<RowRecord>());
		}
		return select(range(rows.subMap(start, true, end, false), option), option);
	}

	public RecordResult getRecords(RecordQueryOption option) throws OtsException {
		return select(range(rows, option), option);
	}

	private static Iterable<Map.Entry<byte[], Map<ByteBuffer, byte[]>>> range(
			NavigableMap<byte[], Map<ByteBuffer, byte[]>> range, RecordQueryOption option) {
		return (option.isDescending() ? range.descendingMap() : range).entrySet();
	}

	private RecordResult select(Iterable<Map.Entry<byte[], Map<ByteBuffer, byte[]>>> range, RecordQueryOption option) {
		Collection<ByteBuffer> columns = null;
		if (option.getColumns() != null) {
			columns = new ArrayList<ByteBuffer>();
			for (byte[] column : option.getColumns()) {
				columns.add(ByteBuffer.wrap(column));
			}
		}
		List<RowRecord> result = new ArrayList<RowRecord>();
		long skip = option.getOffset() == null ? 0 : option.getOffset();
		long limit = option.getLimit() == null ? Long.MAX_VALUE : option.getLimit();
		for (Map.Entry<byte[], Map<ByteBuffer, byte[]>> entry : range) {
			if (result.size() >= limit) {
				break;
			}
			RowRecord record = new RowRecord();
			for (Map.Entry<ByteBuffer, byte[]> cell : entry.getValue().entrySet()) {
				if (columns == null || columns.contains(cell.getKey())) {
					record.addCell(new RowCell(cell.getKey().array().clone(), cell.getValue().clone()));
				}
			}
			if (record.getCellList().isEmpty() || skip-- > 0) {
				continue;
			}
			record.setRowkey(entry.getKey().clone());
			result.add(record);
		}
		return new RecordResult(result);
	}
}
