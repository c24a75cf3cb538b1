package unnamed;

import java.math.BigInteger;
import java.util.function.Supplier;

// reads values of bitDepth bits that are packed into words of wordBits bits, most significant bits first;
// the bits left over at the end of one buffer are carried into the supplier of the next
class MatrixSp extends NumberSupplier
{
	private final int bitDepth;
	private final int wordBits;
	private final Supplier<Number> words;
	private final double offset;
	private final double scale;
	private BigInteger bits;
	int remainingBits;

	MatrixSp(int bitDepth, Supplier<Number> words, int count, int wordBits, MatrixSp previous, double offset, double scale)
	{
		super(words, count);
		this.bitDepth = bitDepth;
		this.wordBits = wordBits;
		this.words = words;
		this.offset = offset;
		this.scale = scale;
		// The unread bits of the previous supplier come first, so a value split across two buffers
		// is read whole.
		this.bits = previous != null ? previous.bits : BigInteger.ZERO;
		this.remainingBits = previous != null ? previous.remainingBits : 0;
	}

	@Override
	public Number get()
	{
		while (remainingBits < bitDepth)
		{
			Number word = words.get();
			BigInteger value = word instanceof BigInteger big ? big : BigInteger.valueOf(word.longValue());
			// Masking drops the sign extension of a negative word: with wordBits 8, -1 becomes
			// 255.
			value = value.and(BigInteger.ONE.shiftLeft(wordBits).subtract(BigInteger.ONE));
			bits = bits.shiftLeft(wordBits).or(value);
			remainingBits += wordBits;
		}
		remainingBits -= bitDepth;
		// Example: bitDepth 12, wordBits 8: two words give 16 bits, remainingBits becomes 4, and
		// the top 12 bits form the value.
		long raw = bits.shiftRight(remainingBits).and(BigInteger.ONE.shiftLeft(bitDepth).subtract(BigInteger.ONE)).longValue();
		// Only the unread low bits are kept for the next call.
		bits = bits.and(BigInteger.ONE.shiftLeft(remainingBits).subtract(BigInteger.ONE));
		return raw * scale + offset;
	}
}
