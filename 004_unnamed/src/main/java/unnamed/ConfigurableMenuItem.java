package unnamed;

import java.util.List;

public class ConfigurableMenuItem {
	public List<MenuEntry> items;
	public boolean hidden;
	public List<MenuEntry> children;

	public void actionPerformed(Object value) {
	}

	public List<MenuEntry> getItems() {
		return items;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setChildren(List<MenuEntry> list) {
		this.children = list;
	}

	public void setItems(List<MenuEntry> list) {
		this.items = list;
	}
}
