/*
 * Wraps a javax.inject Provider so its value is computed once and then returned by every get,
 * across threads.
 */
package unnamed;

public final class ScopedProvider<T> implements javax.inject.Provider<T> {
    /**
     * A sentinel rather than null, so a delegate that returns null still counts as initialized and
     * is not called again.
     */
    public static final Object uninitialized = new Object();
    public volatile Object instance;
    public volatile javax.inject.Provider<T> delegate;

    public static <P extends javax.inject.Provider<T>, T> javax.inject.Provider<T> provider(P p) {
        // An existing ScopedProvider is returned as is, so wrappers are never nested.
        if (p instanceof ScopedProvider) {
            return p;
        }
        ScopedProvider scopedProvider = new ScopedProvider();
        scopedProvider.instance = uninitialized;
        scopedProvider.delegate = p;
        return scopedProvider;
    }

    // double-checked locking: the delegate is asked only once, then dropped
    @Override
    public final T get() {
        Object result = this.instance;
        if (result == uninitialized) {
            synchronized (this) {
                result = this.instance;
                if (result == uninitialized) {
                    result = this.delegate.get();
                    // Re-reading after the delegate call catches a re-entrant get on the same
                    // thread, which the monitor allows: an equal result is accepted, a different
                    // one throws.
                    Object current = this.instance;
                    if (current == uninitialized || current == result) {
                        this.instance = result;
                        this.delegate = null;
                    } else {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + current + " & " + result + ". This is likely due to a circular dependency.");
                    }
                }
            }
        }
        return (T) result;
    }
}
