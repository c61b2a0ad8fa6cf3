// Stand-in for MPAndroidChart's DataSet (not served on Maven Central): only the members the
// project names.
package com.github.mikephil.charting.data;

public abstract class DataSet {
    /**
     * Which entry a lookup by x value takes when no entry has that exact x.
     */
    public enum Rounding {
        UP,
        DOWN,
        CLOSEST
    }
}
