/*
 * Decodes values in order from a copy of a byte array, using the big-endian layout that
 * ByteConverter writes. The position field is the reader's own cursor. Each read first syncs the
 * buffer to it through setPosition, reads at that absolute index, then moves the cursor past the
 * value. readFloat, readLong, readShort and readBoolean catch an overrun, log it and return 0 or
 * false without moving the cursor. readBytes does not catch one.
 */
package app.codec;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteReader {
    /**
     * This field is where the next read starts, since clear() resets only the ByteBuffer itself.
     */
    private int position = 0;
    private ByteBuffer buffer;

    public ByteReader(byte[] bytes) {
        ByteBuffer o = ByteBuffer.allocate(bytes.length);
        o.put(bytes);
        buffer = o;
    }

    public void clear() {
        // Resets only the ByteBuffer's position and limit. The position field is kept, so the next
        // read resumes at the same offset.
        if (position > 0) {
            ((Buffer) buffer).clear();
        }
    }

    public byte[] readBytes(int count) {
        byte[] bufferOut = null;
        if (buffer.hasArray()) {
            setPosition(position);
            // Absolute get calls ignore the limit, so copyBytes throws IndexOutOfBoundsException
            // when count runs past the end of the array. Nothing here catches it.
            bufferOut = copyBytes(buffer, position, count);
            position += count;
        }
        return bufferOut;
    }

    private byte[] copyBytes(ByteBuffer original, int fromPos, int length) {
        byte[] bytes = new byte[length];
        int i = 0;
        for (int x = fromPos; x < fromPos + length; x++) {
            bytes[i] = original.get(x);
            i++;
        }
        return bytes;
    }

    public float readFloat() {
        float out = 0;
        setPosition(position);
        try {
            // Reads four big-endian bytes as an IEEE 754 float. The cursor moves only when the
            // read succeeds.
            out = buffer.getFloat(position);
            position += 4;
        } catch (IndexOutOfBoundsException e) {
            LogHelper.logInfo("Dft", "Get Float Form  Buffer position-  " + position + e);
        }
        return out;
    }

    public float readFloatScaled(float scale) {
        float out = 0;
        setPosition(position);
        try {
            float value = readInt();
            // Divides the next int by 10^scale, so an int of 12345 with scale 2 gives 123.45f.
            out = value / (float) Math.pow(10, scale);

        } catch (IndexOutOfBoundsException e) {
            LogHelper.logInfo("Dft", "Get Float Form  Buffer position-  " + position + e);
        }

        return out;
    }

    public float readLongScaled(float scale) {
        float out = 0;
        setPosition(position);
        try {
            float value = readLong();
            // Same as readFloatScaled but reads eight bytes. With scale 2 it undoes
            // encodeFloatAsLong, so 225 gives 2.25f.
            out = value / (float) Math.pow(10, scale);
        } catch (IndexOutOfBoundsException e) {
            LogHelper.logInfo("Dft", "Get Float Form  Buffer position-  " + position + e);
        }

        return out;
    }

    public int readInt() {
        int out = 0;
        setPosition(position);
        try {
            out = buffer.getInt(position);
        } catch (IndexOutOfBoundsException e) {
            LogHelper.logInfo("Dft", "Get Int Form  Buffer position-  " + position + e);
        }

        position += 4;

        return out;
    }


    public long readLong() {
        long out = 0;
        setPosition(position);
        try {
            out = buffer.getLong(position);
            position += 8;
        } catch (IndexOutOfBoundsException e) {
            LogHelper.logInfo("Dft", "Get Double Form  Buffer position-  " + position + e);
        }

        return out;
    }

    public int getPosition() {
        return position;
    }

    public short readShort() {
        short out = 0;
        setPosition(position);
        try {
            out = buffer.getShort(position);
            position += 2;
        } catch (IndexOutOfBoundsException e) {
            LogHelper.logInfo("Dft", "Get Short Form  Buffer position-  " + position + e);
        }

        return out;
    }

    public String readPrefixedString() {
        // The layout is a two-byte big-endian length, then that many bytes decoded with the
        // platform default charset and trimmed.
        short strLen = readShort();
        setPosition(position); // point the buffer at the start of the string bytes
        String returnVal = readString(buffer, position, strLen);
        // The cursor moves by the declared length even when readString returned null after an
        // overrun.
        position += strLen;
        return returnVal;
    }

    public String readString() {
        return readPrefixedString();
    }

    public String readString(int strLen) {
        return readFixedString(strLen);
    }

    /** One byte, true when not 0; on overrun false and the position does not move. */
    public boolean readBoolean() {
        boolean out = false;
        setPosition(position);
        try {
            out = buffer.get(position) != 0;
            position += 1;
        } catch (IndexOutOfBoundsException e) {
            LogHelper.logInfo("Dft", "Get Boolean Form  Buffer position-  " + position + e);
        }
        return out;
    }

    /** The value of a bit string such as "1011" (see ByteConverter.parseBinary). */
    public static long toLong(String bits) {
        return ByteConverter.parseBinary(bits);
    }

    public String readFixedString(int strLen) {
        setPosition(position); // point the buffer at the start of the string bytes
        String returnVal = readString(buffer, position, strLen);
        position += strLen;
        return returnVal;
    }


    private String readString(ByteBuffer bb, int position, int strLen) {
        String text = null;
        try {
            byte[] bytes = new byte[strLen];
            int i = 0;
            for (int x = position; x < position + strLen; x++) {
                bytes[i] = bb.get(x);
                i++;
            }
            text = new String(bytes);
            text = trimIfNotEmpty(text);
        } catch (IndexOutOfBoundsException | OutOfMemoryError e) {
            ExceptionLogger.logThrowable(e);
        }
        return text;
    }

    public static long parseBinary(String binaryDigits) {
        return parseRadix(binaryDigits, 2);
    }

    private static long parseRadix(String digits, int radix) {
        BigInteger bi = new BigInteger(digits, radix);
        return bi.longValue();
    }

    public static BigDecimal toBigDecimal(long value, int points) {

        BigDecimal bigDecimal;

        // Positive values go through double division and HALF_DOWN rounding to the scale, so 12345
        // with 2 points becomes 123.45. Zero and negatives are exact, because valueOf treats value
        // as the unscaled digits, so -12345 gives -123.45.
        if (value > 0) {
            double v = Math.pow(10, points);
            double fv = value;
            bigDecimal = new BigDecimal(fv / v).setScale(points, RoundingMode.HALF_DOWN);
        } else {
            bigDecimal = BigDecimal.valueOf(value, points);
        }
        return bigDecimal;
    }

    private String trimIfNotEmpty(String value) {
        if (value != null && !value.isEmpty()) {
            // String.trim drops every leading and trailing char at or below U+0020, so space or
            // zero-byte padding in fixed-width fields is removed.
            value = value.trim();
        }
        return value;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public void setPosition(int position) {
        // The cast to Buffer links the call to Buffer.position, which older runtimes have even
        // where ByteBuffer lacks its covariant override. A negative or past-limit value throws,
        // gets logged, and leaves the field unchanged.
        try {
            ((Buffer) this.buffer).position(position);
            this.position = position;
        } catch (IllegalStateException|IndexOutOfBoundsException|IllegalArgumentException e) {
            ExceptionLogger.logException(e);
        }
    }
}
