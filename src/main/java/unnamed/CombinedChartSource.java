package unnamed;

/**
 * A chart that shows combined data.
 */
public interface CombinedChartSource {
    CombinedChartData getCombinedData();
}
