/*
 * Parses H.264 data. parseSps reads a sequence parameter set bit by bit into profile, level,
 * cropped size, pixel aspect ratio and frame and picture-order fields. parseVideoHeader reads two
 * Exp-Golomb values and a flag. stripEmulationPrevention removes escape bytes in place. findNalEnd
 * finds 00 00 01 start codes, carrying a partly matched code between buffers in a three-flag array
 * that resetScanState clears.
 */
package unnamed;

import java.util.Arrays;

/**
 * Utility methods for H.264 NAL units.
 */
public final class NalUnits {

    // Lookup table for parsing pixel_aspect_ratio_idc.
    public static final float[] ASPECT_RATIO_TABLE =
            new float[]{
                    1f /* Unspecified. Assume square */,
                    1f,
                    12f / 11f,
                    10f / 11f,
                    16f / 11f,
                    40f / 33f,
                    24f / 11f,
                    20f / 11f,
                    32f / 11f,
                    80f / 33f,
                    18f / 11f,
                    15f / 11f,
                    64f / 33f,
                    160f / 99f,
                    4f / 3f,
                    3f / 2f,
                    2f
            };

    public static final byte[] START_CODE = new byte[]{0, 0, 0, 1};

    /**
     * Serializes stripEmulationPrevention calls, which all record into the same static array.
     */
    public static final Object LOCK = new Object();
    /**
     * Doubles whenever more escapes are found than it can hold and is never shrunk.
     */
    public static int[] escapePositions = new int[10];

    public static VideoInfo parseSps(byte[] data, int nalOffset, int nalLimit) {
        final var reader = new BitReader(data, nalOffset, nalLimit);

        // Skip the NAL unit header.
        reader.skipBits(8);

        // From the parameter set id on, most fields are Exp-Golomb coded with variable length, so
        // every field must be consumed in order for later reads to line up.
        final var profile_idc = reader.readBits(8);
        final var constraint_flags = reader.readBits(8);
        final var level_idc = reader.readBits(8);
        final var seq_parameter_set_id = reader.readUnsignedExpGolombCodedInt();

        boolean separateColorPlane = false;
        int chromaFormatIdc = 1;
        // Only these profile_idc values carry chroma format, bit depth and scaling-matrix fields;
        // other profiles keep the default chromaFormatIdc 1, meaning 4:2:0.
        if (profile_idc == 100 || profile_idc == 110 || profile_idc == 122 || profile_idc == 244
                || profile_idc == 44 || profile_idc == 83 || profile_idc == 86 || profile_idc == 118
                || profile_idc == 128 || profile_idc == 138) {
            chromaFormatIdc = reader.readUnsignedExpGolombCodedInt();
            if (chromaFormatIdc == 3) {
                separateColorPlane = reader.readBit();
            }
            reader.readUnsignedExpGolombCodedInt();
            reader.readUnsignedExpGolombCodedInt();
            reader.skipBit();
            final var seqScalingMatrixPresentFlag = reader.readBit();
            if (seqScalingMatrixPresentFlag) {
                // 4:4:4 streams carry 12 scaling lists instead of 8; the first six hold 16 entries
                // and the rest 64.
                final var scalingListCount = (chromaFormatIdc != 3) ? 8 : 12;
                for (int i = 0; i < scalingListCount; i++) {
                    final var seqScalingListPresentFlag = reader.readBit();
                    if (seqScalingListPresentFlag) {
                        final var sizeOfScalingList = (i < 6) ? 16 : 64;
                        var lastScale = 8;
                        var nextScale = 8;
                        // Lists are walked only to skip their bits: each delta moves nextScale
                        // modulo 256, and once nextScale is 0 no more deltas are read. Example:
                        // lastScale 8 with delta -8 gives (8 - 8 + 256) % 256 = 0, so the rest of
                        // that list reads nothing.
                        for (int j = 0; j < sizeOfScalingList; j++) {
                            if (nextScale != 0) {
                                final var deltaScale = reader.readSignedExpGolombCodedInt();
                                nextScale = (lastScale + deltaScale + 256) % 256;
                            }
                            lastScale = (nextScale == 0) ? lastScale : nextScale;
                        }
                    }
                }
            }
        }

        // The frame number bit count is coded minus 4, so a coded 0 means 4 bits.
        int frameNumberBits = reader.readUnsignedExpGolombCodedInt() + 4;
        int picOrderCntType = reader.readUnsignedExpGolombCodedInt();

        int picOrderCntLsbBits = 0;
        int deltaPicOrderAlwaysZeroFlag = 0;
        // Type 0 adds the picture-order LSB bit count, also coded minus 4. Type 1 adds a flag, two
        // signed values and one value per frame in the cycle, and only the flag is kept. Other
        // types add nothing.
        if (picOrderCntType == 0) {
            picOrderCntLsbBits = reader.readUnsignedExpGolombCodedInt() + 4;
        } else if (picOrderCntType == 1) {
            deltaPicOrderAlwaysZeroFlag = reader.readBit() ? 1 : 0;
            reader.readSignedExpGolombCodedInt();
            reader.readSignedExpGolombCodedInt();
            long numRefFramesInPicOrderCntCycle = reader.readUnsignedExpGolombCodedInt();
            for (int i = 0; i < numRefFramesInPicOrderCntCycle; i++) {
                reader.readUnsignedExpGolombCodedInt();
            }
            picOrderCntType = 1;
        }
        reader.readUnsignedExpGolombCodedInt();
        reader.skipBit();
        final var picWidthInMbs = reader.readUnsignedExpGolombCodedInt() + 1;
        final var picHeightInMapUnits = reader.readUnsignedExpGolombCodedInt();
        final var frameMbsOnly = reader.readBit();
        // Without frame_mbs_only each map unit is a field pair, so the height in macroblocks
        // doubles. Example: a coded 33 with frameMbsOnly false gives 2 * 34 = 68 rows, 1088
        // pixels.
        final var picHeight = (2 - (frameMbsOnly ? 1 : 0)) * (picHeightInMapUnits + 1);
        if (!frameMbsOnly) {
            reader.skipBit();
        }
        reader.skipBit();
        var width = picWidthInMbs * 16;
        var height = picHeight * 16;
        final var frameCroppingFlag = reader.readBit();
        if (frameCroppingFlag) {
            final var frameCropLeftOffset = reader.readUnsignedExpGolombCodedInt();
            final var frameCropRightOffset = reader.readUnsignedExpGolombCodedInt();
            final var frameCropTopOffset = reader.readUnsignedExpGolombCodedInt();
            final var frameCropBottomOffset = reader.readUnsignedExpGolombCodedInt();
            var cropUnitX = 1;
            // Crop offsets count in chroma units: 2 across for 4:2:0 and 4:2:2, 2 down for 4:2:0,
            // otherwise 1, and the vertical unit doubles again without frame_mbs_only. Example:
            // 4:2:0, frameMbsOnly true, bottom offset 4 turns 1088 into 1088 - 4 * 2 = 1080.
            var cropUnitY = 2 - (frameMbsOnly ? 1 : 0);
            if (chromaFormatIdc != 0) {
                cropUnitX = chromaFormatIdc == 3 ? 1 : 2;
                cropUnitY *= chromaFormatIdc == 1 ? 2 : 1;
            }
            width -= (frameCropLeftOffset + frameCropRightOffset) * cropUnitX;
            height -= (frameCropTopOffset + frameCropBottomOffset) * cropUnitY;
        }
        // Stays 1, square pixels, when VUI or aspect-ratio info is absent.
        float pixelWidthHeightRatio = 1.0f;
        final var vuiParametersPresentFlag = reader.readBit();
        if (vuiParametersPresentFlag) {
            // vuiParameters
            final var aspectRatioInfoPresentFlag = reader.readBit();
            if (aspectRatioInfoPresentFlag) {
                final var aspectRatioIdc = reader.readBits(8);
                // 255 means the ratio follows as explicit 16-bit width and height; a zero in
                // either leaves it at 1.
                if (aspectRatioIdc == 255) {
                    final var sarWidth = reader.readBits(16);
                    final var sarHeight = reader.readBits(16);
                    if (sarWidth != 0 && sarHeight != 0) {
                        pixelWidthHeightRatio = (float) sarWidth / sarHeight;
                    }
                } else if (aspectRatioIdc < ASPECT_RATIO_TABLE.length) {
                    pixelWidthHeightRatio = ASPECT_RATIO_TABLE[aspectRatioIdc];
                } else {
                    // The message is built but not logged.
                    new StringBuilder(46).append("Unexpected aspect_ratio_idc value: ").append(aspectRatioIdc);
                }
            }
        }
        return new VideoInfo(profile_idc, constraint_flags, level_idc, seq_parameter_set_id, width, height,
                pixelWidthHeightRatio, separateColorPlane, frameMbsOnly, frameNumberBits, picOrderCntType,
                picOrderCntLsbBits, deltaPicOrderAlwaysZeroFlag != 0);
    }

    public static ImageHeader parseVideoHeader(byte[] data, int nalOffset, int nalLimit) {
        var reader = new BitReader(data, nalOffset, nalLimit);
        // Skip "forbidden_zero_bit", "nal_ref_idc" and "nal_unit_type".
        reader.skipBits(8);
        var frameNumber = reader.readUnsignedExpGolombCodedInt();
        var parameterSetId = reader.readUnsignedExpGolombCodedInt();
        reader.skipBit();
        var fieldPicFlag = reader.readBit();
        return new ImageHeader(frameNumber, parameterSetId, fieldPicFlag);
    }

    /**
     * Removes emulation prevention bytes (the 0x03 of each 0x00 0x00 0x03 sequence) from the first
     * {@code length} bytes of {@code data}, in place.
     *
     * @return The length of the data after the bytes were removed.
     */
    public static int stripEmulationPrevention(byte[] data, int length) {
        int unescapedLength;
        // Two passes inside the lock: the first records where each 00 00 03 starts, and the second
        // compacts the data forward, copying each run before an escape, writing its two zeros and
        // skipping the 03.
        synchronized (LOCK) {
            // Record the position of every 0x00 0x00 0x03 sequence.
            int position = 0;
            int substituteCount = 0;
            while (position < length) {
                // A match needs three bytes, so the scan stops two short of length; after a match
                // it resumes past the 03, so that byte never starts another match.
                while (position < length - 2
                        && (data[position] != 0 || data[position + 1] != 0 || data[position + 2] != 3)) {
                    position++;
                }
                if (position >= length - 2) {
                    position = length;
                } else {
                    if (escapePositions.length <= substituteCount) {
                        escapePositions = Arrays.copyOf(escapePositions, escapePositions.length * 2);
                    }
                    escapePositions[substituteCount] = position;
                    position += 3;
                    substituteCount++;
                }
            }

            // Each escape removes one byte. Example: 00 00 03 01 00 00 03 02 (length 8) records
            // positions 0 and 4 and compacts to 00 00 01 00 00 02, length 6.
            unescapedLength = length - substituteCount;
            var readPosition = 0;
            var writePosition = 0;
            for (int index = 0; index < substituteCount; index++) {
                final var nonEscapedLength = escapePositions[index] - readPosition;
                System.arraycopy(data, readPosition, data, writePosition, nonEscapedLength);
                writePosition += nonEscapedLength;
                data[writePosition++] = 0;
                data[writePosition++] = 0;
                readPosition += nonEscapedLength + 3;
            }

            // Moves the tail after the last escape; unescapedLength - writePosition equals length
            // - readPosition.
            System.arraycopy(data, readPosition, data, writePosition, unescapedLength - writePosition);
        }

        return unescapedLength;
    }

    /**
     * Finds the next NAL unit start code in an H.264 byte stream.
     *
     * @param data        The data to search.
     * @param startOffset The start offset into {@code data}.
     * @param endOffset   The end offset (exclusive) into {@code data}.
     * @param prefixFlags An array of length at least 3 that holds the partial start code state
     *                    carried between calls.
     * @return The offset of the next start code, or {@code endOffset} if none was found.
     */
    public static int findNalEnd(byte[] data, int startOffset, int endOffset, boolean[] prefixFlags) {
        final var length = endOffset - startOffset;
        com.google.android.gms.internal.ads.c.d(length >= 0);
        if (length == 0) {
            return endOffset;
        }
        // Flag 0 means the previous buffer ended with a whole 00 00 01, flag 1 with 00 00, flag 2
        // with 00; a code completed here therefore starts before startOffset.
        if (prefixFlags[0]) {
            resetScanState(prefixFlags);
            return startOffset - 3;
        } else if (length > 1 && prefixFlags[1] && data[startOffset] == 1) {
            resetScanState(prefixFlags);
            return startOffset - 2;
        } else if (length > 2 && prefixFlags[2] && data[startOffset] == 0 && data[startOffset + 1] == 1) {
            resetScanState(prefixFlags);
            return startOffset - 1;
        }

        // The loop never tests a code ending on the last byte; flag 0 records that case and the
        // next call reports it.
        final var limit = endOffset - 1;
        // Tests every third byte: a byte other than 0 or 1 cannot belong to any 00 00 01 ending at
        // it or at either of the next two bytes, so those checks are skipped.
        for (int i = startOffset + 2; i < limit; i += 3) {
            if ((data[i] & 0xFE) == 0) {
                if (data[i - 2] == 0 && data[i - 1] == 0 && data[i] == 1) {
                    resetScanState(prefixFlags);
                    return i - 2;
                }
                // Step back so that the next check starts one byte further on.
                i -= 2;
            }
        }

        // The flags are rebuilt from the tail, mixed with the old flags when fewer than three
        // bytes were given, in the order 0, 1, 2, so each reads higher flags before they change.
        // Example: a buffer ending 00 00 sets flags 1 and 2 and clears flag 0.
        prefixFlags[0] = (length > 2)
                ? (data[endOffset - 3] == 0 && data[endOffset - 2] == 0 && data[endOffset - 1] == 1)
                : (length == 2)
                ? (prefixFlags[2] && data[endOffset - 2] == 0 && data[limit] == 1)
                : (prefixFlags[1] && data[limit] == 1);
        prefixFlags[1] = (length > 1) ? (data[endOffset - 2] == 0 && data[limit] == 0) : (prefixFlags[2] && data[limit] == 0);
        prefixFlags[2] = data[limit] == 0;
        return endOffset;
    }

    /**
     * Resets the state of {@code prefixFlags}.
     *
     * @param prefixFlags An array to reset.
     */
    public static void resetScanState(boolean[] prefixFlags) {
        prefixFlags[0] = false;
        prefixFlags[1] = false;
        prefixFlags[2] = false;
    }
}
