package unnamed;

import java.awt.Color;

public final class Weights
{
	private Weights()
	{
	}

	// a sample's value as a whole-number weight: numbers as they are, colours by their grey level
	public static int weightOf(Object value)
	{
		if (value instanceof Number number)
			return number.intValue();
		if (value instanceof Color color)
			return (color.getRed() + color.getGreen() + color.getBlue()) / 3;
		// null and any other type weigh 0.
		return 0;
	}
}
