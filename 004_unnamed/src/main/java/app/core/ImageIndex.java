/*
 * Reads an index file into a map from channel key to entry, and opens the byte range that each
 * entry names within that same file. open creates the object: the constructor rejects paths that
 * match neither accepted pattern and marks PRIMARY matches read-only. open then calls rebuild,
 * which parses the file with Capabilities, walks the node tree and keeps the entries that are not
 * deleted. openAsync looks up an entry and returns a stream limited to its range, in a future that
 * is already completed or already failed. rebuild fills the map and the parsed index, and getTitle
 * relies on index having been set by it.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.stream.Stream;

import org.apache.commons.io.input.BoundedInputStream;

import annotations.NotNull;
import annotations.Nullable;
import unnamed.ByteRange;
import unnamed.Capabilities;
import unnamed.CollectionUtils;
import unnamed.FileFormat;
import unnamed.ChannelKey;
import unnamed.FormatException;
import unnamed.IndexEntry;
import unnamed.KeyedSource;
import unnamed.Owner2;

public class ImageIndex implements KeyedSource<ChannelKey>{
	@NotNull
	protected final Path path;
	@NotNull
	protected Owner2 config;
	protected final boolean readOnly;
	/**
	 * Holds only entries that are not marked deleted, keyed by each entry's own getKey. If two
	 * nodes carry the same key, the one reached later in the walk replaces the earlier one.
	 */
	protected final Map<ChannelKey, IndexEntry> entries;
	
	@Nullable
	protected Capabilities index;

	@Override
	public boolean isRemote() { return false; }

	@Override
	public Class<ChannelKey> getKeyType() { return ChannelKey.class; }
	public IndexEntry getEntry(ChannelKey key) { return entries.get(key); }

	@Nullable
	public Capabilities getIndex() { return index; }

	/**
	 * ref may be null. In that case rebuild takes the owner from the parsed index.
	 */
	private ImageIndex(@NotNull Path path, @Nullable Owner2 ref) {
		if(!(Capabilities.PRIMARY.matches(path) || Capabilities.SECONDARY.matches(path)))
			throw new IllegalArgumentException(strings[4] + path);

		this.path = path;
		this.entries = new HashMap<>();
		this.config = ref;
		readOnly = Capabilities.PRIMARY.matches(this.path);
	}

	private ImageIndex(@NotNull Path path) { this(path, null); }

	@NotNull
	public static ImageIndex open(@NotNull Path path, @Nullable Owner2 owner) {
		ImageIndex image = new ImageIndex(path, owner);
		// A failed parse still returns an object, but with no entries, so callers should check
		// hasEntries rather than test for null.
		if(!image.rebuild()) image.entries.clear();
		return image;
	}

	@NotNull
	protected boolean rebuild() {
		// Cleared first so that a repeated rebuild does not keep entries from an earlier parse.
		entries.clear();


		index = new Capabilities(path, null, config, false, FileFormat.LOCATOR_V1);

		// On an invalid parse, index keeps the invalid object and config is left unchanged.
		if(!index.isValid()) return false;

		index.getRootNode().walk(node -> {
			if(!(node.getValue() instanceof IndexEntry)) return;
			IndexEntry entry = (IndexEntry) node.getValue();
			if(entry.isDeleted()) return;

			entries.put(entry.getKey(), entry);
		});

		// Only fills config when none was given, so an owner passed in by the caller takes
		// precedence over the index's own.
		if(config == null) config = index.getOwner();


		return true;
	}

	@Override
	public String toString() { return strings[5] + path; }

	/**
	 * Depends on index being set, which open guarantees by calling rebuild.
	 */
	public String getTitle() { return getIndex().getRootNode().getName(); }
	
	public boolean hasEntries() { return !CollectionUtils.isEmptyMap(entries); }

	public Stream<ChannelKey> streamKeys() { return entries.keySet().stream(); }

	/**
	 * Resolves a fixed name against the grandparent of the index file. For example, for
	 * dir/sub/file it resolves against dir.
	 */
	public Path getMetaPath() { return path.getParent().getParent().resolve(strings[6]); }

	public boolean isReadOnly() { return readOnly; }

	@Nullable
	public Path getDirectory() { return path == null ? null : path.getParent(); }

	@Override
	public String describe(@NotNull ChannelKey key) { return strings[2] +key + strings[3]+getDirectory(); }

	@Override
	public boolean containsKey(ChannelKey t) { IndexEntry e = entries.get(t); return e != null; }

	@Override
	public CompletableFuture<InputStream> openAsync(ChannelKey key) throws FormatException {
		IndexEntry entry = entries.get(key);
		// An unknown key fails synchronously with FormatException instead of returning a failed
		// future.
		if(entry == null) throw new FormatException(strings[1], this, key);
		ByteRange range = entry.getRange();
		File file = path.toFile();
		try {
			// The file is opened and positioned on the calling thread. IOException and
			// ExecutionException come back inside a failed future.
			return CompletableFuture.completedFuture(openBounded(key, range, file));
		} catch (ExecutionException | IOException e1) {
			return CompletableFuture.failedFuture(e1);
		}
	}
	private InputStream openBounded(ChannelKey k, ByteRange range, File file)
			throws FormatException, ExecutionException, IOException {
		FileInputStream stream = new FileInputStream(file);

		// A short skip means the offset was not reached. The stream is closed before throwing so
		// the file handle is released.
		long res = stream.skip(range.getOffset());
		if(res != range.getOffset()) {
			stream.close();
			throw new IOException(String.format(strings[0], range.getOffset(), res, file));
		}

		// Limits reads to the entry's length. For example, with offset 100 and length 50 the
		// caller reads file bytes 100 to 149 and then sees end of stream. Closing the wrapper
		// closes the file stream too.
		return new BoundedInputStream(stream, range.getLength());
	}

    /**
     * Message texts for toString, describe, getMetaPath and the errors, indexed by position and
     * filled once when the class loads.
     */
    private static final String[] strings;
    static {
        // Two blobs of length-prefixed segments, each segment XOR-decoded
        String[] decoded = new String[7];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int segmentLength = 46;
        int key = 105;
        boolean lastBlob = false;
        int start = -1;
        while (true) {
            start++;
            char[] chars = blob.substring(start, start + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0: mask = 42; break;
                    case 1: mask = 102; break;
                    case 2: mask = 107; break;
                    case 3: mask = 54; break;
                    case 4: mask = 48; break;
                    case 5: mask = 37; break;
                    default: mask = 43; break;
                }
                // Each char is XORed with key combined with one of seven masks, chosen by the
                // char's position modulo 7.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            start += segmentLength;
            if (start < blobLength) {
                // The char after each segment gives the next segment's length, and the start++ at
                // the top of the loop steps past it.
                segmentLength = blob.charAt(start);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            segmentLength = 20;
            key = 13;
            start = -1;
            lastBlob = true;
        }
        strings = decoded;
    }
}
