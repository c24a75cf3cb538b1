package unnamed;

// the tooltip a button is built with: its text, or the message key it stands under where no text is given
public class ButtonHint {
	private final String key;
	private final String text;

	public ButtonHint(String key, String text) {
		this.key = key;
		this.text = text;
	}

	// the button factory shows a tooltip as its text
	@Override
	public String toString() {
		// Never null: the text first, then the key, then an empty string.
		return text != null ? text : key != null ? key : "";
	}
}
