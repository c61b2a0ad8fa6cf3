package unnamed;

/**
 * The values NalUnits.parseVideoHeader reads: two Exp-Golomb values and the flag after them.
 */
public final class ImageHeader {
    public final int frameNumber;
    public final int parameterSetId;
    /**
     * All fields are final; a header never changes once built.
     */
    public final boolean fieldPicFlag;

    public ImageHeader(int frameNumber, int parameterSetId, boolean fieldPicFlag) {
        this.frameNumber = frameNumber;
        this.parameterSetId = parameterSetId;
        this.fieldPicFlag = fieldPicFlag;
    }
}
