/*
 * Presents a byte range inside a local file as a resource. The constructor checks once that the
 * file exists and is long enough to hold the range, and caches the answer in present.
 * checkExists(true) repeats that check, and createHandle uses the presence answer to pick either a
 * range-reading stream source or a null handle. Length, size, locator and equality all come from
 * the file, the range and the key together.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import annotation.NotNull;
import unnamed.ByteRange;
import unnamed.ExtensionLike;

public class FileSource2 extends LocalResource
{
	/** the file the resource is accessed from. */
	protected @NotNull File file;

	/**
	 * The range within the file: its length is reported as the resource's length, and its end is
	 * the minimum file length for the resource to count as present.
	 */
	protected @NotNull ByteRange metadata;

	@NotNull ExtensionLike key;

	/** cached result of {@link #checkExists(boolean)}. */
	private boolean present;

	FileSource2(final CacheFactory bank, final @NotNull File f, final @NotNull ByteRange meta, final @NotNull ExtensionLike key)
	{
		super(bank);

		this.metadata = Objects.requireNonNull(meta);
		this.file = Objects.requireNonNull(f);
		this.key = Objects.requireNonNull(key);

		// This must come after the three assignments, because checkExists reads file and metadata;
		// a null argument has already thrown NullPointerException from requireNonNull.
		this.present = checkExists(true);
	}

	@Override
	public @NotNull ExtensionLike getFileView()
	{ return this.key; }

	@Override
	public String getLocation()
	{ return this.file.toString(); }

	@Override
	public Kind getKind()
	{ return Kind.FILE; }

	@Override
	protected StreamSource createHandle() throws IOException
	{ return this.checkExists() ? new FileRangeSource(this) : EmptyResource.newNullHandle(); }

	/**
	 * The refresh flag is ignored: the result is always the range length, not the file length, so
	 * a 100-byte range in a larger file reports 100.
	 */
	@Override
	public long getLength(final boolean refresh)
	{ return metadata.length(); }

	@Override
	public long getSize()
	{ return metadata.length(); }

	@Override
	protected <G> boolean equalsSource(final Resource<G> other)
	{
		// Two sources are equal only when the file, the key and the range all match; any other
		// resource type compares unequal.
		if(other instanceof FileSource2 that)
		{
			return (this.file.equals(that.file)
					        && this.key.equals(that.key)
					        && this.metadata.equals(that.metadata));
		}
		return false;
	}

	@Override
	public String toString()
	{ return super.toString() + label + this.metadata.start() + "" + this.metadata.end() + ""; }

	private static final String label;
	/**
	 * Builds label by XOR-ing each character with 101 combined with one of seven values, chosen by
	 * the character's index modulo 7.
	 */
	static
	{
		final char[] chars = "".toCharArray();
		int index = 0;
		do
		{
			chars[index] = (char) (chars[index] ^ (101 ^ (
					index % 7 == 0 ? 100 :
					index % 7 == 1 ? 28 :
					index % 7 == 2 ? 36 :
					index % 7 == 3 ? 35 :
					index % 7 == 4 ? 15 :
					index % 7 == 5 ? 67 :
					29)));
			index++;
		}
		while(index < chars.length);
		label = new String(chars).intern();
	}

	@Override
	public ImageKey<Path> getLocator()
	{
		return new FileMetadata<>(Format.GENERIC, this.file.toPath(), this.metadata, this.key);
	}

	@Override
	public boolean checkExists(final boolean refresh)
	{
		// A refresh re-reads the file system: for example, a range ending at 4096 needs a file of
		// at least 4096 bytes. Without a refresh, the cached answer is returned.
		if(refresh)
			this.present = this.file.exists() && this.file.length() >= this.metadata.end();
		return this.present;
	}
}
