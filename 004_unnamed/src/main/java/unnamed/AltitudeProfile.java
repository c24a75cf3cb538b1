package unnamed;

public class AltitudeProfile {
	public Object defaultHeight;

	public Object getDefaultHeight() {
		return defaultHeight;
	}
}
