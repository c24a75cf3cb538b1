/*
 * A non-modal singleton Swing dialog that edits a RouteChain, an ordered list of Rotator segments
 * attached to one SceneEntity, its origin. showDialog gets the shared instance, and buildLayout
 * finds or creates the chain for the chosen entity and shows it as a three-column table. Buttons
 * and a context menu append, insert, delete, capture and preview segments. Each edit sets the
 * modified flag; onSave takes a snapshot that confirmClose restores when unsaved edits are
 * dropped. All chains live in entries, which saveToFile writes out after most changes, and the
 * command and item listeners transform or drop chains when their entity moves or is removed.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Matrix2;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class RowEditorDialog extends JDialog
  implements KeyHandler, MenuProvider2, RenderHook, @NotNull RangeListener, ActionContextListener, Versioned {
  private static final String COMBO_NAME;
  private static final String ALWAYS_ENABLED_NAME;
  private static final String SAVE_BUTTON_NAME;
  /**
   * Shared dialog, created lazily by getInstance on the first call and reused afterwards.
   */
  private static RowEditorDialog instance = null;
  private static final String FONT_NAME;
  private static final long serialVersionUID = 1L;
  /**
   * Tracks visibility set through showWindow and hideWindow; toggleVisibility and isActive read it
   * instead of asking Swing.
   */
  private boolean shown = false;
  private DefaultTableModel tableModel;
  private static final String[] COLUMN_NAMES;
  private JTable table;
  private JScrollPane scrollPane;
  private final Map<SceneEntity, Track> itemsByObject = new HashMap<>();
  private SceneEntity currentObject;
  RouteChain currentChain;
  /**
   * Every chain opened in this session, in creation order; saveToFile writes the whole list and
   * setEntries replaces the reference.
   */
  private List<RouteChain> entries = new ArrayList<>();
  /**
   * Kept in step with the save button by setSaveEnabled; confirmClose prompts only when it is
   * true.
   */
  private boolean modified = false;
  /**
   * render draws the chain only while this is true; onToggleShowAll flips it.
   */
  private boolean showAll = true;
  private JButton saveButton;
  private JButton updateButton;
  private Object[][] rowData;
  private transient ActionListener escapeListener = this::onEscape;
  /**
   * Restore point taken by backupRows. Only the list is copied; the Rotator objects stay shared
   * with the chain.
   */
  private List<Rotator> backup;
  private JLabel statusLabel;
  private JPanel buttonPanel;
  /**
   * Index of the Boolean column written by buildRowData; onTableModelChanged reacts only to edits
   * in this column.
   */
  int enabledColumn = 2;
  private static final String[] stringTable;

  public RowEditorDialog(Window owner) {
    // Built with an application-modal owner link, then setModal(false) makes it modeless, so the
    // main frame stays usable while it is open. Closing is left to EditorWindowListener because
    // the default close does nothing.
    super(owner, Dialog.ModalityType.APPLICATION_MODAL);
    setLocationRelativeTo(owner);
    setModal(false);
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    addWindowCloser();
    registerEscapeKey();
    AppContext4.getInstance().addRenderHook(this);
    registerListeners();
  }

  public static RowEditorDialog getInstance() {
    if (instance == null)
      instance = new RowEditorDialog(AppContext4.getInstance().getFrame());
    return instance;
  }

  /**
   * With no main frame, only a warning is shown. If the dialog is already open, the timer window
   * is stopped and confirmClose runs first, which may prompt the user. A null object skips the
   * layout and reaches the error log.
   */
  public static void showDialog(@Nullable SceneEntity object) {
    String key = RouteChain.getCurrentKey();
    if (MainFrame.getInstance() == null) {
      JOptionPane.showMessageDialog(
        AppContext4.getInstance().getFrame(),
        Messages.get(stringTable[37]),
        Messages.get(stringTable[8]),
        JOptionPane.WARNING_MESSAGE);
      return;
    }
    RowEditorDialog dialog = getInstance();
    if (dialog.isShowing()) {
      TimerController controller = MainFrame.getInstance().getClockDisplay();
      if (controller.getWindow().isShowing()) {
        controller.stop();
        controller.getWindow().dispose();
      }
      dialog.confirmClose();
    }
    if (object != null) {
      dialog.buildLayout(object);
      if (key == null)
        return;
    }

    Log.logger.error(stringTable[38]);
  }

  /**
   * Moves the highlight from the previous entity to the new one. handle and itemChanged ignore
   * highlighted entities, so the entity under edit does not re-transform its own chain.
   */
  private void setCurrentObject(SceneEntity object) {
    if (this.currentObject != null)
      this.currentObject.setHighlighted(false);
    this.currentObject = object;
    if (this.currentObject != null)
      this.currentObject.setHighlighted(true);
    if (this.currentObject instanceof AnchorLink) {
      AnchorLink anchor = (AnchorLink)this.currentObject;
      anchor.setActive(true, true);
      anchor.refreshAnchor();
    }
  }

  /**
   * Rebuilds the whole content pane for one entity: it finds or creates the chain, fills the
   * table, wires the controls and then flips visibility. It runs again on every showDialog call,
   * so no component survives between calls.
   */
  private void buildLayout(@NotNull SceneEntity object) {
    String key = RouteChain.getCurrentKey();
    setTitle(Messages.get(stringTable[29]));

    JPanel contentPanel = new JPanel(new BorderLayout());
    LayoutBuilder layoutBuilder = new LayoutBuilder(stringTable[7], stringTable[21], stringTable[6]);
    JPanel formPanel = new JPanel(layoutBuilder.build());
    this.buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
    setCurrentObject(object);
    this.currentChain = null;
    Iterator<RouteChain> iterator = this.entries.iterator();
    boolean checkNext = key == null;
    // With a null key this is a plain hasNext loop that stops at the first chain whose origin
    // equals the entity.
    while (!checkNext || iterator.hasNext()) {
      checkNext = true;
      RouteChain chain = iterator.next();
      if (this.currentObject.equals(chain.getOrigin())) {
        this.currentChain = chain;
        if (key == null)
          break;
      }
    }
    // With no matching chain, a new one starts with a single empty Rotator. Its parent is the
    // entity's current properties, and it joins entries so that it gets saved.
    if (this.currentChain == null) {
      this.currentChain = new RouteChain();
      this.currentChain.addSegment(new Rotator());
      this.currentChain.setOrigin(this.currentObject);
      this.currentChain.setParent(this.currentObject.getProperties());
      this.entries.add(this.currentChain);
    }

    this.rowData = buildRowData(this.currentChain);
    this.tableModel = createTableModel(this.rowData);
    this.table = new JTable(this.tableModel);
    // The listener is added after the model is filled, so building the rows does not reach
    // onTableModelChanged.
    this.tableModel.addTableModelListener(this::onTableModelChanged);

    this.table.getSelectionModel().addListSelectionListener(event -> AppContext4.getInstance().repaintViews());

    // The save button is created before setupTable, whose refreshTable and backupRows run while
    // the layout is still being assembled.
    createSaveButton();

    addHeaderLabel(formPanel, stringTable[55]);
    List<SceneEntity> objects = new ArrayList<>();
    objects.add(object);
    addObjectCombo(formPanel, stringTable[27], objects);

    addUpdateButton(formPanel, stringTable[51]);

    setupTable(this.table, formPanel, stringTable[11]);

    addAppendButton(formPanel, stringTable[24]);
    addShowAllToggle(formPanel, stringTable[56]);
    // The status label goes into buttonPanel, so buttonPanel has to exist first.
    createStatusLabel();

    this.buttonPanel.add(this.saveButton);
    TitledBorder border = Swing.createTitledBorder(stringTable[52], Color.GRAY, 2, new Font(stringTable[48], Font.BOLD, 14));

    formPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10), border));
    contentPanel.add(formPanel);
    contentPanel.add(this.buttonPanel, stringTable[44]);
    setContentPane(contentPanel);
    pack();
    // Pins the packed size as the minimum, so the form cannot be shrunk below its content.
    setMinimumSize(getSize());
    toggleVisibility();
    AppContext4.getInstance().repaintViews();
  }

  private void addShowAllToggle(JPanel panel, String constraints) {
    Messages tooltip = new Messages(stringTable[26]);
    // The icon order follows showAll at build time, so the toggle opens showing the current state.
    String firstIcon = this.showAll ? stringTable[30] : stringTable[43];
    String secondIcon = !this.showAll ? stringTable[35] : stringTable[9];
    List iconNames = ButtonFactory.iconNames(firstIcon, secondIcon, secondIcon, firstIcon);

    JToggleButton toggleButton = ButtonFactory.createToggleButton(Messages.EMPTY, iconNames, "", null, null, tooltip, 32);

    toggleButton.setName(stringTable[18]);
    toggleButton.addActionListener(this::onToggleShowAll);
    panel.add(toggleButton, constraints);
  }

  private void createStatusLabel() {
    this.statusLabel = new JLabel();
    Font font = this.statusLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC, 12.0F);
    this.statusLabel.setFont(font);
    updateStatus(allRowsComplete());
    this.buttonPanel.add(this.statusLabel);
  }

  /**
   * SegmentTableModel is given this dialog and the initial rows; editing rules for the cells live
   * there.
   */
  private DefaultTableModel createTableModel(Object[][] rows) {
    return new SegmentTableModel(this, rows, COLUMN_NAMES);
  }

  private void createSaveButton() {
    this.saveButton = new JButton(Messages.get(stringTable[22]));
    this.saveButton.setName(stringTable[46]);
    // Starts disabled; only setSaveEnabled(true), called after an edit, turns it on.
    this.saveButton.setEnabled(false);
    this.saveButton.addActionListener(this::onSaveClicked);
  }

  /**
   * setDataVector fires a structure change, so JTable recreates its columns. That is why the width
   * of column 1 is set again after every refresh. Every refresh also persists all entries.
   */
  private void refreshTable() {
    this.tableModel.setDataVector(buildRowData(this.currentChain), COLUMN_NAMES);
    fitTableHeight(this.table, this.scrollPane);
    setColumnWidths();
    saveToFile();
  }

  private void setColumnWidths() {
    this.table.getColumnModel().getColumn(1).setPreferredWidth(100);
  }

  /**
   * Each row holds a label prefix plus a 1-based number, the chain's label for that segment, and
   * the Boolean enabled flag. For example, three segments give rows numbered 1, 2 and 3.
   */
  private static Object[][] buildRowData(@NotNull RouteChain chain) {
    String key = RouteChain.getCurrentKey();
    int count = chain.size();
    Object[][] rows = new Object[count][3];
    int row = 0;
    boolean checkBound = key == null;
    while (!checkBound || row < count) {
      checkBound = true;
      Rotator rotator = chain.segmentAt(row);
      rows[row][0] = stringTable[10] + (row + 1);
      rows[row][1] = chain.labelAt(row);
      rows[row][2] = rotator.isEnabled();
      row++;
    }
    return rows;
  }

  /**
   * Clears drag values, resets dimension styles and releases the manipulator, then makes the
   * current segments the new restore point and writes them out. Update is enabled only if every
   * row is ready.
   */
  private void onSave() {
    DragHandle dragHandle = DragHandle.getInstance();
    PropertyBag values = dragHandle != null ? dragHandle.getValues() : null;
    if (values != null)
      values.clear();
    DimensionStyles.getInstance().reset();
    AppContext4.getInstance().executeCommand(CommandType.RELEASE_MANIPULATOR, null);
    backupRows();
    setSaveEnabled(false);
    this.updateButton.setEnabled(allRowsComplete());
  }

  /**
   * True only when every segment is both complete and locked. With a null key, an empty chain
   * yields true. For example, two segments where one is complete but not locked give false.
   */
  private boolean allRowsComplete() {
    String key = RouteChain.getCurrentKey();
    List segments = this.currentChain.getSegments();
    boolean complete = true;
    Iterator iterator = segments.iterator();
    boolean checkNext = key == null;
    while (!checkNext || iterator.hasNext()) {
      checkNext = true;
      Rotator rotator = (Rotator)iterator.next();
      if (!rotator.isComplete() || !rotator.isLocked())
        complete = false;
    }
    return complete;
  }

  /**
   * Complete status shows one icon and text in green; anything else shows the other icon in white.
   * The panel is revalidated so it resizes to fit the new text.
   */
  private void updateStatus(boolean complete)
  {
    String key = RouteChain.getCurrentKey();
    if (complete) {
      Icon icon = CollectionUtils.loadIcon(stringTable[2]);
      this.statusLabel.setIcon(icon);
      this.statusLabel.setText(Messages.get(stringTable[36]));
      this.statusLabel.setForeground(Color.GREEN);
      if (key == null) {
        this.buttonPanel.revalidate();
        this.buttonPanel.repaint();
        return;
      } 
    } 
    
    Icon icon = CollectionUtils.loadIcon(stringTable[32]);
    this.statusLabel.setIcon(icon);
    this.statusLabel.setText(Messages.get(stringTable[53]));
    this.statusLabel.setForeground(Color.WHITE);
    this.buttonPanel.revalidate();
    this.buttonPanel.repaint();
  }

  private void backupRows() {
    // Besides snapshotting, this writes the file, so a save both commits the restore point and
    // persists it.
    this.backup = new ArrayList<>(this.currentChain.getSegments());
    saveToFile();
  }

  private void restoreRows() {
    // With no snapshot yet, the chain is left untouched.
    if (this.backup != null)
      this.currentChain.setSegments(this.backup);
  }

  private void setSaveEnabled(boolean modified) {
    this.modified = modified;
    this.saveButton.setEnabled(modified);
  }

  /**
   * Styles the table, sets one centred renderer on every column, and wraps the table in the scroll
   * pane. The first refresh and backup make the initial chain the restore point.
   */
  private void setupTable(JTable table, JPanel panel, String constraints) {
    table.setFillsViewportHeight(true);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    table.setRowHeight(30);
    table.getTableHeader().setFont(new Font(stringTable[49], Font.BOLD, 12));
    String key = RouteChain.getCurrentKey();
    table.getTableHeader().setBackground(Color.GRAY);
    table.getTableHeader().setForeground(Color.WHITE);
    table.addMouseListener(createMouseHandler(table));
    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
    renderer.setHorizontalAlignment(SwingConstants.CENTER);
    int column = 0;
    boolean checkBound = key == null;
    while (!checkBound || column < table.getColumnModel().getColumnCount()) {
      checkBound = true;
      table.getColumnModel().getColumn(column).setCellRenderer(renderer);
      column++;
    }
    this.scrollPane = new JScrollPane(table);
    refreshTable();
    backupRows();
    panel.add(this.scrollPane, constraints);
  }

  private MouseAdapter createMouseHandler(JTable table) {
    return new RightClickRowSelector(this, table);
  }

  // this dialog's menu, where the mouse was pressed
  void showContextMenu(MouseEvent e) {
    new ClickContext(this, e).show();
  }

  private void fitTableHeight(JTable table, JScrollPane pane) {
    // The height is row count times row height plus the header height. For example, 3 rows at 30
    // with a 24-pixel header give 114. The current pane width is kept, and pack then resizes the
    // dialog.
    int height = table.getRowCount() * table.getRowHeight() + table.getTableHeader().getPreferredSize().height;

    pane.setPreferredSize(new Dimension(pane.getWidth(), height));
    pane.revalidate();
    pane.repaint();
    pack();
  }

  private void addUpdateButton(JPanel panel, String constraints) {
    List iconNames = ButtonFactory.iconNames(new String[] { stringTable[28] });

    this.updateButton = ButtonFactory.createButton(new Messages(stringTable[23]), iconNames, "", null, null, null, 16);
    // Enabled only when every segment is complete and locked, because playback needs finished
    // segments.
    this.updateButton.setEnabled(allRowsComplete());
    this.updateButton.addActionListener(this::onUpdateClicked);
    panel.add(this.updateButton, constraints);
  }

  /**
   * Releases the manipulator as onSave does, then builds a filtered Track from the chain and plays
   * it on the timer controller over the session's start, end and step. A null track is still set
   * on the controller but is not added. The dialog is then disabled until onClosed re-enables it.
   */
  public void applyUpdate() {
    DragHandle dragHandle = DragHandle.getInstance();
    PropertyBag values = dragHandle != null ? dragHandle.getValues() : null;
    if (values != null)
      values.clear();
    DimensionStyles.getInstance().reset();
    AppContext4.getInstance().executeCommand(CommandType.RELEASE_MANIPULATOR, null);

    MainFrame mainFrame = MainFrame.getInstance();
    Session session = mainFrame.getSession();
    TimerController controller = mainFrame.getClockDisplay();

    Track item = this.currentChain.buildFiltered();
    controller.setItem(item);
    if (item != null)
      controller.addItem(item, true, session.getStart(), session.getEnd(), session.getStep());

    controller.start();
    controller.update(session.getStart(), session.getEnd(), session.getStep());
    setEnabledRecursive(this, false);
  }

  /**
   * Walks the component tree depth-first, handling children before their container. Components
   * named with the two fixed names are forced off or on. The one named by stringTable[13] follows
   * the modified flag. Every other component follows enabled.
   */
  public void setEnabledRecursive(Container container, boolean enabled) {
    String key = RouteChain.getCurrentKey();
    Component[] components = container.getComponents();
    int count = components.length;
    int index = 0;
    boolean checkBound = key == null;
    while (!checkBound || index < count) {
      checkBound = true;
      Component component = components[index];
      if (component instanceof Container) {
        setEnabledRecursive((Container)component, enabled);
      }
      apply: {
        if (stringTable[34].equals(component.getName())) {
          component.setEnabled(false);
          if (key == null)
            break apply;
        }
        if (ALWAYS_ENABLED_NAME.equals(component.getName())) {
          component.setEnabled(true);
          if (key == null)
            break apply;
        }
        if (stringTable[13].equals(component.getName())) {
          component.setEnabled(this.modified);
          if (key != null)
            component.setEnabled(enabled);
        }
        else {
          component.setEnabled(enabled);
        }
      }
      index++;
    }
  }

  private void addAppendButton(JPanel panel, String constraints) {
    JButton appendButton = new JButton(Messages.get(stringTable[15]));
    appendButton.addActionListener(this::onAppendClicked);
    panel.add(appendButton, constraints);
  }

  private void insertRowAfterSelected() {
    Rotator rotator = new Rotator();
    int selectedRow = this.table.getSelectedRow();
    // Inserts after the selection; with no selection, getSelectedRow is -1, so the new segment
    // goes to index 0. For example, a selection on row 2 inserts at index 3.
    this.currentChain.insertSegment(selectedRow + 1, rotator);
    refreshTable();
    setSaveEnabled(true);
    this.updateButton.setEnabled(false);
    // A fresh Rotator is neither complete nor locked, so the status can be set to incomplete
    // without scanning the chain.
    updateStatus(false);
    AppContext4.getInstance().repaintViews();
  }

  private void appendRow() {
    Rotator rotator = new Rotator();
    this.currentChain.addSegment(rotator);
    refreshTable();
    setSaveEnabled(true);
    this.updateButton.setEnabled(false);
    updateStatus(false);
    AppContext4.getInstance().repaintViews();
  }

  /**
   * Previews the entity at the selected segment's orientation relative to the chain's parent; a
   * segment with no orientation is skipped.
   */
  private void editSelected() {
    int selectedRow = this.table.getSelectedRow();
    Matrix2 orientation = this.currentChain.segmentAt(selectedRow).getOrientation();
    if (orientation == null)
      return;
    RouteWriter.preview(this.currentObject, new DoubleMatrix4(orientation), this.currentChain.getParent());
  }

  /**
   * The menu offers this only for rows above 0, so the first segment cannot be deleted this way.
   * The status is recomputed because the remaining rows may all be ready.
   */
  private void deleteSelectedRow() {
    int selectedRow = this.table.getSelectedRow();
    this.currentChain.removeSegment(selectedRow);
    refreshTable();
    updateStatus(allRowsComplete());
    setSaveEnabled(true);
    AppContext4.getInstance().repaintViews();
  }

  public void addObjectCombo(JPanel panel, String constraints, java.util.List<SceneEntity> objects) {
    JComboBox comboBox = new JComboBox<>();
    comboBox.setName(stringTable[5]);
    objects.forEach(object -> comboBox.addItem(object.getDisplayName()));
    comboBox.setPreferredSize(new Dimension(150, 25));
    // Disabled when it lists exactly one entity, which is always the case for buildLayout's
    // single-item list.
    comboBox.setEnabled(objects.size() != 1);
    panel.add(comboBox, constraints);
  }

  public void addHeaderLabel(JPanel panel, String constraints) {
    JLabel headerLabel = new JLabel(Messages.get(stringTable[25]));
    headerLabel.setFont(new Font(FONT_NAME, Font.BOLD, 14));
    panel.add(headerLabel, constraints);
  }

  private void toggleVisibility()
  {
    String key = RouteChain.getCurrentKey();
    // With a null key, this hides the dialog if it is shown and shows it otherwise.
    if (this.shown) {
      hideWindow();
      if (key == null)
        return;
    } 
    showWindow();
  }

  private void showWindow() {
    this.shown = true;
    setVisible(this.shown);
  }

  private void hideWindow() {
    this.shown = false;
    setVisible(this.shown);
  }

  /**
   * Clears the preview by passing a null matrix and drops the highlight before the window is
   * released.
   */
  @Override
  public void dispose() {
    hideWindow();
    RouteWriter.preview(this.currentObject, null, this.currentChain.getParent());
    if (this.currentObject != null)
      this.currentObject.setHighlighted(false);
    AppContext4.getInstance().repaintViews();
    super.dispose();
  }

  @Override
  public boolean handleKey(KeyEvent event) {
    // Consumes no keys; Escape is handled through the root pane binding instead.
    return false;
  }

  protected void registerEscapeKey() {
    KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    // WHEN_IN_FOCUSED_WINDOW fires while any component in the dialog has focus.
    this.rootPane.registerKeyboardAction(this.escapeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  @Override
  public java.util.List<MenuEntry> getMenuEntries(ClickContext context) {
    // Entries come in a fixed order: edit (complete segments only), capture, insert or append,
    // then delete (rows above 0).
    ArrayList menu = new ArrayList<>();
    addEditAction(menu);
    addEditActions(menu);
    addInsertActions(menu);
    addDeleteAction(menu);
    return menu;
  }

  private void addEditActions(java.util.List<MenuEntry> menu) {
    addAction(menu, stringTable[20], stringTable[4], this::applyComputedValue);
  }

  /**
   * Stores the entity's current position on the selected segment and locks it. With
   * applyComputedValue's markComplete, this makes the row meet both conditions of allRowsComplete.
   */
  private void updateSelectedRow(boolean refresh) {
    int selectedRow = this.table.getSelectedRow();
    Rotator rotator = this.currentChain.segmentAt(selectedRow);
    if (rotator != null) {
      rotator.setPosition(this.currentObject.computePosition(this.currentObject.getProperties()));
      rotator.markLocked();
      if (refresh)
        refreshTable();
    }
  }

  /**
   * An AnchorLink contributes its own transform. Any other entity combines its stored matrix with
   * the inverse of the chain parent's matrix, giving a value relative to the parent. A null result
   * falls back to identity.
   */
  private Matrix2 computeSelectedValue() {
    String key = RouteChain.getCurrentKey();
    PropertyBag properties = this.currentObject.getProperties();
    Matrix2 result;
    if (this.currentObject instanceof AnchorLink) {
      AnchorLink anchor = (AnchorLink)this.currentObject;
      result = new Matrix2(anchor.getTransform());
      if (key == null)
        return result != null ? result : Matrices.identity();
    }
    Matrix2 ownMatrix = (Matrix2)properties.get(stringTable[54]);
    Matrix2 parentInverse = Matrices.invert((Matrix2)this.currentChain.getParent().get(stringTable[57]));
    result = Matrices.multiply(new Matrix2[] { ownMatrix, parentInverse });
    return result != null ? result : Matrices.identity();
  }

  private void applyComputedValue() {
    int selectedRow = this.table.getSelectedRow();
    Rotator rotator = this.currentChain.segmentAt(selectedRow);
    rotator.setOrientation(computeSelectedValue());
    rotator.markComplete();
    // Passes false so that only the single refreshTable below rebuilds the table.
    updateSelectedRow(false);
    refreshTable();
    setSaveEnabled(true);
    updateStatus(allRowsComplete());
    AppContext4.getInstance().repaintViews();
  }

  private void addInsertActions(java.util.List<MenuEntry> menu) {
    int selectedRow = this.table.getSelectedRow();
    // With the last row selected it appends; otherwise it inserts after the selection. For
    // example, with 4 rows and row 3 selected, it appends.
    addAction(menu, stringTable[45], stringTable[50], selectedRow == this.table.getRowCount() - 1 ? this::appendRow : this::insertRowAfterSelected);
  }

  private void addDeleteAction(java.util.List<MenuEntry> menu) {
    if (this.table.getSelectedRow() > 0) {
      addAction(menu, stringTable[1], stringTable[17], this::deleteSelectedRow);
    }
  }

  private void addEditAction(java.util.List<MenuEntry> menu) {
    int selectedRow = this.table.getSelectedRow();
    Rotator rotator = this.currentChain.segmentAt(selectedRow);
    // Editing previews an orientation, so it is offered only for a segment that has been captured.
    if (rotator != null && rotator.isComplete()) {
      addAction(menu, stringTable[40], stringTable[16], this::editSelected);
      return;
    }
  }

  public void addAction(java.util.List<MenuEntry> menu, String labelKey, String iconKey, Runnable action)
  {
    Messages label = new Messages(labelKey);
    menu.add(new ActionEntry(label, iconKey, action));
  }

  @Override
  public boolean render(Graphics2D graphics, Options2 options, RenderContext context) {
    if (!isShowing())
      return false;
    // Draws only when a canvas is available and showAll is on. It returns true only when it drew,
    // passing the selected row index to the chain.
    if (context != null && context.getHost() != null && context.getHost().getCanvas() != null && this.showAll) {
      DoubleVector3 direction = new DoubleVector3();
      DoublePoint3 origin = new DoublePoint3();
      DoubleVector3 up = new DoubleVector3();
      context.getHost().getCanvas().computeRay(direction, origin, up, null);
      if (this.currentChain != null)
        this.currentChain.draw(graphics, options, context, this.table.getSelectedRow());
      return true;
    }
    return false;
  }

  @Override
  public boolean isActive(RenderContext context) {
    return this.shown;
  }

  private void confirmClose() {
    // Starts at 0, which equals JOptionPane.OK_OPTION, so an unmodified dialog closes without
    // asking. Cancel, or closing the prompt, keeps it open.
    int choice = 0;
    if (this.modified) {
      choice = JOptionPane.showConfirmDialog(
        this,
        Messages.get(stringTable[19]),
        Messages.get(stringTable[39]),
        JOptionPane.OK_CANCEL_OPTION);
    }

    if (choice == JOptionPane.OK_OPTION) {
      // On close, unsaved edits are discarded by restoring the last snapshot, and the restored
      // list is written out.
      dispose();
      setSaveEnabled(false);
      restoreRows();
      saveToFile();
    }
  }

  /**
   * Removes the track from the timer, each of its tasks' schedules and the track itself from the
   * session, then refreshes the chain's origin.
   */
  public void removeMatrixFromView(MainFrame mainFrame, Track item) {
    TimerController controller = mainFrame.getClockDisplay();
    Session session = mainFrame.getSession();

    controller.removeItem(item);
    item.getTasks().forEach(task -> {
      Route route = task.getSchedule();
      if (route != null)
        session.removeRoute(route);
    });
    session.removeItem(item);
    session.refresh(this.currentChain.getOrigin());
  }

  protected void addWindowCloser() {
    addWindowListener(new EditorWindowListener(this));
  }

  /**
   * Acts only when the entity is the current chain's origin. Playback is stopped before the close
   * prompt so the timer window does not outlive the chain.
   */
  public void closeIfShowing(@NotNull SceneEntity object) {
    if (this.currentChain == null)
      return;
    TimerController controller = MainFrame.getInstance().getClockDisplay();
    TimerWindow timerWindow = controller.getWindow();
    if (object.equals(this.currentChain.getOrigin())) {
      if (timerWindow.isShowing()) {
        controller.stop();
        controller.getWindow().dispose();
      }
      if (isShowing()) {
        confirmClose();
      }
    }
  }

  @Override
  public boolean accepts(long from, long to) {
    return false;
  }

  @Override
  public boolean isExclusive() {
    return false;
  }

  @Override
  public void rangeChanged(Range2 oldRange, Range2 newRange)
  {
  }

  /**
   * Reacts only when the closed track is the one built from the current chain. The origin is
   * highlighted during removal and its previous highlight state is then restored. Controls come
   * back once the controller reports it is stopped.
   */
  @Override
  public void onClosed(RangeListener listener) {
    if (listener instanceof Track) {
      Track item = (Track)listener;
      TimerController controller = MainFrame.getInstance().getClockDisplay();
      if (item.equals(this.currentChain.getBuilt())) {
        SceneEntity origin = this.currentChain.getOrigin();
        boolean highlighted = origin != null && origin.isHighlighted();
        if (origin != null)
          origin.setHighlighted(true);
        removeMatrixFromView(MainFrame.getInstance(), item);
        if (origin != null)
          origin.setHighlighted(highlighted);
        setEnabledRecursive(this, controller.isStopped());
      }
    }
  }

  public boolean saveToFile() {
    // The path is formatted from the settings data directory and a fixed file name. All entries
    // are written as version 1 of RouteChainFile. An IOException is logged and reported as false.
    File file = Paths.get(String.format(stringTable[47], AppContext3.getInstance().getSettings().getDataDirectory(), stringTable[3])).toFile();
    new HashMap<>(1).put(stringTable[31], true);
    try {
      RouteChainFile content = new RouteChainFile(1, getEntries());
      return NumberParser.save(file.toPath(), content);
    } catch (IOException exception) {
      Log.logger.error(exception.getMessage());
      return false;
    }
  }

  /**
   * Returns the live list, so callers that change it change what the next save writes.
   */
  public java.util.List<RouteChain> getEntries() {
    return this.entries;
  }

  public void setEntries(java.util.List<RouteChain> entries) {
    this.entries = entries;
  }

  private void registerListeners() {
    AppContext4.getInstance().addCommandListener(this);
    AppState.getInstance().addListener(this);
  }

  /**
   * Matches the origin by identity, unlike buildLayout, which uses equals. If no entry matches, it
   * falls back to the current chain when that chain has the same origin, and returns null for a
   * null entity.
   */
  private RouteChain findEntry(SceneEntity object) {
    String key = RouteChain.getCurrentKey();
    if (object == null)
      return null;
    RouteChain found = null;
    if (!CollectionUtils.isEmpty(this.entries)) {
      Iterator<RouteChain> iterator = this.entries.iterator();
      boolean checkNext = key == null;
      while (!checkNext || iterator.hasNext()) {
        checkNext = true;
        RouteChain chain = iterator.next();
        if (chain.getOrigin() == object) {
          found = chain;
          break;
        }
      }
    }
    if (found == null && this.currentChain != null && this.currentChain.getOrigin() == object)
      found = this.currentChain;
    return found;
  }

  /**
   * Drops the chain from entries and removes every session item equal to the chain's built track.
   * If the dialog is showing that chain, the dialog is hidden and cleared. It persists the result
   * and returns false when no chain exists.
   */
  public boolean removeEntry(@NotNull SceneEntity object) {
    String key = RouteChain.getCurrentKey();
    RouteChain chain = findEntry(object);

    if (chain == null)
      return false;
    if (!CollectionUtils.isEmpty(this.entries))
      this.entries.remove(chain);
    Iterator iterator = MainFrame.getInstance().getSession()
      .findItems(candidate -> candidate.equals(chain.getBuilt()))
      .iterator();
    boolean checkNext = key == null;
    while (!checkNext || iterator.hasNext()) {
      checkNext = true;
      Track item = (Track)iterator.next();
      removeMatrixFromView(MainFrame.getInstance(), item);
    }
    if (this.currentChain == chain && this.shown) {
      hideWindow();
      this.currentChain = null;
      this.currentObject = null;
    }
    saveToFile();
    return true;
  }

  @Override
  public void handle(ActionContext context) {
    String key = RouteChain.getCurrentKey();
    switch (context.getSource()) {
      // A deleted item falls through to the code after the switch, which closes and removes the
      // entity's chain.
      case ITEM_DELETED:
        break;
      case MATRIX_MODIFIED: {
        CacheEntry entry = context.getHandler();
        // Highlighted entities, including the one this dialog is editing, are skipped.
        if (entry == null && key == null || entry.isHighlighted() && key == null)
          return;
        RouteChain chain = findEntry(entry);
        if (chain == null && key == null)
          return;
        Matrix2 parentMatrix = entry.getMatrix(chain.getParent());
        Matrix2 currentMatrix = entry.getMatrix(entry.getProperties());
        // The change is the current matrix times the inverse of the matrix recorded for the stored
        // parent. The chain is moved by the inverse of that change so that its segments stay where
        // they were in the scene, and the new properties become the parent.
        Matrix2 delta = Matrices.multiply(new Matrix2[] { currentMatrix, Matrices.invert(parentMatrix) });
        if (delta != null) {
          Log.logger.debug(
            stringTable[42] + entry.getDisplayName() + stringTable[33] + String.valueOf(delta));
          chain.transformAll(Matrices.invert(delta));
          chain.setParent(entry.getProperties());
          saveToFile();
          if (key != null)
            break;
        }
        return;
      }
      default:
        return;
    }
    CacheEntry entry = context.getHandler();
    if (entry != null || key != null) {
      closeIfShowing(entry);
      removeEntry(entry);
    }
  }

  @Override
  public void itemChanged(ItemChangeEvent event) {
    String key = RouteChain.getCurrentKey();
    groups: {
      switch (event.getChangeType()) {
        case MATRIX_MODIFIED: {
          Builder builder = event.getBuilder();
          SceneEntity object = builder != null ? builder.getAnchor() : null;
          if (object == null && key == null || object.isHighlighted() && key == null)
            return;
          RouteChain chain = findEntry(object);
          if (chain == null && key == null || event.getChangeType() != ChangeType.MATRIX_MODIFIED)
            return;
          // Only the END phase with a matrix transforms the chain; drags in progress are ignored.
          switch (event.getPhase()) {
            case END: {
              DoubleMatrix4 matrix = event.hasMatrix() ? event.getMatrix() : null;
              Matrix2 change = matrix != null ? new Matrix2(matrix) : null;
              if (change != null) {
                chain.transformAll(Matrices.invert(change));
                chain.setParent(object.getProperties());
                saveToFile();
                break;
              }
              return;
            }
            default:
              break;
          }
          if (key != null)
            break;
          return;
        }
        // Removing one group drops the chain of the builder's anchor.
        case GROUP_REMOVED:
          break;
        // Removing groups collects items and related items into one set, so an entity in both
        // lists is closed and removed only once.
        case GROUPS_REMOVED:
          break groups;
        default:
          return;
      }
      Builder builder = event.getBuilder();
      if (builder == null && key == null)
        return;
      AnchorLink anchor = builder.getAnchor();
      if (anchor == null && key == null)
        return;
      closeIfShowing(anchor);
      removeEntry(anchor);
      if (key == null)
        return;
    }
    List items = event.getItems();
    List relatedItems = event.getRelatedItems();
    Set affected = new HashSet<>();
    if (!CollectionUtils.isEmpty(items))
      affected.addAll(items);
    if (!CollectionUtils.isEmpty(relatedItems))
      affected.addAll(relatedItems);
    Iterator iterator = affected.iterator();
    boolean checkNext = key == null;
    while (!checkNext || iterator.hasNext()) {
      checkNext = true;
      SceneEntity object = (SceneEntity)iterator.next();
      closeIfShowing(object);
      removeEntry(object);
    }
  }

  private void onEscape(ActionEvent event)
  {
    confirmClose();
  }

  /**
   * Structure changes from setDataVector report column -1, so only a direct edit of the enabled
   * cell updates the segment.
   */
  private void onTableModelChanged(TableModelEvent event) {
    int firstRow = event.getFirstRow();
    int column = event.getColumn();

    if (column == this.enabledColumn) {
      Boolean value = (Boolean)this.tableModel.getValueAt(firstRow, column);
      Rotator rotator = this.currentChain.segmentAt(firstRow);
      if (rotator != null) {
        rotator.setEnabled(value.booleanValue());
        AppContext4.getInstance().repaintViews();
      }
    }
  }

  private void onToggleShowAll(ActionEvent event)
  {
    this.showAll = !this.showAll;
    AppContext4.getInstance().repaintViews();
  }

  private void onSaveClicked(ActionEvent event)
  {
    onSave();
  }

  private void onUpdateClicked(ActionEvent event)
  {
    applyUpdate();
  }

  private void onAppendClicked(ActionEvent event)
  {
    appendRow();
  }

  // Unpacks the string table: two blocks of length-prefixed chunks, each
  // character xored with the block key and a seven-step salt.
  static
  {
    // Each chunk is decoded in place and interned into the next slot, and each later chunk takes
    // its length from the character that follows the previous chunk. A second block is processed
    // with its own key before the loop ends.
    String[] decoded = new String[58];
    int count = 0;
    String packed = "";
    int packedLength = ""
            .length();
    char chunkLength = '\f';
    int position = -1;
    int key = 12;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int salt;
        switch (index % 7) {
          case 0:
            salt = 103;
            break;
          case 1:
            salt = 103;
            break;
          case 2:
            salt = 95;
            break;
          case 3:
            salt = 45;
            break;
          case 4:
            salt = 33;
            break;
          case 5:
            salt = 70;
            break;
          default:
            salt = 94;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ salt));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastBlock)
        break;
      packed = "";
      packedLength = "".length();
      chunkLength = '\u0015';
      position = -1;
      key = 14;
      lastBlock = true;
    }
    // The named constants are taken from fixed indices, and the column headers are resolved
    // through Messages once, when the class initialises.
    stringTable = decoded;
    FONT_NAME = stringTable[49];
    SAVE_BUTTON_NAME = stringTable[46];
    COMBO_NAME = stringTable[5];
    ALWAYS_ENABLED_NAME = stringTable[0];
    COLUMN_NAMES = new String[] {
      Messages.get(stringTable[14]),
      Messages.get(stringTable[41]),
      Messages.get(stringTable[12])
    };
  }
}
