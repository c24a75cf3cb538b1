/*
 * Builds and runs the application's single main frame: the constructor claims the static instance
 * slot, creates a Project controller from the given settings, and registers the window with App2
 * and with the controller's progress events. It then builds one filtered tree table per controller
 * model, each configured from AppConfig2 column tokens and topped by a FilterSearchPanel, plus a
 * CalendarPane and a DocumentPanel, and adds them as tabs chosen by Edition while recording each
 * tab's position in tabIndexes. A toolbar of actions and a Timeline fed with the frame delay
 * complete the window. After that, clock ticks and resets copy the controller's calendar into the
 * calendar pane and resize it, and an opened-file event reaches loadFile. Every label, key and
 * layout constraint comes from the strings table, which the static initializer fills before any
 * other static field is set.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

/**
 * Application main window.
 */
public class MainWindow2 extends JFrame implements ClockListener, AppListener {
   public static final boolean ENABLED = true;

   /**
    * Filled from the strings table in the static block; the constructor titles the frame from a
    * different table entry, so changing this constant alone leaves the frame title as it is.
    */
   public static final String TITLE;
   /**
    * Mutable and shared by all readers; the constructor applies it to both scroll panes, and each
    * clock tick or reset applies it again to the calendar pane's scroll bar, so a new value
    * reaches the calendar only at the next tick.
    */
   public static int scrollIncrement;

   /**
    * Each filter is built in the static block with one table entry as its description, followed by
    * one or two entries as its accepted extensions.
    */
   public static final FileFilter imageFilter, audioFilter, videoFilter, archiveFilter, documentFilter, allFilesFilter;

   /**
    * Fallback filter columns: the item table's search panel starts from defaultColumns and every
    * other table's from defaultHeaders, unless a root setting for that table is present.
    */
   protected static final String[] defaultColumns, defaultHeaders;

   /**
    * Holds all 206 decoded entries; an entry's meaning is fixed only by its index, so reordering
    * the packed data shifts every use in this class.
    */
   private static final String[] strings;

   /**
    * Shown on the first tab when Edition.isEditor() holds; clock handlers update its current time
    * and preferred height, and loadFile and applyPattern relayout through the controller only when
    * it is set.
    */
   CalendarPane pageList;
   private AppContext3 settings;
   /**
    * Created from settings at the start of the constructor; it supplies the model behind every
    * table, the calendar read by the clock handlers and the entries that exportProject and clear
    * walk.
    */
   Project controller;
   JRadioButton alwaysOnTopToggle;
   /**
    * Starts as an empty map, but the constructor replaces it with its argument; lookupText and
    * lookupMultiline return early when it is null.
    */
   private PropertyMap resources = new PropertyMap();

   private JScrollPane scrollPane;
   /**
    * Only loadFile writes it, with the result of controller.loadFrom; it keeps its last value when
    * a load fails or is skipped.
    */
   boolean dirty = false;
   private JTabbedPane tabs;
   /**
    * Maps a tab key from the strings table to the position at which the constructor added that
    * tab; tabs left out by the edition get no key, which is why selectionLabel checks containsKey
    * before comparing positions.
    */
   private HashMap<String, Integer> tabIndexes = new HashMap<>();
   /**
    * One table per tab, each set once in the constructor; fileTable stays null unless
    * Edition.isAdvanced() held when the window was built.
    */
   private TreeTableMenuPanel summaryTable;
   private DetailTreeTable detailTable;
   private ValueTree recordTable;
   private ReferenceTree eventTable;
   private TimeTreePanel statusTable;
   DocumentPanel outline = null;
   /**
    * Built near the end of the constructor from the frame delay and two label maps, then given the
    * controller's clock sources, the calendar pane and the outline.
    */
   Timeline sessionInfo;
   /**
    * Shared by the record and detail table setup; after construction it holds the detail table's
    * model.
    */
   private FilteredTreeTableModel treeModel;
   private HistoryTree linkTable;
   private RecordTree pageTable;
   private ModuleTree fileTable;
   JButton toggleButton;

   /**
    * Nanoseconds between frames. The initial 16,666,667 is what setFrameRate yields for a rate of
    * 60, but the constructor calls setFrameRate(30) before the Timeline reads it, so about
    * 33,333,333 is the value actually used.
    */
   private long frameDelayNanos = 16666667L;

   static {
      // Two packed segments fill one array: the first decode returns how many slots it filled and
      // the second starts at that slot, so both counts together must fit in the 206 slots or the
      // array index throws.
      String[] decoded = new String[206];
      int count = decodeStrings("", 22, 53, decoded, 0);
      decodeStrings("", 11, 37, decoded, count);
      strings = decoded;

      // Every static field below reads strings, so strings must be assigned before these lines.
      TITLE = strings[120];
      scrollIncrement = 30;
      imageFilter = new FileNameExtensionFilter(strings[98], strings[161]);
      audioFilter = new FileNameExtensionFilter(strings[159], strings[97], strings[169]);
      videoFilter = new FileNameExtensionFilter(strings[24], strings[75]);
      archiveFilter = new FileNameExtensionFilter(strings[74], strings[45]);
      documentFilter = new FileNameExtensionFilter(strings[55], strings[176]);
      allFilesFilter = new FileNameExtensionFilter(strings[46], strings[97]);
      defaultColumns = new String[] {strings[64], strings[40]};
      defaultHeaders = new String[] {strings[103]};
   }

   /**
    * Decodes one packed segment of strings into {@code out}, starting at {@code count}.
    * Each string after the first is preceded by a character holding its length.
    * @return the number of strings in {@code out} afterwards
    */
   private static int decodeStrings(String data, int firstLength, int key, String[] out, int count) {
      // The first piece has no length prefix, so its length has to come from the caller.
      int length = firstLength;
      int pos = 0;

      while(true) {
         // Takes exactly length characters starting at pos; a length that runs past the end of
         // data makes substring throw StringIndexOutOfBoundsException.
         out[count++] = decodeString(data.substring(pos, pos+length), key);
         pos += length;
         // Stops once the last decoded piece reaches the end of data; the returned count is then
         // the next free slot in out, which the second call in the static block starts from.
         if(pos>=data.length())
            return count;
         // The prefix is the character's numeric value, so one piece can be at most 65,535
         // characters long; a prefix character with value 5, for example, makes the next piece
         // five characters.
         length = data.charAt(pos);
         pos++;
      }
   }

   /**
    * Each character is XORed with key XOR a mask that repeats every seven positions, so position 8
    * uses the same mask as position 1 (8 % 7 = 1). Because XOR undoes itself, running the same
    * steps over the output with the same key gives back the input.
    */
   private static String decodeString(String text, int key) {
      char[] chars = text.toCharArray();
      int i = 0;

      do {
         int mask;
         switch(i%7) {
            case 0:
               mask = 19;
               break;
            case 1:
               mask = 36;
               break;
            case 2:
               mask = 121;
               break;
            case 3:
               mask = 65;
               break;
            case 4:
               mask = 87;
               break;
            case 5:
               mask = 81;
               break;
            default:
               mask = 8;
               break;
         }
         chars[i] = (char)(chars[i] ^ (key ^ mask));
         i++;
      } while(i<chars.length);

      // intern returns the pooled instance, so equal entries in the table end up as the same
      // String object.
      return new String(chars).intern();
   }

   /**
    * Gets the {@link CalendarPane} widget.
    * @return the pageList
    */
   public CalendarPane getPageList() {
      return pageList;
   }

   // the same pane, as the project actions name it
   public CalendarPane getListPanel() {
      return pageList;
   }

   /**
    * Gets the {@link AppContext3} instance.
    * @return the settings
    */
   public AppContext3 getSettings() {
      return settings;
   }

   /**
    * Gets the {@link Project} instance.
    * @return the controller
    */
   public Project getController() {
      return controller;
   }

   // the project the window works on
   public Project getActiveProject() {
      return controller;
   }

   /**
    * Gets the inner {@link JScrollPane}.
    */
   public JScrollPane getScrollPane() {
      return scrollPane;
   }

   /**
    * Gets the {@link HashMap} containing all the tab indices.
    * @return the map of tab keys to tab indices
    */
   public HashMap<String, Integer> getTabIndexes() {
      // Returns the live map rather than a copy, so a caller that changes it changes what
      // selectionLabel matches against.
      return tabIndexes;
   }

   /**
    * Gets the summary table.
    * @return the summaryTable
    */
   public TreeTableMenuPanel getSummaryTable() {
      return summaryTable;
   }

   /**
    * Gets the detail table.
    * @return the detailTable
    */
   public DetailTreeTable getDetailTable() {
      return detailTable;
   }

   /**
    * Gets the event table.
    * @return the eventTable
    */
   public ReferenceTree getEventTable() {
      return eventTable;
   }

   /**
    * Gets the status table.
    * @return the statusTable
    */
   public TimeTreePanel getStatusTable() {
      return statusTable;
   }

   /**
    * Gets the outline panel.
    * @return the outline
    */
   public DocumentPanel getOutline() {
      return outline;
   }

   /**
    * Gets the session controller.
    * @return the {@link Timeline}.
    */
   public Timeline getSessionInfo() {
      return sessionInfo;
   }

   /**
    * Gets the page table.
    * @return the {@link RecordTree}
    */
   public RecordTree getPageTable() {
      return pageTable;
   }

   /**
    * Gets the file table.
    * @return the {@link ModuleTree}
    */
   public ModuleTree getFileTable() {
      return fileTable;
   }

   /**
    * Gets the {@link JTabbedPane} widget.
    */
   public JTabbedPane getTabs() {
      return tabs;
   }

   /**
    * Gets the flag set by the last call to {@link #loadFile(ActionCommand)}.
    */
   public boolean isDirty() {
      // Stays false until loadFile reaches controller.loadFrom and that call returns true.
      return dirty;
   }

   /**
    * Converts a rate-per-second to a timer delay (in nanoseconds).
    * @param frameRate
    */
   private void setFrameRate(float frameRate) {
      long delay;

      // The bounds handed to clamp are 0.1 and 60; a rate of 0.1 would give a 10 s delay and a
      // rate of 60 about 16.7 ms.
      frameRate = CollectionUtil.clamp(frameRate, 0.1f, 60);

      // Seconds per frame times 10^9, truncated by the cast; for the constructor's rate of 30 this
      // is about 33,333,333 ns, which the Timeline later receives as 33 ms.
      delay = (long)(1/frameRate * 1000000000);
      frameDelayNanos = delay;
   }

   /**
    * Gets the last part of the text stored under {@code key}.
    * @param key
    * @return
    */
   public String lookupText(String key) {
      String[] parts;
      String tmp, s;

      if(resources==null)
         return "";

      // The cast requires a String under the key; a value of another type throws
      // ClassCastException.
      s = (String) resources.getValue(key);
      s = s.replace("", "");
      // Splits on a table entry used as a regular expression and keeps the last part: a value that
      // splits into A, B and C gives C, and a value without the separator comes back whole.
      parts = s.split(strings[14]);

      tmp = parts[parts.length-1];

      return tmp;
   }

   /**
    * Gets the text stored under {@code key} and joins
    * all of its parts except the last one.
    * @param key
    * @return
    */
   public String lookupMultiline(String key) {
      String[] parts;
      String tmp;

      if(resources==null)
         return "";

      // Same cast rule as in lookupText: a non-String value throws ClassCastException.
      tmp = (String) resources.getValue(key);

      tmp = tmp.replace("", "");
      // Splits on a different table entry from the one lookupText uses, also treated as a regular
      // expression.
      parts = tmp.split(strings[200]);
      // Starts from the first part and appends the middle parts while leaving out the last: parts
      // A, B, C and D give A, B and C joined in order, and one or two parts give only A.
      tmp = parts[0];
      for(int j=1; j<parts.length-1; j++) {
         tmp+="";
         tmp+=parts[j];
      }
      tmp += "";

      return tmp;
   }

   /**
    * Set once by the constructor under the class lock and never cleared, so it stays set after the
    * frame is disposed.
    */
   private static MainWindow2 instance;

   /**
    * Returns null until a constructor has passed its registration step.
    */
   public static MainWindow2 getInstance() {
      return instance;
   }

   public MainWindow2(AppContext3 settings, PropertyMap resources) {
      // Only checked for null at the very end of the constructor.
      String[] flags = Defaults.getFlags();
      URL url;
      int column;

      // The class lock turns the check and the assignment into one step, so when two windows are
      // built at once only one registers and the other throws IllegalStateException. Registration
      // comes first, so a constructor that fails later still leaves the slot taken, and
      // getInstance meanwhile returns a window whose fields are still being filled.
      synchronized(MainWindow2.class) {
         if(instance!=null)
            throw new IllegalStateException(strings[187]);
         instance = this;
      }

      // resources must be set before createToolBar and the label maps further down, which read it
      // through lookupText and lookupMultiline.
      this.resources = resources;
      this.settings = settings;

      // The controller comes first because every table model, the calendar layout and the
      // Timeline's clock sources are taken from it; settings also gets a link back to it.
      controller = new Project(this.settings);
      this.settings.setController(controller);
      App2.getInstance().addController(controller);
      App2.getInstance().addListener(this);
      controller.addProgressListener(this);

      // The 1000-pixel width set here is what getWidth returns for every preferred size computed
      // below; the calendar pane, for example, starts at 1000 by 1000.
      setBounds(0, 0, 1000, 1000);

      setTitle(strings[96]);

      url = AppInit.resolveUrl(strings[142]);
      setIconImage(Toolkit.getDefaultToolkit().getImage(url));

      // Closing disposes the frame but leaves instance set, so the constructor cannot build a
      // replacement afterwards.
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      // Must run before the Timeline is built, because the Timeline reads frameDelayNanos.
      setFrameRate(30);

      /*
       * Item table
       */
      Grouping itemModel = controller.getItemModel();
      // Every table below follows the same steps: a root node from its model, column tokens and
      // flags from the matching AppConfig2 getters, per-column object and int maps parsed from
      // those tokens, a FilteredTreeTableModel over the root, the table itself, a progress
      // renderer on its tree column, icons, row sorting, and a FilterSearchPanel placed above it
      // in a BorderLayout panel.
      TreeNode3 itemRoot = itemModel.buildTree();
      String[] itemColumns = AppConfig2.getPrimaryTokens();
      boolean itemEditable = AppConfig2.isPrimaryEnabled();
      int itemTreeColumn = AppConfig2.getPrimaryCount();
      AppConfig2.getPrimaryName();
      PropertyMap itemObjects = ConfigParser.parseObjectMap(itemColumns);
      PropertyMap itemInts = ConfigParser.parseIntMap(itemColumns);
      ArrayList itemActions = AppConfig2.getPrimaryEntries();
      PropertyMap itemEditors = AppConfig2.getPrimaryOptions();
      FilteredTreeTableModel itemTreeModel = new FilteredTreeTableModel(itemRoot, itemColumns);
      itemTreeModel.addTreeModelListener(new TreeListener());
      ItemTable itemTable = new ItemTable(itemModel, itemTreeModel, itemColumns, AppConfig2.rootSettings,
            itemEditable, itemTreeColumn, itemObjects, itemInts, itemActions, itemEditors);
      // A tree column index of -1 means the table has no tree column, so no renderer is installed;
      // a failure while installing one is only logged at debug level, and the column keeps its
      // default renderer.
      column = itemTable.getTreeColumnIndex();
      if(column!=-1) {
         TreeProgressRenderer renderer = new TreeProgressRenderer(itemTable);
         try {
            itemTable.getColumnModel().getColumn(column).setCellRenderer(renderer);
         } catch(Exception e) {
            Log.LOGGER.debug(Log.format(e));
         }
      }
      // The item, record and detail tables are registered with the controller directly, while the
      // later tables are handed to their own models through setTable.
      controller.addItemTable(itemTable);
      // Icon paths are looked up by key in the settings' icon map, resolved to URLs and scaled
      // with 20 as the size; the item table uses its own two keys, and every other table shares
      // one expanded key and one collapsed key.
      itemTable.setExpandedIcon(Drawing.scaleIcon(AppInit.resolveUrl((String) this.settings.getIcons().getValue(strings[124])), 20));
      itemTable.setCollapsedIcon(Drawing.scaleIcon(AppInit.resolveUrl((String) this.settings.getIcons().getValue(strings[84])), 20));
      itemTable.setAutoCreateRowSorter(true);
      String[] itemFilterColumns = defaultColumns;
      // When the root settings hold a filter column list under this table's own key, its split
      // parts replace the default list.
      String itemFilterSetting = (String) AppConfig2.rootSettings.getValue(strings[151]);
      if(itemFilterSetting!=null)
         itemFilterColumns = itemFilterSetting.split("");
      // The search panel gets the column names it filters on and is then bound to the table it
      // filters.
      FilterSearchPanel itemSearch = new FilterSearchPanel(this.settings, itemFilterColumns);
      itemSearch.attachTable(itemTable);
      JPanel itemPanel = new JPanel(new BorderLayout());
      // Both BorderLayout positions come from table entries; the item panel uses its own pair, and
      // all later panels share another pair.
      itemPanel.add(itemSearch, strings[196]);
      itemPanel.add(new JScrollPane(itemTable), strings[129]);

      /*
       * Record table
       */
      SpanCollection recordModel = controller.getSpanCollection();
      // Differs from the item table in taking its root from buildGroup, in having no action list
      // or editor map, and in starting its filter from defaultHeaders.
      TreeNode3 recordRoot = recordModel.buildGroup();
      String[] recordColumns = AppConfig2.getSecondaryTokens();
      boolean recordEditable = AppConfig2.isSecondaryEnabled();
      int recordTreeColumn = AppConfig2.getSecondaryCount();
      AppConfig2.getSecondaryName();
      PropertyMap recordObjects = ConfigParser.parseObjectMap(recordColumns);
      PropertyMap recordInts = ConfigParser.parseIntMap(recordColumns);
      AppConfig2.getSecondaryEntries();
      AppConfig2.getPrimaryOptions();
      // The shared treeModel field is set here and overwritten again during the detail table
      // setup.
      treeModel = new FilteredTreeTableModel(recordRoot, recordColumns);
      itemTreeModel.addTreeModelListener(new TreeListener());
      recordTable = new ValueTree(recordModel, treeModel, recordColumns, AppConfig2.rootSettings,
            recordEditable, recordTreeColumn, recordObjects, recordInts, null, null);
      column = recordTable.getTreeColumnIndex();
      if(column!=-1) {
         TreeProgressRenderer renderer = new TreeProgressRenderer(recordTable);
         try {
            recordTable.getColumnModel().getColumn(column).setCellRenderer(renderer);
         } catch(Exception e) {
            Log.LOGGER.debug(Log.format(e));
         }
      }
      controller.addRecordTable(recordTable);
      recordTable.setExpandedIcon(Drawing.scaleIcon(AppInit.resolveUrl((String) this.settings.getIcons().getValue(strings[63])), 20));
      recordTable.setCollapsedIcon(Drawing.scaleIcon(AppInit.resolveUrl((String) this.settings.getIcons().getValue(strings[91])), 20));
      recordTable.setAutoCreateRowSorter(true);
      String[] recordFilterColumns = defaultHeaders;
      String recordFilterSetting = (String) AppConfig2.rootSettings.getValue(strings[168]);
      if(recordFilterSetting!=null)
         recordFilterColumns = recordFilterSetting.split("");
      FilterSearchPanel recordSearch = new FilterSearchPanel(this.settings, recordFilterColumns);
      recordSearch.attachTable(recordTable);
      JPanel recordPanel = new JPanel(new BorderLayout());
      recordPanel.add(recordSearch, strings[189]);
      recordPanel.add(new JScrollPane(recordTable), strings[188]);

      /*
       * Detail table
       */
      OutlineModel detailModel = controller.getOutlineModel();
      // Built like the record table, from the tertiary AppConfig2 settings and the controller's
      // outline model.
      TreeNode3 detailRoot = detailModel.buildTree();
      String[] detailColumns = AppConfig2.getTertiaryTokens();
      boolean detailEditable = AppConfig2.isTertiaryEnabled();
      int detailTreeColumn = AppConfig2.getTertiaryCount();
      AppConfig2.getTertiaryName();
      PropertyMap detailObjects = ConfigParser.parseObjectMap(detailColumns);
      PropertyMap detailInts = ConfigParser.parseIntMap(detailColumns);
      AppConfig2.getSecondaryEntries();
      AppConfig2.getPrimaryOptions();
      treeModel = new FilteredTreeTableModel(detailRoot, detailColumns);
      itemTreeModel.addTreeModelListener(new TreeListener());
      detailTable = new DetailTreeTable(detailModel, treeModel, detailColumns, AppConfig2.rootSettings,
            detailEditable, detailTreeColumn, detailObjects, detailInts, null, null);
      column = detailTable.getTreeColumnIndex();
      if(column!=-1) {
         TreeProgressRenderer renderer = new TreeProgressRenderer(detailTable);
         try {
            detailTable.getColumnModel().getColumn(column).setCellRenderer(renderer);
         } catch(Exception e) {
            Log.LOGGER.debug(Log.format(e));
         }
      }
      controller.addDetailTable(detailTable);
      detailTable.setExpandedIcon(Drawing.scaleIcon(AppInit.resolveUrl((String) this.settings.getIcons().getValue(strings[63])), 20));
      detailTable.setCollapsedIcon(Drawing.scaleIcon(AppInit.resolveUrl((String) this.settings.getIcons().getValue(strings[91])), 20));
      detailTable.setAutoCreateRowSorter(true);
      String[] detailFilterColumns = defaultHeaders;
      String detailFilterSetting = (String) AppConfig2.rootSettings.getValue(strings[186]);
      if(detailFilterSetting!=null)
         detailFilterColumns = detailFilterSetting.split("");
      FilterSearchPanel detailSearch = new FilterSearchPanel(this.settings, detailFilterColumns);
      detailSearch.attachTable(detailTable);
      JPanel detailPanel = new JPanel(new BorderLayout());
      detailPanel.add(detailSearch, strings[189]);
      detailPanel.add(new JScrollPane(detailTable), strings[188]);

      /*
       * Summary table
       */
      DocumentTree summaryModel = controller.getSummaryModel();
      // The summary model is registered with the controller before its root is taken from
      // getSnapshot, and it is linked to its table afterwards through setTable.
      controller.addSummaryModel(summaryModel);
      TreeNode3 summaryRoot = summaryModel.getSnapshot();
      String[] summaryColumns = AppConfig2.getQuaternaryTokens();
      boolean summaryEditable = AppConfig2.isQuaternaryEnabled();
      int summaryTreeColumn = AppConfig2.getQuaternaryCount();
      AppConfig2.getQuaternaryName();
      PropertyMap summaryObjects = ConfigParser.parseObjectMap(summaryColumns);
      PropertyMap summaryInts = ConfigParser.parseIntMap(summaryColumns);
      // This table gets an action list but no editor map.
      ArrayList summaryActions = AppConfig2.getQuaternaryEntries();
      AppConfig2.getPrimaryOptions();
      FilteredTreeTableModel summaryTreeModel = new FilteredTreeTableModel(summaryRoot, summaryColumns);
      itemTreeModel.addTreeModelListener(new TreeListener());
      summaryTable = new TreeTableMenuPanel(summaryModel, summaryTreeModel, summaryColumns, AppConfig2.rootSettings,
            summaryEditable, summaryTreeColumn, summaryObjects, summaryInts, summaryActions, null);
      column = summaryTable.getTreeColumnIndex();
      if(column!=-1) {
         TreeProgressRenderer renderer = new TreeProgressRenderer(summaryTable);
         try {
            summaryTable.getColumnModel().getColumn(column).setCellRenderer(renderer);
         } catch(Exception e) {
            Log.LOGGER.debug(Log.format(e));
         }
      }
      summaryModel.setTable(summaryTable);
      summaryTable.setExpandedIcon(Drawing.scaleIcon(AppInit.resolveUrl((String) this.settings.getIcons().getValue(strings[63])), 20));
      summaryTable.setCollapsedIcon(Drawing.scaleIcon(AppInit.resolveUrl((String) this.settings.getIcons().getValue(strings[91])), 20));
      summaryTable.setAutoCreateRowSorter(true);
      String[] summaryFilterColumns = defaultHeaders;
      String summaryFilterSetting = (String) AppConfig2.rootSettings.getValue(strings[181]);
      if(summaryFilterSetting!=null)
         summaryFilterColumns = summaryFilterSetting.split("");
      FilterSearchPanel summarySearch = new FilterSearchPanel(this.settings, summaryFilterColumns);
      summarySearch.attachTable(summaryTable);
      JPanel summaryPanel = new JPanel(new BorderLayout());
      summaryPanel.add(summarySearch, strings[189]);
      summaryPanel.add(new JScrollPane(summaryTable), strings[188]);

      /*
       * Event table
       */
      TreeDispatcher eventModel = controller.getEventModel();
      // Along with the item, page and file tables, the event table is one of the four that receive
      // both an action list and an editor map.
      controller.addEventModel(eventModel);
      TreeNode3 eventRoot = eventModel.createSnapshot();
      String[] eventColumns = AppConfig2.getQuinaryTokens();
      boolean eventEditable = AppConfig2.isQuinaryEnabled();
      int eventTreeColumn = AppConfig2.getQuinaryCount();
      AppConfig2.getQuinaryName();
      PropertyMap eventObjects = ConfigParser.parseObjectMap(eventColumns);
      PropertyMap eventInts = ConfigParser.parseIntMap(eventColumns);
      ArrayList eventActions = AppConfig2.getQuinaryEntries();
      PropertyMap eventEditors = AppConfig2.getQuinaryOptions();
      FilteredTreeTableModel eventTreeModel = new FilteredTreeTableModel(eventRoot, eventColumns);
      itemTreeModel.addTreeModelListener(new TreeListener());
      eventTable = new ReferenceTree(eventModel, eventTreeModel, eventColumns, AppConfig2.rootSettings,
            eventEditable, eventTreeColumn, eventObjects, eventInts, eventActions, eventEditors);
      column = eventTable.getTreeColumnIndex();
      if(column!=-1) {
         TreeProgressRenderer renderer = new TreeProgressRenderer(eventTable);
         try {
            eventTable.getColumnModel().getColumn(column).setCellRenderer(renderer);
         } catch(Exception e) {
            Log.LOGGER.debug(Log.format(e));
         }
      }
      eventModel.setTable(eventTable);
      eventTable.setExpandedIcon(Drawing.scaleIcon(AppInit.resolveUrl((String) this.settings.getIcons().getValue(strings[63])), 20));
      eventTable.setCollapsedIcon(Drawing.scaleIcon(AppInit.resolveUrl((String) this.settings.getIcons().getValue(strings[91])), 20));
      eventTable.setAutoCreateRowSorter(true);
      String[] eventFilterColumns = defaultHeaders;
      String eventFilterSetting = (String) AppConfig2.rootSettings.getValue(strings[39]);
      if(eventFilterSetting!=null)
         eventFilterColumns = eventFilterSetting.split("");
      FilterSearchPanel eventSearch = new FilterSearchPanel(this.settings, eventFilterColumns);
      eventSearch.attachTable(eventTable);
      JPanel eventPanel = new JPanel(new BorderLayout());
      eventPanel.add(eventSearch, strings[189]);
      eventPanel.add(new JScrollPane(eventTable), strings[188]);

      /*
       * Status table
       */
      TreeEventSupport statusModel = controller.getStatusModel();
      // Follows the summary pattern, using the senary settings and a root from createSnapshot.
      controller.addStatusModel(statusModel);
      TreeNode3 statusRoot = statusModel.createSnapshot();
      String[] statusColumns = AppConfig2.getSenaryTokens();
      boolean statusEditable = AppConfig2.isSenaryEnabled();
      int statusTreeColumn = AppConfig2.getSenaryCount();
      AppConfig2.getSenaryName();
      PropertyMap statusObjects = ConfigParser.parseObjectMap(statusColumns);
      PropertyMap statusInts = ConfigParser.parseIntMap(statusColumns);
      ArrayList statusActions = AppConfig2.getSenaryEntries();
      AppConfig2.getPrimaryOptions();
      FilteredTreeTableModel statusTreeModel = new FilteredTreeTableModel(statusRoot, statusColumns);
      itemTreeModel.addTreeModelListener(new TreeListener());
      statusTable = new TimeTreePanel(statusModel, statusTreeModel, statusColumns, AppConfig2.rootSettings,
            statusEditable, statusTreeColumn, statusObjects, statusInts, statusActions, null);
      column = statusTable.getTreeColumnIndex();
      if(column!=-1) {
         TreeProgressRenderer renderer = new TreeProgressRenderer(statusTable);
         try {
            statusTable.getColumnModel().getColumn(column).setCellRenderer(renderer);
         } catch(Exception e) {
            Log.LOGGER.debug(Log.format(e));
         }
      }
      statusModel.setTable(statusTable);
      statusTable.setExpandedIcon(Drawing.scaleIcon(AppInit.resolveUrl((String) this.settings.getIcons().getValue(strings[63])), 20));
      statusTable.setCollapsedIcon(Drawing.scaleIcon(AppInit.resolveUrl((String) this.settings.getIcons().getValue(strings[91])), 20));
      statusTable.setAutoCreateRowSorter(true);
      String[] statusFilterColumns = defaultHeaders;
      String statusFilterSetting = (String) AppConfig2.rootSettings.getValue(strings[10]);
      if(statusFilterSetting!=null)
         statusFilterColumns = statusFilterSetting.split("");
      FilterSearchPanel statusSearch = new FilterSearchPanel(this.settings, statusFilterColumns);
      statusSearch.attachTable(statusTable);
      JPanel statusPanel = new JPanel(new BorderLayout());
      statusPanel.add(statusSearch, strings[189]);
      statusPanel.add(new JScrollPane(statusTable), strings[188]);

      /*
       * Link table
       */
      LinkModel linkModel = controller.getLinkModel();
      // Follows the same pattern with the septenary settings and a root from buildTree.
      controller.addLinkModel(linkModel);
      TreeNode3 linkRoot = linkModel.buildTree();
      String[] linkColumns = AppConfig2.getSeptenaryTokens();
      boolean linkEditable = AppConfig2.isSeptenaryEnabled();
      int linkTreeColumn = AppConfig2.getSeptenaryCount();
      AppConfig2.getSeptenaryName();
      PropertyMap linkObjects = ConfigParser.parseObjectMap(linkColumns);
      PropertyMap linkInts = ConfigParser.parseIntMap(linkColumns);
      ArrayList linkActions = AppConfig2.getSeptenaryEntries();
      AppConfig2.getPrimaryOptions();
      FilteredTreeTableModel linkTreeModel = new FilteredTreeTableModel(linkRoot, linkColumns);
      itemTreeModel.addTreeModelListener(new TreeListener());
      linkTable = new HistoryTree(linkModel, linkTreeModel, linkColumns, AppConfig2.rootSettings,
            linkEditable, linkTreeColumn, linkObjects, linkInts, linkActions, null);
      column = linkTable.getTreeColumnIndex();
      if(column!=-1) {
         TreeProgressRenderer renderer = new TreeProgressRenderer(linkTable);
         try {
            linkTable.getColumnModel().getColumn(column).setCellRenderer(renderer);
         } catch(Exception e) {
            Log.LOGGER.debug(Log.format(e));
         }
      }
      linkModel.setTable(linkTable);
      linkTable.setExpandedIcon(Drawing.scaleIcon(AppInit.resolveUrl((String) this.settings.getIcons().getValue(strings[63])), 20));
      linkTable.setCollapsedIcon(Drawing.scaleIcon(AppInit.resolveUrl((String) this.settings.getIcons().getValue(strings[91])), 20));
      linkTable.setAutoCreateRowSorter(true);
      String[] linkFilterColumns = defaultHeaders;
      String linkFilterSetting = (String) AppConfig2.rootSettings.getValue(strings[15]);
      if(linkFilterSetting!=null)
         linkFilterColumns = linkFilterSetting.split("");
      FilterSearchPanel linkSearch = new FilterSearchPanel(this.settings, linkFilterColumns);
      linkSearch.attachTable(linkTable);
      JPanel linkPanel = new JPanel(new BorderLayout());
      linkPanel.add(linkSearch, strings[189]);
      linkPanel.add(new JScrollPane(linkTable), strings[188]);

      /*
       * Page2 table
       */
      PageModel pageModel = controller.getPageModel();
      // The page table is built in every edition, so its tab is always present.
      controller.addPageModel(pageModel);
      TreeNode3 pageRoot = pageModel.buildTree();
      String[] pageColumns = AppConfig2.getOctonaryTokens();
      AppConfig2.isOctonaryEnabled();
      int pageTreeColumn = AppConfig2.getOctonaryCount();
      AppConfig2.getOctonaryName();
      PropertyMap pageObjects = ConfigParser.parseObjectMap(pageColumns);
      PropertyMap pageInts = ConfigParser.parseIntMap(pageColumns);
      ArrayList pageActions = AppConfig2.getOctonaryEntries();
      PropertyMap pageEditors = AppConfig2.getOctonaryOptions();
      FilteredTreeTableModel pageTreeModel = new FilteredTreeTableModel(pageRoot, pageColumns);
      itemTreeModel.addTreeModelListener(new TreeListener());
      pageTable = new RecordTree(pageModel, pageTreeModel, pageColumns, AppConfig2.rootSettings,
            linkEditable, pageTreeColumn, pageObjects, pageInts, pageActions, pageEditors);
      column = pageTable.getTreeColumnIndex();
      if(column!=-1) {
         TreeProgressRenderer renderer = new TreeProgressRenderer(pageTable);
         try {
            pageTable.getColumnModel().getColumn(column).setCellRenderer(renderer);
         } catch(Exception e) {
            Log.LOGGER.debug(Log.format(e));
         }
      }
      pageModel.setTable(pageTable);
      pageTable.setExpandedIcon(Drawing.scaleIcon(AppInit.resolveUrl((String) this.settings.getIcons().getValue(strings[63])), 20));
      pageTable.setCollapsedIcon(Drawing.scaleIcon(AppInit.resolveUrl((String) this.settings.getIcons().getValue(strings[91])), 20));
      pageTable.setAutoCreateRowSorter(true);
      // The only table here with horizontal scrolling turned on.
      pageTable.setHorizontalScrollEnabled(true);
      String[] pageFilterColumns = defaultHeaders;
      String pageFilterSetting = (String) AppConfig2.rootSettings.getValue(strings[153]);
      if(pageFilterSetting!=null)
         pageFilterColumns = pageFilterSetting.split("");
      FilterSearchPanel pageSearch = new FilterSearchPanel(this.settings, pageFilterColumns);
      pageSearch.attachTable(pageTable);
      JPanel pagePanel = new JPanel(new BorderLayout());
      pagePanel.add(pageSearch, strings[189]);
      pagePanel.add(new JScrollPane(pageTable), strings[188]);

      /*
       * File table
       */
      JPanel filePanel = null;
      // The file table exists only when Edition.isAdvanced() holds; otherwise filePanel stays
      // null, and the tab step checks the same condition before adding it.
      if(Edition.isAdvanced()) {
         TreeModel fileModel = controller.getFileModel();
         controller.addFileModel(fileModel);
         TreeNode3 fileRoot = fileModel.snapshot();
         String[] fileColumns = AppConfig2.getNonaryTokens();
         AppConfig2.isNonaryEnabled();
         int fileTreeColumn = AppConfig2.getNonaryCount();
         AppConfig2.getNonaryName();
         PropertyMap fileObjects = ConfigParser.parseObjectMap(fileColumns);
         PropertyMap fileInts = ConfigParser.parseIntMap(fileColumns);
         ArrayList fileActions = AppConfig2.getOctonaryEntries();
         PropertyMap fileEditors = AppConfig2.getNonaryOptions();
         FilteredTreeTableModel fileTreeModel = new FilteredTreeTableModel(fileRoot, fileColumns);
         itemTreeModel.addTreeModelListener(new TreeListener());
         fileTable = new ModuleTree(fileModel, fileTreeModel, fileColumns, AppConfig2.rootSettings,
               linkEditable, fileTreeColumn, fileObjects, fileInts, fileActions, fileEditors);
         column = fileTable.getTreeColumnIndex();
         if(column!=-1) {
            TreeProgressRenderer renderer = new TreeProgressRenderer(fileTable);
            try {
               fileTable.getColumnModel().getColumn(column).setCellRenderer(renderer);
            } catch(Exception e) {
               Log.LOGGER.debug(Log.format(e));
            }
         }
         fileModel.setTable(fileTable);
         fileTable.setExpandedIcon(Drawing.scaleIcon(AppInit.resolveUrl((String) this.settings.getIcons().getValue(strings[63])), 20));
         fileTable.setCollapsedIcon(Drawing.scaleIcon(AppInit.resolveUrl((String) this.settings.getIcons().getValue(strings[91])), 20));
         fileTable.setAutoCreateRowSorter(true);
         String[] fileFilterColumns = defaultHeaders;
         String fileFilterSetting = (String) AppConfig2.rootSettings.getValue(strings[116]);
         if(fileFilterSetting!=null)
            fileFilterColumns = fileFilterSetting.split("");
         FilterSearchPanel fileSearch = new FilterSearchPanel(this.settings, fileFilterColumns);
         fileSearch.attachTable(fileTable);
         filePanel = new JPanel(new BorderLayout());
         filePanel.add(fileSearch, strings[189]);
         filePanel.add(new JScrollPane(fileTable), strings[188]);
      }

      /*
       * Page2 list panel
       */
      this.pageList = new CalendarPane(this);
      JPanel pageListModel = new JPanel();
      pageListModel.setLayout(new MigLayout("", strings[156], strings[4]));

      // Horizontal scrolling is off and the vertical bar always shows; the pane keeps a reference
      // to its scroll pane.
      scrollPane = new JScrollPane(pageList);
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      pageList.setScrollPane(scrollPane);

      pageList.computeContentHeight();
      // d0 takes the frame's current size, 1000 by 1000 after setBounds, and becomes the pane's
      // first preferred size.
      Dimension d0 = new Dimension(getWidth(), getHeight());

      scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
      scrollPane.setSize(d0);

      pageListModel.add(scrollPane, strings[58]);

      JToolBar bar = new JToolBar();
      bar.setFloatable(false);

      JButton b = new JButton(strings[198]);
      // Each press flips the controller's expanded flag and shows the text for the opposite state,
      // then relays the controller's layout from CalendarPane's static metrics and sizes the pane
      // to the frame width by the newly computed content height, so the scroll range follows the
      // change.
      b.addActionListener(evt -> {
            if(getController().isExpanded()) {
               getController().setExpanded(false);
               b.setText(strings[111]);
            } else {
               getController().setExpanded(true);
               b.setText(strings[164]);
            }
            controller.updateLayout(CalendarPane.firstRowTop, CalendarPane.secondRowTop, CalendarPane.headerWidth,
                  CalendarPane.itemBaseHeight, CalendarPane.itemHeight, CalendarPane.textHeight);
            int j = pageList.computeContentHeight();
            Dimension d = new Dimension(getWidth(), j);
            pageList.setPreferredSize(d);
            repaint();
      });
      bar.add(b);

      pageListModel.add(bar, strings[178]);
      pageList.setPreferredSize(d0);

      /*
       * Outline panel
       */

      outline = null;
      // The controller's document file is cleared before the outline panel is built with no
      // document.
      controller.setDocumentFile((DocumentFile)null);
      outline = new DocumentPanel(this, null);
      JScrollPane scroll = new JScrollPane(outline);
      scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      outline.setScrollPane(scroll);

      // set opaque size of our drawing panel
      int i = outline.computeHeight();
      d0 = new Dimension(getWidth(), i);

      scroll.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
      outline.setPreferredSize(d0);

      /*
       * Interface components
       */

      JToolBar toolBar = createToolBar();

      JPanel contentPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

      contentPanel.setLayout(new MigLayout("", strings[22],strings[77]));

      tabs = new JTabbedPane();

      // tabIdx counts tabs as they are added, so positions depend on the edition: with editor
      // features but not advanced ones the order is calendar 0, items 1, detail 2, summary 3,
      // status 4, pages 5, links 6, events 7, records 8; with neither, it is pages 0, links 1,
      // events 2, records 3.
      int tabIdx = 0;

      if(Edition.isEditor()) {
         tabs.addTab(strings[69], null, pageListModel, strings[172]);
         tabIndexes.put(strings[167], tabIdx++);
      }

      if(Edition.isEditor()) {
         tabs.addTab(strings[102], null, itemPanel, strings[170]);
         tabIndexes.put(strings[190], tabIdx++);
      }

      if(Edition.isEditor()) {
         tabs.addTab(strings[152], null, detailPanel, strings[59]);
         tabIndexes.put(strings[16], tabIdx++);
         tabs.addTab(strings[163], null, summaryPanel, strings[123]);
         tabIndexes.put(strings[141], tabIdx++);
         tabs.addTab(strings[34], null, statusPanel, strings[171]);
         tabIndexes.put(strings[134], tabIdx++);
      }

      tabs.addTab(strings[49], null, pagePanel, strings[165]);
      tabIndexes.put(strings[100], tabIdx++);

      if(Edition.isAdvanced()) {
         tabs.addTab(strings[73], null, filePanel, strings[140]);
         tabIndexes.put(strings[177], tabIdx++);
      }

      tabs.addTab(strings[154], null, linkPanel, strings[203]);
      tabIndexes.put(strings[50], tabIdx++);
      tabs.addTab(strings[106], null, eventPanel, strings[27]);
      tabIndexes.put(strings[65], tabIdx++);

      if(Edition.isAdvanced()) {
         // The outline tab holds the outline's scroll pane rather than the panel itself.
         tabs.addTab(strings[72], null, scroll, strings[60]);
         tabIndexes.put(strings[83], tabIdx++);
      }

      tabs.addTab(strings[36], null, recordPanel, strings[48]);
      tabIndexes.put(strings[194], tabIdx++);

      // Tab changes are reported to a SelectionTabListener bound to this window.
      tabs.addChangeListener(new SelectionTabListener(this));

      contentPanel.add(tabs, strings[82]);

      String toggleText = strings[125];
      String toggleTip = strings[42];
      // selectionLabel runs once here, after all tabs exist; a JTabbedPane selects its first added
      // tab, so the text matches tab 0, which is the calendar tab in editor editions and the pages
      // tab otherwise.
      Messages toggleMessages = new Messages(null, selectionLabel());
      toggleButton = ButtonFactory.createButton(null,
            toggleText, toggleText, toggleText, toggleText, toggleTip, null,
            new NoOpFiveAction(this, ""),
            toggleMessages,
            32);
      toggleButton.setSelected(false);

      contentPanel.add(toggleButton, strings[148]);

      // labelTexts is keyed by separate table entries, each mapped to the last part of a resource
      // text, while labelMultilines is keyed by the resource keys themselves; both maps go to the
      // Timeline.
      Map<String, String> labelTexts = new HashMap<>();
      labelTexts.put(strings[30], lookupText(strings[92]));
      labelTexts.put(strings[149], lookupText(strings[76]));
      labelTexts.put(strings[93], lookupText(strings[101]));
      labelTexts.put(strings[80], lookupText(strings[37]));
      labelTexts.put(strings[157], lookupText(strings[70]));
      labelTexts.put(strings[126], lookupText(strings[146]));

      Map<String, String> labelMultilines = new HashMap<>();
      labelMultilines.put(strings[92], lookupMultiline(strings[92]));
      labelMultilines.put(strings[76], lookupMultiline(strings[76]));
      labelMultilines.put(strings[101], lookupMultiline(strings[101]));
      labelMultilines.put(strings[37], lookupMultiline(strings[37]));
      labelMultilines.put(strings[70], lookupMultiline(strings[70]));
      labelMultilines.put(strings[146], lookupMultiline(strings[146]));

      // frame delay in milliseconds
      sessionInfo = new Timeline(frameDelayNanos/1000000L,
            labelTexts, labelMultilines);
      // The clock, timeline and schedule all come from the controller, so the controller must
      // exist by this point.
      sessionInfo.addClockSources(getController().getClock(),
            getController().getTimeline(), getController().getSchedule());
      sessionInfo.addPageList(getPageList());
      sessionInfo.addOutline(getOutline());

      // The service registry is attached only when AppContext4 has a current value.
      if(AppContext4.getInstance().getCurrent()!=null) {
         ServiceRegistry registry = ServiceRegistry.getInstance();
         sessionInfo.addRegistry(registry);
      }

      sessionInfo.addDialog(EntryEditorDialog.getInstance());

      // Now add all the pieces we made
      JPanel mainPanel = new JPanel();
      mainPanel.setLayout(new BorderLayout());
      mainPanel.add(strings[189], toolBar);
      mainPanel.add(strings[188], contentPanel);

      setContentPane(mainPanel);

      tabs.getSelectedIndex();

      // The frame's preferred size is its 1000-pixel width by 4000.
      d0 = new Dimension(getWidth(), 4000);
      setPreferredSize(d0);

      setFocusable(true);
      requestFocusInWindow();
      if(flags!=null)
         Logger2.trace("");

   }

   /**
    * Builds the toggle button text: two opening entries, the prefix wrapped in two more when it is
    * not null, one group of entries for the selected tab, then two closing entries. Each branch
    * compares the selected index with one tab key's recorded position; positions are unique, so at
    * most one branch applies, and a tab with no branch, such as the file tab, adds only the common
    * parts.
    */
   final String selectionLabel() {
      String prefix = strings[180];
      String s0 = strings[99];
      s0+=strings[31];
      if(prefix!=null) s0+=strings[107]+prefix+strings[85];
      // containsKey is checked first because the tab is absent in some editions, and get would
      // then return null, whose unboxing throws NullPointerException.
      if(this.tabIndexes.containsKey(strings[167])
            && (this.tabs.getSelectedIndex()==this.tabIndexes.get(strings[167]).intValue())) {

         // Reached for the calendar tab, whose key exists only when Edition.isEditor() held.
         s0 += strings[47];
         s0 += strings[5];
         s0 += strings[23];
         s0 += strings[162];
         s0 += strings[71];
         s0 += strings[160];
         s0 += strings[1];
         s0 += strings[183];
         s0 += strings[66];
         s0 += strings[160];
         s0 += strings[1];
         s0 += strings[197];
         s0 += strings[145];
         s0 += strings[28];
         s0 += strings[1];
         s0 += strings[87];
         s0 += strings[137];
         s0 += strings[1];
         s0 += strings[184];
         s0 += strings[56];
         s0 += strings[52];
         s0 += strings[1];
      }
      else if(this.tabIndexes.containsKey(strings[83])
            && (this.tabs.getSelectedIndex()==this.tabIndexes.get(strings[83]).intValue())) {

         // Reached for the outline tab, whose key exists only when Edition.isAdvanced() held.
         s0 += strings[78];
         s0 += strings[160];
         s0 += strings[1];
         s0 += strings[139];
         s0 += strings[121];
         s0 += strings[160];
         s0 += strings[1];
         s0 += strings[89];
         s0 += strings[173];
         s0 += strings[119];
         s0 += strings[1];
         s0 += strings[195];
         s0 += strings[6];
         s0 += strings[1];
      }
      else if(this.tabIndexes.containsKey(strings[190])
            && (this.tabs.getSelectedIndex()==this.tabIndexes.get(strings[190]).intValue())) {

         // Reached for the item tab, present only in editor editions.
         s0 += strings[136];
         s0 += strings[43];
         s0 += strings[1];
         s0 += strings[38];
         s0 += strings[108];
         s0 += strings[1];
      }
      else if(this.tabIndexes.containsKey(strings[194])
            && (this.tabs.getSelectedIndex()==this.tabIndexes.get(strings[194]).intValue())) {

         // Reached for the record tab, which every edition has.
         s0 += strings[94];
         s0 += strings[110];
         s0 += strings[1];
         s0 += strings[3];
         s0 += strings[135];
         s0 += strings[1];
      }
      else if(this.tabIndexes.containsKey(strings[16])
            && (this.tabs.getSelectedIndex()==this.tabIndexes.get(strings[16]).intValue())) {

         // Reached for the detail tab, present only in editor editions.
         s0 += strings[21];
         s0 += strings[155];
         s0 += strings[1];
      }
      else if(this.tabIndexes.containsKey(strings[141])
            && (this.tabs.getSelectedIndex()==this.tabIndexes.get(strings[141]).intValue())) {

         // Reached for the summary tab, present only in editor editions.
         s0 += strings[114];
         s0 += strings[191];
         s0 += strings[1];
         s0 += strings[9];
         s0 += strings[166];
         s0 += strings[1];
         s0 += strings[53];
         s0 += strings[54];
         s0 += strings[1];
      }
      else if(this.tabIndexes.containsKey(strings[134])
            && (this.tabs.getSelectedIndex()==this.tabIndexes.get(strings[134]).intValue())) {

         // Reached for the status tab, present only in editor editions.
         s0 += strings[115];
         s0 += strings[7];
         s0 += strings[1];
         s0 += strings[62];
         s0 += strings[130];
         s0 += strings[1];
         s0 += strings[19];
         s0 += strings[81];
         s0 += strings[1];
      }
      else if(this.tabIndexes.containsKey(strings[65])
            && (this.tabs.getSelectedIndex()==this.tabIndexes.get(strings[65]).intValue())) {

         // Reached for the event tab, which every edition has.
         s0 += strings[8];
         s0 += strings[88];
         s0 += strings[1];
         s0 += strings[138];
         s0 += strings[2];
         s0 += strings[1];
         s0 += strings[12];
         s0 += strings[128];
         s0 += strings[1];
         s0 += strings[105];
         s0 += strings[109];
         s0 += strings[1];
         s0 += strings[86];
         s0 += strings[158];
         s0 += strings[1];
      }
      else if(this.tabIndexes.containsKey(strings[50])
            && (this.tabs.getSelectedIndex()==this.tabIndexes.get(strings[50]).intValue())) {

         // Reached for the link tab, which every edition has.
         s0 += strings[127];
         s0 += strings[95];
         s0 += strings[1];
      }
      else if(this.tabIndexes.containsKey(strings[100])
            && (this.tabs.getSelectedIndex()==this.tabIndexes.get(strings[100]).intValue())) {

         // Reached for the pages tab, which every edition has.
         s0 += strings[57];
         s0 += strings[113];
         s0 += strings[1];
      }
      // The closing entries are added whichever branch ran, including when none did.
      s0+=strings[33];
      s0+=strings[201];

      return s0;
   }

   private JToolBar createToolBar() {
      JToolBar bar;
      JButton button;
      String text, tip;

      // Buttons are added left to right in a fixed order, and edition checks decide which appear:
      // filter, save, save list, delete and add need editor features; open, export and print need
      // a writable edition; load file and load folder need advanced features; help, about and exit
      // always appear.
      bar = new JToolBar(JToolBar.HORIZONTAL);
      bar.setFloatable(false);

      alwaysOnTopToggle = ButtonFactory.createToggleButton(null,
            strings[117], strings[68], strings[79], strings[131], strings[44], null,
            new AlwaysOnTopAction(this, ""),
            new Messages(strings[174]),
            32);
      // The toggle starts in the frame's always-on-top state as it is when the toolbar is built.
      alwaysOnTopToggle.setSelected(isAlwaysOnTop());
      bar.add(alwaysOnTopToggle);

      // A disabled button with no action follows the toggle.
      button = ButtonFactory.createButton(Messages.DEFAULT, "", "", "", "", "", "", null, null, 32);
      button.setEnabled(false);
      bar.add(button);

      /* Filter button */
      if(Edition.isEditor()) {
         // Label and tooltip come from different resource keys: the label is the last part of one
         // text, and the tooltip is everything but the last part of another.
         text = lookupText(strings[32]);
         tip = lookupMultiline(strings[35]);
         bar.add(ButtonFactory.createButton(Messages.DEFAULT,
               text, text, text, text, tip, null,
               new FilterAction(this, "", this),
               new Messages(strings[18]),
               32));
      }
      /* Open button */
      if(!Edition.isReadOnly()) {
         text = lookupText(strings[13]);
         tip = lookupMultiline(strings[61]);
         bar.add(ButtonFactory.createButton(Messages.DEFAULT,
               text, text, text, text, tip, null,
               new OpenMapAction(this, "", this),
               new Messages(strings[122]),
               32));
      }
      /* Save button */
      if(Edition.isEditor()) {
         text = lookupText(strings[147]);
         tip = lookupMultiline(strings[204]);
         bar.add(ButtonFactory.createButton(Messages.DEFAULT,
               text, text, text, text, tip, null,
               new SaveMapAction(this, "", this),
               new Messages(strings[132]),
               32));
      }

      if(Edition.isEditor()) {
         text = lookupText(strings[11]);
         tip = lookupMultiline(strings[133]);
         bar.add(ButtonFactory.createButton(Messages.DEFAULT,
               text, text, text, text, tip, null,
               new SaveListAction(this, "", this),
               new Messages(strings[118]),
               32));
      }
      /* Export button */
      if(!Edition.isReadOnly()) {
         text = lookupText(strings[185]);
         tip = lookupMultiline(strings[205]);
         bar.add(ButtonFactory.createButton(Messages.DEFAULT,
               text, text, text, text, tip, null,
               new ExportAction(this, "", this),
               new Messages(strings[192]),
               32));
      }

      /* Delete button */
      if(Edition.isEditor()) {
         // Delete takes its label and its tooltip from the same resource key.
         text = lookupText(strings[146]);
         tip = lookupMultiline(strings[146]);
         bar.add(ButtonFactory.createButton(Messages.DEFAULT,
               text, text, text, text, tip, null,
               new ClearAction(this, ""),
               new Messages(strings[175]),
               32));

         /* Add button */
         text = lookupText(strings[179]);
         tip = lookupMultiline(strings[202]);
         bar.add(ButtonFactory.createButton(Messages.DEFAULT,
               text, text, text, text, tip, null,
               new AddFilesAction(this, "", this),
               new Messages(strings[104]),
               32));
      }

      if(Edition.isAdvanced()) {
         // Both load buttons take label and tooltip from the same key that supplies the add
         // button's tooltip.
         text = lookupText(strings[202]);
         tip = lookupMultiline(strings[202]);
         bar.add(ButtonFactory.createButton(Messages.DEFAULT,
               text, text, text, text, tip, null,
               new LoadFileAction(this, "", this),
               new Messages(strings[17]),
               32));
         text = lookupText(strings[202]);
         tip = lookupMultiline(strings[202]);
         bar.add(ButtonFactory.createButton(Messages.DEFAULT,
               text, text, text, text, tip, null,
               new LoadFolderAction(this, "", this),
               new Messages(strings[51]),
               32));
      }

      text = lookupText(strings[0]);
      tip = lookupMultiline(strings[143]);
      bar.add(ButtonFactory.createButton(Messages.DEFAULT,
            text, text, text, text, tip, null,
            new HelpAction(this, ""),
            new Messages(strings[144]),
            32));
      text = lookupText(strings[193]);
      tip = lookupMultiline(strings[29]);
      bar.add(ButtonFactory.createButton(Messages.DEFAULT,
            text, text, text, text, tip, null,
            new AboutAction(this, ""),
            new Messages(strings[20]),
            32));

      /* Print button */
      if(!Edition.isReadOnly()) {
         text = lookupText(strings[199]);
         tip = lookupMultiline(strings[90]);
         bar.add(ButtonFactory.createButton(Messages.DEFAULT,
               text, text, text, text, tip, null,
               new PrintAction(this, "", this),
               new Messages(strings[112]),
               32));
      }
      text = lookupText(strings[92]);
      tip = lookupMultiline(strings[92]);
      bar.add(ButtonFactory.createButton(Messages.DEFAULT,
            text, text, text, text, tip, null,
            new ExitAction(this, ""),
            new Messages(strings[67]),
            32));

      return bar;
   }

   private static JButton createButton(String txt, String tooltip, ActionListener action) {
      JButton button = new JButton(txt);
      button.setToolTipText(tooltip);
      button.addActionListener(action);
      return button;
   }

   private boolean applyPattern(String pattern) {
      boolean modified;

      // The controller applies the pattern and reports whether anything changed; the layout is
      // refreshed only when the calendar pane exists, and the result is returned either way.
      modified = controller.applyPattern(pattern);
      if(pageList!=null) {
         controller.updateLayout(CalendarPane.firstRowTop, CalendarPane.secondRowTop,
               CalendarPane.headerWidth, CalendarPane.itemBaseHeight,
               CalendarPane.itemHeight, CalendarPane.textHeight);
      }

      return modified;
   }

   /**
    * Loads the file found in the directory of {@code command} (the opened command, as its twin 001 MainFrame7.loadFile
    * takes it).
    * @param command
    */
   // exports the schedule's objects into one file the user picks, a column for each of their properties (as
   // MainWindow13's export; GUESS: the objects are the entries' solids)
   final void exportProject() {
      javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
      // Cancelling or closing the dialog returns without writing anything.
      if (chooser.showSaveDialog(this) != javax.swing.JFileChooser.APPROVE_OPTION)
         return;
      java.util.List<TreeItem> items = new ArrayList<>();
      // Only entries whose base is a TreeItem are exported and other bases are skipped; a schedule
      // with none still calls the exporter with an empty list.
      for (CalendarItem entry : controller.getEntries())
         if (entry.getBase() instanceof TreeItem item)
            items.add(item);
      String file = chooser.getSelectedFile().getAbsolutePath();
      // The chosen absolute path is passed as both path arguments; a non-null result is shown to
      // the user in a message dialog.
      String written = ItemExporter.exportAll(items, file, file);
      if (written != null)
         javax.swing.JOptionPane.showMessageDialog(this, written);
   }

   // empties the schedule: its entries leave the project (GUESS of what the delete button clears)
   final void clear() {
      // Walks a copy of the entry list, so the loop does not iterate a list that deleteSource may
      // change while it runs.
      for (CalendarItem entry : new ArrayList<>(controller.getEntries()))
         controller.deleteSource(entry.getBase());
   }

   public boolean loadFile(@NonNull ActionCommand command) {
      // The command's path hint names a directory, and the fixed file name from the table is
      // joined to it.
      String s = command.getPathHint();
      Path path = Paths.get(s, strings[25]);
      File file = path.toFile();

      // A missing file is only logged at debug level and reported as false.
      if(!file.exists()) {
         Log.LOGGER.debug(strings[150]+file.getAbsolutePath());
         return false;
      }

      // try-with-resources closes the stream whether loading succeeds or throws.
      try(FileInputStream in = new FileInputStream(path.toFile())) {
         CountingDataInputStream dr = new CountingDataInputStream(in);

         // The status popup and the load itself run only when the calendar pane exists.
         if(pageList!=null) {
            StatusLog log = StatusLog.getInstance();
            log.showPopup(log.createAndAdd(new Object[] {strings[41]}));
            // dirty takes loadFrom's result for the command's mode; the layout is then recomputed
            // from CalendarPane's static metrics.
            dirty = controller.loadFrom(dr, command.getMode());
            controller.updateLayout(CalendarPane.firstRowTop, CalendarPane.secondRowTop,
                  CalendarPane.headerWidth, CalendarPane.itemBaseHeight,
                  CalendarPane.itemHeight, CalendarPane.textHeight);
         }

      } catch(Exception e) {
         // Any exception while reading is logged at error level and reported as false; dirty keeps
         // its earlier value if loadFrom threw.
         Log.LOGGER.error(strings[182]+Log.format(e));
         return false;
      }

      return true;
   }

   @Override
   public void onClockTick(EventContext context) {
      // Expects the controller to have a calendar; only onClockReset falls back to the system
      // time.
      Calendar calendar = controller.getCalendar();

      // Collect time info
      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      int min = calendar.get(Calendar.MINUTE);
      int sec = calendar.get(Calendar.SECOND);
      int year = calendar.get(Calendar.YEAR);
      // Calendar.MONTH is zero-based and is passed unchanged, along with the other fields, to the
      // pane's current time.
      int month = calendar.get(Calendar.MONTH);
      int day = calendar.get(Calendar.DATE);
      // Set the new entry
      pageList.getCurrentTime().set(
            year, month, day,
            hour, min, sec);
      // Update the widget's size
      int newHeight = pageList.computeContentHeight();
      // The pane's preferred height follows its content at the frame's width, and revalidate makes
      // the scroll pane pick up the new size.
      Dimension newSize = new Dimension(getWidth(), newHeight);
      scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
      pageList.setPreferredSize(newSize);
      pageList.revalidate();
   }

   /**
    * From here to onViewClosed the handlers do nothing, except onClockReset and onFileOpened.
    */
   @Override
   public void onClockStarted(EventContext context) {
   }

   @Override
   public void onClockStopped(EventContext context) {
   }

   @Override
   public void onClockResumed(EventContext context) {
   }

   @Override
   public void onSpeedChanged(EventContext context) {
   }

   @Override
   public void onStepForward(EventContext context) {
   }

   @Override
   public void onAlarmRaised(EventContext context) {
   }

   @Override
   public void onAlarmCleared(EventContext context) {
   }

   @Override
   public void onClockReset(EventContext context) {
      Calendar calendar = controller.getCalendar();
      // Falls back to the current system time when the controller has no calendar; the remaining
      // steps match onClockTick.
      if(calendar==null) {
         calendar = Calendar.getInstance();
      }

      // Collect time info
      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      int min = calendar.get(Calendar.MINUTE);
      int sec = calendar.get(Calendar.SECOND);
      int year = calendar.get(Calendar.YEAR);
      int month = calendar.get(Calendar.MONTH);
      int day = calendar.get(Calendar.DATE);
      // Set the new entry
      pageList.getCurrentTime().set(
            year, month, day,
            hour, min, sec);
      // Update the widget's size
      int newHeight = pageList.computeContentHeight();
      Dimension newSize = new Dimension(getWidth(), newHeight);
      scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
      pageList.setPreferredSize(newSize);
      pageList.revalidate();
   }

   @Override
   public void onStepBackward(EventContext context) {
   }

   @Override
   public void onTimeJumped(EventContext context) {
   }

   @Override
   public void onLoopEnded(EventContext context) {
   }

   @Override
   public void onRecordingStarted(EventContext context) {
   }

   @Override
   public void onRecordingStopped(EventContext context) {
   }

   @Override
   public void onPlaybackStarted(EventContext context) {
   }

   @Override
   public void onLoopStarted(EventContext context) {
   }

   @Override
   public void onClockPaused(EventContext context) {
   }

   @Override
   public void onPlaybackStopped(EventContext context) {
   }

   @Override
   public void onPlaybackFinished(EventContext context) {
   }

   @Override
   public void onRateChanged(EventContext context) {
   }

   @Override
   public void onSyncLost(EventContext context) {
   }

   @Override
   public void onSyncRestored(EventContext context) {
   }

   @Override
   public void onTimeZoneChanged(EventContext context) {
   }

   @Override
   public void onHoverEntered(HoverEvent event) {
   }

   @Override
   public void onHoverExited(HoverEvent event) {
   }

   @Override
   public void onViewOpened(ViewEvent2 event) {
   }

   @Override
   public void onSourceRequired(RequiredSource event) {
   }

   @Override
   public void onFileOpened(ViewEvent2 event) {
      // The command is read from the event's properties under a table key; an event without one is
      // ignored, and loadFile's result is discarded.
      ActionCommand command = (ActionCommand) event.getProperties().getValue(strings[26]);
      if(command==null) {
         return;
      }
      loadFile(command);
   }

   @Override
   public void onViewClosed(ViewEvent2 event) {
   }

   // a document was moved: its views hear of the new placement
   public static void dispatchEvent(Document2 document) {
      // A null document is ignored; otherwise it is marked changed with MATRIX_MODIFIED, true and
      // Mode.globally. Which dispatchEvent overload runs is chosen at compile time from the
      // argument's declared type.
      if(document!=null)
         document.markChanged(ChangeType.MATRIX_MODIFIED, true, Mode.globally);
   }

   public static void dispatchEvent(Element3 element) {
      // Nothing happens when there is no AppContext2 instance.
      AppContext2 context = AppContext2.getInstance();

      if(context==null)
         return;

      // A Page2 is applied at once but opened only when a root exists; a ContentTree is only
      // opened, and also only when a root exists; any other element is ignored.
      if(element instanceof Page2) {
         context.applyPage((Page2) element);
         if(context.getRoot()!=null) {
            context.openPage((Page2) element, context.getRoot(), null);
         }
      } else if(element instanceof ContentTree) {
         if(context.getRoot()!=null) {
            context.openTree((ContentTree) element, context.getRoot(), null);
         }
      }

   }
}
