package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

// Lets the user filter a list of names and pick one.
class SearchDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Static, yet reassigned by each constructor: it holds the field of the most recently built
	 * dialog.
	 */
	static JTextField filterField = new JTextField();
	final DefaultListModel<String> items = new DefaultListModel<>();
	final JButton applyButton;
	private final JList<String> resultList = new JList<>();
	private String selected = null;

	SearchDialog(Window owner, String title, List<String> names, String applyLabel) {
		// Application-modal: setVisible blocks until dispose, so getSelected can be read right
		// after it.
		super(owner, title, ModalityType.APPLICATION_MODAL);
		for (String name : names) {
			items.addElement(name);
		}
		resultList.setModel(items);
		filterField = new JTextField();
		filterField.getDocument().addDocumentListener(new SearchFilterListener(this, filterField, resultList));
		applyButton = new JButton(applyLabel);
		applyButton.setEnabled(false);
		applyButton.addActionListener(e -> {
			selected = resultList.getSelectedValue();
			// With nothing selected, the first entry of the list as it stands is taken; an empty
			// list leaves null.
			if (selected == null && resultList.getModel().getSize() > 0) {
				selected = resultList.getModel().getElementAt(0);
			}
			dispose();
		});
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(filterField, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(resultList), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(applyButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Null when the dialog closed without Apply, or when Apply was pressed on an empty list.
	 */
	String getSelected() {
		return selected;
	}
}
