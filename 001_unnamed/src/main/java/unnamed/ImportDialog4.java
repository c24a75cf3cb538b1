package unnamed;

import annotations2.NonNull;

import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ImportDialog4 extends JDialog implements HolderListener, KeyFilter2 {

   private static final long serialVersionUID = 2627537664082565699L;
   /**
    * The dialog's title, texts, icon names and MigLayout constraints are taken by index from this
    * table, which the static block fills once.
    */
   private static final String[] strings;

   static {
      // Unpacks the string table from two packed blocks, each part prefixed by its length
      String[] decoded = new String[67];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\u0015';
      int position = -1;
      int key = 59;
      boolean secondBlock = false;
      while (true) {
         position++;
         char[] chars = packed.substring(position, position + partLength).toCharArray();
         int charIndex = 0;
         do {
            int mask;
            switch (charIndex % 7) {
            case 0:
               mask = 19;
               break;
            case 1:
               mask = 16;
               break;
            case 2:
               mask = 82;
               break;
            case 3:
               mask = 103;
               break;
            case 4:
               mask = 18;
               break;
            case 5:
               mask = 76;
               break;
            default:
               mask = 85;
               break;
            }
            chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
            charIndex++;
         } while (charIndex < chars.length);
         decoded[count++] = new String(chars).intern();
         position += partLength;
         if (position < packedLength) {
            partLength = packed.charAt(position);
         } else if (!secondBlock) {
            packed = "";
            packedLength = "".length();
            partLength = '\u0015';
            position = -1;
            key = 48;
            secondBlock = true;
         } else {
            break;
         }
      }
      strings = decoded;
   }

   @NonNull
   public final AppContext4 context;

   boolean updating = false;

   private JPanel filePanel, optionsPanel, extraPanel;
   private JTextField pathField;
   private JLabel iconLabel;
   private JCheckBox replaceCheckBox;
   private JCheckBox skipCheckBox;
   private JCheckBox filterCheckBox;
   private JLabel statusLabel;
   private JTextField filterField;
   private JRadioButton containsRadio;
   private JRadioButton exactRadio;
   private JToggleButton collapseButton;
   private JCheckBox includeChildrenCheckBox;

   public ImportDialog4(@NonNull AppContext4 context) {
      // A modal dialog owned by the context's frame.
      super(context.getFrame(), Messages.get(strings[61]), true);

      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      this.context = Objects.requireNonNull(context);
      // Added here and removed in dispose, so a closed dialog stops reloading on holder changes.
      context.addListener(this);
      addWindowListener(new DialogWindowListener(this));
      addComponentListener(new ComponentResizeListener(this));
      // A failure while building is logged, not thrown. The dialog is still positioned and may be
      // shown with only part of its parts built.
      try {
         addWindowListener(new WindowLifecycleListener(this));

         KeyStroke anyKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
         // Escape goes through closeDialog, so the report is exported before the dialog is
         // disposed.
         getRootPane().registerKeyboardAction(e -> closeDialog(),
               anyKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
         setSize(883, 486);
         final JPanel panel = new JPanel();
         ButtonGroup group = new ButtonGroup();
         getContentPane().setLayout(new MigLayout(strings[14], strings[44], strings[2]));
         panel.setBorder(new EmptyBorder(5, 5, 5, 5));
         this.getContentPane().add(panel, strings[47]);
         panel.setLayout(new MigLayout(strings[48], strings[2], strings[16]));
         filePanel = new JPanel();
         panel.add(filePanel, strings[26]);
         filePanel.setLayout(new MigLayout("", strings[37], strings[66]));
         iconLabel = new JLabel("");
         iconLabel.setIcon(IconLoader.load(strings[15], strings[34], 12));
         filePanel.add(iconLabel, strings[23]);
         pathField = new JTextField();
         pathField.setEnabled(false);
         pathField.setEditable(false);
         filePanel.add(pathField, strings[17]);

         JButton btnNewButton_2 = new JButton("");
         btnNewButton_2.addActionListener(e -> context.getController().getChooser().forMode(1).show());
         btnNewButton_2.setIcon(IconLoader.load(strings[27], strings[18], 12));
         filePanel.add(btnNewButton_2, strings[32]);

         optionsPanel = new JPanel();
         panel.add(optionsPanel, strings[0]);
         optionsPanel
               .setLayout(new MigLayout(strings[48], strings[62], strings[5]));

         JPanel panel_1 = new JPanel();
         panel_1.setLayout(new MigLayout(strings[35], strings[60], strings[63]));
         panel_1.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
         optionsPanel.add(panel_1, strings[54]);

         includeChildrenCheckBox = new JCheckBox(Messages.get(strings[13]), true);
         panel_1.add(includeChildrenCheckBox, strings[19]);
         includeChildrenCheckBox.addActionListener(e -> reloadEntries());
         JButton dirFiltersButton_1 = new JButton(Messages.get(strings[21]));
         dirFiltersButton_1.addActionListener(e -> {
            DirectoryFilterDialog w = new DirectoryFilterDialog();
            w.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            w.setLocationRelativeTo(this);
            // After the folder filter dialog closes, entries reload only while children are
            // included.
            w.addCloseAction(() -> {
               if (includeChildrenCheckBox.isSelected()) {
                  reloadEntries();
               }
            });
            w.setVisible(true);
         });
         panel_1.add(dirFiltersButton_1, strings[65]);

         filterCheckBox = new JCheckBox(Messages.get(strings[58]));
         filterCheckBox.setToolTipText(Messages.get(strings[22]));
         panel_1.add(filterCheckBox, strings[57]);
         // The name field and both match radios follow the filter box, and every change reloads.
         filterCheckBox.addActionListener(e -> {
            filterField.setEnabled(filterCheckBox.isSelected());
            containsRadio.setEnabled(filterCheckBox.isSelected());
            exactRadio.setEnabled(filterCheckBox.isSelected());
            reloadEntries();
         });
         filterField = new JTextField();
         filterField.setHorizontalAlignment(SwingConstants.LEFT);
         filterField.setEnabled(false);
         filterField.getDocument().addDocumentListener(new ChangeListener2(this));
         containsRadio = new JRadioButton(Messages.get(strings[28]));
         containsRadio.setToolTipText(Messages.get(strings[51]));
         containsRadio.setSelected(true);
         containsRadio.addActionListener(e -> reloadEntries());
         group.add(containsRadio);
         panel_1.add(containsRadio, strings[64]);
         exactRadio = new JRadioButton(Messages.get(strings[45]));
         exactRadio.setToolTipText(Messages.get(strings[20]));
         exactRadio.addActionListener(e -> reloadEntries());
         group.add(exactRadio);
         panel_1.add(exactRadio, strings[30]);
         panel_1.add(filterField, strings[49]);
         statusLabel = new JLabel(Messages.get(strings[3]));
         replaceCheckBox = new JCheckBox(Messages.get(strings[25]));
         replaceCheckBox.setToolTipText(Messages.get(strings[33]));
         optionsPanel.add(replaceCheckBox, strings[1]);
         replaceCheckBox.addActionListener(e -> reloadEntries());
         // setSelected fires no action event, so this start state (replace off, skip on) reloads
         // nothing here. The reload comes at the end of the constructor.
         replaceCheckBox.setSelected(false);

         skipCheckBox = new JCheckBox(Messages.get(strings[4]));
         skipCheckBox.setToolTipText(Messages.get(strings[36]));
         optionsPanel.add(skipCheckBox, strings[12]);
         skipCheckBox.addActionListener(e -> reloadEntries());
         skipCheckBox.setSelected(true);

         JPanel panel_5 = new JPanel();
         panel_5.setBounds(0, 115, 584, 326);
         panel.add(panel_5, strings[52]);
         panel_5.setLayout(new MigLayout(strings[48], strings[2], strings[10]));

         JPanel panel_4 = new JPanel();
         panel_4.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
         panel_5.add(panel_4, strings[55]);
         panel_4.setLayout(new MigLayout(strings[48], strings[8], strings[2]));
         JButton btnNewButton = new JButton("");
         btnNewButton.setIcon(IconLoader.load(strings[27], strings[6], 16));
         btnNewButton.addActionListener(e -> setIgnoredFlag(false));
         btnNewButton.setToolTipText(strings[50]);
         panel_4.add(btnNewButton, strings[41]);
         panel_4.add(statusLabel, strings[29]);

         JScrollPane scrollPane = new JScrollPane();
         panel_5.add(scrollPane, strings[41]);

         ItemTablePanel tablePanel = getCacheModel();
         final JTable table = tablePanel.table;
         scrollPane.setViewportView(table);

         tablePanel.hideColumn(ColumnId.idColumn.getIndex());
         tablePanel.hideColumn(ColumnId.chargeColumn.getIndex());
         tablePanel.hideColumn(ColumnId.projectNameColumn.getIndex());
         tablePanel.hideColumn(ColumnId.projectIdColumn.getIndex());
         tablePanel.hideColumn(ColumnId.originUserColumn.getIndex());
         tablePanel.hideColumn(ColumnId.importedIdColumn.getIndex());
         tablePanel.hideColumn(ColumnId.filteredColumn.getIndex());
         tablePanel.hideColumn(ColumnId.ignoredColumn.getIndex());
         table.getColumnModel().getColumn(ColumnId.selectionColumn.getIndex())
               .setMaxWidth(25);
         table.getColumnModel().getColumn(ColumnId.stateColumn.getIndex())
               .setPreferredWidth(90);
         table.getColumnModel().getColumn(ColumnId.fileNameColumn.getIndex())
               .setPreferredWidth(130);
         table.getColumnModel().getColumn(ColumnId.nameColumn.getIndex())
               .setPreferredWidth(130);
         table.getColumnModel().getColumn(ColumnId.originColumn.getIndex())
               .setPreferredWidth(100);
         table.getColumnModel().getColumn(ColumnId.dateColumn.getIndex())
               .setPreferredWidth(120);

         // Rows can be sorted by clicking a header.
         table.setAutoCreateRowSorter(true);

         JPanel panel_6 = new JPanel();
         panel_5.add(panel_6, strings[39]);
         panel_6.setLayout(new MigLayout(strings[48], strings[59], strings[2]));

         collapseButton = new JToggleButton("");
         collapseButton.setIcon(IconLoader.load(strings[27], strings[31], 16));
         collapseButton.setSelectedIcon(IconLoader.load(strings[27], strings[53], 16));
         collapseButton.setFocusPainted(false);
         collapseButton.addActionListener(e -> toggleCollapsed());
         panel_6.add(collapseButton, strings[41]);

         // Lines the filter controls up with the box's starting state, since its listener runs
         // only on clicks.
         filterField.setEnabled(filterCheckBox.isSelected());
         containsRadio.setEnabled(filterCheckBox.isSelected());
         exactRadio.setEnabled(filterCheckBox.isSelected());
         // The cache is loaded first, so the status counts and the filters applied next see it.
         loadCacheIfPresent();
         updateStatusLabel();
         reloadEntries();

      } catch (Exception ex) {
         Log.logger.error(Log.stackTrace(ex));
      }
      setLocationRelativeTo(context.getFrame());
   }

   // the application's settings (the cache path and folder filter the dialog reads), kept by the one AppContext2
   public AppContext2 getSettings() {
      return AppContext2.getInstance();
   }

   public final ItemTablePanel getCacheModel() {
      return context.getItemTablePanel();
   }

   @Override
   public void doLayout() {
      // The table is revalidated before the dialog's own layout, so it follows a resize.
      getCacheModel().table.revalidate();
      super.doLayout();
   }

   private void toggleCollapsed() {
      if (collapseButton.isSelected()) {
         filePanel.setVisible(false);
         optionsPanel.setVisible(false);
         if (extraPanel != null)
            extraPanel.setVisible(false);
         // The height shrinks by the file panel plus twice the options panel: panels 40 and 60
         // high take off 160. The same amount is added back on expand if the heights have not
         // changed.
         setSize(getWidth(), getHeight()
                     - (filePanel.getHeight() + optionsPanel.getHeight()
                           + optionsPanel.getHeight()));
      } else {
         filePanel.setVisible(true);
         optionsPanel.setVisible(true);
         if (extraPanel != null)
            extraPanel.setVisible(true);
         setSize(getWidth(), getHeight()
                     + (filePanel.getHeight() + optionsPanel.getHeight()
                           + optionsPanel.getHeight()));
      }
   }

   final void reloadEntries() {
      // A reload asked for while another runs, or while the cache loads, is dropped, not queued.
      if (updating)
         return;
      updating = true;
      String dirFilter = "";
      // The folder filter is used unless both replace and skip are selected.
      if (!replaceCheckBox.isSelected() || !skipCheckBox.isSelected()) {
         dirFilter = getSettings().getDirectoryFilter();
      }
      // Skip is disabled with replace off and skip on; replace is disabled with replace on and
      // skip off. Starting from replace off and skip on, clicking never reaches both off.
      skipCheckBox.setEnabled(replaceCheckBox.isSelected()
                                    || !skipCheckBox.isSelected());
      replaceCheckBox.setEnabled(!replaceCheckBox.isSelected()
                                       || skipCheckBox.isSelected());

      ItemTablePanel tablePanel = getCacheModel();
      String nameFilter = "";
      // An empty field with the box checked counts as no name filter. The third argument is the
      // skip box without a name filter and the contains radio with one.
      if (!filterCheckBox.isSelected() || filterField.getText().isEmpty()) {
         tablePanel.applyFilter(dirFilter, nameFilter, skipCheckBox.isSelected(),
               includeChildrenCheckBox.isSelected());
      } else {
         nameFilter = filterField.getText();
         tablePanel.applyFilter(dirFilter, nameFilter, containsRadio.isSelected(),
               includeChildrenCheckBox.isSelected());
      }
      tablePanel.updateVisibility();
      updateStatusLabel();
      // Cleared only after the status is updated, so the listeners set off above are dropped.
      updating = false;
   }

   private void updateStatusLabel() {
      // Counts are indexed by EntryState index.
      int[] counts = getCacheModel().countByStatus(ItemTablePanel.reportData.cacheLoaded);
      int cNew = counts[EntryState.NEW.getIndex()];
      int cOutdated = counts[EntryState.OUTDATED.getIndex()];
      int cDeleted = counts[EntryState.DELETED.getIndex()];
      if ((cNew + cOutdated + cDeleted) == 0) {
         statusLabel.setText(Messages.get(strings[40]));
      } else {
         String first = "";
         String second = "";
         String third = "";
         if (cNew > 0) {
            // Singular or plural message by count, with the number in front.
            first = cNew > 1 ? cNew + Messages2.get(strings[11])
                        : cNew + Messages2.get(strings[24]);
         }
         if (cOutdated > 0) {
            second = cOutdated > 1 ? cOutdated + Messages2.get(strings[46])
                        : cOutdated + Messages2.get(strings[43]);
         }
         if (cDeleted > 0) {
            third = cDeleted > 1 ? cDeleted + Messages2.get(strings[56])
                        : cDeleted + Messages2.get(strings[42]);
         }
         String result = first + second + third;
         // The last two characters are cut, so each part's message is taken to end in a
         // two-character separator. At least one part is non-empty here, since the sum is
         // positive.
         result = result.substring(0, result.length() - 2);
         statusLabel.setText(result);
      }
   }

   private void setIgnoredFlag(boolean includeMissing) {
      getCacheModel().refresh(includeMissing);
   }

   final void loadCacheIfPresent() {
      updating = true;
      // A missing cache file only logs a warning: the path field stays empty and cacheLoaded is
      // not set.
      if (getSettings().getCachePath().toFile().exists()) {
         applyCacheFile();
      } else {
         Log.logger.warn(strings[7] + getSettings().getCachePath());
      }
      updating = false;
   }

   private void applyCacheFile() {
      Path cacheFile = getSettings().getCachePath();
      // reportData is static, so this path and the flags below hold for every user of
      // ItemTablePanel.
      ItemTablePanel.reportData.cachePath = cacheFile;
      pathField.setText(cacheFile.toString());
      pathField.setToolTipText(cacheFile.toString());
      Log.logger.info(strings[38] + getSettings().getCachePath());
      ItemTablePanel.reportData.cacheLoaded = true;
      // Inverse of replace when the cache is loaded; reloadEntries does not update it when replace
      // is toggled later.
      ItemTablePanel.reportData.keepExisting = !replaceCheckBox.isSelected();
   }

   public void closeDialog() {
      // The report is exported before the dialog goes away.
      getCacheModel().exportReport();
      dispose();
   }

   public CompletableFuture<Boolean> refreshAsync() {
      Log.logger.error(strings[9]);
      return context.getItemTablePanel().updateVisible();
   }

   @Override
   public void dispose() {
      // Stops listening before the window is disposed.
      context.removeListener(this);
      super.dispose();
   }

   @Override
   public void onHolderChanged(ObjectHolder holder) {
      // The reload runs before clearRows and is dropped if one is already under way.
      reloadEntries();
      getCacheModel().clearRows();
   }

   @Deprecated
   public void applyEntries(List<AudioContent> entries) {
      for (final AudioContent track : entries) {
         FileExporter.exportFile(this, track, AppContext.getInstance(), context);
      }
   }

   @Override
   public boolean accepts(KeyEvent event) {
      // Every key event is accepted.
      return true;
   }

   public static void open(AppContext4 context) {
      // The dialog is modal, so this returns only after it is closed.
      new ImportDialog4(context).setVisible(true);
   }

}
