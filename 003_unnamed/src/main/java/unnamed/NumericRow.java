/*
 * Holds one row of numbers, matched by index to a Table's names list and readable by position or
 * by name. toString writes each name paired with its value, with separators between entries and
 * opening and closing strings from its packed table.
 */
package unnamed;

public class NumericRow
{
	final Number[] values;
	final Table source;
	
	public NumericRow(Table params)
	{
		source = params;
		// The array length is fixed here, so names added to the table later have no slot.
		values = new Number[params.names.size()];
	}
	
	public Number getByName(String name)
	{
		// An unknown name makes indexOf return -1, which throws ArrayIndexOutOfBoundsException.
		return values[source.names.indexOf(name)];
	}
	
	public Number getAt(int id)
	{
		return values[id];
	}

	 @Override
	public String toString()
	{
		// encodedLength only sets the buffer's starting capacity.
		StringBuffer sb = new StringBuffer(source.encodedLength);
		
		sb.append(strs[1]);
		
		for (int i = 0; i < source.size(); i++)
		{
			// The separator goes before every entry except the first, so three names give two
			// separators.
			if (i > 0) sb.append(strs[2]);
			sb.append(source.names.get(i))
				.append(strs[0])
				.append(values[i]);
		}
		
		sb.append(strs[3]);
		
		return sb.toString();
	}

	private static final String[] strs;

	// The string table is stored as two packed blocks of length-prefixed, XOR-masked entries.
	static
	{
		String[] decoded = new String[4];
		// The second block is written starting at the index where the first block ended.
		int count = unpack("", 3, 45, decoded, 0);
		unpack("", 2, 109, decoded, count);
		strs = decoded;
	}

	private static int unpack(String packed, int firstLength, int key, String[] out, int count)
	{
		int length = firstLength;
		int pos = -1;
		while (true)
		{
			pos++;
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int n = 0; n < chars.length; n++)
				chars[n] = (char) (chars[n] ^ (key ^ mask(n)));
			out[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length())
				return count;
			length = packed.charAt(pos);
		}
	}

	private static int mask(int position)
	{
		switch (position % 7)
		{
		case 0:
			return 101;
		case 1:
			return 95;
		case 2:
			return 30;
		case 3:
			return 93;
		case 4:
			return 104;
		case 5:
			return 116;
		default:
			return 45;
		}
	}
}
