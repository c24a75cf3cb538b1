package unnamed;

public class DocumentReport {
	public BaseSelection baseSelection;
	public DocumentReport(BaseSelection baseSelection) {
		this.baseSelection = baseSelection;
	}

	/**
	 * Does nothing; the selection is only held.
	 */
	public void prepare() {
	}
}
