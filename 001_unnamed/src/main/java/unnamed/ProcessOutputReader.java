package unnamed;

import java.io.IOException;
import java.util.Scanner;

public class ProcessOutputReader {
	// Runs the command and returns the second token of its output, or null on failure
	public static String readSecondToken() throws IOException {
		String result = null;
		try {
			Process p = Runtime.getRuntime().exec(new String[] {commandParts[2], commandParts[3], commandParts[1], commandParts[0]});
			p.getOutputStream().close();
			Scanner s = new Scanner(p.getInputStream());
			s.next();
			result = s.next();
			s.close();
		} catch (Exception e) {
			Log.logger.error(e);
		}
		return result;
	}

	private static final String[] commandParts;
	static {
		String[] decoded = new String[4];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\f';
		int pos = -1;
		outer:
		while(true) {
			int key = 18;
			pos++;
			String part = encoded.substring(pos, pos + partLength);
			int mode = -1;
			while(true) {
				char[] chars = part.toCharArray();
				int j = 0;
				// each character is xored with the key and a mask chosen by its position
				do {
					int mask;
					switch(j % 7) {
						case 0:
							mask = 68;
							break;
						case 1:
							mask = 71;
							break;
						case 2:
							mask = 75;
							break;
						case 3:
							mask = 38;
							break;
						case 4:
							mask = 5;
							break;
						case 5:
							mask = 81;
							break;
						default:
							mask = 23;
							break;
					}
					chars[j] = (char)(chars[j] ^ (key ^ mask));
					j++;
				} while(j < chars.length);
				String value = new String(chars).intern();
				switch(mode) {
					case 0:
						decoded[count++] = value;
						if((pos += partLength) < encodedLength) {
							partLength = encoded.charAt(pos);
							break;
						}
						commandParts = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if((pos += partLength) < encodedLength) {
							partLength = encoded.charAt(pos);
							continue outer;
						}
						encoded = "";
						encodedLength = "".length();
						partLength = '\u0004';
						pos = -1;
						break;
				}
				key = 95;
				pos++;
				part = encoded.substring(pos, pos + partLength);
				mode = 0;
			}
		}
	}
}
