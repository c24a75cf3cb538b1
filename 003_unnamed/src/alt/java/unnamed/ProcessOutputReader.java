/*
 * Runs an external command whose four arguments come from a string table built once in the static
 * initializer, and returns the second whitespace-separated token of that command's standard
 * output. Class initialization fills the table before readSecondToken can run. Any failure, from
 * starting the process to reading its output, is logged and turns into a null result.
 */
package unnamed;

import java.io.IOException;
import java.util.Scanner;

public class ProcessOutputReader {
	public ProcessOutputReader() {
	}

	public static String readSecondToken() throws IOException {
		String result = null;

		try {
			Runtime rt = Runtime.getRuntime();
			String[] exec = new String[]{strings[3], strings[0], strings[2], strings[1]};

			Process p = rt.exec(exec);
			// Closing the child's standard input up front gives it end-of-stream at once, so a
			// command that reads input does not wait forever.
			p.getOutputStream().close();
			Scanner out = new Scanner(p.getInputStream());
			// The first token is skipped; if the output holds fewer than two tokens, next throws,
			// the catch logs it and null is returned.
			out.next();
			result = out.next();
			out.close();
		} catch (Exception ex) {
			Log.logger.error(ex);
		}

		return result;
	}
	private static final String[] strings;

	static {
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int segmentLength = 9;
		int position = -1;
		// the first table is decoded with key 26, the second one with key 95
		int key = 26;
		boolean secondTable = false;

		while (true) {
			++position;
			// Each pass takes one segment and XORs every character with key ^ mask, where the mask
			// cycles through seven values by index, so index 7 reuses the index-0 mask.
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask = switch (index % 7) {
					case 0 -> 12;
					case 1 -> 89;
					case 2 -> 66;
					case 3 -> 105;
					case 4 -> 22;
					case 5 -> 20;
					default -> 114;
				};
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				++index;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < dataLength) {
				// The character right after a segment holds the next segment's length; the
				// increment at the top of the loop then steps past it.
				segmentLength = data.charAt(position);
			} else if (secondTable) {
				break;
			} else {
				data = "";
				dataLength = "".length();
				segmentLength = 3;
				position = -1;
				key = 95;
				secondTable = true;
			}
		}

		strings = decoded;
	}
}
