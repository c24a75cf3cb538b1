package unnamed;

import java.math.BigInteger;
import java.util.function.Supplier;

/**
 * Values of bitWidth bits packed tightly, lowest bits first, into words of wordBits bits.
 * Bits left over at the end of one buffer are carried into the view of the next one.
 */
public class StridedBufferView extends NumberSupplier {
    private final int bitWidth;
    private final Supplier<Number> words;
    private final int wordBits;
    private final double bias;
    private final double scale;
    private final BigInteger mask;
    private BigInteger pending;
    /** Bits read from the words but not consumed by a value yet. */
    int bitOffset;

    StridedBufferView(int bitWidth, Supplier<Number> words, int nSamples, int wordBits, StridedBufferView merge, double bias, double scale) {
        super(null, nSamples);
        this.bitWidth = bitWidth;
        this.words = words;
        this.wordBits = wordBits;
        this.bias = bias;
        this.scale = scale;
        // Example: bitWidth 12 gives the mask 0xFFF.
        this.mask = BigInteger.ONE.shiftLeft(bitWidth).subtract(BigInteger.ONE);
        if (merge != null) {
            // The merged view's unread bits sit below the words read from now on, so a value that
            // started in the previous buffer is completed.
            this.pending = merge.pending;
            this.bitOffset = merge.bitOffset;
        } else {
            this.pending = BigInteger.ZERO;
            this.bitOffset = 0;
        }
    }

    @Override
    public Number get() {
        // Whole words are added above the bits already held until a full value is present.
        // Example: 12-bit values in 8-bit words. The first get reads two words and keeps 4 bits
        // over. The second reads one more word, which makes 12.
        while (bitOffset < bitWidth) {
            pending = pending.or(unsigned(words.get()).shiftLeft(bitOffset));
            bitOffset += wordBits;
        }
        BigInteger raw = pending.and(mask);
        pending = pending.shiftRight(bitWidth);
        bitOffset -= bitWidth;
        // Example: raw 100, scale 0.5 and bias 10 give 60.
        return raw.doubleValue() * scale + bias;
    }

    private BigInteger unsigned(Number word) {
        // A BigInteger word is used as it is, without masking.
        if (word instanceof BigInteger big) {
            return big;
        }
        // A 64-bit word is read unsigned, so a negative long becomes 2^64 plus its value. A
        // narrower word keeps only its low wordBits bits.
        if (wordBits >= 64) {
            return new BigInteger(Long.toUnsignedString(word.longValue()));
        }
        return BigInteger.valueOf(word.longValue() & ((1L << wordBits) - 1));
    }
}
