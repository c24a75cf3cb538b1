package app.core;

import annotations.NotNull;
import unnamed.Node4;

public class FileSource extends Resource<FileImage>
{
	@NotNull private final Node4 fileHandle;
	private static final String[] strings;

	// decode the message table
	static {
		String[] decoded = new String[2];
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0004';
		int offset = -1;
		outer:
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int limit = chars.length;
			int position = 0;
			int key = 104;
			int phase;
			if (limit <= 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					int pos = position;
					while (true) {
						char ch = chars[pos];
						int mask;
						switch (position % 7) {
							case 0:
								mask = 15;
								break;
							case 1:
								mask = 80;
								break;
							case 2:
								mask = 22;
								break;
							case 3:
								mask = 124;
								break;
							case 4:
								mask = 34;
								break;
							case 5:
								mask = 97;
								break;
							default:
								mask = 47;
								break;
						}
						chars[pos] = (char) (ch ^ (key ^ mask));
						position++;
						if (key != 0) {
							break;
						}
						pos = key;
					}
					phase = 1;
					continue;
				}
				if (limit <= position) {
					decoded[index++] = new String(chars).intern();
					if ((offset += chunkLength) < packedLength) {
						chunkLength = packed.charAt(offset);
						break;
					}
					strings = decoded;
					break outer;
				}
				phase = 0;
			}
		}
	}

	protected FileSource(Class<FileImage> watermarkClass, Node4 metadata) {
		super(watermarkClass, CacheFactory.FILE);
		this.fileHandle = metadata;
	}

	protected FileSource(Node4 metadata) {
		this(FileImage.class, metadata);
	}

	protected static FileSource forHandle(Node4 metadata) {
		return new FileSource(metadata);
	}

	@Override
	protected FileImage readContent() {
		return new FileImage(this.fileHandle);
	}

	@Override
	protected <G> boolean equalsSource(Resource<G> other) {
		if (!(other instanceof FileSource)) {
			return false;
		} else {
			FileSource file = (FileSource) other;
			return this.fileHandle.equals(file.fileHandle);
		}
	}

	@Override
	public long getSize(boolean accurate) {
		if (this.getValue() == null) {
			return 0L;
		} else {
			FileImage image = this.getValue();
			return image.estimateSize(accurate);
		}
	}

	@Override
	public String toString() {
		String simpleName = super.toString();
		String identifier = this.fileHandle.metadata().toString();
		return strings[1] + simpleName + strings[0] + identifier;
	}

	@Override
	public boolean checkExists(boolean force) {
		return this.fileHandle.path().toFile().exists();
	}

	@Override
	public Kind getKind() {
		return Kind.FILE;
	}

	@Override
	public FileMetadata getSource() {
		return this.fileHandle.metadata();
	}

	@Override
	void dispose() {
		FileImage image = this.getValue();
		if (image != null) {
			image.close();
		}

		super.dispose();
	}
}
