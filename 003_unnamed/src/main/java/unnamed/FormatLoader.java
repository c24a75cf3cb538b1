package unnamed;

/**
 * Equality is Object's, so two loaders with the same name are not equal.
 */
public class FormatLoader {
	private final String name;

	public FormatLoader(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
