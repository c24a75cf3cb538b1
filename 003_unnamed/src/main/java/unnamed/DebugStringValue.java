package unnamed;

@Deprecated
public class DebugStringValue extends StringValue2
{
	public DebugStringValue(String string)
	{
		super(string);
		Log.logger.debug(MESSAGES[0] + string + MESSAGES[1]);
	}

	private static final String[] MESSAGES;

	static
	{
		String[] strings = new String[2];
		unpack("", '\u0007', 34, strings, 0);
		MESSAGES = strings;
	}

	/**
	 Splits a length-prefixed blob into strings and unmasks each one.
	 <p>
	 @return the number of strings in {@code out} afterwards
	 */
	private static int unpack(String packed, int firstLength, int key, String[] out, int count)
	{
		int length = firstLength;
		int pos = 0;
		while (true)
		{
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
			}
			out[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) return count;
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static int mask(int index)
	{
		switch (index % 7)
		{
			case 0:
				return 91;
			case 1:
				return 114;
			case 2:
				return 65;
			case 3:
				return 117;
			case 4:
				return 86;
			case 5:
				return 89;
			default:
				return 87;
		}
	}
}
