// Stand-in for the broker's services (see StandIn): the binary layout of reqData and resData.
// Requests are read the way app.util.ApiClient packs them (a 2-byte total length, then each value
// big-endian; a String as a 2-byte length and its bytes); answers are written the way
// app.codec.ByteReader reads them.
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Wire {

    private Wire() {
    }

    /**
     * Reads packed values by a field list such as "s:loginID", "h:channel", "i:count", "l:custId",
     * in the order the caller put them in its map.
     */
    static Map<String, Object> read(byte[] data, boolean lengthPrefixed, String... fields) {
        ByteBuffer in = ByteBuffer.wrap(data);
        if (lengthPrefixed && in.remaining() >= 2)
            in.getShort();
        return read(in, fields);
    }

    private static Map<String, Object> read(ByteBuffer in, String... fields) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String field : fields) {
            String name = field.substring(2);
            switch (field.charAt(0)) {
                case 's':
                    byte[] text = new byte[in.getShort()];
                    in.get(text);
                    out.put(name, new String(text, StandardCharsets.UTF_8));
                    break;
                case 'h':
                    out.put(name, in.getShort());
                    break;
                case 'i':
                    out.put(name, in.getInt());
                    break;
                case 'l':
                    out.put(name, in.getLong());
                    break;
                default:
                    throw new IllegalArgumentException(field);
            }
        }
        return out;
    }

    /**
     * Reads by the first layout that takes every byte: the app leaves null values out of the
     * packed data, so a field that may be null gives a layout with and one without it.
     */
    static Map<String, Object> readAny(byte[] data, boolean lengthPrefixed, String[]... layouts) {
        for (String[] layout : layouts) {
            try {
                ByteBuffer in = ByteBuffer.wrap(data);
                if (lengthPrefixed)
                    in.getShort();
                Map<String, Object> out = read(in, layout);
                if (!in.hasRemaining())
                    return out;
            } catch (RuntimeException tooShort) {
                // try the next layout
            }
        }
        throw new IllegalArgumentException("no layout fits " + data.length + " bytes");
    }

    /** Builds a resData body. */
    static final class Out {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Out putInt(int v) {
            bytes.writeBytes(ByteBuffer.allocate(4).putInt(v).array());
            return this;
        }

        Out putShort(int v) {
            bytes.writeBytes(ByteBuffer.allocate(2).putShort((short) v).array());
            return this;
        }

        Out putLong(long v) {
            bytes.writeBytes(ByteBuffer.allocate(8).putLong(v).array());
            return this;
        }

        Out putString(String s) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            putShort(b.length);
            bytes.writeBytes(b);
            return this;
        }

        Out putBytes(byte[] b) {
            bytes.writeBytes(b);
            return this;
        }

        int size() {
            return bytes.size();
        }

        byte[] toBytes() {
            return bytes.toByteArray();
        }
    }
}
