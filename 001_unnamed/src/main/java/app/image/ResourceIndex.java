package app.image;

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

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;
import unnamed.ArtifactType;
import unnamed.CollectionUtils;
import unnamed.DataSource3;
import unnamed.FileChecks;
import unnamed.Handle2;
import unnamed.IndexEntry;
import unnamed.LoadException;
import unnamed.LongRange;
import unnamed.NameTable;

/**
 * Provides access to the entries of an indexed data file.
 */
public class ResourceIndex implements DataSource3<ArtifactType> {

	/**
	 * The key-type representing entries in the index that can be retrieved.
	 */
	@Override public Class<ArtifactType> getKeyType () { return ArtifactType.class; }

	/**
	 * Retrieves the entry for the given artifact.
	 * @param artifact The resource artifact
	 * @return The associated entry, otherwise <code>null</code> if the entry doesn't exist.
	 */
	public IndexEntry getEntry (ArtifactType artifact) {
		return entries.get(artifact);
	}

	/**
	 * Gets the <code>FileChecks</code> directly associated with this index.
	 * @return The index.
	 */
	@ParamMemberTargetAlt
	public FileChecks getIndex() { return index; }

	/**
	 * Always <code>false</code> for this index.
	 */
	@Override public boolean isDirect() { return false; }

	private ResourceIndex(@ParamMemberTarget Path root, @ParamMemberTargetAlt Handle2 handle) {
		if(!FileChecks.PRIMARY.accepts(root)
				&& !FileChecks.SECONDARY.accepts(root))
			throw new IllegalArgumentException(messages[1] + root);
		this.root = root;
		this.entries = new HashMap<>();
		this.source = handle;
		this.readOnly = FileChecks.PRIMARY.accepts(this.root);
	}

	private ResourceIndex(@ParamMemberTarget Path root) { this(root, null); }

	/**
	 * Opens the index at the given path.
	 * @param root The path of the index.
	 * @param handle The handle to use, or <code>null</code> to take the index's own.
	 * @return The index; it has no entries if it could not be read.
	 */
	@ParamMemberTarget
	public static ResourceIndex open(@ParamMemberTarget Path root, @ParamMemberTargetAlt Handle2 handle) {
		ResourceIndex index = new ResourceIndex(root, handle);
		if(!index.load())
			index.entries.clear();
		return index;
	}

	@ParamMemberTarget
	protected boolean load() {
		entries.clear();
		this.index = new FileChecks(root, null, source, false, NameTable.LOCATOR_V1);
		if(!index.read())
			return false;
		index.getTree().forEach((node) -> {
			if(node.getValue() instanceof IndexEntry) {
				IndexEntry entry = (IndexEntry) node.getValue();
				if(entry.isExcluded())
					return;
				entries.put(entry.getArtifact(), entry);
			}
		});
		if(source == null)
			source = index.getHandle();
		return true;
	}

	@Override
	public String toString() { return messages[2] + root; }

	public String getLabel() { return getIndex().getTree().label(); }

	public boolean hasEntries() {
		return !CollectionUtils.isNullOrEmpty(entries);
	}
	public Stream<ArtifactType> keys() { return entries.keySet().stream(); }

 	public Path getAuxiliaryPath () {
		return root.getParent().getParent().resolve(messages[6]);
	}

	public boolean isIndexed () { return readOnly; }

	@ParamMemberTarget
	protected final Path root;
	@ParamMemberTarget
	protected Handle2 source;
	protected final boolean readOnly;

	protected final Map<ArtifactType, IndexEntry> entries;
	@ParamMemberTargetAlt
	protected FileChecks index;

	// Access Points
	@ParamMemberTargetAlt
	public Path getDirectory () { return root == null ? null : root.getParent(); }
	public String describe(ArtifactType id) { return messages[4] +id +messages[0] +getDirectory(); }
	public boolean contains(ArtifactType id) { return entries.get(id) != null; }
	@Override public boolean exists3(ArtifactType id) { return contains(id); }
	@Override public CompletableFuture<InputStream> open(ArtifactType id) throws LoadException { return openStream(id); }
	@Override public String toKeyString(ArtifactType id) { return String.valueOf(id); }
	public CompletableFuture<InputStream> openStream(ArtifactType id) throws LoadException {
		IndexEntry entry = entries.get(id);
		if(entry == null)
			throw new LoadException(messages[3], this, id);
		LongRange boundary = new LongRange(entry.getRange().start(), entry.getRange().end());
		File file = root.toFile();
		InputStream stream;
		try { stream = openAt(id, boundary, file); }
		catch (ExecutionException | IOException e) { return CompletableFuture.failedFuture(e); }
		return CompletableFuture.completedFuture(stream);
	}

	private InputStream openAt(ArtifactType id, LongRange boundary,	File file) throws LoadException, ExecutionException, IOException {
		FileInputStream stream = new FileInputStream(file);
		long skip = stream.skip(boundary.getMin());
		if(skip != boundary.getMin()) {
			stream.close();
			throw new IOException(String.format(messages[5], boundary.getMin(), skip, file));
		}
		return new BoundedInputStream(stream, boundary.getLength());
	}

	// Stored as XOR-masked, length-prefixed chunks and unmasked when the class loads.
	private static final String[] messages = new String[7];

	static {
		int count = unpack("", '\u0014', 50, 0);
		unpack("", '.', 15, count);
	}

	private static int unpack(String packed, int length, int key, int count) {
		int pos = 0;
		while (true) {
			messages[count++] = decode(packed.substring(pos, pos + length), key);
			pos += length;
			if (pos >= packed.length())
				return count;
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static String decode(String masked, int key) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0: mask = 8; break;
				case 1: mask = 77; break;
				case 2: mask = 104; break;
				case 3: mask = 110; break;
				case 4: mask = 84; break;
				case 5: mask = 61; break;
				default: mask = 86; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
