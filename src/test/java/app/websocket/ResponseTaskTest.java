/*
 * Builds plain socket messages and runs ResponseTask.doInBackground on the test thread, counting
 * calls to the acknowledgement callback. Only a type-1 message with code 100 is counted. A null
 * buffer counts nothing. copyFrom is also checked: it copies the bytes after an offset and leaves
 * the source's position where it was.
 */
package app.websocket;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Decoding of socket messages: only a type-1 reply with code 100 acknowledges. */
@RunWith(RobolectricTestRunner.class)
public class ResponseTaskTest {

    private static ByteBuffer message(short type, short code, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Two header bytes, then three shorts and the text; the "ok" message needs 2 + 2 + 2 + 2 +
        // 2 = 10 bytes.
        ByteBuffer b = ByteBuffer.allocate(2 + 2 + 2 + 2 + bytes.length);
        b.put((byte) 0).put((byte) 0);          // plain (not encrypted) header
        b.putShort(type).putShort(code).putShort((short) bytes.length).put(bytes);
        return b;
    }

    private static int acks(ByteBuffer data) {
        // A one-element array, because the lambda can only capture an effectively final local but
        // may change the array's element.
        final int[] count = {0};
        new ResponseTask(null, data, () -> count[0]++).doInBackground();
        return count[0];
    }

    @Test
    public void loginReplyWithCode100Acknowledges() {
        assertEquals(1, acks(message((short) 1, (short) 100, "ok")));
    }

    @Test
    public void otherCodesTypesAndNullDataDoNotAcknowledge() {
        assertEquals(0, acks(message((short) 1, (short) 101, "denied")));
        assertEquals(0, acks(message((short) 3, (short) 100, "ok")));
        // Null data yields zero callbacks without an exception escaping.
        assertEquals(0, acks(null));
    }

    @Test
    public void copyFromSkipsTheHeaderAndKeepsTheSourcePosition() {
        ByteBuffer src = ByteBuffer.wrap(new byte[]{9, 9, 1, 2, 3});
        // From offset 2 of the five bytes {9, 9, 1, 2, 3} the copy is {1, 2, 3}: capacity 3, with
        // 2 at index 1.
        ByteBuffer copy = new ResponseTask(null, src, null).copyFrom(src, 2);
        assertEquals(3, copy.capacity());
        assertEquals(2, copy.get(1));
        // The source's position stays 0, so a caller can still read it from the start.
        assertEquals(0, src.position());
    }
}
