/*
 * Builds and runs a modal dialog that shows the session's shared FileTable of files found under
 * the configured import path, with controls that narrow what the table shows. Every checkbox,
 * radio button, text change and item-change event ends in applyFilter, which passes the current
 * control state to the table, refreshes row states and rewrites the status line from per-state
 * counts. The refreshing flag keeps that chain from re-entering itself. The static
 * FileTable.options also carries state to the table: applyPath sets the path, the loaded flag and
 * skipExisting there. Escape, saveAndClose and dispose share one teardown: the table exports its
 * list, then the dialog unregisters from the session.
 */
package unnamed;

import annotations.NotNull;

import java.awt.event.ActionEvent;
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
import javax.swing.JFileChooser;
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
 * Registers with the session for item-change events, so it must be unregistered in dispose or the
 * session keeps a reference to a closed dialog.
 */
public class ImportDialog3 extends JDialog implements ItemChangeListener2, KeyHandler {
	private static final long serialVersionUID = 2627537664082565699L;
	/**
	 * Session that supplies the owner frame, the services, the settings and the FileTable that
	 * this dialog views.
	 */
	@NotNull
	public final Session3 context;


	/**
	 * Guard against re-entry. Filtering and path setup change the controls and the table, and
	 * those changes can fire listeners that call applyFilter again while it is still running.
	 */
	boolean refreshing = false;


	private JPanel pathPanel;
	private JPanel optionsPanel;
	private JPanel detailPanel;
	private JTextField pathField;
	private JLabel iconLabel;
	private JCheckBox outdatedBox;
	private JCheckBox newBox;
	private JCheckBox filterBox;
	private JLabel statusLabel;
	private JTextField filterField;
	private JRadioButton includeRadio;
	private JRadioButton excludeRadio;
	private JToggleButton collapseButton;
	private JCheckBox selectBox;

	/**
	 * Lookup table built once in the static block; everywhere else in the class it is used only by
	 * index, as layout constraints, message keys, icon names and log prefixes.
	 */
	private static final String[] strings;
	static {
		// two encoded parts, each a sequence of length-prefixed chunks
		String[] data = new String[67];
		int count = 0;
		String read = "";
		int len = read.length();
		int n = 14, next = -1, xor = 44;
		boolean second = false;
		for (;;) {
			String hex = read.substring(++next, next + n);
			char[] chars = hex.toCharArray();
			int j = 0;
			do {
				// Each character is XORed with the part's key and with a mask value picked by its
				// position modulo 7, so the mask repeats every seven characters.
				chars[j] = (char) (chars[j] ^ xor ^ (j%7==0?10:j%7==1?115:j%7==2?62:j%7==3?113:j%7==4?5:j%7==5?11:98));
				j++;
			} while (j < chars.length);
			data[count++] = new String(chars).intern();
			// After each chunk, the character that follows it gives the length of the next chunk,
			// and the cursor moves past that length character.
			if ((next += n) < len) {
				n = read.charAt(next);
				continue;
			}
			if (second) break;
			read = "";
			len = read.length();
			n = 13;
			next = -1;
			xor = 79;
			second = true;
		}
		strings = data;
	}

	public ImportDialog3(@NotNull Session3 context) {
		// UI
		super(context.getFrame(), Messages.get(strings[1]), true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.context = Objects.requireNonNull(context);
		context.register(this);
		addWindowListener(new NoOpCloseListener(this));
		addComponentListener(new ComponentResizeListener(this));
		try {
			addWindowListener(new CloseInitListener(this));

			// Escape goes through saveAndClose, so the table's list is exported before the window
			// is disposed.
			KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			this.rootPane.registerKeyboardAction((ActionEvent e) -> saveAndClose(), stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

			setSize(883, 486);
			JPanel panel = new JPanel();
			ButtonGroup filterToggleGroup = new ButtonGroup();

			getContentPane().setLayout(new MigLayout(strings[35], strings[10], strings[58]));
			panel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(panel, strings[61]);
			panel.setLayout(new MigLayout(strings[51], strings[58], strings[56]));

			pathPanel = new JPanel();
			panel.add(pathPanel, strings[38]);
			pathPanel.setLayout(new MigLayout("", strings[13], strings[23]));

			iconLabel = new JLabel("");
			iconLabel.setIcon(IconLoader.load(strings[59], strings[41],12));
			pathPanel.add(iconLabel,strings[0]);

			pathField = new JTextField();
			pathField.setEnabled(false);
			pathField.setEditable(false);
			pathPanel.add(pathField, strings[63]);

			JButton newSharedButton = new JButton("");
			newSharedButton.addActionListener((ActionEvent e) -> this.context.getServices()
					.folderChooser()
					.withMode(JFileChooser.DIRECTORIES_ONLY)
					.open());
			newSharedButton.setIcon(IconLoader.load(strings[3], strings[9],12));

			pathPanel.add(newSharedButton, strings[28]);

			optionsPanel = new JPanel();
			panel.add(optionsPanel, strings[62]);
			optionsPanel.setLayout(new MigLayout(strings[51], strings[55], strings[43]));
			
			// FILTER
			JPanel filterPanel = new JPanel();
			filterPanel.setLayout(new MigLayout(strings[66], strings[21], strings[39]));
			filterPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			optionsPanel.add(filterPanel, strings[33]);
			

			selectBox = new JCheckBox(Messages.get(strings[12]), true);
			filterPanel.add(selectBox, strings[17]);
			// Unchecking or checking the selection box alters the fourth argument that applyFilter
			// passes to the table.
			selectBox.addActionListener((ActionEvent e) -> applyFilter());

			JButton btnSelect = new JButton(Messages.get(strings[26]));
			btnSelect.addActionListener((ActionEvent e) -> {
				SelectionDialog selectDialog = new SelectionDialog();
				selectDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				selectDialog.setLocationRelativeTo(this);
				// The selection dialog's changes are applied to the table only while the selection
				// box is checked; otherwise they wait until it is checked again.
				selectDialog.setOnChange(() -> {
					if (selectBox.isSelected()) {
						applyFilter();
					}
				});
				selectDialog.setVisible(true);
			});
			filterPanel.add(btnSelect, strings[7]);
			
			filterBox = new JCheckBox(Messages.get(strings[45]));
			filterBox.setToolTipText(Messages.get(strings[64]));

			filterPanel.add(filterBox, strings[2]);
			filterBox.addActionListener((ActionEvent e) -> {
				filterField.setEnabled(filterBox.isSelected());
				includeRadio.setEnabled(filterBox.isSelected());
				excludeRadio.setEnabled(filterBox.isSelected());
				applyFilter();
			});

			filterField = new JTextField();
			filterField.setHorizontalAlignment(SwingConstants.LEFT);
			filterField.setEnabled(false);
			// Every edit to the filter text runs applyFilter. The text has an effect only while
			// filterBox is checked and the text is not empty.
			filterField.getDocument().addDocumentListener(new DocumentBridge(e -> applyFilter(), filterField, true));

			includeRadio = new JRadioButton(Messages.get(strings[25]));
			includeRadio.setToolTipText(Messages.get(strings[46]));
			includeRadio.setSelected(true);
			includeRadio.addActionListener((ActionEvent e) -> applyFilter());

			filterToggleGroup.add(includeRadio);
			filterPanel.add(includeRadio, strings[57]);

			excludeRadio = new JRadioButton(Messages.get(strings[47]));
			excludeRadio.setToolTipText(Messages.get(strings[8]));
			excludeRadio.addActionListener((ActionEvent e) -> applyFilter());
			filterToggleGroup.add(excludeRadio);
			filterPanel.add(excludeRadio, strings[52]);

			filterPanel.add(filterField, strings[36]);

			// END FILTER

			statusLabel = new JLabel(Messages.get(strings[48]));

			outdatedBox = new JCheckBox(Messages.get(strings[5]));
			outdatedBox.setToolTipText(Messages.get(strings[29]));

			optionsPanel.add(outdatedBox, strings[20]);
			outdatedBox.addActionListener((ActionEvent e) -> applyFilter());

			outdatedBox.setSelected(false);

			newBox = new JCheckBox(Messages.get(strings[6]));
			newBox.setToolTipText(Messages.get(strings[34]));
			optionsPanel.add(newBox, strings[15]);
			newBox.addActionListener((ActionEvent e) -> applyFilter());
			newBox.setSelected(true);

			JPanel panelTable = new JPanel();
			panelTable.setBounds(0, 115, 584, 326);
			panel.add(panelTable, strings[30]);
			panelTable.setLayout(new MigLayout(strings[51], strings[58], strings[42]));

			JPanel panelControls = new JPanel();
			panelControls.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			panelTable.add(panelControls, strings[49]);
			panelControls.setLayout(new MigLayout(strings[51], strings[22], strings[58]));

			// BUTTON STOP
			JButton btnStop = new JButton("");
			btnStop.setIcon(IconLoader.load(strings[3], strings[60],16));
			// Calls updateAll(false) on the table; the button is labelled as a stop control.
			btnStop.addActionListener((ActionEvent e) -> setLoading(false));
			btnStop.setToolTipText(strings[4]);
			panelControls.add(btnStop, strings[37]);
			panelControls.add(statusLabel, strings[65]);

			JScrollPane tableScrollPanel = new JScrollPane();
			panelTable.add(tableScrollPanel, strings[37]);

			FileTable t = getTable();
			JTable table = t.table;
			tableScrollPanel.setViewportView(table);

			// These columns stay in the model and are only removed from view; the width settings
			// below look columns up by model index through FileColumn.
			t.hideColumn(FileColumn.idColumn.index());
			t.hideColumn(FileColumn.chargeColumn.index());
			t.hideColumn(FileColumn.projectNameColumn.index());
			t.hideColumn(FileColumn.projectIdColumn.index());
			t.hideColumn(FileColumn.originUserColumn.index());
			t.hideColumn(FileColumn.importedIdColumn.index());
			t.hideColumn(FileColumn.filteredColumn.index());
			t.hideColumn(FileColumn.ignoredColumn.index());
			
			// ALINEACION DE COLUMNAS
			table.getColumnModel().getColumn(FileColumn.selectionColumn.index()).setMaxWidth(25);
			table.getColumnModel().getColumn(FileColumn.stateColumn.index()).setPreferredWidth(90);
			table.getColumnModel().getColumn(FileColumn.fileNameColumn.index()).setPreferredWidth(130);
			table.getColumnModel().getColumn(FileColumn.nameColumn.index()).setPreferredWidth(130);
			table.getColumnModel().getColumn(FileColumn.originColumn.index()).setPreferredWidth(100);
			table.getColumnModel().getColumn(FileColumn.dateColumn.index()).setPreferredWidth(120);
			
			table.setAutoCreateRowSorter(true);

			JPanel panelBottomControls = new JPanel();
			panelTable.add(panelBottomControls, strings[16]);
			panelBottomControls.setLayout(new MigLayout(strings[51], strings[50], strings[58]));

			// COLLAPSE button
			collapseButton = new JToggleButton("");
			collapseButton.setIcon(IconLoader.load(strings[3], strings[53],16));
			collapseButton.setSelectedIcon(IconLoader.load(strings[3],strings[14],16));
			collapseButton.setFocusPainted(false);
			collapseButton.addActionListener((ActionEvent e) -> toggleCollapsed());
			panelBottomControls.add(collapseButton, strings[37]);

			// Starts the text field and both radios in the same enabled state as filterBox, just
			// as its listener would set them.
			filterField.setEnabled(filterBox.isSelected());
			includeRadio.setEnabled(filterBox.isSelected());
			excludeRadio.setEnabled(filterBox.isSelected());

			// initPath has to run before updateCounts, because it sets options.loaded, which
			// countByStatus reads, and before applyFilter, because it writes the path into the
			// shared options.
			initPath();
			updateCounts();
			applyFilter();
		} catch (Exception ex) {
			Log.logger.error(Log.stackTrace(ex));
		}
		setLocationRelativeTo(context.getFrame());
	}

	public AppContext getSettings() {
		return context.getServices().getAppContext();
	}

	public final FileTable getTable() {
		return context.getDocuments();
	}

	@Override
	public void doLayout() {
		// Revalidates the table before the dialog lays out, so the scroll pane picks up the
		// table's current size.
		this.getTable().table.revalidate();
		super.doLayout();
	}

	private void toggleCollapsed() {
		boolean val = collapseButton.isSelected();
		if (val) {
			pathPanel.setVisible(false);
			optionsPanel.setVisible(false);
			if (detailPanel != null) detailPanel.setVisible(false);
			// Height drops by the path panel's height plus twice the options panel's height. For
			// example, path 40 and options 100 take 486 down to 246. Expanding adds the same sum
			// back, so the two branches cancel only if the panel heights have not changed in
			// between.
			this.setSize(this.getWidth(), this.getHeight()-(pathPanel.getHeight()+optionsPanel.getHeight()+optionsPanel.getHeight()));
			return;
		}
		pathPanel.setVisible(true);
		optionsPanel.setVisible(true);
		if (detailPanel != null) detailPanel.setVisible(true);
		this.setSize(this.getWidth(), this.getHeight()+(pathPanel.getHeight()+optionsPanel.getHeight()+optionsPanel.getHeight()));
	}

	final void applyFilter() {
		if (refreshing) return;
		refreshing = true;

		String instr = "";
		// filtered
		if (!(outdatedBox.isSelected() && newBox.isSelected())) {
			instr = getSettings().getFilter();
		}
		// Disables whichever checkbox is the only one checked, so the user can never clear both.
		// With outdated off and new on, newBox becomes disabled and outdatedBox stays enabled;
		// with both on, both stay enabled.
		newBox.setEnabled(outdatedBox.isSelected() || !newBox.isSelected());
		outdatedBox.setEnabled(!outdatedBox.isSelected() || newBox.isSelected());
		String outstr = "";
		FileTable t = getTable();
		// With a non-empty text filter, the third argument says include or exclude. Without one,
		// it carries the new checkbox instead.
		if (filterBox.isSelected() && !filterField.getText().isEmpty()) {
			outstr = filterField.getText();
			t.applyFilter(instr, outstr, includeRadio.isSelected(), selectBox.isSelected());
		} else {
			t.applyFilter(instr, outstr, newBox.isSelected(), selectBox.isSelected());
		}

		t.refreshStates();
		updateCounts();
		refreshing = false;
	}

	private void updateCounts() {
		// countByStatus returns an array indexed by SyncState.index(); only the new, outdated and
		// deleted entries are read here.
		int counts[] = this.getTable().countByStatus(FileTable.options.loaded);
		int newCant = counts[SyncState.NEW.index()],
				updateCant = counts[SyncState.OUTDATED.index()],
				removedCant = counts[SyncState.DELETED.index()];

		// With nothing new, outdated or deleted, a single fixed message replaces the summary.
		if ((newCant + updateCant + removedCant) == 0) {
			statusLabel.setText(Messages.get(strings[54]));
			return;
		}

		String newText = "", updateText = "", remText = "";
		// A count of exactly one uses the singular text and more than one uses the plural; a count
		// of zero adds nothing.
		if (newCant > 0) newText = newCant > 1 ? newCant + Messages2.text(strings[27]) : newCant + Messages2.text(
				strings[24]);
		if (updateCant > 0)
			updateText = updateCant > 1 ? updateCant + Messages2.text(strings[31]) : updateCant + Messages2.text(
					strings[44]);
		if (removedCant > 0) remText = removedCant > 1 ? removedCant + Messages2.text(strings[18]) : removedCant + Messages2.text(
				strings[19]);

		String msg = newText + updateText + remText;
		// Drops the last two characters of the joined text, so the trailing separator of the last
		// part is not shown. At least one part is non-empty here, because the total is above zero.
		msg = msg.substring(0, msg.length() - 2);

		statusLabel.setText(msg);
	}

	private void setLoading(boolean loading) {
		getTable().updateAll(loading);
	}

	final void initPath() {
		// Stays true throughout, so any listener fired while the path is applied cannot start a
		// filter pass.
		refreshing = true;
		// If the import path is missing, only a warning is logged: the path field stays empty and
		// options.loaded is left unchanged.
		if (!getSettings().getImportPath().toFile().exists()) {
			Log.logger.warn(strings[32] + getSettings().getImportPath());
			refreshing = false;
			return;
		}
		applyPath();
		refreshing = false;
	}

	private void applyPath() {
		Path path = getSettings().getImportPath();

		// These options are static, so the path, the loaded flag and skipExisting are shared with
		// every user of FileTable, not just this dialog.
		FileTable.options.path = path;
		pathField.setText(path.toString());
		pathField.setToolTipText(path.toString());
		
		Log.logger.info(strings[11] + getSettings().getImportPath());
		FileTable.options.loaded = true;
		// Existing files are skipped unless the outdated checkbox is checked at the moment the
		// path is applied; changing the box later does not update this flag.
		FileTable.options.skipExisting = !outdatedBox.isSelected();
	}

	public void saveAndClose() {
		// The export runs before dispose, so the table's list is written even though the dialog
		// then unregisters from the session.
		getTable().exportList();
		dispose();
	}
	public CompletableFuture<Boolean> save() {
		// Logs a fixed message at error level, then returns the table's validation future without
		// waiting for it.
		Log.logger.error(strings[40]);
		return context.getDocuments().validateAll();
	}

	@Override
	public void dispose() {
		// Unregisters first, so no item-change event can reach this dialog while its window is
		// being torn down.
		context.unregister(this);
		super.dispose();
	}

	@Override
	public void onItemChanged(ItemChangeEvent evt) {
		// Filters first and clears the table's model afterwards, in that order.
		applyFilter();
		this.getTable().clearModel();
	}

	@Deprecated
	public void importItems(List<Item4> docs) {
		for (Item4 p : docs) {
			// Each document is passed to ExportRunner one at a time, with this dialog, the global
			// AppContext2 instance and the session.
			ExportRunner.exportDocument(this, p, AppContext2.getInstance(), context);
		}
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		// Returns true for every key event, whatever the key.
		return true;
	}

	public static void show(Session3 session) {
		new ImportDialog3(session).setVisible(true);
	}
}
