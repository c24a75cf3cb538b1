package unnamed;

// the listener the project panel hands with its sample view to the view layout: the view it follows and the panel's label
public class ViewListener {
	private final ViewPanel view;
	private final String label;

	/**
	 * Both fields are fixed here, and neither is checked for null.
	 */
	public ViewListener(ViewPanel view, String label) {
		this.view = view;
		this.label = label;
	}

	public ViewPanel getView() {
		return view;
	}

	public String getLabel() {
		return label;
	}
}
