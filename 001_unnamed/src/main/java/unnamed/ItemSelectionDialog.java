/*
 * Shows the pairs of an AudioContent in a table inside a modal dialog and lets the user pick one.
 * The constructor builds the nested MigLayout panels, fills the table from source.getPairs() and
 * preselects the row whose key and value are the same objects as the source's current pair. OK
 * writes the table's selected pair back to the source, asks AppContext3 to refresh and sets the
 * confirmed flag; Cancel, Escape and the close box leave the source untouched. The dialog
 * registers itself with AppContext4 on construction and unregisters in dispose, and while
 * registered a holder change empties the table.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.awt.Dialog;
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
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class ItemSelectionDialog extends JDialog implements HolderListener, KeyFilter2 {

    private static final long serialVersionUID = 1L;
    private final JPanel borderPanel = new JPanel();
    private JPanel listPanel;
    private JLabel infoLabel;
    private JLabel statusLabel;
    private AudioContent source;
    private PairTableController table;
    /**
     * Bound to Escape with WHEN_IN_FOCUSED_WINDOW, so Escape cancels even while the table holds
     * the focus.
     */
    ActionListener escapeListener = e -> cancel();
    private JButton okButton;
    private JButton cancelButton;
    private JPanel buttonPanel;
    /**
     * Stays false unless confirm ran; because the dialog is modal, callers can read it through
     * isConfirmed once the dialog has closed.
     */
    private boolean confirmed = false;

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Create the dialog.
     */
    public ItemSelectionDialog(@ParamMemberTarget AudioContent source, @ParamMemberTargetAlt Window owner) {
        // APPLICATION_MODAL blocks input to the application's other windows until this dialog is
        // disposed.
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(Localizer.translate(strings[22]));
        // Any exception during construction is only logged by the catch at the end, so the caller
        // may get a partly built dialog.
        try {
            this.source = source;
            KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            this.getRootPane().registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
            setSize(666, 418);
            getContentPane().setLayout(new MigLayout(strings[19], strings[23],
                    strings[17]));
            {
                borderPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                getContentPane().add(borderPanel, strings[7]);
                borderPanel.setLayout(new MigLayout(strings[0], strings[12],
                        strings[13]));
                {
                    infoLabel = new JLabel(Localizer.translate(strings[8]));
                    infoLabel.setFont(new Font(strings[20], Font.BOLD, 12));
                    borderPanel.add(infoLabel, strings[24]);
                }
                {
                    listPanel = new JPanel();
                    listPanel.setBounds(0, 115, 584, 326);
                    borderPanel.add(listPanel, strings[11]);
                    listPanel.setLayout(new MigLayout(strings[0], strings[17],
                            strings[5]));
                    {
                        JScrollPane scrollPane = new JScrollPane();
                        listPanel.add(scrollPane, strings[9]);
                        {
                            table = new PairTableController();
                            scrollPane.setViewportView(table.getTable());
                        }
                    }
                    {
                        {
                            statusLabel = new JLabel(strings[16]);
                            borderPanel.add(statusLabel, strings[4]);
                        }
                    }
                    // Column widths are looked up through TableColumns indices, so these lines
                    // rely on the PairTableController's column order matching that enum.
                    table.getTable().getSelectionModel().addListSelectionListener(selectionListener());
                    TableColumnModel tableColumnModel = table.getTable().getColumnModel();
                    tableColumnModel.getColumn(TableColumns.activeColumn.getIndex()).setPreferredWidth(30);
                    tableColumnModel.getColumn(TableColumns.inDataSysColumn.getIndex()).setPreferredWidth(30);
                    tableColumnModel.getColumn(TableColumns.itemNameColumn.getIndex()).setPreferredWidth(100);
                    tableColumnModel.getColumn(TableColumns.nameColumn.getIndex()).setPreferredWidth(100);
                    tableColumnModel.getColumn(TableColumns.commentColumn.getIndex()).setPreferredWidth(100);
                    // With sorting on, the order the user sees can differ from the order in which
                    // pairs were added.
                    table.getTable().setAutoCreateRowSorter(true);
                }
            }
            // Called after setSize so the dialog is positioned using its final size.
            setLocationRelativeTo(owner);
            // Stays -1 when the list is empty or no pair matches, and -1 is still passed to
            // setIndex.
            int index = -1;
            Pair currentPair = source.getSelectedPair();
            List<Pair> pairs = source.getPairs();
            if (!CollectionHelper.isEmpty(pairs)) {

                for (int i = 0; i < pairs.size(); i++) {
                    Pair pair = pairs.get(i);
                    table.addPair(pair);
                    try {
                        if (currentPair != null) {
                            // Compares with == rather than equals, so a row matches only when its
                            // key and value are the very same objects as the current pair's; two
                            // distinct but equal strings would not match.
                            if (pair.getKey() == currentPair.getKey() && pair.getValue() == currentPair.getValue()) {
                                index = i;
                            }
                        }
                    } catch (Exception e) {
                        // wrapException returns the exception unchanged, so this rethrow lands in
                        // the outer catch and is logged there.
                        throw wrapException(e);
                    }
                }
            }
            table.setIndex(index);

            {
                buttonPanel = new JPanel();
                borderPanel.add(buttonPanel, strings[14]);
                buttonPanel.setLayout(new MigLayout(strings[0], strings[6],
                        strings[17]));
                {
                    cancelButton = new JButton(Localizer.translate(strings[26]));
                    cancelButton.addActionListener(e -> cancel());
                    cancelButton.setIcon(IconLoader.getIcon(strings[1], strings[15], 16));
                    buttonPanel.add(cancelButton, strings[21]);
                }
                {
                    okButton = new JButton(Localizer.translate(strings[10]));
                    okButton.addActionListener(e -> confirm());
                    okButton.setIcon(IconLoader.getIcon(strings[18], strings[3], 16));
                    buttonPanel.add(okButton, strings[25]);
                }
            }
            // Registration is paired with unregister in dispose; if construction fails before this
            // line, dispose still calls unregister for a dialog that was never registered.
            AppContext4.getInstance().register(this);
        } catch (Exception e) {
            // Only the exception message is logged; the exception is not rethrown.
            Log.v.error(strings[2], e.getMessage());
        }
    }

    private ListSelectionListener selectionListener() {
        return e -> {
            // Skips the intermediate events fired while a selection is still being dragged, so the
            // handler runs once per settled selection.
            if (!e.getValueIsAdjusting()) {
                onSelectionChanged();
            }
        };
    }

    protected void onSelectionChanged() {
        // Reads the selected row and discards it, so a selection change has no effect yet.
        table.getTable().getSelectedRow();
    }

    /**
     * Reached from the Cancel button and the Escape key.
     */
    public void cancel() {
        confirmed = false;
        dispose();
    }

    public void confirm() {
        // The source is updated and the refresh requested before confirmed is set and the window
        // disposed.
        source.setSelectedPair(table.getSelectedPair());
        AppContext3.getInstance().refresh();
        confirmed = true;
        dispose();
    }

    @Override
    public void onHolderChanged(ObjectHolder holder) {
        // Empties the table without refilling it from the new holder.
        table.clearPairs();
    }
    @Override
    public boolean accepts(KeyEvent e) {
        // Accepts every key event.
        return true;
    }
    @Override
    public void dispose() {
        // Unregisters before super.dispose, so AppContext4 no longer reaches this dialog once it
        // is torn down.
        AppContext4.getInstance().unregister(this);
        super.dispose();
    }
    private static Exception wrapException(Exception e) {
        return e;
    }
    private static final String[] strings;
    // Decodes the packed string table: two blocks, each a run of length-prefixed segments
    static {
        // Holds 27 entries, filled in order by the two decoding blocks; the other code in this
        // class reads them by fixed index.
        String[] localStrings = new String[27];
        int localIndex = 0;
        String localString0 = "";
        int localInt0 = "".length();
        char localChar0 = '\005';
        int localChar1 = -1;
        int seed = 19;
        int localInt1 = -1;
        while (true) {
            localChar1++;
            String tmpKey = localString0.substring(localChar1, localChar1 + localChar0);
            char[] localCharArray = tmpKey.toCharArray();
            int localInt2 = 0;
            do {
                char localChar3 = localCharArray[localInt2];
                char keyPart;
                switch (localInt2 % 7) {
                    case 0:
                        keyPart = '\026';
                        break;
                    case 1:
                        keyPart = '\\';
                        break;
                    case 2:
                        keyPart = ',';
                        break;
                    case 3:
                        keyPart = 'Z';
                        break;
                    case 4:
                        keyPart = '\b';
                        break;
                    case 5:
                        keyPart = '1';
                        break;
                    default:
                        keyPart = '^';
                }
                // Each character is XORed with the block's seed combined with one of seven key
                // characters, chosen by the character's position modulo 7.
                localCharArray[localInt2] = ((char) (localChar3 ^ (seed ^ keyPart)));
                localInt2++;
            } while (localInt2 < localCharArray.length);
            String decryptedText = new String(localCharArray).intern();
            localStrings[(localIndex++)] = decryptedText;
            localChar1 += localChar0;
            if (localChar1 < localInt0) {
                localChar0 = localString0.charAt(localChar1);
                continue;
            }
            // localInt1 starts at -1 and is set to 0 after the first block, so the loop ends after
            // the second block.
            if (localInt1 == 0) {
                break;
            }
            localString0 = "";
            localInt0 = "".length();
            localChar0 = '\r';
            localChar1 = -1;
            seed = 4;
            localInt1 = 0;
        }
        strings = localStrings;
    }
}
