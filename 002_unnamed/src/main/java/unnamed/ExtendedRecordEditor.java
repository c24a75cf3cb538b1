/*
 * Builds a Swing editor window on top of RecordEditorFrame that lists the parent item's leave
 * records in a nine-column table and adds option controls for picking a sibling item, its document
 * columns and a data source. The constructor puts borders on the details and options panels and
 * then calls build(); the overridden methods supply the option fields, column names, rows, table
 * mouse listener and save/delete buttons. populateCombos fills itemsByName from the entry's
 * children other than parent, and buildExtendedPanel then looks up the tab combo's selection in
 * that map, so it has to run second. Every label, title and MigLayout constraint comes by index
 * from the strings array built in the static initializer, and each button or checkbox action goes
 * to a separate listener class that is given this editor.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ExtendedRecordEditor extends RecordEditorFrame implements KeyHandler, MouseListener {

    /**
     * Sibling items keyed by name, filled in populateCombos and read back when resolving the tab
     * combo's selection; a repeated name keeps only the last item in the map, while the names
     * array keeps both.
     */
    HashMap<String, ChildItem> itemsByName = new HashMap<>();
    /**
     * Exposed through getAttachmentsByName; nothing in this class adds entries to it.
     */
    private HashMap<String, Attachment> attachmentsByName = new HashMap<>();

    OffsetPanel primaryOption = null;
    OffsetPanel secondaryOption = null;
    private List<Document2> schemas;
    JComboBox tabCombo;
    JComboBox optionCombo = null;
    private JTextField inputField2;
    private JComboBox hiddenCombo;
    private JComboBox extraCombo;
    JTextField nameField;
    private String[] names;
    JComboBox firstChoices;
    JComboBox secondChoices;
    /**
     * Columns of the parent's document keyed by name, filled while building firstChoices.
     */
    HashMap<String, ColumnDef> firstEntries = new HashMap<>();
    /**
     * Columns of the document of the item selected in tabCombo when the extended panel is built,
     * keyed by name.
     */
    HashMap<String, ColumnDef> secondEntries = new HashMap<>();
    JComboBox thirdCombo;
    JComboBox fourthCombo;

    OptionRow firstSlot;
    OptionRow secondSlot;
    OptionRow thirdSlot;
    OptionRow fourthSlot;
    OptionRow fifthSlot;
    OptionRow sixthSlot;

    JButton actionButton = null;
    JComboBox singleCombo = null;
    OffsetPanel tertiaryOption = null;
    OffsetPanel quaternaryOption = null;
    private RecordEditorFrame basePanel = null;
    JTextField secondField = null;
    JCheckBox flagBox2;
    JButton extraButton;
    JButton lastButton;
    JLabel statusLabel;
    JLabel infoLabel;

    JCheckBox optionCheck;
    JRadioButton altRadio = null;
    JPanel formPanel;
    private JCheckBox toggleCheck;
    JPanel extraPanel;

    /**
     * Created hidden in buildExtendedPanel, and only when the extended feature is on; otherwise it
     * stays null.
     */
    RecordEditorFrame subDialog;
    JCheckBox defaultCheck;

    @Override
    public HashMap<String, ChildItem> getItemMap() {
        return itemsByName;
    }

    public HashMap<String, Attachment> getAttachmentsByName() {
        return attachmentsByName;
    }

    @Override
    public List<Folder> getEntries() {
        // Delegates straight to the store's sequences, so a null store is not handled here.
        return store.getSequences();
    }

    /**
     * Borders are set before build() so they are already in place when build lays out the window.
     */
    public ExtendedRecordEditor(String name, MainWindow2 controller, ChildItem item) {
        super(name, controller, item);
        detailsPanel.setBorder(new TitledBorder(
                new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[2], TitledBorder.CENTER,
                TitledBorder.TOP, null, null));
        optionsPanel.setBorder(new TitledBorder(
                new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[4], TitledBorder.CENTER,
                TitledBorder.TOP, null, null));
        build();
    }

    /**
     * Opens the settings dialog with all six categories switched on.
     */
    private void refreshAll() {
        openDialog(true, true, true, true, true, true);
    }

    /**
     * Each flag is handed unchanged to SettingsDialog2; a new dialog is created and shown on every
     * call.
     */
    final void openDialog(boolean nodes, boolean templates, boolean tapPoints, boolean ports, boolean structs, boolean comps) {
        RecordEditorFrame dialog = new SettingsDialog2(this, strings[57], provider, parent, nodes, templates, tapPoints, ports, structs, comps);
        dialog.optionsPanel.setBorder(new TitledBorder(
                new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[71], TitledBorder.CENTER,
                TitledBorder.TOP, null, null));
        // The table panel is taken out of the group panel before build() runs, so the dialog comes
        // up without a table.
        dialog.groupPanel.remove(dialog.tablePanel);
        dialog.build();
        dialog.setVisible(true);
    }

    @Override
    protected void buildOptionFields() {
        formPanel = new JPanel();
        formPanel.setLayout(new MigLayout("", strings[36], strings[60]));
        optionsPanel.add(formPanel, strings[29]);

        toggleCheck = new JCheckBox(strings[32]);
        optionsPanel.add(toggleCheck, strings[63]);

        extraPanel = new ExtendedPanel(this);
        toggleCheck.addActionListener(new ExtendedToggleListener(this));

        extraPanel.setLayout(new MigLayout("", strings[36], strings[60]));
        populateCombos();
        buildExtendedPanel(true);
        addRefreshButton();
    }

    private void addRefreshButton() {
        JButton button = new JButton(strings[49]);
        // The button only forwards to RefreshListener, which receives this editor.
        button.addActionListener(new RefreshListener(this));
        optionsPanel.add(button, strings[59]);
    }

    /**
     * Both combos start from the same names array, which holds every child of the entry except
     * parent.
     */
    private void populateCombos() {
        // Populate combo boxes
        schemas = null;
        // With no store, schemas stays null rather than an empty list.
        if (store != null) {
            schemas = store.getObjects();
        }
        names = null;
        // The array is one shorter than the child count because parent is skipped; with no
        // children names stays null and the loop below does nothing, so the combos come up empty.
        // For example, four children including parent give three names.
        if (entry.getChildren().size() > 0) {
            names = new String[entry.getChildren().size() - 1];
        }
        int i = 0;
                for (ChildNode node : entry.getChildren()) {
            ChildItem child = (ChildItem) node;
            if (child != parent) {
                child.getDocument();
                names[i] = child.getName();
                itemsByName.put(child.getName(), child);
                i++;
            }
        }

        if (names != null && names.length > 0) {
            optionCombo = new JComboBox<>(names);
        } else {
            optionCombo = new JComboBox<>();
        }

        JLabel nameLabel = new JLabel(strings[65]);
        formPanel.add(nameLabel, strings[58]);

        nameField = new JTextField();
        nameField.setText("");
        nameField.setColumns(10);
        formPanel.add(nameField, strings[19]);
        JLabel comboLabel = new JLabel(strings[68]);
        formPanel.add(comboLabel, strings[17]);

        if (names != null && names.length > 0) {
            tabCombo = new JComboBox<>(names);
        } else {
            tabCombo = new JComboBox<>();
        }
        tabCombo.addActionListener(new TabSelectListener(this));
        formPanel.add(tabCombo, strings[52]);
        // buttonBar is never added to a panel here; it is only passed on to DefaultToggleListener.
        JPanel buttonBar = new JPanel();
        buttonBar.setLayout(new MigLayout("", strings[0], strings[35]));
        JLabel checkLabel = new JLabel(strings[66]);
        formPanel.add(checkLabel, strings[39]);
        // The checkbox starts selected.
        defaultCheck = new JCheckBox(strings[44], true);
        formPanel.add(defaultCheck, strings[47]);
        defaultCheck.addActionListener(new DefaultToggleListener(this, buttonBar));
        JButton button1 = new JButton(strings[31]);
        button1.addActionListener(new OpenListener(this));
        buttonBar.add(button1, strings[15]);

            JButton button2 = new JButton(strings[16]);
            button2.addActionListener(new CancelListener(this));
            buttonBar.add(button2, strings[21]);
    }

    private void buildExtendedPanel(boolean enabled) {
        // Dispatches a chosen data source by its runtime type to the matching overload of
        // store.k().a, passing this editor; sources of any other type are ignored.
        Consumer<DataSource2> task = dataSource -> {
            if (dataSource instanceof BaseSolid) {
                store.k().a((BaseSolid) dataSource, this);
            } else if (dataSource instanceof Document3) {
                store.k().a((Document3) dataSource, this);
            }
        };
        // Created even when the feature is off, so optionCheck is never null afterwards; it is
        // replaced further down when the feature is on.
        optionCheck = new JCheckBox(strings[22]);
        // When the feature flag is off, extraPanel stays empty and every control built in this
        // block (singleCombo, subDialog, actionButton, the choice combos and the extra buttons)
        // keeps its null or default value.
        if (Feature.MY4D_EXTENDED.isEnabled()) {
            JLabel headerLabel = new JLabel(strings[34]);
            headerLabel.setEnabled(enabled);
            extraPanel.add(headerLabel, strings[53]);
            JButton button1 = new JButton(strings[62]);
            button1.addActionListener(e -> refreshAll());
            button1.setEnabled(enabled);
            extraPanel.add(button1, strings[15]);

            // The two radio buttons share a ButtonGroup, so selecting one clears the other; the
            // first starts selected, and their mnemonics are the B and C keys.
            JRadioButton rdbtnNewRadioButton = new JRadioButton(strings[25]);
            rdbtnNewRadioButton.setMnemonic(KeyEvent.VK_B);
            rdbtnNewRadioButton.setActionCommand(strings[18]);
            rdbtnNewRadioButton.setSelected(true);
            rdbtnNewRadioButton.addActionListener(new RadioListener(this));
            rdbtnNewRadioButton.setEnabled(enabled);
            extraPanel.add(rdbtnNewRadioButton, strings[41]);
            altRadio = new JRadioButton(strings[70]);
            altRadio.setMnemonic(KeyEvent.VK_C);
            altRadio.setActionCommand(strings[54]);
            altRadio.addActionListener(new AltRadioListener(this));
            altRadio.setEnabled(enabled);
            extraPanel.add(altRadio, strings[23]);
            ButtonGroup group = new ButtonGroup();
            group.add(rdbtnNewRadioButton);
            group.add(altRadio);

            // A one-item combo that starts disabled.
            String[] names = new String[1];
            names[0] = strings[12];
            if (names != null && names.length > 0) {
                singleCombo = new JComboBox<>(names);
            } else {
                singleCombo = new JComboBox<>();
            }
            singleCombo.setEnabled(false);
            singleCombo.addActionListener(new SingleComboListener(this));
            extraPanel.add(singleCombo, strings[3]);

            // The sub-dialog gets the dispatch task and is built once up front but kept hidden;
            // its table panel is removed before build() as in openDialog.
            subDialog = new SubDialog(this, strings[56], provider, parent, task);
            subDialog.optionsPanel.setBorder(new TitledBorder(
                    new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[61], TitledBorder.CENTER,
                    TitledBorder.TOP, null, null));
            subDialog.groupPanel.remove(subDialog.tablePanel);
            subDialog.build();
            subDialog.setVisible(false);

            // Starts disabled regardless of the enabled argument.
            actionButton = new JButton(strings[51]);
            actionButton.setEnabled(false);
            actionButton.addActionListener(new ApplyListener(this));
            extraPanel.add(actionButton, strings[40]);

            optionCheck = new JCheckBox(strings[73]);
            optionCheck.addActionListener(new OptionListener(this));
            optionCheck.setEnabled(enabled);
            extraPanel.add(optionCheck, strings[28]);

            // Hidden at first; the second setEnabled call overrides the first, so the final state
            // follows the enabled argument. The same pattern repeats for the controls below.
            statusLabel = new JLabel(strings[42]);
            statusLabel.setVisible(false);
            statusLabel.setEnabled(false);
            statusLabel.setEnabled(enabled);
            extraPanel.add(statusLabel, strings[27]);

            // A null document or a null column list leaves schemaNames null, and firstChoices is
            // then created empty.
            Document2 schema = parent.getDocument();
            List<ColumnDef> schemaList = schema != null ? schema.p() : null;
            String[] schemaNames = null;
            if (schemaList != null) {
                schemaNames = new String[schemaList.size()];
                for (int index = 0; index < schemaList.size(); index++) {
                    ColumnDef item = schemaList.get(index);
                    schemaNames[index] = item.getName();
                    firstEntries.put(item.getName(), item);
                }
            }

            if (schemaNames != null && schemaNames.length > 0) {
                firstChoices = new JComboBox<>(schemaNames);
            } else {
                firstChoices = new JComboBox<>();
            }
            firstChoices.setVisible(false);
            firstChoices.setEnabled(false);
            firstChoices.setEnabled(enabled);
            extraPanel.add(firstChoices, strings[45]);
            // extraButton is only created when the parent's document is also a DataSource2;
            // otherwise it stays null.
            if (schema instanceof DataSource2) {
                DataSource2 d = (DataSource2) schema;
                extraButton = new JButton(strings[1]);
                extraButton.addActionListener(new ExtraActionListener(this, task, d));
                extraButton.setVisible(false);
                extraButton.setEnabled(false);
                extraButton.setEnabled(enabled);
                extraPanel.add(extraButton, strings[26]);
            }
            infoLabel = new JLabel(strings[38]);
            infoLabel.setVisible(false);
            infoLabel.setEnabled(false);
            infoLabel.setEnabled(enabled);
            extraPanel.add(infoLabel, strings[46]);
            // A JComboBox built from items selects the first one, so this is normally the first
            // sibling's name; with an empty combo the selection is null, the map lookup yields no
            // item, and secondChoices comes up empty.
            String tabName = (String) tabCombo.getSelectedItem();
            ChildItem tab = itemsByName.get(tabName);
            Document2 tabSchema = tab != null ? tab.getDocument() : null;
            List<ColumnDef> tabSchemaList = tabSchema != null ? tabSchema.p() : null;
            String[] tabSchemaNames = null;
            if (tabSchemaList != null) {
                tabSchemaNames = new String[tabSchemaList.size()];
                for (int i = 0; i < tabSchemaList.size(); i++) {
                    ColumnDef item = tabSchemaList.get(i);
                    tabSchemaNames[i] = item.getName();
                    secondEntries.put(item.getName(), item);
                }
            }

            if (tabSchemaNames != null && tabSchemaNames.length > 0) {
                secondChoices = new JComboBox<>(tabSchemaNames);
            } else {
                secondChoices = new JComboBox<>();
            }
            secondChoices.setVisible(false);
            secondChoices.setEnabled(false);
            secondChoices.setEnabled(enabled);
            extraPanel.add(secondChoices, strings[11]);
            lastButton = new JButton(strings[10]);
            lastButton.setVisible(false);
            lastButton.setEnabled(false);
            // LastButtonListener receives the same dispatch task as the sub-dialog.
            lastButton.addActionListener(new LastButtonListener(this, task));
            lastButton.setEnabled(enabled);
            extraPanel.add(lastButton, strings[43]);
        }
    }

    @Override
    protected Object[] createColumnNames() {

        // Nine headers, matching the nine cells that loadRows puts in each row.
        return new Object[] { strings[5], strings[20], strings[48], strings[14],
                strings[33], strings[7], strings[50], strings[72], strings[13] };
    }

    /**
     * One row is added per leave record of parent, in list order; an empty list adds nothing.
     */
    @Override
    protected void loadRows() {
        // Populate rows
        if (parent.getRecords().size() > 0) {
            for (LeaveRecord record : parent.getRecords()) {
                Object[] objects = new Object[9];
                objects[0] = record.getId();
                objects[1] = record.getNote();
                // Falls back to an empty string when the record has no h() value.
                objects[2] = record.h() != null ? record.h().U() : "";
                // Cells 3 to 5 are fixed texts and do not depend on the record.
                objects[3] = strings[8];
                objects[4] = strings[30];
                objects[5] = strings[30];
                objects[6] = FormHelper.formatDuration(record.getDuration());
                // Start and end are treated as epoch milliseconds by the Date constructor and
                // formatted with different patterns taken from strings.
                objects[7] = TimeUtils.formatDateWith(new Date(record.getStart()), strings[69]);
                objects[8] = TimeUtils.formatDateWith(new Date(record.getEnd()), strings[24]);
                tableModel.addRow(objects);
            }
        }
    }

    @Override
    protected void addTableListener() {
        // Mouse handling on the table goes to FrameTableMouseListener rather than to this class's
        // own MouseListener methods.
        table.addMouseListener(new FrameTableMouseListener(this));
    }

    @Override
    protected void buildButtons() {
        JButton btnNewButton = new JButton(strings[67]);
        btnNewButton.addActionListener(new SaveListener(this));
        buttonPanel.setLayout(new MigLayout("", strings[9], strings[6]));
        buttonPanel.add(btnNewButton, strings[37]);
        JButton deleteButton = new JButton(strings[64]);
        deleteButton.addActionListener(new DeleteListener(this));

        buttonPanel.add(deleteButton, strings[55]);
    }

    public static void main(String[] args) {
        // Creates the window on the Swing event dispatch thread through EventQueue.invokeLater.
        EventQueue.invokeLater(new ExtendedRecordEditorStarter());
    }

    /**
     * Display texts and layout constraints, 74 entries, read by index everywhere in this class.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[74];
        int index = 0;
        String s = "";
        int length = s.length();
        int partLength = 6;
        int seed = 37;
        int offset = -1;
        boolean lastBlock = false;
        // Each pass takes one part of the current block and XORs each of its characters with seed
        // XOR a key chosen by the character's position modulo seven. When a block's parts run out,
        // the loop switches once to a second block with its own first part length and seed, and
        // stops after that block ends.
        while (true) {
            offset++;
            char[] chars = s.substring(offset, offset + partLength).toCharArray();
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                case 0: {
                    key = 55;
                    break;
                }
                case 1: {
                    key = 107;
                    break;
                }
                case 2: {
                    key = 74;
                    break;
                }
                case 3: {
                    key = 115;
                    break;
                }
                case 4: {
                    key = 106;
                    break;
                }
                case 5: {
                    key = 12;
                    break;
                }
                default: {
                    key = 102;
                }
                }
                chars[k] = (char) (chars[k] ^ (seed ^ key));
                k++;
            } while (k < chars.length);
            // Parts are stored in the order they are read, so each entry's index follows its
            // position across both blocks.
            decoded[index++] = new String(chars).intern();
            // Moves past the part just read, onto the character that gives the next part's length.
            offset += partLength;
            if (offset < length) {
                // each further part is preceded by its length
                partLength = s.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            s = "";
            length = s.length();
            partLength = 13;
            seed = 28;
            offset = -1;
            lastBlock = true;
        }
        strings = decoded;
    }
}
