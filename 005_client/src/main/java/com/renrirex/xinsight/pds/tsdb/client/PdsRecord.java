/*
 * Holds one time-series sample: an unsigned 16-bit quality, a timestamp, a type tag, and the value
 * as a byte array. Each typed setValue overload sets the tag and encodes the value with HBase
 * Bytes. Numbers are stored big-endian and strings as UTF-8, and the getValueAs methods decode the
 * same bytes back. check tests the timestamp and the byte length against the tag, toTDataType maps
 * the tag onto the Thrift enum, and toString renders the decoded value.
 */
package com.renrirex.xinsight.pds.tsdb.client;

import com.renrirex.xinsight.pds.tsdb.client.exceptions.PdsException;
import com.renrirex.xinsight.pds.tsdb.client.exceptions.UnknownDataTypeException;
import com.renrirex.xinsight.pds.tsdb.client.exceptions.ValueTypeNotMatched;
import com.renrirex.xinsight.pds.tsdb.common.Internal;
import com.renrirex.xinsight.pds.tsdb.common.TsdbErrorCode;
import com.renrirex.xinsight.pds.tsdb.thrift.generated.DataType;

import org.apache.hadoop.hbase.util.Bytes;

public class PdsRecord {
    /**
     * Kept as a signed short; getQuality and toString widen it with & 0xFFFF, so a stored -1
     * (0xFFFF) reads back as 65535.
     */
    private short quality;
    private long timestamp;
    /**
     * Encoded value whose layout depends on type; null until a setValue or setTimeValue call.
     */
    private byte[] bValue;
    /**
     * Every setValue overload sets this, but setType changes only the tag and not the bytes, and
     * check can then reject the mismatch.
     */
    private PdsClientConst.DataType type;

    public int getQuality() {
        return quality & 0xFFFF;
    }

    public void setQuality(short quality) {
        this.quality = quality;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public PdsClientConst.DataType getType() {
        return type;
    }

    public void setType(PdsClientConst.DataType type) {
        this.type = type;
    }

    /**
     * Bytes.toBytes(boolean) yields one byte; check accepts any non-empty length for BOOL.
     */
    public void setValue(boolean value) {
        type = PdsClientConst.DataType.BOOL;
        bValue = Bytes.toBytes(value);
    }

    /**
     * Stored as the raw byte, so -1 is kept as 0xFF and toString prints it as -1.
     */
    public void setValue(byte value) {
        type = PdsClientConst.DataType.INT8;
        bValue = new byte[1];
        bValue[0] = value;
    }

    public void setValue(short value) {
        type = PdsClientConst.DataType.INT16;
        bValue = Bytes.toBytes(value);
    }

    public void setValue(int value) {
        type = PdsClientConst.DataType.INT32;
        bValue = Bytes.toBytes(value);
    }

    public void setValue(long value) {
        type = PdsClientConst.DataType.INT64;
        bValue = Bytes.toBytes(value);
    }

    public void setValue(float value) {
        type = PdsClientConst.DataType.FLOAT32;
        bValue = Bytes.toBytes(value);
    }

    public void setValue(double value) {
        type = PdsClientConst.DataType.FLOAT64;
        bValue = Bytes.toBytes(value);
    }

    /**
     * UTF-8 encoding, so the byte length can exceed the character count; an empty string gives
     * zero bytes, which check rejects as a missing value.
     */
    public void setValue(String value) {
        type = PdsClientConst.DataType.STRING;
        bValue = Bytes.toBytes(value);
    }

    /**
     * Keeps the caller's array itself rather than a copy, so later writes to that array change
     * this record's value.
     */
    public void setValue(byte[] value) {
        type = PdsClientConst.DataType.BLOB;
        bValue = value;
    }

    /**
     * Same 8-byte big-endian encoding as setValue(long), so getValueAsLong reads it back; only the
     * type tag differs.
     */
    public void setTimeValue(long timestamp) {
        type = PdsClientConst.DataType.TIME;
        bValue = Bytes.toBytes(timestamp);
    }

    /**
     * None of the getters consult type: each decodes bValue as the named type, so the caller must
     * match the setter used, e.g. setValue(7L) then getValueAsLong gives 7. This one returns the
     * first byte and needs a non-null, non-empty value.
     */
    public byte getValueAsByte() throws ValueTypeNotMatched {
        return bValue[0];
    }

    public short getValueAsShort() throws ValueTypeNotMatched {
        return Bytes.toShort(bValue);
    }

    public int getValueAsInt() throws ValueTypeNotMatched {
        return Bytes.toInt(bValue);
    }

    public long getValueAsLong() throws ValueTypeNotMatched {
        return Bytes.toLong(bValue);
    }

    public float getValueAsFloat() throws ValueTypeNotMatched {
        return Bytes.toFloat(bValue);
    }

    public double getValueAsDouble() throws ValueTypeNotMatched {
        return Bytes.toDouble(bValue);
    }

    public String getValueAsString() throws ValueTypeNotMatched {
        return Bytes.toString(bValue);
    }

    /**
     * Returns the stored array itself, so changes made through it alter the record.
     */
    public byte[] getValueAsBytes() throws ValueTypeNotMatched {
        return bValue;
    }

    public boolean getValueAsBoolean() throws ValueTypeNotMatched {
        return Bytes.toBoolean(bValue);
    }

    /**
     * Maps each client type one-to-one onto the Thrift enum except TIME. A null type fails at the
     * switch with NullPointerException, not UnknownDataTypeException.
     */
    public DataType toTDataType() throws UnknownDataTypeException {
        switch (type) {
            case BOOL:
                return DataType.BOOL;
            case INT8:
                return DataType.INT8;
            case INT16:
                return DataType.INT16;
            case INT32:
                return DataType.INT32;
            case INT64:
                return DataType.INT64;
            case FLOAT32:
                return DataType.FLOAT32;
            case FLOAT64:
                return DataType.FLOAT64;
            case STRING:
                return DataType.STRING;
            case BLOB:
                return DataType.BLOB;
            case TIME:
                // time values travel as 64-bit integers
                return DataType.INT64;
            default:
                throw new UnknownDataTypeException(0L, "Unknown data type!");
        }
    }

    /**
     * Checks run in order: a negative timestamp fails first, even when the value is also missing.
     * A null or empty value then fails as "Lack record value!", and finally the byte length must
     * fit the type.
     */
    void check() throws PdsException {
        if (this.timestamp < 0L) {
            throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Invalid timestamp!");
        } else if (null != bValue && bValue.length >= 1) {
            // Fixed widths are INT16 2 bytes, INT32 and FLOAT32 4, and INT64, FLOAT64 and TIME 8;
            // BOOL and INT8 accept any non-empty length. For example, setValue(5) then
            // setType(INT64) leaves 4 bytes tagged INT64, which fails here.
            switch (type) {
                case BOOL:
                case INT8:
                    break;
                case INT16:
                    if (bValue.length != 2) {
                        throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, String.format(
                                "Value lenght is %d, no match type:%s",
                                bValue.length, type));
                    }
                    break;
                case INT32:
                    if (bValue.length != 4) {
                        throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, String.format(
                                "Value lenght is %d, no match type:%s",
                                bValue.length, type));
                    }
                    break;
                case INT64:
                    if (bValue.length != 8) {
                        throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, String.format(
                                "Value lenght is %d, no match type:%s",
                                bValue.length, type));
                    }
                    break;
                case FLOAT32:
                    if (bValue.length != 4) {
                        throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, String.format(
                                "Value lenght is %d, no match type:%s",
                                bValue.length, type));
                    }
                    break;
                case FLOAT64:
                    if (bValue.length != 8) {
                        throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, String.format(
                                "Value lenght is %d, no match type:%s",
                                bValue.length, type));
                    }
                    break;
                case TIME:
                    if (bValue.length != 8) {
                        throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, String.format(
                                "Value lenght is %d, no match type:%s",
                                bValue.length, type));
                    }
                    break;
                case STRING:
                case BLOB:
                    if (bValue.length == 0) {
                        throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, String.format(
                                "Value lenght is %d, no match type:%s",
                                bValue.length, type));
                    }
                    break;
                default:
                    // Reached only for a type with no case above; a null type throws
                    // NullPointerException at the switch instead.
                    throw new PdsException(TsdbErrorCode.EC_TSDB_SERVER_UNKNOWN_DATA_TYPE, "Unknown data type " + type);
            }
        } else {
            throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Lack record value!");
        }
    }

    @Override
    public String toString() {
        // A quality equal to the no-data marker prints only NO DATA, with no type or value.
        if (this.quality == Internal.TSDB_QUALITY_NO_DATA) {
            return "NO DATA";
        }
        StringBuffer sb = new StringBuffer();
        // Printed unsigned, the same as getQuality.
        sb.append("quality:").append(quality & 0xFFFF);
        sb.append(", timestamp:").append(timestamp);
        sb.append(", type:").append(type);
        sb.append(", value:");
        switch (type) {
            case BOOL:
                if (Bytes.toBoolean(bValue)) {
                    sb.append("true");
                } else {
                    sb.append("false");
                }
                break;
            case INT8:
                // Goes through the signed byte's text, so 0xFF prints as -1.
                sb.append(Short.parseShort(Byte.toString(bValue[0])));
                break;
            case INT16:
                sb.append(Bytes.toShort(bValue));
                break;
            case INT32:
                sb.append(Bytes.toInt(bValue));
                break;
            case INT64:
            // TIME shares the 8-byte long decoding, so it prints as a raw number, not a formatted
            // date.
            case TIME:
                sb.append(Bytes.toLong(bValue));
                break;
            case FLOAT32:
                sb.append(Bytes.toFloat(bValue));
                break;
            case FLOAT64:
                sb.append(Bytes.toDouble(bValue));
                break;
            case STRING:
                sb.append(Bytes.toString(bValue));
                break;
            case BLOB:
                // Binary values print as hex rather than raw bytes.
                sb.append(Bytes.toHex(bValue));
                break;
            default:
                sb.append("unknown");
        }
        return sb.toString();
    }
}
