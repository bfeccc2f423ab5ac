/*
 * Reads one float from a record of optional fields in a ByteReader. The constructor walks the flag
 * bits of a code, and for each set flag it calls loadField, which reads past field 0 and stores
 * field 1 as a scaled value in value.
 */
package app.encoding;

import app.codec.ByteReader;

import app.util.ExceptionLogger;
import app.util.LogHelper;

public class BinaryFloatLoader {
    public float value = 0.0f;

    public BinaryFloatLoader(ByteReader buffer, long binaryCode, int boolCount) {
        // Each '1' in the binary form of the code marks a field that is present in the buffer
        char[] binary = Long.toBinaryString(binaryCode).toCharArray();

        // Long.toBinaryString has no leading zeros, so index 0 is the highest set bit. For
        // example, code 6 gives "110", so fields 0 and 1 are read and field 2 is not. An exception
        // on one field is logged and the loop moves on to the next index.
        for (int i = 0; i < boolCount; i++) {
            try {
                if (binary[i] != '1') {
                    continue;
                }

                loadField(buffer, i, 2);

            } catch (Exception e) {
                ExceptionLogger.logException(e);
                LogHelper.logError("OrderInfo", e.toString());
            }

        }
    }


    private void loadField(ByteReader buffer, int fieldId, int decimalPlaces) {
        Exception ex;

        // Always called with 2 decimal places. An id above 1 reads no bytes at all, so the buffer
        // position only moves for fields 0 and 1.
        switch (fieldId) {
            case 0:
                try {
                    buffer.readShort();
                    buffer.readLong();
                    return;
                } catch (Exception e) {
                    ex = e;
                }
                break;

            case 1:
                try {
                    buffer.readShort();
                    value = buffer.readLongScaled(decimalPlaces);
                    return;
                } catch (Exception e) {
                    ex = e;
                }
                break;
            default:
                return;
        }
        ExceptionLogger.logException(ex);
        LogHelper.logError("StructToByte", ex.toString());
    }
}
