/*
 * Shows a modal picker over a tree table built from the project workspace, with a read-only path
 * field, a status area for the selected node, a star toggle and a row-size choice. init() must run
 * before showDialog(), because it builds the tree table and every panel that later code reads.
 * Selection changes reach the status area through mouse releases on the table, which call
 * refreshStatus(). The dialog closes through confirm(), which keeps the chosen node, or through
 * exportSettings(), used by Cancel and Escape, which writes settings to a JSON file. showDialog()
 * blocks until then and returns the selected node only when the confirmed flag is set.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.json.Json;
import javax.json.JsonWriter;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog that lets the user pick an entry from a tree table.
 */
public class ProjectDialog2 extends JDialog implements MouseListener, KeyFilter2 {

	private static final long serialVersionUID = 1L;
	private final AppContext4 project;
	private final ResourceLocator settings;
	private final AppContext2 preferences;

	private JLabel iconLabel;
	private JLabel titleLabel;
	private JLabel pathLabel;
	private JButton toggleButton;
	private JRadioButton compactRadio;
	private JRadioButton defaultRadio;
	private JRadioButton largeRadio;
	/**
	 * Path last accepted by confirmPath(); refreshStatus() replaces it with the current path when
	 * CollectionUtils reports it empty.
	 */
	private @ParamMemberTarget Path selectedPath = FileUtils2.DEFAULT_PATH;
	/**
	 * Read by showDialog() after the modal call returns; set by confirm() and refreshStatus(),
	 * cleared by exportSettings() and by a failing refreshStatus().
	 */
	private boolean confirmed = false;
	private ColumnChooser treeView = null;
	private JPanel tablePanel = null;
	/**
	 * Puts the three size radios in one group so that selecting one clears the others.
	 */
	private final ButtonGroup sizeGroup = new ButtonGroup();
	private JTextField pathField;
	/**
	 * May be null; whether it is set decides the Cancel label and whether an OK button exists.
	 */
	private @ParamMemberTargetAlt Selection initialSelection;

	/**
	 * Created once by buildTreeTable() and reused on later builds, so listeners and column
	 * settings attached at creation stay in place.
	 */
	protected @ParamMemberTargetAlt TreeTable treeTable = null;

	/**
	 * Text table filled once by the static block; every label, layout constraint, key and file
	 * name in the class is read from it by index.
	 */
	private static final String[] STRINGS;

	private static final String title;

	static {
		// Eighty slots; the two decode calls fill them in sequence.
		String[] table = new String[80];
		int count = decodeStrings("", (char) 27, 22, table, 0);
		// Starts writing at the index the first call returned, so the second batch follows the
		// first with no gap.
		decodeStrings("", '%', 21, table, count);
		STRINGS = table;
		title = STRINGS[49];
	}

	// Unpacks length-prefixed, XOR-encoded chunks of the packed text into the table
	private static int decodeStrings(String packed, int firstLength, int key, String[] table, int index) {
		// XOR pattern that repeats every seven characters, combined with the caller's key.
		final int[] mask = { 15, 117, 106, 19, 15, 92, 113 };
		// The first chunk's length comes from the caller; each later length is read from the
		// packed text itself.
		int length = firstLength;
		int pos = 0;
		while (true) {
			// Takes the current chunk, starting at pos and spanning length characters.
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int k = 0;
			do {
				// Each character is XORed with key ^ mask[k % 7]; applying the same operation
				// again gives back the input.
				chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
				k++;
			} while (k < chars.length);
			// Stores the interned result and moves to the next table slot.
			table[index++] = new String(chars).intern();
			pos += length;
			// Returns the next free index once the whole packed text is consumed.
			if (pos >= packed.length()) {
				return index;
			}
			// The character right after a chunk is the length of the next one; pos then skips past
			// it.
			length = packed.charAt(pos);
			pos++;
		}
	}

	public ProjectDialog2(
		@ParamMemberTargetAlt  Window window,
		@ParamMemberTarget  AppContext4 project,
		@ParamMemberTarget  AppContext2 factory,
		@ParamMemberTarget  ResourceLocator settings,
		@ParamMemberTargetAlt Selection selection) {

		// Application-modal, so setVisible(true) in showDialog() blocks until the dialog is
		// disposed.
		super(window, ModalityType.APPLICATION_MODAL);

		// The three context objects must be non-null and fail here otherwise; the selection alone
		// may be null.
		this.settings = Objects.requireNonNull(settings);
		this.project = Objects.requireNonNull(project);
		this.preferences = Objects.requireNonNull(factory);
		this.initialSelection = selection;
	}

	/**
	 * Builds the window in a fixed order: the tree table first, because the status and action
	 * panels read getResult() from it; then the node selection; and refreshStatus() last, after
	 * the labels and toggle button exist. Returns this so the call can be chained before
	 * showDialog().
	 */
	public ProjectDialog2 init() {

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		Toolkit tk = Toolkit.getDefaultToolkit();
		Image img = tk.getImage(ProjectDialog2.class.getResource(STRINGS[44]));

		setIconImage(img);
		setTitle(Messages.format(STRINGS[14]));

		addWindowListener(new ShutdownWindowListener(this));
		final Workspace2 wksp = project.getWorkspace();
		final FileTreeModel model = buildTreeTable(wksp);

		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Escape runs the same handler as the Cancel button while the window has focus.
		this.getRootPane().registerKeyboardAction(cancelListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		setBounds(100, 100, 700, 600);

		getContentPane().setLayout(new MigLayout(STRINGS[27], STRINGS[3], STRINGS[65]));

		JPanel pathPanel = createPathPanel();
		getContentPane().add(pathPanel, STRINGS[7]);

		// Looks up the workspace entry for the initial selection's key, or for a fixed key when
		// there is none, and selects the matching model node.
		DataSource handle = model.findNode(wksp.lookup(initialSelection == null ? STRINGS[79] : initialSelection.getKey()), null);
		treeTable.selectNode(handle);

		JPanel tablePanel = createTablePanel();
		getContentPane().add(tablePanel, STRINGS[71]);

		refreshStatus();

		return this;
	}

	private JPanel createPathPanel() {

		JPanel mainPanel = new JPanel();

		mainPanel.setLayout(new MigLayout(STRINGS[2], STRINGS[30], STRINGS[66]));

		pathField = new JTextField();
		pathField.setEditable(false);
		mainPanel.add(pathField, STRINGS[54]);

		final JButton browseButton = new JButton();
		browseButton.setIcon(IconLoader.load(STRINGS[49], STRINGS[32], 24));
		browseButton.setMaximumSize(new Dimension(30, 30));
		// Opens the path currently shown in the field with the desktop helper.
		browseButton.addActionListener(e -> {

			DesktopUtils.open(getPathFromField());

		});
		browseButton.setToolTipText(Messages.format(STRINGS[58]));
		mainPanel.add(browseButton, STRINGS[26]);

		return mainPanel;
	}

	private JPanel createTablePanel() {

		final JPanel mainPanel = new JPanel();
		mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

		mainPanel.setLayout(new MigLayout("", STRINGS[78], STRINGS[64]));

		final JPanel treeViewPanel = createTreeViewPanel();
		mainPanel.add(treeViewPanel, STRINGS[72]);

		// Fills the tablePanel field rather than returning a panel, because showDialog() later
		// requests focus on it.
		createTablePane();
		mainPanel.add(tablePanel, STRINGS[45]);

		final JPanel statusPanel = createStatusPanel();
		mainPanel.add(statusPanel, STRINGS[17]);

		final JPanel sizePanel = createSizePanel();
		mainPanel.add(sizePanel, STRINGS[63]);

		return mainPanel;
	}

	private JPanel createTreeViewPanel() {

		final JPanel tvPanel = new JPanel();
		tvPanel.setLayout(new MigLayout(STRINGS[2], STRINGS[11], STRINGS[76]));
		// The column chooser is bound to the same tree table, so its refresh() is called after the
		// dialog closes.
		treeView = new ColumnChooser(AppContext3.getInstance(), TreeTable.DEFAULT_COLUMNS);
		treeView.setTable(treeTable);
		tvPanel.add(treeView, STRINGS[12]);

		return tvPanel;
	}

	private void createTablePane() {
		tablePanel = new JPanel();
		tablePanel.setLayout(new MigLayout(STRINGS[2], STRINGS[24], STRINGS[73]));
		JScrollPane sp = new JScrollPane(treeTable);
		treeTable.setHorizontalScrollEnabled(true);
		tablePanel.add(sp, STRINGS[72]);

		// Adds a second mouse listener; buildTreeTable() already registered this dialog on the
		// first build.
		treeTable.addMouseListener(new ProjectTableMouseListener(this));
	}

	/**
	 * Builds the name, path and icon labels and the star toggle; refreshStatus() fills and shows
	 * them once a node is selected.
	 */
	private JPanel createStatusPanel() {
		JPanel statusPanel = new JPanel();
		statusPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		statusPanel.setLayout(new MigLayout(STRINGS[2], STRINGS[73], STRINGS[36]));

		titleLabel = new JLabel("");
		titleLabel.setFont(new Font(STRINGS[55], Font.BOLD, 11));

		this.toggleButton = new JButton("");
		toggleButton.setBorderPainted(false);
		toggleButton.setContentAreaFilled(false);
		toggleButton.setFocusPainted(false);
		toggleButton.setOpaque(false);
		Font f = toggleButton.getFont().deriveFont(25f);
		toggleButton.setFont(f);
		// Reads the selected node at build time, so a node must already be selected when this
		// runs.
		toggleButton.setForeground(getResult().isStarred() ? Color.ORANGE : Color.GRAY);
		toggleButton.addActionListener(event -> {

			// Flips the starred flag on the selected node and sets the colour, selected state and
			// tooltip to match: orange when starred, gray when not.
			if (getResult().isStarred()) {
				toggleButton.setForeground(Color.GRAY);
				getResult().setStarred(false);
				toggleButton.setSelected(false);
				toggleButton.setToolTipText(Messages.format(STRINGS[51]));
			} else {
				toggleButton.setForeground(Color.ORANGE);
				getResult().setStarred(true);
				toggleButton.setSelected(true);
				toggleButton.setToolTipText(Messages.format(STRINGS[21]));
			}
		});

		JPanel p2 = new JPanel(new MigLayout(STRINGS[25], STRINGS[47], STRINGS[43]));
		p2.add(titleLabel, STRINGS[39]);
		p2.add(toggleButton);
		statusPanel.add(p2, STRINGS[4]);

		pathLabel = new JLabel("");
		pathLabel.setFont(new Font(STRINGS[62], Font.ITALIC, 10));
		statusPanel.add(pathLabel, STRINGS[16]);

		iconLabel = new JLabel(Messages.format(STRINGS[69]));
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		statusPanel.add(iconLabel, STRINGS[68]);

		JPanel actionPanel = createActionPanel();
		statusPanel.add(actionPanel, STRINGS[77]);

		return statusPanel;
	}

	private JPanel createActionPanel() {

		final JPanel actions = new JPanel();
		actions.setLayout(new MigLayout(STRINGS[53], STRINGS[1], STRINGS[74]));

		// Cancel gets one label and an icon when an initial selection was given, and a different
		// label without an icon otherwise.
		final JButton cancelButton = new JButton(Messages.format(hasSelection() ? STRINGS[23] : STRINGS[5]));
		if (hasSelection()) {
			cancelButton.setIcon(IconLoader.load(STRINGS[57], STRINGS[75], 16));
		}
		actions.add(cancelButton, STRINGS[70]);
		cancelButton.addActionListener(e -> exportSettings());
		cancelButton.setActionCommand(STRINGS[13]);

		// The OK button exists only with an initial selection; it is then the root pane's default
		// button, so Enter triggers confirm().
		if (hasSelection()) {

			final JButton okButton = new JButton(Messages.format(STRINGS[15]));
			okButton.setIcon(IconLoader.load(STRINGS[49], STRINGS[34], 16));
			actions.add(okButton, STRINGS[40]);
			okButton.addActionListener(e -> confirm());
			okButton.setActionCommand(STRINGS[19]);
			getRootPane().setDefaultButton(okButton);
		}

		return actions;
	}

	private JPanel createSizePanel() {

		JPanel sizePanel = new JPanel();
		sizePanel.setLayout(new MigLayout(STRINGS[67], STRINGS[42], STRINGS[37]));
		sizePanel.add(new JLabel(Messages2.get(STRINGS[60])), STRINGS[8]);

		compactRadio = new JRadioButton(Messages2.get(STRINGS[31]));
		compactRadio.addActionListener(e -> updateRowHeight());
		// Compact is preselected; restoreSelection() later overrides it from the stored display
		// mode.
		compactRadio.setSelected(true);
		sizeGroup.add(compactRadio);
		sizePanel.add(compactRadio, STRINGS[28]);

		defaultRadio = new JRadioButton(Messages2.get(STRINGS[0]));
		defaultRadio.addActionListener(e -> updateRowHeight());
		sizeGroup.add(defaultRadio);
		sizePanel.add(defaultRadio, STRINGS[6]);

		largeRadio = new JRadioButton(Messages2.get(STRINGS[22]));
		largeRadio.addActionListener(e -> updateRowHeight());
		sizeGroup.add(largeRadio);
		sizePanel.add(largeRadio, STRINGS[38]);

		return sizePanel;
	}

	/**
	 * Shared by the Escape key binding; closes without confirming.
	 */
	ActionListener cancelListener = e -> exportSettings();

	/**
	 * True only when the constructor received a non-null selection.
	 */
	final boolean hasSelection() {
		return initialSelection != null ? true : false;
	}

	/**
	 * Resets the flag, restores the saved path and row size, registers with the settings singleton
	 * and then blocks in setVisible(true). An exception here is logged and the method still falls
	 * through to the result check. Returns the selected node when confirmed, else null.
	 */
	public final ProjectResult showDialog() {

		try {
			confirmed = false;
			restoreState();
			setLocationRelativeTo(getParent());
			AppSettings2.getInstance().register(this);
			tablePanel.requestFocus();
			setVisible(true);
		} catch (Exception ex) {
			Log.logger.error(STRINGS[50], ex.getMessage());
		}

		if (confirmed)
			return this.getResult();
		else
			return null;
	}

	//call after showDialog to determine  if state was accepted
	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Delegates to the tree table's selected node, which may be null when nothing is selected.
	 */
	public ProjectResult getResult() {
		return treeTable.getSelectedNode();
	}

	protected @ParamMemberTarget Path getPathFromField() {
		return Paths.get(pathField.getText());
	}

	/**
	 * Leaves the field unchanged for null text and reports false; returns true after any other
	 * update.
	 */
	private boolean setPathText(@ParamMemberTargetAlt String text) {
		if (text == null) {
			return false;
		}
		pathField.setText(text);
		return true;
	}

	/**
	 * Returns true at once when the field still holds the last accepted path, false when the path
	 * does not exist on disk, and otherwise whatever loadPath() returns.
	 */
	public boolean confirmPath() {
		Path p = getPathFromField();

		if (p.equals(selectedPath)) {
			return true;
		}

		File checkParent = p.toFile();
		if (!checkParent.exists()) {
			return false;
		}

		return this.loadPath(checkParent.toPath());
	}

	/**
	 * Shows a wait cursor around the tree load and always returns true.
	 */
	public boolean loadPath(Path path) {

		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		loadTreeFrom(path);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		return true;
	}

	/**
	 * Restores the path and radio choice, then applies the matching row height; failures are
	 * logged and do not stop the dialog from opening.
	 */
	private void restoreState() {
		try {
			restoreSelection();
			updateRowHeight();
		} catch (Exception ex) {
			Log.logger.error(STRINGS[46], ex.getMessage());
		}
	}

	/**
	 * Maps the selected radio to a stored mode key; when neither compact nor large is selected,
	 * the default key is used.
	 */
	private String selectedMode() {

		String sel2save = "";
		if (compactRadio.isSelected()) {
			sel2save = STRINGS[52];
		} else if (largeRadio.isSelected()) {
			sel2save = STRINGS[18];
		} else {
			sel2save = STRINGS[20];
		}

		return sel2save;
	}

	private void savePreference() {

		String sel2save = selectedMode();
		preferences.setDisplayMode(sel2save);
	}

	/**
	 * Row height is one and a half times the base: compact 16 gives 24, default 20 gives 30, large
	 * 26 gives 39 (26 + 13).
	 */
	private void updateRowHeight() {
		int base = 20;
		if (compactRadio.isSelected()) {
			base = 16;
		} else if (largeRadio.isSelected()) {
			base = 26;
		}

		final int rowHeight = base + (base / 2);
		treeTable.setRowHeight(rowHeight);
	}

	/**
	 * Fills the path field from the preferences for the current command and selects the radio
	 * matching the stored display mode, falling back to the default radio for any unrecognised
	 * value.
	 */
	private void restoreSelection() {

		final ActionCommand startingCommand = EventBus.getInstance().getCurrentCommand();
		final String startingPath = preferences.getPath(startingCommand, false).toString();
		setPathText(startingPath);
		String uiMode = preferences.getDisplayMode();
		if (uiMode.equals(STRINGS[33])) {
			compactRadio.setSelected(true);
		} else if (uiMode.equals(STRINGS[56])) {
			largeRadio.setSelected(true);
		} else {
			defaultRadio.setSelected(true);
		}
	}

	/**
	 * Unregisters from the settings singleton that showDialog() registered with, then releases the
	 * window.
	 */
	@Override
	public void dispose() {
		AppSettings2.getInstance().unregister(this);
		super.dispose();
	}

	/**
	 * Accepts every key event.
	 */
	@Override
	public boolean accepts(KeyEvent event) {
		return true;
	}

	/**
	 * Marks the dialog confirmed and saves the display mode and current path before disposing it.
	 * The tree view and status are refreshed afterwards, on the disposed dialog.
	 */
	final void confirm() {

		confirmed = true;
		String sel2save = selectedMode();
		preferences.setDisplayMode(sel2save);

		ActionCommand pathCommand = EventBus.getInstance().getCurrentCommand();
		preferences.applyPath(pathCommand);

		this.dispose();

		treeView.refresh();
		refreshStatus();
	}

	/**
	 * Opens the path through the project and shows the returned text; a null result leaves the
	 * field unchanged.
	 */
	public void loadTreeFrom(Path path) {

		String pathString = project.openPath(path);
		setPathText(pathString);
	}

	/**
	 * Builds a file tree model over the workspace's data source with one exclude pattern and one
	 * include pattern. The first call creates the table, turns sorting on, sets column 0 to 200
	 * pixels with auto-resize off, attaches the table to the workspace and applies the project's
	 * column setup. Later calls only swap the model and renderer and reset the column width.
	 */
	private FileTreeModel buildTreeTable(Workspace2 wksp) {

		final String[] excludePatterns = { STRINGS[9] };
		List<String> excludes = Arrays.asList(excludePatterns);
		final String[] includePatterns = { STRINGS[10] };
		List<String> includes = Arrays.asList(includePatterns);

		DataSource source = wksp.getDataSource();
		final FileTreeModel model = new FileTreeModel(source, excludes, includes);
		model.addTreeModelListener(new TreeListener());

		int fontSize = 23;
		List<String> starredStrings = new ArrayList<>();
		starredStrings.add(STRINGS[29]);
		final TreeCellRenderer2 renderer = new TreeCellRenderer2(starredStrings, STRINGS[61],
			500, fontSize);

		// The mouse listener added here makes each mouse release on the table call
		// refreshStatus().
		if (treeTable == null) {
			treeTable = new TreeTable(model, renderer, fontSize);
			treeTable.setSortable(true);

			TableColumn column = treeTable.getColumnModel().getColumn(0);
			column.setPreferredWidth(200);
			treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			wksp.attach(treeTable);
			treeTable.setColumnConfig(project.getColumnConfig());
			treeTable.addMouseListener(this);
		} else {
			treeTable.setTreeTableModel(model);
			treeTable.setTreeCellRenderer(renderer);
			TableColumn column = treeTable.getColumnModel().getColumn(0);
			column.setPreferredWidth(200);
		}

		return model;
	}

	/**
	 * Writes the settings singleton's workspace as JSON with the given writer options, updates the
	 * recent-history list with the workspace's portfolios, and stores and applies the current
	 * radio option value. The writer and stream are closed in reverse order of opening. Returns
	 * true on success; any exception prints a stack trace and returns false.
	 */
	private boolean saveJson(Map<String, Object> ops, File f) {

		try {
			try (OutputStream os = new FileOutputStream(f)) {
				try (JsonWriter jsonWriter = Json.createWriterFactory(ops).createWriter(os)) {
					final Workspace2 wksp = AppSettings2.getInstance().getWorkspace();
					wksp.write(jsonWriter);
					List<File> portfolios = wksp.getPortfolios();
					project.getServices().getHistory().getRecent().update(portfolios);
					RadioOptionPanel.getInstance().store(RadioOptionPanel.getCurrentValue());
					RadioOptionPanel.getInstance().apply(RadioOptionPanel.getCurrentValue());
				}
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * Cancel path: clears the confirmed flag, saves the display mode and writes the workspace JSON
	 * to a file in the config directory. It then applies the path for the current command,
	 * refreshes the tree view and disposes the dialog.
	 */
	final void exportSettings() {

		this.confirmed = false;
		savePreference();

		ActionCommand pathCommand = EventBus.getInstance().getCurrentCommand();
		Path settingsPath = AppContext.getInstance().getConfigDir().resolve(STRINGS[48]);

		Map<String, Object> writerOpts = new HashMap<>(1);
		// One writer option, set to true and passed through to the JSON writer factory.
		writerOpts.put(STRINGS[41], true);

		File file = settingsPath.toFile();
		saveJson(writerOpts, file);
		preferences.applyPath(pathCommand);
		this.treeView.refresh();
		dispose();
	}

	/**
	 * Updates the status area for the selected node: with no selection the labels are hidden; with
	 * one, name and path are shown and the dialog is marked confirmed. Any exception is logged at
	 * debug level and clears the confirmed flag.
	 */
	private void refreshStatus() {

		try {
			ActionCommand selCommand = EventBus.getInstance().getCurrentCommand();
			Path currentPath = preferences.getPath(selCommand, false);

			if (CollectionUtils.isEmpty(selectedPath)) {
				selectedPath = currentPath;
			}

			final ProjectResult result = getResult();
			boolean visible = result != null;

			titleLabel.setVisible(visible);
			pathLabel.setVisible(visible);
			iconLabel.setVisible(visible);

			if (visible) {

				String starringPortfolio = TextUtil.removeChar(result.getPath().toString(), '\u2605');
				starringPortfolio = starringPortfolio.trim();
				Path fullProjectPath = currentPath.resolve(starringPortfolio);
				String fullPath = fullProjectPath.toString();
				String name = result.getName();
				name = TextUtil.removeChar(name, '\u2605');
				name = name.trim();
				final String tooltip = fullPath;

				titleLabel.setText(name);
				pathLabel.setText(starringPortfolio);
				pathLabel.setToolTipText(tooltip);

				iconLabel.setText("");
				iconLabel.setIcon(result.getIcon());
				iconLabel.setToolTipText(tooltip);

				toggleButton.setForeground(getResult().isStarred() ? Color.ORANGE
					: Color.GRAY);
				toggleButton.setToolTipText(getResult().isStarred() ? Messages
					.format(STRINGS[59]) : Messages
						.format(STRINGS[35]));
				// Starred nodes show orange with one tooltip and unstarred nodes gray with
				// another; the selected state is set to the opposite of the starred flag.
				toggleButton.setSelected(!getResult().isStarred());

				confirmed = true;
			}

		} catch (Exception y) {
			Log.logger.debug(Log.describe(y));
			confirmed = false;

		}
	}

	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mousePressed(MouseEvent evt) {
	}

	@Override
	public void mouseReleased(MouseEvent evt) {
		// Only mouse releases act, so the status follows each click on the table.
		refreshStatus();
	}

	@Override
	public void mouseEntered(MouseEvent evt) {
	}

	@Override
	public void mouseExited(MouseEvent evt) {
	}

}
