package unnamed;

import org.jogamp.java3d.BranchGroup;

// what a marker puts into the scene: its group of nodes, the options it was built with, and the properties
// its parts are kept under
public class Tool2 {

	public final BranchGroup group;
	public final AppearanceProvider options;
	/**
	 * Starts with its own settings, so getProperties is non-null unless null is set.
	 */
	private Settings2 properties = new Settings2();

	public Tool2(BranchGroup group, AppearanceProvider options) {
		this.group = group;
		this.options = options;
	}

	public Settings2 getProperties() {
		return properties;
	}

	public void setProperties(Settings2 properties) {
		this.properties = properties;
	}
}
