package unnamed;

public class ShortMessage extends Messages {

	private final String text;

	public ShortMessage(String text) {
		super(text);
		// The super constructor still gets the raw text, null included. Only getText is guaranteed
		// non-null.
		this.text = text == null ? "" : text;
	}

	@Override
	public String getText() {
		return text;
	}
}
