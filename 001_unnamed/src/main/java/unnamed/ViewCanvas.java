package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.Matrix4Buffer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jogamp.java3d.AmbientLight;
import org.jogamp.java3d.Background;
import org.jogamp.java3d.BoundingSphere;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.DirectionalLight;
import org.jogamp.java3d.GraphicsConfigTemplate3D;
import org.jogamp.java3d.GraphicsContext3D;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.ImageComponent;
import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.J3DGraphics2D;
import org.jogamp.java3d.Light;
import org.jogamp.java3d.Locale;
import org.jogamp.java3d.PickInfo;
import org.jogamp.java3d.PickRay;
import org.jogamp.java3d.PhysicalBody;
import org.jogamp.java3d.PhysicalEnvironment;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.View;
import org.jogamp.java3d.ViewPlatform;
import org.jogamp.java3d.VirtualUniverse;
import org.jogamp.java3d.utils.picking.PickCanvas;
import org.jogamp.java3d.utils.picking.PickIntersection;
import org.jogamp.java3d.utils.picking.PickResult;
import org.jogamp.java3d.utils.picking.PickTool;
import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;

/**
 * The Java3D canvas of a 3D view: universe, view platform, camera, background and render listeners.
 * The universe and the Canvas3D are created on first need, so a view can be set up before it is shown.
 */
public class ViewCanvas extends JPanel implements AppearanceProvider {
	private static final long serialVersionUID = 1L;

	private static final double DEFAULT_FIELD_OF_VIEW = Math.PI / 4.0;
	private static final double DEFAULT_VIEW_DISTANCE = 10.0;

	private VirtualUniverse universe;
	private Locale locale;
	private View view;
	private TransformGroup platformTransform;
	private BranchGroup sceneBranch;
	private final Picker picker = new Picker();
	private TransformGroup root;
	private SceneLayers sceneLayers;
	private Background background;
	private DirectionalLight light;
	private Canvas3D canvas3D;
	private PickCanvas pickCanvas;
	private final ComponentHost<?> owner;
	private final SetOwner setOwner = new SetOwner();

	private final Point3d eye = new Point3d(0.0, 0.0, DEFAULT_VIEW_DISTANCE);
	private final Point3d center = new Point3d();
	private final Vector3d up = new Vector3d(0.0, 1.0, 0.0);
	private double fieldOfView = DEFAULT_FIELD_OF_VIEW;
	private RendererSet renderer;
	private double defaultViewDistance = DEFAULT_VIEW_DISTANCE;
	private double nearClip = 0.1;
	private double farClip = 1000.0;
	private double nearLimit = 0.0;
	private Color topColor = Color.BLACK;
	private Color bottomColor = Color.BLACK;
	private BufferedImage backdrop;

	private boolean firstPerson;
	private boolean navigationEnabled = true;
	private boolean clipping = true;
	private boolean autoResize = true;
	private boolean axesVisible;
	private boolean coordinatesVisible;
	private boolean shadowsEnabled = true;
	private boolean antialiasing;
	private boolean cursorOverlay;
	private boolean autoRotate;
	private boolean paused;
	private boolean busy;
	private boolean initialized;
	private boolean showRulers;
	private boolean smoothing;
	private RenderMode renderMode;
	private Projection projection = Projection.PERSPECTIVE;
	private final StatusBar statusBar = new StatusBar();
	/**
	 * Turns 0.01 rad every 40 ms, about 0.25 rad per second, on the Swing event thread.
	 */
	private final Timer rotateTimer = new Timer(40, e -> rotate(0.01, 0.0));

	private ViewLocation selection;
	private Cursor3D gizmoFactory;
	private final RenderHost renderHost = new RenderHost();
	private final List<Matcher2> renderListeners = new ArrayList<>();
	private final List<Runnable> readyActions = new ArrayList<>();

	/** Holds the renderer whose content this canvas shows; its group hangs under the canvas root while attached. */
	public class RenderHost {
		private GlobalFlags renderer;

		public void attach(GlobalFlags renderer) {
			if (this.renderer == renderer)
				return;
			// Only a live group is detached; a group that is not live stays where it is.
			if (this.renderer != null && this.renderer.group.isLive())
				this.renderer.group.detach();
			this.renderer = renderer;
			if (renderer != null)
				renderer.appearanceOptions = ViewCanvas.this;
			// A group that already has a parent is not added again, since a Java 3D node may have
			// only one parent.
			if (renderer != null && renderer.group.getParent() == null)
				getRootGroup().addChild(renderer.group);
			refresh();
		}

		public GlobalFlags getRenderer() {
			return renderer;
		}
	}

	/** The line of text under the rendered image. */
	public static class StatusBar extends JLabel {
		private static final long serialVersionUID = 1L;

		public void setMessage(String message) {
			// A single space keeps the label's height when there is no message.
			setText(message != null ? message : " ");
		}
	}

	public ViewCanvas(ComponentHost<?> owner) {
		super(new BorderLayout());
		this.owner = owner;
		statusBar.setMessage(null);
		add(statusBar, BorderLayout.SOUTH);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Creates the canvas once the panel is displayable; createCanvas returns at once after the
		// first time.
		createCanvas();
	}

	private void createScene() {
		// Runs only once, so the getters that call it can be used before the panel is shown.
		if (universe != null)
			return;
		universe = new VirtualUniverse();
		locale = new Locale(universe);
		BranchGroup viewBranch = new BranchGroup();
		platformTransform = new TransformGroup();
		// Capabilities cannot be set once the branch is live. The camera writes this transform
		// later, so both are set here.
		platformTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		platformTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		ViewPlatform platform = new ViewPlatform();
		platformTransform.addChild(platform);
		viewBranch.addChild(platformTransform);
		view = new View();
		view.setPhysicalBody(new PhysicalBody());
		view.setPhysicalEnvironment(new PhysicalEnvironment());
		view.attachViewPlatform(platform);
		sceneBranch = new BranchGroup();
		// Lets children be added and removed after the scene is live, as RenderHost.attach does
		// under root.
		sceneBranch.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		sceneBranch.setCapability(Group.ALLOW_CHILDREN_WRITE);
		root = new TransformGroup();
		root.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		root.setCapability(Group.ALLOW_CHILDREN_WRITE);
		root.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		root.setCapability(TransformGroup.ALLOW_BOUNDS_READ);
		sceneBranch.addChild(root);
		sceneLayers = new SceneLayers(root);
		background = new Background();
		// Unbounded bounds make the background and the lights reach every point of the scene.
		background.setApplicationBounds(new BoundingSphere(new Point3d(), Double.MAX_VALUE));
		background.setCapability(Background.ALLOW_COLOR_WRITE);
		background.setCapability(Background.ALLOW_IMAGE_WRITE);
		sceneBranch.addChild(background);
		BoundingSphere everywhere = new BoundingSphere(new Point3d(), Double.MAX_VALUE);
		AmbientLight ambient = new AmbientLight(new Color3f(0.4f, 0.4f, 0.4f));
		ambient.setInfluencingBounds(everywhere);
		sceneBranch.addChild(ambient);
		light = new DirectionalLight(new Color3f(0.8f, 0.8f, 0.8f), new Vector3f(-1f, -1f, -1f));
		light.setInfluencingBounds(everywhere);
		light.setCapability(Light.ALLOW_STATE_WRITE);
		light.setEnable(shadowsEnabled);
		sceneBranch.addChild(light);
		// The branches go live only after all capabilities above are set.
		locale.addBranchGraph(viewBranch);
		locale.addBranchGraph(sceneBranch);
		applyView();
		applyCamera();
		applyBackground();
	}

	private void createCanvas() {
		// No canvas is made without a display or a 3D-capable configuration; the scene is still
		// there for the other calls.
		if (canvas3D != null || GraphicsEnvironment.isHeadless())
			return;
		GraphicsConfiguration config = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getBestConfiguration(new GraphicsConfigTemplate3D());
		if (config == null)
			return;
		createScene();
		canvas3D = new RenderCanvas(config);
		canvas3D.setCursor(getCursor());
		add(canvas3D, BorderLayout.CENTER);
		// The canvas draws only once the view holds it.
		view.addCanvas3D(canvas3D);
		revalidate();
	}

	private class RenderCanvas extends ConfiguredCanvas3D {
		private static final long serialVersionUID = 1L;

		RenderCanvas(GraphicsConfiguration config) {
			super(config);
		}

		@Override
		public void preRender() {
			fireRenderPhase(RenderPhase.PRE_RENDER);
		}

		@Override
		public void postRender() {
			// The 2D overlay is fetched only when something is drawn on it. flush(false) puts it
			// on the frame without waiting.
			if (showRulers || axesVisible || coordinatesVisible) {
				J3DGraphics2D g = getGraphics2D();
				if (showRulers)
					drawRulers(g, getWidth(), getHeight());
				if (axesVisible)
					drawAxes(g, getHeight());
				if (coordinatesVisible) {
					g.setColor(Color.WHITE);
					g.drawString(String.format("%.2f %.2f %.2f", eye.x, eye.y, eye.z), 5, 15);
				}
				g.flush(false);
			}
			fireRenderPhase(RenderPhase.POST_RENDER);
		}
	}

	private void fireRenderPhase(RenderPhase phase) {
		// Listeners are copied under the lock and called outside it, so a listener can add or
		// remove listeners while the render thread calls this.
		List<Matcher2> listeners;
		synchronized (renderListeners) {
			listeners = new ArrayList<>(renderListeners);
		}
		for (Matcher2 listener : listeners) {
			listener.matches(phase);
		}
	}

	private void applyView() {
		if (view == null)
			return;
		view.setProjectionPolicy(projection == Projection.ORTHOGRAPHIC ? View.PARALLEL_PROJECTION
				: View.PERSPECTIVE_PROJECTION);
		view.setWindowResizePolicy(autoResize ? View.VIRTUAL_WORLD : View.PHYSICAL_WORLD);
		view.setFieldOfView(fieldOfView);
		// With clipping off, the front plane moves to nearLimit but never below 1.0E-4, and the
		// back plane moves 100 times further out: a farClip of 1000 becomes 100000.
		view.setFrontClipDistance(clipping ? nearClip : Math.max(nearLimit, 1.0E-4));
		view.setBackClipDistance(clipping ? farClip : farClip * 100.0);
		view.setSceneAntialiasingEnable(antialiasing);
	}

	private void applyCamera() {
		if (platformTransform == null)
			return;
		Transform3D t = new Transform3D();
		t.lookAt(eye, center, up);
		// lookAt gives the world-to-eye transform. The platform needs eye-to-world, so the
		// transform is inverted.
		t.invert();
		platformTransform.setTransform(t);
	}

	private void applyBackground() {
		if (background == null)
			return;
		if (backdrop != null) {
			background.setImage(new ImageComponent2D(ImageComponent.FORMAT_RGB, backdrop));
			return;
		}
		background.setImage(null);
		// Equal colours give a flat fill. Otherwise a 2 by 256 image holds the gradient, top
		// colour at row 0, scaled to fill the canvas. With black over white, row 128 gets grey
		// 128.
		if (topColor.equals(bottomColor)) {
			background.setColor(topColor.getRed() / 255f, topColor.getGreen() / 255f, topColor.getBlue() / 255f);
			return;
		}
		BufferedImage gradient = new BufferedImage(2, 256, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 256; y++) {
			float f = y / 255f;
			int r = Math.round(topColor.getRed() * (1 - f) + bottomColor.getRed() * f);
			int g = Math.round(topColor.getGreen() * (1 - f) + bottomColor.getGreen() * f);
			int b = Math.round(topColor.getBlue() * (1 - f) + bottomColor.getBlue() * f);
			int rgb = (r << 16) | (g << 8) | b;
			gradient.setRGB(0, y, rgb);
			gradient.setRGB(1, y, rgb);
		}
		background.setImage(new ImageComponent2D(ImageComponent.FORMAT_RGB, gradient));
		background.setImageScaleMode(Background.SCALE_FIT_ALL);
	}

	/** Creates the universe and, where a display is there, the Canvas3D. */
	public void initialize() {
		createScene();
		if (isDisplayable())
			createCanvas();
		// A stopped canvas starts rendering again here.
		if (paused)
			setPaused(false);
		initialized = true;
		refresh();
		// The actions are taken out under the lock and run outside it, so an action may itself
		// call runWhenReady; it then runs at once.
		List<Runnable> actions;
		synchronized (readyActions) {
			actions = new ArrayList<>(readyActions);
			readyActions.clear();
		}
		for (Runnable action : actions)
			action.run();
	}

	/** Runs the action once the canvas is initialized, at once where it is; later on the event thread when asked. */
	public void runWhenReady(boolean later, Runnable action) {
		// With later set, the action always goes through invokeLater, whether it is queued here or
		// run at once.
		Runnable task = later ? () -> SwingUtilities.invokeLater(action) : action;
		synchronized (readyActions) {
			if (!initialized) {
				readyActions.add(task);
				return;
			}
		}
		task.run();
	}

	/** Stops rendering; the canvas starts again on the next initialize. */
	public void stop() {
		rotateTimer.stop();
		setPaused(true);
		// Pending actions are dropped and do not run on the next initialize.
		synchronized (readyActions) {
			readyActions.clear();
			initialized = false;
		}
	}

	public boolean isInitialized() {
		return initialized;
	}

	public Canvas3D getCanvas3D() {
		return canvas3D;
	}

	public VirtualUniverse getUniverse() {
		createScene();
		return universe;
	}

	public View getJ3DView() {
		createScene();
		return view;
	}

	@Override
	public ComponentHost<?> getView() {
		return owner;
	}

	/** Whether the canvas is set up and rendering. */
	@Override
	public boolean isActive() {
		return initialized && !paused;
	}

	/** The scene items this canvas keeps per clash context between render passes. */
	@Override
	public SetOwner getSetOwner() {
		return setOwner;
	}

	@Override
	public GraphicsContext3D getGraphicsContext3D() {
		// Null until the canvas is created.
		return canvas3D != null ? canvas3D.getGraphicsContext3D() : null;
	}

	/** The layers the view's content and its tools' handles hang in. */
	public SceneLayers getSceneView() {
		createScene();
		return sceneLayers;
	}

	/** The branches a dialog shows in this view for its loaded item (SceneViewDialog), in a layer of their own. */
	public RendererSet getRenderer() {
		if (renderer == null)
			renderer = new RendererSet(getSceneView().getLayer(RendererSet.class));
		return renderer;
	}

	/**
	 * Frames the box: the camera turns around its center; with fit it moves far enough away to see all of it. The options
	 * of the loaded item are not read (GUESS: the callers hand them, nothing shows what they change).
	 */
	public void applyTo(BoundingBox box, Object options, boolean fit) {
		// setCenter moves the eye with the center, keeping the view direction and the distance.
		setCenter(box.getCenter());
		if (fit) {
			// The radius is half the box diagonal, and the distance lets that sphere fill half the
			// field of view. A 2 by 2 by 1 box gives radius 1.5; at the 45-degree default the
			// distance is 1.5 / tan(22.5°) ≈ 3.62.
			double radius = 0.5 * Math.sqrt(box.getSizeX() * box.getSizeX() + box.getSizeY() * box.getSizeY()
					+ box.getSizeZ() * box.getSizeZ());
			setDistance(radius / Math.tan(getFieldOfView() / 2.0));
		}
	}

	/** The group the views add their content to. */
	public TransformGroup getRootGroup() {
		createScene();
		return root;
	}

	@Override
	public void refresh() {
		// A paused canvas is not repainted; the panel always is.
		if (canvas3D != null && !paused)
			canvas3D.repaint();
		repaint();
	}

	public void resetState() {
		// Resets to defaultViewDistance, not to the constant.
		eye.set(0.0, 0.0, defaultViewDistance);
		center.set(0.0, 0.0, 0.0);
		up.set(0.0, 1.0, 0.0);
		fieldOfView = DEFAULT_FIELD_OF_VIEW;
		applyView();
		applyCamera();
		refresh();
	}

	@Override
	public void addRenderListener(Matcher2 listener) {
		synchronized (renderListeners) {
			renderListeners.add(listener);
		}
	}

	public void removeRenderListener(Matcher2 listener) {
		synchronized (renderListeners) {
			renderListeners.remove(listener);
		}
	}

	public RenderHost getRenderHost() {
		return renderHost;
	}

	public ViewLocation getSelection() {
		return selection;
	}

	/** The view's controller, centred on the selected location's place on the canvas (no point when nothing is selected). */
	public ViewController getViewController() {
		ViewController controller = new ViewController();
		if (selection != null && selection.getCurrent() != null) {
			Matrix4d transform = selection.getTransform();
			// The translation column (m03, m13, m23) is the location's position.
			controller.setNode(project(new Point3d(transform.m03, transform.m13, transform.m23)));
		}
		return controller;
	}

	/** The selected location's place on the canvas, null when nothing is selected. */
	public StringPool getSelected() {
		if (selection == null || selection.getCurrent() == null)
			return null;
		Matrix4d transform = selection.getTransform();
		geom.Point32 p = project(new Point3d(transform.m03, transform.m13, transform.m23));
		return new StringPool(new java.awt.geom.Point2D.Double(p.getXValue(), p.getYValue()));
	}

	public void setSelection(ViewLocation selection) {
		this.selection = selection;
		refresh();
	}

	public Cursor3D getGizmoFactory() {
		return gizmoFactory;
	}

	public void setGizmoFactory(Cursor3D gizmoFactory) {
		this.gizmoFactory = gizmoFactory;
		refresh();
	}


	public void setBusy(boolean busy) {
		this.busy = busy;
		// The canvas was given its own cursor when it was created, so it no longer follows the
		// panel and must be set as well.
		setCursor(java.awt.Cursor.getPredefinedCursor(busy ? java.awt.Cursor.WAIT_CURSOR : java.awt.Cursor.DEFAULT_CURSOR));
		if (canvas3D != null)
			canvas3D.setCursor(getCursor());
	}


	public void setPaused(boolean paused) {
		this.paused = paused;
		if (view != null) {
			if (paused)
				view.stopView();
			else
				view.startView();
		}
	}

	/**
	 * Fills the camera's view direction, eye position and up vector; null arguments are skipped.
	 */
	public void getCamera(Vector3d direction, Point3d eyePosition, Vector3d upVector, Object frame) {
		if (direction != null) {
			direction.sub(center, eye);
			// With the eye on the center the direction stays zero; normalizing it would give NaN.
			if (direction.lengthSquared() > 0.0)
				direction.normalize();
		}
		if (eyePosition != null)
			eyePosition.set(eye);
		if (upVector != null)
			upVector.set(up);
	}

	/** The view ray of the camera: its direction, its origin (the eye) and the up vector. */
	@Override
	public void computeRay(Vector3d direction, Point3d origin, Vector3d upVector, Object frame) {
		getCamera(direction, origin, upVector, frame);
	}

	/** Where the view rays start: the eye. */
	@Override
	public geom.Point32 getCursorPoint(Object frame) {
		return new geom.Point32(eye);
	}

	/**
	 * Places the camera at the given eye position looking at the target.
	 */
	/** Puts the eye at the position looking at the target, keeping the up vector. */
	public void setCamera(Tuple3d eyePosition, Tuple3d target) {
		setCamera(eyePosition, null, target, null, false, true);
	}

	public void setCamera(Tuple3d eyePosition, Vector3d upVector, Tuple3d target, Object frame, boolean keepDistance,
			boolean refresh) {
		// The distance is taken before the eye moves. keepDistance, used only when no target is
		// given, puts the center that far from the new eye, toward the old center.
		double distance = eye.distance(center);
		if (eyePosition != null)
			eye.set(eyePosition);
		if (target != null)
			center.set(target);
		// A null or zero up vector keeps the current one.
		if (upVector != null && upVector.lengthSquared() > 0.0)
			up.set(upVector);
		if (keepDistance && target == null && distance > 0.0) {
			Vector3d dir = new Vector3d();
			getCamera(dir, null, null, null);
			center.scaleAdd(distance, dir, eye);
		}
		applyCamera();
		if (refresh)
			refresh();
	}

	public DoublePoint3 getEyePosition() {
		return new DoublePoint3(eye);
	}

	public DoublePoint3 getCenter() {
		return new DoublePoint3(center);
	}

	/** Moves the point the camera turns around, keeping the view direction. */
	public void setCenter(Tuple3d point) {
		Vector3d offset = new Vector3d();
		offset.sub(point, center);
		center.set(point);
		eye.add(offset);
		applyCamera();
		refresh();
	}

	/** Turns the camera to the given point, keeping the eye. */
	public void centerOn(Tuple3d point, Object frame) {
		center.set(point);
		applyCamera();
		refresh();
	}

	/** Looks along the direction with the given up vector, keeping the eye and the distance to the center. */
	public void setDirectionAndUp(Tuple3d direction, Tuple3d upVector, boolean refresh) {
		Vector3d dir = new Vector3d(direction);
		if (dir.lengthSquared() == 0.0)
			return;
		dir.normalize();
		// The distance never drops below nearClip, so the center never sits on the eye.
		double distance = Math.max(eye.distance(center), nearClip);
		center.scaleAdd(distance, dir, eye);
		if (upVector != null)
			up.set(upVector);
		applyCamera();
		if (refresh)
			refresh();
	}

	public void setTarget(Tuple3d point, Object frame) {
		centerOn(point, frame);
	}

	public DoublePoint3 getLookAt(Object frame) {
		return new DoublePoint3(center);
	}

	public void setLookAt(double x, double y, double z, Object frame) {
		centerOn(new Point3d(x, y, z), frame);
	}

	/** Moves the eye to the given position, looking along the given direction. */
	public void moveTo(Tuple3d position, Vector3d direction, boolean refresh) {
		double distance = Math.max(eye.distance(center), nearClip);
		eye.set(position);
		if (direction != null && direction.lengthSquared() > 0.0) {
			Vector3d dir = new Vector3d(direction);
			dir.normalize();
			center.scaleAdd(distance, dir, eye);
		}
		applyCamera();
		if (refresh)
			refresh();
	}

	/** LOOKAT turns the camera to the object's anchor point, keeping the distance, and looks along the direction where one is given; NOP leaves it. */
	public void moveTo(DesignObject object, Vector3d direction, boolean refresh, CameraOp op) {
		// Any op other than LOOKAT, a null object, or an object without an anchor leaves the
		// camera unchanged.
		if (op != CameraOp.LOOKAT || object == null || object.getAnchorPoint() == null)
			return;
		Point3d target = new Point3d(object.getAnchorPoint());
		if (direction != null && direction.lengthSquared() > 0.0) {
			Vector3d dir = new Vector3d(direction);
			dir.normalize();
			// Places the eye behind the anchor along the direction, at the current distance (at
			// least nearClip). Without a direction the eye stays put and only the target changes.
			eye.scaleAdd(-Math.max(eye.distance(center), nearClip), dir, target);
		}
		center.set(target);
		applyCamera();
		if (refresh)
			refresh();
	}

	public double getViewDistance() {
		return eye.distance(center);
	}

	/** Moves the eye along the view direction so it is the given distance away from the center. */
	public void setViewDistance(double distance) {
		setDistance(distance);
	}

	public void setDistance(double distance) {
		// The distance never drops below nearLimit. An eye sitting on the center is moved along
		// +z.
		double d = Math.max(distance, nearLimit);
		Vector3d dir = new Vector3d();
		dir.sub(eye, center);
		if (dir.lengthSquared() == 0.0)
			dir.set(0.0, 0.0, 1.0);
		dir.normalize();
		eye.scaleAdd(d, dir, center);
		applyCamera();
		refresh();
	}

	public double getDefaultViewDistance() {
		return defaultViewDistance;
	}

	@Override
	public double getFieldOfView() {
		return fieldOfView;
	}

	public void setFieldOfView(double fieldOfView) {
		this.fieldOfView = fieldOfView;
		applyView();
		refresh();
	}

	public double getDefaultFieldOfView() {
		return DEFAULT_FIELD_OF_VIEW;
	}

	public void setNearClip(double distance) {
		nearClip = distance;
		applyView();
	}

	public void setNearLimit(double distance) {
		nearLimit = distance;
		applyView();
	}

	public void setClipping(boolean clipping) {
		this.clipping = clipping;
		applyView();
	}

	public void setFirstPerson(boolean firstPerson) {
		this.firstPerson = firstPerson;
	}


	public void setNavigationEnabled(boolean enabled) {
		navigationEnabled = enabled;
	}

	public boolean isNavigationEnabled() {
		return navigationEnabled;
	}

	public void setAutoResize(boolean autoResize) {
		this.autoResize = autoResize;
		applyView();
	}


	public void setAxesVisible(boolean visible) {
		axesVisible = visible;
		refresh();
	}


	public void setCoordinatesVisible(boolean visible) {
		coordinatesVisible = visible;
		refresh();
	}


	/** Shades the scene with the directional light, or lights it evenly. */
	public void setShadowsEnabled(boolean enabled) {
		shadowsEnabled = enabled;
		if (light != null)
			light.setEnable(enabled);
		refresh();
	}


	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
		applyView();
	}

	public void setCursorOverlay(boolean cursorOverlay) {
		this.cursorOverlay = cursorOverlay;
	}

	public boolean isCursorOverlay() {
		return cursorOverlay;
	}

	/** Turns the camera slowly around the center while set. */
	public void setAutoRotate(boolean autoRotate) {
		this.autoRotate = autoRotate;
		if (autoRotate)
			rotateTimer.start();
		else
			rotateTimer.stop();
	}


	public void setBackgroundColors(Color top, Color bottom) {
		topColor = top != null ? top : Color.BLACK;
		// A null bottom repeats the top, which gives a flat colour.
		bottomColor = bottom != null ? bottom : topColor;
		applyBackground();
		refresh();
	}

	/** Shows the given image behind the scene, or the background colours for null. */
	public void setBackdrop(BufferedImage image) {
		backdrop = image;
		applyBackground();
		refresh();
	}

	/** The view platform's transform as a matrix. */
	public Matrix4Buffer getViewTransform() {
		Transform3D t = getTransform();
		Matrix4Buffer m = new Matrix4Buffer();
		t.get(m);
		return m;
	}

	/** Places the view platform at the given transform (eye to world). */
	public void setViewTransform(Matrix4d transform, Object frame, boolean refresh) {
		Transform3D t = new Transform3D(transform);
		Point3d e = new Point3d();
		// The origin, -z and +y taken through the transform give the eye, the view direction and
		// the up vector in world terms. Vectors ignore the translation. The old eye-to-center
		// distance is kept.
		t.transform(e);
		Vector3d dir = new Vector3d(0.0, 0.0, -1.0);
		t.transform(dir);
		Vector3d u = new Vector3d(0.0, 1.0, 0.0);
		t.transform(u);
		double distance = Math.max(eye.distance(center), nearClip);
		eye.set(e);
		if (dir.lengthSquared() > 0.0)
			dir.normalize();
		center.scaleAdd(distance, dir, eye);
		if (u.lengthSquared() > 0.0)
			up.set(u);
		applyCamera();
		if (refresh)
			refresh();
	}

	public void setViewTransform(Transform3D transform, Object frame, boolean refresh) {
		Matrix4d m = new Matrix4d();
		transform.get(m);
		setViewTransform(m, frame, refresh);
	}

	/** The distance in pixels within which a pick of the given kind finds its target. */
	public double getPickPrecision(PickMode mode) {
		return mode == PickMode.PICK_PRECISE ? 1.0 : 3.0;
	}

	/** Whether the canvas shows the given feature, as set in its client properties. */
	public boolean hasFeature(String key) {
		return Boolean.TRUE.equals(getClientProperty(key));
	}

	public void setUpVector(double x, double y, double z, Object frame) {
		up.set(x, y, z);
		if (up.lengthSquared() > 0.0)
			up.normalize();
		applyCamera();
		refresh();
	}

	/** World size of one pixel at the distance of the center, used to size markers. */
	public double getMarkerScale(Object frame) {
		int w = Math.max(getWidth(), 1);
		// At distance 10, 45 degrees and 800 pixels wide: 2 · 10 · 0.414 / 800 ≈ 0.0104 world
		// units per pixel.
		return 2.0 * eye.distance(center) * Math.tan(fieldOfView / 2.0) / w;
	}

	/** Moves the eye along the view direction so that one pixel covers the given world size at the center. */
	public void setScale(double scale) {
		if (scale <= 0.0)
			return;
		int w = Math.max(getWidth(), 1);
		// The inverse of getMarkerScale; a scale of zero or below is ignored.
		setDistance(scale * w / (2.0 * Math.tan(fieldOfView / 2.0)));
	}

	/** World size of the visible area's width at the distance of the center. */
	public double getScaleFactor() {
		return 2.0 * eye.distance(center) * Math.tan(fieldOfView / 2.0);
	}

	/** The direction of the ray through the given pixel, in world coordinates. */
	@Override
	public DoubleVector3 getDirection(int x, int y, Object frame) {
		int w = Math.max(getWidth(), 1);
		int h = Math.max(getHeight(), 1);
		double tan = Math.tan(fieldOfView / 2.0);
		// Pixel centres (+0.5) map to -1..1 across the width. The field of view spans the width,
		// so the vertical extent is scaled by h / w.
		double px = (2.0 * (x + 0.5) / w - 1.0) * tan;
		double py = (1.0 - 2.0 * (y + 0.5) / h) * tan * h / w;
		Vector3d forward = new Vector3d();
		getCamera(forward, null, null, null);
		Vector3d right = new Vector3d();
		// right and trueUp are rebuilt from forward, so an up vector that is not perpendicular to
		// it still gives square axes.
		right.cross(forward, up);
		right.normalize();
		Vector3d trueUp = new Vector3d();
		trueUp.cross(right, forward);
		DoubleVector3 dir = new DoubleVector3(forward);
		dir.scaleAdd(px, right, dir);
		dir.scaleAdd(py, trueUp, dir);
		dir.normalize();
		return dir;
	}

	/** The point under the given pixel in the plane through the center that faces the camera. */
	@Override
	public geom.Point32 pointAt(int x, int y) {
		Vector3d forward = new Vector3d();
		getCamera(forward, null, null, null);
		DoubleVector3 dir = getDirection(x, y, null);
		double cos = dir.dot(forward);
		double depth = eye.distance(center);
		geom.Point32 point = new geom.Point32(eye);
		// Dividing by the cosine makes the ray reach the plane at the center's depth. A ray that
		// does not point forward (cos ≤ 0) takes the plain center distance instead.
		point.scaleAdd(cos > 0.0 ? depth / cos : depth, dir, point);
		return point;
	}

	/** The pixel position (x, y) of a world point and its depth in front of the eye (z). */
	@Override
	public geom.Point32 project(Tuple3d point) {
		Transform3D worldToEye = new Transform3D();
		worldToEye.lookAt(eye, center, up);
		Point3d p = new Point3d(point);
		worldToEye.transform(p);
		double depth = -p.z;
		// A point at or behind the eye gets a tiny positive depth so the division holds. Its pixel
		// position then lies far off screen, while z keeps the true signed depth.
		if (depth <= 0.0)
			depth = 1.0E-9;
		int w = Math.max(getWidth(), 1);
		int h = Math.max(getHeight(), 1);
		double tan = Math.tan(fieldOfView / 2.0);
		double px = p.x / depth / tan;
		double py = p.y / depth / (tan * h / w);
		// The -0.5 undoes getDirection's pixel-centre offset, so project and getDirection invert
		// each other.
		return new geom.Point32((px + 1.0) * w / 2.0 - 0.5, (1.0 - py) * h / 2.0 - 0.5, -p.z);
	}

	/** The world point of a scene pick nearest to the eye, or null where it holds none. */
	@Override
	public geom.Point32 getPointOf(PickResult result) {
		if (result == null || result.numIntersections() == 0)
			return null;
		PickIntersection intersection = result.getClosestIntersection(new Point3d(eye));
		if (intersection == null || intersection.getPointCoordinatesVW() == null)
			return null;
		return new geom.Point32(intersection.getPointCoordinatesVW());
	}

	/** World size of one pixel at the depth of the given point. */
	@Override
	public double getScaleFactor(Tuple3d point, Object frame) {
		Vector3d forward = new Vector3d();
		getCamera(forward, null, null, null);
		Vector3d offset = new Vector3d();
		offset.sub(point, eye);
		// Uses the depth along the view direction, not the straight distance, to match the
		// perspective.
		double depth = Math.abs(offset.dot(forward));
		int w = Math.max(getWidth(), 1);
		return 2.0 * depth * Math.tan(fieldOfView / 2.0) / w;
	}

	/** Turns the camera: around the eye in first person, else around the center. */
	public void rotate(double yaw, double pitch) {
		// First person turns the center around the eye; otherwise the eye turns around the center.
		Vector3d offset = new Vector3d();
		if (firstPerson)
			offset.sub(center, eye);
		else
			offset.sub(eye, center);
		Vector3d right = new Vector3d();
		right.cross(offset, up);
		if (right.lengthSquared() > 0.0)
			right.normalize();
		Transform3D t = new Transform3D();
		t.setRotation(new AxisAngle4d(up, yaw));
		Transform3D p = new Transform3D();
		p.setRotation(new AxisAngle4d(right, pitch));
		// t · p applies the pitch to the offset first, then the yaw about the up vector.
		t.mul(p);
		t.transform(offset);
		if (firstPerson)
			center.add(eye, offset);
		else
			eye.add(center, offset);
		applyCamera();
		refresh();
	}

	/** Moves eye and center sideways and up by the given world distances. */
	public void pan(double dx, double dy) {
		Vector3d forward = new Vector3d();
		getCamera(forward, null, null, null);
		Vector3d right = new Vector3d();
		right.cross(forward, up);
		if (right.lengthSquared() > 0.0)
			right.normalize();
		Vector3d trueUp = new Vector3d();
		trueUp.cross(right, forward);
		Vector3d move = new Vector3d();
		move.scaleAdd(dx, right, move);
		move.scaleAdd(dy, trueUp, move);
		eye.add(move);
		center.add(move);
		applyCamera();
		refresh();
	}

	/** The nearest point of the scene under the given pixel, or null where the ray hits nothing. */
	public DoublePoint3 intersect(int x, int y) {
		if (sceneBranch == null)
			return null;
		DoubleVector3 dir = getDirection(x, y, null);
		PickInfo info = sceneBranch.pickClosest(PickInfo.PICK_GEOMETRY, PickInfo.CLOSEST_INTERSECTION_POINT,
				new PickRay(new Point3d(eye), dir));
		if (info == null || info.getClosestIntersectionPoint() == null)
			return null;
		return new DoublePoint3(info.getClosestIntersectionPoint());
	}

	/** Casts rays into the scene from any point, such as down from the eye to find the floor. */
	public class Picker {
		/** The nearest scene point along the ray, or null where the ray hits nothing. */
		public PickResult2 castRay(Tuple3d origin, Tuple3d direction) {
			return pickAlong(origin, direction, PickInfo.PICK_GEOMETRY, false, 0);
		}

		/**
		 * The scene points under the pixel within the tolerance (in pixels), nearest first or farthest first where
		 * inverted.
		 */
		public List<PickResult2> pick(int x, int y, Object context, Predicate<?> filter, double tolerance,
				boolean inverted) {
			List<PickResult2> hits = new ArrayList<>();
			PickCanvas canvas = getPickCanvas();
			if (canvas != null) {
				canvas.setTolerance((float) tolerance);
				canvas.setShapeLocation(x, y);
				PickResult[] results = canvas.pickAllSorted();
				if (results != null) {
					for (int i = 0; i < results.length; i++) {
						// pickAllSorted gives the nearest hit first; inverted reads the results
						// from the end.
						geom.Point32 point = getPointOf(results[inverted ? results.length - 1 - i : i]);
						if (point != null)
							hits.add(new PickResult2(new Hit(new geometry.Vector3(point))));
					}
				}
				return hits;
			}
			// Without a canvas, a ray from the eye through the pixel is used instead. Context and
			// filter are never read, on either path.
			return pickAllAlong(eye, getDirection(x, y, null), PickInfo.PICK_GEOMETRY, inverted);
		}

		/**
		 * The pick plane of the pixel (x + dx, y + dy): its point at the depth of the center, the eye, its normal
		 * (facing the camera) and the camera's up vector.
		 */
		public void pick(int x, int y, int dx, int dy, Object frame, Point3d point, Point3d eyePosition,
				Vector3d normal, Vector3d upVector) {
			if (point != null)
				point.set(pointAt(x + dx, y + dy));
			getCamera(normal, eyePosition, upVector, frame);
			// Negated so the normal faces back toward the camera.
			if (normal != null)
				normal.negate();
		}
	}

	public Picker getPicker() {
		return picker;
	}

	@Override
	public Picker getPicker(Object context) {
		return picker;
	}

	/** Picks the scene under a pixel of the Canvas3D; null until the canvas is shown. */
	@Override
	public PickCanvas getPickCanvas() {
		if (pickCanvas == null && canvas3D != null && sceneBranch != null) {
			// Made once, on the first call after the canvas exists.
			pickCanvas = new PickCanvas(canvas3D, sceneBranch);
			pickCanvas.setMode(PickTool.GEOMETRY_INTERSECT_INFO);
		}
		return pickCanvas;
	}

	/**
	 * Picks along the ray (origin firstView, direction firstShape) with the given PickInfo pick mode; the hits are
	 * taken nearest first, or farthest first where inverted, and the first skipDepth of them are passed over.
	 */
	public PickResult2 pick(ViewPair ray, int pickMode, boolean inverted, int skipDepth, boolean lookAtCenter) {
		PickResult2 result = pickAlong(ray.firstView, ray.firstShape, pickMode, inverted, skipDepth);
		if (result != null && lookAtCenter)
			setTarget(new Point3d(result.getTarget()), null);
		return result;
	}

	private PickResult2 pickAlong(Tuple3d origin, Tuple3d direction, int pickMode, boolean inverted, int skipDepth) {
		List<PickResult2> hits = pickAllAlong(origin, direction, pickMode, inverted);
		// A negative skipDepth counts as 0; skipping as many hits as there are, or more, gives
		// null.
		int index = Math.max(0, skipDepth);
		return index < hits.size() ? hits.get(index) : null;
	}

	private List<PickResult2> pickAllAlong(Tuple3d origin, Tuple3d direction, int pickMode, boolean inverted) {
		List<PickResult2> hits = new ArrayList<>();
		if (sceneBranch == null || origin == null || direction == null)
			return hits;
		PickInfo[] infos = sceneBranch.pickAllSorted(pickMode, PickInfo.CLOSEST_INTERSECTION_POINT,
				new PickRay(new Point3d(origin), new Vector3d(direction)));
		if (infos == null)
			return hits;
		for (int i = 0; i < infos.length; i++) {
			PickInfo info = infos[inverted ? infos.length - 1 - i : i];
			if (info.getClosestIntersectionPoint() != null)
				hits.add(new PickResult2(new Hit(new geometry.Vector3(info.getClosestIntersectionPoint()))));
		}
		return hits;
	}

	/** Draws a crosshair over the middle of the rendered image; returns whether it was drawn. */
	public boolean drawCrosshair(Color color) {
		if (canvas3D == null)
			return false;
		J3DGraphics2D g = canvas3D.getGraphics2D();
		int cx = canvas3D.getWidth() / 2;
		int cy = canvas3D.getHeight() / 2;
		g.setColor(color);
		g.drawLine(cx - 10, cy, cx + 10, cy);
		g.drawLine(cx, cy - 10, cx, cy + 10);
		g.flush(false);
		return true;
	}

	public boolean isStereo() {
		return canvas3D != null && canvas3D.getStereoEnable();
	}

	public StatusBar getStatusBar() {
		return statusBar;
	}

	// asks for the canvas to be painted again, e.g. when its window gains or loses the focus
	public void setRepaintNeeded(boolean needed) {
		if (needed)
			repaint();
	}

	public void setShowStatus(boolean show) {
		statusBar.setVisible(show);
		revalidate();
	}

	public void setShowRulers(boolean show) {
		showRulers = show;
		refresh();
	}

	/** Smooth lines and points. */
	public void setSmoothing(boolean smoothing) {
		this.smoothing = smoothing;
		// Smoothing turns antialiasing on, but clearing it leaves antialiasing as it was.
		setAntialiasing(smoothing || antialiasing);
	}

	@Override
	public Projection getProjection() {
		return projection;
	}

	public void setProjection(Projection projection) {
		this.projection = projection;
		applyView();
		refresh();
	}

	/** Navigates in first person for the fly and walk orientations, around the center for the others. */
	public void setOrientation(ViewOrientation orientation) {
		setFirstPerson(orientation == ViewOrientation.FLY || orientation == ViewOrientation.WALK);
	}

	/** The render mode (002 ViewerDialog sets ESON where its twin 001 MainFrame2 sets the orientation ESON): a mode that names
	 *  an orientation navigates so; the others are kept only (GUESS). */
	public void setRenderMode(RenderMode mode) {
		this.renderMode = mode;
		// Matches by constant name; a null mode throws here.
		for (ViewOrientation orientation : ViewOrientation.values())
			if (orientation.name().equals(mode.name()))
				setOrientation(orientation);
	}


	public void setFarClip(double distance) {
		farClip = distance;
		applyView();
	}

	/** The transform that places the eye at the given position looking at the focus. */
	public Matrix4Buffer computeLookAt(Tuple3d eyePosition, Object eyeFrame, Tuple3d focus, Object focusFrame,
			Vector3d upVector, Object frame) {
		Transform3D t = new Transform3D();
		t.lookAt(new Point3d(eyePosition), new Point3d(focus), upVector != null ? upVector : up);
		t.invert();
		Matrix4Buffer m = new Matrix4Buffer();
		t.get(m);
		return m;
	}

	/** Moves the camera to the eye position, looking at the focus. */
	public void lookAt(Tuple3d eyePosition, Object eyeFrame, Tuple3d focus, Object focusFrame, Vector3d upVector,
			Object frame, boolean keepDistance, boolean refresh) {
		setCamera(eyePosition, upVector, focus, frame, keepDistance, refresh);
	}

	/** Draws the world axes as seen from the camera in the lower left corner. */
	private void drawAxes(J3DGraphics2D g, int height) {
		Transform3D worldToEye = new Transform3D();
		worldToEye.lookAt(eye, center, up);
		Color[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		int ox = 30;
		int oy = height - 30;
		for (int i = 0; i < 3; i++) {
			Vector3d axis = new Vector3d(i == 0 ? 1 : 0, i == 1 ? 1 : 0, i == 2 ? 1 : 0);
			worldToEye.transform(axis);
			g.setColor(colors[i]);
			// Eye y points up while screen y points down, hence the minus.
			g.drawLine(ox, oy, ox + (int) Math.round(axis.x * 20), oy - (int) Math.round(axis.y * 20));
		}
	}

	/** Draws the rulers along the left and the bottom edge of the rendered image. */
	private void drawRulers(J3DGraphics2D g, int width, int height) {
		double scale = getMarkerScale(null);
		// The tick step is the power of ten at or above the world size of 50 pixels. At 0.0104 per
		// pixel that size is 0.52, so the step is 1 and ticks fall about every 97 pixels.
		double step = Math.pow(10.0, Math.ceil(Math.log10(scale * 50.0)));
		int pixels = (int) Math.max(1, Math.round(step / scale));
		g.setColor(Color.WHITE);
		for (int x = 0; x < width; x += pixels)
			g.drawLine(x, height - 1, x, height - 8);
		// The left ruler counts up from the bottom edge, so both rulers start at the lower left
		// corner.
		for (int y = height; y > 0; y -= pixels)
			g.drawLine(0, y, 8, y);
	}

	@Override
	public Transform3D getTransform() {
		Transform3D t = new Transform3D();
		// Inverted like applyCamera, so this matches the platform's transform.
		t.lookAt(eye, center, up);
		t.invert();
		return t;
	}

	@Override
	public double getScale() {
		return getMarkerScale(null);
	}
}
