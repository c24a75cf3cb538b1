package unnamed;

// the three switches an import runs with, kept per loader and copied with it
public class ImportOptions {
	private boolean firstFlag;
	private boolean secondFlag;
	private boolean thirdFlag;

	/**
	 * All three flags start false.
	 */
	public ImportOptions() {
	}

	public ImportOptions(boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
		this.firstFlag = firstFlag;
		this.secondFlag = secondFlag;
		this.thirdFlag = thirdFlag;
	}

	/**
	 * Copies the three flags, so changes to the copy don't reach the original.
	 */
	public ImportOptions(ImportOptions other) {
		this(other.firstFlag, other.secondFlag, other.thirdFlag);
	}

	public void setFirstFlag(boolean firstFlag) {
		this.firstFlag = firstFlag;
	}

	public void setSecondFlag(boolean secondFlag) {
		this.secondFlag = secondFlag;
	}

	public void setThirdFlag(boolean thirdFlag) {
		this.thirdFlag = thirdFlag;
	}
}
