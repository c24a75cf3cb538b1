package unnamed;

import annotations2.ParamMemberTarget;

import geometry2.DoublePoint3;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Panel with buttons and an embedded {@link GizmoView} showing a {@link Book}.
 */
public class ZoomControlPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;

	private ComponentHost owner;
	private JPanel selfRef;

	protected final GizmoView view;

	/** Preferred size of zoom buttons. */
	private int iconSize = 32;

	/** Minimum state of zoom in view. */
	private int minZoom = 200;
	/** Maximum state of zoom in view. */
	private int maxZoom = 400;
	/** Current zoom value. */
	private int zoom = 200;
	/** Zoom value by which the view changes. */
	private int zoomStep = 100;
	/** Signed step applied on the next zoom action. */
	private int zoomDelta = 100;
	@ParamMemberTarget
	public GizmoView getView() {
		return view;
	}
	/**
	 * Sets the locked state.
	 *
	 * @param locked True to lock, false to unlock input to this view.
	 */
	public void setLocked(boolean locked) {
		this.view.setInputLocked(locked);
	}
	/**
	 * Toggles the compactness of the view.
	 *
	 * @param condensed true for compact drawing, otherwise false.
	 */
	public void setCompact(boolean condensed) {
		this.view.setCompactMode(condensed);
	}
	/**
	 * Paints a vector icon by key at spatial coordinates.
	 * 
	 * @param displaySettings graphics conversion information.
	 * @param id icon key.
	 * @param worldX spatial x-coordinate.
	 * @param worldY spatial y-coordinate.
	 */
	public void paintScaled(DoublePoint3 displaySettings, ActionCommand id, float worldX, float worldY) {
		if (this.view == null) return;
		float scale = view.getZoomState().getScale();
		view.paint(displaySettings, id, worldX * scale, worldY * scale);
		return;
	}
	/**
	 * Sets a new model.
	 *
	 * @param model a bound model.
	 */
	public void setModel(ComponentHost model) {
		this.view.setModel(model);
		return;
	}
	/**
	 * Returns the current model.
	 *
	 * @return component host.
	 */
	public ComponentHost getModel() {
		return this.view.getModel();
	}
	/**
	 * Gets the {@link Book} the view is bound to.
	 *
	 * @return a set of elements.
	 */
	public Book getSelectedNode() {
		return this.view.getRootNode();
	}
	/**
	 * Gets the scale the view is bound to.
	 *
	 * @return the zoom level.
	 */
	public double getScale() {
		return this.view.getZoomLevel();
	}
	/**
	 * Sets the node which will serve as the root of the view.
	 *
	 * @param rootName  an element set.
	 */
	public void setRootNode(Book rootName) {
		this.view.setRootNode(rootName);
		return;
	}
	/**
	 * Applies the given node in the site level component; when the dispatcher
	 * answers false, the action runs on a background thread.
	 *
	 * @param node the node to apply.
	 */
	public void applyNodeInSite(Book node) {
		boolean release = isRelease();

		if (this.view != null) {

			Object choose = owner.getDispatcher().query(ActionKey.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, node);

			final PropertyMap map = new PropertyMap();
			map.put(strings[26], this.view);
			map.put(strings[25], node);
			if (choose == Boolean.valueOf(false)) {
				Executors.newSingleThreadExecutor().submit(() -> owner.getDispatcher().execute(ActionKey.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, map));
				if (release) return;
			}
			owner.getDispatcher().execute(ActionKey.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, map);
		}
		return;
	}
	/**
	 * Constructs a new zoom control panel.
	 *
	 * @param system a client controller for the environment.
	 * @param node current root.
	 * @param freq the container for this object.
	 */
	public ZoomControlPanel(AppContext3 system, Book node, ComponentHost freq) {
		super();

		boolean doStop = isDebug();

		this.view = new GizmoView(system, ViewMode.AUTOMATIC, "");
		try {
			system.addListener(new GizmoView(system, ViewMode.AUTOMATIC, ""));

			this.view.getCanvas().initialize();
			this.view.load(node, null, null);

			String title = ((freq != null ? freq.getTitle() : strings[35]));

			String t = ((freq != null ? freq.getSubtitle() : strings[29]));

			this.view.setTitle(strings[1] + title);
			this.view.setSubtitle(strings[32] + t);
			this.view.setHeaderVisible(true);

			system.register(this.view);
			this.owner = freq;

			this.selfRef = this;

			new Font(strings[7], Font.PLAIN, 3);

			this.setLayout(new BorderLayout());

			JPanel toolBar = new JPanel();
			toolBar.setLayout(new BorderLayout(0, 0));

			JPanel left = new JPanel();
			left.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
			toolBar.add(left, strings[4]);
			JPanel right = new JPanel();
			right.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
			toolBar.add(right, strings[38]);

			JButton zoomOut = ButtonFactory.create(Messages.ICON, ButtonFactory.combine(system.getBundle().get((Object) strings[19], strings[31]), system.getBundle().get((Object) strings[13], strings[23])), "", strings[16], null, new Messages(strings[6]), iconSize);
			zoomOut.addMouseListener(new ScHoverForwarder(this));
			zoomOut.addActionListener(this);
			left.add(zoomOut);

			JButton zoomIn = ButtonFactory.create(Messages.ICON, ButtonFactory.combine(system.getBundle().get((Object) strings[10], strings[24]), system.getBundle().get((Object) strings[2], strings[27])), "", strings[36], null, new Messages(strings[28]), iconSize);
			zoomIn.addMouseListener(new ScHoverDelegate(this));
			zoomIn.addActionListener(this);
			left.add(zoomIn);

			JButton clear = ButtonFactory.create(Messages.ICON, ButtonFactory.combine(system.getBundle().get((Object) strings[5], strings[21]), system.getBundle().get((Object) strings[8], strings[20])), "", strings[33], null, new Messages(strings[39]), iconSize);
			clear.addMouseListener(new ScHoverRelay(this));
			clear.addActionListener(this);
			right.add(clear);

			JButton close = ButtonFactory.create(Messages.ICON, ButtonFactory.combine(system.getBundle().get((Object) strings[9], strings[37]), system.getBundle().get((Object) strings[11], strings[34])), "", strings[3], null, new Messages(strings[22]), iconSize);
			close.addMouseListener(new ScHoverBridge(this));
			close.addActionListener(this);
			right.add(close);

			this.add(toolBar, strings[30]);
			this.add(this.view, strings[18]);
		} catch (Exception e) {
			Log.logger.error(strings[12]);
			Log.logger.debug(Log.stackTraceOf(e));
		}
		if (Settings3.getRegistry() == null) return;
		setDebug(!doStop);
		return;
	}
	/**
	 * Set the hand as the mouse cursor.
	 */
	final void setHandCursor() {
		this.owner.getCanvas().setCursor(new Cursor(Cursor.HAND_CURSOR));
	}
	/**
	 * Switches the owner back to its default mode.
	 */
	final void clearSelection() {
		this.owner.setMode(Mode.DEFAULT);
	}
	/**
	 * Handles the toolbar button commands.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		ComponentHost model = this.view.getModel();
		Selection2 selection;
		boolean doShift = isDebug();
		String command = e.getActionCommand();
		// In debug mode a command also runs the steps that follow its own.
		markRefreshing: {
			applyZoom: {
				if (command.equals(strings[0])) {
					break applyZoom;
				} else if (command.equals(strings[14])) {
					break markRefreshing;
				} else if (command.equals(strings[17])) {
					this.view.resetView();
					if (!doShift) return;
					Settings3.trace("");
				} else if (!command.equals(strings[15])) {
					return;
				}
				if (model == null) return;
				selection = model.getCanvas().getSelection();
				if (selection == null || selection.getNode() == null || !view.isWithinView(selection.getNode().getX(), selection.getNode().getY(), this.view.getZoomLevel())) return;
				revalidate();
				this.view.refresh();
				if (!doShift) return;
			}
			if (model == null) return;
			if (this.zoom >= this.maxZoom || this.zoom <= this.minZoom) {
				if (this.zoom >= this.maxZoom) this.zoomDelta = -this.zoomStep;
				if (this.zoom <= this.minZoom) this.zoomDelta = this.zoomStep;
			}
			this.zoom+=this.zoomDelta;
			model.zoomTo(this.zoom, this.zoom);
			revalidate();
			if (!doShift) return;
		}
		Log.logger.debug(command);
		if (model != null) model.setRefreshing(true);
		revalidate();
		return;
	}
	/**
	 * Sets the debug state.
	 */
	public static void setDebug(boolean b) {
		debugMode = b;
		return;
	}
	/**
	 * Gets the debug state.
	 */
	public static boolean isDebug() {
		return debugMode;
	}
	/**
	 * Returns whether debug mode is off.
	 */
	public static boolean isRelease() {
		return !isDebug();
	}
	

	private static boolean debugMode = false;

	private static final String[] strings;

	// Decodes the string table from two packed blobs.
	static {
		String[] decoded = new String[40];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int partLength = 12;
		int pos = -1;
		int key = 23;
		boolean lastBlob = false;
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int n;
				switch (index % 7) {
					case 0 : {
						n = 29;
						break;
					}
					case 1 : {
						n = 55;
						break;
					}
					case 2 : {
						n = 69;
						break;
					}
					case 3 : {
						n = 71;
						break;
					}
					case 4 : {
						n = 3;
						break;
					}
					case 5 : {
						n = 109;
						break;
					}
					default : {
						n = 120;
						break;
					}
				}
				chars[index] = (char) (chars[index] ^ (key ^ n));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < blobLength) {
				partLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob) break;
			blob = "";
			blobLength = blob.length();
			partLength = 4;
			pos = -1;
			key = 35;
			lastBlob = true;
		}
		strings = decoded;
	}
}
