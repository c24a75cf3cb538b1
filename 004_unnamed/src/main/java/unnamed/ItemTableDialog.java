/*
 * Shows a modal dialog that lists the elements of one CacheEntry in an ElementTable, lets the user
 * add, remove and edit rows, and writes them back to the entry only when Save is pressed. The
 * constructor builds the layout, copies the entry's elements into the table, restores its row
 * index and registers the dialog with AppContext5, which dispose later undoes. Selection changes
 * drive updateButtonStates, and the add and remove buttons keep the row count label current. save
 * merges the table values into the entry by position, and the saved flag tells the caller which
 * button closed the dialog.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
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

public class ItemTableDialog extends JDialog implements SelectionListener, KeyHandler {

    private static final long serialVersionUID = 2627537664082565699L;

    private final JPanel        mainPanel = new JPanel();
    private CacheEntry          dataModel;
    private ElementTable        tableHolder;
    private JPanel              footerPanel;
    private JPanel              tablePanel;
    private JLabel              headerLabel;
    private JButton             addRowButton;
    private JButton             removeRowButton;
    private JLabel              rowCountLabel;
    private JButton             saveButton;
    private JButton             cancelButton;
    private boolean             saved   = false;

    /**
     * Bound to the Escape key in the constructor, so Escape closes the dialog the same way as the
     * Cancel button.
     */
    ActionListener closeListener = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            cancel();
        }
    };

    static {
        // two packed tables: each chunk is prefixed by its length and XOR-masked
        String[] decoded = new String[35];
        // Counts decoded chunks across both tables, so the second table's strings follow the first
        // in the 35-slot array.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk is 12 characters long; each later length is read from the character that
        // follows the previous chunk.
        char chunkLength = '\f';
        int key = 35;
        int position = -1;
        boolean secondTable = false;
        while (true) {
            position++;
            char[] data = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every 7 characters, and each character is XORed with key ^
                // mask, so the same mask cycle gives different results under the two keys.
                switch (index % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                data[index] = (char) (data[index] ^ (key ^ mask));
                index++;
            } while (index < data.length);
            decoded[count++] = new String(data).intern();
            // Steps past the chunk; if data remains, the character there is the next length, and
            // the position++ at the top of the loop skips over it.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondTable) {
                break;
            }
            // After the first table runs out, the loop restarts on the second table with key 15
            // and a first chunk length of 30.
            secondTable = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u001e';
            position = -1;
            key = 15;
        }
        strings = decoded;
    }

    public boolean isSaved() {
        return this.saved;
    }

    /**
     * Starts MainLauncher on the event dispatch thread rather than on the main thread.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new MainLauncher());
        
    }

    public ItemTableDialog(@NotNull CacheEntry data, @Nullable Window window) {
        super(window, Dialog.ModalityType.APPLICATION_MODAL);
        // Read once here, it decides whether the element-copy loop below checks hasNext before
        // taking the first element.
        boolean loopGuarded = EditingState.isLoopGuarded();
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(Localizer.translate(this.strings[3]));
        try {
            this.dataModel = data;
            rootPane.registerKeyboardAction(closeListener,
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
            setSize(666, 418);
            getContentPane().setLayout(new MigLayout(this.strings[11], 
                this.strings[5], this.strings[10]));

            mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(mainPanel, this.strings[6]);
            mainPanel.setLayout(new MigLayout(this.strings[26], 
                this.strings[29], this.strings[33]));

            headerLabel = new JLabel(Localizer.translate(this.strings[30]));
            headerLabel.setFont(new Font(this.strings[9], Font.BOLD, 12));
            mainPanel.add(headerLabel, this.strings[25]);
            
            // remove button
            removeRowButton = new JButton(Localizer.translate(this.strings[31]));
            removeRowButton.addActionListener(e -> {
                int row = tableHolder.getTable().getSelectedRow();
                // A row is removed only when the entry reports it ENABLED, but the count label is
                // refreshed either way.
                if (dataModel.getAccess(row) == Access.ENABLED) {
                    tableHolder.getModel().removeRow(row);
                }
                updateRowCount();
            });
            removeRowButton.setIcon(IconLoader.load(this.strings[15], this.strings[0], 24));
            mainPanel.add(removeRowButton, this.strings[21]);
            
            // add button
            addRowButton = new JButton(" " + Localizer.translate(this.strings[4]));
            addRowButton.setIcon(IconLoader.load(this.strings[1], 
                    this.strings[16], 16));
            
            addRowButton.addActionListener(e -> {
                tableHolder.add(new Element5());
                updateRowCount();
                JXTable fancyTable = tableHolder.getTable();
                
                // The new row is the last one, so with 6 rows it is row 5; the name column's model
                // index is converted because its view position shifts once columns are hidden or
                // moved.
                int row = fancyTable.getRowCount()-1, 
                viewColumn = fancyTable.
                    convertColumnIndexToView(RuntimeChecks.nameColumn.getIndex());
    
                tableHolder.getTable().setRowSelectionInterval(row, row);
                startEditing(fancyTable, row, viewColumn);
            });

            mainPanel.add(addRowButton, this.strings[13]);
            tablePanel = new JPanel();
            tablePanel.setBounds(
                0,
                115,
                584,
                326
            );

            // table panel
            mainPanel.add(tablePanel, this.strings[8]);
            tablePanel.setLayout(new MigLayout(this.strings[26], 
                    this.strings[10], this.strings[19]));

            JScrollPane scrollPane = new JScrollPane();
            tablePanel.add(scrollPane, this.strings[12]);

            tableHolder = new ElementTable(dataModel);
            scrollPane.setViewportView(tableHolder.getTable());

            // row count
            rowCountLabel = new JLabel(this.strings[32]);
            mainPanel.add(rowCountLabel, this.strings[17]);

            // listeners
            tableHolder.getTable().getSelectionModel().
                    addListSelectionListener(selectionListener());

            // These columns leave the view but stay in the model, so their data is still saved.
            tableHolder.hideColumn(RuntimeChecks.idColumn.getIndex()); 
            tableHolder.hideColumn(RuntimeChecks.editModeColumn.getIndex());
            TableColumnModel columnModel = tableHolder.getTable().getColumnModel();
            columnModel.getColumn(RuntimeChecks.activeColumn.getIndex()).
                    setPreferredWidth(30);
            columnModel.getColumn(RuntimeChecks.publicColumn.getIndex()).
                    setPreferredWidth(30);
            columnModel.getColumn(RuntimeChecks.idColumn.getIndex()).
                    setPreferredWidth(20);
            columnModel.getColumn(RuntimeChecks.nameColumn.getIndex()).
                    setPreferredWidth(100);
            columnModel.getColumn(RuntimeChecks.XColumn.getIndex()).
                    setPreferredWidth(50);
            columnModel.getColumn(RuntimeChecks.YColumn.getIndex()).
                    setPreferredWidth(50);
            columnModel.getColumn(RuntimeChecks.ZColumn.getIndex()).
                    setPreferredWidth(50);
            columnModel.getColumn(RuntimeChecks.inDataSysColumn.getIndex()).
                    setPreferredWidth(30);
            columnModel.getColumn(RuntimeChecks.commentColumn.getIndex()).
                    setPreferredWidth(100);

            // Lets the user sort by clicking headers, so view row order can differ from model
            // order.
            tableHolder.getTable().setAutoCreateRowSorter(true);
            setLocationRelativeTo(window);

            // unless loops are guarded, the first element is taken without checking hasNext()
            Iterator<Element5> iterator = dataModel.getElements().iterator();
            boolean checkFirst = loopGuarded;
            while (true) {
                if (checkFirst && !iterator.hasNext()) {
                    break;
                }
                tableHolder.add(iterator.next());
                checkFirst = true;
            }
            // Runs after the rows are added so that the stored row index refers to rows that
            // exist.
            tableHolder.setRowIndex(dataModel.getRowIndex());

            // Stays disabled until a selection event reaches updateButtonStates.
            removeRowButton.setEnabled(false);

            // footer
            footerPanel = new JPanel();
            mainPanel.add(footerPanel, this.strings[14]);
            footerPanel.setLayout(new MigLayout(this.strings[26],
                    this.strings[24], this.strings[10]));

            cancelButton = new JButton(Localizer.translate(this.strings[27]));
            cancelButton.addActionListener(e -> cancel());
            cancelButton.setIcon(IconLoader.load(this.strings[1], 
                    this.strings[2], 16));
            footerPanel.add(cancelButton, this.strings[22]);

            saveButton = new JButton(Localizer.translate(this.strings[28]));
            saveButton.addActionListener(e -> save());
            saveButton.setIcon(IconLoader.load(this.strings[1], this.strings[18], 16));
            footerPanel.add(saveButton, this.strings[20]);

            // Registration lets handle refresh the table on events; dispose unregisters it.
            AppContext5.getInstance().register(this);
        } catch (Exception e) {
            // Any exception while building is only logged, so the dialog may open partly built.
            Log.logger.error(strings[7], e.getMessage());
        }
    }

    private ListSelectionListener selectionListener() {
        return e -> {
            if (!e.getValueIsAdjusting()) {
                updateButtonStates();
            }
        };
    }

    /**
     * Start editing a cell.
     * @param table The table.
     * @param row The row.
     * @param column The column.
     */
    private void startEditing(JXTable table, int row, int column) {
        // Scroll, select and then editCellAt, because the editor component exists only after
        // editCellAt succeeds; the instanceof check is false when no editor was created.
        table.scrollRectToVisible(new Rectangle(
                table.getCellRect(row, column, true)));
        table.changeSelection(row, column, false, false);
        table.editCellAt(row, column);

        Component editor = table.getEditorComponent();
        if (editor instanceof JTextField) {
            editor.requestFocusInWindow();
            JTextField textField = (JTextField) editor;
            // row + 1 gives a one-based number, so the fourth row (row 3) is prefilled with the
            // prefix followed by 4.
            textField.setText(this.strings[23] + (row + 1));
            textField.selectAll();
        }
    }

    protected void updateButtonStates() {
        int idx = tableHolder.getTable().getSelectedRow();
        // idx is -1 when nothing is selected; canRemove then needs getElementAt to return a
        // non-null element.
        Element5 element = tableHolder.getModelView().getElementAt(idx);
        boolean canRemove = element != null && dataModel.isEditable() && element.isEditable();
        // Adding depends only on whether the entry is editable, not on the selection.
        addRowButton.setEnabled(dataModel.isEditable());
        removeRowButton.setEnabled(canRemove);
    }

    public void cancel() {
        // Clearing the flag lets the caller see after the modal dialog returns that nothing was
        // written.
        this.saved = false;
        this.dispose();
    }

    public void save() {
        boolean saveOnline = EditingState.isSyncEnabled();
        List<Element5> copy       = tableHolder.getValues();
        int countLocal  = dataModel.getUserDefinedCount();
        int countRemote = copy.size();
        // Counts USER_DEFINED elements over every table value, not only the appended ones.
        int userDefineCount = 0;
        int i = 0;
        // with sync enabled the first element is processed before the size check
        boolean checkFirst;
        if (saveOnline) {
            FlagMark.mark(new FlagMark[2]);
            checkFirst = false;
        } else {
            checkFirst = true;
        }
        while (true) {
            // The loop ends when i reaches the table size; with sync enabled the first pass skips
            // this check.
            if (checkFirst && i >= countRemote) {
                break;
            }
            Element5 element = copy.get(i);
            // Positions below the entry's user-defined count update the cached element in place;
            // for example, with a count of 2 and 4 table values while offline, elements 0 and 1
            // are updated and 2 and 3 are appended as copies.
            if (i < countLocal) {
                Element5 cached = dataModel.getElement(i);
                // An editable element takes every field and takes the value only when syncing; a
                // non-editable one takes only the value.
                if (cached.isEditable()) {
                    cached.copyFrom(element);
                    if (saveOnline) cached.setValue(element.getValue());
                }
                else cached.setValue(element.getValue());
                dataModel.setElement(i, cached);
                // With sync enabled, a copy is also appended after the in-place update.
                if (saveOnline) dataModel.addElement(element.copy());
            }
            else dataModel.addElement(element.copy());
            // count user defined
            if (element.getType() == ElementType.USER_DEFINED) userDefineCount++;;
            i++;
            checkFirst = true;
        }

        // Stored after the loop so that the count matches the table values just merged.
        dataModel.setUserDefinedCount(userDefineCount);
        dataModel.setRowIndex(tableHolder.getRowIndex(), true);
        // The entry is marked unmodified only after all values have been merged.
        dataModel.setModified(false);
        AppContext4.getInstance().update();

        // Set before dispose so that isSaved returns true once the modal call returns.
        this.saved = true;
        this.dispose();
    }

    @Override
    public void handle(EventPayload2 payload) {
        tableHolder.refresh();
    }

    private void updateRowCount() {
        // The count comes from the table view, so it reflects the rows currently shown.
        rowCountLabel.setText(this.strings[34] + 
                tableHolder.getTable().getRowCount());
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        // Returns true for every key event without inspecting it.
        return true;
    }

    @Override
    public void dispose() {
        // Unregisters before disposing, and both cancel and save reach this path.
        AppContext5.getInstance().unregister(this);
        super.dispose();
    }

    /**
     * Filled once by the static initializer; indexes select layout constraints, labels, font and
     * icon names, and the log message.
     */
    private static final String[] strings;
}
