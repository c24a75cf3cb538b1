/*
 * Selection group whose context-menu items come from the event bus's menu provider; it returns
 * null when either the bus or the provider is missing.
 */
package unnamed;

import annotations.NotNull;

import java.util.Collection;
import java.util.List;

class LinkedSelectionGroup extends SelectionGroup implements ItemProvider {

	public LinkedSelectionGroup(List<Item2> list) {
		super(list);
	}

	@Override
	public Collection<MenuItem> getItems(@NotNull MouseContext context) {
		EventBus bus = EventBus.getInstance();
		MenuProvider provider = bus != null ? bus.getMenuProvider() : null;
		return provider != null ? provider.getFeatureItems(context) : null;
	}

}
