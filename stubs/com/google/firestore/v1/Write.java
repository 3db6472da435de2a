// Stand-in for Firestore's v1 Write message, which no registry serves in the lite API.
package com.google.firestore.v1;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Holds only the document name to delete, a UTF-8 string in field 2. An empty name counts as
 * absent and is not written.
 */
public final class Write extends GeneratedMessageLite<Write, Write.Builder> {
    private static final Write defaultInstance;
    private static volatile Parser<Write> parser;
    /**
     * Firestore's own Write keeps delete in a oneof beside update and transform, so an empty
     * delete still counts as set and is written there. This stub has only delete and no oneof.
     */
    private String delete_ = "";

    public static final class Builder extends GeneratedMessageLite.Builder<Write, Builder> {
        private Builder() {
            super(Write.defaultInstance);
        }

        public Builder setDelete(String delete) {
            copyOnWrite();
            ((Write) this.instance).setDelete(delete);
            return this;
        }

        public String getDelete() {
            return ((Write) this.instance).getDelete();
        }
    }

    static {
        Write instance = new Write();
        defaultInstance = instance;
        instance.makeImmutable();
    }

    private Write() {
    }

    private void setDelete(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.delete_ = value;
    }

    public String getDelete() {
        return this.delete_;
    }

    public static Write getDefaultInstance() {
        return defaultInstance;
    }

    public static Parser<Write> parser() {
        return defaultInstance.getParserForType();
    }

    public static Builder newBuilder() {
        return defaultInstance.toBuilder();
    }

    public static Write parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(defaultInstance, data);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Write();
            case NEW_BUILDER:
                return new Builder();
            case IS_INITIALIZED:
                // No required fields: any non-null answer means initialized.
                return defaultInstance;
            case MAKE_IMMUTABLE:
                return null;
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Write other = (Write) arg1;
                this.delete_ = visitor.visitString(!this.delete_.isEmpty(), this.delete_, !other.delete_.isEmpty(), other.delete_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                try {
                    for (;;) {
                        // Fields other than 2 are skipped and lost. Generated lite messages keep
                        // them as unknown fields and write them back out.
                        int tag = input.readTag();
                        if (tag == 0) {
                            break;
                        } else if (tag == 18) {
                            // Field 2, length-delimited: 2 << 3 | 2.
                            this.delete_ = input.readStringRequireUtf8();
                        } else if (!input.skipField(tag)) {
                            break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                return defaultInstance;
            }
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                if (parser == null) {
                    synchronized (Write.class) {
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
        if (!this.delete_.isEmpty()) {
            output.writeString(2, this.delete_);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = this.delete_.isEmpty() ? 0 : CodedOutputStream.computeStringSize(2, this.delete_);
        this.memoizedSerializedSize = size;
        return size;
    }
}
