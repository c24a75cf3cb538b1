package unnamed;

// where a choice row's options come from: the kind of reference it names
public class Reference {
	private final Kind kind;

	public Reference(Kind kind) {
		this.kind = kind;
	}

	public Kind getKind() {
		return kind;
	}
}
