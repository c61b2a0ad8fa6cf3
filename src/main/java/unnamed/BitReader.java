package unnamed;

/**
 * Reads bits, most significant first, from data[offset, limit) of an H.264 NAL unit, including
 * Exp-Golomb coded values. Emulation prevention bytes (the 0x03 of each 0x00 0x00 0x03) are
 * skipped as they are reached.
 */
public final class BitReader {
    private final byte[] data;
    private final int limit;
    private int byteOffset;
    private int bitOffset;

    public BitReader(byte[] data, int offset, int limit) {
        this.data = data;
        this.byteOffset = offset;
        this.limit = limit;
    }

    public boolean readBit() {
        boolean bit = (data[byteOffset] & (0x80 >> bitOffset)) != 0;
        skipBit();
        return bit;
    }

    public void skipBit() {
        if (++bitOffset == 8) {
            bitOffset = 0;
            // Moving to the next byte jumps over it when it is a 0x03 following 0x00 0x00.
            byteOffset += shouldSkipByte(byteOffset + 1) ? 2 : 1;
        }
    }

    public void skipBits(int numBits) {
        for (int i = 0; i < numBits; i++) {
            skipBit();
        }
    }

    /**
     * Reads numBits (at most 32) as an unsigned value.
     */
    public int readBits(int numBits) {
        int value = 0;
        for (int i = 0; i < numBits; i++) {
            value = (value << 1) | (readBit() ? 1 : 0);
        }
        return value;
    }

    /**
     * ue(v): n leading zero bits, a one, then n bits; the value is 2^n - 1 plus those bits.
     */
    public int readUnsignedExpGolombCodedInt() {
        int leadingZeros = 0;
        while (!readBit()) {
            leadingZeros++;
        }
        // Example: 00101 is two zeros, a one, then bits 01, giving 3 + 1 = 4.
        return (1 << leadingZeros) - 1 + (leadingZeros > 0 ? readBits(leadingZeros) : 0);
    }

    /**
     * se(v): the code numbers 0, 1, 2, 3, 4 map to 0, 1, -1, 2, -2.
     */
    public int readSignedExpGolombCodedInt() {
        int codeNum = readUnsignedExpGolombCodedInt();
        // Example: code number 3 gives (4 / 2) * 1 = 2; code number 4 gives 2 * -1 = -2.
        return ((codeNum + 1) / 2) * ((codeNum % 2 == 0) ? -1 : 1);
    }

    private boolean shouldSkipByte(int offset) {
        // offset >= 2 keeps the look-back inside the array; limit stops the check at the unit's
        // end.
        return 2 <= offset && offset < limit && data[offset] == 3 && data[offset - 2] == 0
                && data[offset - 1] == 0;
    }
}
