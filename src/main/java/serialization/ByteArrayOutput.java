package serialization;

import java.io.InputStream;
import java.io.OutputStream;

/*
 * A lightweight, unsynchronized replacement for ByteArrayOutputStream. Only the
 * write variants are implemented; the written bytes can be read back through
 * toInputStream.
 */

class ByteArrayOutput extends OutputStream
{
    // copy the current array into a larger array when it cannot hold requiredSize bytes
    private void ensureCapacity(int requiredSize)
    {
        if (requiredSize > this.buffer.length)
        {
            final byte[] copy = this.buffer;
            // At least doubles the buffer. A 5120-byte buffer that needs 5121 grows to 10240, and
            // one that needs 20000 grows to 20000.
            this.buffer = new byte[Math.max(requiredSize, copy.length * 2)];
            System.arraycopy(copy, 0, this.buffer, 0, copy.length);
        }
    }

    private byte[] buffer = null;
    private int size = 0;

    public ByteArrayOutput()
    {
        // The default starting buffer is 5 * 1024 = 5120 bytes.
        this(5 * 1024);
    }

    private ByteArrayOutput(int initialLength)
    {
        this.buffer = new byte[initialLength];
    }

    public InputStream toInputStream()
    {
        // Shares the buffer without copying. size caps reading, so the unused tail is never read.
        return new ByteArrayInput(this.buffer, this.size);
    }

    @Override
    public final void write(int toWrite)
    {
        ensureCapacity(1 + this.size);
        // The cast keeps only the low 8 bits of the int.
        this.buffer[this.size++] = (byte) toWrite;
    }

    @Override
    public final void write(byte[] toWrite)
    {
        ensureCapacity(toWrite.length + this.size);
        System.arraycopy(toWrite, 0, this.buffer, this.size, toWrite.length);
        this.size += toWrite.length;
    }

    @Override
    public final void write(byte[] toWrite, int offset, int length)
    {
        ensureCapacity(length + this.size);
        System.arraycopy(toWrite, offset, this.buffer, this.size, length);
        this.size += length;
    }

}
