/*
 * Writes the maps filled by CacheLoader to a tab-separated text file. writeCache appends one line
 * per cached file, printing each value of its inner map followed by a tab in that map's key
 * iteration order. writeMap appends one line holding a given map's keys, which can serve as a
 * header row. Both methods open the target in append mode, so repeated calls add lines instead of
 * replacing the file.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Appends the values of the cached maps to a file, one tab separated row per map.
 */

public class CacheWriter {

	/**
	 * The static initializer sets this to a four-element array. The methods here only test it
	 * against null, which decides whether their loops skip the first hasNext check.
	 */
	private static String[] columns;
	

	public static void writeCache(File target) {
		String[] local = CacheWriter.getColumns();

		HashMap<File, HashMap<String, String>> cache = CacheLoader.getCache();

		try {
				// The true argument opens FileWriter in append mode, so existing rows stay and new
				// rows go at the end.
				PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(target, true)));
					String newRow = "";
					Iterator<Map.Entry<File, HashMap<String, String>>> iterator = cache.entrySet().iterator();
					if (local == null) {
						Log2.log("");
					}

					// without columns each loop takes its first element without checking for one
					boolean unchecked = local == null;
					while (unchecked || iterator.hasNext()) {
						unchecked = false;
						
						HashMap<String, String> ch = iterator.next().getValue();
						
						Log.logger.info(messages[3] +ch.get(messages[1])+"");	
						
						boolean firstKey = local == null;
						for (Iterator<String> iterator2 = ch.keySet().iterator(); firstKey || iterator2.hasNext();) {
							firstKey = false;
							// newRow is overwritten for every value, so it holds only the current
							// cell. String concatenation turns a value mapped to null into the
							// text null.
							newRow = (ch.get(iterator2.next())) + "\t";
							pw.print(newRow);
						}
						// Each cached map ends with its own line break, giving one row per file.
						pw.println();
			}
			
			// PrintWriter does not throw IOException from print, so the catch below only sees
			// failures raised while opening the FileWriter.
			pw.flush();
			pw.close();
		} catch (IOException e) {
			Log.logger.error(messages[0]);
			e.printStackTrace();
		}

	}

	/**
	 * Writes the keys of table, not its values, as one line with a tab after each key.
	 */
	public static void writeMap(HashMap<String, String> table, File target) {
		String[] local = CacheWriter.getColumns();
		
		try {
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(target, true)));
			
			boolean unchecked = local == null;
			for (Iterator<String> iterator3 = table.keySet().iterator(); unchecked || iterator3.hasNext();) {
				unchecked = false;
				String column = iterator3.next();
				pw.print(column + "\t");
				
				Log.logger.info(messages[4] + column + messages[2]);
	
			}

			pw.println();
			pw.flush();
			pw.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static void setColumns(String[] nc) {
		String[] local = nc;
		CacheWriter.columns = local;
	}

	public static String[] getColumns() {
		return columns;
	}

	private static final String[] messages;

	static {
		String[] decoded = new String[5];
		// This runs at class initialisation, so columns starts non-null and both loops begin with
		// a hasNext check.
		setColumns(new String[4]);
		int count = deencryptMessages("", '\u001b', 113, decoded, 0);
		deencryptMessages("", '%', 55, decoded, count);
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
	 * Each char is XOR-ed with key XOR a position-mod-7 mask, and the segment must be non-empty
	 * because the do-while touches mc[0] first.
	 */
	private static String deencryptSegment(String segment, int key) {
		char[] mc = segment.toCharArray();
		int sub = 0;
		do {
			int mask;
			switch (sub % 7) {
			case 0:
				mask = 32;
				break;
			case 1:
				mask = 84;
				break;
			case 2:
				mask = 93;
				break;
			case 3:
				mask = 66;
				break;
			case 4:
				mask = 23;
				break;
			case 5:
				mask = 22;
				break;
			default:
				mask = 37;
				break;
			}
			mc[sub] = (char) (mc[sub] ^ (key ^ mask));
			sub++;
		} while (sub < mc.length);
		return new String(mc).intern();
	}
}
