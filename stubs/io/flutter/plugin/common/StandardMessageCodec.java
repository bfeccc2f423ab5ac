/* Stand-in for the Flutter embedding (io.flutter), which no registry serves. The Dart side cannot run here: the default codec. */
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
