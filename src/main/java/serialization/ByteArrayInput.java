package serialization;

import java.io.InputStream;

/*
 * A lightweight, unsynchronized replacement for ByteArrayInputStream that reads
 * from a byte array up to a fixed limit. Only available, skip and the read
 * variants are implemented.
 */

class ByteArrayInput extends InputStream
{
    // holder for the bytes of data
    private byte[] buffer;

    /**
     * One past the last readable byte. Reads stop here even if the array is longer.
     */
    private int limit;

    // current position in the array
    private int position = 0;

    public ByteArrayInput(byte[] buffer, int limit)
    {
        this.buffer = buffer;
        this.limit = limit;
    }

    @Override
    public final int available()
    {
        // number of bytes left to read
        return this.limit - this.position;
    }

    @Override
    public final int read()
    {
        if (this.position < this.limit)
        {
            // Masking maps bytes to 0..255. Byte 0xFF reads as 255 instead of -1, which would
            // signal end of stream.
            return this.buffer[this.position++] & 0x00FF;
        }
        return -1;
    }

    @Override
    public final long skip(long count)
    {
        // count number of bytes to skip
        if (count > this.limit - this.position)
        {
            count = this.limit - this.position;
        }
        // A negative count skips nothing and returns 0.
        if (count < 0)
        {
            return 0;
        }
        // advance pos or in other words skip over count number of bytes
        this.position += count;
        return count;
    }

    @Override
    public final int read(byte[] anotherBuffer, int offset, int count)
    {
        // Once exhausted this returns -1 whatever the count, including 0.
        if (this.position >= this.limit)
        {
            return -1;
        }
        // With limit 10, position 7 and count 5, only 3 bytes are copied.
        if (this.position + count > this.limit)
        {
            // adjust count of bytes to read
            count = this.limit - this.position;
        }
        // copy contents of stream bytes array into anotherBuffer starting from last position read
        System.arraycopy(this.buffer, this.position, anotherBuffer, offset, count);
        // move the pos to new point
        this.position += count;
        return count;
    }

}
