package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a combined chart: one data of each kind it shows.
 */
public final class CombinedChartData {
    private final List<CombinableChartData> allData = new ArrayList<>();

    /**
     * The live list, not a copy; changes to it change this data.
     */
    public List<CombinableChartData> getAllData() {
        return allData;
    }
}
