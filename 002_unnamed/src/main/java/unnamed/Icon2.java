package unnamed;

public class Icon2 extends Messages {

	public Icon2(String text) {
		super(text);
	}

	/**
	 * Always plain; otherwise the same as Messages.
	 */
	@Override
	public boolean isPlain() {
		return true;
	}
}
