package unnamed;

// how far one context of a batch operation has come (detection, propagation, texturing); handed to the batch in a Message
public abstract class BatchCheck {
	protected final Context4 context;
	protected CheckMode mode;
	protected CheckState state = CheckState.PENDING;
	protected double limit;
	protected String annotations;

	public BatchCheck(Context4 context) {
		this.context = context;
	}

	public Context4 getContext() {
		return context;
	}

	public CheckState getState() {
		return state;
	}

	public void setState(CheckState state) {
		this.state = state;
	}

	public void setMode(CheckMode mode) {
		this.mode = mode;
	}

	public abstract String describe(boolean describe_annots);

	public abstract int getKind();
}
