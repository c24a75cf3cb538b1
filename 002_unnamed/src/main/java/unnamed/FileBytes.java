/*
 * Loads file contents into byte arrays, either whole, from a region at an offset, or by draining
 * an InputStream, and can decompress the result through Compression.decompress. The path and File
 * readers share one pattern: open a buffered stream, log and return null if the file cannot be
 * opened, read, optionally decompress, then close. Most I/O failures are logged at debug level and
 * not rethrown, so callers learn of a failure only through a null or partial result. A static
 * table of strings is built once when the class loads and supplies log message parts and the
 * timestamp pattern used in buildFileLabel.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileBytes
{
	public static byte[] readFileBytes(String location, boolean compressed)
	{
		File file      = new File(location);
		InputStream is = null;

		try
		{
			is = new BufferedInputStream(new FileInputStream(file));
		}
		catch (FileNotFoundException e)
		{
			Log.logger.debug(Log.formatException(e));
		}

		if (is == null)
		{
			return null;
		}

		byte[] bytes = null;

		try
		{
			// The array is sized from the stream's available() count and filled by a single read
			// call into it.
			bytes = new byte[is.available()];
		}
		catch (IOException e)
		{
			Log.logger.debug(Log.formatException(e));
		}

		try
		{
			is.read(bytes);
		}
		catch (IOException e)
		{
			Log.logger.debug(Log.formatException(e));
		}

		// If decompression throws, decbytes stays null, so a compressed read of corrupt data
		// returns null rather than the raw bytes.
		if (compressed)
		{
			byte[] decbytes = null;

			try
			{
				decbytes = Compression.decompress(bytes);
			}
			catch (Exception e)
			{
				Log.logger.debug(strings[2] + location + strings[0]);
			}

			bytes = decbytes;
		}

		try
		{
			is.close();
		}
		catch (IOException e)
		{
			Log.logger.debug(Log.formatException(e));
		}

		return bytes;
	}

	/**
	 * Skips index bytes and then reads into a fresh array of exactly length bytes; a negative
	 * length throws NegativeArraySizeException when the array is created, before any I/O.
	 */
	public static byte[] readFileRegion(String location, long index, int length, boolean compressed)
	{
		File file      = new File(location);
		InputStream is = null;

		try
		{
			is = new BufferedInputStream(new FileInputStream(file));
		}
		catch (FileNotFoundException e)
		{
			Log.logger.debug(Log.formatException(e));
		}

		if (is == null)
		{
			return null;
		}

		byte[] bytes = null;
		bytes        = new byte[length];

		try
		{
			is.skip(index);
			is.read(bytes);
		}
		catch (IOException e)
		{
			Log.logger.debug(Log.formatException(e));
		}

		if (compressed)
		{
			byte[] decbytes = null;

			try
			{
				decbytes = Compression.decompress(bytes);
			}
			catch (Exception e)
			{
				Log.logger.debug(strings[2] + location + strings[0]);
			}

			bytes = decbytes;
		}

		try
		{
			is.close();
		}
		catch (IOException e)
		{
			Log.logger.debug(Log.formatException(e));
		}

		return bytes;
	}

	/**
	 * Does the same work as readFileBytes but takes an existing File, and its decompression log
	 * message uses the file's name instead of the full location.
	 */
	public static byte[] readFileBytesFrom(File file, boolean compressed)
	{
		InputStream is = null;

		try
		{
			is = new BufferedInputStream(new FileInputStream(file));
		}
		catch (FileNotFoundException e)
		{
			Log.logger.debug(Log.formatException(e));
		}

		if (is == null)
		{
			return null;
		}

		byte[] bytes = null;

		try
		{
			bytes = new byte[is.available()];
		}
		catch (IOException e)
		{
			Log.logger.debug(Log.formatException(e));
		}

		try
		{
			is.read(bytes);
		}
		catch (IOException e)
		{
			Log.logger.debug(Log.formatException(e));
		}

		if (compressed)
		{
			byte[] decbytes = null;

			try
			{
				decbytes = Compression.decompress(bytes);
			}
			catch (Exception e)
			{
				Log.logger.debug(strings[4] + file.getName() + strings[3]);
			}

			bytes = decbytes;
		}

		try
		{
			is.close();
		}
		catch (IOException e)
		{
			Log.logger.debug(Log.formatException(e));
		}

		return bytes;
	}

	/**
	 * Collects every remaining byte of the stream into a ByteArrayOutputStream in chunks and does
	 * not close the stream, which stays owned by the caller.
	 */
	public static byte[] readStream(InputStream is) throws IOException
	{
		int     size        = 1024;
		byte[]  byteArray   = null;
		Object  log         = PluginRegistry2.getEntries();

		// a byte array stream can be read in a single call
		if (is instanceof ByteArrayInputStream)
		{
			// For a byte-array stream, available() reports everything left, so one read fills the
			// array.
			size      = is.available();
			byteArray = new byte[size];
			is.read(byteArray, 0, size);

			// When the registry returns null, the single-call result is final; otherwise control
			// falls through to the chunk loop, which then uses the available count as its chunk
			// size instead of 1024.
			if (log == null)
			{
				return byteArray;
			}
		}

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int                   nRead;
		byte[]                data = new byte[size];

		while ((nRead = is.read(data, 0, data.length)) != -1)
		{
			buffer.write(data, 0, nRead);
		}

		byteArray = buffer.toByteArray();

		return byteArray;
	}

	/**
	 * Unlike readFileBytes, this reads until end of stream through readStream, so the result does
	 * not depend on one read call, and a read error propagates as an IOException; only the open
	 * and close failures are logged.
	 */
	public static byte[] readFileFully(String location) throws IOException
	{
		File file      = new File(location);
		InputStream is = null;

		try
		{
			is = new BufferedInputStream(new FileInputStream(file));
		}
		catch (FileNotFoundException e)
		{
			Log.logger.debug(Log.formatException(e));
		}

		if (is == null)
		{
			return null;
		}

		byte[] bytes = readStream(is);

		try
		{
			is.close();
		}
		catch (IOException e)
		{
			Log.logger.debug(Log.formatException(e));
		}

		return bytes;
	}

	/**
	 * Decompression happens after the whole file is in memory; a decompression failure is logged
	 * with its stack trace and yields null.
	 */
	public static byte[] readFileDecoded(String location, boolean compressed) throws IOException
	{
		byte[] bytes = readFileFully(location);

		if (bytes == null)
		{
			return null;
		}

		if (compressed)
		{
			byte[] decbytes = null;

			try
			{
				decbytes = Compression.decompress(bytes);
			}
			catch (Exception e)
			{
				Log.logger.debug(Log.formatException(e));
			}

			bytes = decbytes;
		}

		return bytes;
	}

	/**
	 * Builds the label from the optional bounds name, an optional current timestamp and the file
	 * name, then passes the joined text through FileUtils2.cleanName.
	 */
	public static String buildFileLabel(@Nullable Bounds2 bounds, @NonNull String fileName, boolean appendTimestamp)
	{
		String output = "";

		if (bounds != null)
		{
			output = output + bounds.getName();
		}

		if (appendTimestamp)
		{
			// The date pattern comes from the static string table, so the timestamp shape is fixed
			// at class load.
			String timeStamp = new SimpleDateFormat(strings[1]).format(new Date());

			timeStamp = timeStamp.replace("", "");
			output    = output + "" + timeStamp;
		}

		if (!output.isEmpty())
		{
			output = output + "";
		}

		File   fileObj      = FileUtils2.toFile(fileName);
		String fileBaseName = fileObj.toString();

		output = FileUtils2.cleanName(output + fileBaseName);

		return output;
	}

	private static String[] decryptStrings()
	{
		String[] strings = new String[5];
		int      count   = 0;

		// The first call's returned count becomes the starting slot of the second call, so both
		// blocks fill one five-slot array in order.
		count = decryptBlock("", '1', 107, strings, count);
		decryptBlock("", '1', 49, strings, count);

		return strings;
	}

	/* Splits a block into length-prefixed segments and decodes each segment into the output array. */
	private static int decryptBlock(String block, int firstLength, int key, String[] output, int count)
	{
		int index  = 0;
		int length = firstLength;

		while (true)
		{
			char[] chars = block.substring(index, index + length).toCharArray();

			for (int j = 0; j < chars.length; ++j)
			{
				chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
			}

			output[count++] = new String(chars).intern();
			index += length;

			if (index >= block.length())
			{
				return count;
			}

			length = block.charAt(index);
			index++;
		}
	}

	/**
	 * The mask repeats every seven positions, so positions 0 and 7 get the same value.
	 */
	private static int mask(int position)
	{
		switch (position % 7)
		{
			case 0:
				return 37;

			case 1:
				return 32;

			case 2:
				return 58;

			case 3:
				return 54;

			case 4:
				return 50;

			case 5:
				return 102;

			default:
				return 16;
		}
	}

	private static final String[] strings;

	/**
	 * The table is filled here, before any static method can run, so every method can index it
	 * without a null check.
	 */
	static
	{
		strings = decryptStrings();
	}
}
