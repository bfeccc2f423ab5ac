/*
 * Null checks: requireSet throws IllegalStateException naming the class, and the requireNonNull
 * variants throw NullPointerException or return their argument for chaining.
 */
package app.di;

public final class Preconditions {
  public static <T> void requireSet(T instance, Class<T> clazz) {
    if (instance == null) {
      // getCanonicalName returns null for anonymous and local classes, so the message then reads
      // "null must be set".
      String canonicalName = clazz.getCanonicalName();
      throw new IllegalStateException(canonicalName + " must be set");
    }
  }

  public static <T> T requireNonNull(T instance) {
    if (instance == null) {
      throw new NullPointerException();
    }
    return instance;
  }

  public static <T> T requireNonNullWithMessage(T reference, String errorMessage) {
    if (reference == null) {
      throw new NullPointerException(errorMessage);
    }
    return reference;
  }
}
