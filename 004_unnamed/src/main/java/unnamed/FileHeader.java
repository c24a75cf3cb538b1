/*
 * Checks a file's leading int against an expected value when the record is created, then keeps the
 * CacheReader for further reading through getItem. The constructor reads one int from stream. It
 * throws IllegalArgumentException when that value differs or when reading fails with IOException,
 * and the message is an entry from the strings table followed by the file path.
 */
package unnamed;

import annotations.NotNull;

import java.io.IOException;
import java.util.Objects;

record FileHeader(int expected, 
	@NotNull CacheReader stream, 
	java.nio.file.Path file)
{
	
	public FileHeader(int expected, @NotNull CacheReader stream, java.nio.file.Path file)
	{
		int[] guard = GuardFlags.current();
		try
		{
			// A null stream throws NullPointerException here, before file is used.
			int actual = Objects.requireNonNull(stream, "").readInt();
			
			if (actual != expected) 
			{
					throw new IllegalArgumentException(strings[0] + file.toString());
			}
			
			this.expected = expected;
			this.stream = stream;
			this.file = file;
			if (guard == null)
				Guard2.setSlots(new Guard2[3]);
		}
		catch (IOException e)
		{
				throw new IllegalArgumentException(strings[1] + file.toString());
		}
	}
	
	public @NotNull CacheReader getItem()
	{ return stream;
	}
	
	/**
	 * Holds two messages filled by the static block below: index 0 for a mismatched value and
	 * index 1 for a read failure.
	 */
	private static final String[] strings;

	// decodes the packed string table
	static
	{
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = ' ';
		int pos = -1;
		while (true)
		{
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mix;
				switch (index % 7)
				{
				case 0: mix = 54; break;
				case 1: mix = 2; break;
				case 2: mix = 24; break;
				case 3: mix = 65; break;
				case 4: mix = 105; break;
				case 5: mix = 37; break;
				default: mix = 83; break;
				}
				chars[index] = (char) (chars[index] ^ (23 ^ mix));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength)
			{
				chunkLength = packed.charAt(pos);
				continue;
			}
			break;
		}
		strings = decoded;
	}
}
