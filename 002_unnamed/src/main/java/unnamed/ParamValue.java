package unnamed;

// one adjustable parameter of an animation track: its name, whether it is shown and editable, its slider range and the slider's current value
public class ParamValue {
	public String name;
	public boolean enabled;
	public boolean visible;
	public double minimum;
	public double maximum;
	public double tickSpacing;
	/**
	 * This is the slider's current value, written by ParamSliderListener as the slider moves.
	 */
	public double value;
}
