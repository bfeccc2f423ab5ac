package track;

/**
 * The kind of media track a reader, listener or time transform is working on.
 */
public enum PriceSource {
    VIDEO,
    AUDIO
}
