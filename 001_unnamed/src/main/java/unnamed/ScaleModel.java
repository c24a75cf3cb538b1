/*
 * Keeps a double range, a scale and an int range derived from both; each constructor taking a
 * scale and each setRange call recomputes the int range through computeIntRange, so the ranges
 * stay in step only through these methods.
 */
package unnamed;

public class ScaleModel
{
	private IntRange intRange;
	private DoubleRange doubleRange;

	private double scale;

	private static final String message = "".intern();

	public IntRange getIntRange()
	{
		return intRange;
	}

	public DoubleRange getDoubleRange()
	{
		return doubleRange;
	}

	public double getScale()
	{
		return scale;
	}

	/** allows a default ScaleModel to be created */
	public ScaleModel()
	{
		// The default model leaves scale at zero, so a later setRange takes the non-positive
		// branch and yields 0 to Integer.MAX_VALUE.
		doubleRange = new DoubleRange(0, Double.MAX_VALUE);
		intRange = new IntRange(0, Integer.MAX_VALUE);
	}

	public ScaleModel(DoubleRange range, double scale)
	{
		this.doubleRange = range;
		this.scale = scale;

		this.intRange = computeIntRange(doubleRange, this.scale);
	}

	/**
	 * A null bound leaves that end of the range unchanged, and the int range is recomputed either
	 * way.
	 */
	public void setRange(Double dMin, Double dMax)
	{
		if (dMin != null)
			doubleRange.setMin(dMin);

		if (dMax != null)
			doubleRange.setMax(dMax);

		intRange = computeIntRange(doubleRange, scale);
	}

	public void setRange(Float fMin, Float fMax)
	{
		if (fMin != null)
			doubleRange.setMin(fMin);

		if (fMax != null)
			doubleRange.setMax(fMax);

		intRange = computeIntRange(doubleRange, scale);
	}

	protected static IntRange computeIntRange(DoubleRange doubleRange, double scale)
	{
		if (scale <= 0)
		{
			Log.logger.debug(message);
			return new IntRange(0, Integer.MAX_VALUE);
		}
		int intRangeMin = 0;
		int intRangeMax;
		{
			// The int range counts halvings of scale: its minimum is the first shift where scale
			// over 2 to the shift is at most the double maximum, and its maximum is the first
			// shift from there that reaches the double minimum. Example: scale 100 and range 1 to
			// 10 give shifts 4 (6.25) and 7 (0.78125).
			for (int shift = 0; true; ++shift)
			{
				if (!((scale / Math.pow(2, shift)) > doubleRange.getMax()))
				{
					intRangeMin = shift;
					break;
				}
			}
		}
		{
			for (int shift = intRangeMin; true; ++shift)
			{
				if (!((scale / Math.pow(2, shift)) > doubleRange.getMin()))
				{
					intRangeMax = shift;
					break;
				}
			}
		}

		return new IntRange(intRangeMin, intRangeMax);
	}
}
