/*
 * Builds and shows one application window holding a filterable project tree table with a column
 * chooser, plus a toolbar for pinning the window on top, opening files, showing session info,
 * adjusting two zoom values and viewing HTML help. launch creates the window once and reuses it,
 * so later calls only show the existing frame. The constructor wires the table into the shared
 * tree model and registries and publishes its parts through AppSettings.overrides before building
 * the toolbar. Opening files picks files and a target node, then hands them to the Diagnostics
 * controller on a background thread, after which the session is refreshed and the info button
 * enabled. User-facing text and resource names come from a static string table decoded at class
 * load.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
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
import javax.swing.ImageIcon;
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
	 * Filled once by the static initializer and indexed by fixed positions everywhere in this
	 * class, so the order of decoded entries must not change.
	 */
	private static final String[] strings;

	// Decodes the string table from two encoded chunks, each part prefixed by its length
	static {
		// Sized for every entry the two chunks yield; count is the next free slot.
		String[] decoded = new String[112];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Only the first part of a chunk gets its length here; every later part reads its length
		// from the single character stored just before it.
		int partLength = '\u001f';
		int key = 71;
		boolean lastChunk = false;
		int position = 0;
		while (true) {
			char[] chars = data.substring(position, position + partLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				// The mask repeats every seven characters, and each character is XORed with the
				// chunk key combined with the mask for its position.
				switch (index % 7) {
				case 0:
					mask = 88;
					break;
				case 1:
					mask = 4;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 3;
					break;
				case 4:
					mask = 123;
					break;
				case 5:
					mask = 99;
					break;
				default:
					mask = 66;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			// Interning lets equal decoded strings share one instance, so reference comparisons
			// against table entries match equal values.
			decoded[count++] = new String(chars).intern();
			position += partLength;
			// When data remains, the next character is a length prefix, not content, so it is read
			// and skipped before the next part.
			if (position < dataLength) {
				partLength = data.charAt(position);
				position++;
				continue;
			}
			// The second pass ends the loop; the first pass instead switches to the second chunk
			// with its own key and first-part length.
			if (lastChunk) {
				break;
			}
			lastChunk = true;
			data = "";
			dataLength = data.length();
			partLength = '\u0013';
			key = 80;
			position = 0;
		}
		strings = decoded;
	}

	/**
	 * Set from the settings object in the constructor; it also supplies the console and the
	 * show-all-tags flag.
	 */
	private AppContext host = null;
	/**
	 * While true, key handling narrows to navigation keys and isEnabled reports false.
	 */
	boolean locked = false;
	/**
	 * Holds the only window; launch creates it on first use and never replaces it.
	 */
	private static MainWindow instance;
	JFrame frame;
	private Diagnostics controller;
	private JToolBar toolBar;
	/**
	 * Mirrors the toolbar check box and is read on the background import thread when files are
	 * opened.
	 */
	private boolean checkSelected;
	/**
	 * Reused by every node-name prompt and checked for focus by accepts, so the prompt clears it
	 * before each use.
	 */
	JTextField textField = new JTextField(20);
	private static String sourceName = "";
	/**
	 * Remembered from the last file chosen in openFiles and used as the start folder by both file
	 * dialogs.
	 */
	private static File lastDirectory = null;
	/**
	 * Static, so the pin state survives toolbar rebuilds and sets the pin button's initial
	 * selection.
	 */
	static boolean alwaysOnTop = false;
	static Dimension windowSize = new Dimension(1000, 800);
	/**
	 * Used as the column chooser tags when AppSettings has no version value.
	 */
	private static final String[] fallbackTags = new String[]{strings[46]};

   /**
    * Private so that windows are only created through launch; the owner frame from settings is
    * used only to position this window.
    */
   private MainWindow(AppSettings2 settings) {
      Appearance2 appearance = AppContext2.getInstance();
      Layer layer = appearance.getLayer();
      // The appearance is prepared and warmed up before any table or layer objects are built from
      // it.
      appearance.prepare();
      appearance.warmUp();
      JFrame owner = settings.getFrame();
      this.frame = new MainFrame(this);
      this.host = (AppContext)settings;
      this.frame.addWindowFocusListener(new WindowFocusHandler(this));
      this.controller = new Diagnostics(this.host, appearance);
      URL iconUrl = Diagnostics2.toUrl(strings[34]);
      // Renders the same SVG at sizes 10 to 20 in steps of 2 so the platform can pick the closest
      // icon size.
      ArrayList icons = new ArrayList();
      icons.add(SvgRenderer.renderUrlSquare(iconUrl, 10));
      icons.add(SvgRenderer.renderUrlSquare(iconUrl, 12));
      icons.add(SvgRenderer.renderUrlSquare(iconUrl, 14));
      icons.add(SvgRenderer.renderUrlSquare(iconUrl, 16));
      icons.add(SvgRenderer.renderUrlSquare(iconUrl, 18));
      icons.add(SvgRenderer.renderUrlSquare(iconUrl, 20));
      this.frame.setIconImages(icons);
      String caption = Messages.format(strings[39], new Object[0]);
      String panelId = strings[6];
      TreeModel treeModel = layer.getTreeModel();
      // The tree model is marked loaded before its root is read to build the table model.
      treeModel.setLoaded(true);
      RootNodeType root = treeModel.getRoot();
      String[] names = AppSettings.getNames();
      boolean production = AppSettings.isProduction();
      int maxItems = AppSettings.getMaxItems();
      PropertyMap objectMap = ConfigLoader.parseObjectMap(names);
      PropertyMap integerMap = ConfigLoader.parseIntegerMap(names);
      ArrayList children = AppSettings.getChildren();
      PropertyMap overrides = AppSettings.getOverrides();
      ProjectTreeTableModel tableModel = new ProjectTreeTableModel(root, names);
      tableModel.addTreeModelListener(new TreeListener());
      // The table is built from the tree model, the table model and several AppSettings values,
      // then registered with two shared registries so they can reach it.
      FilterTreeTable table = new FilterTreeTable(treeModel, tableModel, AppSettings.defaults, production, maxItems, objectMap, integerMap, children, overrides);
      AppContext2.getRegistry().register(table);
      AppContext3.getBus().register(table);
      table.hasAllTags(this.host.isShowingAllTags());
      table.setAutoCreateRowSorter(true);
      table.setHorizontalScrollEnabled(true);
      table.expandAll();
      // Defaults to the fallback tag; a non-null version replaces it with the array split()
      // returns.
      String[] tags = fallbackTags;
      String version = AppSettings.getVersion();
      if (version != null) {
         tags = version.split("");
      }

      ColumnChooser columnChooser = new ColumnChooser(this.host, tags);
      columnChooser.setTable(table);
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(columnChooser, strings[4]);
      panel.add(new JScrollPane(table), strings[89]);
      // Publishes the tree model, table, panel, caption and panel id as one map through
      // AppSettings.overrides, replacing whatever was read into the overrides variable above.
      PropertyMap panelProperties = new PropertyMap();
      panelProperties.put(strings[40], treeModel);
      panelProperties.put(strings[18], table);
      panelProperties.put(strings[109], panel);
      panelProperties.put(strings[101], caption);
      panelProperties.put(strings[14], panelId);
      AppSettings.overrides = panelProperties;
      // Clearing the root happens only after the table and its model have taken the root they
      // need.
      treeModel.setRootNode((TreeNode)null);
      JToolBar bar = this.toolBar = this.createToolBar();
      // Without a session, toolbar components whose name matches the table entry are disabled.
      if (this.controller.getSession() == null) {
         Component[] components = bar.getComponents();
         int count = components.length;
         int index = 0;

         while(index < count) {
            Component component = components[index];
            if (component.getName() == strings[13]) {
               component.setEnabled(false);
            }

            ++index;
         }
      }

      this.frame.getContentPane().add(strings[86], bar);
      this.frame.getContentPane().add(strings[22], panel);
      this.frame.setTitle(Messages.format(strings[90], new Object[0]));
      this.frame.setDefaultCloseOperation(2);
      // pack lays out the components, then setSize overrides the packed size with the shared
      // windowSize.
      this.frame.pack();
      this.frame.setSize(windowSize);
      // Centers on the settings frame; a null owner centers on the screen.
      this.frame.setLocationRelativeTo(owner);
      this.frame.setAlwaysOnTop(alwaysOnTop);
      this.frame.toFront();
   }

   public AppContext getHost() {
      return this.host;
   }

   /**
    * Replaces the toolbar at the same layout position; the new bar starts with its check box
    * cleared because createToolBar resets checkSelected.
    */
   final void refreshToolBar() {
      if (this.toolBar != null) {
         this.frame.getContentPane().remove(this.toolBar);
      }

      this.toolBar = this.createToolBar();
      this.frame.getContentPane().add(strings[86], this.toolBar);
   }

   /**
    * Repeated calls reuse the first window and ignore the settings passed later.
    */
   public static void launch(AppSettings2 settings) {
      if (instance == null) {
         instance = new MainWindow(settings);
      }

      instance.show();
   }

   public void show() {
      this.frame.setVisible(true);
      this.frame.revalidate();
      this.frame.repaint();
   }

   private JToolBar createToolBar() {
      // Horizontal, non-floating bar; an icon size of zero or less from UiSettings falls back to
      // 32.
      JToolBar bar = new JToolBar(0);
      bar.setFloatable(false);
      String iconStyle = strings[63];
      String accelerator = null;
      int iconSize = UiSettings.getIconSize();
      if (iconSize <= 0) {
         iconSize = 32;
      }

      String pinIcon = strings[38];
      String pinHoverIcon = strings[67];
      String pinPressedIcon = strings[95];
      String pinDisabledIcon = strings[42];
      Messages pinText = new Messages(strings[106]);
      ModeListener modeListener = new ModeListener(this, "");
      // The pin button's selected state starts from the static alwaysOnTop value.
      JRadioButton pinButton = ButtonFactory2.createRadio(Messages.ROOT, pinIcon, pinHoverIcon, pinPressedIcon, pinDisabledIcon, iconStyle, accelerator, modeListener, pinText, iconSize);
      pinButton.setSelected(alwaysOnTop);
      bar.add(pinButton);
      bar.add(this.createSeparator());
      String fileIcon = strings[19];
      String fileHoverIcon = strings[110];
      String filePressedIcon = strings[93];
      String fileDisabledIcon = strings[57];
      Messages openText = new Messages(strings[66]);
      bar.add(ButtonFactory2.createButton(null, fileIcon, fileHoverIcon, filePressedIcon, fileDisabledIcon, iconStyle, accelerator, ButtonFactory2.listenerOf(this::openFiles), openText, iconSize));
      // The single-file import button is added only in debugging mode and reuses the open-file
      // icons.
      if (ArgsCheck.isDebugging()) {
         Messages importText = new Messages(strings[12]);
         bar.add(ButtonFactory2.createButton(null, fileIcon, fileHoverIcon, filePressedIcon, fileDisabledIcon, iconStyle, accelerator, ButtonFactory2.listenerOf(this::importFile), importText, iconSize));
      }

      bar.add(this.createSeparator());
      String infoIcon = strings[50];
      String infoHoverIcon = strings[81];
      String infoPressedIcon = strings[91];
      String infoDisabledIcon = strings[73];
      Messages infoText = new Messages(strings[29]);
      // The info button carries a fixed name so openFiles can find and enable it after an import
      // creates a session.
      JButton infoButton = ButtonFactory2.createButton(null, infoIcon, infoHoverIcon, infoPressedIcon, infoDisabledIcon, iconStyle, accelerator, ButtonFactory2.listenerOf(() -> {
         (new InfoDialog(this.frame, this.controller)).show();
      }), infoText, iconSize);
      infoButton.setName(strings[84]);
      if (this.controller.getSession() == null) {
         infoButton.setEnabled(false);
      }

      bar.add(infoButton);
      // Reset on each build so the field matches the new, unselected check box.
      this.checkSelected = false;
      String checkBoxLabel = strings[96];
      JCheckBox checkBox = new JCheckBox(checkBoxLabel);
      checkBox.addActionListener((event) -> {
         this.checkSelected = checkBox.isSelected();
      });
      bar.add(checkBox);
      bar.add(Box.createHorizontalGlue());
      double zoom = Catalog2.getZoom();
      // SpinnerNumberModel throws IllegalArgumentException if the stored zoom lies outside 1 to
      // 10; the second spinner's range is 1 to 20.
      SpinnerNumberModel zoomModel = new SpinnerNumberModel(zoom, 1.0D, 10.0D, 1.0D);
      // Each spinner change is passed as text to a setter that parses it back to a number.
      zoomModel.addChangeListener((event) -> {
         this.setLevelB(zoomModel.getValue().toString());
      });
      bar.add(new JLabel(strings[35]));
      JSpinner zoomSpinner = new JSpinner(zoomModel);
      zoomSpinner.setMaximumSize(new Dimension(150, 25));
      bar.add(zoomSpinner);
      double maxZoom = Catalog2.getMaxZoom();
      SpinnerNumberModel maxZoomModel = new SpinnerNumberModel(maxZoom, 1.0D, 20.0D, 1.0D);
      maxZoomModel.addChangeListener((event) -> {
         this.setLevelA(maxZoomModel.getValue().toString());
      });
      bar.add(new JLabel(strings[74]));
      JSpinner maxZoomSpinner = new JSpinner(maxZoomModel);
      maxZoomSpinner.setMaximumSize(new Dimension(150, 25));
      bar.add(maxZoomSpinner);
      String helpIcon = strings[17];
      String helpHoverIcon = strings[111];
      String helpPressedIcon = strings[111];
      String helpDisabledIcon = strings[111];
      TextPopupContent helpContent = new TextPopupContent(this.buildHelpText());
      // The help button has no action listener; its content is the HTML built by buildHelpText at
      // toolbar creation time.
      bar.add(ButtonFactory2.createButton(Messages.ROOT, helpIcon, helpHoverIcon, helpPressedIcon, helpDisabledIcon, iconStyle, accelerator, null, helpContent, iconSize));
      return bar;
   }

   /**
    * Parses the text and stores it with Catalog2.setZoom; text that is not a number is logged and
    * the stored value stays unchanged.
    */
   private void setLevelA(String value) {
      try {
         Catalog2.setZoom(Double.parseDouble(value));
      } catch (NumberFormatException e) {
         Log.logger.error(strings[26] + value + strings[55]);
      }

   }

   /**
    * Parses the text and stores it with Catalog2.setMaxZoom; text that is not a number is logged
    * and the stored value stays unchanged.
    */
   private void setLevelB(String value) {
      try {
         Catalog2.setMaxZoom(Double.parseDouble(value));
      } catch (NumberFormatException e) {
         Log.logger.error(strings[44] + value + strings[2]);
      }

   }

   private JToolBar.Separator createSeparator() {
      return new JToolBar.Separator(new Dimension(30, 10));
   }

   @Override
   public boolean accepts(KeyEvent event) {
      if (this.locked) {
         switch(event.getKeyCode()) {
         case 35:
         case 36:
         case 37:
         case 38:
         case 39:
         case 40:
            return true;
         default:
            return false;
         }
      } else {
         return this.textField.hasFocus();
      }
   }

   @Override
   public boolean isEnabled() {
      return !this.locked;
   }

   @Override
   public JFrame get() {
      return this.frame;
   }

   /**
    * The node-name prompt appears before the chosen file is checked, so the user is asked for a
    * name even if the file then turns out invalid and the import stops.
    */
   private void importFile() {
      ArrayList filters = new ArrayList();
      filters.add(new ExtensionFilter(strings[41], new String[]{strings[52], strings[28]}));
      FileSelection selection = FileDialogs.choose(DialogMode.OPEN_ONE, lastDirectory, null, filters, null, new Messages(strings[33]));
      if (selection.hasFiles()) {
         Appearance2 appearance = AppContext2.getInstance();
         File file = selection.getFirstFile();
         String nodeName = this.promptText();
         if (file == null || !file.isFile() || !file.exists()) {
            return;
         }

         // An empty or null record list is logged and ends the import before any node is resolved.
         List records = ImportRecord.readRecords(file.toPath());
         if (CollectionUtil.isNullOrEmpty(records)) {
            Log.logger.error(CollectionUtil.format(strings[97], file));
            return;
         }

         // Filled by controller.process with accepted items grouped by kind; records it rejects
         // are kept by path for the summary below.
         Map itemsByKind = new HashMap();
         Node2 node = this.resolveNode(appearance, nodeName);
         ArrayList rejected = new ArrayList();
         int emptyCount = 0;
         Iterator iterator = records.iterator();

         while(iterator.hasNext()) {
            ImportRecord record = (ImportRecord)iterator.next();
            if (record == null) {
               ++emptyCount;
               continue;
            }

            if (!this.controller.process(record, appearance, itemsByKind)) {
               rejected.add(record.getPath());
            }
         }

         // applyItems is called for every ItemKind, so kinds with no items receive null from the
         // map.
         ItemKind[] kinds = ItemKind.values();
         int kindCount = kinds.length;
         int kindIndex = 0;

         while(kindIndex < kindCount) {
            ItemKind kind = kinds[kindIndex];
            List items = (List)itemsByKind.get(kind);
            this.controller.applyItems(kind, node, items);
            ++kindIndex;
         }

         if (emptyCount > 0) {
            Log.logger.warn(emptyCount + strings[43]);
         }

         int rejectedCount = rejected.size();
         if (rejectedCount > 0) {
            Log.logger.warn(rejectedCount + strings[56]);
            // Lists at most the first five rejected paths; with 8 rejected, five are shown and the
            // extra count passed is 8 - 5 = 3.
            String preview = (String)rejected.stream().limit(5L).collect(Collectors.joining(strings[99]));
            if (rejectedCount > 5) {
               Log.logger.warn(CollectionUtil.format(strings[49], preview, rejectedCount - 5));
            } else {
               Log.logger.warn(strings[30] + preview + "");
            }
         }

         Log.logger.info(strings[79] + file.toString());
         // A structure-modified event on the target node is dispatched once, after all kinds are
         // applied.
         node.getDispatcher().dispatch(ChangeType.STRUCTURE_MODIFIED, node, false, null);
      }
   }

   /**
    * Returns the entered text only for the first (yes) answer of the yes/no dialog; any other
    * answer or closing the dialog gives an empty string, which resolveNode maps to the first item.
    */
   private String promptText() {
      JPanel panel = new JPanel();
      panel.add(new JLabel(Messages.format(strings[82], new Object[0])));
      this.textField.setText("");
      panel.add(this.textField);
      int answer = JOptionPane.showConfirmDialog(this.frame, panel, Messages.format(strings[0], new Object[0]), 0);
      return answer == 0 ? this.textField.getText() : "";
   }

   private void openFiles() {
      ArrayList filters = new ArrayList();
      filters.add(new ExtensionFilter(strings[37], new String[]{strings[16]}));
      FileSelection selection = FileDialogs.choose(DialogMode.OPEN_MULTIPLE, lastDirectory, null, filters, null, new Messages(strings[24]));
      // Cancelling or an empty selection returns before lastDirectory or the prompt is touched.
      if (!selection.hasFiles() || selection.getFirstFile() == null) {
         return;
      }

      Appearance2 appearance = AppContext2.getInstance();
      lastDirectory = selection.getFirstFile().getParentFile();
      Node2 node = this.resolveNode(appearance, this.promptText());
      StatusConsole console = (StatusConsole)this.host.getConsole();
      ProgressTracker tracker = new ProgressTracker(console);
      tracker.setTitle(Messages.format(strings[80], new Object[0]));
      // Each progress report updates the tracker's value and resets its message.
      Consumer<Float> progressHandler = (progress) -> {
         tracker.setProgress(progress);
         tracker.setMessage(Messages.format(strings[53], new Object[0]));
      };

      if (this.controller != null) {
         console.attachProgress(tracker);
         tracker.start();
         // The import runs on a background thread; the follow-up stage runs only if it completes
         // normally, then shows the info dialog, refreshes the session with the controller's
         // results, enables the info button by its name and detaches the tracker.
         CompletableFuture.runAsync(() -> {
            this.controller.importFiles(selection.getFiles(), node, this.checkSelected, progressHandler);
         }).thenApplyAsync((ignored) -> {
            (new InfoDialog(this.frame, this.controller)).show();
            this.controller.getSession().refresh(this.controller.getResultItems(), this.controller.getResultGroups(), this.controller.getResultSummary());
            Component[] components = this.toolBar.getComponents();
            int count = components.length;
            int index = 0;

            while(index < count) {
               Component component = components[index];
               if (strings[84].equals(component.getName())) {
                  if (!component.isEnabled()) {
                     component.setEnabled(true);
                  }
               }

               ++index;
            }

            tracker.setMessage(Messages.format(strings[87], new Object[0]));
            console.detachProgress(tracker);
            return true;
         });
      }
   }

   /**
    * Opens a batch source for tag elements; a blank name selects its first item, otherwise the
    * name is resolved across the whole range from 0 to the source's count.
    */
   private Node2 resolveNode(Appearance2 appearance, String name) {
      FileFlags flags = FileFlags.TagElements;
      PropertyMap flagMap = IdGenerator.buildFlagMap(flags);
      BatchSource source = appearance.getLayer().open(flags.getType(), flags.getMode(), 0L, flagMap);
      if (CollectionUtil.isBlank(name)) {
         return source.getFirstItem();
      }

      return source.getResolver().resolve(name, 0, source.getCount(), null);
   }

   /**
    * Concatenates table fragments from the string table into HTML; each row ends with the cell end
    * fragment plus a row terminator, and rows mix icon tags, localized text and the two formatted
    * weight values.
    */
   public String buildHelpText() {
      String title = Messages.format(strings[107], new Object[0]);
      String cellEnd = strings[70];
      String rowEnd = cellEnd + strings[68];
      String html = strings[59] + strings[103];
      html = html + strings[20];
      html = html + strings[54];
      html = html + strings[21];
      html = html + strings[10];
      html = html + strings[64];
      html = html + strings[76];
      html = html + strings[23] + title + strings[8];
      html = html + strings[36];
      html = html + strings[31];
      html = html + Messages.format(strings[62], new Object[0]);
      html = html + rowEnd;
      html = html + strings[3];
      // The mid and high weights are formatted once and reused across several rows.
      String midWeight = String.format(strings[1], AppSettings.getMidWeight());
      String highWeight = String.format(strings[104], AppSettings.getHighWeight());
      String icon = this.buildIconTag(strings[51]);
      html = html + strings[58] + icon + strings[85] + cellEnd;
      html = html + Messages.format(strings[69], strings[94], highWeight);
      html = html + rowEnd;
      icon = this.buildIconTag(strings[92]);
      html = html + strings[108] + icon + strings[105] + cellEnd;
      html = html + Messages.format(strings[47], strings[45], midWeight, highWeight);
      String source = getSourceName();
      html = html + rowEnd;
      icon = this.buildIconTag(strings[11]);
      html = html + strings[108] + icon + strings[105] + cellEnd;
      html = html + Messages.format(strings[7], strings[5], midWeight);
      html = html + rowEnd;
      html = html + strings[61];
      html = html + strings[77];
      html = html + strings[27];
      html = html + strings[98];
      html = html + Messages.format(strings[100]);
      html = html + rowEnd;
      html = html + strings[78];
      icon = this.buildIconTag(strings[48]);
      html = html + strings[108] + icon + strings[105] + cellEnd;
      html = html + Messages.format(strings[25], strings[72]);
      html = html + rowEnd;
      icon = this.buildIconTag(strings[60]);
      html = html + strings[108] + icon + strings[105] + cellEnd;
      html = html + Messages.format(strings[9], strings[32]);
      html = html + rowEnd;
      html = html + strings[77];
      html = html + strings[77];
      html = html + strings[27];
      html = html + strings[98];
      html = html + Messages.format(strings[102]);
      html = html + strings[77];
      html = html + Messages.format(strings[88]);
      html = html + rowEnd;
      html = html + strings[65];
      html = html + strings[15];

      if (source == null) {
         Log2.log("");
      }

      return html;
   }

   /**
    * Looks up the icon path under the given key in AppSettings.defaults, loads it at 32 pixels and
    * returns its description with one table fragment replaced by another; without a description it
    * logs the key and returns an empty string.
    */
   private String buildIconTag(String name) {
      String path = (String)AppSettings.defaults.get(name);
      ImageIcon icon = IconLoader.load("", path, 32);
      String description = icon.getDescription();
      if (description != null) {
         return description.replace(strings[75], strings[83]);
      }

      Log.logger.error(strings[71] + name);
      return "";
   }

   /**
    * Static, so the value is shared by every caller and read by buildHelpText.
    */
   public static void setSourceName(String name) {
      sourceName = name;
   }

   public static String getSourceName() {
      return sourceName;
   }
}
