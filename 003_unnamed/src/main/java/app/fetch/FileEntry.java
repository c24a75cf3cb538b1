/*
 * Wraps a file on disk as a Resource, along with its FileDescriptor attributes and a FilterFactory
 * fingerprint. Whether the file is usable is checked once, at construction, and the result is
 * cached. createHandle reads that cached result without touching the disk and returns an empty
 * handle when the check failed. Size comes from the descriptor rather than the file. Two entries
 * match only when their file, fingerprint and attributes are all equal.
 */
package app.fetch;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import annotations.NotNull;
import unnamed.FileDescriptor;
import unnamed.FilterFactory;

public class FileEntry extends Resource {
	private static final String msg;
	protected @NotNull File file;
	protected @NotNull FileDescriptor attributes;
	@NotNull
	FilterFactory identity;
	/**
	 * Holds the result of the last checkExists(true) call; checkExists(false) only reads it.
	 */
	private boolean valid;

	// the message is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		int k = 0;
		do {
			int mask = switch (k % 7) {
				case 0 -> 54;
				case 1 -> 38;
				case 2 -> 125;
				case 3 -> 82;
				case 4 -> 114;
				case 5 -> 119;
				default -> 42;
			};
			chars[k] = (char) (chars[k] ^ (115 ^ mask));
			k++;
		} while (k < chars.length);
		msg = new String(chars).intern();
	}

	FileEntry(Factory factory, @NotNull File file, @NotNull FileDescriptor attributes, @NotNull FilterFactory identity) {
		super(factory);
		this.attributes = Objects.requireNonNull(attributes);
		this.file = Objects.requireNonNull(file);
		this.identity = Objects.requireNonNull(identity);
		// This must come after the field assignments, because checkExists reads both file and
		// attributes.
		valid = checkExists(true);
	}

	@Override
	public @NotNull FilterFactory getFingerprint() {
		return identity;
	}

	@Override
	public String getLocation() {
		return file.toString();
	}

	@Override
	public ResourceType getType() {
		return ResourceType.FILE;
	}

	@Override
	protected StreamSource createHandle() throws IOException {
		// The cached flag is used here, so a file removed after construction still gets a
		// SliceStreamSource.
		if (!checkExists(false)) return StreamSources.emptyHandle();
		return new SliceStreamSource(this);
	}

	@Override
	public long size(boolean d) {
		// The flag d is ignored; the length always comes from the descriptor, not from the file on
		// disk.
		return (attributes.length());
	}

	@Override
	public long getFileSize() {
		return (attributes.length());
	}

	@Override
	protected <G> boolean matches(BuildFlags<G> model) {
		if (!(model instanceof FileEntry)) return false;
		FileEntry stream = (FileEntry) model;
		return file.equals(stream.file) && identity.equals(stream.identity) && attributes.equals(stream.attributes);
	}

	@Override
	public String toString() {
		return super.toString() + msg
				+ attributes.modifiedTime() + ""
				+ attributes.expectedLength() + "";
	}


	@Override
	public boolean checkExists(boolean refresh) {
		if (refresh)
			valid = file.exists() && file.length() >= attributes.expectedLength();
		return valid;
	}

	@Override
	public ModelRequest<Path> getRef() {
		return new FileRequest<>(RequestKind.GENERIC, file.toPath(), attributes, identity);
	}

}
