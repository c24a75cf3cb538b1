package unnamed;

public class SettingsSnapshot {
	public PickRay settings;
	public double radius;
	public double height;
	public double depth;
	public int level;
	public boolean enabled;
	public int count;
	public boolean visible;

	public SettingsSnapshot(PickRay settings, double radius,
							double height, double depth, int level, boolean enabled, int count, boolean visible) {
		// Copy the ray and its optional parts
		this.settings = new PickRay(settings.origin, settings.direction);
		if (settings.options != null)
			this.settings.options = settings.options.copy();
		if (settings.bundle != null)
			this.settings.bundle = settings.bundle.duplicate();
		this.radius = radius;
		this.height = height;
		this.depth = depth;
		this.level = level;
		this.enabled = enabled;
		this.count = count;
		this.visible = visible;
	}
}
