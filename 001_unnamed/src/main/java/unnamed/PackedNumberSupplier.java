package unnamed;

import java.math.BigInteger;
import java.util.function.Supplier;

/**
 * Supplies numbers of any bit width packed one after the other, least significant bit first,
 * into a stream of words; bits left over at the end of one buffer start the first number of the next.
 */
class PackedNumberSupplier extends NumberSupplier {

    private final int bits;
    private final BigInteger mask;
    private final Supplier<?> wordSupplier;
    private final int wordBits;
    private final double offset;
    private final double scale;
    private BigInteger pending = BigInteger.ZERO;
    int bitOffset;

    PackedNumberSupplier(int bits, Supplier<?> wordSupplier, int count, int wordBits, PackedNumberSupplier previous,
            double offset, double scale) {
        super(null, count);
        this.bits = bits;
        // Holds `bits` one-bits, e.g. bits 12 gives 0xFFF.
        this.mask = BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE);
        this.wordSupplier = wordSupplier;
        this.wordBits = wordBits;
        this.offset = offset;
        this.scale = scale;
        if (previous != null) {
            // Leftover bits of the previous buffer become the low bits of this one's first number.
            this.pending = previous.pending;
            this.bitOffset = previous.bitOffset;
        }
    }

    @Override
    public Number get() {
        // Example with wordBits 8 and bits 12: the first get reads two words (bitOffset 0, 8, 16),
        // returns the low 12 bits and keeps 4 with bitOffset 4. The next get reads one word (4 to
        // 12) and leaves nothing.
        while (bitOffset < bits) {
            pending = pending.or(toUnsigned(wordSupplier.get()).shiftLeft(bitOffset));
            bitOffset += wordBits;
        }
        BigInteger raw = pending.and(mask);
        pending = pending.shiftRight(bits);
        bitOffset -= bits;
        return raw.doubleValue() * scale + offset;
    }

    private BigInteger toUnsigned(Object word) {
        if (word instanceof BigInteger big) {
            return big;
        }
        long value = ((Number) word).longValue();
        // A 64-bit word goes through the unsigned string so a set top bit stays positive; narrower
        // words are masked to drop sign extension, e.g. byte -1 with wordBits 8 gives 255.
        return wordBits >= 64 ? new BigInteger(Long.toUnsignedString(value)) : BigInteger.valueOf(value & ((1L << wordBits) - 1));
    }
}
