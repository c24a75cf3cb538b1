package app.restore;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Pattern;

class ReaderSet
{
	final PatternParser owner;
	private HashMap<String, TextMatrixReader> readers;
	private Pattern minPattern, maxPattern;
	private float minValue, maxValue;
	private static final String[] keywords;

	ReaderSet(PatternParser p, String name) throws IOException
	{
		this.owner = p;
		minPattern = Pattern.compile(keywords[5]);
		maxPattern = Pattern.compile(keywords[2]);
		this.readers = new HashMap<String, TextMatrixReader>();
		addReader(name,keywords[4]);
		addReader(name,keywords[8]);
		addReader(name,keywords[3]);
		addReader(name,keywords[0]);
		addReader(name,keywords[7]);
		addReader(name,keywords[1]);
	}

	public void addReader(String name, String selector) throws IOException
	{
		TextMatrixReader reader = new TextMatrixReader(this.owner, selector, name+""+selector+keywords[6]);
		this.readers.put(selector, reader);
	}

	public TextMatrixReader getReader(String selector)
	{
		return this.readers.get(selector);
	}

	public void load(String source) throws IOException
	{
		minValue = owner.findFloat(minPattern, source, 1);
		maxValue = owner.findFloat(maxPattern, source, 1);		
		for (TextMatrixReader reader : this.readers.values()) reader.start(minValue, maxValue, source);
	}
	
	public float getMinValue()
	{
		float min = 999999f;
		for (TextMatrixReader r : this.readers.values()) if (r.getCurrentValue()<min) min = r.getCurrentValue();
		return min;
	}
	
	public void resetAll() throws IOException
	{
		for (TextMatrixReader reader : this.readers.values()) reader.reset();
	}

	static
	{
		// decodes the keyword table from two enciphered blocks of length-prefixed chunks
		String[] table = new String[9];
		int count = 0;
		String blob = "";
		int length = blob.length();
		char chunk = '\u0004';
		int pos = -1;
		int key = 25;
		boolean last = false;
		while (true)
		{
			pos++;
			char[] chars = blob.substring(pos, pos + chunk).toCharArray();
			int k = 0;
			do
			{
				int salt;
				switch (k % 7)
				{
					case 0: salt = 20; break;
					case 1: salt = 29; break;
					case 2: salt = 88; break;
					case 3: salt = 38; break;
					case 4: salt = 33; break;
					case 5: salt = 113; break;
					default: salt = 25; break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ salt));
				k++;
			}
			while (k < chars.length);
			table[count++] = new String(chars).intern();
			pos += chunk;
			if (pos < length)
			{
				chunk = blob.charAt(pos);
				continue;
			}
			if (last) break;
			blob = "";
			length = blob.length();
			chunk = '\u0004';
			pos = -1;
			key = 106;
			last = true;
		}
		keywords = table;
	}
}
