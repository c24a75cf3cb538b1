package app.fetch;

import annotations.NotNull;
import unnamed.FilterFactory;

/**
 * An in-memory resource without backing data.
 */
@Deprecated
public class MemoryResource extends Resource {
	@NotNull private Object[] args;
	static final byte[] EMPTY_BYTES;
	
	protected MemoryResource(Factory cache, Object ...args) {
		super(cache);
		this.args = args;
	}

	@Override
	protected StreamSource createHandle() {
		return emptyHandle();
	}
	
	protected static StreamSource emptyHandle() {
		return new CommandEvent();
	}

	@Override
	public boolean checkExists(boolean force) {
		return false;
	}

	@Override
	protected <G> boolean matches(BuildFlags<G> other) {
		if(other == this)
			return true;
		return false;
	}
	
	@Override
	public long getSizeUnknown(boolean force) {
		return 0;
	}
	
	@Override
	public long getFileSize() {
		return 0;
	}

	@Override
	public String toString() {
		return strings4[1] + String.valueOf(args);
	}

	@Override
	public ResourceType getType() {
		return ResourceType.RAM;
	}

	@Override
	public FilterFactory getFingerprint() {
		return FilterFactory.EMPTY;
	}

	@Override
	public String getLocation() {
		return "";
	}
	
	protected static final ModelRequest<String> defaultRef;
	@Override
	public ModelRequest getRef() {
		return defaultRef;
	}
	
	static private final String[] strings4;
	static {
		// Decodes the string table, stored as length-prefixed chunks.
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u000f';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 114;
						break;
					case 1:
						mask = 60;
						break;
					case 2:
						mask = 124;
						break;
					case 3:
						mask = 12;
						break;
					case 4:
						mask = 34;
						break;
					case 5:
						mask = 126;
						break;
					default:
						mask = 55;
						break;
				}
				chars[index] = (char) (chars[index] ^ (69 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(pos);
		}
		strings4 = decoded;
		EMPTY_BYTES = new byte[0];
		defaultRef =
				new ModelRequest<>(ModelLoader.DEFAULT, strings4[0]);
	}
}
