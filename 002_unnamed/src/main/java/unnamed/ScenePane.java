package unnamed;

import java.awt.BorderLayout;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Box;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The map view: an orthographic 3D view looking down on the scene, which shows what the other open views
 * add to it (their position markers and gizmos) over the root view's content.
 *
 * @param <A> the application context the view belongs to
 */
public class ScenePane<A> extends ComponentHost<A> implements ActionContextListener, HostListener {
	private static final long serialVersionUID = 1L;
	/**
	 * The camera sits this far up the y axis.
	 */
	private static final double HEIGHT = 100.0;

	private ComponentHost<?> root;
	private Candidate candidate;
	private Candidate selection;
	private final Settings displaySettings = new Settings();

	public ScenePane(A context, ViewMode mode, String label) {
		super(context, false, true, ViewMode2.TOP_VIEW);
		this.interactionMode = mode;
		setLabel(label, false);
		setLayout(new BorderLayout());
		add(getCanvas(), BorderLayout.CENTER);
		// The orthographic projection keeps the map's scale independent of distance, and rotation
		// is off so the map keeps its orientation.
		getCanvas().setProjection(Projection.ORTHOGRAPHIC);
		getCanvas().setCamera(new Point3d(0.0, HEIGHT, 0.0), new Vector3d(0.0, 0.0, -1.0), new Point3d(), null, false,
				false);
		setRotateEnabled(false);
	}

	/** The view whose surroundings the map shows. */
	public ComponentHost<?> getRoot() {
		return root;
	}

	public void setRoot(ComponentHost<?> root) {
		this.root = root;
		refreshScene();
	}

	/** The site plan the map shows, null while it shows another node or none. */
	public Campaign getCampaign() {
		// Null for a null node as well as for any node that is not a Campaign.
		return candidate instanceof Campaign campaign ? campaign : null;
	}

	/** Shows the map node, centred on the point where one is given. */
	public void display(Candidate node, Tuple3d center, Object frame) {
		this.candidate = node;
		// A null centre keeps the map where it is.
		if (center != null)
			getCanvas().setCenter(center);
		redraw();
	}

	/** The map node the map shows. */
	public Candidate getCandidate() {
		return candidate;
	}

	/** The map node picked on the map. */
	public Candidate getSelection() {
		return selection;
	}

	public void setSelection(Candidate node) {
		this.selection = node;
		requestRepaint();
	}

	/** How the views' markers are drawn on the map (cone, marker, distances); the map's options edit it. */
	public Settings getDisplaySettings() {
		return displaySettings;
	}

	/** The size of the shown area. */
	public double getZoom() {
		return getCanvas().getScaleFactor();
	}

	/** Centres the map on the point; a positive zoom also sets the size of the shown area (as getZoom gives it). */
	public void moveTo(Tuple3d point, Object frame, double zoom) {
		if (point != null)
			getCanvas().setCenter(point);
		// The area size is spread over the canvas width in pixels: 200 over 400 pixels gives a
		// scale of 0.5. Clamping to 1 avoids dividing by zero before the canvas is laid out.
		if (zoom > 0.0)
			getCanvas().setScale(zoom / Math.max(getCanvas().getWidth(), 1));
		requestRepaint();
	}

	/** The map node the map shows (HtmlPageView's current node). */
	public Candidate getCurrentNode() {
		return candidate;
	}

	/** The shown node went away: the map shows none and nothing is picked. */
	public void clearSelection() {
		candidate = null;
		selection = null;
		redraw();
	}

	/** Centres the map on the point at the zoom (as moveTo). */
	public void flyTo(Tuple3d point, Object frame, float zoom) {
		moveTo(point, frame, zoom);
	}

	public void setShowing(boolean showing) {
		setVisible(showing);
		if (showing)
			redraw();
	}

	/** Whether the point lies in the shown square of the given size around the map's centre (GUESS: x, y in the map's plane). */
	public boolean contains(double x, double y, double zoom) {
		Tuple3d center = getCanvas().getCenter();
		// Half the zoom each way: with zoom 10 and centre 0, x = 5 is inside and x = 5.1 is not.
		return Math.abs(x - center.x) <= zoom / 2.0 && Math.abs(y - center.y) <= zoom / 2.0;
	}

	/** Centres the map on the point (its height kept) at the zoom; false when the map already shows it there. */
	public boolean centerOn(double x, double y, double zoom) {
		Tuple3d center = getCanvas().getCenter();
		// An exact comparison: any difference, however small, moves the map and returns true.
		if (center.x == x && center.y == y && getZoom() == zoom)
			return false;
		moveTo(new Point3d(x, y, center.z), null, zoom);
		return true;
	}

	/** Lets the map draw, or holds its drawing back until it is let again. */
	public void setRenderEnabled(boolean enabled) {
		// The flag is inverted: enabling clears the pending hold, and disabling sets it.
		setRenderPending(!enabled);
	}

	public void setHint(String hint) {
		setToolTipText(hint);
	}

	public void setInteractive(boolean interactive) {
		setPickingEnabled(interactive);
	}

	public void setLocked(boolean locked) {
		// Locking stops navigation only; picking stays as setInteractive left it.
		getInteraction().navigation.enabled = !locked;
	}

	public void setHeaderVisible(boolean visible) {
		getCanvas().setShowStatus(visible);
	}

	/**
	 * Marks the location on the map with a flat box of the given size, in the layer of the project; a new mark
	 * replaces the one made before.
	 */
	public void paint(Tuple3d location, BundleBase project, float width, float height) {
		drawScaled(location, project, width, height);
	}

	// as paint, in the layer kept under any key (ToolPanel names it by its settings)
	public void drawScaled(Tuple3d location, Object project, double width, double height) {
		// A null location leaves any earlier mark and asks for no repaint.
		if (location == null)
			return;
		Transform3D placement = new Transform3D();
		placement.setTranslation(new Vector3d(location));
		TransformGroup mark = new TransformGroup(placement);
		// Box takes half-extents, so width 4 and height 2 give a 4 by 2 box that is 0.02 thick.
		mark.addChild(new Box(0.5f * (float) width, 0.01f, 0.5f * (float) height, null));
		BranchGroup node = new BranchGroup();
		// The node can be detached so reset can take it out of a live parent.
		node.setCapability(BranchGroup.ALLOW_DETACH);
		node.addChild(mark);
		getSceneView().getLayer(project).add(new SceneLayers.Item() {
			@Override
			public Node getNode() {
				return node;
			}

			@Override
			public void reset() {
				// A node without a Group parent is left as it is.
				if (node.getParent() instanceof Group group)
					group.removeChild(node);
			}
		}, true);
		requestRepaint();
	}

	/** Rebuilds the markers that the other views show on the map. */
	public void refreshScene() {
		updateContributions();
	}

	/** Rebuilds the map and draws it again. */
	public void redraw() {
		// The markers are rebuilt before the repaint is requested, so the repaint shows them.
		refreshScene();
		requestRepaint();
	}

	// the map's toolbar switch (twin ZoomControlPanel: the map drawn again)
	public void toggleView() {
		redraw();
	}

	// the zoom of the map: its view transform
	public geometry2.Matrix4Buffer getTransform() {
		return getViewTransform();
	}

	// the map is its own model; reset() sets its canvas back to the start
	public ScenePane<A> getModel() {
		return this;
	}

	public void reset() {
		getCanvas().resetState();
	}

	// the model changed: the map is drawn again
	@Override
	public void onChange(ChangeEvent5 event) {
		redraw();
	}

	// a command was run in the site: the scene may have changed (as 004 WalkView)
	@Override
	public void handle(ActionContext context) {
		// A command only asks for a repaint; the markers are rebuilt only on onChange.
		requestRepaint();
	}
}
