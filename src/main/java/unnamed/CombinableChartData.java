package unnamed;

/**
 * Chart data that can be part of a combined chart.
 */
public abstract class CombinableChartData extends ChartDataBase {
}
