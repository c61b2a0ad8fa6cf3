package unnamed;

/**
 * The bar data of a chart.
 */
public class BarChartData extends CombinableChartData {
}
