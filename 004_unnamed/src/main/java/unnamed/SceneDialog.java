/*
 * Shows a modeless dialog that pairs a filterable record table with a 3D scan view and view-option
 * controls, all tied to the AppContext3 project. The constructor passes the context path to the
 * project, listens to the project's data source, builds the view and side panel, and lays them out
 * in nested split panes. Data events mark the dialog dirty and sync the chosen path back to the
 * project. Scene-load callbacks store the loaded layer and its child item, push branch groups to
 * the view's tessellator and zoom to the geometry. Closing asks for confirmation when dirty, then
 * resets state, hides the view and releases the project.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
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

import app.image.ScanType;
import geometry.DoubleMatrix4;

import org.jogamp.java3d.BranchGroup;

public class SceneDialog extends JDialog implements DataListener2, SceneLoadListener, PropertyChangeListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * The root pane binding set in the constructor routes the Escape key here, so Escape behaves
	 * like closing the window.
	 */
	ActionListener escListener = event -> onClose();
	/**
	 * Set by handle when changes aren't suppressed and cleared by onReload and by a confirmed
	 * close; while set, onClose asks before closing.
	 */
	private boolean dirty = false;
	private AppContext3 project = null;
	static CipherUtil cipherUtil;
	private AppContext context;
	/**
	 * True only while onReload rewrites the path field, so that its own edits don't mark the
	 * dialog dirty.
	 */
	boolean suppressChanges = false;
	private FileChooserPanel pathSource;
	
	JPanel controlPanel;
	private ViewOptionsPanel viewPanel;

	/**
	 * NO_PATH means no path has been taken yet; loadScene replaces it with the context path on
	 * first load, and onPathChanged compares against it.
	 */
	private Path currentPath = FileUtil.NO_PATH;
	protected DataSource viewer = null;
	/**
	 * Set by loadScene; updateView and refreshBranches read it, and scene holds its loaded result.
	 */
	private Layer2 loadedScene = null;
	private boolean loaded = false;
	
	private FilterPanel2 inspector = null;
	private CaptureSource canvas;
	public static final String title;
	private ChildItem scene;

	/**
	 * Fills the fragment table once. Each pass reads chunks from a data string, where the char
	 * after each chunk gives the next chunk's length, and XORs each char with the key combined
	 * with a mask chosen by position modulo 7. Two passes run, the second with its own data, first
	 * length and key, and lastPart ends the loop after it.
	 */
	static
	{
		String[] decoded = new String[17];
		int count = 0;

		String data = "";
		int size = "".length();
		char chunkLength = '\r';
		int offset = -1;
		int key = 90;
		boolean lastPart = false;
		
		while (true) 
		{
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			// at least one character of each chunk is decoded
			do 
			{
				int mask;
				switch (pos % 7) 
				{
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 21;
					break;
				case 4:
					mask = 106;
					break;
				case 5:
					mask = 124;
					break;
				default:
					mask = 41;
					break;
				}
				// Worked case: at pos 8, 8 % 7 = 1 selects mask 111, so with key 90 the char is
				// XORed with 90 ^ 111 = 53.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);

			decoded[count++] = new String(chars).intern();
			// offset now points at the next chunk's length char; the offset++ at the loop head
			// skips it, so the next substring starts right after it.
			if ((offset += chunkLength) < size) 
			{
				chunkLength = data.charAt(offset);
				continue;
			}

			if (lastPart) 
			{
				break;
			}

			data = "";
			size = "".length();
			chunkLength = 'U';
			offset = -1;
			key = 74;
			lastPart = true;
		}

		fragment = decoded;
		title = SceneDialog.fragment[13];
	}
	
	private static final String[] fragment;
	/**
	 * Order matters: the project gets its path before its data source is read, and the view and
	 * side panel are built before the split panes that hold them; the project also takes the view
	 * as its capture source.
	 */
	public SceneDialog(Window parent, AppContext3 project, AppContext appContext, CipherUtil cipherUtil) 
	{
		super(parent, ModalityType.MODELESS);

		Toolkit kit = Toolkit.getDefaultToolkit();
		Class<SceneDialog> class1 = SceneDialog.class;
		String[] s2 = fragment;
		String s3 = s2[7];
		URL resource = class1.getResource(s3);
		java.awt.Image img = kit.getImage(resource);
		this.setIconImage(img);

		this.addWindowListener(new SceneWindowListener(this));
		this.addComponentListener(new SceneComponentListener(this));

		SceneDialog.cipherUtil = cipherUtil;
		this.project = project;
		context = appContext;

		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
		rootPane.registerKeyboardAction(escListener,ks,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		String s = s2[6];
		this.setTitle(s);

		Path path = appContext.getPath();
		project.setPath(path);
		viewer = project.getDataSource();
		// Registers this dialog so that data events reach handle.
		viewer.addListener(this);
		
		canvas = buildView();
		this.project.setCaptureSource(canvas);

		JPanel list = buildSidePanel();
		viewPanel = new ViewOptionsPanel(this);

		JSplitPane dataPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, canvas, viewPanel);

		String s0 = s2[14];
		dataPanel.addPropertyChangeListener(s0, new PropertyWatcher(this));

		dataPanel.setOneTouchExpandable(true);
		dataPanel.setContinuousLayout(true);

		JSplitPane core = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, list, dataPanel);

		String s1 = s2[2];
		core.addPropertyChangeListener(s1, new PropertyObserver(this));

		core.setOneTouchExpandable(true);
		core.setContinuousLayout(true);

		// The divider starts at 60% of the width, while 25% of any later resize goes to the left
		// side.
		core.setDividerLocation(0.6D);
		core.setResizeWeight(0.25D);

		Container pane = this.getContentPane();
		String s4 = s2[8];
		pane.add(s4, core);

		// 2 is WindowConstants.DISPOSE_ON_CLOSE.
		this.setDefaultCloseOperation(2);

		this.pack();
		// The fixed 800 by 500 size replaces the packed size.
		this.setSize(800, 500);

		this.setLocationRelativeTo(project.getFrame());
	}
	
	/**
	 * Binds the project's table model to its table with a row sorter, puts a filter panel above it
	 * and wraps the table in a scroll pane; with no table it logs an error.
	 */
	private JPanel buildSidePanel() 
	{
		String dM = Environment.getEdition();

		RecordTable table = project.getTable();
		
		JPanel list = new JPanel(new BorderLayout());

		if (table == null) 
		{
			Log.log.error(fragment[16]);
			if (dM == null) 
			{
				return list;
			}
		}

		table.setRecords(project.getTableModel());
		table.setAutoCreateRowSorter(true);

		String[] col = project.getColumnNames();
		FilterPanel2 filterPanel = new FilterPanel2(project, col);
		filterPanel.attach(table);

		String s2 = fragment[4];
		list.add(filterPanel, s2);

		JScrollPane pane = new JScrollPane(table);
		String s3 = fragment[9];
		list.add(pane, s3);

		return list;
	}
	
	/**
	 * Sets up a manual-mode scan view with selection, export, toolbar, info and legend turned off,
	 * and adds a navigation button that zooms to the loaded scene.
	 */
	private CaptureSource buildView() 
	{
		SelectionScope res = new ScanSelectionView(this, project, Mode2.MANUAL, true, null);
		
		String[] s3 = fragment;
		String s4 = s3[12];
		res.enableSetting(s4);

		res.setSelectionEnabled(false);

		res.setScanType(ScanType.SCAN, false, true);
		res.setScanType(ScanType.UHD, false, true);
		res.setScanType(ScanType.SCANUHD, false, true);
		res.setExportEnabled(false);
		res.setToolbarVisible(false);
		res.setInfoVisible(false);
		res.setLegendVisible(false);

		res.setMinimumSize(new Dimension(300, 300));

		String s5 = s3[0];
		res.setTitleText(s5);

		String s6 = s3[5];
		res.setHelpText(s6);

		// Runs on button press; it does nothing when the loaded layer's geometry isn't valid and
		// otherwise zooms using the scene item's transform.
		Consumer<Event4> zoomAction = event -> 
		{
			Body geo = loadedScene.getGeometry();

			if (!Body.isValid(geo)) 
			{
				return;
			}

			canvas.getPlantView().zoomTo(geo, scene.getTransform(), true);
		};

		String s7 = s3[1];
		String s8 = s3[3];
		String s9 = s3[10];
		NavigationBar.addButton(null, res, s7, s8, s9, zoomAction).setEnabled(true);

		res.getPlantView().setRenderSetting(RenderSetting.ESON);

		return res;
	}

	/**
	 * Does nothing until a scene is loaded; applies the view panel's three options in turn, then
	 * rebuilds branches with a hard refresh.
	 */
	public void updateView() 
	{
		if(loadedScene != null && scene != null) 
		{
			loadedScene.applyOption(viewPanel.getVisibilityOption());
			loadedScene.applyOption(viewPanel.getColorOption());
			loadedScene.applyOption(viewPanel.getDetailOption());

			refreshBranches(true);
		}
	}
	
	/**
	 * Collects the branch group built for each node of the scene item into a set, so duplicates
	 * collapse; a disabled layer gets the default matrix, an enabled one gets null.
	 */
	private void refreshBranches(boolean hard) 
	{
		Set<BranchGroup> branches = new HashSet<BranchGroup>();
		
		if(scene != null)
		{
			scene.forEachNode((SceneNode element) -> 
			{
				Message2 ip = TransformFactory.create(element, canvas.getPlantView());

				if(ip != null && ip.branchGroup != null) 
				{
					branches.add(ip.branchGroup);
				}
			});
		}

		DoubleMatrix4 m = !loadedScene.isEnabled() ? GeometryUtils.getDefaultMatrix() : null;

		applyGroups(branches, m, hard);
	}
	
	private void applyGroups(Collection<BranchGroup> branches, DoubleMatrix4 m, boolean hard) 
	{
		// The tessellator update runs on every call; hard also zooms, but only to valid geometry.
		canvas.getPlantView().getTessellator().update(branches, m);

		if (hard) 
		{
			Body geo = loadedScene.getGeometry();

			if (!Body.isValid(geo)) 
			{
				return;
			}

			canvas.getPlantView().zoomTo(geo, scene.getTransform(), true);
		}
	}

	public boolean isLoaded() 
	{
		return loaded;
	}

	public Layer2 getLoadedScene() 
	{
		return loadedScene;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) 
	{
	}
	
	/**
	 * Only a changed path is saved to the project, so repeated events with the same path don't
	 * reach setPath.
	 */
	public void onPathChanged() 
	{
		Path path = pathSource.getPath();

		if (!path.equals(currentPath)) 
		{
			currentPath = pathSource.getPath();
			savePath(currentPath);
		}
	}
	
	public void savePath(Path path) 
	{
		project.setPath(path);
	}

	/**
	 * Every data event runs onPathChanged, even while suppressChanges is set.
	 */
	@Override
	public void handle(DataEvent2 event) 
	{
		if (!suppressChanges) 
		{
			dirty = true;
		}
		
		onPathChanged();
	}

	/**
	 * On first load, takes currentPath from the context, stores the layer and gives it to the view
	 * panel, then takes its loaded result as the scene item. Any exception is logged and leaves
	 * loaded false.
	 */
	private void loadScene(Layer2 node) 
	{
		try 
		{
			Path path = context.getPath();
			try 
			{
				if (currentPath.equals(FileUtil.NO_PATH)) 
				{
					currentPath = path;
				}
			} catch (Exception e1) 
			{
				throw wrapException(e1);
			}
			
			try 
			{
				loadedScene = node;
				viewPanel.setLayer(loadedScene);

				ChildItem ds = loadedScene != null ? node.getLoadedResult() : null;

				scene = ds;
			} catch (Exception e) 
			{
				throw wrapException(e);
			}

			loaded = true;
		} catch (Exception e) 
		{
			Log.log.debug(Log.stackTrace(e));
			loaded = false;
		}
	}
	
	/**
	 * The event source is taken as the loaded Layer2; the hard refresh rebuilds branches and zooms
	 * to it.
	 */
	@Override
	public void onSceneLoaded(Visitor event) 
	{
		Layer2 group = (Layer2) event.getSource();

		loadScene(group);
		refreshBranches(true);
	}

	@Override
	public void onSceneUnloaded(Visitor event) 
	{
	}

	@Override
	public void onSceneError(Visitor event)
	{
	}
	
	/**
	 * Returns its argument unchanged, so the throw sites rethrow the same exception to the outer
	 * catch in loadScene.
	 */
	private static Exception wrapException(Exception e1) 
	{
		return e1;
	}

	/**
	 * Clears dirty, then sets suppressChanges around writing the context path into the read-only
	 * path field, so the resulting data events don't mark the dialog dirty.
	 */
	final void onReload()
	{
		try 
		{
			suppressChanges = true;
			dirty = false;
			
			pathSource.setEditable(false);
			
			Path sourcePath = context.getPath();
			pathSource.setPath(sourcePath);
			
			suppressChanges = false;
		} catch (Exception e) 
		{
			Log.log.debug(Log.stackTrace(e));
		}
	}
	
	/**
	 * result stays 0 when nothing is dirty, so cleanup runs without a prompt. CANCEL_OPTION (2)
	 * passed as the option type gives OK and Cancel buttons, and OK returns 0. The dialog is
	 * disposed whatever the answer.
	 */
	final void onClose() 
	{
		int result = 0;
		if (dirty) 
		{
			String s2 = fragment[15];
			String s3 = fragment[11];
			result = JOptionPane.showConfirmDialog(this, s2, s3, JOptionPane.CANCEL_OPTION);
		}
		
		if (result == 0) 
		{
			dirty = false;
			loaded = false;

			if (controlPanel != null)
			{
				controlPanel.setVisible(false);
			}

			context.apply(AppContext4.getInstance().getSettings());
			
			if (inspector != null) 
			{
				inspector.reset();
			}
			
			setViewVisible(false);
			
			project.release();
		}

		dispose();
	}
	
	/**
	 * Switches the canvas active state together with the dialog's visibility.
	 */
	public void setViewVisible(boolean isVisible) 
	{
		canvas.setActive(isVisible);

		this.setVisible(isVisible);
	}
}
