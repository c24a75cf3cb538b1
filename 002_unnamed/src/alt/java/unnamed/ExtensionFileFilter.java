package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * <p>
 * File filter that accepts files with the filter's suffix or that are
 * directories.
 * </p>
 */
class ExtensionFileFilter implements FileFilter {
	/**
	 * The suffix the filter uses to filter with.
	 */
	private static final String suffix;
	static {
		char[] chars = "".toCharArray();
		int charCount = chars.length;
		int charIndex = 0;
		int limit = charCount;
		char[] buffer = chars;
		int key = 26;
		int pending;
		if (charCount <= 1) {
			pending = 0;
		} else {
			pending = 1;
		}
		while (true) {
			if (pending == 0) {
				int keyValue = key;
				char[] target = buffer;
				int position = charIndex;
				while (true) {
					char[] targetChars = target;
					int slot = position;
					int mask = keyValue;
					char current = target[position];
					int salt;
					switch (charIndex % 7) {
					case 0:
						salt = 37;
						break;
					case 1:
						salt = 14;
						break;
					case 2:
						salt = 28;
						break;
					case 3:
						salt = 126;
						break;
					case 4:
						salt = 18;
						break;
					case 5:
						salt = 25;
						break;
					default:
						salt = 16;
						break;
					}
					targetChars[slot] = (char) (current ^ (mask ^ salt));
					charIndex++;
					if (key != 0) {
						break;
					}
					keyValue = key;
					target = buffer;
					position = key;
				}
				pending = 1;
				continue;
			}
			int limitCopy = limit;
			char[] bufferCopy = buffer;
			int keyCopy = key;
			limit = limitCopy;
			if (limitCopy <= charIndex) {
				String decoded = new String(buffer).intern();
				int remaining = limit;
				suffix = decoded;
				break;
			}
			pending = 0;
		}
	};

	/**
	 * (non-Javadoc)
	 * 
	 * @param pathname
	 *            the abstract pathname to test
	 * @return <code>true</code> if and only if <code>pathname</code> should be
	 *         included
	 * @see FileFilter
	 */
	@Override
	public boolean accept(File pathname) {
		if (pathname.isDirectory()
				|| pathname.getName().toLowerCase().
					
					endsWith(suffix)) {
			return true;
		}
		return false;
	}
}
