package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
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

import geometry.Transform;
import ui.ToggleButton;
import org.jogamp.java3d.BranchGroup;

public class ViewerDialog extends JDialog implements DataChangeListener, NodeVisitor, PropertyChangeListener
{
	private static final long serialVersionUID = 1L;
	ActionListener closeAction = e -> close();
	private boolean dirty = false;
	private AppContext4 controller = null;
	static ResourceLocator sharedModel;
	private AppContext2 settings;
	boolean suppressChanges = false;
	private PathChooserPanel4 pathChooser;
	JPanel optionsPanel;
	private DocumentSettingsPanel viewPanel;
	private Path currentPath = DefaultPaths.UNSET;
	protected DirectoryScanner registry = null;
	private MapNode document = null;
	private boolean loaded = false;
	private FilterSearchPanel sidebar = null;
	private SidePanel viewer3D;
	public static final String CONFIG_KEY;
	private Document3 scene;
	private static final String[] strings;

	// Decodes the packed string table: two parts, each a run of length-prefixed chunks
	static
	{
		String[] decoded = new String[17];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0011';
		int position = -1;
		int key = 106;
		boolean lastPart = false;
		while(true)
		{
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch(index % 7)
				{
					case 0:
						mask = 72;
						break;
					case 1:
						mask = 54;
						break;
					case 2:
						mask = 99;
						break;
					case 3:
						mask = 120;
						break;
					case 4:
						mask = 22;
						break;
					case 5:
						mask = 103;
						break;
					default:
						mask = 26;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			if((position += chunkLength) < packedLength)
			{
				chunkLength = packed.charAt(position);
				continue;
			}
			if(lastPart)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u000f';
			position = -1;
			key = 22;
			lastPart = true;
		}
		strings = decoded;
		CONFIG_KEY = strings[11];
	}

	public ViewerDialog(Window parent, AppContext4 controller, AppContext2 appConfig, ResourceLocator resourceLocator)
	{
		super(parent, ModalityType.MODELESS);
		setIconImage(Toolkit.getDefaultToolkit()
					    .getImage(ViewerDialog.class.getResource(strings[7])));
		addWindowListener(new ViewerWindowListener(this));
		addComponentListener(new ViewerComponentListener(this));
		sharedModel = resourceLocator;
		this.controller = controller;
		this.settings = appConfig;
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(this.closeAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setTitle(strings[10]);
		controller.openPath(this.settings.getWorkingPath());
		this.registry = controller.getScanner();
		this.registry.addListener(this);
		viewer3D = createViewer();
		this.controller.setViewer(viewer3D);
		JPanel panel = createTablePanel();
		this.viewPanel = new DocumentSettingsPanel(this);
		JSplitPane viewerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewer3D, viewPanel);
		viewerSplit.addPropertyChangeListener(strings[15], new ViewerDividerListener(this));
		viewerSplit.setOneTouchExpandable(true);
		viewerSplit.setContinuousLayout(true);
		JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panel, viewerSplit);
		mainSplit.addPropertyChangeListener(strings[12], new MainDividerListener(this));
		mainSplit.setOneTouchExpandable(true);
		mainSplit.setContinuousLayout(true);
		mainSplit.setDividerLocation(0.6D);
		mainSplit.setResizeWeight(0.25D);
		getContentPane().add(strings[2], mainSplit);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		setSize(800, 500);
		setLocationRelativeTo(controller.getFrame());
	}

	private JPanel createTablePanel()
	{
		DataTable view3D = this.controller.getTable();
		JPanel panel = new JPanel(new BorderLayout());
		if(view3D == null)
		{
			Log.logger.error(strings[3]);
			return panel;
		}
		view3D.applyModel(this.controller.getTableData());
		view3D.setAutoCreateRowSorter(true);
		String[] fieldNames = this.controller.getFieldNames();
		FilterSearchPanel filterPanel = new FilterSearchPanel(AppContext3.getInstance(), fieldNames);
		filterPanel.attachTable(view3D);
		panel.add(filterPanel, strings[14]);
		panel.add(new JScrollPane(view3D), strings[9]);
		return panel;
	}

	private SidePanel createViewer()
	{
		SidePanel config = new SidePanel(AppContext3.getInstance(), ViewMode.MANUAL, true, null);
		config.enableOption(strings[4]);
		config.setToolbarEnabled(false);
		config.enableScanMode(JobType.SCAN, false, true);
		config.enableScanMode(JobType.UHD, false, true);
		config.enableScanMode(JobType.SCANUHD, false, true);
		config.setEditingEnabled(false);
		config.setMeasureEnabled(false);
		config.setLegendEnabled(false);
		config.setStatusBarEnabled(false);
		config.setMinimumSize(new Dimension(300, 300));
		config.setViewerName(strings[8]);
		config.setPanelKey(strings[16]);
		Consumer<ButtonEvent> locate = cst -> {
			BoundingBox target = ViewerDialog.this.document.getBounds();
			if(!BoundingBox.isValid(target))
				return;
			ViewerDialog.this.viewer3D.getRenderer().applyTo(target, null, true);
		};
		ToggleButton locateButton = ViewControls.addButton(null, config, strings[1], strings[6], strings[0], locate);
		locateButton.setSelected(true);
		config.getRenderer().setRenderMode(RenderMode.ESON);

		return config;
	}

	public void refresh()
	{
		if((this.document == null) || (this.scene == null))
			return;
		this.document.applySettings(this.viewPanel.getDisplayOptions());
		this.document.applySettings(this.viewPanel.getFilterOptions());
		this.document.applySettings(this.viewPanel.getStyleOptions());
		refreshHighlights(true);
	}

	private void refreshHighlights(boolean recenter)
	{
		Set<BranchGroup> selected = new HashSet<>();
		if(this.scene != null)
		{
			this.scene.forEachNode(base -> {
				NodeMapping map = NodeMapper.find(base, viewer3D.getRenderer());
				if((map != null) && (map.branchGroup != null))
					selected.add(map.branchGroup);
			});
		}
		Transform transform = this.document.isVisible() ? null : CoordinateConverter.getTransform();
		applyHighlights(selected, transform, recenter);
	}

	private void applyHighlights(Collection<BranchGroup> selected, Transform transform, boolean recenter)
	{
		this.viewer3D.getRenderer().getRenderer().apply(selected, transform == null ? null : new geometry2.Matrix(transform));
		if(recenter)
		{
			BoundingBox target = this.document.getBounds();
			if(!BoundingBox.isValid(target))
				return;
			this.viewer3D.getRenderer().applyTo(target, null, true);
		}
	}

	public boolean isLoaded()
	{
		return this.loaded;
	}

	public MapNode getDocument()
	{
		return this.document;
	}

	public void refreshPath()
	{
		if(!this.pathChooser.getPath().equals(this.currentPath))
		{
			this.currentPath = this.pathChooser.getPath();
			openPath(this.currentPath);
		}
	}

	public void openPath(Path path)
	{
		this.controller.openPath(path);
	}

	final void reloadPath()
	{
		try
		{
			this.suppressChanges = true;
			this.dirty = false;
			this.pathChooser.setUseProjectName(false);
			this.pathChooser.setPath(this.settings.getWorkingPath());
			this.suppressChanges = false;
		}
		catch(Exception ex)
		{
			Log.logger.debug(Log.describe(ex));
		}
	}

	final void close()
	{
		int action = JOptionPane.OK_OPTION;
		if(this.dirty)
			action = JOptionPane.showConfirmDialog(this, strings[13], strings[5], JOptionPane.OK_CANCEL_OPTION);
		if(action == JOptionPane.OK_OPTION)
		{
			this.dirty = false;
			this.loaded = false;
			if(this.optionsPanel != null)
			{
				this.optionsPanel.setVisible(false);
			}
			settings.restore(AppContext5.getInstance().getDefaults());
			if(this.sidebar != null)
			{
				this.sidebar.release();
			}
			setActive(false);
			this.controller.onViewerClosed();
		}
		dispose();
	}

	public void setActive(boolean active)
	{
		this.viewer3D.setRendering(active);
		setVisible(active);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
	}

	@Override
	public void onDataChanged(TriValueHolder model)
	{
		if(!this.suppressChanges)
		{
			this.dirty = true;
		}
		refreshPath();
	}

	private void loadDocument(MapNode map)
	{
		try
		{
			Path path = this.settings.getWorkingPath();
			try
			{
			if(this.currentPath.equals(DefaultPaths.UNSET))
			{
				this.currentPath = path;
			}
			}catch(Exception ee) {throw wrapException(ee);}
			try
			{
			this.document = map;
			this.viewPanel.setDocument(this.document);
			Document3 scene = null;
			if(this.document != null)
			{
			scene = this.document.getModel();
			}
			this.scene = scene;
			this.loaded = true;
			}catch(Exception ee) {throw wrapException(ee);}
		}
		catch(Exception ex)
		{
			Log.logger.debug(Log.describe(ex));
			this.loaded = false;
		}
	}

	@Override
	public void visit(NodeVisitorAdapter mixin)
	{
		loadDocument((MapNode) mixin.getValue());
		refreshHighlights(true);
	}

	@Override
	public void leave(NodeVisitorAdapter mixin)
	{
	}

	@Override
	public void enter(NodeVisitorAdapter mixin)
	{
	}
	private static Exception wrapException(Exception e) {
		return e;
		}
	
}
