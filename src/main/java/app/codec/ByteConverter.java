/*
 * Turns numbers and strings into byte arrays and parses bit strings. Every ByteBuffer here is
 * freshly allocated and big-endian by default, so multi-byte values come out most significant byte
 * first. ByteReader's readers decode these same layouts.
 */
package app.codec;

import java.math.BigInteger;
import java.nio.ByteBuffer;

public class ByteConverter {

    public static long parseBinary(String binaryDigits) {
        return parseRadix(binaryDigits, 2);
    }

    /**
     * BigInteger accepts any length and a leading minus sign. longValue keeps only the low 64
     * bits, and a non-binary digit throws NumberFormatException.
     */
    private static long parseRadix(String digits, int radix) {
       return new BigInteger(digits, radix).longValue();
    }

    public static byte[] encodeFloatAsLong(float value) {
        // Uses a fixed scale of 100 and truncates toward zero, so 2.257f gives 225.
        // readLongScaled(2) reverses it.
        long outValue = (long) (value * Math.pow(10, 2));
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(0, outValue);
        return buffer.array();
    }
    public static byte[] encodeFloatScaled(float value, int len) {
        // Rounds instead of truncating, so 1.2345f with len 2 gives 123. readFloatScaled(len)
        // reverses it.
        int outValue = (int) Math.round(value*Math.pow(10, len));
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(0, outValue);
        return buffer.array();
    }
    public static byte[] encodeInt(int value) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(0, value);
        return buffer.array();
    }
    public static byte[] encodeLong(long value) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(0, value);
        return buffer.array();
    }

    public static byte[] encodeDoubleAsLong(Double value) {
        long outValue = (long) (value * Math.pow(10, 2));
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(0, outValue);
        return buffer.array();
    }
    public static byte[] encodeDoubleScaled(Double value, int len) {
        int outValue = (int) Math.round(value*Math.pow(10, len));
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(0, outValue);
        return buffer.array();
    }
    public static byte[] encodeString(String value) {
        return value.getBytes();
    }
    public static byte[] encodeShort(short value) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.putShort(0, value);
        return buffer.array();
    }
}
