/*
 * Defines the root node, which may hold a data file and an index file and a link to a NodeOwner.
 * Both files are checked by the setters, which the constructor also uses, so a rejected path
 * raises IllegalArgumentException before the object is returned. The static getToc and
 * getHeavyDataNode look for a direct child of a given kind under a root reference and build a new
 * NodeRef with a fresh node when none is found. The copy constructor shares the same File and
 * owner references instead of building new ones.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.File;
import java.util.Objects;

public class RootNode2 extends BaseNode {
	@Nullable
	protected File dataFile;
	@Nullable
	protected File indexFile;
	/**
	 * Returned by isDirty; the shown code sets it only when copying another root.
	 */
	protected boolean dirty;
	@Nullable
	private NodeOwner owner;
	/**
	 * Fixed int marker for root nodes, also returned by getMagic.
	 */
	public static final int MAGIC = 1297304577;
	private static final String[] lookupStrings;

	static {
		// XOR-decodes two packed blocks of lookup strings; segments after the first of a block are preceded by their length
		String[] decoded = new String[7];
		int count = 0;

		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 18;
		int position = -1;
		int seed = 119;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int slot = index % 7;
				chars[index] = (char) (chars[index] ^ (seed ^ (slot == 0 ? 109 : slot == 1 ? 118 : slot == 2 ? 49 : slot == 3 ? 50 : slot == 4 ? 123 : slot == 5 ? 5 : 114)));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = 19;
			position = -1;
			seed = 95;
			secondBlock = true;
		}
		lookupStrings = decoded;
	}

	public RootNode2() {
		this(null, null);
	}

	public RootNode2(@Nullable File data, @Nullable File index) {
		this(data, index, null, 0L, 0L);
	}

	public RootNode2(@NotNull RootNode2 copy) {
		super(copy);
		dataFile = copy.dataFile;
		indexFile = copy.indexFile;
		dirty = copy.dirty;
		owner = copy.owner;
	}

	/**
	 * The setters run inside the constructor and are final, so no subclass can change this
	 * validation; a null file is always accepted and leaves that field null.
	 */
	public RootNode2(@Nullable File data, @Nullable File index, @Nullable NodeOwner owner, long userIndex, long extraData) {
		super(userIndex, extraData);
		if (!setDataFile(data)) {
			throw new IllegalArgumentException(lookupStrings[4] + data);
		}
		if (!setIndexFile(index)) {
			throw new IllegalArgumentException(lookupStrings[0] + index);
		}
		this.owner = owner;
	}

	@Override
	public RootNode2 copy() {
		return new RootNode2(this);
	}

	@Override
	@Nullable
	public File getDataFile() {
		return dataFile;
	}

	@Override
	@Nullable
	public File getIndexFile() {
		return indexFile;
	}

	/**
	 * True only with an owner that reports ready; a root with no owner counts as detached.
	 */
	public boolean isAttached() {
		if (getOwner() == null) {
			return false;
		}
		if (!getOwner().isReady()) {
			return false;
		}
		return true;
	}

	/**
	 * Accepts null to clear the field; otherwise the path must be absolute and pass
	 * FileUtils3.isUsable, and on failure the old value stays and false is returned.
	 */
	public final boolean setDataFile(@Nullable File file) {
		if (file == null) {
			dataFile = file;
			return true;
		}
		if (!file.isAbsolute()) {
			return false;
		}
		if (!FileUtils3.isUsable(file)) {
			return false;
		}
		dataFile = file;
		return true;
	}

	/**
	 * Same rules as setDataFile, but usability is checked through Locator.isUsable on the Path
	 * form, so the two files can pass different checks.
	 */
	public final boolean setIndexFile(@Nullable File file) {
		if (file == null) {
			indexFile = file;
			return true;
		}
		if (!file.isAbsolute()) {
			return false;
		}
		if (!Locator.isUsable(file.toPath())) {
			return false;
		}
		indexFile = file;
		return true;
	}

	public final void setOwner(@Nullable NodeOwner owner) {
		this.owner = owner;
	}

	@Nullable
	public NodeOwner getOwner() {
		return owner;
	}

	@Override
	@NotNull
	public NodeType getNodeType() {
		return NodeType.ROOT;
	}

	@Override
	public final String getName() {
		return lookupStrings[2];
	}

	@NotNull
	public static TocNode getToc(@NotNull NodeRef root) {
		NodeRef ref = root.findChild(NodeType.TOC, NodeRelation.CHILD_DIRECT);
		if (ref == null) {
			ref = new NodeRef(root, new TocNode());
		}
		TocNode toc = (TocNode) ref.getNode();
		if (toc == null) {
			Log.logger.error(lookupStrings[5]);
		}
		return toc;
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@NotNull
	public static NodeRef getHeavyDataNode(@NotNull NodeRef root) {
		NodeRef ref = root.findChild(NodeType.ALLNODE_HEAVY_DATA, NodeRelation.CHILD_DIRECT);
		if (ref == null) {
			ref = new NodeRef(root, new HeavyDataNode());
		}
		HeavyDataNode heavyData = (HeavyDataNode) ref.getNode();
		if (heavyData == null) {
			Log.logger.error(lookupStrings[1]);
		}
		return ref;
	}

	@Override
	public String toString() {
		return super.toString() + lookupStrings[6] + Objects.toString(getDataFile()) + lookupStrings[3] +
					 Objects.toString(getIndexFile());
	}

	public static int getMagic() {
		return MAGIC;
	}
}
