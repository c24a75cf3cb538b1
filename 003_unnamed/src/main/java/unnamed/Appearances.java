package unnamed;

import org.jogamp.java3d.Appearance;

public class Appearances {

	// the named appearance of the view's style (the factory keeps one per name and view)
	public static Appearance create(String name, AppearanceProvider view) {
		return AppearanceFactory.getAppearance(name, view);
	}
}
