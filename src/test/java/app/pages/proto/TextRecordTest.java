/*
 * Checks how TextRecord decodes and re-encodes its wire form: field 1 as the name, field 4 as a
 * Timestamp detail and field 6 as repeated int32 values. Each test builds raw input with encode,
 * which drives a CodedOutputStream through a Body lambda. It then parses that input with
 * TextRecord.parser() and compares the getters. assertWrites checks that serializing gives back
 * the expected bytes, in exactly the size the message reports.
 */
package app.pages.proto;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Timestamp;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.junit.Test;

public class TextRecordTest {
    /**
     * Lets a lambda write raw tagged fields, so inputs can hold layouts, such as a packed run,
     * that TextRecord does not write itself.
     */
    interface Body {
        void writeTo(CodedOutputStream out) throws IOException;
    }

    static byte[] encode(Body body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        body.writeTo(out);
        // CodedOutputStream buffers its writes; without flush the array would miss the tail.
        out.flush();
        return bytes.toByteArray();
    }

    static Timestamp ts(long seconds, int nanos) {
        return Timestamp.newBuilder().setSeconds(seconds).setNanos(nanos).build();
    }

    /** Checks that the message writes exactly the expected bytes, in the size it reports. */
    static void assertWrites(byte[] expected, com.google.protobuf.MessageLite message) {
        byte[] out = message.toByteArray();
        assertEquals(message.getSerializedSize(), out.length);
        assertArrayEquals(expected, out);
    }

    @Test
    public void unpackedRecordRoundTrips() throws Exception {
        byte[] in = encode(o -> {
            o.writeString(1, "name");
            o.writeMessage(4, ts(3, 4));
            o.writeInt32(6, 1);
            o.writeInt32(6, 300);
            // An int32 of -1 is written as a ten-byte sign-extended varint, so this also checks
            // that getSerializedSize counts that form.
            o.writeInt32(6, -1);
        });
        TextRecord r = TextRecord.parser().parseFrom(in);
        assertEquals("name", r.getName());
        assertEquals(ts(3, 4), r.getDetail());
        assertEquals(asList(1, 300, -1), r.getValuesList());
        assertWrites(in, r);
    }

    @Test
    public void packedValuesAppendAndAreWrittenUnpacked() throws Exception {
        byte[] packed = encode(o -> {
            // Tagless varints, 300 then -1, become the body of one length-delimited field 6 below.
            o.writeInt32NoTag(300);
            o.writeInt32NoTag(-1);
        });
        TextRecord r = TextRecord.parser().parseFrom(encode(o -> {
            o.writeInt32(6, 7);
            o.writeByteArray(6, packed);
        }));
        assertEquals(asList(7, 300, -1), r.getValuesList());
        assertWrites(encode(o -> {
            o.writeInt32(6, 7);
            o.writeInt32(6, 300);
            o.writeInt32(6, -1);
        }), r);
    }

    @Test
    public void repeatedDetailMergesIntoTheFirst() throws Exception {
        TextRecord r = TextRecord.parser().parseFrom(encode(o -> {
            o.writeMessage(4, ts(5, 0));
            o.writeMessage(4, ts(0, 7));
        }));
        // Seconds 5 come from the first occurrence and nanos 7 from the second: a repeated message
        // field merges field by field instead of replacing.
        assertEquals(ts(5, 7), r.getDetail());
    }

    @Test
    public void packedRunPastTheEndIsRejected() {
        // 50 is (6 << 3) | 2, a length-delimited field 6 that claims 5 bytes while only 1 follows.
        assertThrows(InvalidProtocolBufferException.class, () -> TextRecord.parser().parseFrom(new byte[] {50, 5, 1}));
    }

    @Test
    public void emptyInputReadsAsDefaults() throws Exception {
        TextRecord r = TextRecord.parser().parseFrom(new byte[0]);
        assertEquals("", r.getName());
        assertEquals(Timestamp.getDefaultInstance(), r.getDetail());
        assertEquals(0, r.getValuesList().size());
        // Unset fields are not written at all, so a default record serializes to zero bytes.
        assertEquals(0, r.getSerializedSize());
    }
}
