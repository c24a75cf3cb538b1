/*
 * Edits an ordered list of placements for one data source at a time: rotation matrices, each with
 * an enabled and locked state and a shortest-path flag. One OrientationList per source is kept in
 * `lists`. showEditor takes the shared instance, closes any open session and calls initContent,
 * which finds or creates the source's list, builds the table and buttons, and shows the dialog.
 * Menu actions change currentList, and refreshTable then rebuilds the rows and writes every list
 * to a file through saveToFile. Listener callbacks update or drop lists when sources move or are
 * deleted. Closing goes through confirmClose, which restores the backup taken at setup or release.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Диалог для редактирования списков позиций (ориентаций) объекта.
 * <p>
 * Позиции объекта нумеруются в таблице диалога.
 */
public class EntryEditorDialog extends JDialog implements KeyHandler, ClickHandler, OverlayPainter, @NonNull TimelineListener, HostListener, SelectionListener2 {

    /**
     * Text table filled once by the static block and read by fixed index throughout, for message
     * keys, component names, layout positions and file-name parts; the highest index used is 57,
     * inside the 58 slots.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[58];
        // The second run starts at the count returned by the first, so both runs fill one array
        // back to back.
        int count = decodeChunks(decoded, 0, "", '\u001e', 68);
        decodeChunks(decoded, count, "", '2', 73);
        strings = decoded;
    }

    /**
     * Декодирует последовательность сегментов: каждый следующий сегмент предваряется символом своей длины.
     */
    private static int decodeChunks(String[] out, int count, String blob, int firstLength, int key) {
        // Only the first segment's length is passed in; each later length is the character right
        // after the previous segment. index starts at -1 so the first increment lands on 0, and
        // each later increment steps over the length character. The return value is the next free
        // slot in out.
        int length = blob.length();
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            out[count++] = decode(blob.substring(index, index + segmentLength), key);
            index += segmentLength;
            if (index >= length) {
                return count;
            }
            segmentLength = blob.charAt(index);
        }
    }

    /**
     * Each character is XORed with key ^ mask[k % 7], so the mask repeats every seven characters;
     * for key 68 the first factor is 68 ^ 24 = 92. Results are interned.
     */
    private static String decode(String segment, int key) {
        int[] mask = {24, 69, 67, 45, 46, 69, 107};
        char[] chars = segment.toCharArray();
        for (int k = 0; k < chars.length; k++) {
            chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
        }
        return new String(chars).intern();
    }

    /**
     * Mirrors the shown state set by showDialog and hideDialog; toggleVisibility and isRenderable
     * read it instead of asking Swing.
     */
    private boolean visible = false;
    private DefaultTableModel tableModel;
    /**
     * Resolved through Messages once, at class load. Index 2 is the checkbox column, matching
     * checkColumn.
     */
    private static final String[] columnNames = {Messages.get(strings[31]), Messages.get(strings[4]), Messages.get(strings[46])
    };
    private JTable table;
    private JScrollPane scrollPane;

    private final Map<DataSource2, Folder> stateByTarget = new HashMap<>();

    /**
     * These three names come from the same indices that setEnabledRecursive compares component
     * names against: a component with the first name is always disabled, one with the second is
     * always enabled, and one with the third follows hasSelection.
     */
    private static final String nameDisable = strings[5];
    private static final String nameEnable = strings[41];
    private static final String nameConditional = strings[37];
    /**
     * Created lazily by getInstance and shared by every caller of showEditor.
     */
    private static EntryEditorDialog instance;
    private static final String fontName = (strings[44]);

    private static final long serialVersionUID = 1L;

    /**
     * The source being edited; setTarget switches its active flag off when it is replaced, and
     * dispose does the same.
     */
    private DataSource2 target;
    /**
     * One of the lists in `lists`, or null before the first initContent and after removeEntry
     * drops it while the dialog is visible.
     */
    OrientationList currentList;

    /**
     * Holds one list per target. initContent matches by equals, findEntry by identity. saveToFile
     * serializes a copy of this collection.
     */
    private List<OrientationList> lists = new ArrayList<>();
    /**
     * Set only through setApplyEnabled. True means unsaved edits: confirmClose then asks before
     * closing, and components with the conditional name follow it.
     */
    private boolean hasSelection = false;
    /**
     * Flipped by the toggle button; while false, draw paints nothing.
     */
    private boolean showAll = true;

    private JButton releaseButton;
    private JButton applyButton;
    private Object[][] rows;
    /**
     * Shared by the Escape binding, so Escape and the window close button both end in
     * confirmClose.
     */
    private transient ActionListener cancelAction = e ->
    {
        confirmClose();
    };

    /**
     * The copy holds the list of entries, not copies of the Placement objects. Restoring it brings
     * back which entries exist and their order, while field changes made to a kept entry stay.
     */
    private List<Placement> backup;
    private JLabel statusLabel;
    private JPanel buttonPanel;
    /**
     * Model column whose edits are written back as the shortest-path flag.
     */
    int checkColumn = 2;

    /**
     * Создает диалоговое окно {@code EntryEditorDialog}.
     */
    public EntryEditorDialog(Window parent) {
        // setModal(false) below replaces the modality passed here, so the main frame stays usable
        // while the dialog is open.
        super(parent, ModalityType.APPLICATION_MODAL);
        setLocationRelativeTo(parent);
        setModal(false);
        // With closing disabled, the close button acts only through the listener from
        // addWindowListeners.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListeners();
        registerEscapeKey();
        AppContext3.current().addHostListener(this);
        registerListeners();
    }

    /**
     * Возвращает текущий экземпляр диалога.
     *
     * @return экземпляр EntryEditorDialog
     */
    public static EntryEditorDialog getInstance() {
        // The first call fixes the parent to the application frame; later calls reuse that dialog.
        if (instance == null) {
            instance = new EntryEditorDialog(AppContext3.current().getFrame());
        }
        return instance;
    }

    /**
     * Показывает окно настроек для выбранного источника данных.
     *
     * @param target источник
     */
    public static void showEditor(@Nullable DataSource2 target) {
        // The timeline and the project are reached through the main window later, so without it
        // only a warning is shown.
        if(MainWindow2.getInstance() == null) {
            JOptionPane.showMessageDialog(AppContext3.current().getFrame(), Messages.get(strings[8]),
                    Messages.get(strings[17]), JOptionPane.WARNING_MESSAGE);
            return;
        }
        EntryEditorDialog frame = getInstance();
        // An open session first closes the timeline window, after firing its change, and then asks
        // confirmClose. If the user cancels there, the dialog is not disposed, but the new target
        // is still loaded below.
        if (frame.isShowing()) {
            Timeline info = MainWindow2.getInstance().getSessionInfo();
            if (info.getWindow().isShowing()) {
                info.fireItemChanged();
                info.getWindow().dispose();
            }
            frame.confirmClose();
        }
        // A null target is only logged; if the dialog was just closed above, it stays closed.
        if(target != null)
            frame.initContent(target);

        else
        {
            Log.logger.error(strings[20]);
        }
    }

    /**
     * The old source is deactivated before the new one is activated, so passing the same source
     * turns it off and then on again. Document3 sources are also refreshed.
     */
    private void setTarget(DataSource2 target) {
        if(this.target != null)
            this.target.setActive(false);
        this.target = target;
        if(this.target != null)
            this.target.setActive(true);
        if(this.target instanceof Document3 d) {
            d.refresh();
        }
    }

    /**
     * Устанавливает содержимое окна настроек для указанного источника.
     *
     * @param target источник данных
     */
    private void initContent(@NonNull DataSource2 target) {
        // Each call builds a new content pane, table and buttons and replaces the previous ones.
        setTitle(Messages.get(strings[48]));
        JPanel content = new JPanel(new BorderLayout());
        ChoiceGroupInfo group = new ChoiceGroupInfo(strings[45], strings[30], strings[15]);
        JPanel contentDetailsPanel = new JPanel(group.createLayout());
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        setTarget(target);
        currentList = null;
        // The first list whose target equals the new source is reused, so edits survive closing
        // and reopening.
        for (OrientationList l : lists)
            if (this.target.equals(l.getTarget())) {
                currentList = l;
                break;
            }
        // A new list starts with one blank Placement, bound to the source and to a snapshot of its
        // current settings.
        if (currentList == null) {
            currentList = new OrientationList();
            currentList.addEntry(new Placement());
            currentList.setTarget(this.target);
            currentList.setSettings(this.target.getSettings());
            lists.add(currentList);
        }
        rows = buildRows(currentList);
        tableModel = createModel(rows);
        table = new JTable(tableModel);
        // Only edits in the checkbox column reach the Placement. setDataVector fires a structure
        // event whose column is TableModelEvent.ALL_COLUMNS (-1), so rebuilding the rows never
        // passes this check.
        tableModel.addTableModelListener(e ->
        {
            int row = e.getFirstRow();
            int col = e.getColumn();
            if (col == checkColumn) {
                Boolean isChecked = (Boolean) tableModel.getValueAt(row, col);
                Placement entry1 = currentList.getEntry(row);
                if (entry1 != null) {
                    entry1.setShortestPath(isChecked);
                    AppContext3.current().refreshViews();
                }
            }
        });
        // Views are repainted on every selection change because draw receives the selected row.
        table.getSelectionModel().addListSelectionListener(e -> AppContext3.current().refreshViews());
        // Must run before releaseButton is added to buttonPanel below, which would otherwise add a
        // null component.
        initButtons();
        addTitleLabel(contentDetailsPanel, strings[28]);
        // The combo receives only this source, so addSelectorCombo disables it.
        List<DataSource2> values = new ArrayList<>();
        values.add(target);
        addSelectorCombo(contentDetailsPanel, strings[34], values);
        addApplyButton(contentDetailsPanel, strings[51]);
        // setupTable creates scrollPane, which refreshTable needs, and takes the first backup; it
        // must run after the table and model exist.
        setupTable(table, contentDetailsPanel, strings[18]);
        addNewButton(contentDetailsPanel, strings[33]);
        addToggleButton(contentDetailsPanel, strings[38]);
        // Reads currentList to pick the initial status and adds itself to buttonPanel, so both
        // must already exist.
        initStatusLabel();
        buttonPanel.add(releaseButton);
        TitledBorder border = UiStyles.createTitledBorder(strings[6], Color.GRAY, 2, new Font(fontName, Font.BOLD, 14));
        contentDetailsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10), border));
        content.add(contentDetailsPanel);
        content.add(buttonPanel, strings[19]);
        setContentPane(content);
        // pack sizes the window to its contents, and that size then becomes the minimum.
        pack();
        setMinimumSize(getSize());
        // After dispose, visible is false, so this call shows the dialog.
        toggleVisibility();
        AppContext3.current().refreshViews();
    }

    /**
     * The menu texts are chosen from showAll once, when the button is built, not on each toggle.
     */
    private void addToggleButton(JPanel panel, String position) {
        Messages TOGGLE_ICON = new Messages(strings[22]);
        String showText = showAll ? strings[40] : strings[7];
        String hideText = !showAll ? strings[43] : strings[10];
        List<String> menuItems = ButtonFactory.listOf(showText, hideText, hideText, showText);
        JToggleButton toggle = ButtonFactory.toggleButton(Messages.EMPTY, menuItems, "", null, null, TOGGLE_ICON, 32);
        toggle.setName(strings[9]);
        toggle.addActionListener(a ->
        {
            // Only the flag changes; the next repaint asks draw, which checks it.
            showAll = !showAll;
            AppContext3.current().refreshViews();
        });
        panel.add(toggle, position);
    }

    private void initStatusLabel() {
        statusLabel = new JLabel();
        Font f = statusLabel.getFont();
        statusLabel.setFont(f.deriveFont(Font.BOLD | Font.ITALIC, 12));
        setStatus(allEntriesValid());
        buttonPanel.add(statusLabel);
    }

    private DefaultTableModel createModel(Object[][] rows) {
        return new EntryRowModel(this, rows, columnNames);
    }

    private void initButtons() {
        releaseButton = new JButton(Messages.get(strings[52]));
        releaseButton.setName(strings[39]);
        // Stays disabled until an insert, append, removal or capture calls setApplyEnabled(true).
        releaseButton.setEnabled(false);
        releaseButton.addActionListener(e -> onRelease());
    }


    private void refreshTable() {
        // Replacing the data vector makes JTable rebuild its columns, so the width is reapplied
        // afterwards. Every refresh also writes all lists to disk.
        tableModel.setDataVector(buildRows(currentList), columnNames);
        resizeTable(table, scrollPane);
        setColumnWidths();
        saveToFile();
    }

    private void setColumnWidths() {
        TableColumnModel columnModel = table.getColumnModel();
        // Despite the variable name, this is the label column at index 1; it alone gets a
        // preferred width of 100.
        TableColumn col0 = columnModel.getColumn(1);
        int width = 100;
        col0.setPreferredWidth(width);
    }

    /**
     * Row i holds a fixed prefix followed by i + 1, the list's label for i, and the entry's
     * shortest-path flag. A list of three gives numbers 1, 2 and 3.
     */
    private static Object[][] buildRows(@NonNull OrientationList list) {
        int size = list.size();
        Object[][] rows = new Object[size][3];
        for (int i = 0; i < size; i++) {
            int idx = 0;
            Placement entry1 = list.getEntry(i);
            rows[i][idx++] = strings[50] + (i + 1);
            rows[i][idx++] = list.getLabel(i);
            rows[i][idx++] = entry1.isShortestPath();
        }
        return rows;
    }

    /*
     * Отпускает манипулятор и сохраняет текущие записи как резервную копию.
     */
    private void onRelease() {
        // Clears the manipulator's saved points and the rotation state and fires the release
        // event. The current entries then become the backup, the unsaved flag is cleared, and
        // Apply is enabled only when every entry is valid.
        Manipulator3 m = Manipulator3.getInstance();
        SettingsStore j = m != null ? m.getSavedPoints() : null;
        if (j != null)
            j.clear();
        RotationState.getInstance().reset();
        AppContext3.current().fireEvent(EventType.RELEASE_MANIPULATOR, null);
        backupEntries();
        setApplyEnabled(false);
        applyButton.setEnabled(allEntriesValid());
    }

    /**
     * An entry counts as valid only when it is both enabled and locked. An entry that is locked
     * but not enabled makes the result false, and an empty list gives true.
     */
    private boolean allEntriesValid() {
        List<Placement> entries = currentList.getEntries();
        boolean allEntriesValid = true;
        for (Placement e : entries)
            if (!e.isEnabled() || !e.isLocked()) {
                allEntriesValid = false;
            }
        return allEntriesValid;
    }

    /**
     * Устанавливает визуальный статус диалога в зависимости от валидности списка.
     *
     * @param allEntriesValid {@code true}, если все записи валидны
     */
    private void setStatus(boolean allEntriesValid) {
        // Green with one icon and message when valid; white with the other otherwise.
        if (allEntriesValid) {
            Icon icon = CollectionUtils.loadIcon(strings[57]);
            statusLabel.setIcon(icon);
            statusLabel.setText(Messages.get(strings[27]));
            statusLabel.setForeground(Color.GREEN);
        } else {
            Icon icon = CollectionUtils.loadIcon(strings[53]);
            statusLabel.setIcon(icon);
            statusLabel.setText(Messages.get(strings[32]));
            statusLabel.setForeground(Color.WHITE);
        }
        // The label's text and icon change size, so the panel is laid out again.
        buttonPanel.revalidate();
        buttonPanel.repaint();
    }

    private void backupEntries() {
        backup = new ArrayList<>(currentList.getEntries());
        saveToFile();
    }

    private void restoreEntries() {
        // Without a backup the list is left as it is.
        if (backup != null)
            currentList.setEntries(backup);
    }

    /**
     * The release button and the unsaved flag always change together here.
     */
    private void setApplyEnabled(boolean enabled) {
        hasSelection = enabled;
        releaseButton.setEnabled(enabled);
    }

    /**
     * Настраивает JTable: заголовки, выравнивание, события и содержимое.
     */
    private void setupTable(JTable table, JPanel panel, String pos) {
        // Every column, including the boolean one, gets the same centered renderer.
        table.setFillsViewportHeight(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setRowHeight(30);
        table.getTableHeader().setFont(new Font(fontName, Font.BOLD, 12));
        table.getTableHeader().setBackground(Color.GRAY);
        table.getTableHeader().setForeground(Color.WHITE);
        table.addMouseListener(createMouseListener(table));
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
            table.getColumnModel().getColumn(i).setCellRenderer(renderer);
        scrollPane = new JScrollPane(table);
        // refreshTable fills and saves the table; the backup taken right after marks the state
        // that confirmClose restores if the user leaves without releasing.
        refreshTable();
        backupEntries();
        panel.add(scrollPane, pos);
    }

    private MouseAdapter createMouseListener(JTable table) {
        // a right click on the table opens the dialog's menu
        return new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Only a press of the right button (BUTTON3) opens the menu; other buttons fall
                // through to the table's normal handling.
                if (e.getButton() == MouseEvent.BUTTON3)
                    new MenuRequest(EntryEditorDialog.this, e).open();
            }
        };
    }

    /**
     * Adjusts the size of a JTable to fit its contents without requiring a scroll bar.
     *
     * @param table      This is the JTable which should be resized.
     * @param scrollPane This is the scroll pane which wraps the displayed table.
     */
    private void resizeTable(JTable table, JScrollPane scrollPane) {

        // Залезаем внутрь таблицы и выясняем какой height должен быть.
        int tablePreferredHeight = table.getRowCount() * table.getRowHeight() +
                table.getTableHeader().getPreferredSize().height;

        // Теперь установим высоту, вычисленную для таблицы, так как она размещается в JScrollPane.
        scrollPane.setPreferredSize(new Dimension(scrollPane.getWidth(), tablePreferredHeight));

        // Финальный элемент для создания изменения размера: сброс.
        scrollPane.revalidate();
        scrollPane.repaint();
        // Packing the whole dialog lets it grow or shrink with the new table height.
        pack();
    }

    private void addApplyButton(JPanel panel, String position) {
        // Enabled at creation only when every entry is already valid.
        List<String> items = ButtonFactory.listOf(strings[26]);
        applyButton = ButtonFactory.createButton(new Messages(strings[55]), items, "", null, null, null, 16);
        applyButton.setEnabled(allEntriesValid());
        applyButton.addActionListener(e -> applyChanges());
        panel.add(applyButton, position);
    }

    /**
     * Применяет все выставленные позиции объектов, переключается в таймлайн.
     */
    public void applyChanges() {
        // Clears the manipulator the same way onRelease does, but takes no backup and leaves the
        // unsaved flag unchanged.
        Manipulator3 m = Manipulator3.getInstance();
        SettingsStore j = m != null ? m.getSavedPoints() : null;
        if (j != null)
            j.clear();
        RotationState.getInstance().reset();
        AppContext3.current().fireEvent(EventType.RELEASE_MANIPULATOR, null);
        MainWindow2 jf = MainWindow2.getInstance();
        Project controller = jf.getController();
        Timeline e = jf.getSessionInfo();
        Folder value = currentList.getSourceFolder();
        // The list's folder becomes the timeline's current item; only a non-null folder is
        // validated against the project's sequences and date range.
        e.setCurrentItem(value);
        if (value != null) {
            e.validateItem(value, true, controller.getSequences(), controller.getStartCalendar(), controller.getEndCalendar());
        }
        e.showWindow();
        e.setRange(controller.getSequences(), controller.getStartCalendar(), controller.getEndCalendar());
        // Disables this dialog apart from the name overrides; linkTimeline later re-enables it
        // according to whether the timeline window is visible.
        setEnabledRecursive(this, false);
    }

    /**
     * Recursively enables/disables all child components of a given container based on pre-defined rules.
     *
     * @param container The parent container whose children are to be enabled/disabled.
     * @param enabled   The state to apply to the components (true for enabled, false for disabled),
     *                  subject to specific component name overrides.
     */
    public void setEnabledRecursive(Container container, boolean enabled) {
        // Children are handled before their container gets its own state. A name match overrides
        // the requested state: the disable name always turns off, the enable name always turns on,
        // and the conditional name follows hasSelection.
        for (Component c : container.getComponents()) {
            if (c instanceof Container)
                setEnabledRecursive((Container) c, enabled);
            if (strings[5].equals(c.getName()))
                c.setEnabled(false);
            else if (strings[41].equals(c.getName()))
                c.setEnabled(true);
            else if (strings[37].equals(c.getName())) {
                c.setEnabled(hasSelection);
            } else
                c.setEnabled(enabled);
        }
    }

    /**
     * Добавляет кнопку, добавляющую новую запись в конец списка.
     *
     * @param panel  панель, куда вставляется кнопка
     * @param position расположение кнопки
     */
    private void addNewButton(JPanel panel, String position) {
        // The button's label comes from Messages; clicks go to appendEntry.
        JButton button = new JButton(Messages.get(strings[42]));
        button.addActionListener(e -> appendEntry());
        panel.add(button, position);
    }

    /**
     * A blank entry goes right after the selected row; with no selection, getSelectedRow is -1, so
     * it goes to index 0. Selecting row 2 inserts at 3. A blank entry makes the list invalid, so
     * Apply turns off and the status shows invalid.
     */
    private void insertEntryAfterSelection() {
        Placement entry = new Placement();
        int selectedRow = table.getSelectedRow();
        currentList.insertEntry(selectedRow + 1, entry);
        refreshTable();
        setApplyEnabled(true);
        applyButton.setEnabled(false);
        setStatus(false);
        AppContext3.current().refreshViews();
    }

    /**
     * Same as insertEntryAfterSelection except that the entry goes to the end.
     */
    private void appendEntry() {
        Placement entry = new Placement();
        currentList.addEntry(entry);
        refreshTable();
        setApplyEnabled(true);
        applyButton.setEnabled(false);
        setStatus(false);
        AppContext3.current().refreshViews();
    }

    /**
     * Previews the selected entry by applying its rotation to the source with the list's settings;
     * an entry with no matrix does nothing.
     */
    private void showSelectedDetails() {
        int selectedRow = table.getSelectedRow();
        Matrix4 matrix = currentList.getEntry(selectedRow).getRotation();
        if (matrix != null)
            ChildItem.applyTransform(target, new Transform(matrix), currentList.getSettings());
    }

    /**
     * Reached only from the menu, which offers removal for rows above 0, so the first entry stays.
     */
    private void removeSelected() {
        int selectedRow = table.getSelectedRow();
        currentList.removeEntry(selectedRow);
        refreshTable();
        setStatus(allEntriesValid());
        setApplyEnabled(true);
        AppContext3.current().refreshViews();
    }

    /**
     * Добавляет JComboBox с именами источников; он активен, только если источников не один.
     *
     * @param panel    панель, куда вставляется ComboBox
     * @param position позиция ComboBox
     * @param names    список доступных источников
     */
    public void addSelectorCombo(JPanel panel, String position, List<DataSource2> names) {
        // The combo shows each source's name. It is disabled only when exactly one source is
        // given, so an empty list leaves it enabled.
        JComboBox<String> comboBox = new JComboBox<>();
        comboBox.setName(strings[14]);
        names.forEach(name -> comboBox.addItem(name.getName()));
        comboBox.setPreferredSize(new Dimension(150, 25));
        comboBox.setEnabled(names.size() != 1);
        panel.add(comboBox, position);
    }

    public void addTitleLabel(JPanel panel, String position) {
        JLabel titleLabel = new JLabel(Messages.get(strings[25]));
        titleLabel.setFont(new Font(strings[36], Font.BOLD, 14));
        panel.add(titleLabel, position);
    }

    /**
     * Переключает видимость окна.
     */
    private void toggleVisibility() {
        // Decides from the visible field rather than from Swing's own state.
        if (visible)
            hideDialog();
        else
            showDialog();
    }

    /**
     * Отображает окно.
     */
    private void showDialog() {
        visible = true;
        setVisible(visible);
    }

    /**
     * Скрывает окно.
     */
    private void hideDialog() {
        visible = false;
        setVisible(visible);
    }

    @Override
    public void dispose() {
        hideDialog();
        ChildItem.applyTransform(target, null, currentList.getSettings());
        if (target != null)
            target.setActive(false);
        AppContext3.current().refreshViews();
        super.dispose();
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        // Never consumes a key.
        return false;
    }

    /**
     * Распознает закрытие окна клавишей Escape.
     */
    protected void registerEscapeKey() {
        // WHEN_IN_FOCUSED_WINDOW makes Escape work from any focused component in the dialog.
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(cancelAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    @Override
    public List<Item> getItems(MenuRequest mh) {
        List<Item> items = new ArrayList<>();
        addDetailsActions(items);
        addCommonActions(items);
        addInsertActions(items);
        addRemoveActions(items);
        return items;
    }

    private void addCommonActions(List<Item> items) {
        addAction(items, strings[56], strings[1], this::saveDetails);
    }

    /*
     * Записывает текущую матрицу источника в выбранную запись и фиксирует её.
     */
    private void updateSelected(boolean fromReleaseButton) {
        // Stores the source's current matrix in the selected entry and locks it. Only a call with
        // the flag set refreshes the table; saveDetails passes false and refreshes itself.
        int selectedRow = table.getSelectedRow();
        Placement entry = currentList.getEntry(selectedRow);
        if (entry != null) {
            entry.setRotation(target.computeMatrix(target.getSettings()));
            entry.lock();
            if (fromReleaseButton)
                refreshTable();
        }
    }

    /**
     * A Document3 supplies its matrix data directly. Any other source multiplies the matrix stored
     * under one settings key by the inverse of the list's matrix under another key, and falls back
     * to identity when the product is null.
     */
    private Matrix4 buildDetails() {
        SettingsStore p = target.getSettings();
        if (target instanceof Document3 d)
            return new Matrix4(d.getMatrixData());
        else {
            Matrix4 orig = (Matrix4) p.get((Object) strings[54]);
            Matrix4 reversed = AngleConverter.inverse((Matrix4) currentList.getSettings().get((Object) strings[35]));
            Matrix4 combined = AngleConverter.multiply(orig, reversed);
            return combined != null ? combined : AngleConverter.identity();
        }
    }

    /**
     * The entry ends enabled and locked, holding the matrix that updateSelected takes from
     * computeMatrix. If every other entry is also enabled and locked, the status turns valid.
     */
    private void saveDetails() {
        int selectedRow = table.getSelectedRow();
        Placement entry = currentList.getEntry(selectedRow);
        entry.setRotation(buildDetails());
        entry.enable();
        updateSelected(false);
        refreshTable();
        setApplyEnabled(true);
        setStatus(allEntriesValid());
        AppContext3.current().refreshViews();
    }

    private void addInsertActions(List<Item> items) {
        int selectedRow = table.getSelectedRow();
        // With the last row selected the entry is appended; otherwise it is inserted after the
        // selection, or at index 0 when nothing is selected.
        addAction(items, strings[2], strings[16], selectedRow == table.getRowCount() - 1 ? this::appendEntry : this::insertEntryAfterSelection);
    }

    private void addRemoveActions(List<Item> items) {
        // Rejects both row 0 and no selection (-1).
        if (table.getSelectedRow() > 0)
            addAction(items, strings[13], strings[3], this::removeSelected);
    }

    private void addDetailsActions(List<Item> items) {
        int selectedRow = table.getSelectedRow();
        Placement entry = currentList.getEntry(selectedRow);
        // Showing only makes sense for an entry that has been captured, which sets it enabled.
        if (entry == null || !entry.isEnabled())
            return;
        addAction(items, strings[23], strings[0], this::showSelectedDetails);
    }

    /**
     * Добавляет действие в меню.
     *
     * @param items список MenuItem
     * @param name     название
     * @param tip     подсказка
     * @param handler обработчик действия
     */
    public void addAction(List<Item> items, String name, String tip, Runnable handler) {
        // The name becomes a Messages key; the tip is passed on as it is.
        Messages txt = new Messages(name);
        ActionMenuItem item = new ActionMenuItem(txt, tip, handler);
        items.add(item);
    }

    @Override
    public boolean draw(Graphics2D graphics, Context3D context, ComponentHost<?> config) {
        // Nothing is painted while the dialog is hidden.
        if (!isShowing())
            return false;
        // Painting needs a camera and showAll; the list gets the selected row, or -1, and true is
        // returned only when this branch runs.
        if (config != null && config.getCamera() != null && showAll) {
            Vector3 position = new Vector3();
            Point32 end = new Point32();
            Vector3 right = new Vector3();
            config.getCamera().computeRay(position, end, right, null);
            if (currentList != null)
                currentList.draw(graphics, context, config, table.getSelectedRow());
            return true;
        }
        return false;
    }

    @Override
    public boolean isRenderable(ComponentHost<?> context) {
        // Follows the visible field, so the overlay stops rendering as soon as hideDialog runs.
        return visible;
    }

    private void confirmClose() {
        // Starts at YES so the dialog closes without asking when there are no unsaved edits.
        // OK_CANCEL returns OK_OPTION, which equals YES_OPTION (0), so OK goes ahead and Cancel
        // keeps the dialog open.
        int result = JOptionPane.YES_OPTION;
        if (hasSelection) {
            result = JOptionPane.showConfirmDialog(this, Messages.get(strings[12]), Messages.get(strings[47]), JOptionPane.OK_CANCEL_OPTION);
        }
        if (result == JOptionPane.YES_OPTION) {
            // dispose runs before the restore, so the preview is cleared with the edited list
            // still in place; the restored backup is then saved.
            dispose();
            setApplyEnabled(false);
            restoreEntries();
            saveToFile();
        }
    }

    /**
     * Clears the folder from the timeline, removes the route of each child (each child is cast to
     * ChildItem), removes the folder's sequence and deletes the current list's source from the
     * project.
     */
    public void syncState(MainWindow2 jf, Folder folder) {
        Timeline e = jf.getSessionInfo();
        Project controller = jf.getController();
        e.clearCurrentItem(folder);
        folder.getChildren().forEach(c -> {
            Route routeFor = ((ChildItem) c).getRoute();
            if (routeFor != null)
                controller.removeRoute(routeFor);
        });
        controller.removeSequence(folder);
        controller.deleteSource(currentList.getTarget());
    }

    protected void addWindowListeners() {
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                confirmClose();
            }
        });
    }

    /**
     * Acts only when the asset equals the current list's target: it closes the timeline window if
     * it is showing and asks to close this dialog if it is showing.
     */
    public void closeIfShowing(@NonNull DataSource2 asset) {
        if (currentList == null)
            return;
        MainWindow2 jf = MainWindow2.getInstance();
        Timeline e = jf.getSessionInfo();
        TimerSettingsFrame timer = e.getWindow();
        if (asset.equals(currentList.getTarget())) {
            if (timer.isShowing()) {
                e.fireItemChanged();
                e.getWindow().dispose();
            }
            if (isShowing())
                confirmClose();
        }
    }

    /**
     * Range changes are ignored and reported as not handled.
     */
    @Override
    public boolean rangeChanged(long start, long end) {
        return false;
    }

    @Override
    public boolean rangeCleared() {
        return false;
    }

    @Override
    public void stateChanged(StateEvent o, StateEvent n) {

    }

    @Override
    public void linkTimeline(TimelineListener spec) {
        // Only a Folder equal to the current list's folder triggers a sync.
        if (spec instanceof Folder selected) {
            MainWindow2 jf = MainWindow2.getInstance();
            Timeline e = jf.getSessionInfo();
            if (selected.equals(currentList.getFolder())) {
                // Источник временно активируется на время синхронизации, затем прежнее состояние восстанавливается
                DataSource2 source = currentList.getTarget();
                boolean wasActive = source != null && source.isReadOnly();
                if (source != null) source.setActive(true);
                syncState(MainWindow2.getInstance(), selected);
                if (source != null) source.setActive(wasActive);
                // Afterwards the dialog's controls are enabled only while the timeline window is
                // visible.
                setEnabledRecursive(this, e.isWindowVisible());
            }
        }
    }

    /**
     * Сериализует коллекцию текущих списков
     */
    public boolean saveToFile() {
        // The file path is built by formatting a fixed pattern with the last document's path and a
        // fixed file name.
        File fl = Paths.get(String.format(strings[11], SelectionManager.getLastDocument().getPath(), strings[29])).toFile();
        Map<String, Object> params = new HashMap<>(1);
        params.put(strings[49], true);
        try {
            // Saves a copy of the lists so the FrameGroup does not share this dialog's collection.
            // A failed write is logged and reported as false.
            FrameGroup group = new FrameGroup(1, new ArrayList<>(getLists()));
            return NumberParser.save(fl.toPath(), group);
        } catch (IOException e) {
            Log.logger.error(e.getMessage());
        }
        return false;
    }

    /**
     * Возвращает все текущие списки ориентаций.
     */
    public List<OrientationList> getLists() {
        // Returns the live collection, not a copy.
        return lists;
    }

    /**
     * Задает все текущие списки ориентаций.
     */
    public void setLists(List<OrientationList> lists) {
        // Replaces the collection only; currentList and the table stay as they are until the next
        // initContent.
        this.lists = lists;
    }

    private void registerListeners() {
        AppContext3.current().addHostListener(this);
        AppContext5.instance().addListener(this);
    }

    /**
     * Matches targets by identity, unlike initContent, and falls back to currentList when no list
     * in `lists` matches.
     */
    private OrientationList findEntry(DataSource2 target) {
        if (target == null)
            return null;
        OrientationList entry2 = null;
        if (!CollectionUtils.isEmpty(lists))
            for (OrientationList l : lists)
                if (l.getTarget() == target) {
                    entry2 = l;
                    break;
                }
        if (entry2 == null && currentList != null && currentList.getTarget() == target)
            entry2 = currentList;
        return entry2;
    }

    /**
     * Returns false when no list belongs to the target. Otherwise it drops the list, syncs every
     * project folder equal to the list's folder, clears the current state if the dialog is showing
     * that list, and saves.
     */
    public boolean removeEntry(@NonNull DataSource2 target) {
        OrientationList entry2 = findEntry(target);
        if (entry2 == null)
            return false;
        if (!CollectionUtils.isEmpty(lists))
            lists.remove(entry2);
        for (Folder s : MainWindow2.getInstance().getController().filter(f -> f.equals(entry2.getFolder())))
            syncState(MainWindow2.getInstance(), s);
        if (currentList == entry2 && visible) {
            hideDialog();
            currentList = null;
            this.target = null;
        }
        saveToFile();
        return true;
    }

    @Override
    public void onChange(ChangeEvent5 e) {
        switch (e.getChangeType()) {
            case MATRIX_MODIFIED: {
                BaseSolid shape = e.getTarget();
                if (shape == null)
                    return;
                if (shape.isReadOnly())
                    return;
                OrientationList entry = findEntry(shape);
                if (entry == null)
                    return;
                Matrix4 orig = shape.getMatrix(entry.getSettings());
                Matrix4 cur = shape.getMatrix(shape.getSettings());
                Matrix4 diff = AngleConverter.multiply(cur, AngleConverter.inverse(orig));
                if (diff != null) {
                    Log.logger.debug(strings[21] + shape.getName() + strings[24] + diff);
                    entry.setMatrix(AngleConverter.inverse(diff));
                    entry.setSettings(shape.getSettings());
                    saveToFile();
                }
                return;
            }
            // A deleted shape first closes any view of it and then loses its list.
            case ITEM_DELETED: {
                BaseSolid shape = e.getTarget();
                if (shape == null)
                    return;
                closeIfShowing(shape);
                removeEntry(shape);
            }
        }
    }

    @Override
    public void onModelEvent(ModelEvent2 event) {
        switch (event.getType()) {
            case MATRIX_MODIFIED: {
                DirNode c = event.getNode();
                DataSource2 node = c != null ? c.getDocument() : null;
                if (node == null)
                    return;
                if (node.isReadOnly())
                    return;
                OrientationList entry2 = findEntry(node);
                if (entry2 == null)
                    return;
                if (event.getType() != ChangeType.MATRIX_MODIFIED)
                    return;
                switch (event.getPhase()) {
                    case END: {
                        Transform mat = event.hasMatrix() ? event.getMatrixValue() : null;
                        Matrix4 matrix4 = mat != null ? new Matrix4(mat) : null;
                        if (matrix4 != null) {
                            entry2.setMatrix(AngleConverter.inverse(matrix4));
                            entry2.setSettings(node.getSettings());
                            saveToFile();
                        }
                        break;
                    }
                    default:
                        break;
                }
                return;
            }
            // Only groups backed by a Document3 are handled.
            case GROUP_REMOVED: {
                DirNode c = event.getNode();
                if (c == null)
                    return;
                final Document3 node = c.getDocument();
                if (node == null)
                    return;
                closeIfShowing(node);
                removeEntry(node);
                return;
            }
            // Collects sources from both the added and the removed elements; the set makes each
            // source handled once.
            case GROUPS_REMOVED:
                List<TreeElement> added = event.getAdded();
                List<TreeElement> removed = event.getRemoved();
                Set<DataSource2> affected = new HashSet<>();
                if (!CollectionUtils.isEmpty(added))
                    for (TreeElement element : added)
                        if (element instanceof DataSource2 source)
                            affected.add(source);
                if (!CollectionUtils.isEmpty(removed))
                    for (TreeElement element : removed)
                        if (element instanceof DataSource2 source)
                            affected.add(source);
                for (DataSource2 a : affected) {
                    closeIfShowing(a);
                    removeEntry(a);
                }
                break;
        }
    }
}
