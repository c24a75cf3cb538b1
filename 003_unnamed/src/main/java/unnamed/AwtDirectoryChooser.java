package unnamed;

import java.awt.FileDialog;
import java.io.File;

class AwtDirectoryChooser extends FileChooser
{

	AwtDirectoryChooser(FileDialog d)
	{
		dialog = d;
	}

	File currentFile = null;
	private final FileDialog dialog;

	@Override
	public void show()
	{
		System.setProperty(MESSAGES[1], MESSAGES[3]);
		try
		{
			currentFile = null;
			dialog.setVisible(true);
			dialog.toFront();
			String filename = dialog.getFile();
			String dir = dialog.getDirectory();

			if (filename != null && dir != null)
			{
				File file = new File(dir, filename);

				if (file.isDirectory())
				{
					currentFile = file;
				}
				else if (file.isFile())
				{
					currentFile = file.getParentFile();
				}
			}
			else if (dir != null)
			{
				currentFile = new File(dir);
			}
		}
		catch (Throwable t)
		{
			System.setProperty(MESSAGES[4], MESSAGES[2]);
			throw t;
		}
		System.setProperty(MESSAGES[4], MESSAGES[0]);
	}

	@Override
	public File getFile()
	{
		return currentFile;
	}

	private static final String[] MESSAGES;

	static
	{
		String[] strings = new String[5];
		int count = unpack("", '\u0005', 122, strings, 0);
		unpack("", '\u0004', 2, strings, count);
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
				return 109;
			case 1:
				return 83;
			case 2:
				return 3;
			case 3:
				return 82;
			case 4:
				return 127;
			case 5:
				return 15;
			default:
				return 117;
		}
	}
}
