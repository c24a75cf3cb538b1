package unnamed;

public class ParamRecord {
	public String name;
	public String label;
	public boolean active;
	public boolean detail;
	/**
	 * enabled and visible start true, and the other flags start false.
	 */
	public boolean enabled = true;
	public boolean visible = true;
	public float min;
	public float max;
	public float steps;
	public float tickSpacing;
	public double x;
	public double y;
	public double z;
	// the value the parameter's slider is at
	public double value;

	/**
	 * Sets only the name, the flags and the slider range; label, visibility, tick spacing,
	 * position and value keep what they hold.
	 */
	public void set(String name, boolean active, boolean detail, float min, float max, float steps) {
		this.name = name;
		this.active = active;
		this.detail = detail;
		this.min = min;
		this.max = max;
		this.steps = steps;
	}
}
