package unnamed;

public class Icon2 {
	private final String text;

	public Icon2(String text) {
		this.text = text == null ? "" : text;
	}

	public boolean isEmpty() {
		return text.isEmpty();
	}

	@Override
	public String toString() {
		return text;
	}
}
