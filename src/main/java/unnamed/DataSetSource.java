package unnamed;

import com.github.mikephil.charting.data.DataSet;

/**
 * A data set of a chart.
 */
public interface DataSetSource {
    /**
     * False means no entry of this set can be highlighted.
     */
    boolean isHighlightEnabled();

    /**
     * The x value of the entry found for xValue with this rounding, or NaN when the set is empty.
     */
    float findX(float xValue, DataSet.Rounding rounding);
}
