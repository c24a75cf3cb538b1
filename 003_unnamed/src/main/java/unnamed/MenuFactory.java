package unnamed;

import java.awt.Component;

// builds menus for the views of an application context
public class MenuFactory {
	private final AppContext owner;

	public MenuFactory(AppContext owner) {
		this.owner = owner;
	}

	public AppContext getOwner() {
		return owner;
	}

	// the kind of view the component belongs to: a 3D view where it lies in one, else none known
	public static ViewType getViewType(Component component) {
		for (Component c = component; c != null; c = c.getParent()) {
			if (c instanceof View3D)
				return ViewType.VIEW3D;
		}
		return ViewType.UNKNOWN;
	}
}
