package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.treetable.MutableTreeTableNode;

// lists the entries of a data source and removes the chosen ones from it (GUESS: the entries are the source's children)
public class FileDeleter extends JDialog {

	private final DataSource source;
	private final DefaultListModel<MutableTreeTableNode> entries = new DefaultListModel<>();
	private final JList<MutableTreeTableNode> list = new JList<>(entries);

	public FileDeleter(JFrame owner, DataSource source) {
		// The title is the source's user object as text, or "null" when it has none.
		super(owner, String.valueOf(source.getUserObject()), true);
		this.source = source;
		// Filled once here, so children added to the source later do not show.
		for (int i = 0; i < source.getChildCount(); i++)
			entries.addElement((MutableTreeTableNode) source.getChildAt(i));
		JButton delete = new JButton("Delete");
		delete.addActionListener(e -> deleteSelected());
		JButton close = new JButton("Close");
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(delete);
		buttons.add(close);
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	private void deleteSelected() {
		// The selection is copied first because removing from the model changes the selection
		// during the loop.
		List<MutableTreeTableNode> chosen = new ArrayList<>(list.getSelectedValuesList());
		for (MutableTreeTableNode node : chosen) {
			// Each node leaves the source and the list together, keeping them in step.
			source.remove(node);
			entries.removeElement(node);
		}
	}
}
