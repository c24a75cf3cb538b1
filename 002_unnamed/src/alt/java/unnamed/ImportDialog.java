/*
 * Builds a modal dialog that shows the entries of the application's shared EntryTable and lets the
 * user narrow them down before importing. The controls are a text filter with exact or partial
 * matching, an include-all switch, a folder chooser, and a pair of keep-existing and overwrite
 * options. Each control change calls refreshTable, which turns the control state into an
 * applyFilters call on the model and then rebuilds the status label from the per-state counts. The
 * constructor builds the widgets first and then calls initPath, updateStatusLabel and refreshTable
 * in that order, because applyPath fills the static EntryTable.filterState that the counting
 * reads. Labels, layout constraints and log prefixes come from the strings table, which is decoded
 * once when the class loads.
 */
package unnamed;

import annotations.NonNull;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

/**
 * Besides being a dialog, it registers with the app as a PathListener so that onDataChanged can
 * refresh the table, and as a KeyHandler whose consumeKey reports every key event as handled.
 */
public class ImportDialog extends JDialog implements PathListener, KeyHandler {

    private static final long serialVersionUID = 2627537664082565699L;

    /**
     * Held for the dialog's whole life: the session, the shared entry table and the listener
     * registry are all reached through it.
     */
    @NonNull
    public final AppContext3 app;

    /**
     * Re-entrancy guard. While it is true, refreshTable returns at once. This stops nested
     * refreshes when widget updates made during a refresh fire listeners, and it lets initPath set
     * the path without starting a refresh.
     */
    boolean refreshing = false;

    private JPanel pathPanel;
    private JPanel optionsPanel;
    private JPanel extraPanel;
    private JTextField pathField;
    private JLabel iconLabel;
    private JCheckBox keepExistingCheckBox;
    private JCheckBox overwriteCheckBox;
    private JCheckBox filterCheckBox;
    private JLabel statusLabel;
    private JTextField filterField;
    private JRadioButton exactMatchRadio;
    private JRadioButton partialMatchRadio;
    private JToggleButton collapseButton;
    private JCheckBox includeAllCheckBox;

    /**
     * The dialog is modal and owned by the context's frame. Once built, it is registered with the
     * app, so dispose must unregister it again.
     */
    public ImportDialog(@NonNull AppContext3 context) {
        super(
                context.getFrame()
                , Messages.getString(ImportDialog.strings[50])
                , true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // The null check comes before register, so a null context fails before any listener is
        // added.
        this.app = Objects.requireNonNull(context);
        this.app.register(this);

        this.addWindowListener(new WindowOpenListener(this));
        this.addComponentListener(new ComponentResizeListener(this));
        // An exception anywhere in building or first filling the dialog is only logged. The dialog
        // is still positioned and can be shown, possibly only half built.
        try {

            WindowCloseListener listener = new WindowCloseListener(this);
            this.addWindowListener(listener);

            // Escape goes through cancelAndClose rather than plain dispose, so deleted entries are
            // purged on that path as well.
            KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            this
                    .getRootPane()
                    .registerKeyboardAction((ActionEvent e) -> cancelAndClose(), escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

            this.setSize(883, 486);

            {

                JPanel contentPanel = new JPanel();
                // The group makes the exact and partial radio buttons mutually exclusive, with
                // exact match selected by default further down.
                ButtonGroup radioGroup = new ButtonGroup();
                this.getContentPane().setLayout(new MigLayout(ImportDialog.strings[54], ImportDialog.strings[13], ImportDialog.strings[63]));
                contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                this.getContentPane().add(contentPanel, ImportDialog.strings[26]);
                contentPanel.setLayout(new MigLayout(ImportDialog.strings[46], ImportDialog.strings[63], ImportDialog.strings[21]));
                {
                    this.pathPanel = new JPanel();
                    contentPanel.add(this.pathPanel, ImportDialog.strings[22]);
                    this.pathPanel.setLayout(new MigLayout("", ImportDialog.strings[0], ImportDialog.strings[47]));
                    {
                        this.iconLabel = new JLabel("");
                        this.iconLabel.setIcon(IconLoader.getIcon(ImportDialog.strings[41], ImportDialog.strings[11], 12));
                        this.pathPanel.add(this.iconLabel, ImportDialog.strings[28]);
                    }
                    {
                        this.pathField = new JTextField();
                        // The path field is display-only. It is filled by applyPath and cannot be
                        // edited or focused.
                        this.pathField.setEnabled(false);
                        this.pathField.setEditable(false);
                        this.pathPanel.add(this.pathField, ImportDialog.strings[42]);
                    }
                    {
                        JButton replaceButton = new JButton(""); //$NON-NLS-1$

                        // Hands control to window index 1 of the context's window set instead of
                        // opening anything in this dialog.
                        replaceButton.addActionListener((ActionEvent e) -> this.app.getContext().getWindows().getWindow(1).activate());
                        replaceButton.setIcon(IconLoader.getIcon(ImportDialog.strings[56], ImportDialog.strings[12], 12));
                        this.pathPanel.add(replaceButton, ImportDialog.strings[49]);
                    }
                }
                {
                    this.optionsPanel = new JPanel();
                    contentPanel.add(this.optionsPanel, ImportDialog.strings[34]);
                    this.optionsPanel.setLayout(new MigLayout(ImportDialog.strings[46], ImportDialog.strings[1], ImportDialog.strings[62]));
                    {
                        JPanel filterPanel1 = new JPanel();
                        filterPanel1.setLayout(new MigLayout(ImportDialog.strings[36], ImportDialog.strings[9], ImportDialog.strings[35]));
                        filterPanel1
                                .setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
                        this.optionsPanel.add(filterPanel1, ImportDialog.strings[3]);
                        {
                            this.includeAllCheckBox = new JCheckBox(Messages.getString(ImportDialog.strings[23]), true);

                            filterPanel1.add(this.includeAllCheckBox, ImportDialog.strings[30]);
                            this.includeAllCheckBox
                                    .addActionListener((ActionEvent e) -> refreshTable());
                        }
                        {
                            JButton btnChooseFolder = new JButton(Messages.getString(ImportDialog.strings[17]));
                            // A new chooser is made on each click. Its confirm action refreshes
                            // the table only while include-all is ticked; otherwise the chosen
                            // folder takes effect on the next refresh.
                            btnChooseFolder.addActionListener((ActionEvent e) -> {
                                FolderChooserDialog chooser = new FolderChooserDialog();
                                chooser.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                                chooser.setLocationRelativeTo(ImportDialog.this);
                                chooser.addConfirmAction(() -> {
                                    if (this.includeAllCheckBox.isSelected()) {
                                        refreshTable();
                                    }
                                });
                                chooser.setVisible(true);
                            });
                            filterPanel1.add(btnChooseFolder, ImportDialog.strings[59]);
                        }
                        this.filterCheckBox = new JCheckBox(Messages.getString(ImportDialog.strings[10]));
                        this.filterCheckBox.setToolTipText(Messages.getString(ImportDialog.strings[2]));
                        filterPanel1.add(this.filterCheckBox, ImportDialog.strings[64]);
                        this.filterCheckBox
                                .addActionListener((ActionEvent e) -> {
                                    this.filterField.setEnabled(this.filterCheckBox.isSelected());
                                    this.exactMatchRadio.setEnabled(this.filterCheckBox.isSelected());
                                    this.partialMatchRadio.setEnabled(this.filterCheckBox.isSelected());
                                    refreshTable();
                                });
                        this.filterField = new JTextField();
                        this.filterField.setHorizontalAlignment(JTextField.LEFT);
                        this.filterField.setEnabled(false);
                        // Text edits go through FilterFieldListener instead of a lambda. The
                        // dialog reference it receives lets it reach this dialog.
                        this.filterField.getDocument()
                                .addDocumentListener(new FilterFieldListener(this));
                        this.exactMatchRadio = new JRadioButton(Messages.getString(ImportDialog.strings[39]));
                        this.exactMatchRadio.setToolTipText(Messages.getString(ImportDialog.strings[20]));
                        this.exactMatchRadio.setSelected(true);
                        this.exactMatchRadio.addActionListener((ActionEvent e) -> refreshTable());
                        radioGroup.add(this.exactMatchRadio);
                        filterPanel1.add(this.exactMatchRadio, ImportDialog.strings[8]);
                        this.partialMatchRadio = new JRadioButton(Messages.getString(ImportDialog.strings[19]));
                        this.partialMatchRadio.setToolTipText(Messages.getString(ImportDialog.strings[37]));
                        this.partialMatchRadio.addActionListener((ActionEvent e) -> refreshTable());
                        radioGroup.add(this.partialMatchRadio);
                        filterPanel1.add(this.partialMatchRadio, ImportDialog.strings[38]);
                        filterPanel1.add(this.filterField, ImportDialog.strings[57]);
                    }
                    {
                        this.statusLabel = new JLabel(Messages.getString(ImportDialog.strings[25]));
                        this.keepExistingCheckBox = new JCheckBox(Messages.getString(ImportDialog.strings[29]));

                        this.keepExistingCheckBox.setToolTipText(Messages.getString(ImportDialog.strings[31]));
                        this.optionsPanel.add(this.keepExistingCheckBox, ImportDialog.strings[24]);
                        this.keepExistingCheckBox
                                .addActionListener((ActionEvent e) -> refreshTable());
                        // The defaults, keep-existing off and overwrite on, mean the first
                        // refreshTable passes the session root path and disables the overwrite
                        // box. By the enabling rule, overwrite is enabled as false || !true =
                        // false.
                        this.keepExistingCheckBox.setSelected(false);
                    }
                    {
                        this.overwriteCheckBox = new JCheckBox(Messages.getString(ImportDialog.strings[4]));

                        this.overwriteCheckBox.setToolTipText(Messages.getString(ImportDialog.strings[43]));
                        this.optionsPanel.add(this.overwriteCheckBox, ImportDialog.strings[16]);
                        this.overwriteCheckBox
                                .addActionListener((ActionEvent e) -> refreshTable());
                        this.overwriteCheckBox.setSelected(true);
                    }
                }

                {
                    JPanel tablePanel = new JPanel();
                    tablePanel.setBounds(0, 115, 584, 326);
                    contentPanel.add(tablePanel, ImportDialog.strings[55]);
                    tablePanel.setLayout(new MigLayout(ImportDialog.strings[46], ImportDialog.strings[63], ImportDialog.strings[33]));
                    {
                        {// status panel, table, then one below it with expander
                            JPanel statusPanel = new JPanel();
                            statusPanel
                                    .setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
                            tablePanel.add(statusPanel, ImportDialog.strings[32]);
                            statusPanel.setLayout(new MigLayout(ImportDialog.strings[46], ImportDialog.strings[61], ImportDialog.strings[63]));
                            {
                                JButton noneSelectedButton = new JButton(""); //$NON-NLS-1$


                                noneSelectedButton
                                        .setIcon(IconLoader.getIcon(ImportDialog.strings[56], ImportDialog.strings[45], 16));
                                // Clears the selection of every row through reloadAll(false) on
                                // the shared model.
                                noneSelectedButton.addActionListener((ActionEvent evt) -> ImportDialog.this.setAllSelected(false));
                                noneSelectedButton.setToolTipText(ImportDialog.strings[15]);
                                statusPanel.add(noneSelectedButton, ImportDialog.strings[40]);
                            }
                            statusPanel.add(this.statusLabel, ImportDialog.strings[60]);
                        }
                        {
                            JScrollPane tableScroll = new JScrollPane();
                            tablePanel.add(tableScroll, ImportDialog.strings[40]);
                            {
                                {

                                    // The table and its model belong to the app, not to this
                                    // dialog. Hiding columns and setting widths here therefore
                                    // changes the shared table.
                                    EntryTable model = getTableModel();
                                    JTable entryList = model.table;

                                    tableScroll.setViewportView(entryList);

                                    // Eight bookkeeping columns are hidden by index. This leaves
                                    // selection, state, file name, name, origin and date, whose
                                    // widths are set below.
                                    model.hideColumn(ColumnId.idColumn.getIndex());
                                    model.hideColumn(ColumnId.chargeColumn.getIndex());
                                    model.hideColumn(ColumnId.projectNameColumn.getIndex());
                                    model.hideColumn(ColumnId.projectIdColumn.getIndex());
                                    model.hideColumn(ColumnId.originUserColumn.getIndex());

                                    model.hideColumn(ColumnId.importedIdColumn.getIndex());
                                    model.hideColumn(ColumnId.filteredColumn.getIndex());
                                    model.hideColumn(ColumnId.ignoredColumn.getIndex());

                                    // The selection column is capped at 25 pixels so the checkbox
                                    // column stays narrow. The other columns get preferred widths
                                    // only and can still stretch.
                                    entryList.getColumnModel().getColumn(ColumnId.selectionColumn.getIndex()).setMaxWidth(25);
                                    entryList.getColumnModel().getColumn(ColumnId.stateColumn.getIndex()).setPreferredWidth(90);
                                    entryList.getColumnModel().getColumn(ColumnId.fileNameColumn.getIndex()).setPreferredWidth(130);
                                    entryList.getColumnModel().getColumn(ColumnId.nameColumn.getIndex()).setPreferredWidth(130);
                                    entryList.getColumnModel().getColumn(ColumnId.originColumn.getIndex()).setPreferredWidth(100);
                                    entryList.getColumnModel().getColumn(ColumnId.dateColumn.getIndex()).setPreferredWidth(120);
                                    // With sorting enabled, view row order may differ from model
                                    // order. Any code that maps selected rows back to entries must
                                    // convert the indices.
                                    entryList.setAutoCreateRowSorter(true);

                                }
                            }
                        }
                        {
                            JPanel panel_1 = new JPanel();
                            tablePanel.add(panel_1, ImportDialog.strings[27]);
                            panel_1.setLayout(new MigLayout(ImportDialog.strings[46], ImportDialog.strings[6], ImportDialog.strings[63]));
                            {
                                this.collapseButton = new JToggleButton(""); //$NON-NLS-1$


                                this.collapseButton
                                        .setIcon(IconLoader
                                                .getIcon(ImportDialog.strings[56], ImportDialog.strings[65], 16));
                                this.collapseButton
                                        .setSelectedIcon(IconLoader
                                                .getIcon(ImportDialog.strings[56], ImportDialog.strings[48], 16));
                                this.collapseButton.setFocusPainted(false);
                                // The toggle button's selected state is the collapsed state, and
                                // toggleCollapsed reads it after each click.
                                this.collapseButton.addActionListener((ActionEvent r) -> toggleCollapsed());
                                panel_1.add(this.collapseButton, ImportDialog.strings[40]);
                            }
                        }
                    }
                }
            }

            // Repeats the filter checkbox listener's enabling step so the starting state matches
            // the checkbox before any click.
            this.filterField.setEnabled(this.filterCheckBox.isSelected());
            this.exactMatchRadio.setEnabled(this.filterCheckBox.isSelected());
            this.partialMatchRadio.setEnabled(this.filterCheckBox.isSelected());
            // initPath must run before updateStatusLabel, because the counts read
            // EntryTable.filterState.enabled, which applyPath sets.
            initPath();

            updateStatusLabel();
            refreshTable();

        } catch (Exception ex) {
            Log.logger.error(Log.describe(ex));

        }

        this.setLocationRelativeTo(context.getFrame());

    }


    /**
     * Reached through two hops on each call, so the result always reflects the context's current
     * app.
     */
    public App getSession() {
        return this.app.getContext().getApp();
    }

    /**
     * @return the tableModel
     */
    public final EntryTable getTableModel() {
        return this.app.getEntryTable();
    }

    /**
     * Revalidates the table before the dialog lays itself out, so the scroll pane sizes from the
     * table's current columns and rows.
     */
    @Override
    public void doLayout() {
        getTableModel().table.revalidate();
        super.doLayout();
    }

    /**
     * Hides or shows the path and options panels and changes the dialog height by the same amount:
     * the path panel height plus twice the options panel height. Shrinking is done while the
     * panels still report their sizes.
     */
    private void toggleCollapsed() {
        int[] traceFlags = EntryTable.getTraceFlags();
        boolean isCollapsed = this.collapseButton.isSelected();
        if (isCollapsed) {
            this.pathPanel.setVisible(false);
            this.optionsPanel.setVisible(false);
            if (this.extraPanel != null) {
                this.extraPanel.setVisible(false);
            }
            this
                    .setSize(this.getWidth(), this.getHeight() -
                            (this.pathPanel.getHeight() + this.optionsPanel.getHeight() + this.optionsPanel.getHeight()));
            // When collapsing and getTraceFlags returns null, the method stops here. Otherwise
            // control falls through to the show-and-grow branch below.
            if (traceFlags == null) {
                return;
            }
        }
        this.pathPanel.setVisible(true);
        this.optionsPanel.setVisible(true);
        if (this.extraPanel != null) {
            this.extraPanel.setVisible(true);
        }
        this
                .setSize(this.getWidth(), this.getHeight() +
                        (this.pathPanel.getHeight() + this.optionsPanel.getHeight() + this.optionsPanel.getHeight()));
    }

    /**
     * Can be called from many listeners. The refreshing flag makes a nested call a no-op, and it
     * is cleared only after the model and the label are both updated.
     */
    final void refreshTable() {
        int[] traceFlags = EntryTable.getTraceFlags();
        if (this.refreshing) {
            return;
        }
        this.refreshing = true;
        String path = ""; //$NON-NLS-1$
        // The root path is passed unless both options are ticked. For example, keep=true and
        // overwrite=true gives "", while keep=true and overwrite=false gives the root path.
        if ((!this.keepExistingCheckBox.isSelected() || !this.overwriteCheckBox.isSelected())) {
            path = getSession().getRootPath();
        }
        // Keeps the two options from locking each other. With keep=true and overwrite=false, the
        // overwrite box stays enabled (true || true) but keep is disabled (false || false), so it
        // can only be cleared by ticking overwrite again.
        this.overwriteCheckBox.setEnabled(this.keepExistingCheckBox.isSelected() || !this.overwriteCheckBox.isSelected());
        this.keepExistingCheckBox.setEnabled(!this.keepExistingCheckBox.isSelected() || this.overwriteCheckBox.isSelected());

        EntryTable model = getTableModel();

        String regex = ""; //$NON-NLS-1$
        // A filter applies only when the box is ticked and the text is non-empty. Then the third
        // argument is the exact-match choice; in every other case it is the overwrite box.
        if (this.filterCheckBox.isSelected() && !this.filterField.getText().isEmpty()) {
            regex = this.filterField.getText();
            model.applyFilters(path, regex, this.exactMatchRadio.isSelected(), this.includeAllCheckBox.isSelected());
            if (traceFlags != null) {
                model.applyFilters(path, regex, this.overwriteCheckBox.isSelected(), this.includeAllCheckBox.isSelected());
            }
        } else {
            model.applyFilters(path, regex, this.overwriteCheckBox.isSelected(), this.includeAllCheckBox.isSelected());

        }
        // Visibility is recomputed after filtering and before the label is rebuilt, so the counts
        // match what the table now shows.
        model.updateVisibility();
        updateStatusLabel();

        this.refreshing = false;

    }

    /**
     * Builds the status text from counts of NEW, OUTDATED and DELETED entries. countByState takes
     * the shared filterState.enabled flag, and the resulting array is indexed by each state's
     * getIndex.
     */
    private void updateStatusLabel() {
        int newCount, outdatedCount, deletedCount;

        int[] traceFlags = EntryTable.getTraceFlags();
        int[] stateCounts = getTableModel().countByState(EntryTable.filterState.enabled);
        newCount = stateCounts[EntryState.NEW.getIndex()];
        outdatedCount = stateCounts[EntryState.OUTDATED.getIndex()];
        deletedCount = stateCounts[EntryState.DELETED.getIndex()];

        String s = ""; //$NON-NLS-1$

        // With nothing new, outdated or deleted, a fixed message is shown. When getTraceFlags
        // returns null the method ends here.
        if (newCount + outdatedCount + deletedCount == 0) {
            this.statusLabel.setText(Messages.getString(ImportDialog.strings[52]));
            if (traceFlags == null) {
                return;
            }
        }
        String s1 = ""; //$NON-NLS-1$
        String s2 = ""; //$NON-NLS-1$
        String s3 = ""; //$NON-NLS-1$

        // For each state, the count is followed by a plural or singular message, chosen by count >
        // 1. For example, 3 new, 0 outdated and 1 deleted gives "3" plus strings[53], nothing for
        // outdated, and "1" plus strings[44].
        if (newCount > 0) {
            if (newCount > 1) {
                s1 = newCount + Messages2.getPlural(ImportDialog.strings[53]);
            } else {
                s1 = newCount + Messages2.getPlural(ImportDialog.strings[51]);
            }
        }
        if (outdatedCount > 0) {
            if (outdatedCount > 1) {
                s2 = outdatedCount + Messages2.getPlural(ImportDialog.strings[18]);
            } else {
                s2 = outdatedCount + Messages2.getPlural(ImportDialog.strings[7]);
            }
        }
        if (deletedCount > 0) {
            if (deletedCount > 1) {
                s3 = deletedCount + Messages2.getPlural(ImportDialog.strings[5]);
            } else {
                s3 = deletedCount + Messages2.getPlural(ImportDialog.strings[44]);
            }
        }

        s = s1 + s2 + s3;
        // Removes the last two characters of the joined text.
        s = s.substring(0, s.length() - 2);
        this.statusLabel.setText(s);

    }

    /**
     * Only the none button calls this, with false.
     */
    private void setAllSelected(boolean selectState) {
        getTableModel().reloadAll(selectState);
    }

    /**
     * Sets refreshing for the whole call, so no refresh can run while the path is being set. The
     * flag is reset on both exits.
     */
    final void initPath() {
        int[] traceFlags = EntryTable.getTraceFlags();
        this.refreshing = true;
        // applyPath runs only when the session's import path exists on disk. A missing path leaves
        // filterState unchanged and is logged as a warning.
        if (getSession().getImportPath().toFile().exists()) {
            applyPath();
            if (traceFlags == null) {
                this.refreshing = false;
                return;
            }
        }
        Logger logger = Log.logger;
        logger.warn(ImportDialog.strings[58] + getSession().getImportPath());
        this.refreshing = false;

    }

    /**
     * Writes three fields of the static EntryTable.filterState: the path, enabled set to true, and
     * overwrite set to the inverse of keep-existing. Any other EntryTable user sees these values.
     */
    private void applyPath() {
        Path path = getSession().getImportPath();
        // Set before the text field, so filterState already holds the path when the field shows
        // it.
        EntryTable.filterState.path = path;
        this.pathField.setText(path.toString());
        this.pathField.setToolTipText(path.toString());
        Logger logger = Log.logger;
        logger.info(ImportDialog.strings[66] + getSession().getImportPath());
        EntryTable.filterState.enabled = true;
        // Read once here from the checkbox. Later toggles of keep-existing only reach the model
        // through refreshTable's arguments, not through this field.
        EntryTable.filterState.overwrite = !this.keepExistingCheckBox.isSelected();
    }

    /**
     * Purges deleted entries from the shared model before closing. After Escape or cancel, those
     * rows are gone even though nothing was applied.
     */
    public void cancelAndClose() {
        getTableModel().purgeDeleted();
        this.dispose();
    }

    /**
     * Logs a strings-table message at error level and hands back the model's applyAll future
     * without waiting for it. Callers must complete or check the future themselves.
     */
    public CompletableFuture<Boolean> confirm() {
        Log.logger.error(ImportDialog.strings[14]);
        return this.app.getEntryTable().applyAll();
    }

    /**
     * Unregisters before the window is torn down, so onDataChanged cannot reach a disposed dialog
     * through the app.
     */
    @Override
    public void dispose() {
        this.app.unregister(this);
        super.dispose();
    }

    @Override
    public void onDataChanged(PathEvent evt) {
        refreshTable();
        getTableModel().resetModel();
    }

    /**
     * @param exportList
     */
    @Deprecated
    public void processItems(List<ContentTree> exportList) {
        int[] traceFlags = EntryTable.getTraceFlags();
        Iterator<ContentTree> iterator = exportList.iterator();
        if (traceFlags != null) {
            Exporter.exportDefault(this, iterator.next(), getSession(), this.app);
        }
        while (iterator.hasNext()) {
            Exporter.exportDefault(this, iterator.next(), getSession(), this.app);
        }
    }

    @Override
    public boolean consumeKey(final KeyEvent event) {
        return true;
    }

    /**
     * Filled once by the static block and indexed by fixed positions throughout the class. Moving
     * an entry shifts every later lookup.
     */
    private static final String [] strings;
    // decodes the string table
    static {
        // Fills 67 entries from two encoded literals. The first pass starts with 8-character
        // segments and key 37; the second starts with 12-character segments and key 81.
        String[] stringArray = new String[67];
        int index = 0;
        String string = ""; //$NON-NLS-1$
        int length = string.length();
        int currentIndex = -1;
        int offset = 8;
        int key = 37;
        boolean secondPart = false;
        while (true) {
            // The character just before each segment is skipped by the pre-increment, and the
            // character right after it is later read as the next segment's length.
            String substring = string.substring(++currentIndex, currentIndex + offset);
            char[] chars = substring.toCharArray();
            int charIdx = 0;
            do {
                int mask;
                // The mask cycles through seven values by position inside the segment. In the
                // first pass, position 0 is XORed with 37 ^ 25 = 60 and position 1 with 37 ^ 108 =
                // 73; in the second pass, position 0 is XORed with 81 ^ 25 = 72.
                switch (charIdx % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 69;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[charIdx] = (char) (chars[charIdx] ^ (key ^ mask));
                charIdx++;
            } while (chars.length > charIdx);
            // Interning lets equal decoded strings share one instance.
            stringArray[index++] = new String(chars).intern();
            currentIndex += offset;
            // Stops only after the second literal runs out. Running out of the first switches to
            // the second literal with its own start length and key.
            if (currentIndex < length) {
                offset = string.charAt(currentIndex);
            } else if (secondPart) {
                break;
            } else {
                string = ""; //$NON-NLS-1$
                length = string.length();
                offset = 12;
                currentIndex = -1;
                key = 81;
                secondPart = true;
            }
        }
        strings = stringArray;
    }

    /**
     * The dialog is modal, so setVisible(true) blocks until it is closed. A fresh dialog, freshly
     * registered with the app, is built on every call.
     */
    public static void show(final AppContext3 context) {
        final ImportDialog dialog = new ImportDialog(context);
        dialog.setVisible(true);
    }

}
