package unnamed;

import geometry.DoublePoint3;

import annotations.Nullable;

/**
 * Reads a point from text such as "1.5 2 3", "1.5;2;3", "1.5, 2, 3" or "1,5;2;3".
 */
public final class PointParser
{
	private PointParser()
	{
	}

	@Nullable
	public static DoublePoint3 parse(@Nullable String text)
	{
		if (text == null)
			return null;

		String t = text.trim();
		if (t.isEmpty())
			return null;

		String[] parts;
		// A semicolon or tab wins over commas, so "1,5;2;3" keeps its comma as a decimal mark.
		// Exactly two commas act as separators.
		if (t.indexOf(';') >= 0 || t.indexOf('\t') >= 0)
			parts = t.split("[;\\t]");
		else if (t.chars().filter(c -> c == ',').count() == 2)
			parts = t.split(",");
		else
			parts = t.split("\\s+");

		// Any count of parts other than three gives null.
		if (parts.length != 3)
			return null;

		try
		{
			return new DoublePoint3(number(parts[0]), number(parts[1]), number(parts[2]));
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	private static double number(String s)
	{
		// A comma is read as a decimal point. For example, "1,5" reads as 1.5.
		return Double.parseDouble(s.trim().replace(',', '.'));
	}
}
