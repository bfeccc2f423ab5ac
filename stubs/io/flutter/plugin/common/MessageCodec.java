/* Stand-in for the Flutter embedding (io.flutter), which no registry serves. The Dart side cannot run here: the codec a platform view's creation arguments come in. */
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
