/*
 * Holds a chart's data sets in the order they were added and gives them out by count and index.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart data: a list of data sets.
 */
public abstract class ChartDataBase {
    protected final List<DataSetSource> dataSets = new ArrayList<>();

    public int getDataSetCount() {
        return dataSets.size();
    }

    /**
     * Indexes from 0 to getDataSetCount() - 1; BarHighlightFinder loops only in that range.
     */
    public DataSetSource getDataSetByIndex(int index) {
        return dataSets.get(index);
    }
}
