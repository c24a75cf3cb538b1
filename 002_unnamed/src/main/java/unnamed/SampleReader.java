package unnamed;

import java.math.BigInteger;
import java.util.function.Supplier;

/**
 * Reads samples of any bit width packed into units of a fixed size, lowest bits first.
 * Bits left over at the end are handed on to the reader of the next buffer.
 */
public class SampleReader extends ValueSource
{
	private final int bitWidth;
	private final Supplier<?> units;
	private final int unitBits;
	private final double bias;
	private final double scale;
	private final BigInteger sampleMask;
	private final BigInteger unitMask;
	private BigInteger pending;
	int bitOffset;

	public SampleReader(int bitWidth, Supplier<?> units, int samples, int unitBits, SampleReader previous, double bias, double scale)
	{
		super(null, samples);
		this.bitWidth = bitWidth;
		this.units = units;
		this.unitBits = unitBits;
		this.bias = bias;
		this.scale = scale;
		// All ones in the low bitWidth bits; width 12 gives 0xFFF.
		this.sampleMask = BigInteger.ONE.shiftLeft(bitWidth).subtract(BigInteger.ONE);
		this.unitMask = BigInteger.ONE.shiftLeft(unitBits).subtract(BigInteger.ONE);
		if (previous != null)
		{
			// Carries on the previous reader's leftover bits, so a sample split across buffers is
			// joined again.
			this.pending = previous.pending;
			this.bitOffset = previous.bitOffset;
		}
		else
		{
			this.pending = BigInteger.ZERO;
			this.bitOffset = 0;
		}
	}

	@Override
	protected Number produce()
	{
		// Whole units are pulled until a full sample is held. Each new unit goes above the bits
		// already pending.
		while (bitOffset < bitWidth)
		{
			Object unit = units.get();
			BigInteger bits = unit instanceof BigInteger ? (BigInteger) unit : BigInteger.valueOf(((Number) unit).longValue());
			pending = pending.or(bits.and(unitMask).shiftLeft(bitOffset));
			bitOffset += unitBits;
		}
		BigInteger sample = pending.and(sampleMask);
		pending = pending.shiftRight(bitWidth);
		bitOffset -= bitWidth;
		// Raw unsigned value, then scale, then bias: raw 100, scale 0.5 and bias -10 give 40.
		return sample.doubleValue() * scale + bias;
	}
}
