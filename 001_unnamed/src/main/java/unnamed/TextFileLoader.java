/*
 * Reads a whole text file line by line and passes each line through every LineFilter in
 * declaration order. The lines are joined with no separator between the prefix strings[0] and the
 * suffix strings[1]. A missing or unreadable file is logged with its stack trace, and the prefix
 * and suffix still wrap whatever was read.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;

public class TextFileLoader {

	public static String readFile(Path path) {

		StringBuilder result = new StringBuilder(strings[0]);

		try {
			try (
					FileInputStream fstream = new FileInputStream(path.toFile());
					BufferedReader in = new BufferedReader(new InputStreamReader(fstream))) {
				String line;
				while ((line = in.readLine()) != null) {
					// The filters chain, each one receiving the previous filter's output.
					for (LineFilter f : LineFilter.values()) {
						line = f.apply(line);
					}
					result.append(line);
				}
			}
		} catch (FileNotFoundException e1) {
			Log.LOGGER.error(strings[2]);
			Log.LOGGER.error(Log.stackTrace(e1));
		} catch (IOException e2) {
			Log.LOGGER.error(strings[3]);
			Log.LOGGER.error(Log.stackTrace(e2));
		}
		result.append(strings[1]);
		return result.toString();
	}

	private static final String[] strings;

	static {
		// two packed blocks of length-prefixed entries, each XOR-ed with its own key
		String[] decoded = new String[4];
		int count = 0;
		String[] packed = { "", "" };
		int[] keys = { 33, 122 };
		int[] firstLengths = { 6, 18 };
		int[] masks = { 71, 20, 14, 50, 71, 7, 29 };
		for (int part = 0; part < packed.length; part++) {
			String data = packed[part];
			int length = firstLengths[part];
			int pos = 0;
			while (true) {
				// The first entry of each block takes its length from firstLengths instead of from
				// a prefix char.
				char[] chars = data.substring(pos, pos + length).toCharArray();
				for (int k = 0; k < chars.length; k++) {
					chars[k] = (char) (chars[k] ^ (keys[part] ^ masks[k % 7]));
				}
				decoded[count++] = new String(chars).intern();
				pos += length;
				if (pos >= data.length()) {
					break;
				}
				// The char after an entry is used as a number, the length of the next entry.
				length = data.charAt(pos);
				pos++;
			}
		}
		// Entries fill indexes in order across both blocks: readFile puts 0 and 1 around the
		// content and logs 2 and 3 as error messages.
		strings = decoded;
	}
}
