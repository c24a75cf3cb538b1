package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemTransferable implements MenuProvider2 {
	public List<SceneEntity> list;
	public ItemTransferable(List<SceneEntity> list) {
		this.list = list;
	}

	// the menu of the dragged entities: the entries of each one that gives a menu
	@Override
	public List<MenuEntry> getMenuEntries(ClickContext context) {
		List<MenuEntry> entries = new ArrayList<>();
		for (SceneEntity entity : list)
			if (entity instanceof MenuProvider2 provider)
				entries.addAll(provider.getMenuEntries(context));
		return entries;
	}
}
