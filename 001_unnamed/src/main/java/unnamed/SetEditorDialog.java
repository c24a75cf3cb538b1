/*
 * Runs a modeless editor window that keeps one MeasureChain of JointState rows per ActiveTool
 * page, shows the current chain in a three-column table, and writes every chain to a file.
 * showPage gets the shared instance and calls buildContent, which selects the page, finds or
 * creates its chain, builds the table and buttons, then shows the window. Context-menu and button
 * actions change currentSet, and refreshTable then rebuilds the table from it and saves. commit
 * turns the chain into an EntryCallback for the status model, while the event handlers keep stored
 * chains in step with deleted or transformed pages.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.Matrix;
import geometry2.Matrix4Buffer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Besides the dialog, the instance is a painter (paint draws the current chain), a menu source
 * (getItems), and a listener for timeline, command and change events registered in the
 * constructor.
 */
public class SetEditorDialog extends JDialog
        implements KeyFilter2, Lifecycle, ItemPainter, @ParamMemberTarget TimelineListener, CommandListener2, ChangeEventListener {

    private static final long serialVersionUID = 1L;

    /**
     * Filled once by the static initializer; every user-visible text, icon name and component name
     * below is taken from this table by fixed index.
     */
    private static final String[] strings;

    private DefaultTableModel tableModel;

    /**
     * Three formatted headers; toRows writes exactly one value per header, so adding a column
     * means changing both places.
     */
    private static final String[] columnNames;

    private JTable table;

    /**
     * Bound to the Escape key by registerEscapeKey; going through confirmClose means unsaved edits
     * still trigger the OK/cancel prompt.
     */
    private transient ActionListener escapeAction = e -> confirmClose();

    /**
     * Tracked apart from isVisible: toggleVisibility switches on it, and accepts(ComponentHost)
     * returns it so the overlay is requested only while the window is meant to be shown.
     */
    private boolean visible = false;

    private final Map<ActiveTool, EntryCallback> cacheByKey = new HashMap<>();

    private JButton saveButton;

    /**
     * Restore point written by backupRows and put back by restoreRows when a close is confirmed;
     * it is a new list holding the same JointState objects, so later changes made inside those
     * objects stay.
     */
    private List<JointState> savedRows;

    private ActiveTool currentPage;

    /**
     * Chain shown in the table; removePage sets it to null when its page is removed while the
     * window is visible.
     */
    MeasureChain currentSet;

    /**
     * One chain per page target, looked up by buildContent and findSet; saveToFile writes the
     * whole list each time.
     */
    private List<MeasureChain> sets = new ArrayList<>();

    /**
     * Set only through setApplyEnabled, together with the release button; confirmClose prompts
     * only when it is true, and setEnabledRecursive uses it for the component named stateName.
     */
    private boolean dirty = false;

    private static final String fontName;

    private static final String stateName;

    /**
     * Flipped by the toggle button; paint draws nothing while it is false.
     */
    private boolean showOverlay = true;

    private JButton releaseButton;

    private static final String disabledName;

    private JScrollPane scrollPane;

    private static final String toggleName;

    private Object[][] rowData;

    private JLabel statusLabel;

    private JPanel buttonPanel;

    /**
     * Created on the first getInstance call with the application frame as owner, then reused for
     * every page.
     */
    private static SetEditorDialog instance;

    /**
     * Index of the Boolean looping column filled by toRows; onModelChange copies edits in this
     * column back into the JointState.
     */
    int checkColumn = 2;

    public SetEditorDialog(Window owner) {
        // setModal(false) below replaces the modality passed here, so the dialog ends up modeless.
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        setLocationRelativeTo(owner);
        setModal(false);
        // The default close action is turned off so a close request is handled only by the
        // listener added in addWindowHandlers.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowHandlers();
        registerEscapeKey();
        // Registering as a painter is what makes the canvas call paint for the overlay.
        AppContext3.get().addPainter(this);
        registerListeners();
    }

    public static SetEditorDialog getInstance() {
        if (instance == null) {
            instance = new SetEditorDialog(AppContext3.get().getFrame());
        }
        return instance;
    }

    public static void showPage(@ParamMemberTargetAlt ActiveTool page) {

        // Without a main frame there is no status model or controller for commit and detachSet, so
        // a warning is shown and nothing opens.
        if (MainFrame7.getInstance() == null) {

            JOptionPane.showMessageDialog(AppContext3.get().getFrame(),
                    Messages.format(strings[2]),
                    Messages.format(strings[9]),
                    JOptionPane.WARNING_MESSAGE);

            return;
        }

        SetEditorDialog dialog = getInstance();

        // Reopening while shown first closes the status window and runs confirmClose; if the user
        // cancels that prompt the dialog stays open and buildContent still rebuilds its content
        // for the new page.
        if (dialog.isShowing()) {
            StatusModel statusModel = MainFrame7.getInstance().getStatusModel();
            if (statusModel.getWindow().isShowing()) {
                statusModel.fireItemChanged();
                statusModel.getWindow().dispose();
            }
            dialog.confirmClose();
        }

        if (page != null) {
            dialog.buildContent(page);
        } else {
            Log.logger.error(strings[7]);
        }
    }

    private void selectPage(ActiveTool page) {

        // The previous page is deactivated before the new one is activated, so the dialog keeps at
        // most one page active.
        if (currentPage != null) {
            currentPage.setActive(false);
        }

        this.currentPage = page;

        if (currentPage != null) {
            currentPage.setActive(true);
        }

        // Audio content also gets playback switched on and is refreshed when it is selected.
        if (currentPage instanceof AudioContent) {
            AudioContent content = (AudioContent)currentPage;
            content.setPlayback(true, true);
            content.refresh();
        }
    }

    private void buildContent(@ParamMemberTarget ActiveTool page) {

        setTitle(Messages.format(strings[26]));

        JPanel mainPanel = new JPanel(new BorderLayout());

        LayoutBuilder builder = new LayoutBuilder(strings[21], strings[37], strings[29]);
        JPanel panel = new JPanel(builder.createLayout());
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));

        this.selectPage(page);

        currentSet = null;
        // Chains are matched by equals on their target here, while findSet matches by identity.
        for (MeasureChain set : sets) {
            if (currentPage.equals(set.getTarget())) {
                currentSet = set;
                break;
            }
        }

        // A new chain starts with one empty row and a copy of the page properties as its reference
        // document, which computeRowState and the matrix handlers later compare against.
        if (currentSet == null) {
            currentSet = new MeasureChain();
            currentSet.addItem(new JointState());
            currentSet.setTarget(currentPage);
            currentSet.setDocument(new PropertyMap(currentPage.getProperties()));
            sets.add(currentSet);
        }

        this.rowData = toRows(currentSet);
        this.tableModel = createTableModel(rowData);

        this.table = new JTable(tableModel);
        // setDataVector in refreshTable fires a structure event whose column is
        // TableModelEvent.ALL_COLUMNS (-1), so onModelChange ignores full rebuilds and reacts only
        // to single cell edits.
        this.tableModel.addTableModelListener(e -> onModelChange(e));
        this.table.getSelectionModel().addListSelectionListener(e -> AppContext3.get().notifyChange());

        createReleaseButton();

        addLabel(panel, strings[17]);

        // The list holds only this page, so addPageCombo builds a disabled combo with one entry.
        List contents = new ArrayList();
        contents.add(page);
        addPageCombo(panel, strings[6], contents);

        addSaveButton(panel, strings[51]);
        // setupTable runs refreshTable and backupRows, so building the content already writes the
        // file and takes the first restore point.
        setupTable(table, panel, strings[54]);
        addNewRowButton(panel, strings[55]);
        addToggleButton(panel, strings[47]);
        addStatusLabel();

        buttonPanel.add(releaseButton);

        TitledBorder titledBorder = ComponentUtil.createTitledBorder(
                strings[24],
                Color.GRAY,
                TitledBorder.TOP,
                new Font(strings[14], Font.BOLD, 14));

        Border outerMargin = BorderFactory.createEmptyBorder(10, 10, 0, 10);
        CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(outerMargin, titledBorder);
        panel.setBorder(compoundBorder);

        mainPanel.add(panel);
        mainPanel.add(buttonPanel, strings[28]);

        this.setContentPane(mainPanel);
        // The packed size becomes the minimum, so the user can enlarge the window but not shrink
        // it below its laid-out size.
        this.pack();
        this.setMinimumSize(this.getSize());

        // Shows the window when the visible flag is false; if the flag is still true, the same
        // call hides it instead.
        toggleVisibility();

        AppContext3.get().notifyChange();
    }

    private void addToggleButton(JPanel panel,  String name) {
        Messages info = new Messages(strings[35]);
        int size = 32;
        // Icon names are chosen from showOverlay at build time; the four-entry list pairs them for
        // the button's two states.
        String iconNameOn = showOverlay ? strings[50] : strings[20];
        String iconNameOff = !showOverlay ? strings[3] : strings[46];
        List<String> items = ButtonFactory.buildItemList(iconNameOn, iconNameOff, iconNameOff, iconNameOn);
        JToggleButton btn = ButtonFactory.createToggleButton(Messages.TOGGLE_ICON, items, "", null,
                null, info, size);
        btn.setName(strings[30]);
        // notifyChange makes the host repaint, so paint picks up the new flag right away.
        btn.addActionListener(demo -> {
            showOverlay = !showOverlay;
            AppContext3.get().notifyChange();
        });
        panel.add(btn, name);
    }

    /**
     * Needs buttonPanel and currentSet to be set already, since the initial status comes from
     * allRowsValid and the label goes into buttonPanel.
     */
    private void addStatusLabel() {
        statusLabel = new JLabel();
        Font regularFont = statusLabel.getFont();
        Font italicFont = regularFont.deriveFont(Font.BOLD | Font.ITALIC, 12);
        statusLabel.setFont(italicFont);
        updateStatus(allRowsValid());
        buttonPanel.add(statusLabel);
    }

    private DefaultTableModel createTableModel(Object[][] rowData) {
        return new EditorTableModel(this, rowData, columnNames);
    }

    private void createReleaseButton() {

        this.releaseButton = new JButton(Messages.format(strings[41]));
        this.releaseButton.setName(strings[44]);
        // Stays disabled until an edit calls setApplyEnabled(true).
        this.releaseButton.setEnabled(false);
        this.releaseButton.addActionListener(e -> {
            release();
        });
    }

    private void onModelChange(TableModelEvent e) {
        // Example: ticking the checkbox in row 0 fires an event with row 0 and column 2, so row
        // 0's JointState gets setLooping(true) and the overlay is repainted.
        int row = e.getFirstRow();
        int column = e.getColumn();
        if (column == checkColumn) {
            Boolean checked = (Boolean) tableModel.getValueAt(row, column);
            JointState state = currentSet.getItem(row);
            if (state != null) {
                state.setLooping(checked);
                AppContext3.get().notifyChange();
            }
        }
    }

    private void refreshTable() {
        // The whole model is rebuilt from currentSet, so only values already stored in the
        // JointState objects survive; the file is then written on every refresh.
        tableModel.setDataVector(toRows(currentSet), columnNames);
        resizeTable(table, scrollPane);
        setColumnWidths();
        saveToFile();
    }

    private void setColumnWidths() {
        // Column 1 shows the item labels from getItemLabel.
        table.getColumnModel().getColumn(1).setPreferredWidth(100);
    }

    private static Object[][] toRows(@ParamMemberTarget MeasureChain set) {
        // The row count follows the chain size and the column count follows columnNames, so an
        // empty chain gives an empty table.
        Object[][] rows = new Object[set.size()][SetEditorDialog.columnNames.length];
        for (int ix = 0; ix < rows.length; ix++) {
            JointState state = (set).getItem(ix);
            int col = 0;
            // The first column joins a fixed prefix with the one-based row number, so index 0
            // shows 1 and index 2 shows 3.
            rows[ix][col++] = strings[53] + (ix+1);
            rows[ix][col++] = set.getItemLabel(ix);
            rows[ix][col++] = state.isLooping();
        }
        return rows;
    }

    private void release() {
        // Clears the manipulator's constraints when a controller exists, resets the angle overlay
        // and tells the application to release the manipulator.
        ManipulatorController mCtrl = ManipulatorController.getInstance();
        PropertyMap mp = (mCtrl != null ? mCtrl.getConstraints() : null);
        if (mp != null) {
            mp.clear();
        }
        AngleOverlay.getInstance().reset();
        AppContext3.get().dispatch(ActionKey.RELEASE_MANIPULATOR, null);
        // The current rows become the new restore point and the dirty flag is cleared, so a later
        // close no longer prompts for these edits.
        backupRows();
        setApplyEnabled(false);
        saveButton.setEnabled(allRowsValid());
    }

    private boolean allRowsValid() {
        // True only when every row is both started and finished; an empty chain counts as valid.
        boolean valid = true;
        for (JointState state : currentSet.getItems()) {
            if (!state.isStarted() || !state.isFinished()) {
                valid = false;
            }
        }
        return valid;
    }

    private void updateStatus(boolean valid) {
        // Both branches revalidate and repaint the panel because a new icon and new text can
        // change the label's size.
        if (valid) {
            Icon icon = CollectionUtils.loadIcon(strings[32]);
            statusLabel.setIcon(icon);
            statusLabel.setText(Messages.format(strings[11]));
            statusLabel.setForeground(Color.GREEN);
            buttonPanel.revalidate();
            buttonPanel.repaint();
        } else {
            Icon icon = CollectionUtils.loadIcon(strings[16]);
            statusLabel.setIcon(icon);
            statusLabel.setText(Messages.format(strings[13]));
            statusLabel.setForeground(Color.WHITE);
            buttonPanel.revalidate();
            buttonPanel.repaint();
        }
    }

    private void backupRows() {
        // Copies the list, not the rows, then writes the file.
        this.savedRows = new ArrayList<>(this.currentSet.getItems());
        saveToFile();
    }

    private void restoreRows() {
        // Before the first backupRows there is no snapshot, and the rows are left as they are.
        if (savedRows != null) {
            currentSet.setItems(savedRows);
        }
    }

    private void setApplyEnabled(boolean enabled) {
        this.dirty = enabled;
        this.releaseButton.setEnabled(enabled);
    }

    private void setupTable(JTable table, JPanel panel, String name) {

        // Rows are fixed at 30 pixels, which resizeTable uses to compute the scroll pane height.
        table.setFillsViewportHeight(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setRowHeight(30);

        table.getTableHeader().setFont(new Font(fontName, Font.BOLD, 12));
        table.getTableHeader().setBackground(Color.GRAY);
        table.getTableHeader().setForeground(Color.WHITE);
        table.addMouseListener(createTableMouseListener(table));

        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(centerRenderer);
        }

        // The scroll pane has to exist before refreshTable, because resizeTable sizes it.
        this.scrollPane = new JScrollPane(table);
        refreshTable();
        backupRows();

        panel.add(this.scrollPane, name);
    }

    private MouseAdapter createTableMouseListener(JTable table) {
        return new TableMouseAdapter(this, table);
    }

    private void resizeTable(JTable table, JScrollPane scrollPane) {
        // Height covers every row plus the header; for example 3 rows of 30 pixels with a 25-pixel
        // header give 115 pixels.
        int tableHeight = table.getRowCount() * table.getRowHeight() +
                table.getTableHeader().getPreferredSize().height;
        // Keeps the current width, which is 0 before the first layout, and lets pack work out the
        // final size.
        scrollPane.setPreferredSize(new Dimension(scrollPane.getWidth(), tableHeight));
        scrollPane.revalidate();
        scrollPane.repaint();
        this.pack();
    }

    private void addSaveButton(JPanel panel, String name) {

        List<String> items = ButtonFactory.buildItemList(
                strings[15]);

        this.saveButton = ButtonFactory.createButton(
                new Messages(strings[56]),
                items, "", null,
                null, null,
                16);

        // Saving is offered only when every row is started and finished; appendRow and
        // insertRowAbove disable it again.
        saveButton.setEnabled(allRowsValid());
        saveButton.addActionListener(e -> commit());
        panel.add(this.saveButton, name);
    }

    public void commit() {
        // Starts with the same release steps as release, so the manipulator is free before the
        // chain is rebuilt.
        ManipulatorController mCtrl = ManipulatorController.getInstance();
        PropertyMap mp = (mCtrl != null ? mCtrl.getConstraints() : null);
        if (mp != null) {
            mp.clear();
        }
        AngleOverlay.getInstance().reset();
        AppContext3.get().dispatch(ActionKey.RELEASE_MANIPULATOR, null);
        MainFrame7 mainFrame = MainFrame7.getInstance();
        TimelineController controller = mainFrame.getController();
        StatusModel statusModel = mainFrame.getStatusModel();
        // rebuild produces the timeline result for this chain; it becomes the status model's
        // current item and is validated against the controller's periods and dates only when it is
        // not null.
        EntryCallback result = currentSet.rebuild();
        statusModel.setCurrentItem(result);
        if (result != null) {
            statusModel.validateItem(result, true, controller.getPeriods(), controller.getStartDate(), controller.getEndDate());
        }
        statusModel.showWindow();
        statusModel.setRange(controller.getPeriods(), controller.getStartDate(), controller.getEndDate());
        // After committing, the form is locked except for the named exceptions handled in
        // setEnabledRecursive.
        setEnabledRecursive(this, false);
    }

    public void setEnabledRecursive(Container container, boolean state) {
        Component[] components = container.getComponents();
        // Children are handled before their container; the name rules below then override the
        // requested state: one name is always disabled, one always enabled, and stateName follows
        // the dirty flag.
        for (Component component : components) {
            if (component instanceof Container) {
                setEnabledRecursive((Container) component, state);
            }
            if (disabledName.equals(component.getName())) {
                component.setEnabled(false);
            } else if (strings[34].equals(component.getName())) {
                component.setEnabled(true);
            } else if (stateName.equals(component.getName())) {
                component.setEnabled(dirty);
            } else {
                component.setEnabled(state);
            }
        }
    }

    private void addNewRowButton(JPanel panel, String name) {
        JButton newRowButton = new JButton(Messages.format(strings[52]));
        newRowButton.addActionListener(e -> {
            appendRow();
        });
        panel.add(newRowButton, name);
    }

    private void insertRowAbove() {
        JointState state = new JointState();
        // The new row goes in at the selected index plus one; with no selection, getSelectedRow
        // returns -1 and the row goes first.
        int row = table.getSelectedRow();
        this.currentSet.insertItem(row + 1, state);
        this.refreshTable();
        // A new row is neither started nor finished, so save is disabled and the status shows
        // invalid until it is saved.
        this.setApplyEnabled(true);
        this.saveButton.setEnabled(false);
        this.updateStatus(false);
        AppContext3.get().notifyChange();
    }

    private void appendRow() {
        JointState state = new JointState();
        currentSet.addItem(state);
        refreshTable();
        setApplyEnabled(true);
        saveButton.setEnabled(false);
        updateStatus(false);
        AppContext3.get().notifyChange();
    }

    private void openRowEditor() {
        int row = table.getSelectedRow();
        // Only rows with a rotation can be edited; the page is bound to a buffer built from that
        // rotation and to the chain's reference document.
        Matrix rot = currentSet.getItem(row).getRotation();
        if (rot != null) {
            Account.bind(currentPage, new Matrix4Buffer(rot), currentSet.getDocument());
        }
    }

    private void deleteRow() {
        int row = table.getSelectedRow();
        // The status is recomputed because the removed row may have been the only one not yet
        // saved.
        this.currentSet.removeItem(row);
        refreshTable();
        updateStatus(allRowsValid());
        setApplyEnabled(true);
        AppContext3.get().notifyChange();
    }

    public void addPageCombo(JPanel panel, String name, List<ActiveTool> contents) {

        JComboBox<String> comboBox = new JComboBox<>();
        comboBox.setName(strings[4]);
        contents.forEach(page -> {
            comboBox.addItem(page.getName());
        });
        comboBox.setPreferredSize(new Dimension(150, 25));
        // Selection is allowed only when more than one page is offered.
        comboBox.setEnabled(contents.size() != 1);
        panel.add(comboBox, name);
    }

    public void addLabel(JPanel panel, String name) {
        JLabel label = new JLabel(Messages.format(strings[43]));
        label.setFont(new Font(fontName, Font.BOLD, 14));
        panel.add(label, name);
    }

    private void toggleVisibility() {
        if (this.visible) {
            this.hideWindow();
        } else {
            this.showWindow();
        }
    }

    private void showWindow() {
        this.visible = true;
        this.setVisible(visible);
    }

    private void hideWindow() {
        this.visible = false;
        this.setVisible(visible);
    }

    @Override
    public void dispose() {
        // Hides first, then unbinds the page by passing a null matrix and deactivates it before
        // the window resources are released.
        this.hideWindow();
        Account.bind(this.currentPage, null, this.currentSet.getDocument());
        if (this.currentPage != null) {
            currentPage.setActive(false);
        }
        AppContext3.get().notifyChange();
        super.dispose();
    }

    @Override
    public boolean accepts(KeyEvent keyEvent) {
        // Returns false for every key event.
        return false;
    }

    protected void registerEscapeKey() {
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus.
        rootPane.registerKeyboardAction(escapeAction, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    @Override
    public List<MenuEntry> getItems(ClickContext context) {
        // Entries are added as edit, save, navigation, delete; edit appears only for started rows
        // and delete only for rows after the first.
        List<MenuEntry> items = new ArrayList<>();
        addEditItem(items);
        addSaveItem(items);
        addNavigationItems(items);
        addDeleteItem(items);
        return items;
    }

    private void addSaveItem(List<MenuEntry> items) {
        addMenuItem(items, strings[18], strings[5], this::saveRow);
    }

    private void updateSelectedRow(boolean refreshTable) {
        int row = table.getSelectedRow();
        JointState state = currentSet.getItem(row);
        if (state != null) {
            // The page's current transform replaces the row's rotation and the row is marked
            // finished; callers that refresh on their own pass false.
            state.setRotation(currentPage.readTransform(this.currentPage.getProperties()));
            state.finish();
            if (refreshTable) {
                this.refreshTable();
            }
        }
    }

    private Matrix computeRowState() {
        Matrix matr = null;

        PropertyMap mp = new PropertyMap(this.currentPage.getProperties());

        // Audio content gives its matrix directly; for other pages the rotation is the page's
        // current matrix multiplied by the inverse of the matrix stored in the chain's reference
        // document, so it is relative to the page's state when the chain was created or last
        // realigned.
        if (this.currentPage instanceof AudioContent) {
            AudioContent audio = (AudioContent)this.currentPage;
            matr = new Matrix(audio.getMatrixData());
        } else {
            Matrix mR = (Matrix) mp.get(strings[23]);
            Matrix mC = (Matrix) currentSet.getDocument().get(strings[57]);
            Matrix mI = Angles.invert(mC);
            matr = Angles.multiplyAll(mR, mI);
        }
        // Falls back to the identity matrix when no matrix could be built.
        return (matr != null ? matr : Angles.identity());
    }

    private void saveRow() {
        int row = table.getSelectedRow();
        JointState state = currentSet.getItem(row);
        // The row gets the computed rotation and is started; updateSelectedRow then replaces the
        // rotation with the page's transform and finishes the row, so a saved row counts as valid
        // in allRowsValid.
        Matrix matr = computeRowState();
        state.setRotation(matr);
        state.start();
        updateSelectedRow(false);
        refreshTable();
        setApplyEnabled(true);
        updateStatus(allRowsValid());
        AppContext3.get().notifyChange();
    }

    private void addNavigationItems(List<MenuEntry> items) {
        int row = table.getSelectedRow();
        // On the last row the entry appends; on any other row it inserts after the selected one.
        addMenuItem(items, strings[49], strings[10], row == table.getRowCount() - 1 ?
                this::appendRow : this::insertRowAbove);
    }

    private void addDeleteItem(List<MenuEntry> items) {
        // Index 0 never qualifies, so the first row cannot be deleted from the menu.
        if (table.getSelectedRow() > 0) {
            addMenuItem(items, strings[33], strings[45], this::deleteRow);
        }
    }

    private void addEditItem(List<MenuEntry> items) {
        int row = table.getSelectedRow();
        JointState state = currentSet.getItem(row);
        if (state != null && state.isStarted()) {
            addMenuItem(items, strings[0], strings[40], this::openRowEditor);
        }
    }

    public void addMenuItem(List<MenuEntry> entries, String key, String property, Runnable method) {
        Messages message = new Messages(key);
        entries.add(new ActionItem(message, property, method));
    }

    @Override
    public boolean paint(Graphics2D g2d, ViewMode2 viewMode, ComponentHost component) {
        // Draws only while the dialog is on screen, the overlay is on and the host has a canvas;
        // the selected row is passed so the chain can mark it.
        if (this.isShowing() && component != null && component.getCanvas() != null) {
            if (showOverlay) {
                DoubleVector3 vX = new DoubleVector3();
                DoublePoint3 pt = new DoublePoint3();
                DoubleVector3 vD = new DoubleVector3();
                component.getCanvas().computeRay(vX, pt, vD, null);
                if (this.currentSet != null) {
                    this.currentSet.draw(g2d, viewMode, component, table.getSelectedRow());
                }
                // Returns true whenever the overlay is on, even if there is no chain to draw.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean accepts(ComponentHost component) {
        return visible;
    }

    private void confirmClose() {
        // The start value 0 equals JOptionPane.OK_OPTION, so a clean dialog closes without asking;
        // a dirty one closes only when the user presses OK.
        int opt = 0;
        if (this.dirty) {
            opt = JOptionPane.showConfirmDialog(this, Messages.format(strings[27]),
                    Messages.format(strings[25]), JOptionPane.OK_CANCEL_OPTION);
        }
        if (opt == JOptionPane.OK_OPTION) {
            // After closing, the dirty flag is cleared, the rows go back to the last snapshot and
            // the restored chain is written.
            this.dispose();
            this.setApplyEnabled(false);
            restoreRows();
            saveToFile();
        }
    }

    public void detachSet(MainFrame7 parent, EntryCallback set) {
        StatusModel statusModel = parent.getStatusModel();
        TimelineController controller = parent.getController();
        // Clears the status model's item, removes each account's timeline entry, then the set
        // itself and the item for currentSet's target.
        statusModel.clearCurrentItem(set);
        set.getAccounts().forEach(account -> {
            Entry entry = account.getEntry();
            if (entry != null) {
                controller.removeEntry(entry);
            }
        });
        controller.removeSet(set);
        controller.removeItem(currentSet.getTarget());
    }

    protected void addWindowHandlers() {
        this.addWindowListener(new WindowCloseAdapter(this));
    }

    public void closeIfShowing(@ParamMemberTarget ActiveTool page) {
        if (currentSet != null) {
            StatusModel statusModel = MainFrame7.getInstance().getStatusModel();
            TimerSettingsFrame frame = statusModel.getWindow();
            // Acts only when the page belongs to the current chain: the status window is closed
            // first, then confirmClose runs if the dialog is shown.
            if (page.equals(this.currentSet.getTarget())) {
                if (frame.isShowing()) {
                    statusModel.fireItemChanged();
                    statusModel.getWindow().dispose();
                }
                if (isShowing()) {
                    confirmClose();
                }
            }
        }
    }

    @Override
    public boolean rangeChanged(long start, long end) {
        return false;
    }

    @Override
    public boolean rangeCleared() {
        return false;
    }

    @Override
    public void stateChanged(StateEvent previous, StateEvent current) {
    }

    @Override
    public void linkTimeline(TimelineListener modelListener) {
        // Reacts only when the linked listener is this chain's last rebuild result.
        if (modelListener instanceof EntryCallback) {
            EntryCallback set = (EntryCallback) modelListener;
            StatusModel statusModel = MainFrame7.getInstance().getStatusModel();

            if (set.equals(currentSet.getLastResult())) {
                ActiveTool actCase = currentSet.getTarget();
                // The target is activated for the detach and afterwards set active or inactive
                // according to its isInvalid value read before; the form is then enabled to match
                // the status window's visibility.
                boolean saved = (actCase != null && actCase.isInvalid());
                if (actCase != null) {
                    actCase.setActive(true);
                }
                detachSet(MainFrame7.getInstance(), set);
                if (actCase != null) {
                    actCase.setActive(saved);
                }
                setEnabledRecursive(this, statusModel.isWindowVisible());
            }
        }
    }

    public boolean saveToFile() {
        // The file path comes from formatting a pattern with the environment directory and a fixed
        // name.
        File file = Paths.get(String.format(strings[8],
                AppContext5.getInstance().getEnvironment().getDirectory(),
                strings[31])).toFile();

        Map<String, Object> hints = new HashMap<>(1);
        hints.put(strings[19], true);

        try {
            // Writes all chains, not only the current one, as a snapshot with version 1; an
            // IOException is logged and reported as false.
            DataSnapshot snap = new DataSnapshot(1, getSets());
            return IntParser.write(file.toPath(), snap);
        } catch (IOException ex) {
            Log.logger.error(ex.getMessage());
            return false;
        }
    }

    public List<MeasureChain> getSets() {
        return sets;
    }

    public void setSets(List<MeasureChain> sets) {
        this.sets = sets;
    }

    private void registerListeners() {
        AppContext3.get().addCommandListener(this);
        EventBus.get().subscribe(this);
    }

    private MeasureChain findSet(ActiveTool page) {
        MeasureChain output = null;
        if (page != null) {
            boolean found = false;
            if (!CollectionUtils.isEmpty(sets)) {
                for (MeasureChain set : sets) {
                    ActiveTool targ = set.getTarget();
                    // Matches by identity; when nothing in the list matches, the current chain is
                    // still returned if its target is the same object.
                    if (targ == page) {
                        output = set;
                        found = true;
                        break;
                    }
                }
            }
            if (!found && currentSet != null && currentSet.getTarget() == page) {
                output = currentSet;
            }
        }
        return output;
    }

    public boolean removePage(@ParamMemberTarget ActiveTool obj) {
        boolean output = false;
        MeasureChain set = findSet(obj);
        if (set != null) {
            // Timeline sets equal to the chain's last rebuild result are detached, then the window
            // is hidden and cleared if it was showing this chain, and the file is written; the
            // method returns true only when a chain was found.
            if (!CollectionUtils.isEmpty(sets)) {
                sets.remove(set);
            }
            for (EntryCallback result : MainFrame7.getInstance().getController().findSets(
                    currentSet -> currentSet.equals(set.getLastResult()))) {
                detachSet(MainFrame7.getInstance(), result);
            }
            if (currentSet == set && visible) {
                hideWindow();
                currentSet = null;
                currentPage = null;
            }
            saveToFile();
            output = true;
        }
        return output;
    }

    @Override
    public void onModified(ChangeEvent3 event) {

        switch (event.getType()) {
            case ITEM_DELETED -> {
                Change change = event.getChange();
                if (change != null) {
                    closeIfShowing(change);
                    removePage(change);
                }
            }
            case MATRIX_MODIFIED -> {

                Change change = event.getChange();
                // Events without a change, or for invalid pages, are ignored, as are pages without
                // a chain.
                if (change == null || change.isInvalid()) {
                    return;
                }

                MeasureChain set = findSet(change);
                if (set == null) {
                    return;
                }

                Matrix mReference = change.transformOf(set.getDocument());
                Matrix mObject = change.transformOf(change.getProperties());
                // mdiff is the page's current transform multiplied by the inverse of the reference
                // transform, that is, the motion since the reference was taken.
                Matrix mdiff = Angles.multiplyAll(mObject, Angles.invert(mReference));

                if (mdiff == null) {
                    return;
                }

                Log.logger.debug(strings[12] + change.getName() + strings[22] + mdiff);

                // The chain is moved by the inverse of that motion and the reference becomes the
                // current properties, so the next event measures motion from here and the chain is
                // not corrected twice.
                set.applyTransform(Angles.invert(mdiff));
                set.setDocument(new PropertyMap(change.getProperties()));
                saveToFile();
            }
        }
    }

    @Override
    public void onChangeEvent(Event4 eventArg) {

        switch (eventArg.getType()) {

            case MATRIX_MODIFIED ->
            {

                ContentProject project = eventArg.getProject();
                ActiveTool audio = (project != null ? project.getContent() : null);

                if (audio == null || audio.isInvalid()) {
                    return;
                }

                MeasureChain set = findSet(audio);
                if (set == null || eventArg.getType() != ChangeType.MATRIX_MODIFIED) {
                    return;
                }

                // Only the END step of a matrix change is applied; here the event carries the
                // motion itself, so no reference comparison is needed.
                switch (eventArg.getKind()) {

                    case END -> {

                        Matrix4Buffer matrix4f = (eventArg.isMatrixSet() ? eventArg.getMatrix() : null);
                        Matrix mdiff = (matrix4f != null ? new Matrix(matrix4f) : null);

                        if (mdiff != null) {
                            set.applyTransform(Angles.invert(mdiff));
                            set.setDocument(new PropertyMap(audio.getProperties()));
                            saveToFile();
                        }
                    }
                    default -> {
                    }
                }
            }
            case GROUP_REMOVED -> {

                ContentProject project = eventArg.getProject();

                if (project == null) {
                    return;
                }

                AudioContent ftObject = project.getContent();

                if (ftObject == null) {
                    return;
                }

                closeIfShowing(ftObject);
                removePage(ftObject);
            }
            case GROUPS_REMOVED -> {

                List<Change> items = eventArg.getChanged();
                List<Change> ilist = eventArg.getRemoved();

                // Changed and removed pages are merged in a set, so a page listed in both is
                // closed and removed only once.
                Set union = new HashSet<>();
                if (!CollectionUtils.isEmpty(items)) {
                    union.addAll(items);
                }
                if (!CollectionUtils.isEmpty(ilist)) {
                    union.addAll(ilist);
                }

                Iterator<ActiveTool> iterator = union.iterator();
                while (iterator.hasNext()) {
                    ActiveTool tool = iterator.next();
                    closeIfShowing(tool);
                    removePage(tool);
                }
            }
        }
    }

    static {
        // Decodes the string table from two length-prefixed parts, each with its own key.
        String[] decoded = new String[58];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '+';
        int pos = -1;
        int key = 102;
        boolean lastPart = false;

        while (true) {
            pos++;
            // Reads chunkLength characters starting just after the position of the length
            // character.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                // The mask repeats every seven characters of a chunk.
                switch (j % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                // Each character is XORed with the part's key combined with its position mask.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();

            // The character after a chunk gives the length of the next chunk; when the part runs
            // out, either the second part starts or the loop ends.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = '6';
            pos = -1;
            key = 60;
        }

        // The named fields below index into the finished table, so they must be assigned after it.
        strings = decoded;
        fontName = strings[39];
        stateName = strings[1];
        toggleName = strings[30];
        disabledName = strings[42];
        // Headers are formatted once, when the class is loaded.
        columnNames = new String[] { Messages.format(strings[36]), Messages.format(strings[38]), Messages.format(strings[48]) };
    }
}
