package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.util.Objects;

/**
 * attribute directly associated with the root-header.<br>
 * a root holds an optional source file, an optional target file and the layerset that owns it.<br>
 */
public class RootRecord extends Attribute3 {
	public static final int SIGNATURE = 1297304577;

	@Nullable
	protected File source,target;
	protected boolean flagged;
	/**
	 * the layerset that owns this layer
	 */
	@Nullable
	private LayerSet owner;
	private static final String[] labels;

	// decodes the stored labels
	static {
		String[] names = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char partLength = '\u0005';
		int offset = -1;
		outer: while (true) {
			int seed = 22;
			offset++;
			String part = packed.substring(offset, offset + partLength);
			int phase = -1;
			while (true) {
				int currentPhase = phase;
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int pos = 0;
				int end = charCount;
				char[] buffer = chars;
				int key = seed;
				int state;
				if (charCount <= 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state != 0) {
						if (end <= pos) {
							String decoded = new String(buffer).intern();
							switch (currentPhase) {
								case 0:
									names[count++] = decoded;
									if ((offset += partLength) < packedLength) {
										partLength = packed.charAt(offset);
										break;
									}
									labels = names;
									break outer;
								default:
									names[count++] = decoded;
									if ((offset += partLength) < packedLength) {
										partLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									partLength = '\u0004';
									offset = -1;
									break;
							}
							seed = 101;
							offset++;
							part = packed.substring(offset, offset + partLength);
							phase = 0;
							break;
						}
						state = 0;
						continue;
					}
					int currentKey = key;
					char[] target = buffer;
					int at = pos;
					while (true) {
						char c = target[at];
						int mask;
						switch (pos % 7) {
							case 0:
								mask = 69;
								break;
							case 1:
								mask = 83;
								break;
							case 2:
								mask = 101;
								break;
							case 3:
								mask = 55;
								break;
							case 4:
								mask = 22;
								break;
							case 5:
								mask = 60;
								break;
							default:
								mask = 37;
								break;
						}
						target[at] = (char) (c ^ (currentKey ^ mask));
						pos++;
						if (key != 0) {
							state = 1;
							break;
						}
						currentKey = key;
						target = buffer;
						at = key;
					}
				}
			}
		}
	}

	public RootRecord() {
		this(null,null,null,0,0);
	}
	public RootRecord(@Nullable File source, @Nullable File target) { this(source,target,null,0,0);}

	public RootRecord(@NonNull RootRecord other) {
		super(other);
		this.source = other.source;
		this.target = other.target;
		this.flagged = other.flagged;
		this.owner = other.owner;
	}

	public RootRecord(@Nullable File source, @Nullable File target, @Nullable LayerSet parent, long created, long modified) {
		super(created,modified);
		if(!setSource(source))throw new IllegalArgumentException(labels[2]+source);

		if(!setTarget(target))throw new IllegalArgumentException(labels[4]+target);

		this.owner = parent;
	}

	@Override
	public RootRecord copy() {
		return new RootRecord(this);
	}

	@Override @Nullable
	public File getSource() {
		return source;
	}

	@Override @Nullable
	public File getTarget() {
		return target;
	}

	/**
	 * returns true if this root has an owning layerset and that layerset reports itself as active.
	 */
	public boolean isValid() {
		if(getOwner()==null)return false;
		if(!getOwner().isActive())return false;
		return true;
	}

	public final boolean setSource(@Nullable File srcLoc) {
		if(srcLoc != null && (!srcLoc.isAbsolute() || !FileUtil.isAccessible(srcLoc))) {
			return  false;
		}
		this.source = srcLoc;
		return true;
	}

	public final boolean setTarget(@Nullable File targetLoc) {
		if(targetLoc != null && (!targetLoc.isAbsolute() || !FileEntry.isAccessible(targetLoc.toPath()))) {
			return  false;
		}
		this.target = targetLoc;
		return true;
	}
	/**
	 * changes the parent of this instance to <code>parent</code>
	 * @param parent the new parent
	 */
	public final void setOwner(@Nullable LayerSet parent) {
		this.owner = parent;
	}
	/**
	 * @return the parent of this instance, or null if none is set.
	 */
	@Nullable
	public LayerSet getOwner() {
		return owner;
	}

	@Override
	@NonNull
	public NodeType getKind() {
		return NodeType.ROOT;
	}

	@Override
	public final String getName() {
		return labels[5];
	}

	@NonNull
	public static TableOfContents tocOf(@NonNull Node5 then) {
		Node5 root = then.findChild(NodeType.TOC,ChildMode.CHILD_DIRECT);
		if(root ==null) {
			root =new Node5(then,new TableOfContents());
		}
		TableOfContents toc = (TableOfContents) root.getAttribute();
		if(toc==null)Log.LOGGER.error(labels[1]);
		return toc;
	}

	@Override
	public boolean isFlagged() {
		return flagged;
	}

	@NonNull
	public static Node5 dataOf(@NonNull Node5 then) {
		Node5 root = then.findChild(NodeType.ALLNODE_HEAVY_DATA,ChildMode.CHILD_DIRECT);
		if(root ==null) {
			root =new Node5(then,new HeavyDataNode());
		}
		HeavyDataNode toc = (HeavyDataNode) root.getAttribute();
		if(toc==null)Log.LOGGER.error(labels[6]);
		return root;
	}

	@Override
	public String toString() {
		return super.toString()+labels[0]+ Objects.toString(getSource())+labels[3]+Objects.toString(getTarget());
	}
	public static int getSignature() {
		return SIGNATURE;
	}
}
