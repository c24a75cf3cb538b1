package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

// the views of a panel laid out as tabs: views are added with their label and listener, build makes the tabs (a view that
// is no component shows as its name), and the tabs are the layout's component
public class ViewLayout {
	private final List<Object> views = new ArrayList<>();
	private final List<String> labels = new ArrayList<>();
	private JTabbedPane root;

	/**
	 * Only the view and its label are kept, as parallel lists indexed together.
	 */
	public void addView(Object view, String label, Object listener) {
		views.add(view);
		labels.add(label);
	}

	// the tabs of the views added since the last build
	public void build() {
		// Each build makes a new pane, and getRoot is null before the first build.
		root = new JTabbedPane();
		for (int i = 0; i < views.size(); i++) {
			Object view = views.get(i);
			root.addTab(labels.get(i), view instanceof Component c ? c : new JLabel(String.valueOf(view)));
		}
		// The lists are emptied, so a second build with no new views gives an empty pane.
		views.clear();
		labels.clear();
	}

	public JTabbedPane getRoot() {
		return root;
	}

	public Component getComponent() {
		return root;
	}
}
