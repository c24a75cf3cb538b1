package unnamed;

// the listener the project panel hands with its debug view to the view layout: the view it follows and the panel's label
public class DebugListener {
	private final DebugView view;
	private final String label;

	/**
	 * Both values are kept as given; null is not checked.
	 */
	public DebugListener(DebugView view, String label) {
		this.view = view;
		this.label = label;
	}

	public DebugView getView() {
		return view;
	}

	public String getLabel() {
		return label;
	}
}
