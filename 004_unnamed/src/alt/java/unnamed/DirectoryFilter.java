package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Filter directories only. */
public class DirectoryFilter extends FileFilter {
	/** File filter description. */
	private static final String description = decode("");

	/**
	 * Decodes an obfuscated text.
	 * @param text the encoded text
	 * @return the decoded, interned text
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 8;
				break;
			case 1:
				mask = 9;
				break;
			case 2:
				mask = 12;
				break;
			case 3:
				mask = 112;
				break;
			case 4:
				mask = 57;
				break;
			case 5:
				mask = 67;
				break;
			default:
				mask = 99;
				break;
			}
			chars[i] = (char) (chars[i] ^ (54 ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	
	@Override
	public boolean accept(File f) {
		return f.isDirectory();
	}
	@Override
	public String getDescription() {
		return description;
	}
}
