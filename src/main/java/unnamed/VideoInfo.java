/*
 * Holds values read from an H.264 sequence parameter set, unchanged after construction. The
 * constructor stores each argument in the field of the same name, in the order they are listed.
 */
package unnamed;

/**
 * The fields of an H.264 sequence parameter set that NalUnits.parseSps reads.
 */
public final class VideoInfo {
    public final int profileIdc;
    public final int constraintFlags;
    public final int levelIdc;
    public final int seqParameterSetId;
    public final int width;
    public final int height;
    public final float pixelWidthHeightRatio;
    /**
     * In H.264 this flag is signalled only for 4:4:4 chroma format streams.
     */
    public final boolean separateColorPlane;
    /**
     * In H.264, when this flag is false, pictures may be coded as fields as well as frames.
     */
    public final boolean frameMbsOnly;
    /**
     * The name marks these as bit widths of slice-header fields, which suggests they hold widths
     * rather than field values.
     */
    public final int frameNumberBits;
    public final int picOrderCntType;
    public final int picOrderCntLsbBits;
    /**
     * In H.264 this flag matters only when picOrderCntType is 1.
     */
    public final boolean deltaPicOrderAlwaysZero;

    /**
     * Argument order matches field order exactly. Swapping two ints of the same type compiles but
     * stores the wrong values.
     */
    public VideoInfo(int profileIdc, int constraintFlags, int levelIdc, int seqParameterSetId,
                     int width, int height, float pixelWidthHeightRatio, boolean separateColorPlane,
                     boolean frameMbsOnly, int frameNumberBits, int picOrderCntType,
                     int picOrderCntLsbBits, boolean deltaPicOrderAlwaysZero) {
        this.profileIdc = profileIdc;
        this.constraintFlags = constraintFlags;
        this.levelIdc = levelIdc;
        this.seqParameterSetId = seqParameterSetId;
        this.width = width;
        this.height = height;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
        this.separateColorPlane = separateColorPlane;
        this.frameMbsOnly = frameMbsOnly;
        this.frameNumberBits = frameNumberBits;
        this.picOrderCntType = picOrderCntType;
        this.picOrderCntLsbBits = picOrderCntLsbBits;
        this.deltaPicOrderAlwaysZero = deltaPicOrderAlwaysZero;
    }
}
