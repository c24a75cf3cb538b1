/*
 * Stands in as a file source of kind NONE that is never ready, not a leaf and not hidden, accepts
 * and matches no type, finds no child and has no description. Its export only shows a message and
 * reports failure. Its name, display text, message text and the single filter's argument all come
 * from the string table built in the static initializer.
 */
package unnamed;

import geometry2.Matrix;
import java.io.File;

public final class EmptyFileSource implements FileSourceNode
{
	protected static final FileType[] filters;
	/**
	 * Filled with five entries by the static initializer, and each of indices 0 to 4 is read by
	 * one of the members below.
	 */
	private static final String[] strings;
	@Override
	public FilterUtil getKind() {
		return FilterUtil.NONE;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public String getName() {
		return strings[0];
	}

	@Override
	public String toString() {
		return strings[2];
	}

	@Override
	public Messages getRoot() {
		return ROOT;
	}

	@Override
	public FileType [] getFilters() {
		return filters;
	}

	@Override
	public boolean accepts(AppLogger type) {
		return false;
	}

	@Override
	public AudioContent findChild(ProgressSource displayPath) {
		return null;
	}

	@Override
	public boolean exportTo(File dest, ActiveTool tool, ActionInfo audioContent,
			Matrix format) {
		// Export ignores the destination, tool and format: it passes table entries 1 and 3 to
		// showMessage and returns false, so the caller sees the export as failed.
		audioContent.showMessage(strings[1], strings[3]);
		return false;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public boolean matches(AppLogger type) {
		return false;
	}

	// Decodes the string table.
	static {
		// Builds the table chunk by chunk: each char of a chunk is XORed in place with the pass
		// key and a mask picked by its position, and the result is interned and stored in order.
		// The char right after a chunk gives the next chunk's length.
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\b';
		int pos = -1;
		outer:
		while (true) {
			int key = 86;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				int stageCopy = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int end = charCount;
				char[] target = chars;
				int chunkKey = key;
				int checkEnd;
				if (charCount <= 1) {
					checkEnd = 0;
				} else {
					checkEnd = 1;
				}
				while (true) {
					if (checkEnd != 0) {
						int endCopy = end;
						char[] targetCopy = target;
						int keyCopy = chunkKey;
						end = endCopy;
						if (endCopy <= index) {
							String part = new String(target).intern();
							int endAfter = end;
							switch (currentStage) {
							case 0:
								decoded[count++] = part;
								if ((pos += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(pos);
									break;
								}
								strings = decoded;
								// The filter is created only after strings is assigned, because
								// its argument reads entry 4 of the finished table.
								filters = new FileType[] { new FileType(EmptyFileSource.strings[4]) };
								break outer;
							default:
								decoded[count++] = part;
								if ((pos += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(pos);
									continue outer;
								}
								encoded = "";
								encodedLength = "".length();
								chunkLength = ',';
								pos = -1;
								break;
							}
							// The second pass restarts from position zero with key 37 and stage 0,
							// and when that stage ends it assigns the results instead of starting
							// another pass.
							key = 37;
							pos++;
							chunk = encoded.substring(pos, pos + chunkLength);
							stage = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int xorKey = chunkKey;
					char[] source = target;
					int sourceIndex = index;
					while (true) {
						char[] dest = source;
						int destIndex = sourceIndex;
						int destKey = xorKey;
						char ch = source[sourceIndex];
						int mask;
						switch (index % 7) {
						case 0:
							mask = 112;
							break;
						case 1:
							mask = 52;
							break;
						case 2:
							mask = 13;
							break;
						case 3:
							mask = 92;
							break;
						case 4:
							mask = 105;
							break;
						case 5:
							mask = 76;
							break;
						default:
							mask = 105;
							break;
						}
						dest[destIndex] = (char) (ch ^ (destKey ^ mask));
						index++;
						if (chunkKey != 0) {
							checkEnd = 1;
							break;
						}
						xorKey = chunkKey;
						source = target;
						sourceIndex = chunkKey;
					}
				}
			}
		}
	}

}
