package unnamed;

public class DefaultMode {
	// how far from the picked point an item may lie and still be picked (as PickUtils' pick distance)
	public static final double DEFAULT_SIZE = 0.02;
}
