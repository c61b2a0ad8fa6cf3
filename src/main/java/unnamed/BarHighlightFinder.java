package unnamed;

import com.github.mikephil.charting.data.DataSet;

/**
 * Finds the bar at a touch: the bar closest to x in the first data set with highlighting enabled.
 */
public final class BarHighlightFinder {
    private final BarChartSource chart;

    public BarHighlightFinder(BarChartSource chart) {
        this.chart = chart;
    }

    /**
     * Returns the closest entry's x with its data set's index, or null when no enabled set has
     * one.
     */
    public HighlightPoint getHighlight(float x, float y) {
        BarChartData data = chart.getBarData();
        if (data == null) {
            return null;
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSetSource set = data.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            float entryX = set.findX(x, DataSet.Rounding.CLOSEST);
            // NaN means this set has no entry there, so the next enabled set is tried.
            if (!Float.isNaN(entryX)) {
                return new HighlightPoint(entryX, i);
            }
        }
        return null;
    }
}
