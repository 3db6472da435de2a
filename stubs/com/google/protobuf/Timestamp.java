// Stand-in for protobuf's Timestamp message, which no registry serves in the lite API.
package com.google.protobuf;

import java.io.IOException;

/**
 * The fields of google/protobuf/timestamp.proto: seconds (field 1, int64) and nanos (field 2,
 * int32). A zero value counts as absent and is not written. protobuf-lite 3.0.1 holds no
 * Timestamp, and protobuf-java's is a full message that the lite visitors cannot compare.
 */
public final class Timestamp extends GeneratedMessageLite<Timestamp, Timestamp.Builder> {
    private static final Timestamp defaultInstance;
    private static volatile Parser<Timestamp> parser;
    /**
     * There are no getSeconds or getNanos accessors, unlike the library's Timestamp, so values can
     * be built and compared but not read back.
     */
    private long seconds_ = 0;
    private int nanos_ = 0;

    public static final class Builder extends GeneratedMessageLite.Builder<Timestamp, Builder> {
        private Builder() {
            super(Timestamp.defaultInstance);
        }

        public Builder setSeconds(long seconds) {
            copyOnWrite();
            ((Timestamp) this.instance).setSeconds(seconds);
            return this;
        }

        public Builder setNanos(int nanos) {
            copyOnWrite();
            ((Timestamp) this.instance).setNanos(nanos);
            return this;
        }
    }

    static {
        Timestamp instance = new Timestamp();
        defaultInstance = instance;
        instance.makeImmutable();
    }

    private Timestamp() {
    }

    private void setSeconds(long value) {
        this.seconds_ = value;
    }

    private void setNanos(int value) {
        this.nanos_ = value;
    }

    public static Timestamp getDefaultInstance() {
        return defaultInstance;
    }

    public static Parser<Timestamp> parser() {
        return defaultInstance.getParserForType();
    }

    public static Builder newBuilder() {
        return defaultInstance.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Timestamp();
            case NEW_BUILDER:
                return new Builder();
            case IS_INITIALIZED:
                // No required fields: any non-null answer means initialized.
                return defaultInstance;
            case MAKE_IMMUTABLE:
                return null;
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Timestamp other = (Timestamp) arg1;
                this.seconds_ = visitor.visitLong(this.seconds_ != 0, this.seconds_, other.seconds_ != 0, other.seconds_);
                this.nanos_ = visitor.visitInt(this.nanos_ != 0, this.nanos_, other.nanos_ != 0, other.nanos_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                try {
                    for (;;) {
                        // Fields other than 1 and 2 are skipped and lost. The library's Timestamp
                        // keeps them as unknown fields and writes them out again.
                        int tag = input.readTag();
                        if (tag == 0) {
                            break;
                        } else if (tag == 8) {
                            // Field 1, varint: 1 << 3 | 0.
                            this.seconds_ = input.readInt64();
                        } else if (tag == 16) {
                            // Field 2, varint: 2 << 3 | 0.
                            this.nanos_ = input.readInt32();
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
                    synchronized (Timestamp.class) {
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
        if (this.seconds_ != 0) {
            output.writeInt64(1, this.seconds_);
        }
        if (this.nanos_ != 0) {
            output.writeInt32(2, this.nanos_);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (this.seconds_ != 0) {
            size += CodedOutputStream.computeInt64Size(1, this.seconds_);
        }
        if (this.nanos_ != 0) {
            size += CodedOutputStream.computeInt32Size(2, this.nanos_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }
}
