package unnamed;

import java.util.function.BiConsumer;

import lombok.Getter;
import lombok.Setter;

/**
 * Keeps the latest positive pair of progress fractions and formats them as percentages.
 */
public class ProgressTracker4 implements BiConsumer<Float, Float>
{
	@Getter private float firstValue = 0f;
	@Getter private float secondValue = 0f;
	@Getter @Setter private String firstLabel = "";
	@Getter @Setter private String secondLabel = "";
	@Getter @Setter private static boolean suppressed;
	private static final String percentFormat;

	public static boolean isEnabled()
	{
		return !isSuppressed();
	}

	@Override
	public void accept(Float t, Float u)
	{
		// Zero or negative values are ignored, so a value never drops back once set. For example
		// accept(0.4f, 0f) leaves the second value as it was. A null argument throws when it is
		// unboxed.
		if (t > 0)
		{
			firstValue = t;
		}

		if (u > 0)
		{
			secondValue = u;
		}
	}

	public String formatPercentages()
	{
		// Fractions are scaled by 100, so 0.25 is passed on as 25.
		return String.format(percentFormat, firstValue * 100f, secondValue * 100f);
	}

	public boolean hasProgress()
	{
		return firstValue > 0 || secondValue > 0;
	}

	private static String[] decryptStrings()
	{
		String str = "";
		String[] result = new String[1];

		char chars[] = str.toCharArray();

		for ( int i = 0; i < chars.length; i++ )
		{
			int nonceRoot;

			switch (i % 7)
			{
				case 0:
					nonceRoot = 28;
					break;

				case 1:
					nonceRoot = 35;
					break;

				case 2:
					nonceRoot = 70;
					break;

				case 3:
					nonceRoot = 127;
					break;

				case 4:
					nonceRoot = 59;
					break;

				case 5:
					nonceRoot = 73;
					break;

				default:
					nonceRoot = 118;
					break;
			}

			chars[i] = (char) (chars[i] ^ (60 ^ nonceRoot));
		}

		String percentFormat = new String(chars);
		result[0] = percentFormat.intern();

		return result;
	}

	static
	{
		// After class loading, suppressed is always set, so isEnabled answers false until
		// setSuppressed(false) is called.
		if (!isSuppressed())
		{
			setSuppressed(true);
		}

		percentFormat = decryptStrings()[0];
	}
}
