package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ColorCache {
	public final JButton button = new JButton("\u21bb");
	public JScrollPane scrollPane;
	private JComboBox<String> comboBox;
	private JPanel listPanel;
	private final JPanel panel = new JPanel(new BorderLayout());
	/**
	 * The array is static and shared by every instance; flags, cache and getState all return it.
	 */
	public static int[] state;
	public boolean visible;

	public JComboBox<String> createComboBox() {
		comboBox = new JComboBox<>();
		return comboBox;
	}

	public JPanel createListPanel() {
		listPanel = new JPanel();
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
		// The scroll pane wraps the new list panel, and createPanel places whichever one was made
		// last.
		scrollPane = new JScrollPane(listPanel);
		return listPanel;
	}

	// the popup's content: the search box with the reset button above the scrolled list
	public JPanel createPanel(Dimension dimension) {
		// Clearing first lets repeated calls avoid adding the parts twice.
		panel.removeAll();
		JPanel top = new JPanel(new BorderLayout());
		// Parts not yet created by createComboBox or createListPanel are left out, but the button
		// is always placed.
		if (comboBox != null)
			top.add(comboBox, BorderLayout.CENTER);
		top.add(button, BorderLayout.EAST);
		panel.add(top, BorderLayout.NORTH);
		if (scrollPane != null)
			panel.add(scrollPane, BorderLayout.CENTER);
		panel.setPreferredSize(dimension);
		return panel;
	}

	public static int[] flags() {
		return state;
	}

	public static int[] cache() {
		return state;
	}

	public static void store(int[] value) {
		state = value;
	}

	public JButton getButton() {
		return button;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public static int[] getState() {
		return state;
	}

	public void repaint() {
		panel.repaint();
	}

	public void revalidate() {
		panel.revalidate();
	}

	public void setVisible(boolean flag) {
		this.visible = flag;
		panel.setVisible(flag);
	}

	public void validate() {
		panel.validate();
	}
}
