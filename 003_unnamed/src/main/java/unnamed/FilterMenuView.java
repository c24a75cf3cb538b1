package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// the filter pop-up of the notifications: a filter box with a refresh button above the scrolled list of entries
public class FilterMenuView extends JPanel {
	// While these stay unset, the callers take their first pass unchecked.
	private static String defaultLabel;

	private final JComboBox<String> comboBox = new JComboBox<>();
	/**
	 * The button shows a single circular-arrow glyph.
	 */
	private final JButton refreshButton = new JButton("\u21bb");
	private final JPanel panel = new JPanel();
	private final JScrollPane scrollPane;

	public FilterMenuView() {
		super(new BorderLayout());
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		// The list only scrolls vertically; entries wider than the view are cut off.
		scrollPane = new JScrollPane(panel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		JPanel top = new JPanel(new BorderLayout());
		top.add(comboBox, BorderLayout.CENTER);
		top.add(refreshButton, BorderLayout.EAST);
		add(top, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Returns the field as it stands, which may be null; callers must allow for that.
	 */
	public static String defaultLabel() {
		return defaultLabel;
	}

	public JComboBox<String> getComboBox() {
		return comboBox;
	}

	public JPanel getPanel() {
		return panel;
	}

	public JButton getRefreshButton() {
		return refreshButton;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	// the view as the pop-up's one item, at the pop-up's size
	public Component buildPopupItem(Dimension size) {
		// The size becomes the preferred size, so later layouts keep it; the view itself is
		// returned, not a wrapper.
		setPreferredSize(size);
		return this;
	}
}
