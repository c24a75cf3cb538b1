package unnamed;

import annotations2.ParamMemberTarget;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ColorPalette
{
	private static final String[] keys;

	static
	{
		final int[] mask = {115, 40, 107, 46, 78, 110, 80};
		String[] decoded = new String[10];
		int count = 0;
		String blob = "";
		int length = blob.length();
		char chunkLength = '\u000e';
		int pos = -1;
		int seed = 36;
		boolean lastBlob = false;

		// Strings are stored XOR-masked; each chunk is followed by the length of the next one
		while (true)
		{
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do
			{
				chars[k] = (char) (chars[k] ^ (seed ^ mask[k % 7]));
				k++;
			}
			while (k < chars.length);
			decoded[count++] = new String(chars).intern();

			if ((pos += chunkLength) < length)
			{
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob)
			{
				break;
			}
			blob = "";
			length = blob.length();
			chunkLength = '\u0007';
			pos = -1;
			seed = 46;
			lastBlob = true;
		}
		keys = decoded;
	}

	public static Color defaultColor = Colors.defaultColor;
	private static NamedColor defaultEntry = new NamedColor(keys[9], defaultColor);
	private static NamedColor[] defaultEntries = {defaultEntry};
	private NamedColor[] entries;
	@ParamMemberTarget
	private final List<String> names;
	private int scale;
	private int entryCount;
	private int extraCount;

	public ColorPalette()
	{
		entryCount = 1;
		extraCount = 1;
		this.entries = defaultEntries;
		names = new ArrayList<>();
		names.add(defaultEntry.getName());
	}

	public ColorPalette(String value)
	{
		Settings3[] settings = SettingsRegistry.getSettingsArray();

	names = new ArrayList<>();

		try
		{
			Map<String, String> map = IntParser.parseMap(value);
			int entries = Integer.parseInt(map.get(keys[1]));

			map.remove(keys[7]);

			scale = 1;
			if (map.containsKey(keys[8]))
			{
				scale = (int) Float.parseFloat(map.get(keys[2]));
				map.remove(keys[2]);
			}

			int total = map.size() + 1;

			entryCount = total - entries;
			extraCount = total - entryCount;

			if (extraCount < 0 || entryCount < 0)
			{
				Log.logger.error(keys[3]);
				return;
			}
			assert (entryCount + extraCount == total);

			this.entries = new NamedColor[entryCount];

			this.names.clear();

			int i = 0;
			for (Map.Entry<String, String> entry : map.entrySet())
			{
				if (NumericCheck.isNumeric(entry.getKey()))
				{
					int num = Integer.parseInt(entry.getKey());

					while (names.size() < num)
					{
						this.names.add(null);
					}

					this.names.add(Integer.parseInt(entry.getKey()), entry.getValue());

					continue;
				}

				i++;

				String name = entry.getKey().toString();
				Color color = IntParser.parseColor(entry.getValue().toString());

				NamedColor namedColor = new NamedColor(name, color);

				this.entries[i % entryCount] = namedColor;
			}
		}
		catch (FileNotFoundException ex)
		{
			if (Log.logger != null) {Log.logger.error(ex.toString());}
		}
	}

	public int getScale()
	{
		return scale;
	}

	public String getName(int icon)
	{
		return names == null || names.get(icon) == null ?
			keys[6] : names.get(icon);
	}

	public Color getColor(int key)
	{
		Settings3[] settings = SettingsRegistry.getSettingsArray();

	if (names.isEmpty()) { return defaultColor; }

		int index = key % names.size();

		String keyStr = names.get(index) != null ? names.get(index).toUpperCase() : keys[4];


		for (int i = 0; i < entries.length; i++)
		{
			if (keyStr.equals(entries[i].getName().toUpperCase()))
			{
				return entries[i].getColor();
			}
		}

		return defaultColor;
	}

	public Color findColor(String name)
	{
		Settings3[] settings = SettingsRegistry.getSettingsArray();

	if (entries == null) { return null; }

		for (int i = 0; i < entries.length; i++)
		{
			if (entries[i].getName().toUpperCase().equals(name.toUpperCase()))
			{
				return (Color) entries[i].getValue();
			}
		}

		Log.logger.error(keys[5] + name + keys[0]);
		return defaultColor;
	}

	public static boolean matchesDefaultColor(int red, int green, int blue, int alpha)
	{
		if ((red == defaultColor.getRed()) &&
		    (green == defaultColor.getGreen()) &&
		    (blue == defaultColor.getBlue()) &&
		    (alpha == defaultColor.getAlpha()))
		{
			return true;
		}

		return false;
	}

	public static boolean isDefaultColor(Color color)
	{
		if (color == null) { return true; }
		else { return matchesDefaultColor(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()); }
	}

	//<editor-fold desc="Accessors">
	public int getEntryCount()
	{
		return entryCount;
	}

	public int getExtraCount()
	{
		return extraCount;
	}
	//</editor-fold>
}
