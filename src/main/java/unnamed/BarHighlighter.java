/*
 * Collects highlight points for a touch on a combined chart by visiting each sub-dataset of the
 * combined data in order. Bar data is resolved from the pixel position by a separate finder, and
 * every other dataset is searched by x value for its closest entries. Each point is tagged with
 * the index of the sub-dataset it came from and added to the shared buffer, which is returned.
 */
package unnamed;

import java.util.List;

public class BarHighlighter extends HighlighterBase<CombinedChartSource> {

    public BarHighlightFinder barHighlighter;

    public BarHighlighter(CombinedChartSource chart, BarChartSource data) {
        super(chart);
        // Null when the source has no bar data; bar datasets then fall through to the x-value
        // search below.
        barHighlighter = data.getBarData() == null ?
                null : new BarHighlightFinder(data);
    }

    @Override
    public List<HighlightPoint> getHighlightsAt(float xValue, float x, float y) {
        highlightBuffer.clear();

        List<CombinableChartData> dataSets = provider.getCombinedData().getAllData();

        for (int i = 0; i < dataSets.size(); i++) {
            ChartDataBase dataSet = dataSets.get(i);

            if (barHighlighter != null && dataSet instanceof BarChartData) {
                HighlightPoint high = barHighlighter.getHighlight(x, y);

                if (high == null)
                    continue;

                high.setDataIndex(i);
                highlightBuffer.add(high);
            } else {
                int entryCount = dataSet.getDataSetCount();
                for (int j = 0; j < entryCount; j++) {
                    DataSetSource e = dataSets.get(i).getDataSetByIndex(j);

                    if (!e.isHighlightEnabled())
                        continue;

                    List<HighlightPoint> highs = buildHighlights(e, j, xValue, com.github.mikephil.charting.data.DataSet.Rounding.CLOSEST);

                    for (HighlightPoint high : highs) {
                        high.setDataIndex(i);
                        highlightBuffer.add(high);
                    }
                }
            }
        }
        return highlightBuffer;
    }
}
