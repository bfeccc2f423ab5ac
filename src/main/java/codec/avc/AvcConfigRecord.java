/*
 * Holds the fields of an AVC decoder configuration record, the H.264 avcC payload of ISO/IEC
 * 14496-15, and converts it to and from bytes with the mp4parser reader and writer helpers. The
 * ByteBuffer constructor parses the fixed header and the SPS and PPS lists. For High profiles it
 * also parses the chroma and bit-depth block with its SPS extensions. write emits the same layout
 * in the same order, and computeSize returns the number of bytes write produces. In all three,
 * hasExtensions and avcProfileIndication together decide whether the trailing block is present.
 */
package codec.avc;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import com.coremedia.iso.IsoTypeReader;
import com.coremedia.iso.IsoTypeWriter;

import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.BitReaderBuffer;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.BitWriterBuffer;

public class AvcConfigRecord {
    /**
     * Defaults used when building a record to write; a parsed record without the extension block
     * sets these three to -1.
     */
    public int chromaFormat = 1;
    public int bitDepthLumaMinus8 = 0;
    public int bitDepthChromaMinus8 = 0;
    public List<byte[]> spsExtList = new ArrayList<>();
    /**
     * When false, write and computeSize skip the trailing block even for High profiles.
     */
    public boolean hasExtensions = true;
    public int configurationVersion;
    public int avcProfileIndication;
    public int profileCompatibility;
    public int avcLevelIndication;
    /**
     * The padding fields keep the reserved bits as they were read; the defaults 63, 7 and 31 are
     * all ones in 6, 3 and 5 bits.
     */
    public int lengthSizeMinusOnePaddingBits = 63;
    public int lengthSizeMinusOne;
    public int spsCountPaddingBits = 7;
    public List<byte[]> spsList = new ArrayList<>();
    public List<byte[]> ppsList = new ArrayList<>();
    public int chromaFormatPaddingBits = 63;
    public int bitDepthLumaPaddingBits = 31;
    public int bitDepthChromaPaddingBits = 31;

    public AvcConfigRecord() {
    }

    public void write(ByteBuffer byteBuffer) {
        IsoTypeWriter.writeUInt8(byteBuffer, this.configurationVersion);
        IsoTypeWriter.writeUInt8(byteBuffer, this.avcProfileIndication);
        IsoTypeWriter.writeUInt8(byteBuffer, this.profileCompatibility);
        IsoTypeWriter.writeUInt8(byteBuffer, this.avcLevelIndication);
        // The 6+2 and 3+5 bit groups form two whole bytes, so the length-prefixed SPS entries that
        // follow start on a byte boundary. The SPS count has only 5 bits, so at most 31 entries
        // fit.
        BitWriterBuffer bitWriterBuffer = new BitWriterBuffer(byteBuffer);
        bitWriterBuffer.writeBits(this.lengthSizeMinusOnePaddingBits, 6);
        bitWriterBuffer.writeBits(this.lengthSizeMinusOne, 2);
        bitWriterBuffer.writeBits(this.spsCountPaddingBits, 3);
        bitWriterBuffer.writeBits(this.spsList.size(), 5);
        for (byte[] sps : this.spsList) {
            // Each entry is prefixed with its length as a uint16, so a single entry can be at most
            // 65535 bytes.
            IsoTypeWriter.writeUInt16(byteBuffer, sps.length);
            byteBuffer.put(sps);
        }
        // The PPS count is a full byte, so at most 255 entries fit.
        IsoTypeWriter.writeUInt8(byteBuffer, this.ppsList.size());
        for (byte[] pps : this.ppsList) {
            IsoTypeWriter.writeUInt16(byteBuffer, pps.length);
            byteBuffer.put(pps);
        }
        if (this.hasExtensions) {
            int profile = this.avcProfileIndication;
            // High profiles carry chroma format, bit depths and SPS extensions
            if (profile == 100 || profile == 110 || profile == 122 || profile == 144) {
                // Three more whole bytes of bit fields follow, then a uint8 count of SPS extension
                // entries.
                BitWriterBuffer bitWriterBuffer2 = new BitWriterBuffer(byteBuffer);
                bitWriterBuffer2.writeBits(this.chromaFormatPaddingBits, 6);
                bitWriterBuffer2.writeBits(this.chromaFormat, 2);
                bitWriterBuffer2.writeBits(this.bitDepthLumaPaddingBits, 5);
                bitWriterBuffer2.writeBits(this.bitDepthLumaMinus8, 3);
                bitWriterBuffer2.writeBits(this.bitDepthChromaPaddingBits, 5);
                bitWriterBuffer2.writeBits(this.bitDepthChromaMinus8, 3);
                IsoTypeWriter.writeUInt8(byteBuffer, this.spsExtList.size());
                for (byte[] spsExt : this.spsExtList) {
                    IsoTypeWriter.writeUInt16(byteBuffer, spsExt.length);
                    byteBuffer.put(spsExt);
                }
            }
        }
    }

    public long computeSize() {
        // The 6 bytes are the four uint8 fields plus the two bit-packed bytes. For one 10-byte SPS
        // and one 4-byte PPS at profile 66: 6 + 12 = 18, plus 1 for the PPS count is 19, plus 6 is
        // 25.
        long size = 6;
        for (byte[] sps : this.spsList) {
            size = size + 2 + ((long) sps.length);
        }
        long sizeWithPps = size + 1;
        for (byte[] pps : this.ppsList) {
            sizeWithPps = sizeWithPps + 2 + ((long) pps.length);
        }
        int profile = this.avcProfileIndication;
        if (!this.hasExtensions || !(profile == 100 || profile == 110 || profile == 122 || profile == 144)) {
            return sizeWithPps;
        }
        // Adds the three bit-packed bytes and the one-byte extension count; the same example at
        // profile 100 with no extensions gives 25 + 4 = 29.
        long totalSize = sizeWithPps + 4;
        for (byte[] spsExt : this.spsExtList) {
            totalSize = totalSize + 2 + ((long) spsExt.length);
        }
        return totalSize;
    }

    @Override
    public String toString() {
        return "AvcDecoderConfigurationRecord{configurationVersion=" + this.configurationVersion + ", avcProfileIndication=" + this.avcProfileIndication + ", profileCompatibility=" + this.profileCompatibility + ", avcLevelIndication=" + this.avcLevelIndication + ", lengthSizeMinusOne=" + this.lengthSizeMinusOne + ", hasExts=" + this.hasExtensions + ", chromaFormat=" + this.chromaFormat + ", bitDepthLumaMinus8=" + this.bitDepthLumaMinus8 + ", bitDepthChromaMinus8=" + this.bitDepthChromaMinus8 + ", lengthSizeMinusOnePaddingBits=" + this.lengthSizeMinusOnePaddingBits + ", numberOfSequenceParameterSetsPaddingBits=" + this.spsCountPaddingBits + ", chromaFormatPaddingBits=" + this.chromaFormatPaddingBits + ", bitDepthLumaMinus8PaddingBits=" + this.bitDepthLumaPaddingBits + ", bitDepthChromaMinus8PaddingBits=" + this.bitDepthChromaPaddingBits + '}';
    }

    /**
     * Reads in the same order that write uses; each entry's uint16 length sizes the array before
     * its bytes are copied out of the buffer.
     */
    public AvcConfigRecord(ByteBuffer byteBuffer) {
        this.configurationVersion = IsoTypeReader.readUInt8(byteBuffer);
        this.avcProfileIndication = IsoTypeReader.readUInt8(byteBuffer);
        this.profileCompatibility = IsoTypeReader.readUInt8(byteBuffer);
        this.avcLevelIndication = IsoTypeReader.readUInt8(byteBuffer);
        BitReaderBuffer bitReaderBuffer = new BitReaderBuffer(byteBuffer);
        this.lengthSizeMinusOnePaddingBits = bitReaderBuffer.readBits(6);
        this.lengthSizeMinusOne = bitReaderBuffer.readBits(2);
        this.spsCountPaddingBits = bitReaderBuffer.readBits(3);
        int spsCount = bitReaderBuffer.readBits(5);
        for (int index = 0; index < spsCount; index++) {
            byte[] sps = new byte[IsoTypeReader.readUInt16(byteBuffer)];
            byteBuffer.get(sps);
            this.spsList.add(sps);
        }
        long ppsCount = IsoTypeReader.readUInt8(byteBuffer);
        for (int index = 0; index < ppsCount; index++) {
            byte[] pps = new byte[IsoTypeReader.readUInt16(byteBuffer)];
            byteBuffer.get(pps);
            this.ppsList.add(pps);
        }
        // Fewer than 4 bytes left means there is no extension block, whatever the profile says.
        if (byteBuffer.remaining() < 4) {
            this.hasExtensions = false;
        }
        if (this.hasExtensions) {
            int profile = this.avcProfileIndication;
            if (profile == 100 || profile == 110 || profile == 122 || profile == 144) {
                BitReaderBuffer bitReaderBuffer2 = new BitReaderBuffer(byteBuffer);
                this.chromaFormatPaddingBits = bitReaderBuffer2.readBits(6);
                this.chromaFormat = bitReaderBuffer2.readBits(2);
                this.bitDepthLumaPaddingBits = bitReaderBuffer2.readBits(5);
                this.bitDepthLumaMinus8 = bitReaderBuffer2.readBits(3);
                this.bitDepthChromaPaddingBits = bitReaderBuffer2.readBits(5);
                this.bitDepthChromaMinus8 = bitReaderBuffer2.readBits(3);
                long extCount = IsoTypeReader.readUInt8(byteBuffer);
                for (int index = 0; ((long) index) < extCount; index++) {
                    byte[] spsExt = new byte[IsoTypeReader.readUInt16(byteBuffer)];
                    byteBuffer.get(spsExt);
                    this.spsExtList.add(spsExt);
                }
                // Returns early so that the extension values just read are kept.
                return;
            }
        }
        // Reached when the block is absent or the profile is not one of the four High values; -1
        // marks these fields as not present.
        this.chromaFormat = -1;
        this.bitDepthLumaMinus8 = -1;
        this.bitDepthChromaMinus8 = -1;
    }
}
