package unnamed;

import java.util.List;

/**
 * A menu entry that runs an action and can hold nested entries.
 */
public interface ConfigurableMenuItem extends MenuEntry {
	void actionPerformed(Object value);

	List<MenuEntry> getItems();

	boolean isHidden();

	void setChildren(List<MenuEntry> list);

	void setItems(List<MenuEntry> list);
}
