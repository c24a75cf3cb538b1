/*
 * Builds and runs a single Swing window that shows the current project's page tree in a filterable
 * tree table, with a toolbar for file choosers, a report frame, two numeric scale spinners and an
 * about panel. show() creates the one instance on its first call and reuses it after that. The
 * constructor wires the tree, model, table and filter panel together and publishes them through
 * Settings7.extras. Opening files asks for a token, gets a Builder from createView, runs the scan
 * through the ScanContext field off the calling thread, and when the scan finishes shows the
 * report and enables toolbar entries. Static fields hold a string table filled once by the static
 * initializer, along with the window size, the always-on-top state, the last chooser directory and
 * a source path that several methods test for null.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;

public class MainWindow implements KeyHandler, Supplier<JFrame> {
   /**
    * Table of UI texts, resource names and keys, filled once by the static initializer and read by
    * index throughout the class.
    */
   private static final String[] strings;
   
   /**
    * Scan context built from the program and project in the constructor; its target decides
    * whether the report button starts enabled.
    */
   private ScanContext editor;
   /**
    * Static, so it is shared by every window; it sets the frame's always-on-top flag and the
    * initial selection of the toolbar radio button.
    */
   static boolean alwaysOnTop;
   /**
    * Size applied after pack(), so it overrides the packed size; the static initializer sets it to
    * 1000 by 800.
    */
   static Dimension windowSize;
   private AppContext5 program = null;
   // the application context that opened the window (its frame owns the window's dialogs)
   private AppContext4 controller;
   /**
    * Set from the toolbar check box and passed to each scan; every toolbar rebuild resets it to
    * false along with a fresh, unchecked box.
    */
   private boolean includeHidden;
   /**
    * One field reused by every token prompt, which clears it each time, and checked by handleKey
    * for focus.
    */
   JTextField pathField = new JTextField(20);
   /**
    * Start directory for both choosers; only openFiles updates it, to the parent of the first file
    * picked.
    */
   private static File lastDirectory;
   /**
    * Default filter tokens, a single entry, used unless Settings7 supplies a custom token string.
    */
   private static final String[] tokens;
   /**
    * Kept so refreshToolBar can remove the current bar and openFiles can scan its components by
    * name.
    */
   private JToolBar toolBar;
   JFrame frame;
   /**
    * When true, handleKey accepts only navigation keys and isEditable reports false.
    */
   boolean locked = false;
   boolean focused = false;
   /**
    * The one window that show() creates and reuses.
    */
   private static MainWindow instance;
   /**
    * Static source path that importFromFile, buildAboutHtml and lookupDescription branch on; the
    * static initializer sets it to null.
    */
   private static String sourcePath;
   private static int[] flags;

   public static String[] getStrings() {
      return strings;
   }

   public static int[] getFlags() {
      return flags;
   }

   public static void setFlags(int[] flags) {
      MainWindow.flags = flags;
   }

   private static int state;

   public static int getState() {
      return state;
   }

   public AppContext5 getProgram() {
      return program;
   }

   public AppContext4 getController() {
      return controller;
   }

   /**
    * Creates the window on the first call only, so later calls ignore their argument and simply
    * show the existing frame again.
    */
   public static void show(AppContext4 program) {
      if (instance == null) {
         instance = new MainWindow(program);
      }

      instance.display();
   }

   /**
    * Private constructor, reached only through show(). It prepares the project, then builds the
    * icons, the tree table and the filter panel, then the toolbar, and finally sizes and places
    * the frame.
    */
   private MainWindow(AppContext4 starter) {
      Project2 project = AppContext3.getProject();
      Entity entity = project.getRootEntity();
      // The project is loaded and readied before its page tree is read for the table.
      project.ensureLoaded();
      project.ensureReady();
      JFrame parent = starter.getFrame();
      controller = starter;
      frame = new JFrame();
      program = AppContext5.getInstance();
      // The focus tracker is given this window, so focus changes can reach its fields.
      frame.addWindowFocusListener(new WindowFocusTracker(this));
      editor = new ScanContext(program, project);
      String resource = strings[17];
      URL url = ResourceLocator2.resolveBaseResource(resource);
      // The same SVG resource is rendered at six sizes from 10 to 20 in steps of 2, which lets the
      // platform choose a fitting frame icon.
      List<Image> images = new ArrayList();
      images.add(SvgRenderer.renderSvg(url, 10));
      images.add(SvgRenderer.renderSvg(url, 12));
      images.add(SvgRenderer.renderSvg(url, 14));
      images.add(SvgRenderer.renderSvg(url, 16));
      images.add(SvgRenderer.renderSvg(url, 18));
      images.add(SvgRenderer.renderSvg(url, 20));
      frame.setIconImages(images);
      String fi = Messages.format(strings[49]);
      String name = strings[58];
      PageTree tree = entity.getPageTree();
      tree.setAutoLoad(true);
      TreeNode3 root = tree.getRootNode();
      String[] aliases = Settings7.getAliases();
      boolean flag = Settings7.isActive();
      int limit = Settings7.getTimeout();
      // The alias array is parsed twice, once as a string map and once as an int map, and both
      // results are handed to the table.
      PropertyBag pass1 = ConfigParser.parseStringMap(aliases);
      String path = getPath();
      PropertyBag pass2 = ConfigParser.parseIntMap(aliases);
      ArrayList entries = Settings7.getEntries();
      PropertyBag replacements = Settings7.getSubSettings();
      // The model keeps the root node taken above, so clearing the tree's root later does not
      // empty the model.
      ClashTreeModel model = new ClashTreeModel(root, aliases);
      FilterTreeTable table;
      model.addTreeModelListener(new ClashTreeListener());
      table = new FilterTreeTable(tree, model, Settings7.store, flag, limit, pass1, pass2, entries, replacements);
      // The table is registered with both the project registry and the current application state.
      AppContext3.getRegistry().register(table);
      AppState.getCurrent().register(table);
      // The table's busy state starts from the program's suppressed flag.
      table.setBusy(program.getSuppressed());
      table.setAutoCreateRowSorter(true);
      table.setHorizontalScrollEnabled(true);
      table.expandAll();
      String[] toks = tokens;
      String custom = Settings7.getToken();
      // A custom token string from Settings7 replaces the defaults and is split into one token per
      // character; for example "ab" gives the tokens "a" and "b".
      if (custom != null) {
         toks = custom.split("");
      }

      FilterPanel2 filter = new FilterPanel2(starter, toks);
      // The table listens to the filter panel, so filter changes reach it directly.
      filter.addFilterListener(table);
      JPanel main = new JPanel(new BorderLayout());
      main.add(filter, strings[86]);
      JScrollPane scrollPane = new JScrollPane(table);
      main.add(scrollPane, strings[61]);
      // Tree, table, main panel and two texts are published under table keys through
      // Settings7.extras.
      PropertyBag extras = new PropertyBag();
      extras.put(strings[16], tree);
      extras.put(strings[59], table);
      extras.put(strings[100], main);
      extras.put((Object)strings[64], (Object)fi);
      extras.put((Object)strings[72], (Object)name);
      Settings7.extras = extras;
      // The tree's root is cleared after the model and table have already taken the root node.
      tree.setRoot((TreeNode3)null);
      JToolBar bar = toolBar = createToolBar();
      // With no scan target, toolbar components named by the table entry are disabled. The
      // reference comparison matches because the button's name was set from that same array
      // element.
      if (editor.getTarget() == null) {
         Component[] comps = bar.getComponents();
         int i = 0;

         for(int n = comps.length; i < n; ++i) {
            Component comp = comps[i];
            if (comp.getName() == strings[6]) {
               comp.setEnabled(false);
            }
         }
      }

      frame.getContentPane().add(strings[86], bar);
      frame.getContentPane().add(strings[97], main);
      frame.setTitle(Messages.format(strings[27]));
      frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      frame.pack();
      // Applying windowSize after pack() means the stored size wins over the layout's preferred
      // size.
      frame.setSize(windowSize);
      frame.setLocationRelativeTo(parent);
      frame.setAlwaysOnTop(alwaysOnTop);
      frame.toFront();
   }

   /**
    * Rebuilds the toolbar from scratch; the new bar resets includeHidden and reads the spinners'
    * values again from ChangeEvent4.
    */
   final void refreshToolBar() {
      if (toolBar != null) {
         frame.getContentPane().remove(toolBar);
      }

      toolBar = createToolBar();
      frame.getContentPane().add(strings[50], toolBar);
   }

   public void display() {
      frame.setVisible(true);
      frame.revalidate();
      frame.repaint();
   }

   /**
    * Builds the bar from left to right: the always-on-top toggle, file buttons, the report button,
    * the hidden-entries check box, glue, two scale spinners and the about button. Each button gets
    * its icon names and a message key from the string table.
    */
   private JToolBar createToolBar() {
      JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
      tb.setFloatable(false);
      String size = strings[91];
      int sz = UiConfig.getIconSize();
      // A configured icon size of zero or less falls back to 32.
      if (sz <= 0) {
         sz = 32;
      }

      String tooltip = null;
      String icon = strings[53];
      String iconRoll = strings[54];
      String img = strings[76];
      String target = strings[31];
      AlwaysOnTopListener listener = new AlwaysOnTopListener(this);
      JRadioButton alwaysMenu = ButtonFactory.createRadioButton(Messages.DEFAULT_LABEL, icon, iconRoll, img, target, size, tooltip, listener, new Messages(strings[12]), sz);
      alwaysMenu.setSelected(alwaysOnTop);
      tb.add(alwaysMenu);
      tb.add(createSeparator());
      icon = strings[51];
      iconRoll = strings[1];
      img = strings[56];
      target = strings[75];
      JButton local = ButtonFactory.createButton(null, icon, iconRoll, img, target, size, tooltip, ButtonFactory.createListener(this::openFiles), new Messages(strings[29]), sz);
      tb.add(local);
      // The second file button, which imports from a single file, is added only when debug flags
      // are on; it reuses the same icon names as the button before it.
      if (DebugFlags.isEnabled()) {
         JButton global = ButtonFactory.createButton(null, icon, iconRoll, img, target, size, tooltip, ButtonFactory.createListener(this::importFromFile), new Messages(strings[77]), sz);
         tb.add(global);
      }

      tb.add(createSeparator());
      icon = strings[19];
      iconRoll = strings[4];
      img = strings[46];
      target = strings[60];
      Messages info = new Messages(strings[40]);
      // Opens a new report frame on the scan context each time it is clicked; the button is named
      // so that later code can find it and enable or disable it.
      JButton destinationsManager = ButtonFactory.createButton(null, icon, iconRoll, img, target, size, tooltip, ButtonFactory.createListener(() -> {
         (new ErrorReportFrame(frame, editor)).show();
      }), info, sz);
      destinationsManager.setName(strings[6]);
      if (editor.getTarget() == null) {
         destinationsManager.setEnabled(false);
      }

      tb.add(destinationsManager);
      includeHidden = false;
      JCheckBox boo = new JCheckBox(strings[62]);
      boo.addActionListener((actionEvent) -> {
         includeHidden = boo.isSelected();
      });
      tb.add(boo);
      tb.add(Box.createHorizontalGlue());
      double value = ChangeEvent4.getTenScale();
      // Spinner limited to 1 to 10 in steps of 1, starting from ChangeEvent4's current value; each
      // change is sent on as text.
      SpinnerNumberModel model = new SpinnerNumberModel(value, 1.0D, 10.0D, 1.0D);
      model.addChangeListener((changeEvent) -> {
         applyTenScale(model.getValue().toString());
      });
      tb.add(new JLabel(strings[103]));
      JSpinner spinner = new JSpinner(model);
      spinner.setMaximumSize(new Dimension(150, 25));
      tb.add(spinner);
      value = ChangeEvent4.getTwentyScale();
      // Same pattern with a range of 1 to 20, feeding the second scale.
      SpinnerNumberModel model2 = new SpinnerNumberModel(value, 1.0D, 20.0D, 1.0D);
      model2.addChangeListener((changeEvent) -> {
         applyTwentyScale(model2.getValue().toString());
      });
      tb.add(new JLabel(strings[104]));
      JSpinner spinner2 = new JSpinner(model2);
      spinner2.setMaximumSize(new Dimension(150, 25));
      tb.add(spinner2);
      icon = strings[42];
      iconRoll = strings[32];
      img = strings[32];
      target = strings[32];
      TextLabel msg = new TextLabel(this.buildAboutHtml());
      // The about button gets no action listener; it carries the HTML text from buildAboutHtml,
      // built once for each toolbar.
      JButton btn = ButtonFactory.createButton(Messages.DEFAULT_LABEL, icon, iconRoll, img, target, size, tooltip, null, msg, sz);
      tb.add(btn);
      return tb;
   }

   /**
    * Parses the spinner's text, such as "7.0", to 7.0 and stores it as the twenty scale; text that
    * cannot be parsed is logged and the scale is left as it was.
    */
   private void applyTwentyScale(String hdt) {
      try {
         double tenthDay = Double.parseDouble(hdt);
         ChangeEvent4.setTwentyScale(tenthDay);
      } catch (NumberFormatException e) {
         Log.logger.error(strings[39] + hdt + strings[33]);
      }

   }

   /**
    * Same as applyTwentyScale but sets the ten scale, for example "3.0" becomes 3.0.
    */
   private void applyTenScale(String hdt) {
      try {
         double tenthday = Double.parseDouble(hdt);
         ChangeEvent4.setTenScale(tenthday);
      } catch (NumberFormatException e) {
         Log.logger.error(strings[52] + hdt + strings[38]);
      }

   }

   private JToolBar.Separator createSeparator() {
      return new JToolBar.Separator(new Dimension(30, 10));
   }

   /**
    * When unlocked, returns whether the path field has focus, whatever the key is. When locked,
    * returns true only for End, Home and the four arrow keys and false for every other key.
    */
   @Override
   public boolean handleKey(KeyEvent e) {
      if (!locked) {
         return pathField.hasFocus();
      } else {
         int code = e.getKeyCode();
         switch (code) {
            case KeyEvent.VK_END:
            case KeyEvent.VK_HOME:
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_UP:
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_DOWN:
               return true;
            default:
               return false;
         }
      }
   }

   public boolean isEditable() {
      return !locked;
   }

   @Override
   public JFrame get() {
      return frame;
   }

   /**
    * Imports entries from one chosen file. Each entry is sorted into groups by the scan context,
    * every group is applied to a new Builder, problems are logged, and a structure change is sent
    * from the built file set.
    */
   private void importFromFile() {
      String target = getPath();
      File selectedFile = null;
      List<ExtensionFilter> filters = new ArrayList();
      filters.add(new ExtensionFilter(strings[10], new String[]{strings[84], strings[71]}));
      FileSelection sel = ChooserFactory.create(ChooserContext.OPEN_ONE, lastDirectory, null, filters, null, new Messages(strings[95]));
      if (sel.hasFiles()) {
         Project2 builder = AppContext3.getProject();
         selectedFile = sel.getFirstFile();
         // The token prompt runs before the file is checked, so the user is asked even when the
         // file turns out to be unusable.
         String tok = promptText();
         if (selectedFile != null && selectedFile.isFile() && selectedFile.exists()) {
            List<EntryRecord> items = EntryRecord.readAll(selectedFile.toPath());
            // A file that yields no entries is logged and nothing is built.
            if (CollectionUtils.isEmpty(items)) {
               Log.logger.error(CollectionUtils.format(strings[11], new Object[]{selectedFile}));
               return;
            }

            Map<ImportGroup, List<EntryRecord>> grouped = new HashMap();
            // This local Builder hides the ScanContext field of the same name, so the field is
            // reached through this.editor below.
            Builder editor = createView(builder, tok);
            List<String> invalidNames = new ArrayList();
            int invalidCount = 0;
            Iterator iterator = items.iterator();

            while(iterator.hasNext()) {
               EntryRecord item = (EntryRecord)iterator.next();
               // Null entries are counted. When getPath() is null they are skipped; otherwise they
               // go on to processing.
               if (item == null) {
                  ++invalidCount;
                  if (target == null) {
                     continue;
                  }
               }

               // Entries that process rejects are remembered by path for the warnings below.
               if (!this.editor.process(item, builder, grouped)) {
                  invalidNames.add(item.getPath());
               }
            }

            ImportGroup[] groups = ImportGroup.values();
            int length = groups.length;

            // Every ImportGroup value is applied, including groups that got no entries; for those
            // the map lookup gives null.
            for(int i = 0; i < length; ++i) {
               ImportGroup group = groups[i];
               List<EntryRecord> list = (List)grouped.get(group);
               this.editor.applyGroup(group, editor, list);
            }

            if (invalidCount > 0) {
               Log.logger.warn(invalidCount + strings[41]);
            }

            int count = invalidNames.size();
            if (count > 0) {
               Log.logger.warn(count + strings[69]);
               // At most five rejected paths are joined for the log; for example 8 rejections list
               // 5 paths and report 3 more through the formatted message.
               String generated = invalidNames.stream().limit(5L).collect(Collectors.joining(strings[37]));
               if (count > 5) {
                  Log.logger.warn(CollectionUtils.format(strings[110], new Object[]{generated, count - 5}));
                  if (target != null) {
                     Log.logger.warn(strings[34] + generated + "");
                  }
               } else {
                  Log.logger.warn(strings[34] + generated + "");
               }
            }

            Log.logger.info(strings[111] + selectedFile.toString());
            ClashFileSet fs = editor.build();
            // Building the Builder and sending a structure change makes the imported entries take
            // effect.
            fs.dispatch(ChangeType.STRUCTURE_MODIFIED, editor, false, null);
            // With no source path the import ends here; otherwise the file is logged once more
            // with the same error message as an empty file.
            if (target == null) {
               return;
            }

            Log.logger.error(CollectionUtils.format(strings[11], new Object[]{selectedFile}));
         }
      }

   }

   /**
    * Shows a yes/no dialog with the shared path field cleared; returns the typed text on Yes and
    * an empty string for any other answer.
    */
   private String promptText() {
      JPanel panel = new JPanel();
      panel.add(new JLabel(Messages.format(strings[82])));
      pathField.setText("");
      panel.add(pathField);
      int confirmed = JOptionPane.showConfirmDialog(frame, panel, Messages.format(strings[23]), JOptionPane.YES_NO_OPTION);
      return confirmed == JOptionPane.YES_OPTION ? pathField.getText() : "";
   }

   /**
    * Lets the user pick several files, remembers their directory, asks for a token and builds a
    * Builder. It then scans the files off the calling thread while a progress dialog shows how far
    * the scan has got.
    */
   private void openFiles() {
      List<ExtensionFilter> filters = new ArrayList();
      filters.add(new ExtensionFilter(strings[101], new String[]{strings[102]}));
      FileSelection fc = ChooserFactory.create(ChooserContext.OPEN_MULTIPLE, lastDirectory, null, filters, null, new Messages(strings[28]));
      if (fc.hasFiles() && fc.getFirstFile() != null) {
         Project2 builder = AppContext3.getProject();
         lastDirectory = fc.getFirstFile().getParentFile();
         String tok = promptText();
         Builder editor = createView(builder, tok);
         StatusMenuButton showMenu = StatusMenuButton.getInstance();
         ErrorPanel progressDialog = new ErrorPanel(showMenu);
         progressDialog.setTitle(Messages.format(strings[67]));
         // Progress callback given to the scan; each call sets the fraction and the status text on
         // the dialog.
         Consumer<Float> updater = (current) -> {
            progressDialog.setProgress(current);
            progressDialog.setText3(Messages.format(strings[92]));
         };
         // Nothing is scanned unless a scan context exists; the dialog is wrapped into the status
         // button before the work starts.
         if (this.editor != null) {
            showMenu.wrap(progressDialog);
            progressDialog.notifyOwner();
            // runAsync with no executor runs the scan on the common fork-join pool, so the caller
            // returns at once.
            CompletableFuture<Void> operation = CompletableFuture.runAsync(() -> {
               this.editor.scan(fc.getFiles(), editor, includeHidden, updater);
            });
            // Runs only after the scan completes. It opens the report, starts the context's target
            // with its source, output and mode, enables matching disabled toolbar components, and
            // finishes the dialog.
            CompletableFuture<Boolean> result = operation.thenApplyAsync((unused) -> {
               (new ErrorReportFrame(frame, this.editor)).show();
               this.editor.getTarget().start(this.editor.getSource(), this.editor.getOutput(), this.editor.getMode());
               Component[] comps = toolBar.getComponents();
               int i = 0;

               for(int n = comps.length; i < n; ++i) {
                  Component comp = comps[i];
                  String label = comp.getName();
                  if (strings[94].equals(label) && !comp.isEnabled()) {
                     comp.setEnabled(true);
                  }
               }

               progressDialog.setText3(Messages.format(strings[0]));
               showMenu.attach(progressDialog);
               return true;
            });
         }

      }
   }

   /**
    * Creates a new TagElements entity under the project root with its default options. A blank
    * token gives the record's plain builder; any other token is passed to the record's factory.
    */
   private Builder createView(Project2 builder, String tok) {
      ContentEncoding encoding = ContentEncoding.TagElements;
      PropertyBag hb = EncodingOptions.optionsFor(encoding);
      AnchorLink record = builder.getRootEntity().create(encoding.getKey(), encoding.getLabel(), 0L, hb);
      return CollectionUtils.isBlank(tok) ? record.newBuilder() : record.getFactory().createBuilder(tok, 0, record.getContext(), null);
   }

   /**
    * Assembles the about panel's HTML by joining table entries, formatted messages and
    * descriptions looked up for five keys, with a two-part break between sections.
    */
   public String buildAboutHtml() {
      String fi = Messages.format(strings[24]);
      String lb = strings[90];
      String br = lb + strings[106];
      String msg = strings[70] + strings[22];
      msg = msg + strings[65];
      msg = msg + strings[99];
      msg = msg + strings[108];
      msg = msg + strings[107];
      msg = msg + strings[14];
      msg = msg + strings[109];
      msg = msg + strings[83] + fi + strings[78];
      msg = msg + strings[93];
      msg = msg + strings[9];
      msg = msg + Messages.format(strings[20]);
      String path = getPath();
      msg = msg + br;
      msg = msg + strings[66];
      // Tolerance and threshold from Settings7 are formatted once and reused in several section
      // lines.
      String timeout = String.format(strings[26], Settings7.getTolerance());
      String menu = String.format(strings[35], Settings7.getThreshold());
      String desc1 = lookupDescription(strings[47]);
      msg = msg + strings[5] + desc1 + strings[55] + lb;
      msg = msg + Messages.format(strings[79], strings[2], menu);
      msg = msg + br;
      String desc2 = lookupDescription(strings[15]);
      msg = msg + strings[36] + desc2 + strings[73] + lb;
      msg = msg + Messages.format(strings[88], strings[18], timeout, menu);
      msg = msg + br;
      String descr3 = lookupDescription(strings[80]);
      msg = msg + strings[36] + descr3 + strings[73] + lb;
      msg = msg + Messages.format(strings[43], strings[3], timeout);
      msg = msg + br;
      msg = msg + strings[105];
      msg = msg + strings[13];
      msg = msg + strings[30];
      msg = msg + strings[57];
      msg = msg + Messages.format(strings[87]);
      msg = msg + br;
      msg = msg + strings[74];
      String descX = lookupDescription(strings[98]);
      msg = msg + strings[36] + descX + strings[73] + lb;
      msg = msg + Messages.format(strings[89], strings[25]);
      msg = msg + br;
      String descY = lookupDescription(strings[21]);
      msg = msg + strings[36] + descY + strings[73] + lb;
      msg = msg + Messages.format(strings[96], strings[63]);
      msg = msg + br;
      msg = msg + strings[13];
      msg = msg + strings[13];
      msg = msg + strings[30];
      msg = msg + strings[57];
      msg = msg + Messages.format(strings[81]);
      msg = msg + strings[13];
      msg = msg + Messages.format(strings[85]);
      msg = msg + br;
      msg = msg + strings[48];
      msg = msg + strings[68];
      // When a source path is set, AppElement.apply receives a new five-element array whose
      // entries are all null; the returned HTML is the same either way.
      if (path != null) {
         AppElement.apply(new AppElement[5]);
      }

      return msg;
   }

   /**
    * Finds the resource stored under the key, loads it as a 32-pixel icon and returns its
    * description with one substring replaced. The text is returned only when the description is
    * non-null and no source path is set; in every other case the key is logged and an empty string
    * is returned.
    */
   private String lookupDescription(String key) {
      String path = getPath();
      String resource = (String)Settings7.store.get(key);
      String desc = IconLoader.load("", resource, 32).getDescription();
      if (desc != null) {
         desc = desc.replace(strings[7], strings[8]);
         if (path == null) {
            return desc;
         }
      }

      Log.logger.error(strings[45] + key);
      return "";
   }

   /**
    * Sets the static source path shared by every method that branches on getPath().
    */
   public static void setPath(String path) {
      sourcePath = path;
   }

   public static String getPath() {
      return sourcePath;
   }

   // Decodes the string table from two packed segments, each holding length-prefixed chunks.
   static {
      String[] decoded = new String[112];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      // The first segment's first chunk length; after that, each chunk's length is read from the
      // character that comes right after it.
      char chunkLength = '\u001e';
      int offset = -1;
      setPath(null);
      int key = 3;
      boolean secondPart = false;

      while(true) {
         // Skips the length character, so each chunk begins one past it; the initial -1 lets the
         // first chunk start at index 0.
         ++offset;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int pos = 0;

         do {
            int mask;
            // The mask cycles through seven values by position in the chunk, and each one is
            // combined with the segment's key.
            switch(pos % 7) {
            case 0:
               mask = 83;
               break;
            case 1:
               mask = 1;
               break;
            case 2:
               mask = 94;
               break;
            case 3:
               mask = 83;
               break;
            case 4:
               mask = 60;
               break;
            case 5:
               mask = 125;
               break;
            default:
               mask = 24;
            }

            // XOR undoes itself, so applying key ^ mask again to the result would give back the
            // stored character.
            chars[pos] = (char)(chars[pos] ^ (key ^ mask));
            ++pos;
         } while(pos < chars.length);

         // Interning gives equal entries one shared reference, which the constructor's reference
         // comparison of component names relies on.
         decoded[count++] = new String(chars).intern();
         // Moves past the chunk; while data remains, the next character becomes the next chunk's
         // length.
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }

         // Stops once the second segment is used up, so the table holds the chunks of both
         // segments in order.
         if (secondPart) {
            break;
         }

         // Switches to the second segment with its own first chunk length and key, and resets the
         // offset the same way.
         packed = "";
         packedLength = "".length();
         chunkLength = '\u0017';
         offset = -1;
         key = 82;
         secondPart = true;
      }

      strings = decoded;
      lastDirectory = null;
      alwaysOnTop = false;
      windowSize = new Dimension(1000, 800);
      // The default filter tokens are a single entry taken from the table just filled, so they
      // must be set after the loop.
      tokens = new String[]{strings[44]};
   }

      /**
       * Returns the given exception unchanged.
       */
      private static NumberFormatException unwrap(NumberFormatException e) {
         return e;
      }
}
