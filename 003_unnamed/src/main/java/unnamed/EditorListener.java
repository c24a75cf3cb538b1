package unnamed;

// the listener the project panel hands with its editor view to the view layout: the view it follows and the panel's label
public class EditorListener {
	private final EditorView view;
	private final String label;

	/**
	 * Both values are kept as given, and neither is checked for null.
	 */
	public EditorListener(EditorView view, String label) {
		this.view = view;
		this.label = label;
	}

	public EditorView getView() {
		return view;
	}

	public String getLabel() {
		return label;
	}
}
