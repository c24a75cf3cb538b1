package unnamed;

// the member of an attribute group a target holds: the attribute, its kind (the group's row kind) and its value as text
public class MemberResult {

	public final PropertyKey attribute;
	/**
	 * Typed as Object: whatever the group uses as its row kind is held as it is.
	 */
	public final Object kind;
	private final String value;

	public MemberResult(PropertyKey attribute, Object kind, String value) {
		this.attribute = attribute;
		this.kind = kind;
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
