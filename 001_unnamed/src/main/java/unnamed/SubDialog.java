package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class SubDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final ActiveTool tool;
	private final DefaultListModel<Object[]> entries = new DefaultListModel<>();
	private final JList<Object[]> list = new JList<>(entries);

	SubDialog(Frame owner, ActiveTool tool) {
		// Non-modal, so the owner frame stays usable while it is open.
		super(owner, tool.getTitle(), false);
		this.tool = tool;
		list.setCellRenderer(new StyledListCellRenderer2(this));
		JButton closeButton = new JButton("OK");
		// OK only hides the dialog; it is not disposed and can be shown again.
		closeButton.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel();
		buttons.add(closeButton);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		addComponentListener(new DialogShownListener(this));
		// Filled before sizing; refresh can run again later to show the tool's current state.
		refresh();
		setSize(360, 260);
	}

	void setLocationRelativeTo(Object window) {
		// Anything but a Component centres the dialog on the screen.
		setLocationRelativeTo(window instanceof Component component ? component : null);
	}

	void refresh() {
		Font plain = list.getFont();
		Font bold = plain.deriveFont(Font.BOLD);
		Color text = list.getForeground();
		// Cleared first so repeated refreshes do not stack rows.
		entries.clear();
		// Each row holds font, colour, null and text, in that order.
		entries.addElement(new Object[] {bold, text, null, tool.getTitle()});
		entries.addElement(new Object[] {plain, text, null, "#" + tool.getId()});
		AudioContent parent = tool.getParent();
		if (parent != null) {
			entries.addElement(new Object[] {plain, text, null, parent.getDisplayName()});
		}
		if (tool.isLocked()) {
			entries.addElement(new Object[] {plain, Color.GRAY, null, "locked"});
		}
		if (tool.isInvalid()) {
			entries.addElement(new Object[] {plain, Color.RED, null, "invalid"});
		}
		setTitle(tool.getTitle());
	}
}
