package app.di;

import javax.inject.Provider;

/**
 * Thread-safe lazy provider: after one successful delegate call, its result is cached and returned
 * for good.
 */
public final class DoubleCheck<T> implements Provider<T> {
  /**
   * A sentinel instead of null, so a null result is cached too.
   */
  private static final Object UNINITIALIZED = new Object();

  private volatile Provider<T> factory;
  private volatile Object instance = UNINITIALIZED;

  private DoubleCheck(Provider<T> factory) {
    this.factory = factory;
  }

  /** Returns a {@link Provider} that caches the value from the given delegate provider. */
  public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
    Preconditions.requireNonNull(delegate);
    // A provider that already caches is returned as is, which avoids wrapping it twice.
    return (delegate instanceof DoubleCheck) ? delegate : new DoubleCheck<>(delegate);
  }

  /** Returns the new instance, failing if an initialized instance differs from it. */
  public static Object reentrantCheck(Object currentInstance, Object newInstance) {
    boolean isInitialized = (currentInstance != UNINITIALIZED);
    if (isInitialized && currentInstance != newInstance) {
      // If both the current and new instances are not the uninitialized state but are different,
      // then this DoubleCheck is being used reentrantly.  Note that if the same instance is
      // returned by the factory, then we assume that we are either not re-entrant, or it is
      // benignly re-entrant.
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning "
              + "different results: "
              + currentInstance
              + " & "
              + newInstance
              + ". This is likely "
              + "due to a circular dependency.");
    } else {
      return newInstance;
    }
  }


  @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
  @Override
  public T get() {
    // The volatile field is read once outside the lock, so only callers that arrive before
    // initialization synchronize.
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          // If factory.get() throws, nothing is stored and the factory is kept, so the next get()
          // calls it again.
          instance = result = reentrantCheck(instance, factory.get());
          /* Null out the reference to the provider. We are never going to need it again, so we
           * can make it eligible for GC. */
          factory = null;
        }
      }
    }
    return (T) result;
  }
}
