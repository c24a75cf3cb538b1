/*
 * Holds a mutable list of items together with several independent boolean display flags. Items
 * enter through setItems, setContent, addAll or the addItem overloads, and the component-related
 * queries read that same list. Some setters return this so calls can be chained, while others
 * return nothing. toString prints the static prefix followed by the list.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

public class ItemOptions {

	@NonNull
	private final List<Item> items = new ArrayList<>();
	private boolean checked = false;
	private boolean expanded;
	private boolean shiftDown;
	private boolean compact;
	private boolean enabled = true;
	private static final String prefix;

	// Decodes the obfuscated prefix string.
	static {
		char[] src = "".toCharArray();
		for (int i = 0; i < src.length; i++) {
			int i1;
			switch (i % 7) {
				case 0:
					i1 = 0x48;
					break;
				case 1:
					i1 = 0x58;
					break;
				case 2:
					i1 = 0x1d;
					break;
				case 3:
					i1 = 0x18;
					break;
				case 4:
					i1 = 0x76;
					break;
				case 5:
					i1 = 0x37;
					break;
				default:
					i1 = 0x6c;
					break;
			}
			src[i] = (char) (src[i] ^ (31 ^ i1));
		}
		prefix = new String(src).intern();
	}

	/**
	 * Returns the live backing list, not a copy, so changes made through it also change these
	 * options; use copyItems for a detached snapshot.
	 */
	public List<Item> getItems() {
		return items;
	}

	/**
	 * Because the list is cleared before copying, passing the list from getItems here leaves the
	 * options empty.
	 */
	public void setItems(@NonNull Collection<Item> newItems) {
		items.clear();
		addAll(newItems);
	}

	public boolean isShiftDown() {
		return shiftDown;
	}

	public void setShiftDown(boolean shiftDown) {
		this.shiftDown = shiftDown;
	}

	public ItemOptions withShiftDown(boolean shiftDown) {
		setShiftDown(shiftDown);
		return this;
	}

	public boolean isCompact() {
		return compact;
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public ItemOptions setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public ItemOptions setChecked(boolean b) {
		checked = b;
		return this;
	}

	public boolean isChecked() {
		return this.checked;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public String toString() {
		return prefix + items;
	}

	public List<Item> copyItems() {
		return new ArrayList<>(this.items);
	}

	/**
	 * Compares components by identity, and an empty list counts as common. A null component is
	 * skipped only while no component has been seen yet: [null, A, A] gives true, but [A, null]
	 * gives false, since A != null.
	 */
	public boolean hasCommonComponent() {
		Component2 comp = null;
		for (Item item : this.items) {
			if (comp == null) {
				comp = item.getComponent();
			} else if (comp != item.getComponent()) {
				return false;
			}
		}
		return true;
	}

	// the one item the options show: the text for the component
	public void setContent(@Nullable Component2 c, @Nullable Messages t) {
		items.clear();
		addItem(c, t);
	}

	public void addItem(@Nullable Component2 c, @Nullable Messages t) {
		addItem(c, t, null);
	}

	/**
	 * Wraps the text and icon in a new ActionMenuItem, links it to c, appends it, and returns it
	 * so the caller can configure it further.
	 */
	public ActionMenuItem addItem(@Nullable Component2 c, @Nullable Messages t, @Nullable Icon i) {
		ActionMenuItem item = new ActionMenuItem(t, false, i, null);
		item.setComponent(c);
		addItem(item);
		return item;
	}

	/**
	 * A null item is ignored and reported as false; otherwise the result is whatever the list's
	 * add returns.
	 */
	public boolean addItem(@Nullable Item item) {
		if (item == null) {
			return false;
		}
		return items.add(item);
	}

	public void addAll(@NonNull Collection<Item> items) {
		// The null check tolerates a null argument despite the annotation, so null adds nothing
		// instead of throwing.
		if (items != null) {
			this.items.addAll(items);
		}
	}

	public boolean hasItems() {
		return !this.items.isEmpty();
	}

	/**
	 * Order is ignored. The argument must have the same size as the distinct non-null components
	 * of the items, and each of its elements must be among them. A null argument never matches.
	 */
	public boolean matchesComponents(@Nullable List<BaseSolid> components) {
		if (components == null) {
			return false;
		}
		Collection<?> common = getComponents();
		return (components.size() == common.size()) && common.containsAll(components);
	}

	@Nullable
	private Object firstComponent() {
		for (Item item : items) {
			if (item.getComponent() != null) {
				return item.getComponent();
			}
		}
		return null;
	}

	@NonNull
	public List<Component2> getComponents() {
		List<Component2> components = new ArrayList<>();
		for (Item item : items) {
			if (item.getComponent() != null && !components.contains(item.getComponent())) {
				components.add(item.getComponent());
			}
		}
		return components;
	}
}
