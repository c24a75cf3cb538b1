package unnamed;

import annotations.NotNull;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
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

/**
 * Import dialog: shows the import path, the filter options and a table of the
 * found items.
 */
public class ImportDialog extends JDialog implements DataListener2, KeyEventHandler {

	private static final long serialVersionUID = 2627537664082565699L;
	@NotNull
	public final AppContext3 app;
	boolean updating = false;
	private JPanel pathPanel;
	private JPanel optionsPanel;
	private JPanel extraPanel;
	private JTextField pathField;
	private JLabel pathIcon;
	private JCheckBox optionCheckA;
	private JCheckBox optionCheckB;
	private JCheckBox filterCheck;
	private JLabel summaryLabel;
	private JTextField filterField;
	private JRadioButton modeRadioA;
	private JRadioButton modeRadioB;
	private JToggleButton collapseToggle;
	private JCheckBox includeBox;
	private static final String[] strings;

	// Decodes the string table used by this dialog.
	static {
		String[] decoded = new String[67];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0019';
		int pos = -1;
		outer: while (true) {
			int key = 22;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				boolean checkEnd = charCount > 1;
				while (true) {
					if (checkEnd && charCount <= index) {
						String value = new String(chars).intern();
						switch (mode) {
						case 0:
							decoded[count++] = value;
							if ((pos += chunkLength) < dataLength) {
								chunkLength = data.charAt(pos);
								break;
							}
							break outer;
						default:
							decoded[count++] = value;
							if ((pos += chunkLength) < dataLength) {
								chunkLength = data.charAt(pos);
								continue outer;
							}
							data = "";
							dataLength = "".length();
							chunkLength = '\u0006';
							pos = -1;
							break;
						}
						key = 99;
						pos++;
						chunk = data.substring(pos, pos + chunkLength);
						mode = 0;
						break;
					}
					int mask;
					switch (index % 7) {
					case 0:
						mask = 64;
						break;
					case 1:
						mask = 125;
						break;
					case 2:
						mask = 79;
						break;
					case 3:
						mask = 55;
						break;
					case 4:
						mask = 77;
						break;
					case 5:
						mask = 41;
						break;
					default:
						mask = 99;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
					checkEnd = true;
				}
			}
		}
		strings = decoded;
	}
	
	/**
	 * Create the dialog.
	 */
	public ImportDialog(@NotNull final AppContext3 app) {
		super(app.getFrame(), Messages.get(strings[32]), true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.app = Objects.requireNonNull(app);
		app.register(this);
		addWindowListener(new DialogWindowListener(this));
		addComponentListener(new DialogResizeListener(this));
		
		try {
			this.addWindowListener(new DialogWindowMonitor(this));
			KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			getRootPane().registerKeyboardAction((e) -> cancelAndClose(), stroke,JComponent.WHEN_IN_FOCUSED_WINDOW);
			setSize(883, 486);
			final JPanel contentPanel;
			contentPanel =  new JPanel();
			final ButtonGroup buttonGroupA;
			buttonGroupA = new ButtonGroup();
			// ** MAIN **
			getContentPane().setLayout(new MigLayout(strings[51], strings[65], strings[61]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel,strings[0]);
			// * contentPanel *
			contentPanel.setLayout(new MigLayout(strings[43], strings[61], strings[23]));
			// ++ path ++
			 pathPanel = new JPanel();
			contentPanel.add(pathPanel, strings[28]);
			// + pathPanel +
			pathPanel.setLayout(new MigLayout("", strings[25], strings[33]));
			 pathIcon = new JLabel("");
			pathIcon.setIcon(IconLoader.load(strings[31], strings[45], 12));
			pathPanel.add(pathIcon, strings[18]);
			 pathField = new JTextField();
			pathField.setEnabled(false);
			pathField.setEditable(false);
			pathPanel.add(pathField, strings[16]);
			final JButton pathDialogButton = new JButton("");
			pathDialogButton.addActionListener((e) -> 
				app.getController().getDialogs().get(1).show());
			pathDialogButton.setIcon(IconLoader.load(strings[14], strings[7], 12));
			pathPanel.add(pathDialogButton, strings[42]);
			// +++
			// ++ options ++
			optionsPanel = new JPanel();
			contentPanel.add(optionsPanel, strings[50]);
			// ++ col.A ++
			optionsPanel.setLayout(new MigLayout(strings[43], strings[59], strings[47]));
			final JPanel colA;
			colA = new JPanel();
			colA.setLayout(new MigLayout(strings[21], strings[29], strings[37]));
			colA.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			optionsPanel.add(colA, strings[26]);
			// + line 1 +
			includeBox = new JCheckBox(Messages.get(strings[4]), true);
			colA.add(includeBox, strings[54]);
			includeBox.addActionListener((e) -> applyFilters());
			
			JButton btnFolder = new JButton(Messages.get(strings[36]));
			btnFolder.addActionListener(e -> {
				FolderLoadDialog folderDialog = new FolderLoadDialog();
				folderDialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
				folderDialog.setLocationRelativeTo(this);
				folderDialog.addCloseAction(() -> {
					if (includeBox.isSelected()) {
						applyFilters();
					}
				});
				folderDialog.setVisible(true);
			});
			colA.add(btnFolder, strings[3]);
			// + line 2 +
			filterCheck = new JCheckBox(Messages.get(strings[57]));
			filterCheck.setToolTipText(Messages.get(strings[58]));
			colA.add(filterCheck, strings[39]);
			filterCheck.addActionListener((ActionEvent a) -> {
				filterField.setEnabled(filterCheck.isSelected());
				modeRadioA.setEnabled(filterCheck.isSelected());
				modeRadioB.setEnabled(filterCheck.isSelected());
				applyFilters();
			});
			filterField = new JTextField();
			filterField.setHorizontalAlignment(SwingConstants.LEFT);
			filterField.setEnabled(false);
			filterField.getDocument().addDocumentListener(new DocumentChangeListener(this));
			// Mode selection
			modeRadioA = new JRadioButton(Messages.get(strings[40]));
			modeRadioA.setToolTipText(Messages.get(strings[41]));
			modeRadioA.setSelected(true);
			modeRadioA.addActionListener((e) -> applyFilters());
			buttonGroupA.add(modeRadioA);
			colA.add(modeRadioA, strings[10]);
			
			modeRadioB = new JRadioButton(Messages.get(strings[62]));
			modeRadioB.setToolTipText(Messages.get(strings[20]));
			modeRadioB.addActionListener((e) -> applyFilters());
			buttonGroupA.add(modeRadioB);
			colA.add(modeRadioB, strings[2]);
			colA.add(filterField, strings[9]);
			// ** summary **
			summaryLabel = new JLabel(Messages.get(strings[5]));
			// ++ col.B ++
			optionCheckA = new JCheckBox(Messages.get(strings[6]));
			optionCheckA.setToolTipText(Messages.get(strings[64]));
			optionsPanel.add(optionCheckA, strings[46]);
			optionCheckA.addActionListener((e) -> applyFilters());
			optionCheckA.setSelected(false);
			// ++ col.B ++
			optionCheckB = new JCheckBox(Messages.get(strings[27]));
			optionCheckB.setToolTipText(Messages.get(strings[55]));
			optionsPanel.add(optionCheckB, strings[48]);
			optionCheckB.addActionListener((e) -> applyFilters());
			optionCheckB.setSelected(true);
			// * tableModel - layer *
			final JPanel tableLayerPanel = new JPanel();
			tableLayerPanel.setBounds(0, 115, 584, 326);
			contentPanel.add(tableLayerPanel, strings[30]);
			tableLayerPanel.setLayout(new MigLayout(strings[43], strings[61], strings[34]));
			// ++ import panel ++
			JPanel panel_1 = new JPanel();
			panel_1.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			tableLayerPanel.add(panel_1,strings[38]);
			// + import panel +
			panel_1.setLayout(new MigLayout(strings[43], strings[13], strings[61]));
			// + icon +
			JButton syncBtn = new JButton("");
			syncBtn.setIcon(IconLoader.load(strings[14], strings[11], 16));
			syncBtn.addActionListener((e) -> setAutoSync(false));
			syncBtn.setToolTipText(strings[15]);
			panel_1.add(syncBtn, strings[19]);
			// + summary label +
			
			panel_1.add(summaryLabel, strings[12]);
			// *** table ***
			JScrollPane scrollPane = new JScrollPane();
			tableLayerPanel.add(scrollPane,strings[19]);
			SubscriptionPanel model = getTableModel();
			JTable table = model.table;
			scrollPane.setViewportView(table);
			// ++ ++
			model.hideColumn(ImportColumn.idColumn.index());
			model.hideColumn(ImportColumn.chargeColumn.index());
			model.hideColumn(ImportColumn.projectNameColumn.index());
			model.hideColumn(ImportColumn.projectIdColumn.index());
			model.hideColumn(ImportColumn.originUserColumn.index());
			model.hideColumn(ImportColumn.importedIdColumn.index());
			model.hideColumn(ImportColumn.filteredColumn.index());
			model.hideColumn(ImportColumn.ignoredColumn.index());
			table.getColumnModel().getColumn(ImportColumn.selectionColumn.index()).setMaxWidth(25);
			table.getColumnModel().getColumn(ImportColumn.stateColumn.index()).setPreferredWidth(90);
			table.getColumnModel().getColumn(ImportColumn.fileNameColumn.index()).setPreferredWidth(130);
			table.getColumnModel().getColumn(ImportColumn.nameColumn.index()).setPreferredWidth(130);
			table.getColumnModel().getColumn(ImportColumn.originColumn.index()).setPreferredWidth(100);
			table.getColumnModel().getColumn(ImportColumn.dateColumn.index()).setPreferredWidth(120);
			table.setAutoCreateRowSorter(true);

			JPanel shortcutPanel = new JPanel();
			tableLayerPanel.add(shortcutPanel, strings[66]);
			shortcutPanel.setLayout(new MigLayout(strings[43], strings[63], strings[61]));
			
			collapseToggle = new JToggleButton("");
			collapseToggle.setIcon(IconLoader.load(strings[14], strings[17], 16));
			collapseToggle.setSelectedIcon(IconLoader.load(strings[14], strings[53], 16));
			collapseToggle.setFocusPainted(false);
			collapseToggle.addActionListener(e -> toggleCollapse());
			shortcutPanel.add(collapseToggle, strings[19]);
			//Apply disable-logic
			filterField.setEnabled(filterCheck.isSelected());
			modeRadioA.setEnabled(filterCheck.isSelected());
			modeRadioB.setEnabled(filterCheck.isSelected());
			initPath();
			updateSummary();
			applyFilters();
		} catch (Exception e) {
			Log.log.error(Log.stackTrace(e));
		}
		setLocationRelativeTo(app.getFrame());
	}

	public AppContext getSettings() {
		return app.getController().getContext();
	}

	public final SubscriptionPanel getTableModel() {
		return app.getSubscriptionPanel();
	}

	@Override
	public void doLayout() {
		getTableModel().table.revalidate();
		super.doLayout();
	}

	private void toggleCollapse() {
		if(collapseToggle.isSelected()) {
			pathPanel.setVisible(false);
			optionsPanel.setVisible(false);
			if(extraPanel != null) {
				extraPanel.setVisible(false);
			}
			setSize(getWidth(), getHeight() - ((pathPanel.getHeight() + optionsPanel.getHeight()) + optionsPanel.getHeight()));
		} else {
			pathPanel.setVisible(true);
			optionsPanel.setVisible(true);
			if(extraPanel != null) {
				extraPanel.setVisible(true);
			}
			setSize(getWidth(), getHeight() + ((pathPanel.getHeight() + optionsPanel.getHeight()) + optionsPanel.getHeight()));
		}
	}

	/**
	 * Applys the current filters / modes onto the tableModel.
	 * (The updating flag blocks re-entrant calls from the listeners.)
	 */
	final void applyFilters() {
		if (updating) {
			return;
		}
		updating = true;
		String ext = "";
		if(!optionCheckA.isSelected() || !optionCheckB.isSelected()) {
			ext = getSettings().getFileExtension();
		}
		optionCheckB.setEnabled(optionCheckA.isSelected() || !optionCheckB.isSelected());
		optionCheckA.setEnabled((!optionCheckA.isSelected() || optionCheckB.isSelected()));
		SubscriptionPanel model = getTableModel();
		String keyword = "";
		if (filterCheck.isSelected() && !filterField.getText().isEmpty()) {
			keyword = filterField.getText();
			model.applyFilter(ext, keyword, modeRadioA.isSelected(), includeBox.isSelected());
		} else {
			model.applyFilter(ext, keyword, optionCheckB.isSelected(), includeBox.isSelected());
		}
		model.updateHiddenState();
		updateSummary();
		updating = false;
	}

	private void updateSummary() {
		int[] counters = getTableModel().countByStatus(SubscriptionPanel.exportOptions.local);
		int newCount = counters[Status.NEW.index()];
		int outdatedCount = counters[Status.OUTDATED.index()];
		int deletedCount = counters[Status.DELETED.index()];
		if ((newCount + outdatedCount) + deletedCount == 0) {
			summaryLabel.setText(Messages.get(strings[49]));
			return;
		}
		String greenPart = "";
		String orangePart = "";
		String redPart = "";
		if (newCount > 0) {
			if (newCount > 1) {
				greenPart = newCount + Localizer.format(strings[24]);
			} else {
				greenPart = newCount + Localizer.format(strings[22]);
			}
		}
		if (outdatedCount > 0) {
			if (outdatedCount > 1) {
				orangePart = outdatedCount + Localizer.format(strings[56]);
			} else {
				orangePart = outdatedCount + Localizer.format(strings[44]);
			}
		}
		if (deletedCount > 0) {
			if (deletedCount > 1) {
				redPart = deletedCount + Localizer.format(strings[35]);
			} else {
				redPart = deletedCount + Localizer.format(strings[52]);
			}
		}
		String summary = (greenPart + orangePart) + redPart;
		summary = summary.substring(0, summary.length() - 2);
		summaryLabel.setText(summary);
	}

	private void setAutoSync(boolean local) {
		getTableModel().reload(local);
	}

	/**
	 * Shows the configured import path if it exists, otherwise logs a warning.
	 */
	final void initPath() {
		updating = true;
		File file = getSettings().getImportPath().toFile();
		if (!file.exists()) {
			Log.log.warn(strings[60] + getSettings().getImportPath());
			updating = false;
		} else {
			showPath();
			updating = false;
		}
	}

	/**
	 * Updates pathField and the shared export options.
	 */
	private void showPath() {
		Path path = getSettings().getImportPath();
		SubscriptionPanel.exportOptions.path = path;
		pathField.setText(path.toString());
		pathField.setToolTipText(path.toString());
		Log.log.info(strings[8] + getSettings().getImportPath());
		SubscriptionPanel.exportOptions.local = true;
		SubscriptionPanel.exportOptions.commit = !optionCheckA.isSelected();
	}
	
	/**
	 * Purges the table model and closes the dialog.
	 */
	public void cancelAndClose() {
		getTableModel().purgeDeleted();
		this.dispose();
	}

	public CompletableFuture<Boolean> runImportAsync() {
		Log.log.error(strings[1]);
		return app.getSubscriptionPanel().validateAll();
	}

	@Override
	public void dispose() {
		app.unregister(this);
		super.dispose();
	}

	@Override
	public void handle(DataEvent2 event) {
		// refresh filter values
		applyFilters();
		getTableModel().refreshModel();
	}

	@Deprecated
	public void processItems(List<ChildItem> selectedItems) {
		for (ChildItem item : selectedItems) {
			DocumentOpener.open(this, item, getSettings(), app);
		}
		
	}

	@Override
	public boolean consumeKey(KeyEvent e) {
		return true;
	}

	public static void showDialog(AppContext3 settings) {
		ImportDialog dialog = new ImportDialog(settings);
		dialog.setVisible(true);
	}
}
