/*
 * Holds one real-time data point for upload: a timestamp, a quality word, a type code and the
 * value as bytes. Each typed constructor and setter turns its number or boolean into Java's text
 * form and stores that text's bytes in the platform default charset. Each typed getter reads the
 * bytes back as text through getStringValue and parses it. The type code is fixed by which
 * constructor runs, or passed in explicitly by the deprecated ones, and the value setters leave it
 * unchanged.
 */
package com.renrirex.xinsight.pds.client.model;

import com.renrirex.xinsight.utils.BytesUtil;

/**
 * 实时数据上传时用于表示一个点的类型，值是私有属性。其中value_是字节流，用户不能直接设置值和获取值，需要特定类型的set和get方法。
 * 例如：设置 float 型数据的值
 *        PdsRecordValue pdsrv = new PdsRecordValue(ts, quality, (float)0.0);
 *      获取 float 型数据的值
 *        float targetValue = pdsrv.getFloatValue();
 */
public class PdsRecordValue {
	private long timestamp_;
	private long quality_;
	/**
	 * Holds the text bytes of the value, e.g. "3.5" for 3.5f; the byte-array constructors and
	 * setters instead store the given bytes through BytesUtil.copy.
	 */
	private byte[] value_;
	/**
	 * Type code from PdsValueType; each typed constructor picks its own, e.g. the float one picks
	 * VALUE_TYPE_FLOAT32.
	 */
	private int type_;

	@Deprecated
	public PdsRecordValue(long timestamp, long quality, byte[] value, int type) {
		timestamp_ = timestamp;
		quality_ = quality;
		type_ = type;
		value_ = BytesUtil.copy(value);
	}
	/**
	 * Raw bytes are tagged VALUE_TYPE_BLOB, and a numeric getter can read them only if they hold
	 * the number's text.
	 */
	public PdsRecordValue(long timestamp, long quality, byte[] value) {
		timestamp_ = timestamp;
		quality_ = quality;
		type_ = PdsValueType.VALUE_TYPE_BLOB;
		value_ = BytesUtil.copy(value);
	}
	
	@Deprecated
	public PdsRecordValue(long timestamp, long quality, boolean value, int type) {
		this(timestamp, quality, Boolean.toString(value).getBytes(), type);
	}
	/**
	 * Stores the bytes of "true" or "false", which getBoolValue later parses back.
	 */
	public PdsRecordValue(long timestamp, long quality, boolean value) {
		this(timestamp, quality, Boolean.toString(value).getBytes(), PdsValueType.VALUE_TYPE_BOOL);
	}
	
	@Deprecated
	public PdsRecordValue(long timestamp, long quality, byte value, int type) {
		this(timestamp, quality, Byte.toString(value).getBytes(), type);
	}
	public PdsRecordValue(long timestamp, long quality, byte value) {
		this(timestamp, quality, Byte.toString(value).getBytes(), PdsValueType.VALUE_TYPE_INT8);
	}
	
	@Deprecated
	public PdsRecordValue(long timestamp, long quality, short value, int type) {
		this(timestamp, quality, Short.toString(value).getBytes(), type);
	}
	public PdsRecordValue(long timestamp, long quality, short value) {
		this(timestamp, quality, Short.toString(value).getBytes(), PdsValueType.VALUE_TYPE_INT16);
	}
	
	@Deprecated	
	public PdsRecordValue(long timestamp, long quality, int value, int type) {
		this(timestamp, quality, Integer.toString(value).getBytes(), type);
	}
	public PdsRecordValue(long timestamp, long quality, int value) {
		this(timestamp, quality, Integer.toString(value).getBytes(), PdsValueType.VALUE_TYPE_INT32);
	}
	
	@Deprecated	
	public PdsRecordValue(long timestamp, long quality, long value, int type) {
		this(timestamp, quality, Long.toString(value).getBytes(), type);
	}
	public PdsRecordValue(long timestamp, long quality, long value) {
		this(timestamp, quality, Long.toString(value).getBytes(), PdsValueType.VALUE_TYPE_INT64);
	}
	
	@Deprecated
	public PdsRecordValue(long timestamp, long quality, float value, int type) {
		this(timestamp, quality, Float.toString(value).getBytes(), type);
	}
	/**
	 * Example: 3.5f is stored as the bytes of "3.5" with type VALUE_TYPE_FLOAT32, and
	 * getFloatValue later parses "3.5" back to 3.5f.
	 */
	public PdsRecordValue(long timestamp, long quality, float value) {
		this(timestamp, quality, Float.toString(value).getBytes(), PdsValueType.VALUE_TYPE_FLOAT32);
	}
	
	@Deprecated
	public PdsRecordValue(long timestamp, long quality, double value, int type) {
		this(timestamp, quality, Double.toString(value).getBytes(), type);
	}
	public PdsRecordValue(long timestamp, long quality, double value) {
		this(timestamp, quality, Double.toString(value).getBytes(), PdsValueType.VALUE_TYPE_FLOAT64);
	}
	
	@Deprecated
	public PdsRecordValue(long timestamp, long quality, String value, int type) {
		this(timestamp, quality, value.getBytes(), type);
	}
	/**
	 * A null value makes getBytes throw NullPointerException, so no record is built.
	 */
	public PdsRecordValue(long timestamp, long quality, String value) {
		this(timestamp, quality, value.getBytes(), PdsValueType.VALUE_TYPE_STRING);
	}	
	
	@Deprecated
	public void setTimestamp_(long timestamp_) {
	    this.timestamp_ = timestamp_;
	}

	public long getTimestamp() {
	    return timestamp_;
	}

	@Deprecated
	public void setQuality_(long quality_) {
	    this.quality_ = quality_;
	}

	public long getQuality() {
	    return quality_;
	}

	@Deprecated
	public void setType_(int type_) {
	    this.type_ = type_;
	}

	public int getType() {
	    return type_;
	}	
	
	@Deprecated
	public void setValue_(byte[] value_) {
	    this.value_ = BytesUtil.copy(value_);
	}
	
	@Deprecated
	public void setBytesValue(byte[] value_) {
	    this.value_ = BytesUtil.copy(value_);
	}

	public byte[] getBytesValue() {
	    return this.value_;
	}
	
	@Deprecated
	public void setBoolValue(boolean value_) {
	    this.value_ = Boolean.toString(value_).getBytes();
	}
	/**
	 * Boolean.parseBoolean yields true only for the text "true" in any letter case, so any other
	 * stored text, numbers included, reads as false.
	 */
	public boolean getBoolValue() {
	    return Boolean.parseBoolean(this.getStringValue());
	}	
	
	public void setByteValue(byte value) {
	    this.value_ = Byte.toString(value).getBytes();
	}
	public byte getByteValue() {
	    return Byte.parseByte(this.getStringValue());
	}	
	
	public void setShortValue(short value_) {
	    this.value_ = Short.toString(value_).getBytes();
	}
	public short getShortValue() {
	    return Short.parseShort(this.getStringValue());
	}	

	/**
	 * Changes only the bytes; type_ keeps its code from construction, so a record built from a
	 * float and set through here still reports VALUE_TYPE_FLOAT32.
	 */
	public void setIntValue(int value_) {
	    this.value_ = Integer.toString(value_).getBytes();
	}

	/**
	 * Parses the stored text, so a float record holding "3.5" makes Integer.parseInt throw
	 * NumberFormatException instead of truncating.
	 */
	public int getIntValue() {
	    return Integer.parseInt(this.getStringValue());
	}

	public void setLongValue(long value_) {
	    this.value_ = Long.toString(value_).getBytes();
	}

	public long getLongValue() {
	    return Long.parseLong(this.getStringValue());
	}
	
	public void setStringValue(String value_) {
	    this.value_ = value_.getBytes();
	}

	/**
	 * Every typed getter reads through here, so how BytesUtil turns the bytes into text decides
	 * what they all parse.
	 */
	public String getStringValue() {
	    return BytesUtil.toString(this.value_);
	}

	public void setFloatValue(float value_) {
	    this.value_ = Float.toString(value_).getBytes();
	}

	public float getFloatValue() {
	    return Float.parseFloat(this.getStringValue());
	}

	public void setDoubleValue(double value_) {
	    this.value_ = Double.toString(value_).getBytes();
	}

	/**
	 * Double.parseDouble also accepts float text, so a FLOAT32 record holding "3.5" reads here as
	 * 3.5.
	 */
	public double getDoubleValue() {
	    return Double.parseDouble(this.getStringValue());
	}
}
