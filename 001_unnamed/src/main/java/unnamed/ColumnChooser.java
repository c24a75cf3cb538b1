package unnamed;

import annotations2.ParamMemberTarget;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class ColumnChooser extends JPanel {

    ///////////////////////////////////////////////////////////////////////////
    //  ::: CONSTANTS
    ///////////////////////////////////////////////////////////////////////////

    private static final Font	defaultFont;

    private static final String	nameKey;
    private static final String	typeKey;
    private static final String	converterKey;
    private static final String	filterKey;
    private static final String	boxKey;

    private static final String iconBase;

    private static final String[] strings;

    static {
        // decode the string table
        String[] decoded = new String[47];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char chunkLength = '\u001d';
        int position = -1;
        setState(0);
        int key = 101;
        boolean secondBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0 :
                    mask = 15;
                    break;
                case 1 :
                    mask = 120;
                    break;
                case 2 :
                    mask = 90;
                    break;
                case 3 :
                    mask = 36;
                    break;
                case 4 :
                    mask = 118;
                    break;
                case 5 :
                    mask = 103;
                    break;
                default :
                    mask = 121;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            // next chunk, its length is stored in front of it
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }

            // switch to the second blob
            blob = "";
            blobLength = blob.length();
            chunkLength = '\u0019';
            position = -1;
            key = 6;
            secondBlob = true;
        }
        strings = decoded;
        boxKey = strings[22];
        converterKey = strings[46];
        filterKey = strings[3];
        iconBase = strings[11];
        nameKey = strings[19];
        typeKey = strings[36];
        defaultFont = new Font(strings[5], Font.PLAIN, 11);
    }

    ///////////////////////////////////////////////////////////////////////////
    //  ::: GUI MEMBERS
    ///////////////////////////////////////////////////////////////////////////

    AppContext3	host;

    JTextField		searchField;
    private JButton			searchButton;
    private JButton			resetButton;
    private JToggleButton	toggleButton;

    ///////////////////////////////////////////////////////////////////////////
    //  ::: OTHER MEMBERS
    ///////////////////////////////////////////////////////////////////////////

    String	placeholder	= Messages.get(strings[35], new Object[0]);

    Color	fieldColor		= null;
    private Color	placeholderColor	= Color.GRAY;
    private Color	activeColor			= Color.BLUE;

    private boolean					active		= false;
    private ArrayList<PropertyMap>	columns		= null;
    private final EventListenerList			listenerList	= new EventListenerList();
    private String[] selectedValues = null;

    /**
     * Escape-Listener
     */
    ActionListener escapeListener = event -> {
        if (searchField.getText().equals(placeholder) == false) {
            reset();
            searchField.setText(placeholder);
        }
        if (host != null) {
            host.onEscape();
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    //  ::: LISTENER MANAGEMENT
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Adds a {@link ItemEventListener} to the {@link ColumnChooser}.
     * 
     * @param listener
     *            The {@link ItemEventListener} to add.
     */
    public void addFilterListener(ItemEventListener listener) {
        int cust = getCode();

        // check if already added, with code 0 the first entry is read without a bounds check
        ItemEventListener[] listeners = listenerList.getListeners(ItemEventListener.class);
        for (int i = 0; (i == 0 && cust == 0) || i < listeners.length; i++) {
            if (listeners[i] == listener) {
                return;
            }
        }

        // add to listeners
        listenerList.add(ItemEventListener.class, listener);
    }

    // the table the chooser filters: it is told of every change of the filter
    public void attach(ItemEventListener table) {
        addFilterListener(table);
    }

    // a table that takes the filter as value events (as 002 FilterSearchPanel.attach): set with the filter's values, or
    // cleared
    public void setTable(TreeTable table) {
        addFilterListener(new ItemEventListener() {
            @Override
            public void onOpen(ItemHolder item) {
                table.onValueSet(new ValueEvent(item.getItem()));
            }

            @Override
            public void onClose(ItemHolder item) {
                table.onValueCleared(new ValueEvent(item.getItem()));
            }
        });
    }

    /**
     * Removes the given {@link ItemEventListener} from the {@link ColumnChooser} if present.
     * 
     * @param listener
     *            The {@link ItemEventListener} to remove.
     */
    public void removeFilterListener(ItemEventListener listener) {
        listenerList.remove(ItemEventListener.class, listener);
    }

    /**
     * Returns all registered {@link ItemEventListener}s for this {@link ColumnChooser}.
     * @return An array of all registered {@link ItemEventListener}s.
     */
    public ItemEventListener[] getFilterListeners() {
        return listenerList.getListeners(ItemEventListener.class);
    }

    /**
     * Binds the escape key to reset.
     */
    private void bindEscapeKey() {
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        registerKeyboardAction(escapeListener, escape, WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Unbinds the escape key.
     */
    private void unbindEscapeKey() {
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
    }

    ///////////////////////////////////////////////////////////////////////////
    //  ::: CONSTRUCTION AND LAYOUT
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Creates a new {@link ColumnChooser} instance.
     * @param host
     * 				The {@link AppContext3} instance.
     * @param columns
     * 				An array of strings, describing all legible columns.
     */
    public ColumnChooser(AppContext3 host, @ParamMemberTarget String[] columns) {
        this(host, columns, null);
    }

    /**
     * Creates a new {@link ColumnChooser} instance.
     * @param host
     * 				The {@link AppContext3} instance.
     * @param columns
     * 				An array of strings, describing all legible columns.
     * @param selectedColumns
     * 				An array of strings, describing all columns to be selected by default.
     * 				If {@code null} or empty, all columns will be selected.
     */
    public ColumnChooser(AppContext3 host, @ParamMemberTarget String[] columns, String[] selectedColumns) {

        // set members
        int cust = getState();
        this.host = host;
        this.columns = parseColumns(columns);
        this.selectedValues = selectedColumns;

        // build dialog
        buildLayout();
        if (cust != 0) {
            String empty = "";
            Tools.log(empty);
        }
    }

    /**
     * Converts a {@link String} array of columns into a structured {@link ArrayList}.
     * @param columns
     * 				An array of strings, describing all legible columns.
     * @return An {@link ArrayList} of {@link PropertyMap}, containing more information about the columns.
     */
    private static ArrayList<PropertyMap> parseColumns(@ParamMemberTarget String[] columns) {
        int cust = getCode();

        // result
        ArrayList<PropertyMap> parsedColumns = new ArrayList<>();

        // iterate and parse columns, with code 0 the first entry is read without a bounds check
        for (int i = 0; (i == 0 && cust == 0) || i < columns.length; i++) {

            // parse column string to PropertyMap
            String[] cdata = columns[i].trim().split("");
            PropertyMap ndata = new PropertyMap();
            for (int k = 0; (k == 0 && cust == 0) || k < cdata.length; k++) {
                String[] gdata = cdata[k].trim().split("");

                // add type depending information
                if (gdata.length == 2) {
                    String name = gdata[0].trim();
                    String value = gdata[1].trim();

                    // select the parameter
                    int kind;
                    if (name.equals(strings[20])) {
                        kind = 0;
                    } else if (name.equals(strings[17])) {
                        kind = 1;
                    } else if (name.equals(strings[29])) {
                        kind = 2;
                    } else if (name.equals(strings[9])) {
                        kind = 3;
                    } else {
                        kind = 4;
                    }

                    // with code 0 every case falls through into the next one
                    switch (kind) {

                    // set column name
                    case 0 : {
                        String resName = strings[21] + value;
                        String resValue = Messages.get(resName, new Object[0]);

                        if (resValue.startsWith("")) {
                            resValue = value;
                        }

                        ndata.setProperty((Object) nameKey, (Object) resValue);
                        if (cust != 0) {
                            break;
                        }
                    }

                    // set column type
                    case 1 : {
                        ndata.setProperty((Object) typeKey, (Object) value);
                        if (cust != 0) {
                            break;
                        }
                    }

                    // set value converter
                    case 2 : {
                        ndata.setProperty(converterKey, Condition.parseConverter(value));
                        if (cust != 0) {
                            break;
                        }
                    }

                    // set filter condition
                    case 3 : {
                        ndata.setProperty(filterKey, Condition.parseFilter(value));
                        if (cust != 0) {
                            break;
                        }
                    }

                    // unknown parameter
                    default : {
                        Log.logger.warn(strings[31], name);
                        break;
                    }
                    }
                }
            }

            // add entry
            parsedColumns.add(ndata);
        }

        // return result
        return parsedColumns;
    }

    /**
     * Initializes the dialog and lays out all components.
     */
    private void buildLayout() {
        setLayout(new MigLayout(strings[13], strings[8], strings[41]));

        // create top line panel
        JPanel topPanel = new JPanel();
        add(topPanel, strings[33]);
        topPanel.setLayout(new MigLayout(strings[39], strings[45], strings[1]));

        // add components
        buildSearchField(topPanel);
        buildFilterPanel(topPanel);
        buildSearchButton(topPanel);
        buildClearButton(topPanel);
    }

    /**
     * Builds and adds the text field to the parent {@link JPanel}
     *
     * @param panel
     *            The top-line {@link JPanel} to add the text field to.
     */
    private void buildSearchField(JPanel panel) {
        searchField = new JTextField();
        searchField.setFont(defaultFont);
        searchField.setText(placeholder);
        searchField.setToolTipText(Messages.get(strings[0], new Object[0]));
        searchField.setForeground(placeholderColor);
        panel.add(searchField, strings[12]);
        searchField.setColumns(10);

        // add field listener
        searchField.addFocusListener(createFocusListener());
        searchField.addKeyListener(new SearchFieldKeyListener(this));
    }

    /**
     * Creates and returns the text field {@link FocusAdapter} instance.
     * @return The text field {@link FocusAdapter} instance.
     */
    private FocusAdapter createFocusListener() {
        return new TextFieldFocusListener(this);
    }

    /**
     * Builds and adds the search button to the parent {@link JPanel}.
     *
     * @param panel
     *            The top-line {@link JPanel} to add the search button to.
     */
    private void buildSearchButton(JPanel panel) {
        searchButton = new JButton();
        searchButton.setFocusPainted(false);
        searchButton.setIcon(IconLoader.load(iconBase, strings[44], 12));
        searchButton.setToolTipText(Messages.get(strings[43], new Object[0]));
        searchButton.setEnabled(true);
        searchButton.addActionListener(event -> search());
        panel.add(searchButton, strings[2]);
    }

    /**
     * Builds and adds the clear button to the parent {@link JPanel}.
     *
     * @param panel
     *            The top-line {@link JPanel} to add the clear button to.
     */
    private void buildClearButton(JPanel panel) {
        resetButton = new JButton();
        resetButton.setFocusPainted(false);
        resetButton.setIcon(IconLoader.load(strings[25], strings[6], 12));
        resetButton.setToolTipText(Messages.get(strings[4], new Object[0]));
        resetButton.setEnabled(false);
        resetButton.addActionListener(event -> {
            reset();
            searchField.setText(placeholder);
            searchField.setForeground(placeholderColor);
        });
        panel.add(resetButton, strings[23]);
    }

    /**
     * Builds and adds the options panel to the parent {@link JPanel}.
     * All dynamically created checkboxes are added as well.
     *
     * @param panel
     *            The top-line {@link JPanel} to add the options to.
     */
    private void buildFilterPanel(JPanel panel) {
        int cust = getState();

        // create bottom line panel
        final JPanel bottomPanel = new JPanel();
        bottomPanel.setBorder(null);
        bottomPanel.setVisible(false);
        bottomPanel.setLayout(new MigLayout("", strings[15], strings[16]));
        add(bottomPanel, strings[27]);

        // create checkboxes, with a state set the first entry is taken without a check
        JCheckBox[] checkBoxes = new JCheckBox[columns.size()];
        int c = 0;
        Iterator<PropertyMap> iterator = columns.iterator();
        for (boolean unchecked = cust != 0; unchecked || iterator.hasNext(); unchecked = false) {
            PropertyMap info = iterator.next();

            // get info
            String columnName = (String) info.getProperty((Object) strings[26]);
            String columnType = (String) info.getProperty((Object) typeKey);

            // add check box and link
            checkBoxes[c] = new JCheckBox(columnName);
            info.setProperty(boxKey, checkBoxes[c]);

            // add listener
            checkBoxes[c].addActionListener(event -> search());

            // select boxes
            checkBoxes[c].setSelected(matchesSelected(columnType));

            // add
            bottomPanel.add(checkBoxes[c], strings[42] + c + strings[18]);
            c++;
        }

        // create toggle button
        toggleButton = new JToggleButton();
        toggleButton.setFocusPainted(false);
        toggleButton.setIcon(IconLoader.load(iconBase, strings[28], 12));
        toggleButton.setRolloverIcon(IconLoader.load(iconBase, strings[34], 12));
        toggleButton.setSelectedIcon(IconLoader.load(iconBase, strings[32], 12));
        toggleButton.setToolTipText(Messages.get(strings[24], new Object[0]));
        toggleButton.addActionListener(event -> bottomPanel.setVisible(toggleButton.isSelected()));
        panel.add(toggleButton, strings[7]);
    }

    /**
     * Checks if the given filter column exists in the initial column name array.
     * @param columnType
     * 				The column name to check for.
     * @return {@code true} if the column exists or no columns are given, else {@code false}.
     */
    private boolean matchesSelected(String columnType) {

        // no default columns
        if (Checks.isEmpty(selectedValues)) {
            return true;
        }
        
        // check if column is default selected
        if (Arrays.asList(selectedValues).indexOf(columnType) != -1) {
            return true;
        }
        
        // not selected
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    //  ::: SEARCHING
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Checks if there is any string in the text field.
     * @return {@code true} if the text field is neither blank nor the placeholder, else {@code false}.
     */
    private boolean hasUserText() {
        if (searchField.getText().isBlank() == false && searchField.getText().equals(placeholder) == false) {
            return true;
        }
        return false;
    }

    /**
     * Applies the entered filter to all selected columns.
     */
    final void search() {
        int cust = getState();
        // empty columns
        if (searchField.getText().equals(placeholder) || searchField.getText().isBlank()) {
            reset();
            if (cust == 0) {
                return;
            }
        }

        // create filter
        notifyFilterChanged(searchField.getText().trim());

        // apply active-visuals
        if (active == false) {
            searchField.setForeground(activeColor);
            searchField.setFont(new Font(strings[30], Font.BOLD, 11));
            active = true;
            bindEscapeKey();
            resetButton.setEnabled(true);
        }

        // notify host
        if (host != null) {
            host.update();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //  ::: OTHER METHODS
    ///////////////////////////////////////////////////////////////////////////

    // applies the entered filter again (after the table's rows changed)
    public void refresh() {
        search();
    }

    /**
     * Resets the filter.
     */
    public void reset() {
        notifyFilterCleared();
        int cust = getCode();

        // restore searchField
        active = false;
        searchField.setText(placeholder);
        unbindEscapeKey();
        resetButton.setEnabled(false);
        searchField.setForeground(placeholderColor);
        searchField.setFont(defaultFont);

        // update cursor
        Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        if (host != null && host.getWindow() != null) {
            host.getWindow().setCursor(defaultCursor);
        }
        setCursor(defaultCursor);

        // update state
        if (Settings3.current() != null) {
            cust++;
            setState(cust);
        }
    }

    /**
     * Notifies all listeners about the filter changed.
     * @param content
     * 				The custom content or an empty {@link String}.
     */
    private void notifyFilterChanged(String content) {
        int cust = getState();

        // build filter and apply
        final ConditionNode2 root = getFilter(content);

        // create holder
        PropertyMap values = new PropertyMap();
        values.setProperty(strings[38], root);
        ItemHolder holder = new ItemHolder(values);

        // inform listeners, with a state set the first entry is taken without a bounds check
        ItemEventListener[] listeners = getFilterListeners();
        for (int i = 0; (i == 0 && cust != 0) || i < listeners.length; i++) {
            listeners[i].onOpen(holder);
        }
    }

    /**
     * Notifies all listeners about the filter cleared.
     */
    private void notifyFilterCleared() {
        int cust = getCode();

        // create holder
        ItemHolder holder = new ItemHolder(null);

        // inform listeners, with code 0 the first entry is taken without a bounds check
        ItemEventListener[] listeners = getFilterListeners();
        for (int i = 0; (i == 0 && cust == 0) || i < listeners.length; i++) {
            listeners[i].onClose(holder);
        }
    }

    /**
     * Returns the filter represented by this {@link ColumnChooser}.
     */
    private ConditionNode2 getFilter(String content) {
        int cust = getState();

        ConditionNode2 root = null;
        ConditionNode2 last = null;

        // empty search field
        if (Checks.isEmpty(content)) {
            return root;
        }

        // create condition
        for (PropertyMap dataMap : columns) {

            // get all data
            String name = (String) dataMap.getProperty((Object) strings[10]);
            ValueType type = (ValueType) dataMap.getProperty((Object) strings[37]);
            ValueOperator operator = (ValueOperator) dataMap.getProperty((Object) strings[40]);
            JCheckBox box = (JCheckBox) dataMap.getProperty((Object) strings[14]);

            // check selection
            if (box != null && box.isSelected() == true) {

                // create condition
                Condition condition = new Condition(name, type, content, operator);

                // compose filter
                final ConditionNode2 node = new ConditionNode2(condition);
                if (root == null) {
                    root = node;
                    last = root;
                    if (cust == 0) {
                        continue;
                    }
                }

                // link filters with or
                last.link(node, LogicOp.L_OR);
                last = node;
            }
        }

        // return root
        return root;
    }

    /**
     * Enables all components.
     */
    public void enableControls() {
        searchField.setEditable(true);
        searchField.setEnabled(true);
        searchButton.setEnabled(true);
        toggleButton.setEnabled(true);
        if (hasUserText() == true) {
            resetButton.setEnabled(true);
        }
    }

    /**
     * Disables all components.
     */
    public void disableControls() {
        searchField.setEditable(false);
        searchField.setEnabled(false);
        searchButton.setEnabled(false);
        toggleButton.setEnabled(false);
        resetButton.setEnabled(false);
    }

    private static int state;

    public static void setState(int newState) {
        state = newState;
    }

    public static int getState() {
        return state;
    }

    public static int getCode() {
        if (getState()==0) {
            return 0x6f;
        }
        return 0;
    }

}
