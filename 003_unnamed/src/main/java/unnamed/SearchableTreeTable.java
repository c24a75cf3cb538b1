package unnamed;

import annotations.NotNull;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree table of reports with a keyboard search mode.
 */
public class SearchableTreeTable extends BaseTree
    implements DataListener, ValueListener, KeyHandler, SearchListener {

  private static final String keyName;
  private static final String keyLabel;
  private static final String keyPath;
  private static final String[] strings;

  static {
    String[] decoded = new String[21];
    int stringIndex = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u000f';
    int offset = -1;

    label:
    while (true) {
      int prime = 117;
      offset++;
      String stringSubstr = data.substring(offset, offset + chunkLength);
      int iteration = -1;

      while (true) {
        // Decode the current chunk in place.
        char[] charArray = stringSubstr.toCharArray();
        int charIndex = 0;
        do {
          int subKey;
          switch (charIndex % 7) {
            case 0:
              subKey = 69;
              break;
            case 1:
              subKey = 63;
              break;
            case 2:
              subKey = 84;
              break;
            case 3:
              subKey = 73;
              break;
            case 4:
              subKey = 55;
              break;
            case 5:
              subKey = 55;
              break;
            default:
              subKey = 37;
          }

          charArray[charIndex] = (char) (charArray[charIndex] ^ (prime ^ subKey));
          charIndex++;
        } while (charIndex < charArray.length);

        String newString = new String(charArray).intern();
        switch (iteration) {
          case 0:
            decoded[stringIndex++] = newString;
            if ((offset += chunkLength) < dataLength) {
              chunkLength = data.charAt(offset);
              break;
            }

            strings = decoded;
            keyName = strings[14];
            keyLabel = strings[15];
            keyPath = strings[11];
            break label;
          default:
            decoded[stringIndex++] = newString;
            if ((offset += chunkLength) < dataLength) {
              chunkLength = data.charAt(offset);
              continue label;
            }

            data = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            offset = -1;
            break;
        }

        prime = 56;
        offset++;
        stringSubstr = data.substring(offset, offset + chunkLength);
        iteration = 0;
      }
    }
  }

  // While set, the data listeners ignore incoming events.
  private boolean editing = false;

  @Override
  public void setBusy(boolean flag) {
    this.editing = flag;
  }

  @Override
  public boolean isBusy() {
    return this.editing;
  }

  /**
   * Returns the index of the model column containing the
   * data to be drawn by the TreeProgressRenderer, or -1.
   */
  public int getNameColumn() {
    return nameColumn;
  }

  // the tree opens on the selected object: the path to it is expanded and scrolled to (GUESS: the model's root
  // stays; an object that is no node of the tree opens nothing)
  public void setRoot(Selection selection) {
    if (selection == null || !(selection.getObject() instanceof TreeNode node)) {
      return;
    }
    List<Object> nodes = new ArrayList<>();
    for (TreeNode n = node; n != null; n = n.getParent()) {
      nodes.add(0, n);
    }
    TreePath path = new TreePath(nodes.toArray());
    expandPath(path);
    scrollPathToVisible(path);
  }

  private PageData session = null;
  private int nameColumn = -1;

  public SearchableTreeTable(PageData session, EntryTreeModel model, Settings2 settings,
      boolean dropEnabled, int rowHeight, Settings2 columnKey, Settings2 fontKey,
      List<Settings2> rendererKeys, Settings2 colorKey) {
    super(model, settings, dropEnabled, rowHeight, columnKey, fontKey,
        rendererKeys, colorKey);

    // Determine which model column displays the name.
    String[] names = model.getColumnNames();
    if (names != null) {
      for (int i = 0; i < names.length; i++) {
        if (names[i].equals(SearchableTreeTable.strings[0])) {
          nameColumn = i;
        }
      }
    }

    this.session = session;

    // Override the renderer for this column.
    int col = getNameColumn();
    if (col != -1) {
      TreeProgressRenderer render = new TreeProgressRenderer(this);
      try {
        getColumnModel().getColumn(col).setCellRenderer(render);
      } catch (Exception x) {
        Log.logger.error(SearchableTreeTable.strings[20] + x.toString());
      }
    }
  }

  @Override
  public boolean isRowDraggable() {
    return false;
  }

  // the item a tree node shows: the value its node data holds
  private Object itemFor(DataTreeNode node) {
    NodeValue data = node.getNodeData();
    return data != null ? data.getValue() : null;
  }

  // selects the row that shows the item and scrolls it into view; null clears the selection
  private void setSelectedItem(Object item) {
    if (item == null) {
      clearSelection();
      return;
    }
    for (int row = 0; row < getRowCount(); row++) {
      TreePath path = getPathForRow(row);
      if (path != null && path.getLastPathComponent() instanceof DataTreeNode node && itemFor(node) == item) {
        getSelectionModel().setSelectionInterval(row, row);
        scrollRowToVisible(row);
        return;
      }
    }
  }

  // Highlight the row associated with the indicated tree node.
  private void selectNode(DataTreeNode node) {
    if (node != null) {
      // Set this row in the view as selected.
      setSelectedItem(itemFor(node));
    } else {
      // Clear any current row selection.
      setSelectedItem((TreeItem) null);
    }
  }

  @Override
  protected void processFocusEvent(FocusEvent fe) {
    super.processFocusEvent(fe);

    if (fe.getID() == FocusEvent.FOCUS_LOST) {
      // Cancel search mode if active.
      if (searching) {
        toggleSearch();
      }

      // Stop receiving key events.
      ActionManager.getInstance().removeKeyHandler(this);
    }
  }

  /*
   * DataListener interface
   */
  @Override
  public void onSave(DataEvent evt) {
    if (isBusy()) {
      return;
    }

    // Select the first listed node, or the root when the list is empty.
    Object root = this.getTreeModel().getRoot();
    if (this.getTreeModel().getChildCount(root) == 0) {
      selectNode((DataTreeNode) root);
    } else {
      selectNode((DataTreeNode) this.getTreeModel().getChild(root, 0));
    }
  }

  @Override
  public void onReset(DataEvent evt) {
    if (isBusy()) {
      return;
    }

    // Redraw the tree view.
    repaint();
  }

  @Override
  public void onPause(DataEvent evt) {
    if (isBusy()) {
      return;
    }

    ScanStation report = (ScanStation) evt.getValue().get(strings[8]);
    if (report == null) {
      return;
    }

    selectNode(((EntryTreeModel) getTreeTableModel()).nodeFor(report, null));
  }

  @Override
  public void onResume(DataEvent evt) {
    if (isBusy()) {
      return;
    }

    ScanStation report = (ScanStation) evt.getValue().get(strings[19]);
    if (report == null) {
      return;
    }

    selectNode(null);
  }

  @Override
  public void onStart(DataEvent evt) {
    if (isBusy()) {
      return;
    }

    // Redraw the tree view.
    repaint();
  }

  @Override
  public void onStop(DataEvent evt) {
    if (isBusy()) {
      return;
    }

    ScanStation report = (ScanStation) evt.getValue().get(strings[8]);
    setSelectedItem(report);
  }

  // the node of the selected row, null while no row is selected
  protected Object getSelectedObject() {
    int row = getSelectedRow();
    if (row < 0) {
      return null;
    }
    TreePath path = getPathForRow(row);
    return path == null ? null : path.getLastPathComponent();
  }

  /*
   * ValueListener interface
   */
  @Override
  public void valueChanged(TreeSelectionEvent e) {
    Object node = getSelectedObject();
    if (node instanceof ScanStation) {
      setBusy(true);

      // Set the currently active report in the session.
      Session2.getInstance().setActiveReport((ScanStation) node);

      setBusy(false);
    }
  }

  /**
   * State of the keyboard search mode.
   */
  private boolean searching;
  private StringBuilder searchText;

  @Override
  public boolean handleKey(KeyEvent key) {
    if (searchText == null) {
      Log.logger.error(
        strings[17]);
      return false;
    }

    if (searching && key.getID() == KeyEvent.KEY_PRESSED) {
      char ch = key.getKeyChar();
      int code = key.getKeyCode();

      if (code == KeyEvent.VK_ENTER) {
        // Return to normal selection by toggling off search mode.
        toggleSearch();
        return true;
      } else if (code == KeyEvent.VK_BACK_SPACE) {
        // Delete a character from the search string.
        int end = searchText.length();
        if (end > 0) {
          searchText.deleteCharAt(end - 1);
        }
      } else if (Character.isDefined(ch)) {
        // Add the char to the search string.
        searchText.append(ch);
      }

      // Send the updated text to the selected report.
      Object node = getSelectedObject();
      if (node instanceof ScanStation) {
        ScanStation report = (ScanStation) node;

        report.findText(searchText.toString(), true, true);
      }
      return true;
    }
    return false;
  }

  /**
   * A double click on certain columns toggles search mode or resets
   * the expansion; a single click ends search mode.
   */
  // the table's model: the entry tree it was made with
  private EntryTreeModel getTreeModel() {
    return (EntryTreeModel) getTreeTableModel();
  }

  @Override
  public void mousePressed(MouseEvent evt) {
    // Translate from view to column model indices.
    int col = columnAt(evt);

    if (evt.getClickCount() > 1) {
      String[] headers = getTreeModel().getColumnNames();
      if (strings[9].equalsIgnoreCase(headers[col])) {
        toggleSearch();
        return;
      } else if (strings[5].equalsIgnoreCase(headers[col])) {
        resetExpansion();
        return;
      }
    } else {
      if (searching) {
        // Turn off search mode when clicking on any row.
        toggleSearch();
      }
    }

    // Pass up the hierarchy for processing.
    super.mousePressed(evt);
  }

  private void resetExpansion() {
    Object node = getSelectedObject();
    if (node instanceof ScanStation) {
      ScanStation report = (ScanStation) node;

      report.setExpansionLevel(0);
      revalidate();
      repaint();
    }
  }

  /**
   * Turns on or off search mode.
   */
  private void toggleSearch() {
    searchText = new StringBuilder();
    searching = !searching;
    if (searching) {
      // Get the currently selected row.
      Object node = getSelectedObject();
      if (node instanceof ScanStation) {
        ScanStation report = (ScanStation) node;

        // Register for key events.
        ActionManager.getInstance().addKeyHandler(this);

        // Mark the selection as being in search mode.
        setSelectionBackground(Colors.SKY_BLUE);

        // Start flashing the selection highlight.
        blinkTask.run();

        searchText.append(report.getLabel());
      }
    } else {
      // Restore the normal selection highlight.
      setSelectionBackground(Colors.HIGHLIGHT);

      // Stop receiving key events.
      ActionManager.getInstance().removeKeyHandler(this);
    }
  }

  // Flashes the selection highlight during search mode.
  Runnable blinkTask = this::blinkSelection;


  private void blinkSelection() {
    {
      if (getSelectionBackground().equals(Colors.HIGHLIGHT)) {
        setSelectionBackground(Colors.GOLD);
      } else {
        setSelectionBackground(Colors.HIGHLIGHT);
      }
    }

    if (searching) {
      // Reschedule the selection blinker.
      Retry.schedule(blinkTask, 200000000L, 0L);
    } else {
      setSelectionBackground(Colors.HIGHLIGHT);
    }
  }

  private int columnAt(MouseEvent evt) {
    // Translate from view to column model indices.
    return convertColumnIndexToModel(
      columnAtPoint(new Point(evt.getX(), evt.getY())));
  }

  public List<MenuItem> getContextMenuItems(MouseContext context) {
    final List<MenuItem> result =
        new ArrayList<MenuItem>();

    ItemProvider item = context.provider();
    if (item instanceof ScanStation) {
      final ScanStation report = (ScanStation) item;

      addNodeItems(result, report);

      result.add(new SeparatorEntry());

      TargetSelection selection = new TargetSelection(report);
      LeafProvider selected = selection.getSelected();
      if (selected != null) {
        final Runnable runnable = report.isActive()
            ? () -> ActionManager.getInstance().stop(report)
            : () -> ActionManager.getInstance().start(report);
        result.add(new MenuItemEntry(
            new Messages(strings[13]),
            strings[1],
            runnable));
      }

      result.add(new SeparatorEntry());

      result.addAll(buildQuickActions(report));
    }

    return result;
  }

  private void addNodeItems(@NotNull List<MenuItem> result, @NotNull ScanStation report) {
    boolean allChildrenExist = allChildrenPresent(report);
    boolean haveDefaultActionItem = allChildrenExist;

    if (!"".equals(report.getDefaultType()) && !allChildrenExist) {
      addDefaultItem(result, report);
      haveDefaultActionItem = true;
    }

    result.add(new SeparatorEntry());

    // Add a targeted scan item for each locator of the report.
    for (Locator targetScan : report.getLocators()) {
      String label = " " + targetScan.getKey();

      MenuItemEntry scanItem =
          new MenuItemEntry(
              new Messages(strings[2], label),
              !haveDefaultActionItem, strings[16],
              () -> {
                // Update the targeted report mode.
                if (report instanceof ScanStation) {
                  report.scanMode = ScanMode.UHD;
                }
                ActionManager.getInstance().scan(report, targetScan, null);
              });

      result.add(scanItem);
      haveDefaultActionItem = true;
    }
  }

  private void addDefaultItem(List<MenuItem> result, ScanStation report) {
    // Get the account that contains the default target.
    Account account = report.getAccount();
    if (account != null) {
      // Get the locator for the default type set on the report,
      // and its UHD counterpart.
      Locator defaultLoc = account.getLocator(
          report.getDefaultType());
      if (defaultLoc != null) {
        final Locator altLocator = defaultLoc.getLinkedLocator();
        MenuItem defaultScanItem =
            new MenuItemEntry(
                new Messages(SearchableTreeTable.strings[10]),
                true, SearchableTreeTable.strings[12],
                () -> {
                  // Update the targeted report mode.
                  if (report instanceof ScanStation) {
                    report.scanMode = ScanMode.SCAN;
                  }

                  ActionManager.getInstance().scan(report, altLocator, null);
                });

        result.add(defaultScanItem);
      }
    }
  }

  private boolean allChildrenPresent(@NotNull ScanStation report) {
    List<String> availableLoc = report.getAvailableKeys();

    for (Locator child : report.getLocators()) {
      if (!availableLoc.contains(child.getKey())) {
        return false;
      }
    }
    return true;
  }

  private static List<MenuItemEntry> buildQuickActions(ScanStation report) {
    if (report == null
        || CollectionUtil.isEmpty(Settings8.labels)) {
      return Collections.emptyList();
    }

    List<MenuItemEntry> result =
        new ArrayList<>(Settings8.labels.length);

    for (String label : Settings8.labels) {
      if (CollectionUtil.isEmpty(label)) {
        continue;
      }

      // Take off any whitespace padding around the label.
      final String labelText = label.trim();

      Messages text = labelText.equals(SearchableTreeTable.strings[6])
          ? new Messages(SearchableTreeTable.strings[4])
          : new Messages(SearchableTreeTable.strings[7]);

      String tip = SearchableTreeTable.strings[18];
      if (labelText.equals(report.getCurrentLabel())
          && !labelText.equals("")) {
        tip = SearchableTreeTable.strings[3];
      }

      final Runnable runnable = () -> report.applyLabel(labelText);
      MenuItemEntry item = new MenuItemEntry(text, tip, runnable);

      item.setEnabled(report.hasFlag((byte) 2));

      result.add(item);
    }

    return result;
  }

  /*
   * SearchListener interface
   */
  @Override
  public void onQuery(SearchCriteria criteria) {
    SelectionType state = criteria.getState();
    switch (state) {
      case SELECTION_CHANGED:
      case MULTI_SELECTION:
        // Pass on the query to any interested searchers.
        AppContext5.forwardQuery(criteria, this, null, null);
        break;
      default:
    }
  }

  @Override
  protected ValueTreeNode createModel() {
    return session.getRootNode();
  }
}
