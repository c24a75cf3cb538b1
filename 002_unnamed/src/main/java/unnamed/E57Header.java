package unnamed;

// the names a scan of an E57 file carries: its name and its description
public class E57Header {
	private final String primaryName;
	private final String secondaryName;

	public E57Header(String primaryName, String secondaryName) {
		this.primaryName = primaryName;
		this.secondaryName = secondaryName;
	}

	public String getPrimaryName() {
		return primaryName;
	}

	public String getSecondaryName() {
		return secondaryName;
	}
}
