/*
 * Identifies a record series by an instance id and a property id, compared by value.
 */
package com.renrirex.xinsight.pds.client.model;

public class PdsRecordKey {
	private long instId;
	private long propId;

	public PdsRecordKey(long instId, long propId) {
		this.instId = instId;
		this.propId = propId;
	}

	public final long getInstId() {
		return this.instId;
	}

	public final long getPropId() {
		return this.propId;
	}

	@Override
	public int hashCode() {
		// Because + binds tighter than <<, this computes (int)instId << (5 + (int)propId), and
		// only the low five bits of the shift count are used. For example, instId 1 and propId 2
		// give 1 << 7 = 128. Equal keys still get equal hashes.
		return (int) instId << 5 + (int) propId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof PdsRecordKey))
			return false;
		PdsRecordKey other = (PdsRecordKey) obj;
		if (instId != other.instId)
			return false;
		if (propId != other.propId)
			return false;
		return true;
	}
}
