package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;

/** A submenu entry: a label, the name of its icon and its child entries. When editable, a click on the label runs the first child. */
public class EditableMenuItem extends ActionEntry implements ConfigurableMenuItem {

	private final List<MenuEntry> items = new ArrayList<>();
	private boolean editable;

	public EditableMenuItem(Messages text, String iconName) {
		super(text, iconName, null);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public List<MenuEntry> getItems() {
		return items;
	}

	@Override
	public void setItems(List<MenuEntry> list) {
		// The given entries are copied in, so later changes to the caller's list do not reach this
		// item. A null list empties it.
		items.clear();
		if (list != null)
			items.addAll(list);
	}

	@Override
	public void setChildren(List<MenuEntry> list) {
		setItems(list);
	}

	// a submenu without entries is not shown
	@Override
	public boolean isHidden() {
		return items.isEmpty();
	}

	@Override
	public Runnable getAction() {
		// Only an editable submenu with entries has an action, and it is the first entry's.
		// Otherwise the result is null and clicks do nothing.
		return editable && !items.isEmpty() ? items.get(0).getAction() : null;
	}

	@Override
	public void actionPerformed(Object value) {
		Runnable action = getAction();
		if (action != null)
			action.run();
	}

	@Override
	public JComponent createComponent() {
		// The children are built at this call, so items set afterwards are not in the returned
		// menu.
		JMenu menu = new JMenu(getText());
		menu.setIcon(getIcon());
		menu.setEnabled(isEnabled());
		for (MenuEntry item : items)
			menu.add(item.createComponent());
		// The click listener is attached only if the item is editable when the menu is created.
		if (editable)
			menu.addMouseListener(new ActionClickListener(this));
		return menu;
	}
}
