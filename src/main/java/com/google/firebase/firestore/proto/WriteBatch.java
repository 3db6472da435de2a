/*
 * Protobuf-lite message holding a batch id, a local write time and two ordered lists of Write
 * messages, writes (field 2) and baseWrites (field 4). A copy-on-write Builder forwards each
 * setter or add to a private method on its working instance. The lists start as a shared immutable
 * empty list and are copied into a mutable list just before the first add. MAKE_IMMUTABLE freezes
 * both lists when a message is built. dynamicMethod handles parsing and merging, while writeTo and
 * getSerializedSize emit every list element in order and skip a zero id and an unset time.
 */
package com.google.firebase.firestore.proto;

import com.google.firestore.v1.Write;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.io.IOException;

public final class WriteBatch extends GeneratedMessageLite<WriteBatch, WriteBatch.Builder> implements WriteBatchOrBuilder {
    /**
     * Immutable empty instance built in the static block; builders, the parser and both parseFrom
     * overloads start from it.
     */
    private static final WriteBatch defaultInstance;
    private static volatile Parser<WriteBatch> parser;
    /**
     * A value of 0 counts as unset: it is not serialized, and under a merge it does not overwrite
     * the other side's id.
     */
    private int batchId_;
    /**
     * Only ORed with the other message's bits during a merge visit; nothing shown reads it or
     * writes it to the wire.
     */
    private int bitField0_;
    /**
     * Null means unset: getLocalWriteTime returns the Timestamp default and field 3 is omitted.
     */
    private Timestamp localWriteTime_;
    /**
     * Starts as the shared immutable empty list, so it must go through ensureWritesIsMutable
     * before any add.
     */
    private Internal.ProtobufList<Write> writes_ = GeneratedMessageLite.emptyProtobufList();
    private Internal.ProtobufList<Write> baseWrites_ = GeneratedMessageLite.emptyProtobufList();

    /**
     * Every mutator calls copyOnWrite first, so messages already built keep their lists and fields
     * unchanged.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<WriteBatch, Builder> implements WriteBatchOrBuilder {
        private Builder() {
            super(WriteBatch.defaultInstance);
        }

        public Builder setLocalWriteTime(Timestamp localWriteTime) {
            copyOnWrite();
            ((WriteBatch) this.instance).setLocalWriteTime(localWriteTime);
            return this;
        }

        public Builder setBatchId(int batchId) {
            copyOnWrite();
            ((WriteBatch) this.instance).setBatchId(batchId);
            return this;
        }

        public Builder addBaseWrites(Write value) {
            copyOnWrite();
            ((WriteBatch) this.instance).addBaseWrites(value);
            return this;
        }

        public Builder addWrites(Write value) {
            copyOnWrite();
            ((WriteBatch) this.instance).addWrites(value);
            return this;
        }
    }

    static {
        WriteBatch instance = new WriteBatch();
        defaultInstance = instance;
        instance.makeImmutable();
    }

    private WriteBatch() {
    }

    /**
     * Null is rejected before the list is touched, so the list never holds null and is not copied
     * just to fail.
     */
    private void addBaseWrites(Write value) {
        if (value != null) {
            ensureBaseWritesIsMutable();
            this.baseWrites_.add(value);
            return;
        }
        throw new NullPointerException();
    }

    private void setLocalWriteTime(Timestamp value) {
        if (value != null) {
            this.localWriteTime_ = value;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Appends at the end, so the order of addWrites calls is the order getWrites indexes and
     * writeTo emits.
     */
    private void addWrites(Write value) {
        if (value != null) {
            ensureWritesIsMutable();
            this.writes_.add(value);
            return;
        }
        throw new NullPointerException();
    }

    private void setBatchId(int value) {
        this.batchId_ = value;
    }

    private void ensureWritesIsMutable() {
        // Copies only while the list is frozen or is the shared empty list; after the copy, later
        // adds go straight into the new list.
        if (!this.writes_.isModifiable()) {
            this.writes_ = GeneratedMessageLite.mutableCopy(this.writes_);
        }
    }

    private void ensureBaseWritesIsMutable() {
        if (!this.baseWrites_.isModifiable()) {
            this.baseWrites_ = GeneratedMessageLite.mutableCopy(this.baseWrites_);
        }
    }

    public int getBatchId() {
        return this.batchId_;
    }

    public Timestamp getLocalWriteTime() {
        Timestamp localWriteTime = this.localWriteTime_;
        return localWriteTime == null ? Timestamp.getDefaultInstance() : localWriteTime;
    }

    public int getWritesCount() {
        return this.writes_.size();
    }

    /**
     * The index must be in the range 0 to getWritesCount() - 1.
     */
    public Write getWrites(int index) {
        return this.writes_.get(index);
    }

    public int getBaseWritesCount() {
        return this.baseWrites_.size();
    }

    public Write getBaseWrites(int index) {
        return this.baseWrites_.get(index);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        boolean done = false;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WriteBatch();
            case IS_INITIALIZED:
                return defaultInstance;
            case MAKE_IMMUTABLE:
                // Freezes both lists when the message is built; a later add on a builder first
                // copies them through ensure*IsMutable.
                this.writes_.makeImmutable();
                this.baseWrites_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                WriteBatch other = (WriteBatch) arg1;
                this.batchId_ = visitor.visitInt(this.batchId_ != 0, this.batchId_, other.batchId_ != 0, other.batchId_);
                // Both lists are combined through the visitor, so their order must be kept in step
                // with how writeTo emits them.
                this.writes_ = visitor.visitList(this.writes_, other.writes_);
                this.localWriteTime_ = visitor.visitMessage(this.localWriteTime_, other.localWriteTime_);
                this.baseWrites_ = visitor.visitList(this.baseWrites_, other.baseWrites_);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            // Tags are the field number shifted left by 3, ORed with the wire
                            // type: 8 is varint field 1; 18, 26 and 34 are length-delimited fields
                            // 2, 3 and 4; 0 ends the input.
                            if (tag == 8) {
                                this.batchId_ = input.readInt32();
                            } else if (tag == 18) {
                                // Each occurrence of field 2 appends one Write, so n entries on
                                // the wire become n list elements in wire order.
                                if (!this.writes_.isModifiable()) {
                                    this.writes_ = GeneratedMessageLite.mutableCopy(this.writes_);
                                }
                                this.writes_.add(input.readMessage(Write.parser(), extensionRegistry));
                            } else if (tag == 26) {
                                // A repeated field 3 in the input is merged into the earlier
                                // Timestamp rather than replacing it.
                                Timestamp.Builder subBuilder = null;
                                if (this.localWriteTime_ != null) {
                                    subBuilder = this.localWriteTime_.toBuilder();
                                }
                                this.localWriteTime_ = input.readMessage(Timestamp.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.localWriteTime_);
                                    this.localWriteTime_ = subBuilder.buildPartial();
                                }
                            } else if (tag == 34) {
                                if (!this.baseWrites_.isModifiable()) {
                                    this.baseWrites_ = GeneratedMessageLite.mutableCopy(this.baseWrites_);
                                }
                                this.baseWrites_.add(input.readMessage(Write.parser(), extensionRegistry));
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
            // After the read loop, control falls through here and returns the default instance.
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                if (parser == null) {
                    synchronized (WriteBatch.class) {
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (this.batchId_ != 0) {
            output.writeInt32(1, this.batchId_);
        }
        // Each list element is written as its own field-2 entry, in list order, so parsing the
        // output rebuilds the same list.
        for (int i = 0; i < this.writes_.size(); i++) {
            output.writeMessage(2, this.writes_.get(i));
        }
        if (this.localWriteTime_ != null) {
            output.writeMessage(3, getLocalWriteTime());
        }
        for (int i = 0; i < this.baseWrites_.size(); i++) {
            output.writeMessage(4, this.baseWrites_.get(i));
        }
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        // -1 marks a size not yet computed; a cached value is reused, which assumes no further
        // changes once the size has been taken.
        if (size != -1) {
            return size;
        }
        size = 0;
        if (this.batchId_ != 0) {
            size += CodedOutputStream.computeInt32Size(1, this.batchId_);
        }
        for (int i = 0; i < this.writes_.size(); i++) {
            // Each element costs 1 tag byte, plus its length varint, plus its own size. Example:
            // two Writes of 10 bytes each add 2 × (1 + 1 + 10) = 24.
            size += CodedOutputStream.computeMessageSize(2, this.writes_.get(i));
        }
        if (this.localWriteTime_ != null) {
            size += CodedOutputStream.computeMessageSize(3, getLocalWriteTime());
        }
        for (int i = 0; i < this.baseWrites_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(4, this.baseWrites_.get(i));
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return defaultInstance.toBuilder();
    }

    public static WriteBatch parseFrom(ByteString data) throws InvalidProtocolBufferException {
        // Parses from a ByteString; malformed input throws InvalidProtocolBufferException.
        return GeneratedMessageLite.parseFrom(defaultInstance, data);
    }

    public static WriteBatch parseFrom(byte[] data) throws InvalidProtocolBufferException {
        // Same as the ByteString overload, but reads a byte array.
        return GeneratedMessageLite.parseFrom(defaultInstance, data);
    }
}
