package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class PathChooserDialog extends JDialog implements MouseListener, KeyHandler {

	private static final long		serialVersionUID	= 1L;

	ActionListener					escapeAction		= event -> {
															saveAndClose();
														};
	private final AppContext4				workspace;
	private final ResourceLocator				viewContext;
	private final AppContext2			preferences;

	private JLabel					iconLabel;

	private JLabel					nameLabel;
	private JLabel					pathLabel;
	private JButton					favoriteButton;

	private JRadioButton			compactRadio;
	private JRadioButton			normalRadio;
	private JRadioButton			largeRadio;

	@NonNull
	private Path					currentPath			= FileUtils2.EMPTY_PATH;
	@Nullable
	protected TreeTable				treeTable			= null;

	private boolean					confirmed			= false;
	private FilterSearchPanel		favoritesPanel		= null;
	private JPanel					treePanel			= null;
	private final ButtonGroup		radioGroup			= new ButtonGroup();

	private JTextField				pathField;

	@Nullable
	private InitialSelection		initialSelection;

	private static final String[] strings;
	private final static String resourceKey;

	static {
		// the string table is stored as length-prefixed, xor-masked chunks in two blocks
		final String[] decoded = new String[80];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '#';
		int offset = -1;
		int key = 37;
		boolean secondBlock = false;
		while (true) {
			offset++;
			final char[] val = data.substring(offset, offset + chunkLength).toCharArray();
			int i = 0;
			do {
				final int daz = i % 7;
				final int k = daz == 0 ? 33 : daz == 1 ? 80 : daz == 2 ? 10 : daz == 3 ? 10
						: daz == 4 ? 91
								: daz == 5 ? 59 : 70;
				val[i] = (char) (val[i] ^ (key ^ k));
				i++;
			} while (i < val.length);
			decoded[count++] = new String(val).intern();
			offset += chunkLength;
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0006';
			offset = -1;
			key = 123;
			secondBlock = true;
		}
		strings = decoded;
		resourceKey = strings[37];
	}


	public PathChooserDialog(@Nullable Window parent,
			@NonNull AppContext4 workspace,
			@NonNull AppContext2 preferences,
			@NonNull ResourceLocator viewContext,
			@Nullable InitialSelection initialSelection) {
		super(parent, ModalityType.APPLICATION_MODAL);

		this.viewContext = Objects.requireNonNull(viewContext);
		this.workspace = Objects.requireNonNull(workspace);
		this.preferences = Objects.requireNonNull(preferences);
		this.initialSelection = initialSelection;
	}

	/**
	 * Creates the dialog
	 **/
	public PathChooserDialog buildDialog() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				PathChooserDialog.class.getResource(strings[70])));
		setTitle(Messages.format(strings[71], new Object[0]));
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				saveAndClose();
			}
		});

		final Workspace2 state = workspace.getImageState();
		final FilteredTreeTableModel model = createModel(state);


		KeyStroke escapeKeyStroke =
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeAction, escapeKeyStroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		setBounds(100, 100, 700, 600);

		getContentPane().setLayout(
				new MigLayout(strings[14], strings[33], strings[72]));
		this.getContentPane().add(createPathPanel(), strings[2]);

		final TreeElement path = state
				.resolvePath(initialSelection == null ? strings[4]
						: initialSelection.getStartPath());

		final ItemRowNode node = model.findNode(path, null);
		treeTable.selectNode(node);

		this.getContentPane().add(createTablePanel(), strings[56]);
		refreshPreview();
		return this;
	}

	private JPanel createPathPanel() {
		JPanel pathPanel = new JPanel();
		pathPanel.setLayout(new MigLayout(strings[14], strings[38], strings[10]));

		pathField = new JTextField();
		pathField.setEditable(false);
		pathPanel.add(pathField, strings[60]);

		JButton btnEnterPath = new JButton();
		btnEnterPath.setIcon(IconLoader.load(strings[76], strings[46], 24));
		btnEnterPath.setMaximumSize(new Dimension(30, 30));
		btnEnterPath.addActionListener(event -> {
			BrowserLauncher.open(getEnteredPath());
		});
		btnEnterPath.setToolTipText(Messages.format(strings[28], new Object[0]));
		pathPanel.add(btnEnterPath, strings[21]);

		return pathPanel;
	}

	private JPanel createTablePanel() {
		JPanel tablePanel = new JPanel();
		tablePanel.setBorder(new EtchedBorder());
		tablePanel.setLayout(new MigLayout("", strings[62], strings[42]));

		tablePanel.add(createSidePanel(), strings[43]);
		initTreePane();
		tablePanel.add(treePanel, strings[58]);
		tablePanel.add(createInfoPanel(), strings[19]);
		tablePanel.add(createRadioPanel(), strings[66]);

		return tablePanel;
	}

	private JPanel createSidePanel() {
		JPanel sidePanel = new JPanel();
		sidePanel.setLayout(new MigLayout(strings[14], strings[52], strings[15]));

		favoritesPanel = new FilterSearchPanel(AppContext3.getInstance(),
				TreeTable.DEFAULT_FILTER);
		favoritesPanel.setTreeTable(treeTable);
		sidePanel.add(favoritesPanel, strings[1]);

		return sidePanel;
	}

	private void initTreePane() {
		treePanel = new JPanel();
		treePanel.setLayout(new MigLayout(strings[14], strings[61], strings[33]));

		final JScrollPane sp = new JScrollPane(treeTable);
		treeTable.setHorizontalScrollEnabled(true);
		treePanel.add(sp, strings[2]);
		// a double click chooses the row, as the OK button does (the twin 004 TreeSelectDialog's TreeMouseListener)
		treeTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					saveAndClose();
				}
			}
		});
	}


	private JPanel createInfoPanel() {
		JPanel infoPanel = new JPanel();
		infoPanel.setBorder(new EtchedBorder());
		infoPanel.setLayout(
				new MigLayout(strings[73], strings[77], strings[7]));

		nameLabel = new JLabel("");
		nameLabel.setFont(new Font(strings[63], Font.BOLD, 11));

	    favoriteButton = new JButton("");
	    favoriteButton.setBorderPainted(false);
		favoriteButton.setContentAreaFilled(false);
		favoriteButton.setFocusPainted(false);
		favoriteButton.setOpaque(false);
		favoriteButton.setFont(favoriteButton.getFont().deriveFont(25f));
		favoriteButton.setForeground(getResult().isSelected() ? Color.ORANGE : Color.GRAY);

	    favoriteButton.addActionListener(event -> {
			if (getResult().isSelected()) {
				favoriteButton.setForeground(Color.GRAY);
				getResult().setSelected(false);
				favoriteButton.setSelected(false);
				favoriteButton.setToolTipText(Messages.format(strings[11], new Object[0]));
			} else {
				favoriteButton.setForeground(Color.ORANGE);
				getResult().setSelected(true);
				favoriteButton.setSelected(true);
				favoriteButton.setToolTipText(Messages.format(strings[68], new Object[0]));
			}
		});

		JPanel panel = new JPanel(new MigLayout(strings[51],strings[26], strings[24]));
		panel.add(nameLabel, strings[57]);
		panel.add(favoriteButton);
		infoPanel.add(panel, strings[48]);

		pathLabel = new JLabel("");
		pathLabel.setFont(new Font(strings[78], Font.ITALIC, 10));
		infoPanel.add(pathLabel, strings[69]);

		iconLabel = new JLabel(Messages.format(strings[64], new Object[0]));
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		infoPanel.add(iconLabel, strings[20]);

		infoPanel.add(createButtonPanel(), strings[27]);
		return infoPanel;
	}

	private JPanel createButtonPanel() {
		final JPanel btn = new JPanel();
		btn.setLayout(new MigLayout(strings[32], strings[22], strings[59]));

		final JButton okBtn = new JButton(Messages
				.format(hasInitialSelection() ? strings[45] : strings[30], new Object[0]));
		if (hasInitialSelection()) {
			okBtn.setIcon(IconLoader.load(strings[37], strings[5], 16));
		}
		btn.add(okBtn, strings[74]);
		okBtn.addActionListener(event -> {
			saveAndClose();
		});
		okBtn.setActionCommand(strings[3]);

		if (hasInitialSelection()) {
			final JButton selectBtn = new JButton(Messages
					.format(strings[40], new Object[0]));
			selectBtn.setIcon(IconLoader.load(strings[37], strings[65], 16));
			btn.add(selectBtn, strings[29]);
			selectBtn.addActionListener(event -> {
				confirmSelection();
			});
			selectBtn.setActionCommand(strings[44]);
			getRootPane().setDefaultButton(selectBtn);

		}

		return btn;
	}

	private JPanel createRadioPanel() {

		JPanel card = new JPanel();
		card.setLayout(
				new MigLayout(strings[67], strings[18],
						strings[35]));

		card.add(new JLabel(Localizer.translate(strings[36])), strings[6]);

		compactRadio = new JRadioButton(Localizer.translate(strings[25]));
		compactRadio.addActionListener(event -> {
			updateRowHeight();
		});
		compactRadio.setSelected(true);
		radioGroup.add(compactRadio);
		card.add(compactRadio, strings[55]);

		normalRadio = new JRadioButton(Localizer.translate(strings[53]));
		normalRadio.addActionListener(event -> {
			updateRowHeight();
		});
		radioGroup.add(normalRadio);
		card.add(normalRadio, strings[23]);

		largeRadio = new JRadioButton(Localizer.translate(strings[17]));
		largeRadio.addActionListener(event -> {
			updateRowHeight();
		});
		radioGroup.add(largeRadio);
		card.add(largeRadio, strings[9]);
		return card;

	}

	final boolean hasInitialSelection() {
		return initialSelection != null;
	}

	public final ModelNode showModal() {
		try {
			confirmed = false;

			restoreState();
			this.setLocationRelativeTo(getParent());
			AppContext5.getInstance().addKeyHandler(this);
			treePanel.requestFocus();
			this.setVisible(true);
		}
		catch (Exception e) {
			Log.LOGGER.error(strings[0], e.getMessage());
		}

		if (confirmed) {
			return getResult();
		}
		return null;
	}

	public boolean isConfirmed() {
		return confirmed;
	}
	public ModelNode getResult() {
		return treeTable.getSelectedNode();
	}

	@NonNull
	protected Path getEnteredPath() {
		return Paths.get(pathField.getText());
	}

	private boolean setPathText(final @Nullable String text) {
		if (text == null) {
			return false;
		}
		pathField.setText(text);
		return true;
	}

	public boolean refreshPath() {
		final Path path = getEnteredPath();
		if (path.equals(currentPath)) {
			return true;
		}
		final File dir = path.toFile();
		if (dir.exists()) {
			return loadPath(dir.toPath());
		}
		return false;
	}

	public boolean loadPath(Path newPath) {
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		setPathFromFile(newPath);
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		return true;
	}

	private void restoreState() {
		try {
			restoreViewMode();
			updateRowHeight();
		}
		catch (Exception e) {
			Log.LOGGER.error(strings[49], e.getMessage());
		}
	}

	private String selectedMode() {
		if (compactRadio.isSelected()) {
			return strings[13];
		} else if (largeRadio.isSelected()) {
			return strings[75];
		}
		return strings[31];
	}

	private void saveViewMode() {
		final String viewMode = selectedMode();
		preferences.setViewMode(viewMode);
	}

	private void updateRowHeight() {
		int treeRowHeight = 20;
		if (compactRadio.isSelected()) {
			treeRowHeight = 16;
		} else if (largeRadio.isSelected()) {
			treeRowHeight = 26;
		}

		treeTable.setRowHeight(treeRowHeight + treeRowHeight / 2);
	}

	private void restoreViewMode() {
		final Document5 document =
				AppContext5.getInstance().getCurrentDocument();
		setPathText(preferences
				.getDocumentFolder(document).toString());

		final String mode = preferences.getViewMode();
		if (mode.equals(strings[16])) {
			compactRadio.setSelected(true);
		}
		else if (mode.equals(strings[50])) {
			largeRadio.setSelected(true);
		}
		else {
			normalRadio.setSelected(true);
		}


	}

	@Override
	public void dispose() {
		AppContext5.getInstance().removeKeyHandler(this);
		super.dispose();
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		return true;
	}

	final void confirmSelection() {
		this.confirmed = true;
		final String mode = selectedMode();
		preferences.setViewMode(mode);

		final Document5 document =
				AppContext5.getInstance().getCurrentDocument();
		preferences.persist(document);
		this.dispose();
		favoritesPanel.reset();
		refreshPreview();
	}

	public void setPathFromFile(Path directory) {
		setPathText(workspace.formatPath(directory));
	}

	private FilteredTreeTableModel createModel(final Workspace2 state) {
		String[] titles = { strings[8] };
		final String[] renderers = { strings[41] };
		final TreeNode3 treeModelRoot = state.getRoot();

		FilteredTreeTableModel model = new FilteredTreeTableModel(treeModelRoot,
				Arrays.asList(titles), Arrays.asList(renderers));

		model.addTreeModelListener(new TreeListener());

		int treeRowHeight = 23;
		List<String> excludes = new ArrayList<>();
		excludes.add(strings[54]);
		TreeRenderer renderer = new TreeRenderer(excludes, strings[79], 500, treeRowHeight);

		if (treeTable == null) {
			treeTable = new TreeTable(model, renderer, treeRowHeight);
			treeTable.setSortable(true);
			treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
			treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			state.attach(treeTable);
			treeTable.setSource(workspace.getSource());
			treeTable.addMouseListener(this);
		}
		else {
			treeTable.setTreeTableModel(model);
			treeTable.setTreeCellRenderer(renderer);
			treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
		}
		return model;
	}

	private boolean writeJsonFile(final Map<String, Object> config, final File configFile) {

		try (final OutputStream fo = new FileOutputStream(configFile)) {
			try (final JsonWriter writer = Json.createWriterFactory(config)
					.createWriter(fo)) {
				final Workspace2 state =
						workspace.getImageState();
				state.write(writer);

				final List loadedArticles = state.getTrees();
				workspace.getController().getSettings().getColumnLayout()
				.save(loadedArticles);
				OptionsPanel2.getInstance()
					.save(OptionsPanel2.getCurrentOptions());
				OptionsPanel2.getInstance().apply(OptionsPanel2.getCurrentOptions());
			}
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	final void saveAndClose() {
		this.confirmed = false;
		saveViewMode();
		final Document5 document =
				AppContext5.getInstance().getCurrentDocument();

		final Path prefsConfig = AppPaths.getInstance().getConfigDirectory().resolve(strings[39]);
		final Map<String, Object> config = new HashMap<>(1);
		config.put(strings[47], true);
		writeJsonFile(config, prefsConfig.toFile());

		preferences
		.persist(document);
		favoritesPanel.reset();
		dispose();
	}

	private void refreshPreview() {
		try {
			final Document5 document =
					AppContext5.getInstance().getCurrentDocument();
			final Path documentFolder = preferences.getDocumentFolder(document);

			if (CollectionUtils.isEmpty(currentPath)) {
				currentPath = documentFolder;
			}

			final ModelNode selectedItem = getResult();
			final boolean hasSelection =	selectedItem != null;

			nameLabel.setVisible(hasSelection);
			pathLabel.setVisible(hasSelection);
			iconLabel.setVisible(hasSelection);

			if (!hasSelection) {
				return;
			}

			final String filePath = selectedItem.getPath().toString();
			final String displayPath = TextUtils.lastSegment(filePath, '\u2605').trim();
			// Calculate the absolute path
			final String absolutePath = documentFolder.resolve(displayPath).toString();

			final String nodeName = selectedItem.getName();
			final String fileName = TextUtils.lastSegment(nodeName, '\u2605').trim();
			nameLabel.setText(fileName);
			pathLabel.setText(displayPath);
			pathLabel.setToolTipText(absolutePath);
			iconLabel.setText(""); //$NON-NLS-1$
			iconLabel.setIcon(selectedItem.getIcon());
			iconLabel.setToolTipText(absolutePath);
			favoriteButton.setForeground(getResult().isSelected() ? Color.ORANGE : Color.GRAY);
			favoriteButton.setToolTipText(getResult().isSelected() ? Messages.format(strings[34], new Object[0]) : Messages.format(strings[12], new Object[0]));
			favoriteButton.setSelected(!getResult().isSelected());
			confirmed = true;
		}
		catch (Exception e) {
			Log.LOGGER.debug(Log.stackTrace(e));
			confirmed = false;
		}
	}

	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		refreshPreview();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
}
