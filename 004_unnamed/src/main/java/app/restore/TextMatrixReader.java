/*
 * Reads rows of numbers from a text file, one row per frame, after finding the header section for
 * one named sequence in a separate source string. start must run before any read: it parses the
 * start time, frame count and column count from that section. It then opens a Scanner on the
 * file's next line only, so every later read takes its tokens from that single line. Each readX
 * call advances a counter and a value that grows by a fixed step, and hasMore compares the counter
 * with the frame count.
 */
package app.restore;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Scanner;
import java.util.regex.Pattern;

class TextMatrixReader
{
	final PatternParser parser;
	private int frameCount;
	private BufferedReader reader;
	private String section, filePath, sequenceName;
	private Pattern timestampPattern, columnPattern, countPattern, headerPattern;
	private int columns, index;
	private float step, currentValue;
	private Scanner scanner;
	private long startTime;
	private static final String[] keywords;

	TextMatrixReader(PatternParser P, String name, String path) throws IOException
	{
		this.parser = P;
		timestampPattern = Pattern.compile(keywords[1]);
		sequenceName = name;
		filePath = path;
		// The file is opened in the constructor, so a missing path makes construction fail with a
		// FileNotFoundException.
		reader = new BufferedReader(new FileReader(path));

		// The three section patterns place the sequence name between keywords entries, so each
		// reader instance gets its own patterns.
		headerPattern = Pattern.compile(keywords[0] + name + keywords[6]);
		countPattern = Pattern.compile(keywords[7] + name + keywords[4]);
		columnPattern = Pattern.compile(keywords[3] + name + keywords[2]);
	}

	public void start(float minTime, float duration, String source) throws IOException
	{
		section = parser.findString(headerPattern, source, 1);
		startTime = parser.findLong(timestampPattern, section, 1);
		frameCount = parser.findInt(countPattern, section, 1);
		columns = parser.findInt(columnPattern, section, 1);
		// The column count from the section is halved: a value of 8 gives 4 values per read, and
		// an odd value rounds down, so 7 gives 3.
		columns = columns/2;
		scanner = new Scanner(reader.readLine());
		scanner.skip(keywords[5]);
		// step spreads the duration evenly over the frames; for example, a duration of 10 with 4
		// frames gives 2.5. This is float division, so a frame count of zero yields infinity or
		// NaN rather than an exception.
		step = duration/frameCount;
		currentValue = minTime;
		index = 0;
	}

	public void reset() throws IOException
	{
		reader.close();
		// Only the file is reopened; index, currentValue and the scanner keep their values until
		// start runs again.
		reader = new BufferedReader(new FileReader(filePath));
	}

	public void advance()
	{
		// After n advances, currentValue is minTime plus n times step; for example, minTime 1 and
		// step 2.5 give 3.5 after the first read.
		currentValue += step;
		index++;
	}

	public boolean hasMore()
	{
		return index < frameCount;
	}
	
	public int getFrameCount()
	{
		return frameCount;
	}
	
	public float getCurrentValue()
	{
		return currentValue;
	}
	
	public float getStep()
	{
		return step;
	}

	private int readInt()
	{
		return scanner.nextInt();
	}

	private long readLong()
	{
		return scanner.nextLong();
	}

	private float readFloat()
	{
		return scanner.nextFloat();		
	}

	private double readDouble()
	{
		return scanner.nextDouble();
	}

	public int[] readInts()
	{
		
		// advance runs before the tokens are read, so currentValue already points past the row
		// being returned and index counts the rows consumed.
		advance();
		int[] out = new int[columns];
		for (int i = 0; i < columns; ++i) out[i] = readInt();
		return out;
	}

	public long[] readLongs()
	{
		advance();
		long[] out = new long[columns];
		for (int i = 0; i < columns; ++i) out[i] = readLong();
		return out;		
	}

	public float[] readFloats()
	{
		advance();
		float[] out = new float[columns];
		for (int i = 0; i < columns; ++i) out[i] = readFloat();
		return out;				
	}

	public double[] readDoubles()
	{
		advance();
		double[] out = new double[columns];
		for (int i = 0; i < columns; ++i) out[i] = readDouble();
		return out;	
	}
	
	static
	{
		// decodes the keyword table from two enciphered blocks of length-prefixed chunks
		String[] table = new String[8];
		int count = 0;
		String blob = "";
		int length = blob.length();
		char chunk = '*';
		int pos = -1;
		int key = 8;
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
					case 0: salt = 104; break;
					case 1: salt = 111; break;
					case 2: salt = 60; break;
					case 3: salt = 73; break;
					case 4: salt = 27; break;
					case 5: salt = 58; break;
					default: salt = 32; break;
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
			chunk = '\t';
			pos = -1;
			key = 55;
			last = true;
		}
		keywords = table;
	}
}
