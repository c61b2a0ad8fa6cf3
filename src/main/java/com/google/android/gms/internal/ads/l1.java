/*
 * Returns the libcore.io.Memory class object from a(); the static field a is always zero.
 */
package com.google.android.gms.internal.ads;

import libcore.io.Memory;

public final class l1 {
    public static final int a;

    static {
        a = 0;
        Class<Memory> memoryClass = Memory.class;
    }

    public static Class<?> a() {
        return Memory.class;
    }
}
