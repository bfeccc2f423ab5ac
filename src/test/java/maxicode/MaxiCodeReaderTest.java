package maxicode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

/** A printed MaxiCode, read as a general scan reads it: with no hints. */
public class MaxiCodeReaderTest {

    /** Mode 4 "MAXI": the 144 codewords with their error correction, laid out as a 300 x 330 pixel image. */
    private static BinaryBitmap maxiCode() throws Exception {
        int[] words = new int[144];
        Arrays.fill(words, 33);   // the padding character
        words[0] = 4;
        words[1] = 13; words[2] = 1; words[3] = 24; words[4] = 9;   // M A X I
        ReedSolomonEncoder encoder = new ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64);
        int[] primary = Arrays.copyOf(words, 20);
        encoder.encode(primary, 10);
        System.arraycopy(primary, 0, words, 0, 20);
        for (int half = 0; half < 2; half++) {   // the secondary message: two interleaved blocks of 42 + 20
            int[] block = new int[62];
            for (int i = 0; i < 42; i++) block[i] = words[20 + 2 * i + half];
            encoder.encode(block, 20);
            for (int i = 0; i < 62; i++) words[20 + 2 * i + half] = block[i];
        }
        Field bitNumbers = Class.forName("com.google.zxing.maxicode.decoder.BitMatrixParser").getDeclaredField("BITNR");
        bitNumbers.setAccessible(true);
        int[][] bits = (int[][]) bitNumbers.get(null);
        int[] pixels = new int[300 * 330];
        Arrays.fill(pixels, 0xFFFFFFFF);
        pixels[0] = pixels[pixels.length - 1] = 0xFF000000;   // the symbol's corners
        for (int y = 0; y < 33; y++)
            for (int x = 0; x < 30; x++)
                if (bits[y][x] >= 0 && (words[bits[y][x] / 6] & 1 << 5 - bits[y][x] % 6) != 0)
                    for (int py = 10 * y; py < 10 * y + 10; py++)   // odd rows stand half a module right
                        for (int px = 10 * x + 5 * (y & 1); px < Math.min(10 * x + 5 * (y & 1) + 10, 300); px++)
                            pixels[py * 300 + px] = 0xFF000000;
        return new BinaryBitmap(new GlobalHistogramBinarizer(new RGBLuminanceSource(300, 330, pixels)));
    }

    @Test
    public void aMaxiCodeIsReadWithoutHints() throws Exception {
        assertEquals("MAXI", new MaxiCodeReader().decode(maxiCode()).getText());
    }
}
