/*
 * Builds an always-on-top Swing window for viewing and adding time records under a parent item.
 * The constructor lays out nested MigLayout panels for details, options, a table and buttons, and
 * build() then fills them with fields, a table of the parent's records and the buttons. A static
 * initializer decodes the label table that supplies every caption, layout constraint and column
 * name by index, and installs the static key registry. The parent's record list is the shared
 * state: loadRows copies it into the table model, and the add button appends to both the list and
 * the model.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class RecordEditorFrame extends JFrame implements KeyHandler, MouseListener {
    private JPanel mainPanel;
    private JTextField inputField;
    protected JTable table;
    protected Project store = null;
    protected AppContext3 context = null;
    protected DefaultTableModel tableModel;
    protected MainWindow2 provider;
    protected Folder entry;
    protected ChildItem parent;
    protected HashMap<String, ChildItem> itemMap;
    protected JComboBox typeCombo;
    protected JTextField titleField;
    protected DateTimeDialog startPicker;
    protected DateTimeDialog endPicker;
    protected JTextField noteField;
    protected JPanel buttonPanel = new JPanel();
    protected JPanel detailsPanel;
    protected JPanel optionsPanel;
    protected JPanel tablePanel;
    protected JScrollPane tableScroll;
    protected JPanel groupPanel;
    private JScrollPane rootScroll;
    protected JCheckBox flagBox;
    /**
     * Static registry shared by every instance; the constructor and loadRows branch on whether it
     * is null.
     */
    private static Logger2[] keys = null;
    /**
     * Indexed by position only; each caption, constraint and column name below is looked up by a
     * fixed index into this array.
     */
    private static final String[] labels;
    private static Settings4[] settings;

    public static Settings4[] getSettings() { return settings; }

    // Decodes the label table from the encoded source strings.
    static {
        // Sized for 73 entries; count is the next free slot and rises by one per decoded chunk.
        String[] decoded = new String[73];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        Logger2[] keyRegistry = new Logger2[3];
        int chunkLen = 21;
        int pos = -1;
        // Installs a non-null three-slot array as keys before any instance exists, so the later
        // null checks on getKeys() see it as present.
        setKeys(keyRegistry);
        outer:
        while (true) {
            int mode = 3;
            pos++;
            // Reads chunkLen characters starting just after pos; the first length is fixed at 21,
            // and every later length is read from the source as a char code.
            String chunk = source.substring(pos, pos + chunkLen);
            int state = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int keyIdx = 0;
                // Each character is XORed with mode XOR a mask chosen by its position modulo 7, so
                // positions 0 and 7 share the same mask.
                do {
                    int mask = switch (keyIdx % 7) {
                        case 0 -> 85;
                        case 1 -> 81;
                        case 2 -> 93;
                        case 3 -> 50;
                        case 4 -> 57;
                        case 5 -> 81;
                        default -> 48;
                    };
                    chars[keyIdx] = (char) (chars[keyIdx] ^ (mode ^ mask));
                    keyIdx++;
                } while (keyIdx < charCount);
                String word = new String(chars).intern();
                // state -1 marks the first source and state 0 the second; finishing the first
                // source switches to the second with starting length 14 and mode 38, and finishing
                // the second publishes the array into labels.
                switch (state) {
                    case 0:
                        decoded[count++] = word;
                        // Advancing pos by the chunk length lands on the character that holds the
                        // next chunk's length.
                        if ((pos += chunkLen) < sourceLength) {
                            chunkLen = source.charAt(pos);
                            break;
                        }
                        labels = decoded;
                        break outer;
                    default:
                        decoded[count++] = word;
                        if ((pos += chunkLen) < sourceLength) {
                            chunkLen = source.charAt(pos);
                            continue outer;
                        }
                        source = "";
                        sourceLength = source.length();
                        chunkLen = 14;
                        pos = -1;
                        break;
                }
                mode = 38;
                pos++;
                chunk = source.substring(pos, pos + chunkLen);
                state = 0;
            }
        }
    }

    public static void main(String[] args) {
        // Starts the application on the Swing event dispatch thread.
        EventQueue.invokeLater(new AppLauncher4());
    }

    public Project getStore() {
        return store;
    }

    public void setStore(Project s) {
        store = s;
    }

    public HashMap<String, ChildItem> getItemMap() {
        return itemMap;
    }

    /**
     * Delegates to the current store, which the constructor takes from the provider and setStore
     * can replace.
     */
    public List<Folder> getEntries() {
        return store.getSequences();
    }

    /**
     * Only lays out empty panels; build() must be called afterwards to add fields, table and
     * buttons.
     */
    public RecordEditorFrame(String title, final MainWindow2 provider0, ChildItem parent0) {
        Logger2[] keys0 = getKeys();
        itemMap = new HashMap<>();
        provider = provider0;
        store = provider.getController();
        context = store.getAppContext();
        parent = parent0;
        if (null != parent) {
            // The folder drives the initial date of both pickers; without a parent it stays null.
            entry = parent.getFolder();
        }
        setTitle(title);
        this.setAlwaysOnTop(true);
        int width = 450;
        int height = 300;
        this.setBounds(100, 100, width, height);
        mainPanel = new JPanel();
        this.rootScroll = new JScrollPane(mainPanel);
        this.setContentPane(this.rootScroll);
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        mainPanel.setLayout(new MigLayout("", labels[7], labels[20]));
        if (entry != null) {
            // Dated pickers are kept only when the key registry is non-null; otherwise the
            // following block replaces them.
            startPicker = new DateTimeDialog(2, entry.getCalendar().getTime(), false);
            endPicker = new DateTimeDialog(2, entry.getCalendar().getTime(), false);
        }
        // Without an entry, or without the key registry, the pickers start undated
        if (entry == null || keys0 == null) {
            startPicker = new DateTimeDialog(2, false);
            endPicker = new DateTimeDialog(2, false);
        }
        groupPanel = new JPanel();
        mainPanel.add(groupPanel, labels[29]);
        groupPanel.setLayout(new MigLayout("", labels[53], labels[49]));
        detailsPanel = new JPanel();
        detailsPanel.setLayout(new MigLayout("", labels[53], labels[58]));
        detailsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[8], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        groupPanel.add(detailsPanel, labels[14]);
        optionsPanel = new JPanel();
        optionsPanel.setLayout(new MigLayout("", labels[53], labels[58]));
        optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[51], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        groupPanel.add(optionsPanel, labels[24]);
        tablePanel = new JPanel();
        tablePanel.setLayout(new MigLayout("", labels[53], labels[58]));
        tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[48], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        tableScroll = new JScrollPane();
        tablePanel.add(tableScroll, labels[14]);
        groupPanel.add(tablePanel, labels[19]);
        buttonPanel.setLayout(new MigLayout("", labels[15], labels[28]));
        mainPanel.add(buttonPanel, labels[34]);
        // Focus changes on this window are handed to FocusRefresher with a reference to this
        // frame.
        this.addWindowFocusListener(new FocusRefresher(this));
        this.validate();
        this.repaint(50);
    }

    /**
     * Must run once after construction: the add button's listener uses tableModel, which only
     * buildTable creates.
     */
    public void build() {
        buildPanels();
        addButtonPanel();
    }

    protected void buildPanels() {

        buildDetailsFields();
        buildOptionFields();
        buildTable();

    }

    protected void buildDetailsFields() {
        JLabel label = new JLabel(labels[17]);
        detailsPanel.add(label, labels[71]);
        titleField = new JTextField();
        // Prefills the title from the parent, or leaves it empty when there is none.
        String text = parent != null ? parent.getTitle() : "";
        titleField.setText(text);
        detailsPanel.add(titleField, labels[60]);
        titleField.setColumns(10);
    }

    protected void buildOptionFields() {
        JLabel label = new JLabel(labels[63]);
        optionsPanel.add(label, labels[67]);
        noteField = new JTextField();
        noteField.setText("");
        optionsPanel.add(noteField, labels[46]);
        noteField.setColumns(10);
        JPanel timePanel = new JPanel();
        timePanel.setLayout(new MigLayout("", labels[53], labels[58]));
        JLabel flagLabel = new JLabel(labels[64]);
        optionsPanel.add(flagLabel, labels[22]);
        flagBox = new JCheckBox(labels[10], true);
        optionsPanel.add(flagBox, labels[39]);
        // The checkbox listener receives timePanel, which is never added to optionsPanel here.
        flagBox.addActionListener(new FlagToggleListener(this, timePanel));
        JButton button0 = new JButton(labels[0]);
        button0.addActionListener(e -> {
            startPicker.setVisible(true);
        });
        timePanel.add(button0, labels[30]);
        JButton button1 = new JButton(labels[45]);
        button1.addActionListener(e -> {
            endPicker.setVisible(true);
        });
        timePanel.add(button1, labels[37]);
        JButton button2 = new JButton(labels[59]);
        // Requires a non-null parent and a built tableModel at click time, since both are
        // dereferenced in the listener.
        button2.addActionListener(e -> {
// Gather data from fields
            String title = noteField.getText();
            boolean allDay = flagBox.isSelected();
            Date startDate = startPicker.getDate();
            Date endDate = endPicker.getDate();
            // Computed from the two picker dates but not passed on; the record gets the raw start
            // and end instead.
            long duration = endDate.getTime() - startDate.getTime();
// Create new LeaveRecord
            LeaveRecord record = new LeaveRecord(
                    "" + (parent.getRecords().size() + 1),
                    title,
                    parent.getEntryCalendar().getTimeInMillis(),
                    allDay,
                    startDate.getTime(),
                    endDate.getTime()
            );
// Add to the list
            parent.getRecords().add(record);
// Add row to the table model
            tableModel.addRow(new Object[]{
                    record.getId(),
                    record.getNote(),
                    FormHelper.formatDuration(record.getDuration()),
                    TimeUtils.formatDateWith(new Date(record.getStart()), labels[54]),
                    TimeUtils.formatDateWith(new Date(record.getEnd()), labels[68])
            });
        });
        optionsPanel.add(button2, labels[56]);
        JSeparator separator = new JSeparator();
        optionsPanel.add(separator, labels[5]);
        JSeparator separator_1 = new JSeparator();
        optionsPanel.add(separator_1, labels[43]);
    }

    protected void buildTable() {
        Object[] columnNames = createColumnNames();
        // The model gets a reference to this frame, starts with no data rows and uses the five
        // column names.
        tableModel = new RecordTableModel(this, null, columnNames);
        loadRows();
        // The table is created after loadRows so it shows the loaded rows from the start.
        table = new PointTable(this, tableModel);
        tableScroll.setViewportView(table);
        addTableListener();
    }

    protected void addTableListener() {
        table.addMouseListener(this);
    }

    /**
     * Does nothing when there is no parent or its record list is empty.
     */
    protected void loadRows() {
        Logger2[] fields = getKeys();
        if (parent != null && parent.getRecords().size() > 0) {
            Iterator<?> it = parent.getRecords().iterator();
            // Alternates between checking for a next record and adding it as a row
            boolean flag = null != fields;
            // With two records and a non-null registry the loop checks, adds, checks, adds, then
            // returns on the third check; with a null registry it starts by adding.
            while (true) {
                if (flag) {
                    if (!it.hasNext()) {
                        return;
                    }
                    flag = false;
                } else {
                    // The cast assumes every element of the parent's record list is a LeaveRecord.
                    LeaveRecord record = (LeaveRecord) it.next();
                    tableModel.addRow(new Object[]{
                            record.getId(),
                            record.getNote(),
                            FormHelper.formatDuration(record.getDuration()),
                            TimeUtils.formatDateWith(new Date(record.getStart()), labels[68]),
                            TimeUtils.formatDateWith(new Date(record.getEnd()), labels[68])
                    });
                    flag = true;
                }
            }
        }
    }

    /**
     * Five columns, matching the five values in each row built by loadRows and the add button.
     */
    protected Object[] createColumnNames() {
        return new Object[]{
                labels[11],
                labels[26],
                labels[6],
                labels[40],
                labels[47]
        };
    }

    protected void addButtonPanel() {
        // buttonPanel already sits in mainPanel from the constructor; Swing's add removes it from
        // its parent first, so this re-places it at the end with these constraints.
        mainPanel.add(buttonPanel, labels[35]);
        buildButtons();
        addToggleButton();
    }

    protected void buildButtons() {
        JButton cancelButton = new JButton(labels[2]);
        // Cancel and OK both only hide the window; neither reverts nor commits anything, since
        // records are already stored when added.
        cancelButton.addActionListener(
                e -> {
                    this.setVisible(false);
                });
        buttonPanel.add(cancelButton, labels[31]);
        JButton okButton = new JButton(labels[61]);
        okButton.addActionListener(e -> {
            this.setVisible(false);
        });
        buttonPanel.add(okButton, labels[55]);
    }

    /**
     * Builds a button through ButtonFactory with the same label for all three name arguments, a
     * null class and a description from buildDescription.
     */
    private void addToggleButton() {
        String name = "";
        String action = "";
        int iKey = 32;
        String label = labels[1];
        String tip = labels[21];
        final String name0 = label;
        final String name1 = label;
        final String name2 = label;
        String cls = null;
        String s = null;
        String text = buildDescription();
        Messages messages = new Messages(s, text);
        NoOpFiveAction handler = new NoOpFiveAction(this, name);
        boolean ready = false;
        JButton editToggle = ButtonFactory.createButton(s, label, name0, name1, name2, tip, cls, handler, messages, iKey);
        // The button starts unselected.
        editToggle.setSelected(ready);
        buttonPanel.add(editToggle, labels[3]);
    }

    /**
     * Concatenates fixed label entries in order; the key segment is inserted only when labels[4]
     * is non-null, and labels[50] recurs between groups of entries.
     */
    public String buildDescription() {
        String key = labels[4];
        String query = labels[36] + labels[12];
        if (key != null) {
            query += labels[9] + key + labels[57];
        }
        query += labels[23];
        query += labels[32];
        query += labels[16];
        query += labels[41];
        query += labels[13];
        query += labels[38];
        query += labels[65];
        query += labels[50];
        query += labels[42];
        query += labels[27];
        query += labels[62];
        query += labels[50];
        query += labels[33];
        query += labels[18];
        query += labels[69];
        query += labels[50];
        query += labels[66];
        query += labels[72];
        query += labels[50];
        query += labels[44];
        query += labels[25];
        query += labels[50];
        query += labels[70];
        query += labels[52];
        return query;
    }

    /**
     * Returns true for every key code; the VK_CONTROL case gives the same result as the default.
     */
    @Override
    public boolean handleKey(KeyEvent e) {
        int kc = e.getKeyCode();
        switch (kc) {
            case KeyEvent.VK_CONTROL:
                return true;
            default:
                return true;
        }
    }

    /**
     * The frame registers itself as the table's mouse listener, but each callback has an empty
     * body, so clicks on rows have no effect.
     */
    @Override
    public void mouseClicked(MouseEvent e) {

    }

    @Override
    public void mousePressed(MouseEvent e) {

    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {

    }

    /**
     * Replaces the shared registry for all instances; passing null switches the constructor to
     * undated pickers and changes how loadRows starts its loop.
     */
    public static void setKeys(Logger2[] k) {
        keys = k;
    }

    public static Logger2[] getKeys() {
        return keys;
    }
}
