package unnamed;

// what a scan found for one entry: the entry's properties
public class ScanResult2 {
	private final PropertyMap properties;

	public ScanResult2(PropertyMap properties) {
		// Holds the map it is given, not a copy.
		this.properties = properties;
	}

	public PropertyMap getProperties() {
		return properties;
	}
}
