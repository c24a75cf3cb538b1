/*
 * Fills the per-file maps gathered by FileScanner3 with text taken from each file's lines.
 * parseFiles adopts the scanner's results as its cache and sets two entries of each inner map from
 * the file's path and name. It then scans every line for each key of that map and stores the text
 * that follows the key. getCache passes the filled map to CacheWriter, so FileScanner3.scanPath
 * must run before parsing and writing must come after it.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CacheLoader {
	
	/**
	 * The static initializer sets this to 110. A value of 0 makes parseFiles enter its loops
	 * without a first hasNext check and makes getStatus return 121.
	 */
	private static int level;

	/**
	 * This holds the object returned by FileScanner3.getResults, so every replace below also
	 * changes the scanner's map.
	 */
	private static HashMap<File, HashMap<String, String>> cache;

	/**
	 * Reads every scanned file line by line and stores the value found after
	 * each key of its map.
	 */

	public static void parseFiles() {

		int lev = getLevel();
		
		cache = FileScanner3.getResults();

		Iterator<Map.Entry<File, HashMap<String, String>>> iterator = cache.entrySet().iterator();
		if (lev == 0) {
			Log2.log("");
		}

		// with level 0 each loop takes its first element without checking for one
		boolean unchecked = lev == 0;
		while (unchecked || iterator.hasNext()) {
			unchecked = false;
			Map.Entry<File, HashMap<String, String>> entry = iterator.next();
			File file = entry.getKey();

			Log.logger.info(messages[2] + file.getName() + "");

			// replace changes only keys already present, so a map without these keys stays as it
			// was.
			cache.get(file).replace(messages[6], file.getPath());
			// For data.csv this stores CSV. This runs outside the try block, so a name under three
			// characters makes substring throw out of parseFiles.
			cache.get(file).replace(messages[0],
					file.getName()
							.substring(file.getName().length() - 3).toUpperCase());
			try {

				BufferedReader br = new BufferedReader(new FileReader(file));
				String line = br.readLine();

				boolean firstLine = lev == 0;
				while (firstLine || line != null) {
					firstLine = false;

					boolean firstKey = lev == 0;
					for (Iterator<String> iterator2 = cache.get(file).keySet()
							.iterator(); firstKey || iterator2.hasNext();) {
						firstKey = false;
						String key2 = iterator2.next();
						// split reads the key as a regular expression, and line is overwritten, so
						// later keys only search the leftover text. With key name= and line
						// id=7;name=box;x, the first split leaves box;x. The second split cuts at
						// the first match of messages[1] plus the key and keeps what comes before
						// it.
						if (line.contains("" + key2 + "")) {
							line = line.split("" + key2 + "")[1];
							line = line.split(messages[1] + key2 + "")[0];

							// Replacing the value of an existing key is not a structural change,
							// so iterator2 stays valid.
							cache.get(file).replace(key2, line);
							Log.logger.info(key2 + messages[7] + line);
						}
					}

					line = br.readLine();

				}
				br.close();
			} catch (FileNotFoundException e) {
				Log.logger.error(messages[3] + file.getPath() + messages[5]);
				e.printStackTrace();
			} catch (IOException e) {
				Log.logger.error(messages[4]);
				e.printStackTrace();
			}
		}
	}

	public static HashMap<File, HashMap<String, String>> getCache() {
		return cache;
	}

	public static void setLevel(int l) {
		level = l;
	}

	public static int getLevel() {

		return level;
	}

	public static int getStatus() {
		if (getLevel() == 0) {
			return 121;
		}
		return 0;
	}

	private static final String[] messages;

	static {
		String[] decoded = new String[8];
		setLevel(110);
		// The first call returns the next free slot, and the second call fills the array from
		// there.
		int count = deencryptMessages("", '\t', 44, decoded, 0);
		deencryptMessages("", '\u0010', 114, decoded, count);
		messages = decoded;
	}

	// every segment after the first is preceded by a char holding its length
	private static int deencryptMessages(String data, int firstLength, int key, String[] target, int count) {
		int length = firstLength;
		int index = -1;
		while (true) {
			index++;
			target[count++] = deencryptSegment(data.substring(index, index + length), key);
			index += length;
			if (index >= data.length()) {
				return count;
			}
			length = data.charAt(index);
		}
	}

	/**
	 * Each char is XOR-ed with key XOR a mask picked by its position mod 7, so applying the same
	 * key again restores the input. The do-while touches mc[0] before checking the length, so the
	 * segment must be non-empty.
	 */
	private static String deencryptSegment(String segment, int key) {
		char[] mc = segment.toCharArray();
		int sub = 0;
		do {
			int mask;
			switch (sub % 7) {
			case 0:
				mask = 53;
				break;
			case 1:
				mask = 117;
				break;
			case 2:
				mask = 110;
				break;
			case 3:
				mask = 100;
				break;
			case 4:
				mask = 22;
				break;
			case 5:
				mask = 96;
				break;
			default:
				mask = 93;
				break;
			}
			mc[sub] = (char) (mc[sub] ^ (key ^ mask));
			sub++;
		} while (sub < mc.length);
		return new String(mc).intern();
	}
}
