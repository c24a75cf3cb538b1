package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// the filter box, the clear button and the scrolling list of a notification popup
public class ComboPanelParts extends JPanel {
	private static final long serialVersionUID = 1L;
	private static int[] flags;

	private final JComboBox<String> comboBox = new JComboBox<>();
	private final JButton clearButton = new JButton("\u2715");
	private final JPanel listPanel = new JPanel();
	private final JScrollPane scrollPane = new JScrollPane(listPanel);

	public ComboPanelParts() {
		super(new BorderLayout());
		// Y_AXIS stacks the entries top to bottom.
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
		// 16-pixel steps per wheel notch; the scroll bar's default of one pixel moves the list
		// very slowly.
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		JPanel top = new JPanel(new BorderLayout());
		top.add(comboBox, BorderLayout.CENTER);
		top.add(clearButton, BorderLayout.EAST);
		add(top, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
	}

	public static int[] getFlags() {
		return flags;
	}

	public static int[] guard() {
		return flags;
	}

	public JComboBox<String> getComboBox() {
		return comboBox;
	}

	public JPanel getListPanel() {
		return listPanel;
	}

	public JButton getClearButton() {
		return clearButton;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public Component createContent(Dimension size) {
		setPreferredSize(size);
		// Drops earlier entries every time, so callers refill the list afterwards; the panel
		// itself is returned.
		listPanel.removeAll();
		return this;
	}
}
