/*
 * Identifies a stored row by instance id and timestamp, and converts that pair to and from the
 * binary row key built by PDSRowUtil.
 */
package com.renrirex.xinsight.pds.common.model;

import com.renrirex.xinsight.pds.common.tools.PDSRowUtil;

import java.io.Serializable;
import java.util.Objects;

public final class PDSRowKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private long instanceId;
	private long timestamp;

	public PDSRowKey() {
	}

	public PDSRowKey(long instanceId, long timestamp) {
		this.instanceId = instanceId;
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(long instanceId) {
		this.instanceId = instanceId;
	}

	// 将key存入OTS的表格中的二进制如数据
	public byte[] toBytes() {
		// The byte layout is set by PDSRowUtil.makeRecordKey, and parseRecordKey must read the
		// same layout for fromBytes to restore both fields.
		return PDSRowUtil.makeRecordKey(this.getInstanceId(), this.getTimestamp());
	}

	// 将OTS的表格中的二进制如数据, 还原为key
	public PDSRowKey fromBytes(byte[] rowkey) {
		// Parses into a temporary key and copies its fields, so this instance is updated in place
		// and returned for chaining.
		PDSRowKey key = PDSRowUtil.parseRecordKey(rowkey);
		this.setInstanceId(key.getInstanceId());
		this.setTimestamp(key.getTimestamp());
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PDSRowKey)) {
			return false;
		}
		PDSRowKey other = (PDSRowKey) obj;
		return this.instanceId == other.instanceId && this.timestamp == other.timestamp;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.instanceId, this.timestamp);
	}

	@Override
	public String toString() {
		return new StringBuffer().append("instanceId:").append(this.instanceId).append(", timestamp:")
				.append(this.timestamp).toString();
	}

}
