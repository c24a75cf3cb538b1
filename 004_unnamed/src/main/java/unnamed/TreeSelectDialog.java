package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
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
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog showing the workspace tree in a tree table.
 *
 * <p>The dialog contains:
 * </p>
 *
 * <ul>
 *   <li>A read-only field with the current path</li>
 *   <li>A filter panel and a {@link TreeTable} backed by a {@link ClashTreeModel}</li>
 *   <li>Details of the selected tree node</li>
 *   <li>A choice of the row height</li>
 * </ul>
 *
 * @see ClashTreeModel
 */
public class TreeSelectDialog extends JDialog implements MouseListener, KeyHandler {

	private static final long serialVersionUID = 1L;

	private static final String iconPath;

	/** Close action. */
	ActionListener escapeAction = e -> saveAndClose();

	private final AppContext5 session;
	private final ResourceLocator2 context;
	private final AppContext2 settings;
	private JLabel iconLabel;
	private JLabel nameLabel;
	private JLabel pathLabel;
	private JButton favoriteButton;
	private JRadioButton compactViewRadio;
	private JRadioButton normalViewRadio;
	private JRadioButton largeViewRadio;

	/** Current working path. */
	@NotNull
	private Path currentPath = Files2.EMPTY_PATH;

	/** Set when the selection was confirmed or a node is shown. */
	private boolean confirmed = false;

	/** Filter panel for the tree table. */
	private FilterPanel2 summaryPanel = null;

	/** Container holding the scroll pane of the tree table. */
	private JPanel scrollPanel = null;

	/** Shared group linking size radio buttons. */
	private final ButtonGroup viewGroup = new ButtonGroup();

	/** Read-only field showing the current path. */
	private JTextField pathField;

	/** Optional item whose node is selected initially. */
	@Nullable
	private Record2 initialItem;

	/** Tree table showing the tree nodes and metadata. */
	@Nullable
	protected TreeTable treeTable = null;

	/**
	 * Constructs the tree selection dialog.
	 *
	 * @param parent the parent window, may be {@code null}
	 * @param ct application context
	 * @param st settings of the dialog
	 * @param rl resource locator
	 * @param it item to select initially, may be {@code null}
	 */
	public TreeSelectDialog(@Nullable Window parent,
			@NotNull AppContext5 ct,
			@NotNull AppContext2 st,
			@NotNull ResourceLocator2 rl,
			@Nullable Record2 it)
	{
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);

		this.context = Objects.requireNonNull(rl);
		this.session = Objects.requireNonNull(ct);
		this.settings = Objects.requireNonNull(st);
		this.initialItem = it;
	}

	/**
	 * Builds the entire tree-selection dialog.
	 *
	 * @return this dialog
	 */
	public TreeSelectDialog buildDialog()
	{
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setIconImage(Toolkit.getDefaultToolkit()
				.getImage(TreeSelectDialog.class.getResource(S[9])));

		setTitle(Messages.get(S[1]));

		// Dialog-wide listeners
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				saveAndClose();
			}
		});

		// Initialize workspace
		Workspace2 workspace = session.getWorkspace();
		ClashTreeModel treeModel = createTreeModel(workspace);

		// Register ESC key
		KeyStroke keyCode = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.getRootPane()
		.registerKeyboardAction(escapeAction, keyCode,
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Root layout panels
		setBounds(100, 100, 700, 600);
		getContentPane().setLayout(new MigLayout(S[17], S[65], S[76]));
		getContentPane().add(createPathPanel(), S[54]);
		TableRow treeNode = treeModel.findRow(workspace.findNode(
				initialItem == null ? S[4] : initialItem.getKey()), null);
		treeTable.selectNode(treeNode);
		getContentPane().add(createContentPanel(), S[73]);

		updateInfo();

		return this;
	}

	/**
	 * Creates the top text field displaying the current path.
	 *
	 * @return configured path panel
	 */
	private JPanel createPathPanel()
	{
		JPanel pnlInitNames = new JPanel();
		pnlInitNames.setLayout(new MigLayout(S[17], S[13], S[78]));

		pathField = new JTextField();
		pathField.setEditable(false);
		pnlInitNames.add(pathField, S[19]);

		JButton btnInitNames = new JButton();
		btnInitNames.setIcon(IconLoader.load(S[36], S[61], 24));
		btnInitNames.setMaximumSize(new Dimension(30, 30));
		btnInitNames.addActionListener(_ex -> Browser.open(getPathFromField()));
		btnInitNames.setToolTipText(Messages.get(S[22]));
		pnlInitNames.add(btnInitNames, S[49]);

		return pnlInitNames;
	}

	/**
	 * Creates the central content panel that hosts filter, tree, info and view panels.
	 *
	 * @return content panel
	 */
	private JPanel createContentPanel()
	{
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

		mainPanel.setLayout(new MigLayout(""
				+ "", S[43],
				S[27]));

		mainPanel.add(createSummaryPanel(), S[54]);
		createTreePanel();
		mainPanel.add(scrollPanel, S[42]);

		mainPanel.add(createInfoPanel(), S[5]);
		mainPanel.add(createViewPanel(), S[50]);

		return mainPanel;
	}

	/**
	 * Creates the panel hosting the filter of the tree table.
	 *
	 * @return filter panel host
	 */
	private JPanel createSummaryPanel()
	{
		JPanel summaryPanelHost = new JPanel();
		summaryPanelHost.setLayout(new MigLayout(S[17], S[38], S[33]));

		// FilterPanel2
		summaryPanel = new FilterPanel2(AppContext4.getInstance(), TreeTable.DEFAULT_FILTER);
		summaryPanel.addFilterListener(this.treeTable);
		summaryPanelHost.add(summaryPanel, S[72]);

		return summaryPanelHost;
	}

	/**
	 * Creates the tree panel containing tree table.
	 * 
	 */
	private void createTreePanel()
	{
		scrollPanel = new JPanel();
		scrollPanel.setLayout(new MigLayout(S[17], S[31], S[65]));

		JScrollPane scrollPane = new JScrollPane(treeTable);
		treeTable.setHorizontalScrollEnabled(true);
		scrollPanel.add(scrollPane, S[32]);

		// Tree table mouse handling
		treeTable.addMouseListener(new TreeMouseListener(this));
	}

	/**
	 * Creates the panel showing detailed information about the current selection.
	 *
	 * @return info panel
	 */
	private JPanel createInfoPanel()
	{
		JPanel panelWrapper = new JPanel();
		panelWrapper.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panelWrapper.setLayout(new MigLayout(S[48], S[28], S[16]));

		// Name label
		nameLabel = new JLabel("");
		nameLabel.setFont(new Font(S[68], Font.BOLD, 11));

		// Favorite button
		favoriteButton = new JButton("");
		favoriteButton.setBorderPainted(false);
		favoriteButton.setContentAreaFilled(false);
		favoriteButton.setFocusPainted(false);
		favoriteButton.setOpaque(false);
		favoriteButton.setFont(favoriteButton.getFont().deriveFont(25f));
		favoriteButton.setForeground(getSelectedItem().isSelected() ? Color.ORANGE : Color.GRAY);
		favoriteButton.addActionListener(e ->
		{
			if (getSelectedItem().isSelected())
			{
				favoriteButton.setForeground(Color.GRAY);
				getSelectedItem().setSelected(false);
				favoriteButton.setSelected(false);
				favoriteButton.setToolTipText(Messages.get(S[30]));
			} else
			{
				favoriteButton.setForeground(Color.ORANGE);
				getSelectedItem().setSelected(true);
				favoriteButton.setSelected(true);
				favoriteButton.setToolTipText(Messages.get(S[62]));
			}
		});

		JPanel panelNameFavoriteButton = new JPanel(new MigLayout(S[10], S[0], S[18]));
		panelNameFavoriteButton.add(nameLabel, S[45]);
		panelNameFavoriteButton.add(favoriteButton);
		panelWrapper.add(panelNameFavoriteButton, S[37]);

		// Path label
		pathLabel = new JLabel("");
		pathLabel.setFont(new Font(S[8], Font.ITALIC, 10));
		panelWrapper.add(pathLabel, S[64]);

		// Icon Label
		iconLabel = new JLabel(Messages.get(S[39]));
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		panelWrapper.add(iconLabel, S[11]);

		// Button below icon
		JPanel buttonPanel = createButtonPanel();
		panelWrapper.add(buttonPanel, S[3]);

		return panelWrapper;
	}

	/**
	 * Create panel with function buttons (okay, cancel, ...)
	 * @return button panel
	 */
	private JPanel createButtonPanel()
	{
		JPanel pnlBottom = new JPanel();
		pnlBottom.setLayout(new MigLayout(S[71], S[55], S[29]));

		JButton btnCancel = new JButton(Messages.get(hasSelection() ? S[79] : S[74]));
		if (hasSelection())
		{
			btnCancel.setIcon(IconLoader.load(S[24], S[6], 16));
		}
		pnlBottom.add(btnCancel, S[47]);
		btnCancel.addActionListener(e -> saveAndClose());
		btnCancel.setActionCommand(S[41]);

		// Okay button
		if (hasSelection())
		{
			JButton btnOkay = new JButton(Messages.get(S[60]));
			btnOkay.setIcon(IconLoader.load(S[24], S[63], 16));
			pnlBottom.add(btnOkay, S[77]);
			btnOkay.addActionListener(e -> confirmSelection());
			btnOkay.setActionCommand(S[57]);		
			getRootPane().setDefaultButton(btnOkay);
		}

		return pnlBottom;
	}

	/**
	 * Creates the bottom view-selection panel allowing the user to choose
	 * the row height/view mode.
	 *
	 * @return view panel
	 */
	private JPanel createViewPanel()
	{
		JPanel workPanel = new JPanel();

		workPanel.setLayout(new MigLayout(S[67], S[75], S[14]));

		workPanel.add(new JLabel(Localizer.get(S[69])), S[15]);

		compactViewRadio = new JRadioButton(Localizer.get(S[56]));
		compactViewRadio.addActionListener(e -> applyRowHeight());
		compactViewRadio.setSelected(true);
		viewGroup.add(compactViewRadio);
		workPanel.add(compactViewRadio, S[40]);

		normalViewRadio = new JRadioButton(Localizer.get(S[46]));
		normalViewRadio.addActionListener(e -> applyRowHeight());
		viewGroup.add(normalViewRadio);
		workPanel.add(normalViewRadio, S[44]);

		largeViewRadio = new JRadioButton(Localizer.get(S[52]));
		largeViewRadio.addActionListener(e -> applyRowHeight());
		viewGroup.add(largeViewRadio);
		workPanel.add(largeViewRadio, S[26]);

		return workPanel;
	}

	/**
	 * Returns whether an initial item was given; only then the dialog offers
	 * a confirmation button.
	 * @return true, if an initial item was given
	 */
	final boolean hasSelection()
	{
		return  initialItem != null;
	}

	/**
	 * Opens the dialog and blocks until it is closed.
	 *
	 * @return the selected value or {@code null}
	 */
	public final TreeNode9 showDialog()
	{
		try
		{
			confirmed = false;
			refreshState();
			setLocationRelativeTo(getParent());
			AppContext4.getInstance().register(this);

			scrollPanel.requestFocus();
			setVisible(true);
		} catch (Exception ex)
		{
			Log.logger.error(S[51], ex.getMessage());
		}

		return confirmed ? getSelectedItem() : null;
	}

	/**
	 * Was the dialog closed with positive confirmation?
	 *
	 * @return true after OK, false after NO or cancel
	 */
	public boolean isConfirmed()
	{
		return confirmed;
	}

	/**
	 * Returns the currently selected tree node in the table.
	 *
	 * @return selected item
	 */
	public TreeNode9 getSelectedItem()
	{
		TreeNode9 selected = treeTable.getSelectedNode();
		return selected;
	}

	/**
	 * Returns the current path from the path field.
	 *
	 * @return resolved path
	 */
	@NotNull
	protected Path getPathFromField() 
	{
		return Paths.get(pathField.getText());
	}

	/**
	 * Updates the path text field.
	 *
	 * @param text the new text for the path field (may be {@code null})
	 * @return {@code true} if the text was updated, {@code false} if the input was {@code null}
	 */
	private boolean setPathText(@Nullable String text)
	{
		if (text == null) {
			return false;
		}
		pathField.setText(text);
		return true;
	}

	/**
	 * Loads the path of the path field if it differs from the current path and exists.
	 */
	public boolean applyPathField() 
	{
		Path newPath = getPathFromField();
		if (newPath.equals(currentPath)) 
		{
			return true; 
		}

		File file = newPath.toFile();
		if (file.exists()) {

			return loadPath(file.toPath());
		}

		return false;
	}

	/**
	 * Loads the given path while showing a wait cursor.
	 */
	public boolean loadPath(Path path) 
	{
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		loadTreeFromPath(path);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		return true;
	}

	/**
	 * Restores the saved state and applies the row height.
	 */
	private void refreshState()
	{
		try
		{
			restoreState();
			applyRowHeight();
		} catch (Exception ex)
		{
			Log.logger.error(S[34], ex.getMessage());
		}
	}

	/**
	 * [ACTION] Determines the view mode from the currently selected radio button.
	 * 
	 * @return the view mode key
	 */
	private String getViewMode()
	{
		String confirmMode = S[25];
		if (compactViewRadio.isSelected())
		{
			confirmMode = S[20];
		} else if (largeViewRadio.isSelected())
		{
			confirmMode = S[53];
		}
		return confirmMode;
	}

	/**
	 * [ACTION] Saves the current view mode by determining it and passing it to the settings.
	 * 
	 */
	private void saveViewMode()
	{
		String viewMode = getViewMode();
		settings.setViewMode(viewMode);
	}

	/**
	 * [ACTION] Applies the row height to the tree based on the selected view mode (compact/large).
	 * 
	 */
	private void applyRowHeight()
	{
		int columnHeight = 20;
		if (compactViewRadio.isSelected())
		{
			columnHeight = 16;
		} else if (largeViewRadio.isSelected())
		{
			columnHeight = 26;
		}

		treeTable.setRowHeight(columnHeight + columnHeight / 2);
	}

	/**
	 * [ACTION] Restores the saved view mode from settings and sets it on the radio buttons. Also updates the path
	 * field based on the current context.
	 * 
	 */
	private void restoreState()
	{
		ClashContext clashContext = AppState.getInstance().getClashContext();

		setPathText(settings.getWorkPath(clashContext).toString());

		String viewMode = settings.getViewMode();
		if (viewMode.equals(S[70])) // compact
		{
			compactViewRadio.setSelected(true);
		} else if (viewMode.equals(S[12])) // large
		{
			largeViewRadio.setSelected(true);
		} else // normal 
		{
			normalViewRadio.setSelected(true);
		}
	}

	/**
	 * Unregisters the dialog before it is disposed.
	 * 
	 */
	@Override
	public void dispose()
	{
		AppContext4.getInstance().unregister(this);
		super.dispose();
	}

	/**
	 * Handles the key event for the dialog.
	 * 
	 * @param e the key event
	 * @return always {@code true}
	 */
	@Override
	public boolean handleKey(KeyEvent e)
	{
		return true;
	}

	/**
	 * Confirms the current tree selection and persists settings for reuse.
	 */
	final void confirmSelection()
	{
		confirmed = true;

		String confirmMode = getViewMode();
		settings.setViewMode(confirmMode);

		ClashContext clashContext = AppState.getInstance().getClashContext();
		settings.save(clashContext);

		dispose();
		summaryPanel.reset();
		updateInfo();
	}

	/**
	 * Shows the display form of the given path in the path field.
	 *
	 * @param path the path to show
	 */
	public void loadTreeFromPath(Path path)
	{
		setPathText(session.toDisplayPath(path));
	}

	/**
	 * Constructs the data model backing the tree table and creates or updates the tree table.
	 *
	 * @param workspace the workspace providing the root node
	 * @return the tree model
	 */
	private ClashTreeModel createTreeModel(Workspace2 workspace)
	{
		String[] headTree = { S[23] };
		String[] keyTree = { S[66] };
		TreeNode3 rootNode = workspace.getRoot();
		ClashTreeModel clashTreeModel = new ClashTreeModel(rootNode, Arrays.asList(headTree), Arrays.asList(keyTree));
		clashTreeModel.addTreeModelListener(new ClashTreeListener());
		int cellSize = 23;

		// Tree Renderer
		List iconRegistry = new ArrayList();
		iconRegistry.add(S[58]);
		TreeRenderer treeRenderer = new TreeRenderer(iconRegistry, S[2], 500, cellSize);

		// Tree table
		if (treeTable == null)
		{
			treeTable = new TreeTable(clashTreeModel, treeRenderer, cellSize);
			treeTable.setSortable(true);
			treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
			treeTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
			workspace.attach(treeTable);
			treeTable.setOptions(session.getOptions()); 
			treeTable.addMouseListener(this);
		} else 
		{
			treeTable.setTreeTableModel(clashTreeModel);
			treeTable.setTreeCellRenderer(treeRenderer);
			treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
		}

		return clashTreeModel;
	}

	/**
	 * Writes the workspace to the given file as JSON and refreshes the dependent views.
	 *
	 * @param data  Configuration of the JSON writer factory.
	 * @param file  Target file where the workspace should be saved.
	 * @return {@code true} if successful
	 */
	private boolean writeJson(Map<String, Object> data, File file)
	{
		try (OutputStream os = new FileOutputStream(file);
				JsonWriter writer = Json.createWriterFactory(data).createWriter(os)) 
		{
			Workspace2 workspace = AppContext4.getInstance().getWorkspace();	
			workspace.write(writer);
			List tmp = workspace.getTrees();
			this.session.getMainView().getTreeView().getModel().setTrees(tmp);
			ModePanel.getPreviewPanel().updateEnabledState(ModePanel.getPreviewItems());
			ModePanel.getPreviewPanel().loadPreviewItems(ModePanel.getPreviewItems());
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Discards the selection, persists the view mode, the workspace and the settings,
	 * and closes the dialog.
	 */
	final void saveAndClose()
	{
		confirmed = false; 

		saveViewMode();
		ClashContext clashContext = AppState.getInstance().getClashContext();

		Path tmpPath = AppSettings.getInstance().getConfigDir();
		Path path = tmpPath.resolve(S[21]);
		Map<String, Object> map = new HashMap<>(1);
		map.put(S[35], true);
		writeJson(map, path.toFile());

		settings.save(clashContext);
		summaryPanel.reset();
		dispose();
	}

	/**
	 * Refreshes the informational panel to reflect the current tree selection.
	 */
	private void updateInfo()
	{
		try
		{
			ClashContext clashContext = AppState.getInstance().getClashContext();
			Path tmpPath = settings.getWorkPath(clashContext);
			if (CollectionUtils.isEmpty(currentPath))
			{
				currentPath = tmpPath; 
			}

			TreeNode9 curVec = getSelectedItem();
			boolean hasNode = curVec != null;
			nameLabel.setVisible(hasNode);
			pathLabel.setVisible(hasNode);
			iconLabel.setVisible(hasNode);
			if (hasNode) 
			{
				String name = TextUtils.lastSegment(curVec.getPath().toString(), '\u2605').trim();
				Path fullPath = tmpPath.resolve(name);
				String value = TextUtils.lastSegment(curVec.getName(), '\u2605').trim();
				nameLabel.setText(value);
				pathLabel.setText(name);
				pathLabel.setToolTipText(fullPath.toString());
				iconLabel.setText("");

				iconLabel.setIcon(curVec.getIcon());
				iconLabel.setToolTipText(fullPath.toString());

				favoriteButton.setForeground(getSelectedItem().isSelected() ? Color.ORANGE : Color.GRAY);
				favoriteButton.setToolTipText(
						getSelectedItem().isSelected() ? Messages.get(S[7]) : Messages.get(S[59]));
				favoriteButton.setSelected(!getSelectedItem().isSelected());

				confirmed = true;
			}

		} catch (Exception ex)
		{
			Log.logger.debug(Log.stackTrace(ex));
			confirmed = false;
		}
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		//Nothing to do
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		//Nothing to do
	}

	/**
	 * Update information panel if another item gets selected
	 */
	@Override
	public void mouseReleased(MouseEvent e)
	{
		updateInfo();
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		//Nothing to do
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		//Nothing to do
	}

	/** String constants, decoded when the class is loaded. */
	private static final String[] S;
	static
	{
		String[] table = new String[80];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char partLength = 8;
		int position = -1;
		int salt = 4;
		boolean lastBlock = false;
		while (true)
		{
			position++;
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do
			{
				int key;
				switch (index % 7)
				{
				case 0: key = 90; break;
				case 1: key = 106; break;
				case 2: key = 93; break;
				case 3: key = 11; break;
				case 4: key = 112; break;
				case 5: key = 36; break;
				default: key = 52;
				}
				chars[index] = (char) (chars[index] ^ (salt ^ key));
				index++;
			}
			while (index < chars.length);
			table[count++] = new String(chars).intern();
			position += partLength;
			if (position < encodedLength)
			{
				partLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock)
			{
				break;
			}
			// continue with the second encoded block
			encoded = "";
			encodedLength = encoded.length();
			partLength = 12;
			position = -1;
			salt = 33;
			lastBlock = true;
		}
		S = table;
		iconPath = S[24];
	}

}
