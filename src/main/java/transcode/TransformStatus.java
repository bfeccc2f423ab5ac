package transcode;

/**
 * What a transcoding strategy decided for one track: re-encode it, or drop it from the output.
 */
public enum TransformStatus {
    COMPRESSING,
    REMOVING
}
