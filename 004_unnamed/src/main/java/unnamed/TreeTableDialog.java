/*
 * A modeless popup dialog that shows a ValueTreeNode tree in a JXTreeTable, with an options panel
 * of state-labelled controls and OK and Cancel buttons. Callers queue Runnables through
 * setOkAction or addOkAction; OK hides the dialog, runs them in insertion order and empties the
 * queue, while Cancel hides it and discards them. Controls added through addCheckBox or
 * addToggleButton swap their label with their state and pass the new state to a callback. Layout
 * constraints and labels come from a static string table.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTreeTable;

public class TreeTableDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private ValueTreeNode model;
	private JXTreeTable treeTable;
	private JScrollPane scrollPane;
	/**
	 * Actions run in the order they were added.
	 */
	ArrayList<Runnable> okActions = new ArrayList();
	private JPanel optionsPanel;
	
	public JXTreeTable getTreeTable() {
		return treeTable;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Standalone launch with an empty root and a blank title; any exception is only logged at
		// debug level.
		try {
			TreeTableDialog dialog = new TreeTableDialog(null, new ValueTreeNode(null), "");
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	/**
	 * Create the dialog.
	 */
	public TreeTableDialog(Window owner, ValueTreeNode model, String title) {
		// Excluded from application modality, so it stays usable while an application-modal dialog
		// is open.
		super(owner, ModalityType.MODELESS);
		setType(Type.POPUP);
		setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
		this.model = model;
		setTitle(title);
		setBounds(100, 100, 450, 900);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[1]);
		contentPanel.setLayout(new MigLayout("", strings[11], strings[13]));
		{
			// optionsPanel must exist before addCheckBox, which adds to it; the lambda reads
			// treeTable only when clicked, after the constructor has created it.
			optionsPanel = new JPanel();
			contentPanel.add(optionsPanel, strings[4]);
			optionsPanel.setLayout(new MigLayout("", strings[3], strings[7]));
			// Starts unchecked with the strings[12] label; checking expands the whole tree and
			// unchecking collapses it.
			addCheckBox((state) -> {
				if (state) {
					treeTable.expandAll();
				} else {
					treeTable.collapseAll();
				}
			}, strings[12], strings[8], false);
		}

		scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, strings[0]);
		treeTable = new DialogTreeTable(this, model);
		scrollPane.setViewportView(treeTable);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, strings[9]);
			{
				// Add Ok Button
				JButton okButton = new JButton(strings[2]);
				okButton.setActionCommand(strings[5]);
				okButton.addActionListener(e -> {
					// Hides first, runs each queued action, then clears, so a later OK does not
					// run them again.
					setVisible(false);
					for (Runnable r : okActions) {
						r.run();
					}
					okActions.clear();
				});
				buttonPane.add(okButton);
				// Makes Enter trigger OK.
				getRootPane().setDefaultButton(okButton);
			}
			{
				// Add Cancel button
				JButton cancelButton = new JButton(strings[6]);
				cancelButton.setActionCommand(strings[10]);
				cancelButton.addActionListener(e -> {
					// Discards the queued actions without running them.
					setVisible(false);
					okActions.clear();
				});
				buttonPane.add(cancelButton);
			}
		}
	}

	/**
	 * The initial label follows initialState; on each click the label is updated before the
	 * callback receives the new state.
	 */
	public JCheckBox addCheckBox(Consumer<Boolean> onToggle, String unchecked, String checked, boolean initialState) {
		JCheckBox result = new JCheckBox(initialState ? checked : unchecked, initialState);
		result.addActionListener(e -> {
			boolean selected = result.isSelected();
			result.setText(selected ? checked : unchecked);
			onToggle.accept(selected);
		});
		optionsPanel.add(result);
		return result;
	}
	
	/**
	 * The same contract as addCheckBox, using a toggle button in the options panel.
	 */
	public JToggleButton addToggleButton(Consumer<Boolean> onToggle, String unchecked, String checked, boolean initialState) {
		JToggleButton result = new JToggleButton(initialState ? checked : unchecked, initialState);
		result.addActionListener(e -> {
			boolean selected = result.isSelected();
			result.setText(selected ? checked : unchecked);
			onToggle.accept(selected);
		});
		optionsPanel.add(result);
		return result;
	}

	
	/**
	 * Clears the queue and add one action to do when you hit ok
	 */
	public void setOkAction(Runnable action) {
		// Replaces every queued action with this single one.
		okActions.clear();
		okActions.add(action);
	}
	
	/**
	 * Adds an action to do when you hit ok
	 */
	public void addOkAction(Runnable action) {
		okActions.add(action);
	}

	private static final String[] strings;
	// Decodes the obfuscated string table.
	static {
		// Fourteen entries, decoded from two blocks with different seeds and starting chunk
		// lengths.
		String[] decoded = new String[14];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 13;
		int position = -1;
		int seed = 98;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch( index % 7 ) {
					case 0: mask = 5; break;
					case 1: mask = 24; break;
					case 2: mask = 18; break;
					case 3: mask = 121; break;
					case 4: mask = 13; break;
					case 5: mask = 24; break;
					default: mask = 77;
				}
				chars[index] = (char) ( chars[index] ^ ( seed ^ mask ));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String( chars ).intern();
			position += chunkLength;
			if( position < dataLength ) {
				chunkLength = data.charAt( position );
			} else if( !secondBlock ) {
				data = "";
				dataLength = "".length();
				chunkLength = 15;
				position = -1;
				seed = 109;
				secondBlock = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}
}
