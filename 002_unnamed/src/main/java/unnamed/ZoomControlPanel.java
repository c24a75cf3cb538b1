package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

import geometry.Point32;

/**
 * The control panel used for changing the zoom level
 * used when viewing the current site.
 *
 */
public class ZoomControlPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Returns the view associated with this panel
	 *
	 * @return the view
	 */
	@NonNull
	public ScenePane getView() {
		return view;
	}

	/**
	 * Enables or disables view interaction
	 *
	 * @param enabled
	 */
	public void setViewEnabled(boolean enabled) {
		view.setInteractive(enabled);
	}

	/**
	 * Enable or disable the view lock
	 *
	 * @param locked If true, the view lock is enabled. If false, the view lock is disabled.
	 */
	public void setViewLocked(boolean locked) {
		view.setLocked(locked);
	}

	/**
	 * Marks the location of the project, scaled by the current zoom factor
	 *
	 * @param project
	 */
	public void paintScaled(Point32 location, BundleBase project, float width, float height) {
		if(view == null)
			return;
		float zoomScaleFactor = view.getViewTransform().getFactor();

		// Scale image size
		width *= zoomScaleFactor;
		height *= zoomScaleFactor;

		view.paint(location, project, width, height);
	}

	/**
	 * Sets the root source for the control panels view
	 *
	 * @param root The root to use
	 */
	public void setRoot(ComponentHost root) {
		view.setRoot(root);
	}

	/**
	 * Returns the root of the view
	 *
	 * @return the view root
	 */
	public ComponentHost getRoot() {
		return view.getRoot();
	}

	/**
	 * Returns the currently selected node
	 *
	 * @return The node representing the selected item
	 */
	public Candidate getSelection() {
		return view.getSelection();
	}

	/**
	 * Returns the scale used to display the view
	 *
	 * @return the view scale factor
	 */
	public double getScale() {
		return view.getZoom();
	}

	/**
	 * Sets the node to be selected for the current view
	 *
	 * @param node The node to be selected
	 */
	public void setSelection(Candidate node) {
		view.setSelection(node);
	}

	/**
	 * Applies the provided node to the {@link ScenePane}
	 *
	 * @param node
	 */
	public void applyNode(Candidate node) {
		boolean active = isActive();
		if(view == null)
			return;

		Object applied = host.getEventBus().query(EventType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, node);

		// Construct settings
		SettingsStore settings = new SettingsStore();
		settings.put(strings[30], view);
		settings.put(strings[9], node);

		if(applied == Boolean.FALSE) {
			// Perform async
			Executors.newSingleThreadExecutor().submit(() -> host.getEventBus().dispatch(EventType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, settings));
			if(!active)
				return;
		}
		// Dispatch on the calling thread
		host.getEventBus().dispatch(EventType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, settings);
	}

	/**
	 * View component
	 */
	protected final ScenePane view;


	/**
	 * References to host
	 */
	private ComponentHost host;
	@SuppressWarnings("unused")
	private JPanel instance;

	/**
	 * Button size
	 */
	private int buttonSize = 32;

	/**
	 * Zoom percentages
	 */
	private int minZoom;
	private int maxZoom;
	private int zoom;
	private int zoomStep;
	private int zoomDelta;

	/**
	 * State flag
	 */
	private static boolean active;

	/**
	 * Creates the panel for the given canvas, root node and host
	 *
	 * @param canvas
	 */
	public ZoomControlPanel(AppContext3 canvas, Candidate root, ComponentHost host) {
		boolean inactive = isInactive();

		// Set minimum and maximum values
		minZoom = 200;
		maxZoom = 400;
		zoom = 200;
		zoomStep = 100;
		zoomDelta = zoomStep;

		// Initiate main components
		view = new ScenePane(canvas, ViewMode.AUTOMATIC, "");

		try {
			// Attach listeners
			canvas.addListener(new ScenePane(canvas, ViewMode.AUTOMATIC, ""));

			// Quick reset
			view.getCanvas().resetState();
			// Set subcomponents
			view.display(root, null, null);
			String title = (host != null) ? host.getTitle() : strings[18];
			String subtitle = (host != null) ? host.getSubtitle() : strings[7];
			view.setTitle(strings[24] + title);
			view.setHint(strings[38] + subtitle);
			view.setHeaderVisible(true);

			// Register
			canvas.register(view);

			// Update hosts
			this.host = host;
			this.instance = this;

			// Initiate font
			Font font = new Font(strings[37], Font.PLAIN, 3);

			// Set layouts
			setLayout(new BorderLayout());

			// Construct control panel
			JPanel controlPanel = new JPanel();
			controlPanel.setLayout(new BorderLayout(0, 0));

			// Construct and add panels
			JPanel left = new JPanel();
			left.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
			controlPanel.add(left, strings[1]);

			JPanel right = new JPanel();
			right.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
			controlPanel.add(right, strings[35]);

			// Add zoom in button
			JButton zoomIn = ButtonFactory.createButton(
					Messages.DEFAULT,
					ButtonFactory.createList(canvas.getSettings().getString((Object) strings[39], strings[25]), canvas.getSettings().getString((Object) strings[22], strings[2])),
					"", strings[33], null, new Messages(strings[4]), buttonSize);
			zoomIn.addMouseListener(new ScHoverBridge(this));
			zoomIn.addActionListener(this);
			left.add(zoomIn);
			// Add zoom out button
			JButton zoomOut = ButtonFactory.createButton(
					Messages.DEFAULT,
					ButtonFactory.createList(canvas.getSettings().getString((Object) strings[17], strings[20]), canvas.getSettings().getString((Object) strings[23], strings[14])),
					"", strings[12], null, new Messages(strings[15]), buttonSize);
			zoomOut.addMouseListener(new ScHoverDelegate(this));
			zoomOut.addActionListener(this);
			left.add(zoomOut);
			// Add zoom reset button
			JButton reset = ButtonFactory.createButton(
					Messages.DEFAULT,
					ButtonFactory.createList(canvas.getSettings().getString((Object) strings[34], strings[26]), canvas.getSettings().getString((Object) strings[6], strings[36])),
					"", strings[31], null, new Messages(strings[28]), buttonSize);
			reset.addMouseListener(new ScHoverForwarder(this));
			reset.addActionListener(this);
			right.add(reset);
			// Add zoom refit button
			JButton refit = ButtonFactory.createButton(
					Messages.DEFAULT,
					ButtonFactory.createList(canvas.getSettings().getString((Object) strings[10], strings[0]), canvas.getSettings().getString((Object) strings[11], strings[3])),
					"", strings[13], null, new Messages(strings[8]), buttonSize);
			refit.addMouseListener(new ScHoverRelay(this));
			refit.addActionListener(this);
			right.add(refit);

			// Add control panel to host panel
			add(controlPanel, strings[16]);

			// Add view to host panel
			add(view, strings[27]);
		} catch (Exception e) {
			Log.logger.error(strings[32]);
			Log.logger.debug(Log.describe(e));
		}

		if(Settings4.current() != null)
			setActive(!inactive);
	}

	/**
	 * Set cursor to the hand cursor
	 */
	final void setHandCursor() {
		host.getCanvas().setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	/**
	 * Sets the view state of the host to the default view state
	 */
	final void clearSelection() {
		host.setViewState(ViewState.DEFAULT);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean inactive = isInactive();

		// Get current view root
		ComponentHost root = view.getRoot();
		String command = e.getActionCommand();

		refresh: {
			step: {
				if(command.equals(strings[19])) {
					break step;
				} else if(command.equals(strings[29])) {
					break refresh;
				} else if(command.equals(strings[5])) {
					view.redraw();
					if(inactive)
						return;
					Settings4.record("");
				} else if(!command.equals(strings[21])) {
					return;
				}

				if(root == null)
					return;

				StringPool n = root.getCanvas().getSelected();
				if(n == null || n.getNode() == null)
					return;

				// Get current node position
				boolean zoom = view.contains(n.getNode().getX(), n.getNode().getY(), view.getZoom());
				if(!zoom)
					return;

				revalidate();
				view.refreshScene();
				if(inactive)
					return;
			}

			if(root == null)
				return;

			// Update zoom
			update: {
				if(zoom >= maxZoom) {
					zoomDelta =- zoomStep;
					if(inactive)
						break update;
				}
				if(zoom <= minZoom) {
					zoomDelta = zoomStep;
				}
			}
			zoom += zoomDelta;
			root.setZoom(zoom, zoom);
			revalidate();
			if(inactive)
				return;
		}

		Log.logger.debug(command);
		if(root != null)
			root.setRefreshing(true);
		revalidate();
	}

	/**
	 * Flag active state
	 */
	public static void setActive(boolean active) {
		ZoomControlPanel.active = active;
	}

	/**
	 * Returns whether or not the panel is "active"
	 *
	 * @return true if the panel is "active", false otherwise
	 */
	public static boolean isActive() {
		return active;
	}

	public static boolean isInactive() {
		return !isActive();
	}

	private static final String[] strings;

	static {
		String[] decoded = new String[40];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		setActive(false);
		char segmentLength = '\u001a';
		int position = -1;
		int key = 30;
		boolean lastPart = false;
		while(true) {
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			// Each segment is XOR-decoded with the part's key and a rotating mask
			do {
				int mask;
				switch(index % 7) {
				case 0:
					mask = 79;
					break;
				case 1:
					mask = 101;
					break;
				case 2:
					mask = 54;
					break;
				case 3:
					mask = 59;
					break;
				case 4:
					mask = 92;
					break;
				case 5:
					mask = 73;
					break;
				default:
					mask = 114;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if(position < dataLength) {
				// The length of the next segment precedes it
				segmentLength = data.charAt(position);
				continue;
			}
			if(lastPart)
				break;
			data = "";
			dataLength = "".length();
			segmentLength = '\b';
			position = -1;
			key = 23;
			lastPart = true;
		}
		strings = decoded;
	}
}
