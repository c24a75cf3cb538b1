package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreeSelectionModel;

/**
 * Common tree-table definition for creating standard
 * table and tree based UI.
 */
public class TableView extends BaseTree
    implements PanelListener, ValueListener, ActionListener {

  private static final String keyName;
  private static final String[] strings;

  static {
    String[] decoded = new String[4];
    int stringIndex = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u000f';
    int offset = -1;

    label:
    for (; ; ) {
      int prime = 42;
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
              subKey = 47;
              break;
            case 2:
              subKey = 18;
              break;
            case 3:
              subKey = 16;
              break;
            case 4:
              subKey = 21;
              break;
            case 5:
              subKey = 57;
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
            keyName = strings[0];
            break label;
          default:
            decoded[stringIndex++] = newString;
            if ((offset += chunkLength) < dataLength) {
              chunkLength = data.charAt(offset);
              continue label;
            }

            data = "";
            dataLength = "".length();
            chunkLength = '\u0006';
            offset = -1;
            break;
        }

        prime = 47;
        offset++;
        stringSubstr = data.substring(offset, offset + chunkLength);
        iteration = 0;
      }
    }
  }

  // While set, the panel listeners ignore incoming events.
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

  private int nameColumn = -1;

  // the tab whose rows the view shows
  private final TabSource dataSource;

  // the rows last given to reload
  private ValueTreeNode rows = new ValueTreeNode();

  public TableView(TabSource provider, Settings2 columnKey,
      Settings2 fontKey, String[] renderKeys) {
    super(new EntryTreeModel(new ValueTreeNode(), renderKeys), columnKey, false, 0, null, null, null, null);
    this.dataSource = provider;

    // Add the progress renderer.
    int col = getNameColumn();
    if (col != -1) {
      TreeProgressRenderer render = new TreeProgressRenderer(this);
      try {
        getColumnModel().getColumn(col).setCellRenderer(render);
      } catch (Exception x) {
        Log.logger.error(Log.format(x));
      }
    }
  }

  /**
   * Reloads the rows and clears the selection.
   */
  protected void refreshView() {
    if (isBusy()) {
      return;
    }

    reload(dataSource.query(true), true, true,
        () -> {
          // Clear any current row selection.
          TreeSelectionModel model = getTreeSelectionModel();
          model.removeSelectionPaths(model.getSelectionPaths());
        });
  }

  @Override
  public void onClose(PageEvent param) {
    onOpen(param);
  }

  @Override
  public void onUpdate(ExportEvent param) {
    refreshView();
  }

  @Override
  public void onOpen(PageEvent param) {
    if (isBusy()) {
      return;
    }

    // Grab associated event type.
    if (param != null) {
      ChangeType mode = (ChangeType) param.getData().get(strings[3]);
      if (mode != null && mode != ChangeType.MODIFY) {
        refreshView();
        return;
      }
    }

    // Redraw the tree view.
    repaint();
  }

  @Override
  public void keyPressed(KeyEvent e) {
  }

  @Override
  public void keyReleased(KeyEvent e) {
  }

  @Override
  public void keyTyped(KeyEvent e) {
  }

  @Override
  public void actionPerformed(ActionEvent e) {
  }

  /*
   * AbstractTable implementation
   */
  public static JPanel createPanel(TabSource channel, Settings2 settings,
      TableView view, GroupInfo group, String[] trailerKeys) {
    final String stripe =
        FileChooserDialog.getStripe();
    final String profileKey = channel.getProfileKey();

    // Let the channel know its view.
    channel.setView(view);

    view.setHighlighters(channel.getModel().getHighlighters());

    // Set up table sorting.
    view.setAutoCreateRowSorter(true);
    view.setHorizontalScrollEnabled(true);

    // Initial refresh without an event.
    view.onOpen(null);

    // Use the stored filter keys if available.
    String fs = SettingsPanel.getFilterString(settings, profileKey);
    if (fs != null) {
      trailerKeys = fs.split("");
    }

    FilterPanel sfp = new FilterPanel(channel.getModel(), trailerKeys);
    sfp.addFilterListener(view);
    view.setFilterPanel(sfp);

    // Add the table view to a scrolling panel.
    JScrollPane scroller = new JScrollPane(view);
    scroller.setVisible(true);

    final JPanel leftStripe =
        new JPanel(group.getLayout());

    leftStripe.add(sfp, TableView.strings[1]);
    leftStripe.add(scroller, TableView.strings[2]);

    if (stripe == null) {
      Checks.setEnabled(!Checks.isEnabled());
    }

    return leftStripe;
  }

  @Override
  protected ValueTreeNode createModel() {
    return buildRootNode();
  }

  private ValueTreeNode buildRootNode() {
    return rows;
  }

  // takes the rows as the tree's content and builds the tree again, then runs done (the two flags are not read: guess)
  protected void reload(ValueTreeNode root, boolean keepColumns, boolean keepState, Runnable done) {
    this.rows = root != null ? root : new ValueTreeNode();
    reload();
    if (done != null) {
      done.run();
    }
  }
}
