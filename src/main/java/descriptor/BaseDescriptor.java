package descriptor;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An MPEG-4 object descriptor: the tag and payload size from its header, and a parser for the
 * payload that follows the header.
 */
public abstract class BaseDescriptor {
    int tag;
    int sizeOfInstance;

    /** Reads the payload from the buffer's position. */
    public abstract void parse(ByteBuffer bb) throws IOException;

    /** The payload size in bytes, as the header gave it. */
    int readSize() {
        return sizeOfInstance;
    }
}
