package app.util;

public class SharedBuffers {

    public static byte[] payload;
    /** The second SSL public key (use_other_ssl = 2), set with the first when the server sends it. */
    public static byte[] alternatePayload;
    public static final byte[] emptyBytesB = new byte[0];
    public static byte[] sessionBytes = new byte[]{};
    public static String lastMessage = "";
    public static final byte[] emptyBytesE = new byte[0];
    public static final byte[] emptyBytesF = new byte[0];
    final static byte[] emptyBytesG = new byte[0];
    final static byte[] emptyBytesH = new byte[0];
    final static byte[] emptyBytesI = new byte[0];
    public static boolean enabled = true;
}
