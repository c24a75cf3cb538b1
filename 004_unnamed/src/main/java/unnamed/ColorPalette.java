package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ColorPalette {
	static final boolean assertionsDisabled;

	public ColorPalette() {
		colorCount = 1;
		extraCount = 1;
		entries = defaultEntries;
		names = new ArrayList<>();
		names.add(defaultEntry.getName());
	}


	public ColorPalette(String input) {
		int[] flags = Constants.getFlags();
		names = new ArrayList<>();
		try {
			Map<String, String> params = NumberParser.parseMap(input);
			int cc = Integer.parseInt(params.get(strings[1]));
			params.remove(strings[2]);
			mode = 1;
			if (params.containsKey(strings[7])) {
				mode = (int) Float.parseFloat(params.get(strings[3]));
				params.remove(strings[3]);
			}

			int size = params.size() + 1;
			colorCount = size - cc;
			extraCount = size - colorCount;
			if (extraCount < 0 || colorCount < 0) {
				Log.logger.error(strings[5]);
				return;
			}
			if (!assertionsDisabled) if (colorCount + extraCount != size) throw new AssertionError();
			entries = new ColorPair[colorCount];
			names.clear();
			int i = 0;
			Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
			// with flags set, each loop skips its first check and numeric keys also become colors
			boolean skipCheck = flags != null;
			while (skipCheck || iterator.hasNext()) {
				skipCheck = false;
				Map.Entry<String, String> entry = iterator.next();

				if (NumberParser.isNumber(entry.getKey())) {
					int nameIndex = Integer.parseInt(entry.getKey());
					if (nameIndex >= names.size()) {
						int m = names.size();
						boolean skipFill = flags != null;
						while (skipFill || m < nameIndex) {
							skipFill = false;
							names.add(null);
							m++;
						}
					}
					names.add(Integer.parseInt(entry.getKey()), entry.getValue());
					if (flags == null) continue;
				}
				i++;
				String name = entry.getKey().toString();
				Color color = NumberParser.parseColor(entry.getValue().toString());
				entries[i % colorCount] = new ColorPair(name, color);
			}
		} catch (FileNotFoundException e1) {
			if (Log.logger != null) Log.logger.error(e1.toString());
		}
	}

	public int getMode() {
		return mode;
	}

	public String nameAt(int i) {
		return names != null && names.get(i) != null ? names.get(i) : strings[4];
	}

	public Color colorAt(int index) {
		int[] flags = Constants.getFlags();
		if (names.isEmpty()) return defaultColor;
		int ind = index % names.size();
		String n = names.get(ind) != null ? names.get(ind).toUpperCase() : strings[6];
		int i = 0;
		// with flags set, the first bounds check is skipped
		boolean skipCheck = flags != null;
		while (skipCheck || i < entries.length) {
			skipCheck = false;
			if (n.equals(entries[i].getName().toUpperCase())) return entries[i].getColor();
			i++;
		}

		return defaultColor;
	}

	public Color colorByName(String name) {
		int[] flags = Constants.getFlags();
		if (entries == null) return null;
		int i = 0;
		// with flags set, the first bounds check is skipped
		boolean skipCheck = flags != null;
		while (skipCheck || i < entries.length) {
			skipCheck = false;
			if (entries[i].getName().toUpperCase().equals(name.toUpperCase()))
				return entries[i].getValue();
			i++;
		}

		Log.logger.error(strings[0] + name + strings[9]);
		return defaultColor;
	}

	public static boolean isDefaultRgba(int r, int g, int b, int a) {
		return r == defaultColor.getRed() && g == defaultColor.getGreen() && b == defaultColor.getBlue() && a == defaultColor.getAlpha();
	}

	public static boolean isDefaultColor(Color c) {
		return c == null || isDefaultRgba(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha());
	}

	public int getColorCount() {
		return colorCount;
	}

	public int getExtraCount() {
		return extraCount;
	}

	public static Color defaultColor;
	private static ColorPair defaultEntry;
	private static ColorPair[] defaultEntries;

	private ColorPair[] entries;
	@NotNull
	private final List<String> names;
	private int mode;
	private int colorCount;
	private int extraCount;

	private static final String[] strings;

	// decodes the string table, then sets up the defaults
	static {
		String[] decoded = new String[10];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\u000b';
		int pos = -1;
		outer:
		while (true) {
			int key = 106;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int phase = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 76;
							break;
						case 1:
							mask = 79;
							break;
						case 2:
							mask = 89;
							break;
						case 3:
							mask = 38;
							break;
						case 4:
							mask = 26;
							break;
						case 5:
							mask = 78;
							break;
						default:
							mask = 14;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				switch (phase) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							break;
						}
						strings = decoded;
						assertionsDisabled = !ColorPalette.class.desiredAssertionStatus();
						defaultColor = Colors.DEFAULT;
						defaultEntry = new ColorPair(strings[8], defaultColor);
						defaultEntries = new ColorPair[]{defaultEntry};
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							continue outer;
						}
						data = "";
						dataLength = "".length();
						chunkLength = '\u0007';
						pos = -1;
						break;
				}
				key = 43;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				phase = 0;
			}
		}
	}
}
