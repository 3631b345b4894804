package app.random;

/**
 * Bit helpers for RandomBridge.
 */
final class BitUtils {
    private BitUtils() {
    }

    /**
     * The upper bitCount bits of bits, as a non-negative int; 0 when bitCount is 0.
     */
    static int takeUpperBits(int bits, int bitCount) {
        return (bits >>> (32 - bitCount)) & ((-bitCount) >> 31);
    }
}
