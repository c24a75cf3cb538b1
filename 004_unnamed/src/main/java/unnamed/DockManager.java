package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class DockManager {
	public static void open(PageMenuProvider pageMenuProvider) {
	}

	public static JComponent create(MenuEntry2[] entries) {
		return createPanel(entries);
	}

	/**
	 * Entries that are components are added as they are, and the others become one label per line
	 * they append. Null entries are skipped, and a null array gives an empty panel.
	 */
	public static JComponent createPanel(MenuEntry2[] entries) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		if (entries == null)
			return panel;
		for (MenuEntry2 entry : entries) {
			if (entry instanceof Component component) {
				panel.add(component);
			} else if (entry != null) {
				List<String> lines = new ArrayList<>();
				entry.appendTo(lines, 0);
				for (String line : lines)
					panel.add(new JLabel(line));
			}
		}
		// The trailing glue keeps the entries packed at the top when the panel is taller than they
		// are.
		panel.add(Box.createVerticalGlue());
		return panel;
	}

	// brings the dock holding the panel to the front: the tabs it sits in are selected and its window is raised
	public void showPanel(JComponent panel) {
		Component child = panel;
		// Walks upward and, at each tab pane, selects the child on the path to the panel, so
		// nested tabs all end up showing it.
		for (Container parent = panel.getParent(); parent != null; child = parent, parent = parent.getParent()) {
			if (parent instanceof JTabbedPane tabs) {
				tabs.setSelectedComponent(child);
			}
		}
		panel.setVisible(true);
		Window window = SwingUtilities.getWindowAncestor(panel);
		if (window != null) {
			window.toFront();
		}
	}

	// lays the panel out again after its size changed; a window that holds only it (a hover popup) is fitted to it
	public void refresh(JComponent panel) {
		panel.revalidate();
		panel.repaint();
		Window window = SwingUtilities.getWindowAncestor(panel);
		// Only a JWindow is repacked; frames and dialogs keep their size.
		if (window instanceof javax.swing.JWindow) {
			window.pack();
		}
	}
}
