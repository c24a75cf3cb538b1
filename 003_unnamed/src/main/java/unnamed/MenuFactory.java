package unnamed;

import java.awt.Component;
import java.util.List;

// builds menus for the views of an application context
public class MenuFactory {
	private final AppContext owner;

	public MenuFactory(AppContext owner) {
		this.owner = owner;
	}

	public AppContext getOwner() {
		return owner;
	}

	// the extra locate entries for the elements: one an element, named as it, bringing it into view (as the twin 004
	// SelectionUtil.createLocateMenu; GUESS: the component is not read)
	public static SubMenuEntry2 createLocateMenu(List<Item2> elements, Component component) {
		// The submenu has an empty label; an empty element list gives an empty submenu.
		SubMenuEntry2 menu = new SubMenuEntry2(Messages.EMPTY);
		for (Item2 element : elements) {
			// Each entry captures its own element, so choosing it locates only that element.
			menu.addEntries(MenuItemEntry.create(element.getName(), null, false, false,
					() -> EventBus.getInstance().locate(element, null, false, false)));
		}
		return menu;
	}

	// the kind of view the component belongs to: a 3D view where it lies in one, else none known
	public static ViewType getViewType(Component component) {
		// Walks up the parents, so a component nested anywhere inside a 3D view counts.
		for (Component c = component; c != null; c = c.getParent()) {
			if (c instanceof View3D)
				return ViewType.VIEW3D;
		}
		return ViewType.UNKNOWN;
	}
}
