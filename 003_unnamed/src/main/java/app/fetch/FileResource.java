package app.fetch;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import annotations.NotNull;
import unnamed.FilterFactory;

/**
 * A file path resource with an associated ModelRequest.
 */
public class FileResource extends Resource {

	private final ModelRequest<Path> ref;
	private Boolean exists;

	@NotNull
	protected final Path path;

	protected FileResource(
			@NotNull Path path,
			@NotNull ModelLoader<Path> loader,
			@NotNull Path key,
			Factory cache) {
		this(path, new ModelRequest<Path>(loader, key), cache);
	}

	FileResource(
			@NotNull Path path,
			@NotNull ModelRequest<Path> ref,
			Factory cache) {
		super(cache);
		this.ref = Objects.requireNonNull(ref, strings3[1]);
		this.path = Objects.requireNonNull(path, strings3[2]);
	}

	@Override
	public ResourceType getType() {
		return ResourceType.FILE;
	}

	@Override
	boolean isFileBacked() {
		return true;
	}

	@Override
	public FileResource filter(Condition<? super StreamSource> t) {
		return (FileResource) super.filter(t);
	}

	public Path getPath() {
		return path;
	}

	@Override
	public long getSizeUnknown(boolean force) {
		return -1;
	}

	@Override
	public long getFileSize() {
		return this.path.toFile().length();
	}

	@Override
	public FilterFactory getFingerprint() {
		return FilterFactory.of(path);
	}
	
	@Override
	public ModelRequest<Path> getRef() {
		return ref;
	}

	@Override
	public synchronized void invalidate(boolean blocking) {
		exists = null;
		super.invalidate(blocking);
	}

	@Override
	public boolean checkExists(boolean force) {
		if (force || exists == null)
			exists = path.toFile().exists();
		return exists;
	}

	// the file is there and can be read
	boolean isValid() {
		return checkExists(false) && path.toFile().canRead();
	}

	@Override
	protected synchronized StreamSource createHandle() throws IOException {
		return isValid() ? new FileHandle(this) : MemoryResource.emptyHandle();
	}

	@Override
	protected <R> boolean matches(BuildFlags<R> o) {
		if (o instanceof FileResource x) {
			return ref.equals(x.ref);
		}
		return false;
	}

	@Override
	public String getLocation() {
		return path.toString();
	}

	@Override
	public String toString() {
		String resource = strings3[5] + super.toString() + strings3[4] + ref.toString();
		if (exists == null)
			return strings3[3] + resource;
		if (!exists)
			return strings3[0] + resource;
		return resource;
	}

	static private final String[] strings3;
	static {
		// Decodes the string table, stored as two blocks of length-prefixed chunks.
		String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\n';
		int pos = -1;
		int key = 106;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 59;
						break;
					case 1:
						mask = 35;
						break;
					case 2:
						mask = 62;
						break;
					case 3:
						mask = 14;
						break;
					case 4:
						mask = 25;
						break;
					case 5:
						mask = 70;
						break;
					default:
						mask = 105;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = '\u0004';
			pos = -1;
			key = 61;
		}
		strings3 = decoded;
	}
}
