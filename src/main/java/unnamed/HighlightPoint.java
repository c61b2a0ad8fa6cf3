package unnamed;

/**
 * A highlighted entry: its x value, the data set it is in, and which data of a combined chart.
 */
public final class HighlightPoint {
    private final float x;
    private final int dataSetIndex;
    /**
     * Stays -1 until setDataIndex is called; the only field that can change.
     */
    private int dataIndex = -1;

    public HighlightPoint(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public int getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }
}
