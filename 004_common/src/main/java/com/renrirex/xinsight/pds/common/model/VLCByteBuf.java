package com.renrirex.xinsight.pds.common.model;

import com.renrirex.xinsight.utils.BytesUtil;

import java.io.UnsupportedEncodingException;

/**
 * 数据段buffer工具类<br/>
 * 涉及整数的处理，均采用变长编码<br/>
 */
public class VLCByteBuf {

	// 低7位有效数据的掩码
	private static final int HIGH_BIT_1 = 0x007F;
	/**
	 * Long form of the mask, so ~ clears the low 7 bits across all 64 bits.
	 */
	private static final long L_HIGH_BIT_1 = 0x007FL;

	// 最高位为1，表示还有后续字节
	private static final int LOW_BIT_2 = 0x0080;
	private static final long L_LOW_BIT_2 = 0x0080L;

	private static final int BITS_PER_BYTE = 7;

	public static final int DEFAULT_CAPACITY = 256;
	public static final int MAX_VARINT_LENGTH = 5;
	public static final int MAX_VARLONG_LENGTH = 9;

	public static final String DEFAULT_ENCODEING = "UTF-8";

	/**
	 * Capacity is fixed at construction and no write grows it. Every overflow throws
	 * IndexOutOfBoundsException instead.
	 */
	private final byte[] vBuf;
	private int writerIndex;
	private int readerIndex;
	private int capacity;

	private static final int SIZEOF_INT = Integer.SIZE / Byte.SIZE;
	private static final int SIZEOF_LONG = Long.SIZE / Byte.SIZE;

	public VLCByteBuf() {
		this.capacity = DEFAULT_CAPACITY;
		this.vBuf = new byte[this.capacity];
		this.writerIndex = 0;
		this.readerIndex = 0;
	}

	public VLCByteBuf(int capacity) {
		// Zero is rejected along with negatives, so every buffer can hold at least one byte.
		if (capacity <= 0) {
			throw new IllegalArgumentException("invalid capacity argument.");
		}
		this.capacity = capacity;
		this.vBuf = new byte[capacity];
		this.writerIndex = 0;
		this.readerIndex = 0;
	}

	/**
	 * Gets a boolean at the specified absolute (@code index)in this buffer.
	 * This method does not modify the readerIndex or writerIndex ...
	 */
	public boolean getBoolean(int index) {
		// Only 1 reads as true; any other byte, not just 0, gives false.
		return this.getByte(index) == 1;
	}

	/**
	 * Gets a boolean at the current readerIndex and increases the readerIndex.
	 */
	public boolean readBoolean() {
		return this.readByte() == 1;
	}

	/**
	 * Sets the specified boolean at the specified absolute index in this
	 * buffer. ...
	 */
	public VLCByteBuf setBoolean(int index, boolean value) {
		this.setByte(index, (byte) (value ? 1 : 0));
		return this;
	}

	/**
	 * Sets the specified boolean at the current writerIndex and increases the
	 * writerIndex
	 */
	public VLCByteBuf writeBoolean(boolean value) {
		this.writeByte((byte) (value ? 1 : 0));
		return this;
	}

	/**
	 * Gets a byte at the specified absolute @code index in this buffer.This
	 * method does not modify the readerIndex or writerIndex ...
	 */
	public byte getByte(int index) {
		// Bounded by capacity, not writerIndex. Absolute gets can therefore read bytes never
		// written: zeros after construction or clear, old data after reset.
		if (index < 0 || (index + 1) > this.capacity) {
			throw new IndexOutOfBoundsException(
					"the specified index is less than 0 or (index + 1) is greater than the capacity");
		}
		return this.vBuf[index];
	}

	/**
	 * Gets a byte at the current readerIndex and increases the readerIndex ...
	 */
	public byte readByte() {
		if (this.readableBytes() < 1) {
			throw new IndexOutOfBoundsException("the readableBytes is less than 1.");
		}
		return this.vBuf[this.readerIndex++];
	}

	/**
	 * Sets the specified byte at the specified absolute index in this buffer
	 */
	public VLCByteBuf setByte(int index, byte value) {
		if (index < 0 || (index + 1) > this.capacity) {
			throw new IndexOutOfBoundsException(
					"the specified index is less than 0 or (index + 1) is greater than the capacity.");
		}
		this.vBuf[index] = value;
		return this;
	}

	/**
	 * Sets the specified byte at the current writerIndex and increase the
	 * writerIndex
	 */
	public VLCByteBuf writeByte(byte value) {
		if (this.writableBytes() < 1) {
			throw new IndexOutOfBoundsException("the writableBytes is less than 1.");
		}
		this.vBuf[this.writerIndex++] = value;
		return this;
	}

	/**
	 * Gets a Unicode character at the specified absolute index in this buffer
	 * 
	 * ...
	 */
	public char getChar(int index) {
		return (char) this.getInt(index);
	}

	/**
	 * Gets a Unicode character at the current readerIndex and increases the
	 * readerIndex ...
	 */
	public char readChar() {
		return (char) this.readInt();
	}

	/**
	 * Sets the specified Unicode character at the specified absolute index in
	 * this buffer ...
	 */
	public VLCByteBuf setChar(int index, char value) {
		return this.setInt(index, value);
	}

	/**
	 * Sets the specified Unicode character at the current writerIndex and
	 * increase the writerIndex ...
	 */
	public VLCByteBuf writeChar(char value) {
		// A char widens without sign extension, so it takes 1 to 3 bytes.
		return this.writeInt(value);
	}

	/*
	 * 下面是数字类型的处理 Short int long float double等
	 * 整数类型（short、int、long等）存入字节数组时，均按变长编码。如2字节的short，可能会用3个字节存储；float、double按定长存储
	 */
	/**
	 * Gets a 16-bit short integer at the specified absolute @code index in this
	 * buffer. ..
	 * 
	 */
	public short getShort(int index) {
		return (short) this.getInt(index);
	}

	/**
	 * Gets a 16-bit short integer at the current readerIndex and increases the
	 * readerIndex
	 */
	public short readShort() {
		return (short) this.readInt();
	}

	/**
	 * Sets the specified 16-bit short integer at the specified absolute index
	 * in this buffer ...
	 */
	public VLCByteBuf setShort(int index, short value) {
		return this.setInt(index, value);
	}

	/**
	 * Sets the specified 16-bit short integer at the current writerIndex and
	 * increases the writerIndex
	 */
	public VLCByteBuf writeShort(short value) {
		// Sign-extends to int first, so a negative short is written as a 5-byte varint. 16380
		// takes 2 bytes and Short.MAX_VALUE takes 3. readShort truncates back to 16 bits.
		return this.writeInt(value);
	}

	/**
	 * Sets the specified 32-bit integer at the specified absolute index in this
	 * buffer
	 */
	public VLCByteBuf setInt(int index, int value) {
		// Same encoding as writeInt, but at an absolute index, and writerIndex does not move. The
		// bound is capacity, not writerIndex, so this can overwrite written bytes or land beyond
		// writerIndex. An encoding that runs past capacity throws after its leading bytes are
		// stored.
		int i = value;
		int idx = index;
		while ((i & ~HIGH_BIT_1) != 0) {
			setByte(idx++, (byte) ((i & HIGH_BIT_1) | LOW_BIT_2));
			i >>>= BITS_PER_BYTE;
		}
		setByte(idx, (byte) i);
		return this;
	}

	/**
	 * Sets the specified 32-bit integer at the current writerIndex and
	 * increases the writerIndex
	 */
	public VLCByteBuf writeInt(int value) {
		// Little-endian base-128 varint. Each byte carries the next 7 low bits, and bit 0x80 means
		// another byte follows. For example, 300 (0x12C) becomes 0xAC 0x02. The unsigned shift
		// makes a negative value use all 32 bits, so -1 takes MAX_VARINT_LENGTH (5) bytes. If
		// capacity runs out midway, the bytes already written stay and writerIndex has moved past
		// them.
		int i = value;
		while ((i & ~HIGH_BIT_1) != 0) {
			writeByte((byte) ((i & HIGH_BIT_1) | LOW_BIT_2));
			i >>>= BITS_PER_BYTE;
		}
		writeByte((byte) i);

		return this;
	}

	/**
	 * Gets a 32-bit integer at the specified absolute index in this buffer.
	 */
	public int getInt(int index) {
		int idx = index;
		byte b = this.getByte(idx);
		int i = (b & HIGH_BIT_1);
		for (int shift = BITS_PER_BYTE; (b & LOW_BIT_2) != 0; shift += BITS_PER_BYTE) {
			idx++;
			b = this.getByte(idx);
			i |= (b & HIGH_BIT_1) << shift;
		}
		return i;
	}

	/**
	 * Gets a 32-bit integer at the current readerIndex and increases the
	 * readerIndex
	 */
	public int readInt() {
		// Reads groups until a byte without 0x80, with shift going 0, 7, 14, 21, 28. The fifth
		// byte holds at most 0x0F, so the shift by 28 restores bit 31 and the sign. If the buffer
		// runs short, it throws with readerIndex already past the bytes consumed.
		byte b = this.readByte();
		int i = (b & HIGH_BIT_1);
		for (int shift = BITS_PER_BYTE; (b & LOW_BIT_2) != 0; shift += BITS_PER_BYTE) {
			b = this.readByte();
			i |= (b & HIGH_BIT_1) << shift;
		}
		return i;
	}

	/**
	 * Sets the specified 64-bit long integer at the specified absolute index in
	 * this buffer
	 * 
	 */
	public VLCByteBuf setLong(int index, long value) {
		assert value >= 0;
		long i = value;
		int idx = index;
		while ((i & ~L_HIGH_BIT_1) != 0) {
			setByte(idx++, (byte) ((i & L_HIGH_BIT_1) | L_LOW_BIT_2));
			i >>>= BITS_PER_BYTE;
		}
		setByte(idx, (byte) i);
		return this;
	}

	/**
	 * Sets the specified 64-bit long integer at the current writerIndex and
	 * increases the writerIndex
	 */
	public VLCByteBuf writeLong(long value) {
		// Only non-negative values are expected, and the assert checks this only when assertions
		// are enabled. 63 bits need at most 9 groups, hence MAX_VARLONG_LENGTH; a negative value
		// would need a tenth byte.
		assert value >= 0;
		long i = value;
		while ((i & ~L_HIGH_BIT_1) != 0) {
			writeByte((byte) ((i & L_HIGH_BIT_1) | L_LOW_BIT_2));
			i >>>= BITS_PER_BYTE;
		}
		writeByte((byte) i);

		return this;
	}

	/**
	 * Gets a 64-bit long integer at the specified absolute index in this
	 * buffer.
	 */
	public long getLong(int index) {
		int idx = index;
		byte b = this.getByte(idx);
		long i = (b & HIGH_BIT_1);
		for (int shift = BITS_PER_BYTE; (b & LOW_BIT_2) != 0; shift += BITS_PER_BYTE) {
			idx++;
			b = this.getByte(idx);
			i |= (b & L_HIGH_BIT_1) << shift;
		}
		return i;
	}

	/**
	 * Gets a 64-bit long integer at the current readerIndex and increases the
	 * readerIndex
	 */
	public long readLong() {
		byte b = this.readByte();
		long i = (b & HIGH_BIT_1);
		for (int shift = BITS_PER_BYTE; (b & LOW_BIT_2) != 0; shift += BITS_PER_BYTE) {
			b = this.readByte();
			// The L_HIGH_BIT_1 mask keeps the group a long, so shifts of 35 and above are not taken
			// modulo 32 as they would be on an int.
			i |= (b & L_HIGH_BIT_1) << shift;
		}
		return i;
	}

	/**
	 * Gets a 32-bit Float at the specified absolute index in this buffer. ...
	 * 
	 */
	public float getFloat(int index) {
		return Float.intBitsToFloat(toInt(getBytes(index, SIZEOF_INT), 0, SIZEOF_INT));
	}

	/**
	 * Gets a 32-bit float at the current readerIndex and increases the
	 * readerIndex.
	 */
	public float readFloat() {
		return Float.intBitsToFloat(toInt(readBytes(SIZEOF_INT), 0, SIZEOF_INT));
	}

	/**
	 * Convert a byte array to an int value
	 * 
	 * @param bytes
	 *            byte array
	 * @param offset
	 *            offset into array
	 * @param length
	 *            the length of int in the array
	 * @return the int value
	 */
	public int toInt(byte[] bytes, int offset, final int length) {
		// Accepts exactly 4 bytes, read most significant first, so {0, 0, 1, 2} yields 258. XOR
		// after the left shift by 8 acts as OR, because the low 8 bits are zero at that point.
		if (length != SIZEOF_INT || offset + length > bytes.length) {
			throw explainWrongLengthOrOffset(bytes, offset, length, SIZEOF_INT);
		}
		int n = 0;
		for (int i = offset; i < (offset + length); i++) {
			n <<= 8;
			n ^= bytes[i] & 0xFF;
		}
		return n;
	}

	private byte[] toBytes(long val) {
		// Big-endian: the last index gets the lowest byte, so 0x0102 gives 00 00 00 00 00 00 01
		// 02.
		byte[] b = new byte[8];
		for (int i = 7; i > 0; i--) {
			b[i] = (byte) val;
			val >>>= 8;
		}
		b[0] = (byte) val;
		return b;
	}

	public static byte[] toBytes(int val) {
		byte[] b = new byte[4];
		for (int i = 3; i > 0; i--) {
			b[i] = (byte) val;
			val >>>= 8;
		}
		b[0] = (byte) val;
		return b;
	}

	/**
	 * Sets the specified 32-bit float at the specified absolute index in this
	 * buffer. ...
	 * 
	 */
	public VLCByteBuf setFloat(int index, float value) {
		byte[] f = toBytes(Float.floatToRawIntBits(value));
		return setBytes(index, f);
	}

	/**
	 * Sets the specified 32-bit float at the current writerIndex and increases
	 * the writerIndex.
	 */
	public VLCByteBuf writeFloat(float value) {
		// Floats are fixed at 4 bytes, most significant first, not varint. Raw bits keep NaN
		// payloads unchanged.
		byte[] f = toBytes(Float.floatToRawIntBits(value));
		return writeBytes(f);
	}

	/**
	 * Same big-endian rule as toInt, for exactly 8 bytes.
	 */
	public long toLong(byte[] bytes, int offset, final int length) {
		if (length != SIZEOF_LONG || offset + length > bytes.length) {
			throw explainWrongLengthOrOffset(bytes, offset, length, SIZEOF_LONG);
		}
		long l = 0;
		for (int i = offset; i < (offset + length); i++) {
			l <<= 8;
			l ^= bytes[i] & 0xFF;
		}
		return l;
	}

	private IllegalArgumentException explainWrongLengthOrOffset(final byte[] bytes, final int offset, final int length,
			final int expectedLength) {
		String reason;
		if (length != expectedLength) {
			reason = "Wrong length: " + length + ", expected " + expectedLength;
		} else {
			reason = "offset (" + offset + ") + length (" + length + ") exceed the" + " capacity of the array: "
					+ bytes.length;
		}
		return new IllegalArgumentException(reason);
	}

	/**
	 * Gets a 64-bit double at the specified absolute index in this buffer.
	 * ...getFloat(int)
	 */
	public double getDouble(int index) {
		return Double.longBitsToDouble(toLong(getBytes(index, SIZEOF_LONG), 0, SIZEOF_LONG));
	}

	/**
	 * Gets a 64-bit double at the current readerIndex and increases the
	 * readerIndex.
	 */
	public double readDouble() {
		return Double.longBitsToDouble(toLong(readBytes(SIZEOF_LONG), 0, SIZEOF_LONG));
	}

	/**
	 * Sets the specified 64-bit double at the specified absolute index in this
	 * buffer setFloat(int, float)
	 */
	public VLCByteBuf setDouble(int index, double value) {
		byte[] d = toBytes(Double.doubleToRawLongBits(value));
		return setBytes(index, d);
	}

	/**
	 * Sets the specified 64-bit double at the current writerIndex and increases
	 * the writerIndex.
	 */
	public VLCByteBuf writeDouble(double value) {
		// Doubles are fixed at 8 bytes, most significant first.
		byte[] d = toBytes(Double.doubleToRawLongBits(value));
		return writeBytes(d);
	}

	/*
	 * 下面是字符串的处理
	 */
	/**
	 * Gets a String with the specified @code length at the specified absolute
	 * index in this buffer ( @code index + length is less than capacity.
	 * getBytes(int, int)
	 */
	public String getString(int index, int length) {
		byte[] dst = getBytes(index, length);
		return BytesUtil.toString(dst);
	}

	/**
	 * Gets a String with the specified @code length at the current readerIndex
	 * and increases the readerIndex by the specified length. Throws
	 * IndexOutOfBoundsException if length is greater than readableBytes()
	 */
	public String readString(int length) {
		// length counts bytes, not characters.
		byte[] dst = readBytes(length);
		return BytesUtil.toString(dst);
	}

	/**
	 * Sets the specified String at the specified absolute index in this buffer
	 * setBytes(int, byte[])
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public VLCByteBuf setString(int index, String value) throws UnsupportedEncodingException {
		byte[] src = value.getBytes(DEFAULT_ENCODEING);
		return setBytes(index, src);
	}

	/**
	 * Sets the specified String at the current writerIndex and increases the
	 * writerIndex ...
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public VLCByteBuf writeString(String value) throws UnsupportedEncodingException {
		// Writes the UTF-8 bytes with no length prefix or terminator. The reader must supply the
		// byte count, which differs from length() for non-ASCII text.
		byte[] src = value.getBytes(DEFAULT_ENCODEING);
		return writeBytes(src);
	}

	/*
	 * 下面是byte[]字节数组的处理
	 */
	/**
	 * Gets a byte array with the specified @code length at the specified
	 * absolute index in this buffer. ( @code index + length is less than
	 * capacity.
	 */
	public byte[] getBytes(int index, int length) {
		if (index < 0 || (index + length) > this.capacity) {
			throw new IndexOutOfBoundsException(
					"the specified index is less than 0, or (index + length) is greater than this.capacity.");
		}
		if (length < 0) {
			throw new IllegalArgumentException("the specified length is less than 0.");
		}
		byte[] dst = new byte[length];
		System.arraycopy(this.vBuf, index, dst, 0, length);
		return dst;
	}

	/**
	 * Gets a byte array with the specified {@code length} at the current
	 * {@code readerIndex} and increases the {@code readerIndex} by the
	 * specified {@code length}. Throws IndexOutOfBoundsException if
	 * {@code length} is greater than {@code readableBytes()}.
	 */
	public byte[] readBytes(int length) {
		// Checked against readableBytes, so it never returns bytes beyond writerIndex.
		if (length > this.readableBytes()) {
			throw new IndexOutOfBoundsException("the specified length greater than the readableBytes.");
		}
		if (length < 0) {
			throw new IllegalArgumentException("the specified length is less than 0.");
		}
		byte[] dst = new byte[length];
		System.arraycopy(this.vBuf, this.readerIndex, dst, 0, length);
		this.readerIndex += length;
		return dst;
	}

	/**
	 * Sets the specified {@code src} byte array at the specified absolute
	 * {@code index} in this buffer. Throws IndexOutOfBoundsException if index
	 * is less than 0, or ( @code this.capacity - index) is less than @code
	 * src.length.
	 */
	public VLCByteBuf setBytes(int index, byte[] value) {
		// Bounded by capacity and leaves writerIndex unchanged.
		if (index < 0 || value.length > (this.capacity - index)) {
			throw new IndexOutOfBoundsException(
					"the specified index is less than 0, or source array' length is greater than (this.capacity - index).");
		}
		System.arraycopy(value, 0, this.vBuf, index, value.length);
		return this;
	}

	/**
	 * Sets the specified {@code value} byte array ( @code value.length) bytes)
	 * byte array at the current writerIndex and increases the writerIndex by
	 * the number of the transferred bytes. Throws IndexOutOfBoundsException if
	 * value.length is greater than @code writableBytes().
	 */
	public VLCByteBuf writeBytes(byte[] value) {
		if (value.length > this.writableBytes()) {
			throw new IndexOutOfBoundsException("the source array' length is greater than the writableBytes.");
		}
		System.arraycopy(value, 0, this.vBuf, this.writerIndex, value.length);
		this.writerIndex += value.length;
		return this;
	}

	public int readableBytes() {
		// Reads are bounded by this value, so writerIndex never falls below readerIndex.
		return this.writerIndex - this.readerIndex;
	}

	/**
	 * Counts unread bytes only, so it drops as reads advance.
	 */
	public int usedBytes() {
		return this.readableBytes();
	}

	public int writableBytes() {
		return this.capacity - this.writerIndex;
	}

	public boolean isReadable() {
		return (this.writerIndex - this.readerIndex) > 0;
	}

	public boolean isWritable() {
		return (this.capacity - this.writerIndex) > 0;
	}

	public int capacity() {
		return this.capacity;
	}

	public int readerIndex() {
		return this.readerIndex;
	}

	public int writerIndex() {
		return this.writerIndex;
	}

	/**
	 * Unlike reset, this also zeroes the whole array, so absolute gets afterwards see zeros.
	 */
	public void clear() {
		this.readerIndex = 0;
		this.writerIndex = 0;
		for (int i = 0; i < this.capacity; i++) {
			this.vBuf[i] = 0;
		}
	}

	/**
	 * Only rewinds the indexes. Old bytes remain visible to absolute gets until later writes
	 * replace them.
	 */
	public void reset() {
		this.readerIndex = 0;
		this.writerIndex = 0;
	}

	/**
	 * Copies just the unread region and leaves readerIndex alone. With nothing to read, it returns
	 * a zero-length array.
	 */
	public byte[] duplicate() {
		byte[] dst = new byte[this.readableBytes()];
		System.arraycopy(this.vBuf, this.readerIndex, dst, 0, dst.length);
		return dst;
	}

	public static void main(String[] args) throws UnsupportedEncodingException {
		VLCByteBuf vBuf = new VLCByteBuf();
		int length = -1;
		byte[] array;
		vBuf.clear();
		// Long.MAX_VALUE - 1 has 63 significant bits, so it occupies 9 bytes.
		vBuf.writeLong(9223372036854775806L);
		length = vBuf.usedBytes();
		System.out.println(length);
		long value = vBuf.readLong();
		System.out.println(value);
		length = vBuf.usedBytes();
		System.out.println(length);

		vBuf.clear();
		// As decimal text the same number takes 19 bytes.
		vBuf.writeBytes(String.valueOf(9223372036854775806L).getBytes(DEFAULT_ENCODEING));
		length = vBuf.usedBytes();
		System.out.println(length);

		vBuf.clear();
		array = vBuf.duplicate(); // length 0
		vBuf.writeInt(-1);
		length = vBuf.usedBytes();
		array = vBuf.duplicate(); // length 5
		System.out.println(length);

		// Like -1, -134 takes 5 bytes, since both are negative.
		vBuf.writeInt(-134);
		length = vBuf.usedBytes();
		array = vBuf.duplicate(); // length 10
		int num = vBuf.readInt(); // -1
		System.out.println(num);
		length = vBuf.usedBytes();
		array = vBuf.duplicate(); // length 5
		num = vBuf.readInt(); // -134
		System.out.println(num);
		length = vBuf.usedBytes();
		array = vBuf.duplicate(); // length 0
		System.out.println(array);

		short sh;
		vBuf.clear();
		sh = 16380;
		vBuf.writeShort(sh);
		length = vBuf.usedBytes();
		array = vBuf.duplicate();
		sh = vBuf.readShort(); // 16380
		System.out.println(sh);
		length = vBuf.usedBytes();
		array = vBuf.duplicate(); // length 0

		vBuf.writeShort(Short.MAX_VALUE);
		length = vBuf.usedBytes();
		array = vBuf.duplicate();
		sh = vBuf.readShort();
		System.out.println(sh);
		length = vBuf.usedBytes();
		array = vBuf.duplicate(); // length 0

		vBuf.writeShort(Short.MIN_VALUE);
		length = vBuf.usedBytes();
		array = vBuf.duplicate();
		sh = vBuf.readShort();
		System.out.println(sh);
		length = vBuf.usedBytes();
		array = vBuf.duplicate(); // length 0

		float ff;
		vBuf.clear();
		vBuf.writeFloat(112.23f);
		length = vBuf.usedBytes();
		ff = vBuf.readFloat();
		System.out.println(ff);
		length = vBuf.usedBytes();

		vBuf.writeFloat(Float.MAX_VALUE);
		length = vBuf.usedBytes();
		ff = vBuf.readFloat();
		System.out.println(ff);
		length = vBuf.usedBytes();

		vBuf.writeFloat(Float.MIN_VALUE);
		length = vBuf.usedBytes();
		ff = vBuf.readFloat();
		System.out.println(ff);
		length = vBuf.usedBytes();

		vBuf.writeFloat(Float.MIN_NORMAL);
		length = vBuf.usedBytes();
		ff = vBuf.readFloat();
		System.out.println(ff);
		length = vBuf.usedBytes();

		vBuf.writeFloat(Float.NaN);
		length = vBuf.usedBytes();
		ff = vBuf.readFloat();
		System.out.println(ff);
		length = vBuf.usedBytes();

		vBuf.writeFloat(Float.NEGATIVE_INFINITY);
		length = vBuf.usedBytes();
		ff = vBuf.readFloat();
		System.out.println(ff);
		length = vBuf.usedBytes();

		vBuf.writeFloat(Float.POSITIVE_INFINITY);
		length = vBuf.usedBytes();
		ff = vBuf.readFloat();
		System.out.println(ff);
		length = vBuf.usedBytes();

		vBuf.writeFloat(127f);
		length = vBuf.usedBytes();
		ff = vBuf.readFloat();
		System.out.println(ff);
		length = vBuf.usedBytes();

		vBuf.writeFloat(-126f);
		length = vBuf.usedBytes();
		ff = vBuf.readFloat();
		System.out.println(ff);
		length = vBuf.usedBytes();

		double dd;
		vBuf.clear();
		vBuf.writeDouble(212.23d);
		length = vBuf.usedBytes();
		dd = vBuf.readDouble();
		System.out.println(dd);
		length = vBuf.usedBytes();

		boolean bl;
		vBuf.clear();
		vBuf.writeBoolean(true);
		length = vBuf.usedBytes();
		bl = vBuf.readBoolean();
		System.out.println(bl);
		length = vBuf.usedBytes();

		vBuf.clear();
		vBuf.writeBoolean(false);
		length = vBuf.usedBytes();
		bl = vBuf.readBoolean();
		System.out.println(bl);
		length = vBuf.usedBytes();

		String ss;
		vBuf.clear();
		vBuf.writeString("abcdef");
		length = vBuf.usedBytes();
		array = vBuf.duplicate();
		System.out.println(array);
		ss = vBuf.readString(6);
		System.out.println(ss);
		length = vBuf.usedBytes();
		array = vBuf.duplicate();

		byte[] bb;
		vBuf.clear();
		vBuf.writeBytes("abcdefghijklmn".getBytes(DEFAULT_ENCODEING));
		length = vBuf.usedBytes();
		array = vBuf.duplicate();
		System.out.println(array);
		bb = vBuf.readBytes(14);
		System.out.println(BytesUtil.toString(bb));
		length = vBuf.usedBytes();
		array = vBuf.duplicate();

	}
}
