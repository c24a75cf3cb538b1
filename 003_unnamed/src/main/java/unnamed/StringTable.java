/*
 * Holds static shared state: a decoded text, a DEFAULT_VALUE that stays null, a Checks cache
 * array, and a string array that setStrings fills and both getStrings and load return.
 */
package unnamed;

public class StringTable
{
	/* Encoded strings */
	private static final String decodedText;
	static final String DEFAULT_VALUE;
	private static Checks[] cache = null;
	static {
		decodedText = decode("");
		DEFAULT_VALUE = null;
	}

	private static String decode(String encodedString) {
		char[] fr = encodedString.toCharArray();
		int keySeed = 0x26, textKey = 0x46;
		int i = 0;
		do {
			fr[i] ^= (keySeed ^ ((i % 7) == 0 ? 0x65
					: (i % 7) == 1 ? 0x64
							: (i % 7) == 2 ? 0x3d
									: (i % 7) == 3 ? 0x47
											: (i % 7) == 4 ? 0x65
													: (i % 7) == 5 ? 0x4e : textKey));
		} while (++i < fr.length);
		return new String(fr).intern();
	}
	
	static {
		// Static initializers run in source order, so the cache is first set to null and then
		// replaced here by a four-slot array.
		if (getCache() == null) setCache(new Checks[4]);
	}

	private StringTable()
	{
		//constant class
	}
	
	/**
	 * @return the cache
	 */
	public static Checks[] getCache()
	{
		return cache;
	}
	
	/**
	 * @param cache the cache to set
	 */
	public static void setCache(Checks[] cache)
	{
		StringTable.cache = cache;
	}

	/**
	 * Stays null until setStrings is called; getStrings and load hand back the same array
	 * reference.
	 */
	private static String[] strings;

	public static String[] getStrings()
	{
		return strings;
	}

	public static void setStrings(String[] strings)
	{
		StringTable.strings = strings;
	}

	public static String[] load()
	{
		return strings;
	}
}
