/*
 * Shows a modal dialog that lists every pair from an AnchorLink in a SelectionTable and preselects
 * the row matching the source's current pair. OK writes the table's selection back to the source,
 * saves through AppContext4 and sets the confirmed flag; Cancel, Escape and closing the window
 * only dispose. While open, the dialog is registered with the listener holder so incoming events
 * refresh the table, and dispose unregisters it. Because the dialog is application-modal, a caller
 * can read isConfirmed once setVisible(true) returns.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

/**
 * The SelectionDialog2 is a selection dialog for Pair models.
 */
public class SelectionDialog2 extends JDialog implements SelectionListener, KeyHandler{
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JPanel tablePanel;
	private JLabel headerLabel;
	private JLabel statusLabel;
	private AnchorLink dataSource;
	private SelectionTable table;
	/**
	 * Bound to the root pane in the constructor with WHEN_IN_FOCUSED_WINDOW, so Escape cancels
	 * from whichever child has focus.
	 */
	ActionListener escapeAction = e -> cancel();
	private JButton okButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	/**
	 * Set to true only by confirm(), after the selection has been stored and saved.
	 */
	private boolean confirmed = false;
	private static final String[] STRINGS;

	// decodes the class's string table: each character is xored with the part's key and a cycling mask
	static {
		String[] decoded = new String[27];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = '\r';
		int position = -1;
		int key = 71;
		boolean lastPart = false;
		while (true) {
			position++;
			// A segment begins one character after position; the character just past each segment
			// gives the length of the next one.
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 47;
						break;
					case 1:
						mask = 24;
						break;
					case 2:
						mask = 64;
						break;
					case 3:
						mask = 89;
						break;
					case 4:
						mask = 104;
						break;
					case 5:
						mask = 28;
						break;
					default:
						mask = 13;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			// After the first data string runs out, the loop runs once more over a second string
			// with key 25, and lastPart ends it after that pass.
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			segmentLength = '(';
			position = -1;
			key = 25;
			lastPart = true;
		}
		STRINGS = decoded;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public SelectionDialog2(@NotNull AnchorLink dataSource, @Nullable Window owner) {
		// APPLICATION_MODAL makes setVisible(true) block the caller until the dialog is disposed.
		super(owner, ModalityType.APPLICATION_MODAL);
		boolean editing = EditingState.isEditing();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(Localizer.localize(STRINGS[17]));

		// An exception anywhere in the setup is logged with its message and not rethrown, so the
		// caller still gets a dialog holding whatever was built before the failure.
		try{
			this.dataSource = dataSource;
			KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			getRootPane().registerKeyboardAction(escapeAction, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
			setSize(666, 418);
			getContentPane().setLayout(new MigLayout(STRINGS[4], STRINGS[11], STRINGS[9]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, STRINGS[15]);
			contentPanel.setLayout(new MigLayout(STRINGS[20], STRINGS[14], STRINGS[8]));
			headerLabel = new JLabel(Localizer.localize(STRINGS[13]));
			headerLabel.setFont(new Font(STRINGS[5], Font.BOLD, 12));
			contentPanel.add(headerLabel, STRINGS[21]);

			tablePanel = new JPanel();
			tablePanel.setBounds(0, 115, 584, 326);
			contentPanel.add(tablePanel, STRINGS[26]);
			tablePanel.setLayout(new MigLayout(STRINGS[20], STRINGS[9], STRINGS[2]));

			JScrollPane scrollPane = new JScrollPane();
			tablePanel.add(scrollPane, STRINGS[24]);
			table = new SelectionTable();
			scrollPane.setViewportView(table.getTable());

			statusLabel = new JLabel(STRINGS[22]);
			contentPanel.add(statusLabel, STRINGS[7]);

			table.getTable().getSelectionModel().addListSelectionListener(createSelectionListener());

			TableColumnModel colModel = table.getTable().getColumnModel();
			colModel.getColumn(ColumnType.activeColumn.getIndex()).setPreferredWidth(30);
			colModel.getColumn(ColumnType.inDataSysColumn.getIndex()).setPreferredWidth(30);
			colModel.getColumn(ColumnType.itemNameColumn.getIndex()).setPreferredWidth(100);
			colModel.getColumn(ColumnType.nameColumn.getIndex()).setPreferredWidth(100);
			colModel.getColumn(ColumnType.commentColumn.getIndex()).setPreferredWidth(100);
			table.getTable().setAutoCreateRowSorter(true);

			//initialize the state of selection
			setLocationRelativeTo(owner);

			Pair currentPair = this.dataSource.getCurrentPair();
			// Stays -1 when there is no current pair or no row matches, and that value goes to
			// setRowIndex unchanged.
			int currentIndex = -1;


			List<Pair> allPairs =  this.dataSource.getPairs();

			if(!CollectionUtils.isEmpty(allPairs)) {
				for(int i = 0; i < allPairs.size(); ++i) {
					Pair pair = allPairs.get(i);
					table.add(pair);

					if (currentPair != null) {
						try {
							// Compares key and value with ==, so a row matches only if it holds
							// the same objects, not merely equal ones. The loop never breaks, so
							// the last match wins: if rows 1 and 3 both match, currentIndex ends
							// at 3.
							if (pair.getKey() == currentPair.getKey() && pair.getValue() == currentPair.getValue()) {
								currentIndex = i;
							}
						} catch (Exception e){
							throw e;
						}
					}
				}
			}

			//set the index equal to the index of the current pair (if any)
			table.setRowIndex(currentIndex);

			buttonPanel = new JPanel();
			this.contentPanel.add(buttonPanel, STRINGS[19]);
			buttonPanel.setLayout(new MigLayout(STRINGS[20], STRINGS[16], STRINGS[9]));

			cancelButton = new JButton(Localizer.localize(STRINGS[25]));
			cancelButton.addActionListener(actionEvent -> cancel());
			cancelButton.setIcon(IconLoader.load(STRINGS[12], STRINGS[6], 16));
			buttonPanel.add(cancelButton, STRINGS[0]);

			String okString = Localizer.localize(STRINGS[18]);
			okButton = new JButton(okString);
			okButton.addActionListener(actionEvent -> confirm());
			okButton.setIcon(IconLoader.load(STRINGS[23], STRINGS[1], 16));
			buttonPanel.add(okButton, STRINGS[3]);


			// Pairs with the removal in dispose(); without that, the holder would keep sending
			// events to a closed dialog.
			AppContext5.getListenerHolder().addListener(this);

		} catch(Exception ex){
			Log.logger.error(STRINGS[10], ex.getMessage());
		}
	}

	private ListSelectionListener createSelectionListener() {
		return (ListSelectionEvent event) -> {
			// Events fired while a selection is still changing, such as during a mouse drag, are
			// skipped, so updateSelection runs once per final selection.
			if(!event.getValueIsAdjusting()){
				updateSelection();
			}
		};
	}

	protected void updateSelection() {
		int row = table.getTable().getSelectedRow();

	}

	public void cancel(){
		confirmed = false;
		dispose();
	}

	public void confirm(){
		// The selection is stored and saved before confirmed is set and the window closes, so
		// isConfirmed is true only after a save that did not throw.
		dataSource.setSelection(table.getSelected());
		AppContext4.getInstance().save();
		confirmed = true;
		dispose();
	}

	@Override
	public void handle(EventPayload2 payload) {
		// Each event payload, whatever its content, triggers a full table refresh.
		table.refresh();
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		// Returns true for every key event without looking at it.
		return true;
	}

	@Override
	public void dispose() {
		// Cancel, confirm and the close button (via DISPOSE_ON_CLOSE) all end here, so the
		// listener is always removed before the window is released.
		AppContext5.getListenerHolder().removeListener(this);
		super.dispose();
	}
}
