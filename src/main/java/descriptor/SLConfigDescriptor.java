/*
 * Holds a single descriptor with tag 6 whose body is one unsigned byte, read by parse and written
 * back by encode.
 */
package descriptor;

import java.io.IOException;
import java.nio.ByteBuffer;

import com.coremedia.iso.IsoTypeReader;
import com.coremedia.iso.IsoTypeWriter;

@DescriptorTag(tags = 6)
public class SLConfigDescriptor extends BaseDescriptor {

    int predefined;

    @Override
    public void parse(ByteBuffer bb) throws IOException {
        predefined = IsoTypeReader.readUInt8(bb);
    }

    /**
     * Equality and hashCode both rest only on predefined, so equal descriptors hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SLConfigDescriptor that = (SLConfigDescriptor) o;

        return predefined == that.predefined;

    }

    // Writes the tag, the size of the instance and the predefined value
    public ByteBuffer encode() {
        // Three bytes: the tag 6, a size of 1 for the one-byte body, then predefined; getSize
        // returns the same 3.
        ByteBuffer out = ByteBuffer.allocate(3);
        IsoTypeWriter.writeUInt8(out, 6);
        IsoTypeWriter.writeUInt8(out, 1);
        IsoTypeWriter.writeUInt8(out, predefined);
        return out;
    }

    public void setPredefined(int predefined) {
        this.predefined = predefined;
    }

    @Override
    public int hashCode() {
        return predefined;
    }

    @Override
    public String toString() {
        return "SLConfigDescriptor{" +
                "predefined=" + predefined +
                '}';
    }

    public int getSize() {
        return 3;
    }
}
