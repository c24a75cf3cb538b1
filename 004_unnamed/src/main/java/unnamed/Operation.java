/*
 * Holds the state shared by tracked operations: label, progress amount, status, phase, payload and
 * the owning TraceJob, with plain accessors. Subclasses supply a kind code and a describe method
 * that turns this state into status text.
 */
package unnamed;

public abstract class Operation {

	protected String label;
	/**
	 * A value of -1.0 means no progress; the subclasses print amount only when it is above zero.
	 */
	protected double amount=-1.0;
	protected Status state;
	protected Phase mode;
	protected Object payload;
	protected TraceJob context;
	/**
	 * The context is set only here and has no setter.
	 */
	public Operation(TraceJob ctx) {
		this.context=ctx;
	}
	/**
	 * @return whether this operation is DETECT,PROPAG OR TEXTURING
	 */
	public Phase getMode() {
		return mode;
	}
	public void setMode(Phase mode) {
		this.mode = mode;
	}
	/**
	 * @return the current status of this operation
	 */
	public Status getState() {
		return state;
	}
	public void setState(Status state) {
		this.state = state;
	}
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public Object getPayload() {
		return payload;
	}
	public void setPayload(Object payload) {
		this.payload = payload;
	}
	public TraceJob getContext() {
		return context;
	}
	/**
	 * These are the kind codes that the subclasses return from getKind.
	 */
	public static final int DETECTION=3,PROPAGATION=2;
	public abstract String describe(boolean capitalized);
	public abstract int getKind();
}
