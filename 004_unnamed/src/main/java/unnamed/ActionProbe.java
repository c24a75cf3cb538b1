package unnamed;

public class ActionProbe {
	public Object action;
	public ChangeEvent4 changeEvent4;

	public ActionProbe(ChangeEvent4 changeEvent4) {
		this.changeEvent4 = changeEvent4;
	}

	/**
	 * Answers null until the public field is assigned; the constructor sets only the event.
	 */
	public Object getAction() {
		return action;
	}
}
