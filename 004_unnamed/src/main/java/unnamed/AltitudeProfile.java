package unnamed;

public class AltitudeProfile {
	public Number defaultHeight;

	/**
	 * Answers null until the public field is assigned.
	 */
	public Number getDefaultHeight() {
		return defaultHeight;
	}
}
