package unnamed;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;

public enum ShadingMode {
	/**
	 * This is the Java 3D shade model given to the appearance's coloring attributes.
	 */
	FLAT(ColoringAttributes.SHADE_FLAT);

	private final int shadeModel;
	private Appearance appearance;

	ShadingMode(int shadeModel) {
		this.shadeModel = shadeModel;
	}

	// the shared appearance of this shading; callers make their own once it is live
	public synchronized Appearance getAppearance() {
		// Built once per constant. Synchronized, so two threads never build two appearances.
		if (appearance == null) {
			appearance = new Appearance();
			ColoringAttributes coloring = new ColoringAttributes();
			coloring.setShadeModel(shadeModel);
			appearance.setColoringAttributes(coloring);
		}
		return appearance;
	}
}
