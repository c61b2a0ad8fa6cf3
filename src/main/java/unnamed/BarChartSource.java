package unnamed;

/**
 * A chart that shows bar data; null when it has none.
 */
public interface BarChartSource {
    /**
     * BarHighlightFinder finds no highlight when this returns null.
     */
    BarChartData getBarData();
}
