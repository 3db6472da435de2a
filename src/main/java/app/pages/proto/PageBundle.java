/*
 * Holds an optional timestamp header and an ordered list of TextRecord pages as a protobuf lite
 * message, and reads and writes them in the protobuf wire format. Parsing goes through parser().
 * Its parser is built lazily around the frozen default instance, and the lite runtime then drives
 * dynamicMethod to create a fresh instance, merge fields from a CodedInputStream and freeze the
 * page list. writeTo and getSerializedSize walk the same two fields in the same order. The size is
 * cached on first computation, so a later change would not show in it.
 */
package app.pages.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.io.IOException;

public final class PageBundle extends GeneratedMessageLite<PageBundle, PageBundle.Builder> implements PageBundleOrBuilder {
    /**
     * Created on the first GET_PARSER request; volatile so that the double-checked lock in
     * dynamicMethod publishes a fully built parser to other threads.
     */
    private static volatile Parser<PageBundle> PARSER;
    private static final PageBundle DEFAULT_INSTANCE = new PageBundle();
    private int bitField;
    private Timestamp header;
    private Internal.ProtobufList<TextRecord> pages = GeneratedMessageLite.emptyProtobufList();

    public static final class Builder extends GeneratedMessageLite.Builder<PageBundle, PageBundle.Builder> implements PageBundleOrBuilder {
        private Builder() {
            super(PageBundle.DEFAULT_INSTANCE);
        }
    }

    private PageBundle() {
    }

    static {
        // Freezes the shared default through the MAKE_IMMUTABLE branch, so its page list cannot be
        // changed by anyone holding DEFAULT_INSTANCE.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<PageBundle> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public TextRecord getPages(int i) {
        return pages.get(i);
    }

    /**
     * Single entry point the lite runtime calls for each lifecycle step, selected by method; arg0
     * and arg1 carry that step's inputs, and any unlisted step throws
     * UnsupportedOperationException.
     */
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PageBundle();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                this.pages.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                PageBundle other = (PageBundle) arg1;
                // Combines the fields of other with this one; only for the merge visitor are the
                // presence bits ORed as well, so fields set in either message stay marked as set.
                this.header = visitor.visitMessage(this.header, other.header);
                this.pages = visitor.visitList(this.pages, other.pages);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField |= other.bitField;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // tag 10: header (field 1), tag 18: pages (field 2)
                while (!done) {
                        try {
                            // A tag packs field number and wire type as (field << 3) | type, so 10
                            // is 1 << 3 | 2 and 18 is 2 << 3 | 2, both length-delimited, while 0
                            // means the input has ended.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // A second header occurrence is merged into the first rather than
                                // replacing it: if the first sets seconds and the second sets only
                                // nanos, the result carries both.
                                Timestamp.Builder headerBuilder = this.header != null ? this.header.toBuilder() : null;
                                this.header = input.readMessage(Timestamp.parser(), extensionRegistry);
                                if (headerBuilder != null) {
                                    headerBuilder.mergeFrom(this.header);
                                    this.header = headerBuilder.buildPartial();
                                }
                            } else if (tag == 18) {
                                // When isModifiable() is false, the list is swapped for a new one from
                                // mutableCopy before adding.
                                if (!this.pages.isModifiable()) {
                                    this.pages = GeneratedMessageLite.mutableCopy(this.pages);
                                }
                                this.pages.add(input.readMessage(TextRecord.parser(), extensionRegistry));
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.setUnfinishedMessage(this);
                            // Checked exceptions are wrapped because dynamicMethod declares none,
                            // and the partly filled message travels with the exception through
                            // setUnfinishedMessage.
                            throw new RuntimeException(e);
                        } catch (IOException e2) {
                            InvalidProtocolBufferException invalid = new InvalidProtocolBufferException(e2.getMessage());
                            invalid.setUnfinishedMessage(this);
                            throw new RuntimeException(invalid);
                        }
                }
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // The lock is taken only while PARSER is still null, so later calls read the field
                // without synchronizing.
                if (PARSER == null) {
                    synchronized (PageBundle.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // A null header is left out entirely and an empty page list writes nothing, while field 1
        // always precedes field 2.
        if (this.header != null) {
            output.writeMessage(1, getHeader());
        }
        for (int i = 0; i < this.pages.size(); i++) {
            output.writeMessage(2, this.pages.get(i));
        }
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        // A value of -1 means the size is not yet computed; the first result is cached in memoizedSerializedSize.
        if (size != -1) {
            return size;
        }
        // Each field counts its tag, length prefix and body: a header whose encoded body is 6
        // bytes adds 1 + 1 + 6 = 8.
        size = this.header != null ? CodedOutputStream.computeMessageSize(1, getHeader()) : 0;
        for (int i = 0; i < this.pages.size(); i++) {
            size += CodedOutputStream.computeMessageSize(2, this.pages.get(i));
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public int getPagesCount() {
        return this.pages.size();
    }

    public Timestamp getHeader() {
        // A missing header reads as Timestamp.getDefaultInstance(), never null, yet is not written out.
        return this.header == null ? Timestamp.getDefaultInstance() : this.header;
    }
}
