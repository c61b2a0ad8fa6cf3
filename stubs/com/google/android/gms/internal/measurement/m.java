// Stand-in for the supplier helpers of Google's measurement library under their obfuscated
// names (m.b memoizes a supplier, m.a makes it thread-safe) that unnamed.SingletonSupplier calls.
package com.google.android.gms.internal.measurement;

import unnamed.Supplier;

public final class m {
    public static <T> Supplier<T> a(Supplier<T> delegate) {
        return new Supplier<T>() {
            @Override
            public synchronized T get() {
                return delegate.get();
            }
        };
    }

    public static <T> Supplier<T> b(Supplier<T> delegate) {
        return new Supplier<T>() {
            private boolean initialized;
            private T value;

            @Override
            public T get() {
                if (!initialized) {
                    value = delegate.get();
                    initialized = true;
                }
                return value;
            }
        };
    }
}
