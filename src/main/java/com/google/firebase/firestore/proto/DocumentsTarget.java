/*
 * Protobuf-lite message with a string parent and a Timestamp-typed structuredQuery; the only way
 * to set them is the copy-on-write Builder. Each Builder setter forwards to a private setter on
 * its working instance, and these reject null. The generated base class drives parsing, merging
 * and building through dynamicMethod, which reads field 1 into parent_ and field 2 into
 * structuredQuery_. writeTo and getSerializedSize cover the same fields in the same order and skip
 * an empty parent and an unset structuredQuery. The size is cached after the first computation.
 */
package com.google.firebase.firestore.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.io.IOException;

public final class DocumentsTarget extends GeneratedMessageLite<DocumentsTarget, DocumentsTarget.Builder> implements DocumentsTargetOrBuilder {
    /**
     * Immutable empty message built once in the static block; builders and the parser start from
     * it, and Target.getDocuments/getQuery return it in place of null.
     */
    private static final DocumentsTarget defaultInstance;
    /**
     * Built lazily in GET_PARSER under the class lock; volatile so a thread that skips the lock
     * still sees a fully constructed parser.
     */
    private static volatile Parser<DocumentsTarget> parser;
    private String parent_ = "";
    /**
     * Null means unset: getStructuredQuery then returns the Timestamp default, and writeTo and
     * getSerializedSize leave field 2 out.
     */
    private Timestamp structuredQuery_;

    /**
     * Every setter calls copyOnWrite before changing the instance, so a message already built from
     * this builder is not altered by later calls.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<DocumentsTarget, Builder> implements DocumentsTargetOrBuilder {
        private Builder() {
            super(DocumentsTarget.defaultInstance);
        }

        public Builder setStructuredQuery(Timestamp structuredQuery) {
            copyOnWrite();
            ((DocumentsTarget) this.instance).setStructuredQuery(structuredQuery);
            return this;
        }

        public Builder setParent(String parent) {
            copyOnWrite();
            ((DocumentsTarget) this.instance).setParent(parent);
            return this;
        }
    }

    static {
        // The default instance is frozen before anything can use it as a prototype, so it cannot
        // be changed through a builder.
        DocumentsTarget instance = new DocumentsTarget();
        defaultInstance = instance;
        instance.makeImmutable();
    }

    private DocumentsTarget() {
    }

    /**
     * Null is rejected with NullPointerException, so this path can only store a non-null
     * Timestamp; clearing back to null is not possible here.
     */
    private void setStructuredQuery(Timestamp value) {
        if (value != null) {
            this.structuredQuery_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setParent(String value) {
        if (value != null) {
            this.parent_ = value;
            return;
        }
        throw new NullPointerException();
    }

    public static DocumentsTarget getDefaultInstance() {
        return defaultInstance;
    }

    public static Parser<DocumentsTarget> parser() {
        return defaultInstance.getParserForType();
    }

    /**
     * Never returns null: an unset field yields the shared Timestamp default, so use the raw
     * field, not this getter, to tell unset from empty.
     */
    public Timestamp getStructuredQuery() {
        Timestamp structuredQuery = this.structuredQuery_;
        return structuredQuery == null ? Timestamp.getDefaultInstance() : structuredQuery;
    }

    public String getParent() {
        return this.parent_;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        boolean done = false;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new DocumentsTarget();
            case IS_INITIALIZED:
                return defaultInstance;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                DocumentsTarget other = (DocumentsTarget) arg1;
                // Proto3 string merge: an empty string counts as absent, so under a merge visitor
                // a non-empty other.parent_ replaces this one and an empty one leaves it
                // untouched.
                this.parent_ = visitor.visitString(!this.parent_.isEmpty(), this.parent_, !other.parent_.isEmpty(), other.parent_);
                // Message merge: if both sides are set, the visitor combines them; if only one is
                // set, that one is kept.
                this.structuredQuery_ = visitor.visitMessage(this.structuredQuery_, other.structuredQuery_);
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                while (!done) {
                    try {
                        // A tag is the field number shifted left by 3, ORed with the wire type, so
                        // 10 is field 1 and 18 is field 2, both length-delimited; 0 means the
                        // input has ended.
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                // Invalid UTF-8 makes this throw InvalidProtocolBufferException,
                                // which the catch below wraps.
                                this.parent_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                // If field 2 appears more than once in the input, the earlier
                                // value is merged with the newly read one instead of being
                                // replaced, as protobuf requires for singular message fields.
                                Timestamp.Builder subBuilder = null;
                                if (this.structuredQuery_ != null) {
                                    subBuilder = this.structuredQuery_.toBuilder();
                                }
                                this.structuredQuery_ = input.readMessage(Timestamp.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.structuredQuery_);
                                    this.structuredQuery_ = subBuilder.buildPartial();
                                }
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
            // After the read loop finishes, control falls through into this case and returns the
            // default instance.
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                if (parser == null) {
                    synchronized (DocumentsTarget.class) {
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
        // Field order and omission rules here must match getSerializedSize, or the cached size
        // would not match the bytes written.
        if (!this.parent_.isEmpty()) {
            output.writeString(1, getParent());
        }
        if (this.structuredQuery_ != null) {
            // A set Timestamp is written even if it is empty: that takes 2 bytes, tag 18 and
            // length 0.
            output.writeMessage(2, getStructuredQuery());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        // -1 marks a size not yet computed; any other value is returned as is, so the fields must
        // not change after the first call.
        if (size != -1) {
            return size;
        }
        size = 0;
        // Example: parent "ab" costs 1 tag byte, 1 length byte and 2 data bytes, 4 in all; with
        // structuredQuery_ unset the total is 4.
        if (!this.parent_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, getParent());
        }
        if (this.structuredQuery_ != null) {
            size += CodedOutputStream.computeMessageSize(2, getStructuredQuery());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        // Returns a builder seeded from the empty default instance.
        return defaultInstance.toBuilder();
    }
}
