package unnamed;

// where a choice row's options come from: the kind of reference it names
public class Reference {
	// the kinds of reference the rows name (ComponentUtils names W; no other is used)
	public enum Kind {
		W
	}

	/**
	 * Fixed at construction, so a reference never changes its kind.
	 */
	private final Kind kind;

	public Reference(Kind kind) {
		this.kind = kind;
	}

	public Kind getKind() {
		return kind;
	}
}
