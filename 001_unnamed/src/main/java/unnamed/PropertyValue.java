package unnamed;

public class PropertyValue {
	public String name;
	public boolean enabled;
	public boolean detailed;
	public float x;
	public float y;
	public float z;

	/**
	 * Sets all six public fields in one call.
	 */
	public void store(String name, boolean enabled, boolean detailed, float x, float y, float z) {
		this.name = name;
		this.enabled = enabled;
		this.detailed = detailed;
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
