package unnamed;

// a kind of file the application routes from a folder, known by its file suffix (AppContext2.SUBSCRIPTION_TYPE: the subscription files)
public final class RoutingType {
	private final String suffix;

	public RoutingType(String suffix) {
		// The suffix is kept as given; no dot or case is added.
		this.suffix = suffix;
	}

	public String getSuffix() {
		return suffix;
	}
}
