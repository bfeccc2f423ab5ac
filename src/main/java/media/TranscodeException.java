/*
 * Unchecked exception that carries a message. Its package-private constructor means only code in
 * this package can create it.
 */
package media;

public class TranscodeException extends RuntimeException {

    TranscodeException(String message) {
        super(message);
    }
}
