/*
 * A modal Swing dialog that lets the user edit the ElementData entries held by a Change in a
 * sortable table, then either discard the edits or write them back. The constructor builds the
 * layout, fills an ItemTableController from the Change's entries and restores its selected index.
 * The add and remove buttons change only the table's rows. save() walks the table's items,
 * overwriting existing entries by position and appending the rest, then recounts user-defined
 * entries and restores the selection, while cancel() just closes. The dialog registers with
 * AppContext4 when built and unregisters in dispose(), and its texts and layout constraints are
 * read from the labels table filled by the static initializer.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

/**
 * As a HolderListener it reloads the table whenever a holder change is reported, and as a
 * KeyFilter2 it accepts every key event.
 */
public class ItemTableDialog extends JDialog implements HolderListener, KeyFilter2 {

    private static final long serialVersionUID = 2627537664082565699L;

    private final JPanel contentPanel = new JPanel();
    private JPanel tablePanel;
    private JLabel headerLabel;
    private JButton addButton;
    private JButton removeButton;
    private JLabel rowCountLabel;
    /**
     * Source of the rows shown at construction and target of save(); the remove button also
     * consults it for each row's edit mode.
     */
    private Change projectData;
    /**
     * Owns the JXTable and its model; save() reads the final rows from it.
     */
    private ItemTableController entryTable;
    /**
     * Bound to the Escape key in the constructor; the cancel button uses its own lambda, but both
     * end in cancel().
     */
    ActionListener cancelListener = event -> cancel();
    private JButton okButton;
    private JButton cancelButton;
    private JPanel bottomPanel;
    /**
     * Stays false until save() finishes; because the dialog is application-modal, a caller can
     * read isConfirmed() once setVisible(true) returns.
     */
    private boolean confirmed = false;

    public boolean isConfirmed() {
        return confirmed;
    }

    public static void main(String[] args) {

        EventQueue.invokeLater(new MainWindowLauncher());
    }

    public ItemTableDialog(@ParamMemberTarget Change projectData, @ParamMemberTargetAlt Window owner) {
        // Application modality blocks input to other windows and makes setVisible(true) wait until
        // the dialog is disposed.
        super(owner, ModalityType.APPLICATION_MODAL);
        boolean assumeItems = ElementColumn.assumeItems();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(Messages2.get(labels[24]));

        // Any exception while building the UI is caught and logged with its message only, so the
        // dialog may be left partly built.
        try {
            this.projectData = projectData;

            // Add escape key listener
            KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // WHEN_IN_FOCUSED_WINDOW fires the binding whichever child has focus, including the
            // table.
            getRootPane().registerKeyboardAction(cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
            setSize(666, 418);
            getContentPane().setLayout(new MigLayout(labels[14], labels[19], labels[20]));
            contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(contentPanel, labels[32]);
            contentPanel.setLayout(new MigLayout(labels[29], labels[3], labels[12]));

            headerLabel = new JLabel(Messages2.get(labels[5]));
            headerLabel.setFont(new Font(labels[34], Font.BOLD, 12));
            contentPanel.add(headerLabel, labels[7]);

            removeButton = new JButton(Messages2.get(labels[1]));
            removeButton.addActionListener(event -> {

                int row = entryTable.getTable().getSelectedRow();

                // A row is removed only when its edit mode is ENABLED, but the row count label is
                // refreshed in every case.
                if (this.projectData.getEditMode(row) == EditMode.ENABLED) {

                    entryTable.getModel().removeRow(row);
                }

                updateRowCount();
            });
            removeButton.setIcon(IconLoader.load(labels[6], labels[17], 24));
            contentPanel.add(removeButton, labels[8]);

            addButton = new JButton(" " + Messages2.get(labels[26]));
            addButton.setIcon(IconLoader.load(labels[15], labels[4], 16));
            addButton.addActionListener(event -> {

                // After a blank ElementData is appended, the last table row is selected and its
                // name cell is opened for editing.
                entryTable.addItem(new ElementData());
                updateRowCount();
                JXTable table = entryTable.getTable();

                int row = table.getRowCount() - 1;
                // The model index must be converted, because hiding the id and edit-mode columns
                // shifts the view positions of the columns after them.
                int col = table.convertColumnIndexToView(ElementColumn.nameColumn.getIndex());
                entryTable.getTable().setRowSelectionInterval(row, row);
                editCell(table, row, col);
            });
            contentPanel.add(addButton, labels[18]);

            tablePanel = new JPanel();
            tablePanel.setBounds(0, 115, 584, 326);
            contentPanel.add(tablePanel, labels[23]);
            tablePanel.setLayout(new MigLayout(labels[29], labels[20], labels[22]));

            JScrollPane scrollPane = new JScrollPane();
            tablePanel.add(scrollPane, labels[33]);

            entryTable = new ItemTableController(projectData);
            scrollPane.setViewportView(entryTable.getTable());
            rowCountLabel = new JLabel(labels[30]);
            contentPanel.add(rowCountLabel, labels[10]);

            // Keeps the add and remove buttons in step with the selected row.
            entryTable.getTable().getSelectionModel().addListSelectionListener(createSelectionListener());
            entryTable.hideColumn(ElementColumn.idColumn.getIndex());
            entryTable.hideColumn(ElementColumn.editModeColumn.getIndex());

            TableColumnModel model = entryTable.getTable().getColumnModel();
            model.getColumn(ElementColumn.activeColumn.getIndex()).setPreferredWidth(30);
            model.getColumn(ElementColumn.publicColumn.getIndex()).setPreferredWidth(30);
            model.getColumn(ElementColumn.idColumn.getIndex()).setPreferredWidth(20);
            model.getColumn(ElementColumn.nameColumn.getIndex()).setPreferredWidth(100);
            model.getColumn(ElementColumn.XColumn.getIndex()).setPreferredWidth(50);
            model.getColumn(ElementColumn.YColumn.getIndex()).setPreferredWidth(50);
            model.getColumn(ElementColumn.ZColumn.getIndex()).setPreferredWidth(50);
            model.getColumn(ElementColumn.inDataSysColumn.getIndex()).setPreferredWidth(30);
            model.getColumn(ElementColumn.commentColumn.getIndex()).setPreferredWidth(100);
            // With the row sorter on, a header click reorders the view, so view row numbers can
            // differ from model rows.
            entryTable.getTable().setAutoCreateRowSorter(true);

            setLocationRelativeTo(owner);

            // Build table; with assumeItems the first entry is taken before the iterator is checked
            Iterator<ElementData> iterator = this.projectData.getEntries().iterator();
            if (assumeItems) {

                entryTable.addItem(iterator.next());
            }
            while (iterator.hasNext()) {

                entryTable.addItem(iterator.next());
            }

            // Select entry
            entryTable.setIndex(this.projectData.getSelectedIndex());
            // Remove stays off until a selection event runs updateButtons().
            removeButton.setEnabled(false);

            // Bottom panel
            bottomPanel = new JPanel();
            contentPanel.add(bottomPanel, labels[31]);
            bottomPanel.setLayout(new MigLayout(labels[29], labels[21], labels[20]));

            cancelButton = new JButton(Messages2.get(labels[27]));
            cancelButton.addActionListener(event -> {
                cancel();
            });
            cancelButton.setIcon(IconLoader.load(labels[15], labels[0], 16));
            bottomPanel.add(cancelButton, labels[13]);

            okButton = new JButton(Messages2.get(labels[9]));
            okButton.addActionListener(event -> {
                save();
            });
            okButton.setIcon(IconLoader.load(labels[15], labels[28], 16));
            bottomPanel.add(okButton, labels[11]);

            // Paired with the unregister call in dispose(), so each path that closes the dialog
            // undoes this registration.
            AppContext4.getInstance().register(this);
        } catch (Exception ex) {

            Log.logger.error(labels[25], ex.getMessage());
        }
    }

    private ListSelectionListener createSelectionListener() {

        return event -> {

            // Skipping events that are still adjusting makes a drag selection update the buttons
            // once, at its end.
            if (!event.getValueIsAdjusting()) {

                updateButtons();
            }
        };
    }

    private void editCell(JXTable table, int rowIndex, int columnIndex) {

        // Make cell fully visible
        Rectangle rect = table.getCellRect(rowIndex, columnIndex, true);
        // Scrolls first, so a newly appended row at the bottom is in view before its editor opens.
        table.scrollRectToVisible(new Rectangle(rect));

        table.changeSelection(rowIndex, columnIndex, false, false);
        // Only a text field editor gets a default value: labels[2] followed by the 1-based row
        // number, so the row at index 4 gets suffix 5; selectAll lets typing replace it.
        table.editCellAt(rowIndex, columnIndex);

        Component editor = table.getEditorComponent();

        if (editor instanceof JTextField) {

            editor.requestFocusInWindow();
            JTextField textField = (JTextField) editor;
            String txt = labels[2] + (rowIndex + 1);
            textField.setText(txt);
            textField.selectAll();
        }
    }

    protected void updateButtons() {

        int rowIndex = entryTable.getTable().getSelectedRow();
        ElementData entry = entryTable.getModelView().getItem(rowIndex);
        // Remove needs a non-null entry at the selected row, an editable Change and an editable
        // entry, while add depends only on the Change.
        boolean enabled = entry != null && this.projectData.isEditable() && entry.isEditable();

        addButton.setEnabled(this.projectData.isEditable());
        removeButton.setEnabled(enabled);
    }

    public void cancel() {
        confirmed = false;
        dispose();
    }

    public void save() {

        List<ElementData> items = this.entryTable.getItems();
        // Read before the loop; for example, with 3 stored entries and 5 table items, items 0 to 2
        // update existing entries and items 3 and 4 are appended as copies.
        int originalSize = this.projectData.getEntryCount();
        boolean keepData = ElementColumn.keepData();

        int userCount = 0;

        if (!keepData) {
            Trace.log("");
        }

        // Without keepData the first entry is processed before the bound check
        for (int index = 0, size = items.size(); index < size || (index == 0 && !keepData); index++) {

            ElementData e = items.get(index);

            // Update model at specified position
            if (index < originalSize) {

                ElementData entry = this.projectData.getEntry(index);

                // Copy the whole entry only if it is editable
                if (entry.isEditable()) {

                    entry.copyFrom(e);

                    if (!keepData) {

                        entry.setState(e.getState());
                    }

                } else {

                    entry.setState(e.getState());
                }

                // The updated entry is written back at the same position, so entries keep the
                // order they had in the table.
                this.projectData.setEntry(index, entry);

                if (!keepData) {
                    this.projectData.addEntry(e.copy());
                }

            } // Append
            else {

                this.projectData.addEntry(e.copy());
            }

            // Counted over all items, both updated and appended, and stored as the Change's
            // user-defined count after the loop.
            if (e.getType() == ElementType2.USER_DEFINED) {

                userCount++;
            }
        }

        // Update table counter
        this.projectData.setUserDefinedCount(userCount);

        // Set selected entry
        int entryIndex = this.entryTable.getIndex();
        // Restores the table's current index as the Change's selection and then clears the
        // modified flag.
        this.projectData.select(entryIndex, true);
        this.projectData.setModified(false);

        AppContext3.getInstance().refresh();

        confirmed = true;
        dispose();
    }

    @Override
    public void onHolderChanged(ObjectHolder changedHolder) {

        // Rebuilds the table rows from the controller's data when a holder changes.
        entryTable.reload();
    }

    private void updateRowCount() {

        // Shows the view row count after labels[16]; add and remove call it after changing rows.
        rowCountLabel.setText(labels[16] + entryTable.getTable().getRowCount());
    }

    @Override
    public boolean accepts(KeyEvent event) {
        return true;
    }

    @Override
    public void dispose() {

        // Unregisters before Swing releases the window; cancel(), save() and the window close
        // button all pass through here because of DISPOSE_ON_CLOSE.
        AppContext4.getInstance().unregister(this);
        super.dispose();
    }

    /**
     * Filled once by the static initializer; every label lookup in this class indexes into it.
     */
    private static final String labels[];

    // Decodes the label table from two length-prefixed chunk sequences
    static {
        // Holds 35 slots; count advances by one for each decoded chunk.
        String[] decoded = new String[35];
        int count = 0;
        String data = "";
        int chunkLength = 16;
        int key = 43;
        int pos = -1;
        boolean secondPart = false;

        // Each pass decodes one chunk of chunkLength characters that starts just after pos.
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with key XOR one of seven masks, and the mask is chosen
                // by the character's position modulo 7.
                switch (index % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            // Interned so that equal labels share one String instance.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;

            // The character after a chunk gives the length of the next chunk, so the loop keeps
            // going while the data has characters left.
            if (pos < data.length()) {
                chunkLength = data.charAt(pos);
                continue;
            }

            if (secondPart) {
                break;
            }

            // After the first sequence ends, decoding switches once to a second sequence with its
            // own starting length and key, and the loop stops when that one ends.
            secondPart = true;
            data = "";
            chunkLength = '\r';
            key = 71;
            pos = -1;
        }

        labels = decoded;
    }

}
