/*
 * Holds one property value of a row as a string, together with its property id, quality and type
 * code. Typed setters store text produced by the matching toString, and typed getters parse it
 * back, so a getter works only when the stored text suits that type. The type code chooses how
 * byte arrays are encoded: hex text for the blob type and UTF-8 text for every other type.
 * PDSRowUtil turns quality, type and value into the stored binary cell form.
 */
package com.renrirex.xinsight.pds.common.model;

import com.renrirex.xinsight.pds.common.tools.PDSRowUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Objects;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class PDSCellValue implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Charset for non-blob byte conversions in both directions, so setBytesValue and getBytesValue
	 * round-trip the same bytes.
	 */
	private static final String DEFAULT_ENCODING = "UTF-8";

	// 属性ID
	private long propertyId;
	// 值的字符串形式
	private String value;
	// 数据质量
	private short quality;
	// 数据类型 - BYTES类型时, 十六进制字符串
	private int type;

	public PDSCellValue() {
	}

	public PDSCellValue(long propertyId, short quality, int type, String value) {
		this.propertyId = propertyId;
		this.quality = quality;
		this.type = type;
		this.value = value;
	}

	/**
	 * ====================================================
	 * 以下方法用来 PropertyId 相关的 get set 方法
	 */

	public long getPropertyId() {
		return this.propertyId;
	}

	public void setPropertyId(long propertyId) {
		this.propertyId = propertyId;
	}

	/**
	 * ====================================================
	 * 以下方法用来从Value读取数据
	 */

	// 获取值的字符串
	public String getValue() {
		return value;
	}

	// 读取字符串, 将其转换成 boolean
	public boolean getBooleanValue() {
		return Boolean.parseBoolean(this.value);
	}

	// 读取字符串, 将其转换成 Byte
	public byte getByteValue() {
		// Parses as int and then narrows, so out-of-range text wraps instead of failing: "300"
		// gives 44, while non-numeric or null text throws NumberFormatException.
		return (byte) Integer.parseInt(this.value);
	}

	// 读取字符串, 将其转换成 short
	public short getShortValue() {
		// Narrows the same way as the byte getter: "40000" becomes -25536.
		return (short) Integer.parseInt(this.value);
	}

	// 读取字符串, 将其转换成 int
	public int getIntegerValue() {
		return Integer.parseInt(this.value);
	}

	// 读取字符串, 将其转换成 long
	public long getLongValue() {
		return Long.parseLong(this.value);
	}

	// 读取字符串, 将其转换成 float
	public float getFloatValue() {
		return Float.parseFloat(value);
	}

	// 读取字符串, 将其转换成 double
	public double getDoubleValue() {
		return Double.parseDouble(value);
	}

	public String getStringValue() {
		return this.value;
	}

	// 读取字符串, 将其转换成 byte[]; BYTES类型(9)时按十六进制解码
	public byte[] getBytesValue() throws UnsupportedEncodingException, DecoderException {
		if (this.type == ValueType.VALUE_TYPE_BLOB) {
			// Hex decoding needs an even count of hex digits, so "0aff" gives two bytes, and
			// odd-length or non-hex text throws DecoderException.
			return Hex.decodeHex(this.value.toCharArray());
		}

		// A null value throws NullPointerException here.
		return this.value.getBytes(DEFAULT_ENCODING);
	}

	// 读取字符串, 将其转换成时间(long)
	public long getTimeValue() {
		return Long.parseLong(this.value);
	}

	/**
	 * ====================================================
	 * 以下方法用来向Value写入数据
	 */

	// 存储字符串
	public void setValue(String value) {
		this.value = value;
	}

	// 存储 boolean 为字符串
	public void setBooleanValue(boolean v) {
		this.value = Boolean.toString(v);
	}

	// 存储 Byte 为字符串
	public void setByteValue(byte v) {
		this.value = Byte.toString(v);
	}

	// 存储 short 为字符串
	public void setShortValue(short v) {
		this.value = Short.toString(v);
	}

	// 存储 int 为字符串
	public void setIntegerValue(int v) {
		this.value = Integer.toString(v);
	}

	// 存储 long 为字符串
	public void setLongValue(long v) {
		this.value = Long.toString(v);
	}

	// 存储 float 为字符串
	public void setFloatValue(float v) {
		this.value = Float.toString(v);
	}

	// 存储 double 为字符串
	public void setDoubleValue(double v) {
		this.value = Double.toString(v);
	}

	// 存储字符串
	public void setStringValue(String v) {
		this.value = v;
	}

	// 存储 byte[] 为字符串; BYTES类型(9)时按十六进制编码, 与getBytesValue对应
	public void setBytesValue(byte[] v) {
		// The type must be set before this call because it picks the encoding; setting the blob
		// type afterwards leaves UTF-8 text that getBytesValue would then try to hex-decode.
		this.value = this.type == ValueType.VALUE_TYPE_BLOB ? Hex.encodeHexString(v) : new String(v, Charset.forName(DEFAULT_ENCODING));
	}

	// 存储时间(long)为字符串
	public void setTimeValue(long v) {
		this.value = Long.toString(v);
	}

	/**
	 * ====================================================
	 * 以下方法用来 Quality 相关的 get set 方法
	 */

	public short getQuality() {
		return this.quality;
	}

	public void setQuality(short quality) {
		this.quality = quality;
	}

	/**
	 * ====================================================
	 * 以下方法用来 Type 相关的 get set 方法
	 */

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	// 转为二进制数据, 以供OTS存储
	public byte[] toBytes() {
		// The property id is not part of these bytes; PDSRowRecord.toPut carries it separately as
		// the cell name.
		return PDSRowUtil.makeRowCellValue(getQuality(), getType(), getValue());
	}

	// OTS返回的二进制数据, 转回PDSCellValue
	public PDSCellValue fromBytes(byte[] cellvalue) {
		// Value bytes alone carry no property id, so -1 marks it as unknown; this instance is
		// overwritten and returned for chaining.
		setPropertyId(-1);
		PDSCellValue cv = PDSRowUtil.parseRowCellValue(cellvalue);
		setQuality(cv.getQuality());
		setType(cv.getType());
		setValue(cv.getValue());

		return this;
	}

	public PDSCellValue fromBytes(byte[] cellname, byte[] cellvalue) {
		// Fills the property id from the cell name bytes and everything else from the value bytes,
		// then mutates and returns this instance.
		setPropertyId(PDSRowUtil.parseRowCellName(cellname));
		PDSCellValue cv = PDSRowUtil.parseRowCellValue(cellvalue);
		setQuality(cv.getQuality());
		setType(cv.getType());
		setValue(cv.getValue());

		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PDSCellValue)) {
			return false;
		}
		PDSCellValue other = (PDSCellValue) obj;
		return this.propertyId == other.propertyId && this.quality == other.quality && this.type == other.type
				&& Objects.equals(this.value, other.value);
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, which keeps the two consistent for
		// hash-based collections.
		return Objects.hash(this.propertyId, this.quality, this.type, this.value);
	}

	@Override
	public String toString() {
		return new StringBuffer().append("propertyId:").append(this.propertyId).append(", quality:").append(this.quality)
				.append(", type:").append(this.type).append(", value:").append(this.value).toString();
	}

}
