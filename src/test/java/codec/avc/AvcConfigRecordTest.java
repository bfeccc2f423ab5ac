package codec.avc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.ByteBuffer;

import org.junit.Test;

public class AvcConfigRecordTest {

    private static byte[] write(AvcConfigRecord record) {
        ByteBuffer out = ByteBuffer.allocate((int) record.computeSize());
        record.write(out);
        assertEquals(0, out.remaining());
        return out.array();
    }

    @Test
    public void highProfileRecordParsesAndWritesBackTheSameBytes() {
        byte[] bytes = {
                1, 100, 0, 31,
                (byte) 0xFF,                 // 6 padding bits, lengthSizeMinusOne 3
                (byte) 0xE1,                 // 3 padding bits, one SPS
                0, 3, 0x67, 0x64, 0x00,      // SPS of 3 bytes
                1, 0, 2, 0x68, (byte) 0xEE,  // one PPS of 2 bytes
                (byte) 0xFD,                 // 6 padding bits, chroma format 1
                (byte) 0xF8, (byte) 0xF8,    // bit depths luma and chroma minus 8 = 0
                0                            // no SPS extensions
        };
        AvcConfigRecord record = new AvcConfigRecord(ByteBuffer.wrap(bytes));

        assertEquals(100, record.avcProfileIndication);
        assertEquals(3, record.lengthSizeMinusOne);
        assertEquals(1, record.chromaFormat);
        assertArrayEquals(new byte[]{0x67, 0x64, 0x00}, record.spsList.get(0));
        assertArrayEquals(new byte[]{0x68, (byte) 0xEE}, record.ppsList.get(0));
        assertArrayEquals(bytes, write(record));
    }

    @Test
    public void baselineRecordWithoutExtensionBlockMarksTheFieldsAbsent() {
        byte[] bytes = {1, 66, (byte) 0xC0, 30, (byte) 0xFC, (byte) 0xE0, 0};
        AvcConfigRecord record = new AvcConfigRecord(ByteBuffer.wrap(bytes));

        assertFalse(record.hasExtensions);
        assertEquals(-1, record.chromaFormat);
        assertEquals(0, record.lengthSizeMinusOne);
        assertArrayEquals(bytes, write(record));
    }
}
