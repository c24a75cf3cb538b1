package unnamed;

import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public interface ItemProvider {

	// the menu the session builds for the kind of provider under the mouse
	static Function<MouseContext, List<MenuItem>> defaultFunctionProvider() {
		// The checks run in this order, so a provider of more than one of these kinds gets the
		// first matching menu. Anything else gets the page menu.
		return context -> {
			Session3 session = Session3.getInstance();
			ItemProvider provider = context.provider();
			if (provider instanceof Attachment)
				return MenuBuilders.buildSelectionMenu(context, session);
			if (provider instanceof Item5)
				return MenuBuilders.buildItemMenu(context, session);
			if (provider instanceof Event5)
				return MenuBuilders.buildTrackMenu(context, session);
			if (provider instanceof MultiSelection)
				return MenuBuilders.buildGroupMenu(context, session);
			return MenuBuilders.buildPageMenu(context, session);
		};
	}

	/**
	 * Override this to give a provider its own menu. getItems applies whatever this returns.
	 */
	default Function<MouseContext, List<MenuItem>> getFunctionProvider() {
		return defaultFunctionProvider();
	}

	default Collection<MenuItem> getItems(MouseContext context) {
		return getFunctionProvider().apply(context);
	}

	// a click on the provider shows its menu where the mouse is (as the detail tree does for its rows)
	default void onClick(MouseEvent event) {
		new MouseContext(event.getComponent(), this, event.getX(), event.getY()).show();
	}
}
