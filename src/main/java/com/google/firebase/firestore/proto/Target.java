/*
 * Protobuf-lite message made of target id, snapshot version, resume token, sequence number and
 * read time, plus a one-of slot that holds a DocumentsTarget as either query (field 5) or
 * documents (field 6). A copy-on-write Builder forwards each setter to a private setter on its
 * working instance. The one-of shares the single targetType object, and targetTypeCase_ records
 * which member it holds, so setting one member replaces the other. dynamicMethod handles parsing,
 * merging and parser creation for the base class, and writeTo and getSerializedSize emit fields 1
 * to 7 in order. Unset and zero values are omitted, and the size is cached.
 */
package com.google.firebase.firestore.proto;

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

public final class Target extends GeneratedMessageLite<Target, Target.Builder> implements TargetOrBuilder {
    /**
     * Immutable empty instance built in the static block; builders and the parser start from it,
     * and parseFrom uses it as the prototype.
     */
    private static final Target defaultInstance;
    private static volatile Parser<Target> parser;
    /**
     * Holds the one-of value, a DocumentsTarget in every path shown; it is meaningful only while
     * targetTypeCase_ is 5 or 6.
     */
    private Object targetType;
    /**
     * Null means unset: getReadTime returns the Timestamp default, and field 7 is not written.
     */
    private Timestamp readTime_ = null;
    private int targetId_ = 0;
    /**
     * Starts as the shared empty ByteString; writeTo omits it while it has no bytes.
     */
    private ByteString resumeToken_ = ByteString.EMPTY;
    private long sequenceNumber_ = 0;
    private Timestamp snapshotVersion_ = null;
    /**
     * 0 means no one-of member is set, 5 means query and 6 means documents; these match the
     * TargetTypeCase numbers and the field numbers.
     */
    private int targetTypeCase_ = 0;

    /**
     * Each setter calls copyOnWrite first, so messages already built from this builder keep their
     * values.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<Target, Builder> implements TargetOrBuilder {
        private Builder() {
            super(Target.defaultInstance);
        }

        public Builder setTargetId(int targetId) {
            copyOnWrite();
            ((Target) this.instance).setTargetId(targetId);
            return this;
        }

        public Builder setSequenceNumber(long sequenceNumber) {
            copyOnWrite();
            ((Target) this.instance).setSequenceNumber(sequenceNumber);
            return this;
        }

        public Builder setDocuments(DocumentsTarget documents) {
            copyOnWrite();
            ((Target) this.instance).setDocuments(documents);
            return this;
        }

        public Builder setQuery(DocumentsTarget query) {
            copyOnWrite();
            ((Target) this.instance).setQuery(query);
            return this;
        }

        public Builder setResumeToken(ByteString resumeToken) {
            copyOnWrite();
            ((Target) this.instance).setResumeToken(resumeToken);
            return this;
        }

        public Builder setReadTime(Timestamp readTime) {
            copyOnWrite();
            ((Target) this.instance).setReadTime(readTime);
            return this;
        }

        public Builder setSnapshotVersion(Timestamp snapshotVersion) {
            copyOnWrite();
            ((Target) this.instance).setSnapshotVersion(snapshotVersion);
            return this;
        }

        /**
         * After this call, getReadTime returns the Timestamp default and field 7 is left out of
         * the serialized form.
         */
        public Builder clearReadTime() {
            copyOnWrite();
            ((Target) this.instance).clearReadTime();
            return this;
        }
    }

    /**
     * Tells which one-of member targetType holds; the numbers match the wire field numbers of the
     * members.
     */
    public enum TargetTypeCase implements Internal.EnumLite {
        QUERY(5),
        DOCUMENTS(6),
        TARGETTYPE_NOT_SET(0);
        
        private final int value;

        TargetTypeCase(int value) {
            this.value = value;
        }

        /**
         * Maps 0, 5 and 6 to their constants and any other number to null; for example
         * forNumber(7) returns null.
         */
        public static TargetTypeCase forNumber(int value) {
            if (value == 0) {
                return TARGETTYPE_NOT_SET;
            }
            if (value == 5) {
                return QUERY;
            }
            if (value != 6) {
                return null;
            }
            return DOCUMENTS;
        }

        @Override
        public int getNumber() {
            return this.value;
        }
    }

    static {
        Target target = new Target();
        defaultInstance = target;
        target.makeImmutable();
    }

    private Target() {
    }

    /**
     * No check is needed because an int has no null; a value of 0 counts as unset and is not
     * serialized.
     */
    private void setTargetId(int value) {
        this.targetId_ = value;
    }

    private void setSequenceNumber(long value) {
        this.sequenceNumber_ = value;
    }

    /**
     * Stores the value in the shared slot and sets the case to 6, which replaces any query set
     * earlier: after setQuery(q) then setDocuments(d), getQuery returns the default.
     */
    private void setDocuments(DocumentsTarget value) {
        if (value != null) {
            this.targetType = value;
            this.targetTypeCase_ = 6;
            return;
        }
        // Null is rejected, so a set case always comes with a non-null targetType.
        throw new NullPointerException();
    }

    /**
     * Same slot as setDocuments, but sets the case to 5; whichever setter runs last decides which
     * member is present.
     */
    private void setQuery(DocumentsTarget value) {
        if (value != null) {
            this.targetType = value;
            this.targetTypeCase_ = 5;
            return;
        }
        throw new NullPointerException();
    }

    private void setResumeToken(ByteString value) {
        if (value != null) {
            this.resumeToken_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setReadTime(Timestamp value) {
        if (value != null) {
            this.readTime_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setSnapshotVersion(Timestamp value) {
        if (value != null) {
            this.snapshotVersion_ = value;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Sets the field back to null, the unset state, which the null-rejecting setReadTime cannot
     * do.
     */
    private void clearReadTime() {
        this.readTime_ = null;
    }

    public int getTargetId() {
        return this.targetId_;
    }

    public long getSequenceNumber() {
        return this.sequenceNumber_;
    }

    /**
     * Returns the stored member only when the case is 6; otherwise it returns the shared empty
     * DocumentsTarget, never null.
     */
    public DocumentsTarget getDocuments() {
        if (this.targetTypeCase_ == 6) {
            return (DocumentsTarget) this.targetType;
        }
        return DocumentsTarget.getDefaultInstance();
    }

    /**
     * The same slot read as the query member; returns it only when the case is 5.
     */
    public DocumentsTarget getQuery() {
        if (this.targetTypeCase_ == 5) {
            return (DocumentsTarget) this.targetType;
        }
        return DocumentsTarget.getDefaultInstance();
    }

    public ByteString getResumeToken() {
        return this.resumeToken_;
    }

    /**
     * Never null: an unset read time yields the Timestamp default, so an unset time and an
     * explicit empty one look the same here.
     */
    public Timestamp getReadTime() {
        Timestamp readTime = this.readTime_;
        return readTime == null ? Timestamp.getDefaultInstance() : readTime;
    }

    public Timestamp getSnapshotVersion() {
        Timestamp snapshotVersion = this.snapshotVersion_;
        return snapshotVersion == null ? Timestamp.getDefaultInstance() : snapshotVersion;
    }

    public TargetTypeCase getTargetTypeCase() {
        // Converts the stored number to its enum constant; the shown setters and parser only ever
        // store 0, 5 or 6.
        return TargetTypeCase.forNumber(this.targetTypeCase_);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // Starts false on every call; it is used as a flag in VISIT and as the loop-exit flag in
        // MERGE_FROM_STREAM, and no single call uses it for both.
        boolean z = false;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Target();
            case IS_INITIALIZED:
                return defaultInstance;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Target other = (Target) arg1;
                // Scalar fields use the zero-is-absent rule: under a merge, a non-zero
                // other.targetId_ wins and 0 leaves this value.
                this.targetId_ = visitor.visitInt(this.targetId_ != 0, this.targetId_, other.targetId_ != 0, other.targetId_);
                this.snapshotVersion_ = visitor.visitMessage(this.snapshotVersion_, other.snapshotVersion_);
                this.resumeToken_ = visitor.visitByteString(this.resumeToken_ != ByteString.EMPTY, this.resumeToken_, other.resumeToken_ != ByteString.EMPTY, other.resumeToken_);
                this.sequenceNumber_ = visitor.visitLong(this.sequenceNumber_ != 0, this.sequenceNumber_, other.sequenceNumber_ != 0, other.sequenceNumber_);
                this.readTime_ = visitor.visitMessage(this.readTime_, other.readTime_);
                // The one-of is merged by other's case: if both sides hold the same member (z
                // true), the visitor combines the messages; otherwise other's value is taken.
                switch (other.getTargetTypeCase()) {
                    case QUERY:
                        if (this.targetTypeCase_ == 5) {
                            z = true;
                        }
                        this.targetType = visitor.visitOneofMessage(z, this.targetType, other.targetType);
                        break;
                    case DOCUMENTS:
                        if (this.targetTypeCase_ == 6) {
                            z = true;
                        }
                        this.targetType = visitor.visitOneofMessage(z, this.targetType, other.targetType);
                        break;
                    // When other has no member, the visitor is only told whether this side has
                    // one; targetType stays as it is.
                    case TARGETTYPE_NOT_SET:
                        if (this.targetTypeCase_ != 0) {
                            z = true;
                        }
                        visitor.visitOneofNotSet(z);
                        break;
                    default:
                        break;
                }
                // Only a real merge copies other's case number, and only when it is non-zero, so a
                // set member in other replaces this side's case and an unset one keeps it.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    int otherCase = other.targetTypeCase_;
                    if (otherCase != 0) {
                        this.targetTypeCase_ = otherCase;
                    }
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                while (!z) {
                    try {
                        // Tags are the field number shifted left by 3, ORed with the wire type: 8
                        // and 32 are varint fields 1 and 4; 18, 26, 42, 50 and 58 are
                        // length-delimited fields 2, 3, 5, 6 and 7; 0 ends the input.
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 8) {
                                this.targetId_ = input.readInt32();
                            } else if (tag == 18) {
                                // A repeated field 2 in the input is merged into the earlier value
                                // instead of replacing it.
                                Timestamp.Builder subBuilder = null;
                                if (this.snapshotVersion_ != null) {
                                    subBuilder = this.snapshotVersion_.toBuilder();
                                }
                                this.snapshotVersion_ = input.readMessage(Timestamp.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.snapshotVersion_);
                                    this.snapshotVersion_ = subBuilder.buildPartial();
                                }
                            } else if (tag == 26) {
                                this.resumeToken_ = input.readBytes();
                            } else if (tag == 32) {
                                this.sequenceNumber_ = input.readInt64();
                            } else if (tag == 42) {
                                // Existing data is merged only when the slot already holds a query
                                // (case 5); if it held documents, the new query simply replaces it
                                // and the case switches to 5.
                                DocumentsTarget.Builder subBuilder = null;
                                if (this.targetTypeCase_ == 5) {
                                    subBuilder = ((DocumentsTarget) this.targetType).toBuilder();
                                }
                                this.targetType = input.readMessage(DocumentsTarget.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((DocumentsTarget) this.targetType);
                                    this.targetType = subBuilder.buildPartial();
                                }
                                this.targetTypeCase_ = 5;
                            } else if (tag == 50) {
                                // Mirror of the query branch for documents: merge only when the
                                // case is already 6, then set the case to 6.
                                DocumentsTarget.Builder subBuilder = null;
                                if (this.targetTypeCase_ == 6) {
                                    subBuilder = ((DocumentsTarget) this.targetType).toBuilder();
                                }
                                this.targetType = input.readMessage(DocumentsTarget.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((DocumentsTarget) this.targetType);
                                    this.targetType = subBuilder.buildPartial();
                                }
                                this.targetTypeCase_ = 6;
                            } else if (tag == 58) {
                                Timestamp.Builder subBuilder = null;
                                if (this.readTime_ != null) {
                                    subBuilder = this.readTime_.toBuilder();
                                }
                                this.readTime_ = input.readMessage(Timestamp.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.readTime_);
                                    this.readTime_ = subBuilder.buildPartial();
                                }
                            } else if (!input.skipField(tag)) {
                                z = true;
                            }
                        } else {
                            z = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
            // When the read loop ends, control falls through here and returns the default
            // instance.
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                if (parser == null) {
                    synchronized (Target.class) {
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
        // Fields go out in field-number order, and a zero, empty or unset value is not written;
        // getSerializedSize must follow the same rules.
        if (this.targetId_ != 0) {
            output.writeInt32(1, this.targetId_);
        }
        if (this.snapshotVersion_ != null) {
            output.writeMessage(2, getSnapshotVersion());
        }
        if (!this.resumeToken_.isEmpty()) {
            output.writeBytes(3, this.resumeToken_);
        }
        if (this.sequenceNumber_ != 0) {
            output.writeInt64(4, this.sequenceNumber_);
        }
        // The case number picks which of field 5 or field 6 carries the shared targetType; at most
        // one of them is written.
        if (this.targetTypeCase_ == 5) {
            output.writeMessage(5, (DocumentsTarget) this.targetType);
        }
        if (this.targetTypeCase_ == 6) {
            output.writeMessage(6, (DocumentsTarget) this.targetType);
        }
        if (this.readTime_ != null) {
            output.writeMessage(7, getReadTime());
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed; otherwise the cached value is returned, so the fields
        // must not change once it is set.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int size2 = 0;
        if (this.targetId_ != 0) {
            // A plain assignment is enough here because this is the first term added. Example:
            // targetId 5 costs 1 tag byte and 1 varint byte, 2 in all.
            size2 = CodedOutputStream.computeInt32Size(1, this.targetId_);
        }
        if (this.snapshotVersion_ != null) {
            size2 += CodedOutputStream.computeMessageSize(2, getSnapshotVersion());
        }
        if (!this.resumeToken_.isEmpty()) {
            size2 += CodedOutputStream.computeBytesSize(3, this.resumeToken_);
        }
        if (this.sequenceNumber_ != 0) {
            size2 += CodedOutputStream.computeInt64Size(4, this.sequenceNumber_);
        }
        if (this.targetTypeCase_ == 5) {
            // Example: an empty DocumentsTarget in the query slot adds 2 bytes, 1 for tag 42 and 1
            // for length 0.
            size2 += CodedOutputStream.computeMessageSize(5, (DocumentsTarget) this.targetType);
        }
        if (this.targetTypeCase_ == 6) {
            size2 += CodedOutputStream.computeMessageSize(6, (DocumentsTarget) this.targetType);
        }
        if (this.readTime_ != null) {
            size2 += CodedOutputStream.computeMessageSize(7, getReadTime());
        }
        this.memoizedSerializedSize = size2;
        return size2;
    }

    public static Builder newBuilder() {
        return defaultInstance.toBuilder();
    }

    public static Target parseFrom(byte[] data) throws InvalidProtocolBufferException {
        // Parses a whole byte array; malformed input throws InvalidProtocolBufferException.
        return GeneratedMessageLite.parseFrom(defaultInstance, data);
    }
}
