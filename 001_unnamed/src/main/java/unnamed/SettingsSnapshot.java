package unnamed;

import geom.Point32;

/**
 * Captures a set of view settings plus numeric and boolean options at one moment. settings must be
 * non-null. The snapshot builds a new ViewPair from the first view and shape, copies secondView
 * with the Point32 constructor and secondShape with duplicate(), and leaves absent optional parts
 * unset.
 */
public class SettingsSnapshot {
	public ViewPair settings;
	public double radius;
	public double height;
	public double depth;
	public int level;
	public boolean enabled;
	public int count;
	public boolean visible;

	public SettingsSnapshot(ViewPair settings, double radius,
							double height, double depth, int level, boolean enabled, int count, boolean visible) {
		// Copy the ray and its optional parts
		this.settings = new ViewPair(settings.firstView, settings.firstShape);
		if (settings.secondView != null)
			this.settings.secondView = new Point32(settings.secondView);
		if (settings.secondShape != null)
			this.settings.secondShape = settings.secondShape.duplicate();
		this.radius = radius;
		this.height = height;
		this.depth = depth;
		this.level = level;
		this.enabled = enabled;
		this.count = count;
		this.visible = visible;
	}
}
