package unnamed;

// a reference to a specification: its id under the name of its type (BundleImporter files it with a container's data)
public class SpecReference {
	/**
	 * The specification's id; type names the kind of specification it belongs to.
	 */
	private String value;
	private String type;

	public void setValue(String value) {
		this.value = value;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}
}
