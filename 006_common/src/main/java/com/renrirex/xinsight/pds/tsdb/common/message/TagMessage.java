/*
 * Defines three protocol buffer message types for tag data, each with a Builder: TagValue holds a
 * type number plus at most one typed value in a oneof, TagVTQ pairs a tag id, a quality code and a
 * timestamp with one nested TagValue, and TagVTQs groups a tenant id with an ordered list of
 * TagVTQ entries. Bytes come in through each type's PARSER, whose private stream constructor reads
 * tags until end of input and keeps unrecognised fields so they are written back out. Bytes go out
 * through writeTo, which first fills the memoized getSerializedSize and then emits present fields
 * in field-number order, unknown fields last. Messages are made by setting fields on a Builder and
 * calling build, which rejects any message that isInitialized reports as incomplete, nested
 * entries included. The descriptor accessors and reflection tables all read the static state that
 * the last static block assigns.
 */
package com.renrirex.xinsight.pds.tsdb.common.message;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Namespace class only: it holds the three message types and the descriptor state they share, and
 * its private constructor keeps it from being instantiated.
 */
public final class TagMessage {
  private TagMessage() {
  }

  public static void registerAllExtensions(ExtensionRegistry registry) {
  }

  /**
   * Read-only view shared by TagValue and TagValue.Builder, so code can read either a finished
   * message or a builder in progress; each has method for a value field is true only while that
   * field is the current oneof case.
   */
  public interface TagValueOrBuilder extends MessageOrBuilder {
    boolean hasType();

    int getType();
    boolean hasBoolValue();

    boolean getBoolValue();
    boolean hasInt8Value();

    int getInt8Value();
    boolean hasInt16Value();

    int getInt16Value();
    boolean hasInt32Value();

    int getInt32Value();
    boolean hasUint64Value();

    long getUint64Value();
    boolean hasFloat32Value();

    float getFloat32Value();
    boolean hasFloat64Value();

    double getFloat64Value();
    boolean hasStringValue();

    String getStringValue();
    ByteString getStringValueBytes();

    boolean hasBytesValue();

    ByteString getBytesValue();
  }

  /**
   * Immutable message: the type number carries its own has-bit, while the value part is a oneof
   * kept as valueCase_ plus a boxed value_, so at most one of the nine value kinds is present at a
   * time.
   */
  public static final class TagValue extends GeneratedMessage
          implements TagValueOrBuilder {

    /**
     * Used by buildPartial; only unknown fields are taken here, and the builder copies the real
     * fields into the new object afterwards.
     */
    private TagValue(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for the default instance; it skips both the builder and parser paths, and the
     * static block calls initFields afterwards.
     */
    private TagValue(boolean noInit) {
      this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Shared empty message returned for an unset nested TagValue, and compared by identity in
     * mergeFrom as a quick no-op check.
     */
    private static final TagValue defaultInstance;

    public static TagValue getDefaultInstance() {
      return defaultInstance;
    }

    public TagValue getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Fields on the wire that this parser did not recognise, kept so writeTo and getSerializedSize
     * reproduce them.
     */
    private final UnknownFieldSet unknownFields;

    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }

    /**
     * Reads one message from the stream: each loop reads a tag, which in the protobuf wire format
     * is field number times eight plus wire type, and dispatches on it until tag 0 marks end of
     * input. A later oneof field replaces an earlier one, so input with field 3 and then field 2
     * ends with the bool case.
     */
    private TagValue(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      // Sets type_ to 0 first, so a message without field 1 reads as type 0 while hasType stays
      // false.
      initFields();
      int mutable_bitField0_ = 0;
      // Collects unrecognised fields during the loop; it is turned into unknownFields in the
      // finally block even when parsing fails.
      UnknownFieldSet.Builder unknownFields =
              UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Stores the unknown field and returns false only for an end-group tag, which then
              // also ends this message.
              if (!parseUnknownField(input, unknownFields,
                      extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 8 is field 1 as a varint, (1 << 3) | 0; reading it sets has-bit 0x1 for type.
            case 8: {
              bitField0_ |= 0x00000001;
              type_ = input.readUInt32();
              break;
            }
            // Tags 16, 24, 32 and 40 are varint fields 2 to 5; each one overwrites value_ with a
            // boxed Boolean or Integer and moves valueCase_ to its field number.
            case 16: {
              valueCase_ = 2;
              value_ = input.readBool();
              break;
            }
            case 24: {
              valueCase_ = 3;
              value_ = input.readInt32();
              break;
            }
            case 32: {
              valueCase_ = 4;
              value_ = input.readInt32();
              break;
            }
            case 40: {
              valueCase_ = 5;
              value_ = input.readInt32();
              break;
            }
            // Field 6 is read with readInt64, which decodes the same varint bits an unsigned read
            // would, so a value above Long.MAX_VALUE shows up as a negative long.
            case 48: {
              valueCase_ = 6;
              value_ = input.readInt64();
              break;
            }
            // Tag 61 is field 7 with wire type 5, 7 * 8 + 5, a four-byte little-endian float.
            case 61: {
              valueCase_ = 7;
              value_ = input.readFloat();
              break;
            }
            // Tag 65 is field 8 with wire type 1, 8 * 8 + 1, an eight-byte double.
            case 65: {
              valueCase_ = 8;
              value_ = input.readDouble();
              break;
            }
            // Field 9 is kept as raw bytes rather than decoded here; getStringValue turns it into
            // a String on first use.
            case 74: {
              ByteString bs = input.readBytes();
              valueCase_ = 9;
              value_ = bs;
              break;
            }
            // Tag 82 is field 10, length-delimited, (10 << 3) | 2, stored as a ByteString.
            case 82: {
              valueCase_ = 10;
              value_ = input.readBytes();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches this partly filled object, so callers such as Builder.mergeFrom can still merge
        // the fields read before the error.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Wraps a plain stream failure as a protocol error, so the parsing path only throws
        // InvalidProtocolBufferException.
        throw new InvalidProtocolBufferException(
                e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs on success and on failure alike, so an object handed out as an unfinished message
        // still has a built unknown field set.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }

    /**
     * Returns the descriptor that the outer static block looks up as message type 0.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
      return internal_static_tsdb_TagValue_descriptor;
    }

    /**
     * Used by the reflection methods of GeneratedMessage; ensureFieldAccessorsInitialized binds
     * the accessor names to this class and its Builder on first use.
     */
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      return internal_static_tsdb_TagValue_fieldAccessorTable
              .ensureFieldAccessorsInitialized(
                      TagValue.class, Builder.class);
    }

    /**
     * Entry point for every parseFrom overload; parsePartialFrom only runs the stream constructor,
     * and the check for a missing type is done by the parseFrom paths of AbstractParser.
     */
    public static Parser<TagValue> PARSER =
            new AbstractParser<TagValue>() {
              public TagValue parsePartialFrom(
                      CodedInputStream input,
                      ExtensionRegistryLite extensionRegistry)
                      throws InvalidProtocolBufferException {
                return new TagValue(input, extensionRegistry);
              }
            };

    @Override
    public Parser<TagValue> getParserForType() {
      return PARSER;
    }

    /**
     * Has-bits for the message; only 0x1 is used, marking that type was present.
     */
    private int bitField0_;
    /**
     * Names the oneof cases; each number equals the field number of its case, and 0 means no value
     * is stored.
     */
    public enum ValueCase
            implements Internal.EnumLite {
      BOOLVALUE(2),
      INT8VALUE(3),
      INT16VALUE(4),
      INT32VALUE(5),
      UINT64VALUE(6),
      FLOAT32VALUE(7),
      FLOAT64VALUE(8),
      STRINGVALUE(9),
      BYTESVALUE(10),
      VALUE_NOT_SET(0);
      private int value = 0;
      private ValueCase(int value) {
        this.value = value;
      }
      /**
       * Maps a stored case number back to its constant; any number other than 0 and 2 to 10
       * throws, so valueCase_ may only ever hold those.
       */
      public static ValueCase valueOf(int value) {
        switch (value) {
          case 2: return BOOLVALUE;
          case 3: return INT8VALUE;
          case 4: return INT16VALUE;
          case 5: return INT32VALUE;
          case 6: return UINT64VALUE;
          case 7: return FLOAT32VALUE;
          case 8: return FLOAT64VALUE;
          case 9: return STRINGVALUE;
          case 10: return BYTESVALUE;
          case 0: return VALUE_NOT_SET;
          default: throw new IllegalArgumentException(
                  "Value is undefined for this oneof enum.");
        }
      }
      public int getNumber() {
        return this.value;
      }
    };

    /**
     * Together these hold the oneof: valueCase_ says which field is set and value_ holds its boxed
     * value, or a String or ByteString for field 9.
     */
    private int valueCase_ = 0;
    private Object value_;
    public ValueCase
    getValueCase() {
      return ValueCase.valueOf(
              valueCase_);
    }

    public static final int TYPE_FIELD_NUMBER = 1;
    /**
     * Holds an unsigned 32-bit value in a Java int, so values above Integer.MAX_VALUE read as
     * negative.
     */
    private int type_;

    public boolean hasType() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public int getType() {
      return type_;
    }

    public static final int BOOLVALUE_FIELD_NUMBER = 2;

    public boolean hasBoolValue() {
      return valueCase_ == 2;
    }

    /**
     * Returns false both for a stored false and for any other case, so callers must use
     * hasBoolValue to tell the two apart.
     */
    public boolean getBoolValue() {
      if (valueCase_ == 2) {
        return (Boolean) value_;
      }
      return false;
    }

    public static final int INT8VALUE_FIELD_NUMBER = 3;

    public boolean hasInt8Value() {
      return valueCase_ == 3;
    }

    /**
     * Stored, written and sized as an int32 like fields 4 and 5; the whole int is kept with no
     * narrowing to eight bits.
     */
    public int getInt8Value() {
      if (valueCase_ == 3) {
        return (Integer) value_;
      }
      return 0;
    }

    public static final int INT16VALUE_FIELD_NUMBER = 4;

    public boolean hasInt16Value() {
      return valueCase_ == 4;
    }

    public int getInt16Value() {
      if (valueCase_ == 4) {
        return (Integer) value_;
      }
      return 0;
    }

    public static final int INT32VALUE_FIELD_NUMBER = 5;

    public boolean hasInt32Value() {
      return valueCase_ == 5;
    }

    public int getInt32Value() {
      if (valueCase_ == 5) {
        return (Integer) value_;
      }
      return 0;
    }

    public static final int UINT64VALUE_FIELD_NUMBER = 6;

    public boolean hasUint64Value() {
      return valueCase_ == 6;
    }

    /**
     * Returns 0L when field 6 is not the current case, the same as a stored zero.
     */
    public long getUint64Value() {
      if (valueCase_ == 6) {
        return (Long) value_;
      }
      return 0L;
    }

    public static final int FLOAT32VALUE_FIELD_NUMBER = 7;

    public boolean hasFloat32Value() {
      return valueCase_ == 7;
    }

    public float getFloat32Value() {
      if (valueCase_ == 7) {
        return (Float) value_;
      }
      return 0F;
    }

    public static final int FLOAT64VALUE_FIELD_NUMBER = 8;

    public boolean hasFloat64Value() {
      return valueCase_ == 8;
    }

    public double getFloat64Value() {
      if (valueCase_ == 8) {
        return (Double) value_;
      }
      return 0D;
    }

    public static final int STRINGVALUE_FIELD_NUMBER = 9;

    public boolean hasStringValue() {
      return valueCase_ == 9;
    }

    /**
     * Field 9 may be held as a String or as the raw ByteString read from the wire; when field 9 is
     * not the current case, ref stays the empty String and that is returned.
     */
    public String getStringValue() {
      Object ref = "";
      if (valueCase_ == 9) {
        ref = value_;
      }
      if (ref instanceof String) {
        return (String) ref;
      } else {
        // Decodes the bytes and caches the String in value_ only when they are valid UTF-8 and
        // field 9 is still current, so invalid input keeps its original bytes for writing back
        // out.
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8() && (valueCase_ == 9)) {
          value_ = s;
        }
        return s;
      }
    }

    /**
     * The reverse conversion: a String held in value_ is encoded once and the ByteString replaces
     * it, so writeTo and getSerializedSize reuse the encoded form instead of encoding again.
     */
    public ByteString getStringValueBytes() {
      Object ref = "";
      if (valueCase_ == 9) {
        ref = value_;
      }
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8((String) ref);
        if (valueCase_ == 9) {
          value_ = b;
        }
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int BYTESVALUE_FIELD_NUMBER = 10;

    public boolean hasBytesValue() {
      return valueCase_ == 10;
    }

    /**
     * Returns ByteString.EMPTY rather than null when another case is set.
     */
    public ByteString getBytesValue() {
      if (valueCase_ == 10) {
        return (ByteString) value_;
      }
      return ByteString.EMPTY;
    }

    /**
     * Only type_ needs a default here; the oneof already starts with valueCase_ 0 and value_ null.
     */
    private void initFields() {
      type_ = 0;
    }

    /**
     * Cached result of isInitialized: -1 means not yet computed, 0 false and 1 true; caching holds
     * because a built message never changes which fields are present.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * A TagValue counts as complete only when type was set; the oneof is optional, so a type with
     * no value passes.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      if (!hasType()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Calls getSerializedSize first so the memoized size is filled before any bytes are written;
     * fields then go out in field-number order and unknown fields last.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeUInt32(1, type_);
      }
      if (valueCase_ == 2) {
        output.writeBool(
                2, (Boolean) value_);
      }
      if (valueCase_ == 3) {
        output.writeInt32(
                3, (Integer) value_);
      }
      if (valueCase_ == 4) {
        output.writeInt32(
                4, (Integer) value_);
      }
      if (valueCase_ == 5) {
        output.writeInt32(
                5, (Integer) value_);
      }
      if (valueCase_ == 6) {
        output.writeInt64(
                6, (Long) value_);
      }
      if (valueCase_ == 7) {
        output.writeFloat(
                7, (Float) value_);
      }
      if (valueCase_ == 8) {
        output.writeDouble(
                8, (Double) value_);
      }
      if (valueCase_ == 9) {
        output.writeBytes(9, getStringValueBytes());
      }
      if (valueCase_ == 10) {
        output.writeBytes(
                10, (ByteString) value_);
      }
      getUnknownFields().writeTo(output);
    }

    /**
     * Cached total byte size; -1 means not computed yet.
     */
    private int memoizedSerializedSize = -1;

    /**
     * Sums tag and payload size for each present field. For example type 5 with int32Value -1
     * gives 2 bytes for field 1 (tag plus a one-byte varint) and 11 for field 5, because a
     * negative int32 is sign-extended to a ten-byte varint, so 13 in total.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
                .computeUInt32Size(1, type_);
      }
      if (valueCase_ == 2) {
        size += CodedOutputStream
                .computeBoolSize(2, (Boolean) value_);
      }
      if (valueCase_ == 3) {
        size += CodedOutputStream
                .computeInt32Size(3, (Integer) value_);
      }
      if (valueCase_ == 4) {
        size += CodedOutputStream
                .computeInt32Size(4, (Integer) value_);
      }
      if (valueCase_ == 5) {
        size += CodedOutputStream
                .computeInt32Size(5, (Integer) value_);
      }
      if (valueCase_ == 6) {
        size += CodedOutputStream
                .computeInt64Size(6, (Long) value_);
      }
      if (valueCase_ == 7) {
        size += CodedOutputStream
                .computeFloatSize(7, (Float) value_);
      }
      if (valueCase_ == 8) {
        size += CodedOutputStream
                .computeDoubleSize(8, (Double) value_);
      }
      if (valueCase_ == 9) {
        size += CodedOutputStream
                .computeBytesSize(9, getStringValueBytes());
      }
      if (valueCase_ == 10) {
        size += CodedOutputStream
                .computeBytesSize(
                        10, (ByteString) value_);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;

    /**
     * Hands Java serialisation to GeneratedMessage, which replaces this object with a form built
     * from its encoded bytes.
     */
    @Override
    protected Object writeReplace()
            throws ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * The parseFrom overloads all go through PARSER, which rejects input that lacks type; the cast
     * only narrows the declared return type.
     */
    public static TagValue parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
      return (TagValue) PARSER.parseFrom(
              data);
    }

    public static TagValue parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return (TagValue) PARSER.parseFrom(data, extensionRegistry);
    }

    public static TagValue parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
      return (TagValue) PARSER.parseFrom(data);
    }

    public static TagValue parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return (TagValue) PARSER.parseFrom(data, extensionRegistry);
    }

    public static TagValue parseFrom(InputStream input)
            throws IOException {
      return (TagValue) PARSER.parseFrom(input);
    }

    public static TagValue parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return (TagValue) PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can
     * follow one another in one stream.
     */
    public static TagValue parseDelimitedFrom(InputStream input)
            throws IOException {
      return (TagValue) PARSER.parseDelimitedFrom(input);
    }

    public static TagValue parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return (TagValue) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static TagValue parseFrom(CodedInputStream input)
            throws IOException {
      return (TagValue) PARSER.parseFrom(input);
    }

    public static TagValue parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return (TagValue) PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Starts from an empty builder with no type and no value case.
     */
    public static Builder newBuilder() {
      return Builder.create();
    }

    public Builder newBuilderForType() {
      return newBuilder();
    }

    /**
     * Copies only the prototype's present fields into the new builder, through mergeFrom.
     */
    public static Builder newBuilder(TagValue prototype) {
      return newBuilder().mergeFrom(prototype);
    }

    public Builder toBuilder() {
      return newBuilder(this);
    }

    /**
     * Used when this message is nested inside a parent builder, so changes made here can be
     * reported to that parent.
     */
    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }

    /**
     * Mutable counterpart of TagValue with its own has-bit, type and oneof fields, which
     * buildPartial copies into each new message.
     */
    public static final class Builder extends
            GeneratedMessage.Builder<Builder>
            implements TagValueOrBuilder {

      public static final Descriptors.Descriptor getDescriptor() {
        return internal_static_tsdb_TagValue_descriptor;
      }

      protected FieldAccessorTable internalGetFieldAccessorTable() {
        return internal_static_tsdb_TagValue_fieldAccessorTable.ensureFieldAccessorsInitialized(TagValue.class, Builder.class);
      }

      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
              BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }

      /**
       * The body of the check is empty, since TagValue has no message-typed fields that would need
       * a sub-builder.
       */
      private void maybeForceBuilderInitialization() {
        if (TagValue.alwaysUseFieldBuilders) {
        }
      }

      private static Builder create() {
        return new Builder();
      }

      /**
       * After super.clear drops unknown fields, resets type and its has-bit and removes any oneof
       * value, leaving the builder as empty as a new one.
       */
      public Builder clear() {
        super.clear();
        type_ = 0;
        bitField0_ = (bitField0_ & ~0x00000001);
        valueCase_ = 0;
        value_ = null;
        return this;
      }

      /**
       * Copies through a partial build, so cloning works even while type is still unset.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
      getDescriptorForType() {
        return internal_static_tsdb_TagValue_descriptor;
      }

      public TagValue getDefaultInstanceForType() {
        return TagValue.getDefaultInstance();
      }

      /**
       * Throws UninitializedMessageException when type is unset; buildPartial returns the
       * incomplete message instead.
       */
      public TagValue build() {
        TagValue result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies the has-bit and type_, then value_ whenever one of cases 2 to 10 is set, and the
       * case number itself. value_ holds only boxes, Strings or ByteStrings, which cannot be
       * changed, so the builder can keep being edited and built again without affecting this
       * result.
       */
      public TagValue buildPartial() {
        TagValue result = new TagValue(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.type_ = type_;
        if (valueCase_ == 2) {
          result.value_ = value_;
        }
        if (valueCase_ == 3) {
          result.value_ = value_;
        }
        if (valueCase_ == 4) {
          result.value_ = value_;
        }
        if (valueCase_ == 5) {
          result.value_ = value_;
        }
        if (valueCase_ == 6) {
          result.value_ = value_;
        }
        if (valueCase_ == 7) {
          result.value_ = value_;
        }
        if (valueCase_ == 8) {
          result.value_ = value_;
        }
        if (valueCase_ == 9) {
          result.value_ = value_;
        }
        if (valueCase_ == 10) {
          result.value_ = value_;
        }
        result.bitField0_ = to_bitField0_;
        result.valueCase_ = valueCase_;
        onBuilt();
        return result;
      }

      /**
       * Takes the typed path for a TagValue and otherwise falls back to the reflection-based merge
       * of the superclass.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof TagValue) {
          return mergeFrom((TagValue) other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Merges field by field: a present type overwrites ours, a set oneof case in other replaces
       * whatever case we hold, and an unset case leaves ours alone. For example a builder holding
       * int32Value 7 merged with a message holding only boolValue true ends with boolValue true
       * and no int32Value.
       */
      public Builder mergeFrom(TagValue other) {
        if (other == TagValue.getDefaultInstance()) return this;
        if (other.hasType()) {
          setType(other.getType());
        }
        switch (other.getValueCase()) {
          case BOOLVALUE: {
            setBoolValue(other.getBoolValue());
            break;
          }
          case INT8VALUE: {
            setInt8Value(other.getInt8Value());
            break;
          }
          case INT16VALUE: {
            setInt16Value(other.getInt16Value());
            break;
          }
          case INT32VALUE: {
            setInt32Value(other.getInt32Value());
            break;
          }
          case UINT64VALUE: {
            setUint64Value(other.getUint64Value());
            break;
          }
          case FLOAT32VALUE: {
            setFloat32Value(other.getFloat32Value());
            break;
          }
          case FLOAT64VALUE: {
            setFloat64Value(other.getFloat64Value());
            break;
          }
          // Copies value_ as stored, String or ByteString, instead of going through
          // getStringValue, so no decoding happens during the merge.
          case STRINGVALUE: {
            valueCase_ = 9;
            value_ = other.value_;
            onChanged();
            break;
          }
          case BYTESVALUE: {
            setBytesValue(other.getBytesValue());
            break;
          }
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      /**
       * Same rule as the message check, but recomputed on every call because a builder can still
       * change.
       */
      public final boolean isInitialized() {
        if (!hasType()) {
          return false;
        }
        return true;
      }

      /**
       * Parses into a temporary message and merges it; on a parse error the partly read message is
       * still merged in the finally block before the exception is rethrown, so the builder keeps
       * whatever was read.
       */
      public Builder mergeFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        TagValue parsedMessage = null;
        try {
          parsedMessage = (TagValue) TagValue.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (TagValue) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Builder-side copy of the oneof pair; every value setter writes valueCase_ and value_
       * together.
       */
      private int valueCase_ = 0;
      private Object value_;
      public ValueCase
      getValueCase() {
        return ValueCase.valueOf(
                valueCase_);
      }

      /**
       * Clears whichever case is set, unlike the per-field clear methods, which only act while
       * their own case is current.
       */
      public Builder clearValue() {
        valueCase_ = 0;
        value_ = null;
        onChanged();
        return this;
      }

      private int bitField0_;

      private int type_ ;

      public boolean hasType() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }

      public int getType() {
        return type_;
      }

      /**
       * Sets the has-bit too, so setting 0 still counts as present and satisfies isInitialized.
       */
      public Builder setType(int value) {
        bitField0_ |= 0x00000001;
        type_ = value;
        onChanged();
        return this;
      }

      public Builder clearType() {
        bitField0_ = (bitField0_ & ~0x00000001);
        type_ = 0;
        onChanged();
        return this;
      }

      public boolean hasBoolValue() {
        return valueCase_ == 2;
      }

      public boolean getBoolValue() {
        if (valueCase_ == 2) {
          return (Boolean) value_;
        }
        return false;
      }

      /**
       * Each oneof setter switches the case, which drops any value stored under another field.
       */
      public Builder setBoolValue(boolean value) {
        valueCase_ = 2;
        value_ = value;
        onChanged();
        return this;
      }

      /**
       * Does nothing when a different case is set, so it cannot wipe an unrelated value.
       */
      public Builder clearBoolValue() {
        if (valueCase_ == 2) {
          valueCase_ = 0;
          value_ = null;
          onChanged();
        }
        return this;
      }

      public boolean hasInt8Value() {
        return valueCase_ == 3;
      }

      public int getInt8Value() {
        if (valueCase_ == 3) {
          return (Integer) value_;
        }
        return 0;
      }

      public Builder setInt8Value(int value) {
        valueCase_ = 3;
        value_ = value;
        onChanged();
        return this;
      }

      public Builder clearInt8Value() {
        if (valueCase_ == 3) {
          valueCase_ = 0;
          value_ = null;
          onChanged();
        }
        return this;
      }

      public boolean hasInt16Value() {
        return valueCase_ == 4;
      }

      public int getInt16Value() {
        if (valueCase_ == 4) {
          return (Integer) value_;
        }
        return 0;
      }

      public Builder setInt16Value(int value) {
        valueCase_ = 4;
        value_ = value;
        onChanged();
        return this;
      }

      public Builder clearInt16Value() {
        if (valueCase_ == 4) {
          valueCase_ = 0;
          value_ = null;
          onChanged();
        }
        return this;
      }

      public boolean hasInt32Value() {
        return valueCase_ == 5;
      }

      public int getInt32Value() {
        if (valueCase_ == 5) {
          return (Integer) value_;
        }
        return 0;
      }

      public Builder setInt32Value(int value) {
        valueCase_ = 5;
        value_ = value;
        onChanged();
        return this;
      }

      public Builder clearInt32Value() {
        if (valueCase_ == 5) {
          valueCase_ = 0;
          value_ = null;
          onChanged();
        }
        return this;
      }

      public boolean hasUint64Value() {
        return valueCase_ == 6;
      }

      public long getUint64Value() {
        if (valueCase_ == 6) {
          return (Long) value_;
        }
        return 0L;
      }

      /**
       * Takes a Java long; unsigned values above Long.MAX_VALUE have to be passed as their
       * negative two's-complement form.
       */
      public Builder setUint64Value(long value) {
        valueCase_ = 6;
        value_ = value;
        onChanged();
        return this;
      }

      public Builder clearUint64Value() {
        if (valueCase_ == 6) {
          valueCase_ = 0;
          value_ = null;
          onChanged();
        }
        return this;
      }

      public boolean hasFloat32Value() {
        return valueCase_ == 7;
      }

      public float getFloat32Value() {
        if (valueCase_ == 7) {
          return (Float) value_;
        }
        return 0F;
      }

      public Builder setFloat32Value(float value) {
        valueCase_ = 7;
        value_ = value;
        onChanged();
        return this;
      }

      public Builder clearFloat32Value() {
        if (valueCase_ == 7) {
          valueCase_ = 0;
          value_ = null;
          onChanged();
        }
        return this;
      }

      public boolean hasFloat64Value() {
        return valueCase_ == 8;
      }

      public double getFloat64Value() {
        if (valueCase_ == 8) {
          return (Double) value_;
        }
        return 0D;
      }

      public Builder setFloat64Value(double value) {
        valueCase_ = 8;
        value_ = value;
        onChanged();
        return this;
      }

      public Builder clearFloat64Value() {
        if (valueCase_ == 8) {
          valueCase_ = 0;
          value_ = null;
          onChanged();
        }
        return this;
      }

      public boolean hasStringValue() {
        return valueCase_ == 9;
      }

      /**
       * Same lazy conversion as in the message: a valid UTF-8 ByteString is replaced in value_ by
       * its String, while an invalid one is decoded on every call and never cached.
       */
      public String getStringValue() {
        Object ref = "";
        if (valueCase_ == 9) {
          ref = value_;
        }
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          if (valueCase_ == 9) {
            if (bs.isValidUtf8()) {
              value_ = s;
            }
          }
          return s;
        } else {
          return (String) ref;
        }
      }

      public ByteString getStringValueBytes() {
        Object ref = "";
        if (valueCase_ == 9) {
          ref = value_;
        }
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8((String) ref);
          if (valueCase_ == 9) {
            value_ = b;
          }
          return b;
        } else {
          return (ByteString) ref;
        }
      }

      /**
       * Rejects null with NullPointerException; the String is stored as given and encoded only
       * when bytes are needed.
       */
      public Builder setStringValue(
              String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        valueCase_ = 9;
        value_ = value;
        onChanged();
        return this;
      }

      public Builder clearStringValue() {
        if (valueCase_ == 9) {
          valueCase_ = 0;
          value_ = null;
          onChanged();
        }
        return this;
      }

      /**
       * Stores the bytes without checking that they are UTF-8; getStringValue then decodes them
       * with replacement characters and does not cache the result if they are invalid.
       */
      public Builder setStringValueBytes(ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        valueCase_ = 9;
        value_ = value;
        onChanged();
        return this;
      }

      public boolean hasBytesValue() {
        return valueCase_ == 10;
      }

      public ByteString getBytesValue() {
        if (valueCase_ == 10) {
          return (ByteString) value_;
        }
        return ByteString.EMPTY;
      }

      /**
       * Null is rejected; ByteString.EMPTY stores empty bytes while still setting the case to 10.
       */
      public Builder setBytesValue(ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        valueCase_ = 10;
        value_ = value;
        onChanged();
        return this;
      }

      public Builder clearBytesValue() {
        if (valueCase_ == 10) {
          valueCase_ = 0;
          value_ = null;
          onChanged();
        }
        return this;
      }
    }

    static {
      // Builds the shared default instance without a builder; initFields gives type_ 0 and hasType
      // stays false.
      defaultInstance = new TagValue(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Read-only view over TagVTQ and its builder; getTagValueOrBuilder lets callers read the nested
   * value without forcing a build.
   */
  public interface TagVTQOrBuilder extends MessageOrBuilder {
    boolean hasTagId();

    long getTagId();
    boolean hasQuality();

    int getQuality();
    boolean hasTimestamp();

    long getTimestamp();
    boolean hasTagValue();

    TagValue getTagValue();
    TagValueOrBuilder getTagValueOrBuilder();
  }

  /**
   * Message pairing a tag id, a quality code and a timestamp with one nested TagValue; presence of
   * the four fields is tracked by has-bits 0x1, 0x2, 0x4 and 0x8 in that order.
   */
  public static final class TagVTQ extends GeneratedMessage
          implements TagVTQOrBuilder {

    private TagVTQ(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }

    private TagVTQ(boolean noInit) {
      this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    private static final TagVTQ defaultInstance;

    public static TagVTQ getDefaultInstance() {
      return defaultInstance;
    }

    public TagVTQ getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }

    /**
     * Reads until tag 0 or an end-group tag; tags 8, 16 and 24 are varint fields 1 to 3, and tag
     * 34 is field 4, length-delimited, (4 << 3) | 2.
     */
    private TagVTQ(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      // Fills defaults first, including the TagValue default instance, so getTagValue is not null
      // when field 4 is absent.
      initFields();
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
              UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(input, unknownFields,
                      extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 8: {
              bitField0_ |= 0x00000001;
              tagId_ = input.readUInt64();
              break;
            }
            case 16: {
              bitField0_ |= 0x00000002;
              quality_ = input.readUInt32();
              break;
            }
            case 24: {
              bitField0_ |= 0x00000004;
              timestamp_ = input.readUInt64();
              break;
            }
            case 34: {
              // When field 4 appears more than once, the later copy is merged into the earlier one
              // rather than replacing it: a first copy with type 3 and a second with boolValue
              // true give type 3 with boolValue true.
              TagValue.Builder subBuilder = null;
              if (((bitField0_ & 0x00000008) == 0x00000008)) {
                subBuilder = tagValue_.toBuilder();
              }
              tagValue_ = input.readMessage(TagValue.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(tagValue_);
                tagValue_ = subBuilder.buildPartial();
              }
              // The has-bit is set only after reading, so the check above sees earlier occurrences
              // and not this one.
              bitField0_ |= 0x00000008;
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
                e.getMessage()).setUnfinishedMessage(this);
      } finally {
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
      return internal_static_tsdb_TagVTQ_descriptor;
    }

    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      return internal_static_tsdb_TagVTQ_fieldAccessorTable
              .ensureFieldAccessorsInitialized(
                      TagVTQ.class, Builder.class);
    }

    /**
     * Used by the parseFrom overloads and by TagVTQs when it reads each list element.
     */
    public static Parser<TagVTQ> PARSER =
            new AbstractParser<TagVTQ>() {
              public TagVTQ parsePartialFrom(
                      CodedInputStream input,
                      ExtensionRegistryLite extensionRegistry)
                      throws InvalidProtocolBufferException {
                return new TagVTQ(input, extensionRegistry);
              }
            };

    @Override
    public Parser<TagVTQ> getParserForType() {
      return PARSER;
    }

    /**
     * Has-bits: 0x1 tagId, 0x2 quality, 0x4 timestamp, 0x8 tagValue.
     */
    private int bitField0_;
    public static final int TAGID_FIELD_NUMBER = 1;
    /**
     * Holds an unsigned 64-bit value in a long, so values above Long.MAX_VALUE read as negative;
     * timestamp_ below is held the same way.
     */
    private long tagId_;

    public boolean hasTagId() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public long getTagId() {
      return tagId_;
    }

    public static final int QUALITY_FIELD_NUMBER = 2;
    private int quality_;

    public boolean hasQuality() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public int getQuality() {
      return quality_;
    }

    public static final int TIMESTAMP_FIELD_NUMBER = 3;
    private long timestamp_;

    public boolean hasTimestamp() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public long getTimestamp() {
      return timestamp_;
    }

    public static final int TAGVALUE_FIELD_NUMBER = 4;
    /**
     * Holds the TagValue default instance when field 4 was not set, so hasTagValue, not a null
     * check, tells the two apart.
     */
    private TagValue tagValue_;

    public boolean hasTagValue() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    public TagValue getTagValue() {
      return tagValue_;
    }

    /**
     * Returns the message itself, since TagValue implements TagValueOrBuilder.
     */
    public TagValueOrBuilder getTagValueOrBuilder() {
      return tagValue_;
    }

    private void initFields() {
      tagId_ = 0L;
      quality_ = 0;
      timestamp_ = 0L;
      tagValue_ = TagValue.getDefaultInstance();
    }

    private byte memoizedIsInitialized = -1;

    /**
     * Complete only when all four fields are present and the nested TagValue has its type; the
     * first answer is cached in memoizedIsInitialized.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      if (!hasTagId()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasQuality()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasTimestamp()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasTagValue()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!getTagValue().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * getSerializedSize runs first so this message and the nested TagValue both have memoized
     * sizes, which writeMessage needs for the length prefix of field 4.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeUInt64(1, tagId_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeUInt32(2, quality_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeUInt64(3, timestamp_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeMessage(4, tagValue_);
      }
      getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;

    /**
     * Worked example: tagId 1 takes 2 bytes, quality 192 takes 3 (one tag byte and a two-byte
     * varint), timestamp 1000 takes 3, and a TagValue with type 1 and boolValue true, 4 bytes of
     * its own, takes 6 with its tag and length byte, so 14 in total.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
                .computeUInt64Size(1, tagId_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
                .computeUInt32Size(2, quality_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
                .computeUInt64Size(3, timestamp_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
                .computeMessageSize(4, tagValue_);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;

    @Override
    protected Object writeReplace()
            throws ObjectStreamException {
      return super.writeReplace();
    }

    public static TagVTQ parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
      return (TagVTQ) PARSER.parseFrom(
              data);
    }

    public static TagVTQ parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return (TagVTQ) PARSER.parseFrom(data, extensionRegistry);
    }

    public static TagVTQ parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
      return (TagVTQ) PARSER.parseFrom(data);
    }

    public static TagVTQ parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return (TagVTQ) PARSER.parseFrom(data, extensionRegistry);
    }

    public static TagVTQ parseFrom(InputStream input)
            throws IOException {
      return (TagVTQ) PARSER.parseFrom(input);
    }

    public static TagVTQ parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return (TagVTQ) PARSER.parseFrom(input, extensionRegistry);
    }

    public static TagVTQ parseDelimitedFrom(InputStream input)
            throws IOException {
      return (TagVTQ) PARSER.parseDelimitedFrom(input);
    }

    public static TagVTQ parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return (TagVTQ) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static TagVTQ parseFrom(CodedInputStream input)
            throws IOException {
      return (TagVTQ) PARSER.parseFrom(input);
    }

    public static TagVTQ parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return (TagVTQ) PARSER.parseFrom(input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return Builder.create();
    }

    public Builder newBuilderForType() {
      return newBuilder();
    }

    public static Builder newBuilder(TagVTQ prototype) {
      return newBuilder().mergeFrom(prototype);
    }

    public Builder toBuilder() {
      return newBuilder(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }

    /**
     * Builder for TagVTQ; the nested TagValue lives either as a plain message in tagValue_ or,
     * once a sub-builder is asked for, inside tagValueBuilder_, and each accessor checks which of
     * the two is live.
     */
    public static final class Builder extends
            GeneratedMessage.Builder<Builder>
            implements TagVTQOrBuilder {

      public static final Descriptors.Descriptor getDescriptor() {
        return internal_static_tsdb_TagVTQ_descriptor;
      }

      protected FieldAccessorTable internalGetFieldAccessorTable() {
        return internal_static_tsdb_TagVTQ_fieldAccessorTable.ensureFieldAccessorsInitialized(TagVTQ.class, Builder.class);
      }

      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
              BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }

      /**
       * When the library flag alwaysUseFieldBuilders is on, the nested field builder is created at
       * once instead of on first use.
       */
      private void maybeForceBuilderInitialization() {
        if (TagVTQ.alwaysUseFieldBuilders) {
          getTagValueFieldBuilder();
        }
      }

      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets all four values and has-bits; a live nested builder is cleared in place rather than
       * dropped, so a builder handed out by getTagValueBuilder stays attached.
       */
      public Builder clear() {
        super.clear();
        tagId_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000001);
        quality_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        timestamp_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000004);
        if (tagValueBuilder_ == null) {
          tagValue_ = TagValue.getDefaultInstance();
        } else {
          tagValueBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000008);
        return this;
      }

      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
      getDescriptorForType() {
        return internal_static_tsdb_TagVTQ_descriptor;
      }

      public TagVTQ getDefaultInstanceForType() {
        return TagVTQ.getDefaultInstance();
      }

      /**
       * Throws when any of the four fields is unset or the nested TagValue lacks its type.
       */
      public TagVTQ build() {
        TagVTQ result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies each has-bit and value; the nested value comes from the plain field or, in
       * sub-builder mode, from the sub-builder's current message.
       */
      public TagVTQ buildPartial() {
        TagVTQ result = new TagVTQ(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.tagId_ = tagId_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.quality_ = quality_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.timestamp_ = timestamp_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        if (tagValueBuilder_ == null) {
          result.tagValue_ = tagValue_;
        } else {
          result.tagValue_ = tagValueBuilder_.build();
        }
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      public Builder mergeFrom(Message other) {
        if (other instanceof TagVTQ) {
          return mergeFrom((TagVTQ) other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Scalars present in other overwrite ours, while a present TagValue is merged into ours
       * through mergeTagValue rather than replacing it.
       */
      public Builder mergeFrom(TagVTQ other) {
        if (other == TagVTQ.getDefaultInstance()) return this;
        if (other.hasTagId()) {
          setTagId(other.getTagId());
        }
        if (other.hasQuality()) {
          setQuality(other.getQuality());
        }
        if (other.hasTimestamp()) {
          setTimestamp(other.getTimestamp());
        }
        if (other.hasTagValue()) {
          mergeTagValue(other.getTagValue());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      public final boolean isInitialized() {
        if (!hasTagId()) {
          return false;
        }
        if (!hasQuality()) {
          return false;
        }
        if (!hasTimestamp()) {
          return false;
        }
        if (!hasTagValue()) {
          return false;
        }
        if (!getTagValue().isInitialized()) {
          return false;
        }
        return true;
      }

      /**
       * Same partial-parse-then-merge pattern as TagValue.Builder: fields read before a parse
       * error still land in this builder.
       */
      public Builder mergeFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        TagVTQ parsedMessage = null;
        try {
          parsedMessage = (TagVTQ) TagVTQ.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (TagVTQ) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      private int bitField0_;

      private long tagId_ ;

      public boolean hasTagId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }

      public long getTagId() {
        return tagId_;
      }

      /**
       * Sets the has-bit along with the value, so 0 still counts as set.
       */
      public Builder setTagId(long value) {
        bitField0_ |= 0x00000001;
        tagId_ = value;
        onChanged();
        return this;
      }

      public Builder clearTagId() {
        bitField0_ = (bitField0_ & ~0x00000001);
        tagId_ = 0L;
        onChanged();
        return this;
      }

      private int quality_ ;

      public boolean hasQuality() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }

      public int getQuality() {
        return quality_;
      }

      public Builder setQuality(int value) {
        bitField0_ |= 0x00000002;
        quality_ = value;
        onChanged();
        return this;
      }

      public Builder clearQuality() {
        bitField0_ = (bitField0_ & ~0x00000002);
        quality_ = 0;
        onChanged();
        return this;
      }

      private long timestamp_ ;

      public boolean hasTimestamp() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }

      public long getTimestamp() {
        return timestamp_;
      }

      public Builder setTimestamp(long value) {
        bitField0_ |= 0x00000004;
        timestamp_ = value;
        onChanged();
        return this;
      }

      public Builder clearTimestamp() {
        bitField0_ = (bitField0_ & ~0x00000004);
        timestamp_ = 0L;
        onChanged();
        return this;
      }

      /**
       * Starts as the default instance and is set to null once getTagValueFieldBuilder moves the
       * value into tagValueBuilder_.
       */
      private TagValue tagValue_ = TagValue.getDefaultInstance();
      private SingleFieldBuilder<TagValue, TagValue.Builder, TagValueOrBuilder> tagValueBuilder_;

      public boolean hasTagValue() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }

      /**
       * Reads from whichever holder is live; in sub-builder mode this is the sub-builder's current
       * message.
       */
      public TagValue getTagValue() {
        if (tagValueBuilder_ == null) {
          return tagValue_;
        } else {
          return tagValueBuilder_.getMessage();
        }
      }

      /**
       * Replaces the nested value and marks field 4 present; on the plain path null is rejected
       * with NullPointerException.
       */
      public Builder setTagValue(TagValue value) {
        if (tagValueBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          tagValue_ = value;
          onChanged();
        } else {
          tagValueBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000008;
        return this;
      }

      /**
       * Calls build on the given builder, so a TagValue.Builder without type makes this throw
       * UninitializedMessageException.
       */
      public Builder setTagValue(
              TagValue.Builder builderForValue) {
        if (tagValueBuilder_ == null) {
          tagValue_ = builderForValue.build();
          onChanged();
        } else {
          tagValueBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000008;
        return this;
      }

      /**
       * Merges only when a non-default value is already present, otherwise stores the argument as
       * is. For example holding type 2 with int8Value 5 and merging type 4 with no value gives
       * type 4 and int8Value 5.
       */
      public Builder mergeTagValue(TagValue value) {
        if (tagValueBuilder_ == null) {
          if (((bitField0_ & 0x00000008) == 0x00000008) && tagValue_ != TagValue.getDefaultInstance()) {
            tagValue_ = TagValue.newBuilder(tagValue_).mergeFrom(value).buildPartial();
          } else {
            tagValue_ = value;
          }
          onChanged();
        } else {
          tagValueBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000008;
        return this;
      }

      /**
       * Restores the default instance and clears has-bit 0x8; a live sub-builder is cleared rather
       * than dropped.
       */
      public Builder clearTagValue() {
        if (tagValueBuilder_ == null) {
          tagValue_ = TagValue.getDefaultInstance();
          onChanged();
        } else {
          tagValueBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000008);
        return this;
      }

      /**
       * Marks field 4 present before returning the nested builder, so asking for it counts as
       * setting the field even if nothing is then changed.
       */
      public TagValue.Builder getTagValueBuilder() {
        bitField0_ |= 0x00000008;
        onChanged();
        return getTagValueFieldBuilder().getBuilder();
      }

      /**
       * In sub-builder mode this returns the live builder view, whose contents change as that
       * builder is edited.
       */
      public TagValueOrBuilder getTagValueOrBuilder() {
        if (tagValueBuilder_ != null) {
          return tagValueBuilder_.getMessageOrBuilder();
        } else {
          return tagValue_;
        }
      }

      /**
       * Switches to sub-builder mode once: the current value seeds the SingleFieldBuilder, then
       * tagValue_ is nulled so only the builder holds the value from then on.
       */
      private SingleFieldBuilder<TagValue, TagValue.Builder, TagValueOrBuilder> getTagValueFieldBuilder() {
        if (tagValueBuilder_ == null) {
          tagValueBuilder_ = new SingleFieldBuilder<TagValue, TagValue.Builder, TagValueOrBuilder>(getTagValue(), getParentForChildren(), isClean());
          tagValue_ = null;
        }
        return tagValueBuilder_;
      }
    }

    static {
      defaultInstance = new TagVTQ(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Read-only view over TagVTQs and its builder; the list getters return entries in the order they
   * were read or added.
   */
  public interface TagVTQsOrBuilder extends MessageOrBuilder {
    boolean hasTenantId();

    long getTenantId();
    List<TagVTQ> getTagVTQList();

    TagVTQ getTagVTQ(int index);
    int getTagVTQCount();

    List<? extends TagVTQOrBuilder>
    getTagVTQOrBuilderList();
    TagVTQOrBuilder getTagVTQOrBuilder(
            int index);
  }

  /**
   * Message holding a tenant id and an ordered list of TagVTQ entries; the list is empty rather
   * than null when no entries were present.
   */
  public static final class TagVTQs extends GeneratedMessage
          implements TagVTQsOrBuilder {

    private TagVTQs(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }

    private TagVTQs(boolean noInit) {
      this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    private static final TagVTQs defaultInstance;

    public static TagVTQs getDefaultInstance() {
      return defaultInstance;
    }

    public TagVTQs getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }

    /**
     * Tag 8 is field 1 as a varint and tag 18 is field 2, length-delimited, (2 << 3) | 2; each
     * occurrence of field 2 appends one parsed TagVTQ.
     */
    private TagVTQs(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      initFields();
      // Bit 0x2 records that tagVTQ_ was replaced by a fresh ArrayList during this parse, so the
      // shared empty list from initFields is never appended to.
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
              UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(input, unknownFields,
                      extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 8: {
              bitField0_ |= 0x00000001;
              tenantId_ = input.readUInt64();
              break;
            }
            case 18: {
              if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                tagVTQ_ = new ArrayList<TagVTQ>();
                mutable_bitField0_ |= 0x00000002;
              }
              tagVTQ_.add(input.readMessage(TagVTQ.PARSER, extensionRegistry));
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
                e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Wraps the list read-only in every outcome, a failed parse included, so neither a
        // finished nor an unfinished message exposes a mutable list; with no entries the empty
        // list from initFields stays.
        if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
          tagVTQ_ = Collections.unmodifiableList(tagVTQ_);
        }
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
      return internal_static_tsdb_TagVTQs_descriptor;
    }

    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      return internal_static_tsdb_TagVTQs_fieldAccessorTable
              .ensureFieldAccessorsInitialized(
                      TagVTQs.class, Builder.class);
    }

    public static Parser<TagVTQs> PARSER =
            new AbstractParser<TagVTQs>() {
              public TagVTQs parsePartialFrom(
                      CodedInputStream input,
                      ExtensionRegistryLite extensionRegistry)
                      throws InvalidProtocolBufferException {
                return new TagVTQs(input, extensionRegistry);
              }
            };

    @Override
    public Parser<TagVTQs> getParserForType() {
      return PARSER;
    }

    private int bitField0_;
    public static final int TENANTID_FIELD_NUMBER = 1;
    private long tenantId_;

    public boolean hasTenantId() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public long getTenantId() {
      return tenantId_;
    }

    public static final int TAGVTQ_FIELD_NUMBER = 2;
    /**
     * Read-only in every built or parsed message, which is why the getters can return it directly.
     */
    private List<TagVTQ> tagVTQ_;

    public List<TagVTQ> getTagVTQList() {
      return tagVTQ_;
    }

    public List<? extends TagVTQOrBuilder>
    getTagVTQOrBuilderList() {
      return tagVTQ_;
    }

    public int getTagVTQCount() {
      return tagVTQ_.size();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getTagVTQCount() - 1.
     */
    public TagVTQ getTagVTQ(int index) {
      return tagVTQ_.get(index);
    }

    public TagVTQOrBuilder getTagVTQOrBuilder(
            int index) {
      return tagVTQ_.get(index);
    }

    private void initFields() {
      tenantId_ = 0L;
      tagVTQ_ = Collections.emptyList();
    }

    private byte memoizedIsInitialized = -1;

    /**
     * Needs tenantId and every entry to be complete; an empty list passes.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      if (!hasTenantId()) {
        memoizedIsInitialized = 0;
        return false;
      }
      for (int i = 0; i < getTagVTQCount(); i++) {
        if (!getTagVTQ(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Entries are written in list order, each as a separate field 2 record with its own length
     * prefix.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeUInt64(1, tenantId_);
      }
      for (int i = 0; i < tagVTQ_.size(); i++) {
        output.writeMessage(2, tagVTQ_.get(i));
      }
      getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;

    /**
     * Example: tenantId 7 takes 2 bytes and each 14-byte TagVTQ takes 16 (tag, one length byte,
     * body), so two entries give 34 bytes.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
                .computeUInt64Size(1, tenantId_);
      }
      for (int i = 0; i < tagVTQ_.size(); i++) {
        size += CodedOutputStream
                .computeMessageSize(2, tagVTQ_.get(i));
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;

    @Override
    protected Object writeReplace()
            throws ObjectStreamException {
      return super.writeReplace();
    }

    public static TagVTQs parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
      return (TagVTQs) PARSER.parseFrom(
              data);
    }

    public static TagVTQs parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return (TagVTQs) PARSER.parseFrom(data, extensionRegistry);
    }

    public static TagVTQs parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
      return (TagVTQs) PARSER.parseFrom(data);
    }

    public static TagVTQs parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return (TagVTQs) PARSER.parseFrom(data, extensionRegistry);
    }

    public static TagVTQs parseFrom(InputStream input)
            throws IOException {
      return (TagVTQs) PARSER.parseFrom(input);
    }

    public static TagVTQs parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return (TagVTQs) PARSER.parseFrom(input, extensionRegistry);
    }

    public static TagVTQs parseDelimitedFrom(InputStream input)
            throws IOException {
      return (TagVTQs) PARSER.parseDelimitedFrom(input);
    }

    public static TagVTQs parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return (TagVTQs) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static TagVTQs parseFrom(CodedInputStream input)
            throws IOException {
      return (TagVTQs) PARSER.parseFrom(input);
    }

    public static TagVTQs parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return (TagVTQs) PARSER.parseFrom(input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return Builder.create();
    }

    public Builder newBuilderForType() {
      return newBuilder();
    }

    public static Builder newBuilder(TagVTQs prototype) {
      return newBuilder().mergeFrom(prototype);
    }

    public Builder toBuilder() {
      return newBuilder(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }

    /**
     * Builder for TagVTQs; the list lives either in tagVTQ_ or, once an element builder is asked
     * for, in tagVTQBuilder_, and bit 0x2 of bitField0_ records whether tagVTQ_ is this builder's
     * own mutable ArrayList rather than a shared read-only list.
     */
    public static final class Builder extends
            GeneratedMessage.Builder<Builder>
            implements TagVTQsOrBuilder {

      public static final Descriptors.Descriptor getDescriptor() {
        return internal_static_tsdb_TagVTQs_descriptor;
      }

      protected FieldAccessorTable internalGetFieldAccessorTable() {
        return internal_static_tsdb_TagVTQs_fieldAccessorTable.ensureFieldAccessorsInitialized(TagVTQs.class, Builder.class);
      }

      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
              BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }

      private void maybeForceBuilderInitialization() {
        if (TagVTQs.alwaysUseFieldBuilders) {
          getTagVTQFieldBuilder();
        }
      }

      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets tenantId and the list; in plain mode the list returns to the shared empty one and
       * loses its ownership bit.
       */
      public Builder clear() {
        super.clear();
        tenantId_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000001);
        if (tagVTQBuilder_ == null) {
          tagVTQ_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000002);
        } else {
          tagVTQBuilder_.clear();
        }
        return this;
      }

      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
      getDescriptorForType() {
        return internal_static_tsdb_TagVTQs_descriptor;
      }

      public TagVTQs getDefaultInstanceForType() {
        return TagVTQs.getDefaultInstance();
      }

      public TagVTQs build() {
        TagVTQs result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * In plain mode the list is wrapped read-only and its ownership bit cleared, so the message
       * and the builder share one list neither can change, and the next edit in the builder copies
       * it first through ensureTagVTQIsMutable. Only bit 0x1 is carried into the message.
       */
      public TagVTQs buildPartial() {
        TagVTQs result = new TagVTQs(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.tenantId_ = tenantId_;
        if (tagVTQBuilder_ == null) {
          if (((bitField0_ & 0x00000002) == 0x00000002)) {
            tagVTQ_ = Collections.unmodifiableList(tagVTQ_);
            bitField0_ = (bitField0_ & ~0x00000002);
          }
          result.tagVTQ_ = tagVTQ_;
        } else {
          result.tagVTQ_ = tagVTQBuilder_.build();
        }
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      public Builder mergeFrom(Message other) {
        if (other instanceof TagVTQs) {
          return mergeFrom((TagVTQs) other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Appends other's entries after ours; if ours is empty, other's read-only list is adopted
       * directly without copying and marked not owned, so a later edit copies it first. For
       * example ours [a] and other [b, c] give [a, b, c].
       */
      public Builder mergeFrom(TagVTQs other) {
        if (other == TagVTQs.getDefaultInstance()) return this;
        if (other.hasTenantId()) {
          setTenantId(other.getTenantId());
        }
        if (tagVTQBuilder_ == null) {
          if (!other.tagVTQ_.isEmpty()) {
            if (tagVTQ_.isEmpty()) {
              tagVTQ_ = other.tagVTQ_;
              bitField0_ = (bitField0_ & ~0x00000002);
            } else {
              ensureTagVTQIsMutable();
              tagVTQ_.addAll(other.tagVTQ_);
            }
            onChanged();
          }
        } else {
          if (!other.tagVTQ_.isEmpty()) {
            // An empty sub-builder is disposed and the plain list taken over in the same way, and
            // a sub-builder is re-created only when alwaysUseFieldBuilders is on.
            if (tagVTQBuilder_.isEmpty()) {
              tagVTQBuilder_.dispose();
              tagVTQBuilder_ = null;
              tagVTQ_ = other.tagVTQ_;
              bitField0_ = (bitField0_ & ~0x00000002);
              tagVTQBuilder_ =
                      TagVTQs.alwaysUseFieldBuilders ?
                              getTagVTQFieldBuilder() : null;
            } else {
              tagVTQBuilder_.addAllMessages(other.tagVTQ_);
            }
          }
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      public final boolean isInitialized() {
        if (!hasTenantId()) {
          return false;
        }
        for (int i = 0; i < getTagVTQCount(); i++) {
          if (!getTagVTQ(i).isInitialized()) {
            return false;
          }
        }
        return true;
      }

      public Builder mergeFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        TagVTQs parsedMessage = null;
        try {
          parsedMessage = (TagVTQs) TagVTQs.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (TagVTQs) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      private int bitField0_;

      private long tenantId_ ;

      public boolean hasTenantId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }

      public long getTenantId() {
        return tenantId_;
      }

      /**
       * Sets has-bit 0x1 with the value, so tenant id 0 still satisfies isInitialized.
       */
      public Builder setTenantId(long value) {
        bitField0_ |= 0x00000001;
        tenantId_ = value;
        onChanged();
        return this;
      }

      public Builder clearTenantId() {
        bitField0_ = (bitField0_ & ~0x00000001);
        tenantId_ = 0L;
        onChanged();
        return this;
      }

      /**
       * Starts as the shared empty list, which must not be changed in place; ensureTagVTQIsMutable
       * copies it first.
       */
      private List<TagVTQ> tagVTQ_ =
              Collections.emptyList();

      /**
       * Copy-on-write step: while bit 0x2 is clear the current list may be shared, so it is copied
       * into a new ArrayList and the bit set; every plain-mode edit calls this first.
       */
      private void ensureTagVTQIsMutable() {
        if (!((bitField0_ & 0x00000002) == 0x00000002)) {
          tagVTQ_ = new ArrayList<TagVTQ>(tagVTQ_);
          bitField0_ |= 0x00000002;
        }
      }

      private RepeatedFieldBuilder<TagVTQ, TagVTQ.Builder, TagVTQOrBuilder> tagVTQBuilder_;

      /**
       * Returns a read-only view in plain mode, so callers cannot change the builder's list
       * through it.
       */
      public List<TagVTQ> getTagVTQList() {
        if (tagVTQBuilder_ == null) {
          return Collections.unmodifiableList(tagVTQ_);
        } else {
          return tagVTQBuilder_.getMessageList();
        }
      }

      public int getTagVTQCount() {
        if (tagVTQBuilder_ == null) {
          return tagVTQ_.size();
        } else {
          return tagVTQBuilder_.getCount();
        }
      }

      public TagVTQ getTagVTQ(int index) {
        if (tagVTQBuilder_ == null) {
          return tagVTQ_.get(index);
        } else {
          return tagVTQBuilder_.getMessage(index);
        }
      }

      /**
       * Replaces the entry at index; List.set throws when the index is out of range.
       */
      public Builder setTagVTQ(
              int index, TagVTQ value) {
        if (tagVTQBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureTagVTQIsMutable();
          tagVTQ_.set(index, value);
          onChanged();
        } else {
          tagVTQBuilder_.setMessage(index, value);
        }
        return this;
      }

      /**
       * Builds the given builder first, so an incomplete element makes this throw
       * UninitializedMessageException.
       */
      public Builder setTagVTQ(
              int index, TagVTQ.Builder builderForValue) {
        if (tagVTQBuilder_ == null) {
          ensureTagVTQIsMutable();
          tagVTQ_.set(index, builderForValue.build());
          onChanged();
        } else {
          tagVTQBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }

      public Builder addTagVTQ(TagVTQ value) {
        if (tagVTQBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureTagVTQIsMutable();
          tagVTQ_.add(value);
          onChanged();
        } else {
          tagVTQBuilder_.addMessage(value);
        }
        return this;
      }

      public Builder addTagVTQ(
              int index, TagVTQ value) {
        if (tagVTQBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureTagVTQIsMutable();
          tagVTQ_.add(index, value);
          onChanged();
        } else {
          tagVTQBuilder_.addMessage(index, value);
        }
        return this;
      }

      public Builder addTagVTQ(
              TagVTQ.Builder builderForValue) {
        if (tagVTQBuilder_ == null) {
          ensureTagVTQIsMutable();
          tagVTQ_.add(builderForValue.build());
          onChanged();
        } else {
          tagVTQBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }

      public Builder addTagVTQ(
              int index, TagVTQ.Builder builderForValue) {
        if (tagVTQBuilder_ == null) {
          ensureTagVTQIsMutable();
          tagVTQ_.add(index, builderForValue.build());
          onChanged();
        } else {
          tagVTQBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }

      /**
       * Appends every element of values in iteration order after copying the list into an owned
       * one if needed.
       */
      public Builder addAllTagVTQ(
              Iterable<? extends TagVTQ> values) {
        if (tagVTQBuilder_ == null) {
          ensureTagVTQIsMutable();
          AbstractMessageLite.Builder.addAll(
                  values, tagVTQ_);
          onChanged();
        } else {
          tagVTQBuilder_.addAllMessages(values);
        }
        return this;
      }

      /**
       * Goes back to the shared empty list instead of clearing in place, since the current list
       * may be shared with a built message.
       */
      public Builder clearTagVTQ() {
        if (tagVTQBuilder_ == null) {
          tagVTQ_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000002);
          onChanged();
        } else {
          tagVTQBuilder_.clear();
        }
        return this;
      }

      /**
       * Removing an entry shifts later entries down by one; an out-of-range index throws.
       */
      public Builder removeTagVTQ(int index) {
        if (tagVTQBuilder_ == null) {
          ensureTagVTQIsMutable();
          tagVTQ_.remove(index);
          onChanged();
        } else {
          tagVTQBuilder_.remove(index);
        }
        return this;
      }

      /**
       * Switches the whole list into sub-builder mode, so later calls go through tagVTQBuilder_.
       */
      public TagVTQ.Builder getTagVTQBuilder(
              int index) {
        return getTagVTQFieldBuilder().getBuilder(index);
      }

      public TagVTQOrBuilder getTagVTQOrBuilder(
              int index) {
        if (tagVTQBuilder_ == null) {
          return tagVTQ_.get(index);  } else {
          return tagVTQBuilder_.getMessageOrBuilder(index);
        }
      }

      public List<? extends TagVTQOrBuilder>
      getTagVTQOrBuilderList() {
        if (tagVTQBuilder_ != null) {
          return tagVTQBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(tagVTQ_);
        }
      }

      /**
       * Appends a builder seeded with the TagVTQ default instance, also switching to sub-builder
       * mode; its fields reach the list when this builder is built.
       */
      public TagVTQ.Builder addTagVTQBuilder() {
        return getTagVTQFieldBuilder().addBuilder(
                TagVTQ.getDefaultInstance());
      }

      public TagVTQ.Builder addTagVTQBuilder(
              int index) {
        return getTagVTQFieldBuilder().addBuilder(
                index, TagVTQ.getDefaultInstance());
      }

      public List<TagVTQ.Builder>
      getTagVTQBuilderList() {
        return getTagVTQFieldBuilder().getBuilderList();
      }

      /**
       * Creates the RepeatedFieldBuilder once from the current list, passing whether that list is
       * owned so the field builder knows whether it may change it; tagVTQ_ is then nulled and no
       * longer read.
       */
      private RepeatedFieldBuilder<TagVTQ, TagVTQ.Builder, TagVTQOrBuilder> getTagVTQFieldBuilder() {
        if (tagVTQBuilder_ == null) {
          tagVTQBuilder_ = new RepeatedFieldBuilder<TagVTQ, TagVTQ.Builder, TagVTQOrBuilder>(tagVTQ_, ((bitField0_ & 0x00000002) == 0x00000002), getParentForChildren(), isClean());
          tagVTQ_ = null;
        }
        return tagVTQBuilder_;
      }
    }

    static {
      defaultInstance = new TagVTQs(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Descriptors and reflection tables for the three messages, assigned in the static block below;
   * each table is bound to its classes lazily by internalGetFieldAccessorTable.
   */
  private static final Descriptors.Descriptor
          internal_static_tsdb_TagValue_descriptor;
  private static GeneratedMessage.FieldAccessorTable
          internal_static_tsdb_TagValue_fieldAccessorTable;
  private static final Descriptors.Descriptor
          internal_static_tsdb_TagVTQ_descriptor;
  private static GeneratedMessage.FieldAccessorTable
          internal_static_tsdb_TagVTQ_fieldAccessorTable;
  private static final Descriptors.Descriptor
          internal_static_tsdb_TagVTQs_descriptor;
  private static GeneratedMessage.FieldAccessorTable
          internal_static_tsdb_TagVTQs_fieldAccessorTable;

  public static Descriptors.FileDescriptor
  getDescriptor() {
    return descriptor;
  }
  /**
   * Set through the assigner callback while the file descriptor is being built.
   */
  private static Descriptors.FileDescriptor
          descriptor;
  static {
    // Serialised descriptor of the whole file, passed as it stands to the library, which builds
    // the FileDescriptor from it.
    String[] descriptorData = {
            "\n\021tag.message.proto\022\004tsdb\"\353\001\n\010TagValue\022\014" +
                    "\n\004type\030\001 \002(\r\022\023\n\tboolValue\030\002 \001(\bH\000\022\023\n\tint" +
                    "8Value\030\003 \001(\005H\000\022\024\n\nint16Value\030\004 \001(\005H\000\022\024\n\n" +
                    "int32Value\030\005 \001(\005H\000\022\025\n\013uint64Value\030\006 \001(\003H" +
                    "\000\022\026\n\ffloat32Value\030\007 \001(\002H\000\022\026\n\ffloat64Valu" +
                    "e\030\010 \001(\001H\000\022\025\n\013stringValue\030\t \001(\tH\000\022\024\n\nbyt" +
                    "esValue\030\n \001(\014H\000B\007\n\005value\"]\n\006TagVTQ\022\r\n\005t" +
                    "agId\030\001 \002(\004\022\017\n\007quality\030\002 \002(\r\022\021\n\ttimestam" +
                    "p\030\003 \002(\004\022 \n\010tagValue\030\004 \002(\0132\016.tsdb.TagValu" +
                    "e\"9\n\007TagVTQs\022\020\n\010tenantId\030\001 \002(\004\022\034\n\006tagVTQ" +
                    "\030\002 \003(\0132\014.tsdb.TagVTQB;\n-com.renrirex.xins" +
                    "ight.pds.tsdb.common.messageB\nTagMessage",
    };
    // The callback stores the built root in descriptor and returns null, so no extension registry
    // is filled.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
            new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
              public ExtensionRegistry assignDescriptors(
                      Descriptors.FileDescriptor root) {
                descriptor = root;
                return null;
              }
            };
    // The empty array lists no dependency files.
    Descriptors.FileDescriptor
            .internalBuildGeneratedFileFrom(descriptorData,
                    new Descriptors.FileDescriptor[] {
                    }, assigner);
    // Message types are looked up by position, so indexes 0, 1 and 2 must stay in step with
    // TagValue, TagVTQ and TagVTQs.
    internal_static_tsdb_TagValue_descriptor =
            getDescriptor().getMessageTypes().get(0);
    // These names drive reflective lookup of the get, has, set and clear methods, so each must
    // match a method suffix in TagValue; the last entry, Value, names the oneof and pairs with
    // getValueCase and clearValue.
    internal_static_tsdb_TagValue_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
            internal_static_tsdb_TagValue_descriptor,
            new String[] { "Type", "BoolValue", "Int8Value", "Int16Value", "Int32Value", "Uint64Value", "Float32Value", "Float64Value", "StringValue", "BytesValue", "Value", });
    internal_static_tsdb_TagVTQ_descriptor =
            getDescriptor().getMessageTypes().get(1);
    // Field names for TagVTQ in field-number order, each matching the suffix of its accessors.
    internal_static_tsdb_TagVTQ_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
            internal_static_tsdb_TagVTQ_descriptor,
            new String[] { "TagId", "Quality", "Timestamp", "TagValue", });
    internal_static_tsdb_TagVTQs_descriptor =
            getDescriptor().getMessageTypes().get(2);
    // TenantId and TagVTQ match the suffixes of the tenant accessors and the list accessors such
    // as getTagVTQList.
    internal_static_tsdb_TagVTQs_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
            internal_static_tsdb_TagVTQs_descriptor,
            new String[] { "TenantId", "TagVTQ", });
  }

}
