/*
 * Checks how the PageBundle message parses and re-encodes bytes written by hand, with field 1 as
 * the header and field 2 as repeated TextRecord pages. page builds a TextRecord whose field 1
 * holds its name. The cases cover a round trip that keeps page order, the merge rule when the
 * singular header appears twice, rejection of truncated input, and empty input reading as
 * defaults.
 */
package app.pages.proto;

import static app.pages.proto.TextRecordTest.assertWrites;
import static app.pages.proto.TextRecordTest.encode;
import static app.pages.proto.TextRecordTest.ts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Timestamp;
import java.util.Arrays;
import org.junit.Test;

public class PageBundleTest {
    /**
     * Parses bytes that set only field 1, a string, so getName on the result returns name.
     */
    static TextRecord page(String name) throws java.io.IOException {
        return TextRecord.parser().parseFrom(encode(o -> o.writeString(1, name)));
    }

    @Test
    public void headerAndPagesRoundTrip() throws Exception {
        byte[] in = encode(o -> {
            o.writeMessage(1, ts(4, 5));
            o.writeMessage(2, page("one"));
            o.writeMessage(2, page("two"));
        });
        PageBundle b = PageBundle.parser().parseFrom(in);
        assertEquals(ts(4, 5), b.getHeader());
        // Repeated field 2 keeps its pages in the order they were written.
        assertEquals(2, b.getPagesCount());
        assertEquals("one", b.getPages(0).getName());
        assertEquals("two", b.getPages(1).getName());
        assertWrites(in, b);
    }

    @Test
    public void repeatedHeaderMergesAndPagesAppend() throws Exception {
        PageBundle b = PageBundle.parser().parseFrom(encode(o -> {
            o.writeMessage(1, ts(5, 0));
            o.writeMessage(2, page("a"));
            o.writeMessage(1, ts(0, 7));
            o.writeMessage(2, page("b"));
        }));
        // A singular message field seen twice is merged, with fields set in either copy combining,
        // so ts(5, 0) followed by ts(0, 7) reads as ts(5, 7); pages from field 2 still append in
        // order.
        assertEquals(ts(5, 7), b.getHeader());
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(b.getPages(0).getName(), b.getPages(1).getName()));
    }

    @Test
    public void truncatedInputIsRejected() throws Exception {
        byte[] in = encode(o -> o.writeMessage(2, page("one")));
        // Dropping the last byte leaves the page shorter than its declared length, so parsing must
        // throw rather than return a partial bundle.
        assertThrows(InvalidProtocolBufferException.class,
                () -> PageBundle.parser().parseFrom(Arrays.copyOf(in, in.length - 1)));
    }

    @Test
    public void emptyInputReadsAsDefaults() throws Exception {
        PageBundle b = PageBundle.parser().parseFrom(new byte[0]);
        assertEquals(Timestamp.getDefaultInstance(), b.getHeader());
        assertEquals(0, b.getPagesCount());
        // Zero bytes parse to a bundle with nothing set: the header reads as the default Timestamp
        // and the bundle serialises back to zero bytes.
        assertEquals(0, b.getSerializedSize());
    }
}
