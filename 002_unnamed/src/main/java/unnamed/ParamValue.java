package unnamed;

// one adjustable parameter of an animation track: its name, whether it is shown and editable, and its slider range
public class ParamValue {
	public String name;
	public boolean enabled;
	public boolean visible;
	public double minimum;
	public double maximum;
	public double tickSpacing;
}
