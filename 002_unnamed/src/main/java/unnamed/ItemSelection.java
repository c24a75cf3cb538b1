/*
 * Wraps a list of selected items, splitting them once in the constructor into direct solid leaves
 * and subgroups, and answers attribute, access and action queries for the whole selection by
 * fanning each request out over both lists. The constructor partitions the items, then walks each
 * subgroup's observable to fill the unique-leaf set and the impacted count, then records the
 * project shared by all entries. Bounds, containment, visibility and the recursive collectEmpty
 * walk all read the same leaves and subgroups lists.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

public class ItemSelection implements AttributeHolder {

	protected final List<Item> entries;
	private Set<BaseSolid> uniqueLeaves = new HashSet<>();
	protected List<Group> subgroups = new ArrayList<>();
	protected List<BaseSolid> leaves = new ArrayList<>();
	/**
	 * Starts at the number of direct leaves and grows by one for every node any subgroup's
	 * observable emits during indexing, so non-solid nodes are counted too.
	 */
	private int leafCount;
	/**
	 * The project shared by every entry, compared by reference, or null when entries differ or the
	 * list is empty.
	 */
	private Project commonOwner = null;
	private static final String[] strings;

	// decodes the packed string table
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0012';
		setFlags(null);
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 120;
					break;
				case 1:
					key = 106;
					break;
				case 2:
					key = 13;
					break;
				case 3:
					key = 69;
					break;
				case 4:
					key = 122;
					break;
				case 5:
					key = 85;
					break;
				default:
					key = 13;
					break;
				}
				chars[index] = (char) (chars[index] ^ (58 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		strings = decoded;
	}

	public Set<BaseSolid> getUniqueLeaves() {
		return uniqueLeaves;
	}

	public Project getCommonOwner() {
		return commonOwner;
	}

	public List<Item> getEntries() {
		return entries;
	}

	public List<Group> getSubgroups() {
		return subgroups;
	}

	public List<BaseSolid> getLeaves() {
		return leaves;
	}
	
	public ItemSelection(@NonNull List<Item> items) {
		entries = items;
		// An empty list skips partitioning and indexing, leaving leafCount at zero and commonOwner
		// null.
		if (!items.isEmpty()) {
			ComponentUtils.partitionItems(leaves, subgroups, items);
			indexLeaves();
			updateCommonOwner();
		}
	}

	/**
	 * Example: entries from projects A, A, B leave commonOwner null at the third entry; entries
	 * all from A keep A.
	 */
	private void updateCommonOwner() {
		commonOwner = null;
		if (entries.size() == 0) {
			return;
		}
		commonOwner = entries.get(0).getProject();
		for (Item item : entries) {
			if (commonOwner != item.getProject()) {
				commonOwner = null;
				break;
			}
		}
	}

	/**
	 * Each leaf's and subgroup's bounds are mapped through the transform Services.resolve returns
	 * for that item's project and the common owner before being merged into one box.
	 */
	public BoundingBox collectValues() {
		var result = new BoundingBox();
		for (var leaf : leaves) {
			var extent = leaf.getBounds();
			if (!BoundingBox.isEmpty(extent)) {
				continue;
			}
			result.include(extent.transform(Services.resolve(leaf.getProject(), commonOwner)));
		}
		for (var subgroup : subgroups) {
			var extent = subgroup.getBounds();
			if (!BoundingBox.isEmpty(extent)) {
				continue;
			}
			result.include(extent.transform(Services.resolve(subgroup.getProject(), commonOwner)));
		}
		return result;
	}
	
	/**
	 * Must run after partitioning, since it copies the direct leaves and then subscribes to each
	 * subgroup to add nested solids to the set.
	 */
	private void indexLeaves() {
		leafCount = leaves.size();
		uniqueLeaves.addAll(leaves);
		for (var subgroup : subgroups) {
			subgroup.observable().subscribe(node -> {
				leafCount++;
				if (node instanceof BaseSolid leaf) {
					uniqueLeaves.add(leaf);
				}
			});
		}
	}
	
	public boolean containsItem(@NonNull Item item) {
		// A holder is needed because the subscriber lambda can only capture effectively final
		// locals; once set, later nodes are ignored.
		var result = new BoolHolder(false);
		if (item instanceof BaseSolid leaf) {
			if (leaves.contains(leaf)) {
				return true;
			}
		}
		for (var subgroup : subgroups) {
			subgroup.observable().subscribe(node -> {
				if (result.get()) {
					return;
				}
				if (node == item) {
					result.set(true);
				}
			});
		}
		return result.get();
	}
	
	@Override
	@NonNull
	public Stream<PropertyKey> getChildren() {
		return Stream.empty();
	}
	
	@Override
	public String getTitle() {
		return strings[0];
	}
	
	/**
	 * COUNTSELECTED answers an Integer, COUNTIMPACTED a String; with 3 entries and leafCount 7
	 * they give 3 and "7".
	 */
	@Override
	public Object getAttribute(PropertyKey attribute) {
		var switchOn = attribute.get(CommandAttribute.class);
		if (switchOn == null) {
			var semantic = attribute.get(Attr.class);
			if (semantic == Attr.TYPE_MS) {
				return getTitle();
			}
		} else {
			switch (switchOn) {
			case COUNTSELECTED:
				return entries.size();
			case COUNTIMPACTED:
				return String.valueOf(leafCount);
			default:
				Log.logger.error(strings[1] + getClass().getSimpleName() + strings[2] + attribute);
			}
		}
		return null;
	}
	
	public EnableState getDefaultAccess() {
		return EnableState.READ_ONLY;
	}
	
	@Override
	public EnableState queryAccess(PropertyKey attribute, Object _default) {
		var execute = attribute.get(ActionDefinition.class);
		if (execute != null) {
			return EnableState.ENABLED;
		}
		var result = EnableState.ENABLED;
		// Every CommandAttribute key is disabled here, before any child is consulted.
		if (attribute instanceof CommandAttribute) {
			switch ((CommandAttribute) attribute) {
			default:
				return EnableState.DISABLED;
			}
		}
		// Leaves are asked first; subgroups are only consulted while the result is still ENABLED,
		// and one DISABLED child disables the whole selection.
		for (var leaf : leaves) {
			if (leaf.getAccess(attribute, _default) == EnableState.DISABLED) {
				result = EnableState.DISABLED;
				break;
			}
		}
		if (result == EnableState.ENABLED) {
			for (var subgroup : subgroups) {
				if (subgroup.getAccess(attribute, _default) == EnableState.DISABLED) {
					result = EnableState.DISABLED;
					break;
				}
			}
		}
		return result;
	}
	
	@Override
	public final boolean applyAction(PropertyKey attribute, Object parameter, boolean first) {
		var method = attribute.get(ActionDefinition.class);
		// With an action definition but no handler, control falls through to the per-child
		// propagation below.
		if (method != null) {
			try {
				var callback = attribute.get(ActionHandler.class);
				if (callback != null) {
					return callback.execute(this, parameter, first);
				}
			} catch (Exception error) {
				Log.logger.error(Log.unwrap(error));
				return false;
			}
		}
		boolean result = true;
		boolean countable = false;
		// Count attributes are read-only values, so applying them returns false and reaches no
		// child.
		if (attribute == CommandAttribute.COUNTIMPACTED || attribute == CommandAttribute.COUNTSELECTED) {
			countable = true;
			result = false;
		}
		if (!countable) {
			for (var leaf : leaves) {
				// The child call sits left of && so every child still runs after an earlier one
				// fails.
				result = leaf.applyAction(attribute, parameter, first) && result;
			}
			for (var subgroup : subgroups) {
				result = subgroup.applyAction(attribute, parameter, first) && result;
			}
		}
		return result;
	}

	public boolean isAllClosed() {
		for (var item : entries) {
			if (item.isClosed()) {
				return false;
			}
		}
		return false;
	}

	/**
	 * allMatch on an empty stream yields true, so a selection with no subgroups and no leaves
	 * counts as fully visible.
	 */
	public boolean isFullyVisible() {
		return subgroups.stream().allMatch(n -> n.isComplete()) && leaves.stream().allMatch(c -> c.hasFlag((byte) 4));
	}

	/**
	 * Collects the direct leaves carrying flag 4 and, recursively, the
	 * qualifying subgroups and their leaves.
	 * 
	 * @param groups receives the collected subgroups
	 * @param leaves2 receives the collected leaves
	 * @return <code>true</code> if the collected leaf count differs from the
	 *         direct leaf count or a subgroup reported <code>true</code>
	 */
	public Boolean collectEmpty(List<Group> groups, List<BaseSolid> leaves2) {
		var result = false;
		for (var leaf : leaves) {
			if (leaf.hasFlag((byte) 4)) {
				leaves2.add(leaf);
			}
		}
		result = leaves2.size() != leaves.size();
		for (var subgroup : this.subgroups) {
			result = collectNode(groups, leaves2, result, subgroup) || result;
		}
		return result;
	}

	/**
	 * ORs collectNode over each child in turn, every child starting from a false result of its
	 * own.
	 */
	private boolean collectRecycledChildren(List<Group> groups, List<BaseSolid> leaves2, Group subgroup) {
		var result = false;
		for (var index = 0; index < subgroup.childCount(); index++) {
			result = collectNode(groups, leaves2, result, subgroup.getChild(index)) || result;
		}
		return result;
	}

	/**
	 * An open, attached, ownerless, non-root group has its flag-4 branches collected and any other
	 * branch marks the result; it is added to groups only when none of its children report true.
	 */
	private boolean collectNode(List<Group> groups, List<BaseSolid> leaves, boolean result, Group subgroup) {
		if (!subgroup.isDetached() && subgroup.getOwner() == null && !subgroup.isRoot() && !subgroup.isClosed()) {
			for (var node : subgroup.getBranches()) {
				if (node.hasFlag((byte) 4)) {
					leaves.add(node);
				} else {
					result = true;
				}
			}
			// the group itself is collected only when none of its children reported true
			if (!collectRecycledChildren(groups, leaves, subgroup)) {
				groups.add(subgroup);
				return result;
			}
			result = true;
			return result;
		}
		// Java groups this as (level at least 2 and no owner) or incomplete; such groups are
		// skipped, and only a closed one sets the result.
		if (subgroup.getLevel(FileFlags.RecycleBin) >= 2 && subgroup.getOwner() == null || !subgroup.isComplete()) {
			if (subgroup.isClosed()) {
				result = true;
			}
			return result;
		}
		groups.add(subgroup);
		return result;
	}
	
	/**
	 * Set to null by the static initializer and replaced only through setFlags.
	 */
	private static int[] flags;

	public static void setFlags(int[] in1) {
		ItemSelection.flags = in1;
	}
	public static int[] getFlags() {
		return ItemSelection.flags;
	}

}
