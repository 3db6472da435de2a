/*
 * Checks WriteBatch's parsing in four cases: a full message survives a round trip through bytes,
 * two encodings joined end to end parse as one merged message, an inner length that overruns the
 * input fails, and empty input reads as defaults. Writes are compared only by their delete names.
 */
package com.google.firebase.firestore.proto;

import static com.google.firebase.firestore.proto.TargetTest.bytes;
import static com.google.firebase.firestore.proto.TargetTest.ts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.firestore.v1.Write;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;
import org.junit.Test;

public class WriteBatchTest {
    static Write w(String name) {
        return Write.newBuilder().setDelete(name).build();
    }

    /**
     * Collects the delete name of items 0 to count-1 from an indexed getter, turning a repeated
     * field into a list that keeps its order.
     */
    static List<String> names(int count, IntFunction<Write> get) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            out.add(get.apply(i).getDelete());
        }
        return out;
    }

    @Test
    public void roundTripKeepsWritesInOrder() throws Exception {
        WriteBatch back = WriteBatch.parseFrom(bytes(WriteBatch.newBuilder().setBatchId(42).addWrites(w("a"))
                .addWrites(w("b")).setLocalWriteTime(ts(9, 1)).addBaseWrites(w("c")).addBaseWrites(w("d")).build()));
        assertEquals(42, back.getBatchId());
        assertEquals(ts(9, 1), back.getLocalWriteTime());
        assertEquals(Arrays.asList("a", "b"), names(back.getWritesCount(), back::getWrites));
        assertEquals(Arrays.asList("c", "d"), names(back.getBaseWritesCount(), back::getBaseWrites));
    }

    @Test
    public void laterBytesAppendWritesAndMergeTheTime() throws Exception {
        ByteString a = WriteBatch.newBuilder().addWrites(w("a")).setLocalWriteTime(ts(5, 0)).build().toByteString();
        ByteString b = WriteBatch.newBuilder().addWrites(w("b")).addBaseWrites(w("c")).setLocalWriteTime(ts(0, 7))
                .build().toByteString();
        // Parsing joined encodings merges them: b's writes and base writes are appended after a's.
        WriteBatch t = WriteBatch.parseFrom(a.concat(b));
        assertEquals(Arrays.asList("a", "b"), names(t.getWritesCount(), t::getWrites));
        assertEquals(Arrays.asList("c"), names(t.getBaseWritesCount(), t::getBaseWrites));
        // Merging ts(5, 0) with ts(0, 7) keeps 5, because the later zero counts as unset, and
        // takes 7, which gives ts(5, 7).
        assertEquals(ts(5, 7), t.getLocalWriteTime());
    }

    @Test
    public void truncatedWriteIsRejected() {
        // Field 2 holds 3 bytes: a Write whose own field 2 claims 3 bytes but has only 1.
        byte[] bad = {18, 3, 18, 3, 'a'};
        // The outer length fits the input, so only the inner overrun can make this parse fail.
        assertThrows(InvalidProtocolBufferException.class, () -> WriteBatch.parseFrom(bad));
    }

    @Test
    public void emptyInputReadsAsDefaults() throws Exception {
        WriteBatch t = WriteBatch.parseFrom(new byte[0]);
        assertEquals(0, t.getBatchId());
        assertEquals(0, t.getWritesCount() + t.getBaseWritesCount());
        assertEquals(Timestamp.getDefaultInstance(), t.getLocalWriteTime());
        // With every field at its default nothing is written, so the size is zero.
        assertEquals(0, t.getSerializedSize());
    }
}
