package unnamed;

// what a rule's value node names for an item: the item key it stands for (CheckItem.ALL for every setting), its kind
// (CheckItem.LIST for the list of all settings) and its text
public class Resolution {
	public final CheckItem target;
	public final CheckItem kind;
	/**
	 * All three fields are final, so a Resolution never changes after construction.
	 */
	private final String text;

	public Resolution(CheckItem target, CheckItem kind, String text) {
		this.target = target;
		this.kind = kind;
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
