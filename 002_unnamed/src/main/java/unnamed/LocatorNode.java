package unnamed;

// the record of a locator node: the file entry it locates
public class LocatorNode extends Attribute3 {
	private final FileEntry entry;

	public LocatorNode(FileEntry entry) {
		// both times are zero when none are given
		this(entry, 0, 0);
	}

	public LocatorNode(FileEntry entry, long created, long modified) {
		super(created, modified);
		this.entry = entry;
	}

	public LocatorNode(LocatorNode other) {
		super(other);
		// the copy shares the same FileEntry reference; the entry is not duplicated
		this.entry = other.entry;
	}

	@Override
	public LocatorNode copy() {
		return new LocatorNode(this);
	}

	@Override
	public NodeType getKind() {
		return NodeType.LOCATOR;
	}

	public FileEntry getEntry() {
		return entry;
	}
}
