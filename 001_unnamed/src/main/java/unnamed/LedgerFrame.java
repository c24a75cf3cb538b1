/*
 * Builds a Swing window for viewing and adding the bookings of one Account, laid out with
 * MigLayout. The constructor takes the workspace and preferences from the parent session, sets up
 * the scrollable panel skeleton and the two date pickers, and then build() fills the name, entry
 * and table sections and the button row. Clicking the add button builds a BookingEntry from the
 * description, checkbox and picker dates, appends it to the account's booking list and mirrors it
 * as a new table row. All visible text, layout constraints and date patterns come from the static
 * strings table, which the static initializer fills when the class loads.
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

public class LedgerFrame extends JFrame implements KeyFilter2, MouseListener {
    private JPanel contentPanel;
    private JTextField inputField;
    protected JTable table;
    protected Document4 workspace;
    protected AppContext3 preferences;
    protected DefaultTableModel tableModel;
    protected MainFrame7 session;
    /**
     * Taken from the account's period when an account is given; when it is set, its calendar time
     * becomes the starting value of both pickers.
     */
    protected EntryCallback period;
    protected Account account;
    protected HashMap<String, Account> accountsByName;
    protected JComboBox typeCombo;
    protected JTextField accountNameField;
    protected DateTimePickerDialog startPicker;
    protected DateTimePickerDialog endPicker;
    protected JTextField descriptionField;
    protected JPanel buttonPanel;
    protected JPanel namePanel;
    protected JPanel entryPanel;
    protected JPanel tablePanel;
    protected JScrollPane tableScroll;
    protected JPanel sectionsPanel;
    private JScrollPane rootScroll;
    protected JCheckBox selectedCheck;
    /**
     * Shared by every instance. The static initializer sets it to a three-element array before
     * filling strings, and the constructor only checks whether it is null.
     */
    private static Settings3[] guards;
    /**
     * Assigned once by the static initializer; every label, border title, MigLayout constraint,
     * tooltip piece and date pattern in this class is looked up here by index.
     */
    private static final String[] strings;

    public static void main(String[] args) {
        // Schedules LedgerFrameStarter on the Swing event thread, passing
        // NodeActions::openPropertiesDialog as its argument.
        EventQueue.invokeLater(new LedgerFrameStarter(NodeActions::openPropertiesDialog));
    }

    public Document4 getWorkspace() {
        return workspace;
    }

    public void setWorkspace(Document4 aWorkspace) {
        workspace = aWorkspace;
    }

    public HashMap<String, Account> getAccountsByName() {
        return accountsByName;
    }

    public List<EntryCallback> getPeriods() {
        return workspace.getPeriods();
    }

    /**
     * Only creates the empty panel skeleton; the sections, tableModel and accountNameField stay
     * null until build() is called. entryAccount may be null, and then period stays null.
     */
    public LedgerFrame(String frameTitle, MainFrame7 parentSession, Account entryAccount) {
        Settings3[] guardSnapshot = LedgerFrame.getGuards();
        this.workspace = null;
        this.preferences = null;
        this.accountsByName = new HashMap<String, Account>();
        this.buttonPanel = new JPanel();
        this.session = parentSession;
        // The order matters: the workspace comes from the session and the preferences from the
        // workspace, so parentSession must be non-null.
        this.workspace = this.session.getController();
        this.preferences = this.workspace.getPreferences();
        this.account = entryAccount;
        if (this.account != null) {
            this.period = (EntryCallback) this.account.getPeriod();
        }
        this.setTitle(frameTitle);
        this.setAlwaysOnTop(true);
        this.setBounds(100, 100, 450, 300);
        this.contentPanel = new JPanel();
        this.rootScroll = new JScrollPane(this.contentPanel);
        this.setContentPane(this.rootScroll);
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        JPanel jPanel = this.contentPanel;
        String[] arrstring = strings;
        jPanel.setLayout(new MigLayout("", arrstring[68], arrstring[28]));
        // The labeled block lets a non-null guard snapshot keep the period-based pickers. If the
        // period is null, or the snapshot is null, control falls through and both pickers are
        // rebuilt without an initial time.
        pickers: {
            if (this.period != null) {
                this.startPicker = new DateTimePickerDialog(2, this.period.getCalendar().getTime(), false);
                this.endPicker = new DateTimePickerDialog(2, this.period.getCalendar().getTime(), false);
                if (guardSnapshot != null) {
                    break pickers;
                }
            }
            this.startPicker = new DateTimePickerDialog(2, false);
            this.endPicker = new DateTimePickerDialog(2, false);
        }
        this.sectionsPanel = new JPanel();
        JPanel jPanel2 = this.contentPanel;
        JPanel jPanel3 = this.sectionsPanel;
        String[] arrstring2 = strings;
        jPanel2.add(jPanel3, arrstring2[7]);
        this.sectionsPanel.setLayout(new MigLayout("", arrstring2[57], arrstring2[48]));
        this.namePanel = new JPanel();
        this.namePanel.setLayout(new MigLayout("", arrstring2[57], arrstring2[5]));
        this.namePanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), arrstring2[19], 2, 2, null, null));
        this.sectionsPanel.add(this.namePanel, arrstring2[58]);
        this.entryPanel = new JPanel();
        this.entryPanel.setLayout(new MigLayout("", arrstring2[57], arrstring2[5]));
        this.entryPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), arrstring2[23], 2, 2, null, null));
        this.sectionsPanel.add(this.entryPanel, arrstring2[25]);
        this.tablePanel = new JPanel();
        this.tablePanel.setLayout(new MigLayout("", arrstring2[57], arrstring2[5]));
        this.tablePanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), arrstring2[55], 2, 2, null, null));
        this.tableScroll = new JScrollPane();
        this.tablePanel.add(this.tableScroll, arrstring2[58]);
        this.sectionsPanel.add(this.tablePanel, arrstring2[16]);
        this.buttonPanel.setLayout(new MigLayout("", arrstring2[8], arrstring2[49]));
        this.contentPanel.add(this.buttonPanel, arrstring2[65]);
        // FocusRefresher is given this frame and runs whenever the window gains or loses focus.
        this.addWindowFocusListener(new FocusRefresher(this));
        this.validate();
        this.repaint(50);
    }

    /**
     * Must be called once after construction; building the sections first makes tableModel exist
     * before any booking can be added.
     */
    public void build() {
        this.buildSections();
        this.layoutButtons();
    }

    protected void buildSections() {
        this.buildNameSection();
        this.buildEntrySection();
        this.buildTable();
    }

    protected void buildNameSection() {
        String[] arrstring = strings;
        JLabel nameLabel = new JLabel(arrstring[34]);
        this.namePanel.add(nameLabel, arrstring[17]);
        this.accountNameField = new JTextField();
        this.accountNameField.setText(this.account != null ? this.account.getName() : "");
        this.namePanel.add(this.accountNameField, arrstring[10]);
        this.accountNameField.setColumns(10);
    }

    protected void buildEntrySection() {
        String[] arrstring = strings;
        JLabel descLabel = new JLabel(arrstring[39]);
        this.entryPanel.add(descLabel, arrstring[44]);
        this.descriptionField = new JTextField();
        this.descriptionField.setText("");
        this.entryPanel.add(this.descriptionField, arrstring[32]);
        this.descriptionField.setColumns(10);
        JPanel dateRowPanel = new JPanel();
        dateRowPanel.setLayout(new MigLayout("", arrstring[57], arrstring[5]));
        JLabel specifyLabel = new JLabel(arrstring[2]);
        this.entryPanel.add(specifyLabel, arrstring[56]);
        this.selectedCheck = new JCheckBox(arrstring[50], true);
        this.entryPanel.add(this.selectedCheck, arrstring[69]);
        // The toggler gets this frame and the date-row panel that holds the start and end buttons,
        // so the checkbox can act on that row.
        this.selectedCheck.addActionListener(new CheckboxToggler(this, dateRowPanel));
        JButton startButton = new JButton(arrstring[63]);
        startButton.addActionListener(event -> this.startPicker.setVisible(true));
        dateRowPanel.add(startButton, arrstring[54]);
        JButton endButton = new JButton(arrstring[64]);
        endButton.addActionListener(event -> this.endPicker.setVisible(true));
        dateRowPanel.add(endButton, arrstring[45]);
        JButton addEntryButton = new JButton(arrstring[66]);
        // Depends on account being non-null and on both pickers returning a date, because the list
        // and the dates are read here without checks.
        addEntryButton.addActionListener(event -> {
            String desc = this.descriptionField.getText();
            boolean selected = this.selectedCheck.isSelected();
            Date start = this.startPicker.getSelectedDate();
            Date end = this.endPicker.getSelectedDate();
            long duration = end.getTime() - start.getTime();
            // The id is one more than the current booking count, so the third booking added to an
            // empty account gets id "3". The record time comes from the account's calendar, not
            // the picker dates.
            BookingEntry booking = new BookingEntry(String.valueOf(this.account.getBookings().size() + 1), desc, this.account.getCalendar().getTimeInMillis(), selected, start.getTime(), end.getTime());
            // The booking is stored in the account's list first and then shown as a row, so the
            // model and the list grow together as long as rows are added only here and in
            // loadRows.
            this.account.getBookings().add(booking);
            Object[] row = new Object[]{booking.getId(), booking.getDescription(), FormUtils.formatDuration(booking.getDuration()), DateUtil.formatDateWith(new Date(booking.getStartTime()), LedgerFrame.strings[4]), DateUtil.formatDateWith(new Date(booking.getEndTime()), LedgerFrame.strings[4])};
            this.tableModel.addRow(row);
        });
        this.entryPanel.add(addEntryButton, arrstring[52]);
        JSeparator sep1 = new JSeparator();
        this.entryPanel.add(sep1, arrstring[46]);
        JSeparator sep2 = new JSeparator();
        this.entryPanel.add(sep2, arrstring[6]);
    }

    protected void buildTable() {
        Object[] columnNames = this.getColumnNames();
        // The model is created with no data, so loadRows must run after it exists and before the
        // table wraps it.
        this.tableModel = new LedgerTableModel(this, null, columnNames);
        this.loadRows();
        this.table = new RouteTable(this, this.tableModel);
        this.tableScroll.setViewportView(this.table);
        this.addTableListeners();
    }

    protected void addTableListeners() {
        this.table.addMouseListener(this);
    }

    /**
     * Adds one row per stored booking, in list order, using the same five-column layout as the add
     * button.
     */
    protected void loadRows() {
        if (this.account != null && this.account.getBookings().size() > 0) {
            Iterator bookingIterator = this.account.getBookings().iterator();
            while (bookingIterator.hasNext()) {
                BookingEntry booking = (BookingEntry) bookingIterator.next();
                Object[] row = new Object[]{booking.getId(), booking.getDescription(), FormUtils.formatDuration(booking.getDuration()), DateUtil.formatDateWith(new Date(booking.getStartTime()), LedgerFrame.strings[43]), DateUtil.formatDateWith(new Date(booking.getEndTime()), LedgerFrame.strings[4])};
                this.tableModel.addRow(row);
            }
        }
    }

    /**
     * The order of these five headers must match the element order of the row arrays built in
     * loadRows and in the add button handler.
     */
    protected Object[] getColumnNames() {
        String[] arrstring = strings;
        return new Object[]{arrstring[59], arrstring[67], arrstring[21], arrstring[38], arrstring[9]};
    }

    protected void layoutButtons() {
        // buttonPanel was already added in the constructor; adding it again to the same container
        // moves it to the end with this new constraint.
        this.contentPanel.add(this.buttonPanel, strings[60]);
        this.addNavButtons();
        this.addToggleButton();
    }

    protected void addNavButtons() {
        String[] arrstring = strings;
        JButton saveButton = new JButton(arrstring[41]);
        // Both buttons only hide the frame; bookings are already stored in the account when each
        // one is added.
        saveButton.addActionListener(event -> this.setVisible(false));
        this.buttonPanel.add(saveButton, arrstring[29]);
        JButton closeButton = new JButton(arrstring[3]);
        closeButton.addActionListener(event -> this.setVisible(false));
        this.buttonPanel.add(closeButton, arrstring[24]);
    }

    private void addToggleButton() {
        // The tooltip text is built once, when the button is created, so later changes to the
        // strings table do not reach it.
        Messages msgs = new Messages(null, this.buildTooltip());
        ResetAction2 resetAction = new ResetAction2(this, "");
        String[] arrstring = strings;
        // The same table entry is used for all four text or icon slots of the factory call; 32 is
        // passed through unchanged.
        JButton toggleButton = ButtonFactory.createButton(null, arrstring[30], arrstring[30], arrstring[30], arrstring[30], arrstring[37], null, resetAction, msgs, 32);
        toggleButton.setSelected(false);
        this.buttonPanel.add(toggleButton, arrstring[26]);
    }

    /**
     * Joins fixed entries of the strings table into one string; the key-name part is inserted only
     * when entry 47 is non-null.
     */
    public String buildTooltip() {
        String keyName = strings[47];
        String tip = strings[13] + strings[70];
        if (keyName != null) {
            tip = tip + strings[51] + keyName + strings[18];
        }
        return tip + strings[15] + strings[12] + strings[35] + strings[11] + strings[14] + strings[72]
                + strings[0] + strings[42] + strings[31] + strings[20] + strings[71] + strings[42]
                + strings[1] + strings[61] + strings[33] + strings[42] + strings[62] + strings[53]
                + strings[42] + strings[27] + strings[36] + strings[42] + strings[40] + strings[22];
    }

    @Override
    public boolean accepts(KeyEvent ke) {
        // Returns true for every key code, including the one handled by the explicit case.
        switch (ke.getKeyCode()) {
            case 17: {
                return true;
            }
        }
        return true;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Replaces the shared array for all later constructions; passing null makes new frames skip
     * the period-based pickers.
     */
    public static void setGuards(Settings3[] aSettings3) {
        guards = aSettings3;
    }

    public static Settings3[] getGuards() {
        return guards;
    }

    // decodes the packed string table
    static {
        // Holds the 73 decoded entries; count is the next free slot, so the input must not yield
        // more than 73 pieces.
        String[] decoded = new String[73];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        Settings3[] initialGuards = new Settings3[3];
        // Length of the first chunk, used as a number through char-to-int conversion. Each later
        // length is read from the character just before its chunk.
        char chunkLength = 'M';
        int position = -1;
        // The guards are set before decoding, so getGuards is non-null from the first use of the
        // class.
        LedgerFrame.setGuards(initialGuards);
        decode:
        while (true) {
            int key = 50;
            position++;
            // position moves past the length character, and the chunk is the next chunkLength
            // characters.
            String chunk = packed.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                // the first character is always decoded
                do {
                    int mask;
                    // The mask cycles through seven values by character index, so the eighth
                    // character reuses the first mask.
                    switch (index % 7) {
                        case 0:
                            mask = 124;
                            break;
                        case 1:
                            mask = 121;
                            break;
                        case 2:
                            mask = 117;
                            break;
                        case 3:
                            mask = 42;
                            break;
                        case 4:
                            mask = 77;
                            break;
                        case 5:
                            mask = 2;
                            break;
                        default:
                            mask = 47;
                            break;
                    }
                    // Each character is XORed with the pass key combined with its mask; the first
                    // pass uses key 50 and the second uses key 118.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                // Interning makes equal decoded entries share one String instance.
                String value = new String(chars).intern();
                // Mode -1 marks the first packed source and mode 0 marks the second; both store
                // the piece and read the next length while input remains.
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        // Only the end of the second source publishes the array to strings and
                        // leaves the loop.
                        strings = decoded;
                        break decode;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue decode;
                        }
                        // At the end of the first source, this switches to the second source with
                        // its own first length and restarts at position -1, so the increment below
                        // lands on index 0.
                        packed = "";
                        packedLength = "".length();
                        chunkLength = 'S';
                        position = -1;
                        break;
                }
                // Sets the key for the second-source chunk cut below. Moving to a new chunk inside
                // mode 0 goes through this step, not back to the outer loop with key 50.
                key = 118;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                mode = 0;
            }
        }
    }
}
