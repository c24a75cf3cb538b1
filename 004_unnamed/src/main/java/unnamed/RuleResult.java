/*
 * Holds the outcome of one rule column: the resolved key, an optional label and a collapsed flag,
 * filled in by RuleManager's static helpers. A string table built once at class load supplies the
 * separator placed between key name and label.
 */
package unnamed;

import annotations.Nullable;

public class RuleResult
{

	public static final String DISPLAY_SEPARATOR;

	@Nullable
	public PropertyKey3 value;

	@Nullable
	public String label;

	public boolean collapsed = false;

	@Nullable
	public String getDisplayText() {
		// Null when no key was resolved; an unset label prints as "null" through string
		// concatenation.
		if (value == null)
		{
			return null;
		}

		return value.getDisplayName() +
		  strings[1] + label;
	}
	private static final String[] strings;
	static
	{
		// decodes a length-prefixed string table
		String[] stringsss = new String[2];
		int strIdx = 0;
		String s = "";
		int newStrLen = s.length();
		int strLen = 2;
		int start = -1;
		while (true)
		{
			start++;
			// Same length-prefixed layout as in RuleManager, with a fixed value of 32 and its own
			// seven masks; two entries are stored.
			char[] chars = s.substring(start, start + strLen).toCharArray();
			int charPos = 0;
			do
			{
				int mask;
				switch (charPos % 7)
				{
					case 0:
						mask = 10;
						break;
					case 1:
						mask = 39;
						break;
					case 2:
						mask = 85;
						break;
					case 3:
						mask = 50;
						break;
					case 4:
						mask = 84;
						break;
					case 5:
						mask = 122;
						break;
					default:
						mask = 36;
						break;
				}
				chars[charPos] = (char) (chars[charPos] ^ (32 ^ mask));
				charPos++;
			}
			while (charPos < chars.length);
			stringsss[strIdx++] = new String(chars).intern();
			start += strLen;
			if (start < newStrLen)
			{
				strLen = s.charAt(start);
				continue;
			}
			break;
		}
		strings = stringsss;
		// The constant takes entry 0, while getDisplayText joins with entry 1.
		DISPLAY_SEPARATOR = strings[0];
	}
}
