package unnamed;

import com.github.mikephil.charting.data.DataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the entries to highlight on the chart it is given.
 */
public abstract class HighlighterBase<T> {
    protected final T provider;
    /**
     * Reused by every lookup.
     */
    protected final List<HighlightPoint> highlightBuffer = new ArrayList<>();

    public HighlighterBase(T provider) {
        this.provider = provider;
    }

    /**
     * highlightBuffer is reused by every lookup, so a list answered from it should be copied
     * before the next lookup.
     */
    public abstract List<HighlightPoint> getHighlightsAt(float xValue, float x, float y);

    /**
     * The highlight of the entry of set found for xValue, if the set has one.
     */
    protected List<HighlightPoint> buildHighlights(DataSetSource set, int dataSetIndex, float xValue, DataSet.Rounding rounding) {
        // A new list each call, not highlightBuffer, so callers may keep it.
        List<HighlightPoint> highlights = new ArrayList<>();
        float entryX = set.findX(xValue, rounding);
        // NaN means no entry was found; the list is then empty, never null.
        if (!Float.isNaN(entryX)) {
            highlights.add(new HighlightPoint(entryX, dataSetIndex));
        }
        return highlights;
    }
}
