package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filters files based on a specified extension.
 *
 */
class ExtensionFilter implements FilenameFilter {

	private final boolean preferFirst;
	private static final String[] extensions;

	static {
		// Decodes the extension strings.
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0004';
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask = switch (index % 7) {
					case 0 -> 17;
					case 1 -> 74;
					case 2 -> 11;
					case 3 -> 3;
					case 4 -> 115;
					case 5 -> 86;
					default -> 68;
				};
				chars[index] = (char) (chars[index] ^ (5 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position >= packedLength) {
				break;
			}
			partLength = packed.charAt(position);
		}
		extensions = decoded;
	}

	/**
	 * Initializes the filter using the given acceptance rule.
	 */
	ExtensionFilter(boolean accepted) {
		preferFirst = accepted;
	}

	/**
	 * Checks whether the file name matches the expected extension.
	 */
	@Override
	public boolean accept(File fc, String fileName) {
		return fileName.toLowerCase().endsWith(preferFirst
				? extensions[0]
				: extensions[1]);
	}
}
