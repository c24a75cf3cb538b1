/*
 * A File whose constructors and whose permission, existence, size and timestamp checks each pass a
 * message and the file to FileFactory.log before doing the normal File work. The messages come
 * from a table that the static block below builds once, when the class loads. Each logging call
 * takes its message from that table by a fixed index.
 */
package unnamed;

import java.io.File;
import java.net.URI;

class GuardedFile extends File {
	private static final String[] messages;
	
	static {
		// Reads two encoded sources in turn; each is a run of chunks, and each chunk's length
		// comes from a length character: the first length is given, and each later one is the
		// character right after the previous chunk.
		String[] decoded = new String[7];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '$';
		int pos = -1;
		outer: while (true) {
			// Key for the first source; each character is XORed with this key combined with a mask
			// chosen by the character's position modulo seven.
			int key = 15;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			// Stage -1 marks the first source, where each finished string continues the outer
			// loop; stage 0 marks the second source, which uses its own key.
			int stage = -1;
			while (true) {
				int mode = stage;
				char[] chars = chunk.toCharArray();
				int limit = chars.length;
				int index = 0;
				int checkLimit;
				if (limit <= 1) {
					checkLimit = 0;
				} else {
					checkLimit = 1;
				}
				while (true) {
					if (checkLimit != 0) {
						if (limit <= index) {
							String value = new String(chars).intern();
							switch (mode) {
								case 0:
									decoded[count++] = value;
									if ((pos += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(pos);
										break;
									}
									// The last chunk of the second source is decoded, so the
									// filled array is published and the loop ends.
									messages = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((pos += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(pos);
										continue outer;
									}
									// The first source is used up, so the loop moves to the second
									// source with its own starting chunk length and position.
									encoded = "";
									encodedLength = ""
											.length();
									chunkLength = '\u0012';
									pos = -1;
									break;
							}
							key = 56;
							pos++;
							chunk = encoded.substring(pos, pos + chunkLength);
							stage = 0;
							break;
						}
						checkLimit = 0;
						continue;
					}
					int currentKey = key;
					char[] target = chars;
					int charIndex = index;
					while (true) {
						char ch = target[charIndex];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 123;
								break;
							case 1:
								mask = 7;
								break;
							case 2:
								mask = 96;
								break;
							case 3:
								mask = 91;
								break;
							case 4:
								mask = 16;
								break;
							case 5:
								mask = 97;
								break;
							default:
								mask = 80;
								break;
						}
						target[charIndex] = (char) (ch ^ (currentKey ^ mask));
						index++;
						if (key != 0) {
							checkLimit = 1;
							break;
						}
						currentKey = key;
						target = chars;
						charIndex = key;
					}
				}
			}
		}
	}

	public GuardedFile (File parent) {
		super(parent.getParentFile(), parent.getName());
		// Every constructor logs through reportAccess after File has set the path, so the logged
		// object already carries its name.
		reportAccess(this);
	}

	private static void reportAccess (GuardedFile a) {
		FileFactory.log(messages[5], a);
	}

	public GuardedFile (File parent, String child) {
		super(parent, child);
		reportAccess(this);
	}

	public GuardedFile (String parent, String child) {
		super(new File(parent), child);
		reportAccess(this);
	}

	public GuardedFile (URI uri) {
		super(uri);
		reportAccess(this);
	}

	public GuardedFile (String pathname) {
		super(pathname);
		reportAccess(this);
	}

	@Override
	public boolean canRead() {
		FileFactory.log(messages[6], this);
		return super.canRead();
	}

	@Override
	public boolean canWrite() {
		FileFactory.log(messages[1], this);
		return super.canWrite();
	}

	@Override
	public boolean exists() {
		FileFactory.log(messages[2], this);
		return super.exists();
	}

	@Override
	public long lastModified() {
		FileFactory.log(messages[4], this);
		return super.lastModified();
	}

	@Override
	public long length() {
		FileFactory.log(messages[3], this);
		return super.length();
	}

	@Override
	public boolean canExecute() {
		FileFactory.log(messages[0], this);
		return super.canExecute();
	}
}
