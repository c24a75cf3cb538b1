/*
 * Models a multi-item selection by splitting the given children into leaves (Item3) and items
 * (Item4), then answering property reads, access checks and writes for all of them. The
 * constructor must fill leaves and items before registerChildren counts them and updateCommonType
 * compares contexts. Counts and the title come from the group itself, while access checks and
 * writes go to every leaf and then every item. collectSelection walks items and their sub-items to
 * gather members into the caller's lists.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Represents multiple selected items.
 */
public class SelectionGroup implements ActionSource {

	/**
	 * The constructor stores the caller's list directly, so later changes to that list show up
	 * here.
	 */
	protected final List<Item2> children;

	private Set<Item3> childSet = new HashSet<>();

	protected List<Item4> items = new ArrayList<>();

	protected List<Item3> leaves = new ArrayList<>();

	/**
	 * Number of impacted children: it starts at the leaf count and grows once for each child an
	 * item's notifier passes to the registered callback.
	 */
	private int count;

	/**
	 * Context shared by every child, or null when the children differ or the list is empty.
	 */
	private AppContext4 commonType;

	public Set<Item3> getChildSet() {
		return childSet;
	}

	public AppContext4 getCommonType() {
		return commonType;
	}

	public List<Item2> getChildren() {
		return children;
	}

	public List<Item4> getItems() {
		return items;
	}

	public List<Item3> getLeaves() {
		return leaves;
	}

	public SelectionGroup(@NotNull List<Item2> children) {
		commonType = null;
		this.children = children;
		// An empty list skips the split, so leaves, items, count and commonType keep their empty,
		// zero and null initial values.
		if (!children.isEmpty()) {
			PanelBuilder.split(leaves, items, children);
			registerChildren();
			updateCommonType();
		}
	}

	private void updateCommonType() {
		commonType = null;
		if (children.size() == 0) {
			return;
		}
		commonType = children.get(0).getContext();
		for (Item2 child : children) {
			// Contexts are compared by reference, so contexts A, A, B end with null, and two equal
			// but distinct objects also clear it.
			if (commonType != child.getContext()) {
				commonType = null;
				return;
			}
		}
	}

	/**
	 * Adds up each non-empty leaf transform and item bounds after converting it from its own
	 * context to commonType through Services.resolve.
	 */
	public Transform buildCombined() {
		Transform result = new Transform();
		for (Item3 x : leaves) {
			Transform part = x.getTransform();
			if (Transform.isEmpty(part)) {
				continue;
			}
			AppContext4 src = x.getContext();
			AppContext4 target = commonType;
			result.add(part.combine(Services.resolve(src, target)));
		}
		for (Item4 item : items) {
			Transform part = item.getBounds();
			if (Transform.isEmpty(part)) {
				continue;
			}
			AppContext4 src = item.getContext();
			AppContext4 target = commonType;
			result.add(part.combine(Services.resolve(src, target)));
		}
		return result;
	}


	private void registerChildren() {
		count = leaves.size();
		childSet.addAll(leaves);
		for (Item4 item : items) {
			ChildEventNotifier notifier = item.getNotifier();
			// Each child passed to this callback raises count, and leaf children also join
			// childSet, so both can grow past the initial leaves.
			notifier.register(child -> {
				count++;
				if (child instanceof Item3 leaf) {
					childSet.add(leaf);
				}
			});
		}
	}

	public boolean contains(@NotNull Item2 child) {
		// A holder is needed because the lambda below cannot assign to a local variable.
		BooleanHolder found = new BooleanHolder(false);
		if (child instanceof Item3 x) {
			if (leaves.contains(x)) {
				return true;
			}
		}
		for (Item4 item : items) {
			ChildEventNotifier notifier = item.getNotifier();
			notifier.register(other -> {
				if (found.get()) return;
				if (other == child) {
					found.set(true);
				}
			});
		}
		return found.get();
	}

	@Override
	public @NotNull Stream<PropertyKey> keys() {
		return Stream.of();
	}

	/*
	 * ActionSource implementation
	 */

	@Override
	public String getTitle() {
		return messages[0];
	}

	@Override
	public Object get(PropertyKey key) {
		// Count keys are answered from the group's own state: COUNTIMPACTED as the text of count,
		// and COUNTSELECTED as the number of children.
		CountKey e = key.get(CountKey.class);
		if (e != null) {
			switch (e) {
			case COUNTIMPACTED:
				return String.valueOf(count);
			case COUNTSELECTED:
				return children.size();
			default:
				Log.logger.error(messages[2] + getClass().getSimpleName() + messages[1] + key + "");
			}
		} else {
			LockAttribute lock = key.get(LockAttribute.class);
			// Without a count key, only the TYPE_MS lock attribute yields a value, which is the
			// title; every other key gives null.
			if (lock == LockAttribute.TYPE_MS) {
				return getTitle();
			}
		}
		return null;
	}

	public ItemState accessMode() {
		return ItemState.READ_ONLY;
	}

	@Override
	public ItemState getAccess(PropertyKey key, Object value) {
		OverrideMarker marker = key.get(OverrideMarker.class);
		// Override-marked keys are reported enabled without asking any child.
		if (marker != null) {
			return ItemState.ENABLED; // no need to continue
		}
		ItemState result = ItemState.ENABLED;

		// count keys are never editable
		if (key instanceof CountKey e) {
			switch (e) {
			default:
				return ItemState.DISABLED;
			}
		}

		// One DISABLED answer disables the whole group; with leaves ENABLED and DISABLED, the loop
		// stops at the second leaf and the items are never asked.
		for (Item3 x : leaves) {
			ItemState state = x.getAccess(key, value);
			if (state == ItemState.DISABLED) {
				result = ItemState.DISABLED;
				break;
			}
		}
		if (result == ItemState.DISABLED) {
			return result;
		}
		for (Item4 item : items) {
			ItemState state = item.getAccess(key, value);
			if (state == ItemState.DISABLED) {
				result = ItemState.DISABLED;
				break;
			}
		}
		return result;
	}

	@Override
	public final boolean setValue(PropertyKey key, Object value, boolean flag) {
		boolean result = true;
		OverrideMarker marker = key.get(OverrideMarker.class);
		// Override-marked keys go to their own ValueSetter, and an exception is logged and returns
		// false; without a setter, normal handling continues.
		if (marker != null) {
			try {
				ValueSetter setter = key.get(ValueSetter.class);
				if (setter != null) {
					return setter.apply(this, value, flag);
				}
			} catch (Exception e) {
				Log.logger.error(Log.describe(e));
				return false;
			}
		}
		// Count values are derived, so writes to them are refused.
		if (key == CountKey.COUNTIMPACTED) {
			return false;
		}
		if (key == CountKey.COUNTSELECTED) {
			return false;
		}
		// Every leaf and item is written even after one fails, and the result is false if any of
		// them rejected the value.
		for (Item3 x : leaves) {
			if (!x.setValue(key, value, flag)) {
				result = false;
			}
		}
		for (Item4 item : items) {
			if (!item.setValue(key, value, flag)) {
				result = false;
			}
		}
		return result;
	}

	public boolean allChildrenVisible() {
		for (Item2 child : children) {
			if (child.isHidden()) {
				return false;
			}
		}
		return false;
	}

	public boolean allPermitted() {
		// True only when every item is selectable and every leaf carries flag 4; empty lists count
		// as matching.
		if (items.stream().allMatch(item -> item.isSelectable()) && leaves.stream().allMatch(x -> x.hasFlag((byte) 4))) {
			return true;
		}
		return false;
	}

	/**
	 * Collect all selectable items and leaves in this selection group.
	 */
	public Boolean collectSelection(List<Item4> outItems, List<Item3> outLeaves) {
		for (Item3 x : leaves) {
			if (x.hasFlag((byte) 4)) {
				outLeaves.add(x);
			}
		}
		// With an empty outLeaves, this is true when some leaf lacked flag 4 and was therefore not
		// copied.
		boolean changed = outLeaves.size() != leaves.size();
		for (Item4 item : items) {
			if (collectIfMatched(outItems, outLeaves, changed, item)) {
				changed = true;
			}
		}
		return changed;
	}

	private boolean collectFromItem(List<Item4> outItems, List<Item3> outLeaves, Item4 item) {
		boolean changed = false;
		// Runs collectIfMatched on each direct sub-item and returns true if any of those calls
		// did.
		for (int i = 0; i < item.childCount(); i++) {
			Item4 sub = item.childAt(i);
			if (collectIfMatched(outItems, outLeaves, changed, sub)) {
				changed = true;
			}
		}
		return changed;
	}

	private boolean collectIfMatched(List<Item4> outItems, List<Item3> outLeaves, boolean changed, Item4 item) {
		// For a top-level, unlocked, visible non-group item, its flag-4 leaves are collected, and
		// the item itself is added only when none of its sub-items reported a change.
		if (!item.isGroup() && item.getParent() == null && !item.isLocked() && !item.isHidden()) {
			for (Item3 x : item.getLeaves()) {
				if (x.hasFlag((byte) 4)) {
					outLeaves.add(x);
				} else {
					changed = true;
				}
			}
			if (!collectFromItem(outItems, outLeaves, item)) {
				outItems.add(item);
				return changed;
			}
			return true;
		}
		// Because && binds tighter than ||, unselectable items are skipped whatever their parent,
		// as are top-level items with two or more RecycleBin children; a hidden one marks the
		// result changed.
		if (item.count(ItemKind2.RecycleBin) >= 2 && item.getParent() == null || !item.isSelectable()) {
			if (item.isHidden()) {
				changed = true;
			}
			return changed;
		}
		outItems.add(item);
		return changed;
	}

	/**
	 * Texts used by getTitle and by the error message in get, filled once by the static
	 * initializer below.
	 */
	private static final String[] messages;

	static {
		String[] decoded = new String[3];
		int next = 0;
		String data = "";
		int length = data.length();
		char chunkLength = 18;
		int offset = -1;
		while (true) {
			offset++;
			// Each pass takes chunkLength characters from offset and XORs each one with 14
			// combined with a key that repeats every seven positions.
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 114;
					break;
				case 4:
					key = 118;
					break;
				case 5:
					key = 89;
					break;
				default:
					key = 38;
					break;
				}
				chars[pos] ^= (char) (14 ^ key);
				pos++;
			} while (pos < chars.length);
			decoded[next++] = new String(chars).intern();
			// After a chunk, the next character gives the following chunk's length, and the loop's
			// increment skips past it; once the offset reaches the end of the data, the array is
			// assigned to messages.
			if ((offset += chunkLength) < length) {
				chunkLength = data.charAt(offset);
			} else {
				messages = decoded;
				break;
			}
		}
	}
}
