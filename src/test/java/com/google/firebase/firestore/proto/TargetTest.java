/*
 * Round-trips the generated Target and DocumentsTarget protobuf messages through their wire bytes.
 * The tests cover the oneof between a documents target and a query, how later bytes merge into
 * earlier fields, equality by value, rejection of malformed input and the defaults read from empty
 * input. Every serialisation made through bytes is also checked against the length that
 * getSerializedSize reports.
 */
package com.google.firebase.firestore.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.google.firebase.firestore.proto.Target.TargetTypeCase;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Timestamp;
import java.util.Arrays;
import org.junit.Test;

public class TargetTest {
    static Timestamp ts(long seconds, int nanos) {
        return Timestamp.newBuilder().setSeconds(seconds).setNanos(nanos).build();
    }

    static DocumentsTarget docs(String parent, Timestamp query) {
        // In these messages the structured query field holds a Timestamp, so the helper fills it
        // with one.
        return DocumentsTarget.newBuilder().setParent(parent).setStructuredQuery(query).build();
    }

    /** Writes the message out, checking the length against getSerializedSize. */
    static byte[] bytes(MessageLite message) {
        byte[] out = message.toByteArray();
        assertEquals(message.getSerializedSize(), out.length);
        return out;
    }

    @Test
    public void documentsCaseRoundTrips() throws Exception {
        DocumentsTarget d = docs("projects/p", ts(3, 4));
        // A sequence number of 1L << 40 does not fit in an int, so reading it back confirms the
        // full 64-bit value is kept.
        Target back = Target.parseFrom(bytes(Target.newBuilder().setTargetId(7).setSnapshotVersion(ts(1, 2))
                .setResumeToken(ByteString.copyFromUtf8("tok")).setSequenceNumber(1L << 40)
                .setDocuments(d).setReadTime(ts(5, 6)).build()));
        assertEquals(7, back.getTargetId());
        assertEquals(ts(1, 2), back.getSnapshotVersion());
        assertEquals(ByteString.copyFromUtf8("tok"), back.getResumeToken());
        assertEquals(1L << 40, back.getSequenceNumber());
        assertEquals(ts(5, 6), back.getReadTime());
        assertEquals(TargetTypeCase.DOCUMENTS, back.getTargetTypeCase());
        assertEquals("projects/p", back.getDocuments().getParent());
        assertEquals(ts(3, 4), back.getDocuments().getStructuredQuery());
        // The nested message parses on its own through its parser, not only as part of a Target.
        DocumentsTarget parsed = DocumentsTarget.parser().parseFrom(bytes(d));
        assertEquals("projects/p", parsed.getParent());
        assertEquals(ts(3, 4), parsed.getStructuredQuery());
    }

    @Test
    public void queryCaseRoundTripsAndClearedReadTimeIsNotWritten() throws Exception {
        DocumentsTarget q = docs("q", ts(8, 9));
        // Clearing the read time after setting it leaves the field unset, so the bytes match a
        // builder that never set it.
        Target t = Target.newBuilder().setQuery(q).setReadTime(ts(5, 6)).clearReadTime().build();
        Target back = Target.parseFrom(bytes(t));
        assertEquals(TargetTypeCase.QUERY, back.getTargetTypeCase());
        assertEquals("q", back.getQuery().getParent());
        assertEquals(ts(8, 9), back.getQuery().getStructuredQuery());
        // With the query case set, the documents getter returns the shared default instance
        // itself.
        assertSame(DocumentsTarget.getDefaultInstance(), back.getDocuments());
        assertEquals(Timestamp.getDefaultInstance(), back.getReadTime());
        assertArrayEquals(Target.newBuilder().setQuery(q).build().toByteArray(), t.toByteArray());
    }

    @Test
    public void laterBytesMergeMessagesAndOneofTakesLastCase() throws Exception {
        ByteString a = Target.newBuilder().setDocuments(docs("d", ts(1, 3))).setSnapshotVersion(ts(5, 0)).build().toByteString();
        ByteString b = Target.newBuilder().setQuery(DocumentsTarget.newBuilder().setParent("q").build())
                .setSnapshotVersion(ts(0, 7)).build().toByteString();
        ByteString c = Target.newBuilder().setQuery(DocumentsTarget.newBuilder().setStructuredQuery(ts(2, 0)).build())
                .build().toByteString();
        // Concatenated encodings parse as a merge: the snapshot version takes seconds 5 from the
        // first part and nanos 7 from the second, because zero fields are not written and so do
        // not overwrite.
        Target t = Target.parseFrom(a.concat(b).concat(c).toByteArray());
        assertEquals(ts(5, 7), t.getSnapshotVersion());
        assertEquals(TargetTypeCase.QUERY, t.getTargetTypeCase());
        // The query merges with the later query, but nothing of the documents target it replaced.
        assertEquals("q", t.getQuery().getParent());
        assertEquals(ts(2, 0), t.getQuery().getStructuredQuery());
    }

    @Test
    public void builderMergeKeepsTheCaseWhenTheOtherHasNone() {
        // The merged message has no target type set, so the builder keeps its query and takes only
        // the target id.
        Target t = Target.newBuilder().setQuery(docs("q", ts(1, 0)))
                .mergeFrom(Target.newBuilder().setTargetId(3).build()).build();
        assertEquals(3, t.getTargetId());
        assertEquals(TargetTypeCase.QUERY, t.getTargetTypeCase());
        assertEquals("q", t.getQuery().getParent());
    }

    @Test
    public void messagesWithATimestampCompareByValue() {
        Target a = Target.newBuilder().setDocuments(docs("p", ts(1, 2))).setReadTime(ts(3, 4)).build();
        assertEquals(a, Target.newBuilder().setDocuments(docs("p", ts(1, 2))).setReadTime(ts(3, 4)).build());
        // Messages differing only in the read time's nanos, 4 against 5, are not equal.
        assertNotEquals(a, Target.newBuilder().setDocuments(docs("p", ts(1, 2))).setReadTime(ts(3, 5)).build());
    }

    @Test
    public void malformedInputIsRejected() {
        byte[] ok = Target.newBuilder().setDocuments(docs("p", ts(1, 1))).build().toByteArray();
        // Dropping the last byte cuts the final field short, which the parser rejects.
        assertThrows(InvalidProtocolBufferException.class, () -> Target.parseFrom(Arrays.copyOf(ok, ok.length - 1)));
        // A parent that is not valid UTF-8.
        assertThrows(InvalidProtocolBufferException.class,
                () -> DocumentsTarget.parser().parseFrom(new byte[] {10, 1, (byte) 0xff}));
    }

    @Test
    public void emptyInputReadsAsDefaults() throws Exception {
        // Zero bytes are a valid message in which every field reads as its default.
        Target t = Target.parseFrom(new byte[0]);
        assertEquals(0, t.getTargetId());
        assertEquals(0L, t.getSequenceNumber());
        assertEquals(ByteString.EMPTY, t.getResumeToken());
        assertEquals(Timestamp.getDefaultInstance(), t.getSnapshotVersion());
        assertEquals(TargetTypeCase.TARGETTYPE_NOT_SET, t.getTargetTypeCase());
        assertEquals("", t.getQuery().getParent());
        assertEquals(Timestamp.getDefaultInstance(), t.getQuery().getStructuredQuery());
        // All-default fields are not written, so the message encodes to zero bytes.
        assertEquals(0, t.getSerializedSize());
    }
}
