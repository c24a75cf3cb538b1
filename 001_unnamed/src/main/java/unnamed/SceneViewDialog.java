package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import org.jogamp.java3d.BranchGroup;

import geometry2.Matrix;

/**
 * Modeless dialog showing a table of items beside a 3D view.
 */
public class SceneViewDialog extends JDialog implements 
		HolderListener, SceneListener, PropertyChangeListener {
	private static final long serialVersionUID = 1L;
	
	ActionListener escListener = this::onEscape;
	
	/** Used to track unsaved work. */
	private boolean dirty = false;
	
	/** External data. */
	private AppContext context = null;
	/** Reference to the shared app state. */
	static ResourceLocator sharedState;
	/** Reference to the shared app settings. */
	private AppContext2 settings;
	
	/** Flag to suppress marking the dialog dirty while resetting. */
	boolean updating = false;
	/** Source file path. */
	private PathField2 pathSource;
	
	/** Optional panel hidden when the dialog closes. */
	JPanel infoPanel;
	/** Panel shown below the 3D view. */
	private ScenePanel viewPanel;
	/** Currently selected directory. */
	private Path currentPath = FileUtils2.EMPTY_PATH;
	/** Registry that notifies this dialog of scene events. */
	protected SceneRegistry sceneListener = null;
	/** Currently loaded item. */
	private ItemAcceptor loadedScene = null;
	/** Flag to track data state in the holder. */
	private boolean loaded = false;
	/** Column chooser, reset when the dialog closes. */
	private ColumnChooser detailsPanel = null;
	/** Reference to the 3D view. */
	private ComponentHost sceneView;
	public static final String TITLE_KEY;
	/** Content of the loaded item. */
	private AudioContent selection;
	private static final String[] strings;

	static {
		String[] decoded = new String[17];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 6;
		int seed = 111;
		int pos = -1;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 82;
						break;
					case 1:
						mask = 57;
						break;
					case 2:
						mask = 125;
						break;
					case 3:
						mask = 62;
						break;
					case 4:
						mask = 56;
						break;
					case 5:
						mask = 60;
						break;
					default:
						mask = 4;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 17;
			pos = -1;
			seed = 70;
			secondPart = true;
		}
		strings = decoded;
		TITLE_KEY = strings[1];
	}
	
	/**
	 * Constructor builds the parent frame for the app.
	 */
	public SceneViewDialog(Window parent, AppContext context, 
			AppContext2 settings, ResourceLocator sharedState) {
		super(parent, Dialog.ModalityType.MODELESS);
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				SceneViewDialog.class.getResource(strings[16])));

		addWindowListener(new SceneViewCloseListener(this));
		addComponentListener(new PanelShownListener(this));
		
		SceneViewDialog.sharedState = sharedState;
		this.context = context;
		this.settings = settings;
		
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(escListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		// Chain in support
		setTitle(strings[13]);
		context.setDirectory(settings.getPath());
		sceneListener = context.getRegistry();
		sceneListener.addListener(this);
		
		// Create table panels
		sceneView = buildScenePanel();
		context.setHost(sceneView);
	
		JPanel tablePanel = buildTablePanel();
		
		// Build the image panel
		viewPanel = new ScenePanel(this);
		JSplitPane selectScan = new JSplitPane(JSplitPane.VERTICAL_SPLIT, 
				sceneView, viewPanel);
		selectScan.addPropertyChangeListener(
				strings[7], 
				new ThemeOwnerListener(this));
		selectScan.setOneTouchExpandable(true);
		selectScan.setContinuousLayout(true);
		
		JSplitPane fullApp = new JSplitPane(
				JSplitPane.HORIZONTAL_SPLIT, tablePanel, selectScan);
		fullApp.addPropertyChangeListener(
				strings[5], 
				new ThemeOwnerWatcher(this));
		fullApp.setOneTouchExpandable(true);
		fullApp.setContinuousLayout(true);
		fullApp.setDividerLocation(.6d);
		fullApp.setResizeWeight(.25d);
				
		getContentPane().add(strings[0], fullApp);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		setSize(800, 500);
		setLocationRelativeTo(context.getMainWindow());
	}

	private JPanel buildTablePanel() {
		SceneTable dataTable = context.getTable();
		JPanel tablePanel = new JPanel(new BorderLayout());
		if (dataTable == null) {
			Log.logger.error(strings[6]);
			return tablePanel;
		}
		dataTable.setSource(context.getSource());
		dataTable.setAutoCreateRowSorter(true);
		String[] list = context.getColumns();
		ColumnChooser columnChooser = new ColumnChooser(AppContext3.getInstance(), list);
		columnChooser.attach(dataTable);
		tablePanel.add(columnChooser, 
				strings[4]);
		tablePanel.add(new JScrollPane(dataTable), 
				strings[3]);
		return tablePanel;
	}
	
	/**
	 * Builds the 3D viewer panel.
	 * @return the 3D view panel
	 */
	private ComponentHost buildScenePanel() {
		FlyWalkView panel = new PickableViewPanel(this, AppContext3.getInstance(), 
				ViewMode.MANUAL, true, null);
		panel.setOption(strings[12]);

		panel.setShowGrid(false);
		panel.enableRenderMode(RenderMode.SCAN, false, true);
		panel.enableRenderMode(RenderMode.UHD, false, true);
		panel.enableRenderMode(RenderMode.SCANUHD, false, true);
		panel.setAllowSelection(false);
		panel.setShowAxes(false);
		panel.setShowLabels(false);
		panel.setShowInfo(false);
		panel.setMinimumSize(new Dimension(300, 300));
		panel.setTooltip(strings[2]);
		panel.setIconPath(strings[9]);
		
		Consumer<MouseEvent2> handler = this::onSceneEvent;
		NavigationPanel buttons = NavigationPanel.withButton(null, 
				panel, strings[10], strings[14], 
				strings[15], handler);
		buttons.setEnabled(true);
		
		panel.getCanvas().setOrientation(ViewOrientation.ESON);
		return panel;
	}

	/**
	 * Refresh the target selection.
	 */
	public void refreshSelection() {
		if (loadedScene != null && selection != null) {
			loadedScene.accept(viewPanel.getSelectedItems());
			loadedScene.accept(viewPanel.getVisibleItems());
			loadedScene.accept(viewPanel.getHiddenItems());
			applySelection(true);
		}
	}

	/**
	 * Convenience method mark the selection in the 3D view.
	 * @param visible true to also apply the loaded item's options to the view
	 */
	private void applySelection(boolean visible) {
		// This method assumes:
		// - loadedScene is not null
		Set<BranchGroup> array = new HashSet<>();
		if (selection != null) {
			selection.forEachItem(t -> collectTarget(array, t));
		}
		Matrix coords = (!loadedScene.isEmpty()) ? 
				Coords.identity() : null;
		applyToScene(array, coords, visible);
	}
	
	/**
	 * Convenience method to set the 3D view
	 * @param array nodes to pass to the renderer
	 * @param coords transform for the nodes, or null
	 * @param visible true to also apply the loaded item's options to the view
	 */
	private void applyToScene(Collection<BranchGroup> array, 
			Matrix coords, boolean visible) {
		RendererSet renderer = sceneView.getCanvas().getRenderer();
		renderer.apply(array, coords);
		
		if (visible) {
			BoundingBox root = loadedScene.getRoot();
			if (!BoundingBox.isPresent(root))
				return;
			ViewCanvas control = sceneView.getCanvas();
			control.applyTo(root, selection.getOptions(), 
					true);
		}
	}
	
	/**
	 * Returns whether an item is loaded.
	 */
	public boolean isLoaded() {
		return loaded;
	}

	public ItemAcceptor getScene() {
		return loadedScene;
	}

	/**
	 * Callback method when the path changes.
	 */
	public void onPathChanged() {
		if (!pathSource.getPath().equals(currentPath)) {
			currentPath = pathSource.getPath();
			setDirectory(currentPath);
		}
	}
	
	/**
	 * Sets the directory in the context.
	 */
	public void setDirectory(Path path) {
		context.setDirectory(path);
	}

	/**
	 * Restores the dialog box to its initial settings.
	 */
	final void resetState() {
		try {
			updating = true;
			dirty = false;
			pathSource.setRelativeMode(false);
			pathSource.setPath(settings.getPath());
			updating = false;
		} catch (Exception e) {
			Log.logger.debug(Log.formatTrace(e));
		}
	}

	/**
	 * Attempts to close the dialog box with user confirmation.
	 */
	final void closeDialog() {
		int response = 0;
		if (dirty) {
			response = JOptionPane.showConfirmDialog(this,
					strings[8],
					strings[11], JOptionPane.OK_CANCEL_OPTION);
		}
		
		if (response == 0) {
			dirty = false;
			loaded = false;
			if (infoPanel != null)
				infoPanel.setVisible(false);
			
			settings.setPath(EventBus.getInstance().getPath());
			if (detailsPanel != null)
				detailsPanel.reset();
			
			showDialog(false);
			context.closeProject();
		}
		dispose();
	}
	
	/**
	 * Shows or hides the dialog.
	 * @param show true if visible
	 */
	public void showDialog(boolean show) {
		sceneView.setActive(show);
		setVisible(show);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Do nothing
	}

	@Override
	public void onHolderChanged(ObjectHolder holder) {
		if (!updating)
			dirty = true;
		onPathChanged();
	}
	
	/**
	 * Loads the given item to explore.
	 * @param holder the item to load
	 */
	private void loadScene(ItemAcceptor holder) {
		try {
			Path settingsPath = settings.getPath();
			
			if (currentPath.equals(FileUtils2.EMPTY_PATH)) {
				currentPath = settingsPath;
			}
			
			AudioContent selection = null;
			loadedScene = holder;
			viewPanel.setScene(loadedScene);
			selection = (loadedScene != null) ? 
					holder.getAudio() : null;
			
			this.selection = selection;
			loaded = true;
		} catch (Exception e) {
			Log.logger.debug(Log.formatTrace(e));
			loaded = false;
		}
	}
	
	/**
	 * Loads the event's item and marks it in the 3D view.
	 * @param event the load event
	 */
	@Override
	public void onSceneLoad(SceneEvent event) {
		Object node = event.getItem();
		loadScene((ItemAcceptor) node);
		applySelection(true);
	}

	@Override
	public void onSceneUnload(SceneEvent event) {
		// Do nothing
	}

	@Override
	public void onSceneReset(SceneEvent event) {
		// Do nothing
	}

	/**
	 * Convenience method to close the window
	 */
	private void onEscape(ActionEvent evt) {
		closeDialog();
	}
	
	/**
	 * Callback method when a model view event occurs.
	 */
	private void onSceneEvent(MouseEvent2 event) {
		BoundingBox root = loadedScene.getRoot();
		if (!BoundingBox.isPresent(root))
			return;
		ViewCanvas control = sceneView.getCanvas();
		control.applyTo(root, selection.getOptions(), 
				true);
	}

	/**
	 * Convenience method to add the target's corresponding node to
	 * a set.
	 * @param out set holding the found nodes
	 * @param target the target to check
	 */
	private void collectTarget(Set<BranchGroup> out, Change target) {
		PickTarget picked = SceneLookup.find(target, sceneView.getCanvas());
		if (picked != null && picked.node != null) {
			out.add(picked.node);
		}
	}
	
}
