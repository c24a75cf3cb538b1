package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import geometry2.DoublePoint3;
import geometry2.DoubleVector3;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The 3D view: a panel holding the Java3D canvas, the view's interaction settings, picking, drop handling
 * and the scene parts the views add to one another.
 *
 * @param <A> the application context the view belongs to
 */
public abstract class ComponentHost<A> extends JPanel implements ComponentListener, MouseListener, MouseMotionListener,
		MouseWheelListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Read once, when the class loads. True only when the system property is "true", in any case.
	 */
	public static boolean debugEnabled = Boolean.getBoolean("view.debug");
	private static String[] flags;
	/**
	 * The last mouse position over any view, shared by all views and guarded by its own monitor.
	 */
	private static final Point2D.Float location = new Point2D.Float();
	/**
	 * Guarded by locking the list itself; the same lock also guards viewCount.
	 */
	private static final List<ComponentHost<?>> openViews = new ArrayList<>();
	/**
	 * One daemon thread for all views, so reloads run one at a time in the order they are
	 * submitted, and the thread does not keep the JVM running.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "view-loader");
		t.setDaemon(true);
		return t;
	});

	public static class CursorEntry {
		private final Cursor cursor;

		public CursorEntry(Cursor cursor) {
			this.cursor = cursor;
		}

		public Cursor getCursor() {
			return cursor;
		}
	}

	public static class CursorTable extends HashMap<String, CursorEntry> {
		private static final long serialVersionUID = 1L;

		/**
		 * Never returns null. An unknown key gets a fresh default-cursor entry, which is not
		 * stored.
		 */
		public CursorEntry findCursor(String key) {
			CursorEntry entry = get(key);
			return entry != null ? entry : new CursorEntry(Cursor.getDefaultCursor());
		}
	}

	/** What the view's renderer has done with the current content. */
	public static class RenderStatus {
		public boolean ready;
		public boolean pending;
		public boolean refreshRequested;
		public boolean suspended;
		public boolean active = true;

		/** Starts tracking a new renderer: nothing of it is ready yet. */
		public void attach(Object renderer) {
			ready = false;
			pending = renderer != null;
			refreshRequested = false;
		}
	}

	/** What changed since the view was last rendered. */
	public static class RenderState {
		public boolean locationChanged;
		public boolean imageChanged;
		public boolean loading;
	}

	public static class Navigation {
		public boolean enabled = true;
	}

	/** How the user may move the view. */
	public static class Interaction {
		public final Navigation navigation = new Navigation();
	}

	/** The 3D cursor and the object picked in the view. */
	public static class PickState {
		public Cursor3D cursor;
		public Object selectedObject;
	}

	protected final ViewCanvas canvas;
	private App3 container;
	protected final Component linkComponent;
	protected final CursorTable cursors = new CursorTable();
	/**
	 * The same table as cursors, not a copy, so an entry put through either name shows in both.
	 */
	protected final CursorTable editor = cursors;
	protected final A app;
	private final ViewMode2 viewType;
	protected ViewMode interactionMode = ViewMode.MANUAL;
	protected ChangeKind scaleMode = ChangeKind.CHANGE_CAMERA_POSITION;
	protected boolean showLabel;
	protected boolean detachable;
	protected final int viewIndex;
	/**
	 * Counts views ever created and never goes down, so each view index is unique for the process
	 * and is not reused after a close.
	 */
	private static int viewCount;
	private boolean updating;
	private final boolean crosshair;
	private final boolean separate;
	boolean hovered;

	private final List<ViewModelListener> viewListeners = new ArrayList<>();
	private final Map<EventHandler, ViewModelListener> eventHandlers = new HashMap<>();
	private final Set<ViewAction> actions = EnumSet.noneOf(ViewAction.class);
	private final Map<RenderMode, Boolean> renderModes = new EnumMap<>(RenderMode.class);
	// how the view renders its content and at which level of detail, kept for its renderer
	private RenderSetting renderSetting;
	private int detail;
	// the samples per pixel the view antialiases with
	private int sampleCount = 1;
	// what the view shows, is enabled for and has selected
	private ViewState viewState = ViewState.DEFAULT;
	private final Set<RenderMode> activeRenderModes = EnumSet.noneOf(RenderMode.class);
	private BranchGroup contributions;
	private String label = "";
	private boolean open;
	private boolean active;
	private boolean imageLoaded;
	private boolean fullyRendered;
	private boolean renderPending;
	private boolean zoomEnabled = true;
	// the view's pointer selection: what is pressed, dragged or picked in it (its payload is the object picked)
	private final SelectionState selectionState = new SelectionState();

	public SelectionState getSelectionState() {
		return selectionState;
	}
	private boolean panEnabled = true;
	private boolean rotateEnabled = true;
	private boolean pickingEnabled = true;
	private boolean scaleToFit;
	private Alignment2 alignment = Alignment2.CENTER;
	private WalkMode navigationMode = WalkMode.FLY;
	private Point dragStart;
	protected final RenderStatus renderStatus = new RenderStatus();
	private final RenderState renderState = new RenderState();
	private final Interaction interaction = new Interaction();
	protected final PickState pickState = new PickState();
	protected ProjectionMode displayMode = ProjectionMode.DEFAULT;
	protected boolean indicatorEnabled = true;
	protected final Point miniMapOrigin = new Point(10, 10);
	protected Color backgroundColor = Color.BLACK;
	private ZoomControlPanel miniMap;
	private Object overlay;
	private boolean overlayVisible;
	private final List<ProjectSet> tracks = new ArrayList<>();
	protected boolean tracksSnapped;
	private boolean stationsShown = true;
	// the overlays drawn over the view (a fade, a marker): registered with it, painted after its content
	private final EventBus overlays = new EventBus();
	protected ArtifactType currentChannel;

	protected ComponentHost(A app, boolean crosshair, boolean separate, ViewMode2 viewMode) {
		super(new BorderLayout());
		this.app = app;
		this.crosshair = crosshair;
		this.separate = separate;
		this.viewType = viewMode;
		synchronized (openViews) {
			// Taken under the openViews lock, so views built on different threads get different
			// indices.
			this.viewIndex = viewCount++;
		}
		this.canvas = new ViewCanvas(this);
		this.linkComponent = canvas;
		canvas.addMouseListener(new CursorHoverOnListener(this));
		canvas.addMouseListener(this);
		canvas.addMouseMotionListener(this);
		canvas.addMouseWheelListener(this);
		addComponentListener(this);
		new DropTarget(canvas, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
			@Override
			public void drop(DropTargetDropEvent evt) {
				// Every drop is accepted as copy or move before it is examined. dropComplete then
				// reports whether a handler took it.
				evt.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				evt.dropComplete(onDrop(evt));
			}
		}, true);
	}

	public static String[] getFlags() {
		return flags;
	}

	public static void updateLocation(float x, float y) {
		synchronized (location) {
			location.setLocation(x, y);
		}
	}

	/** The views that are open now. */
	public static List<ComponentHost<?>> getOpenViews() {
		synchronized (openViews) {
			// A copy, so callers can iterate without the lock while views open and close.
			return new ArrayList<>(openViews);
		}
	}

	public void refresh() {
		refresh(false);
	}

	public void refresh(boolean relayout) {
		if (relayout) {
			revalidate();
		}
		repaint();
	}

	/** Redraws the view and, where asked, gives the canvas the keyboard focus. */
	public void refresh(boolean relayout, boolean focus) {
		refresh(relayout);
		if (focus)
			canvas.requestFocusInWindow();
	}

	public ViewMode2 getViewMode() {
		return viewType;
	}

	public EventBus getListeners() {
		return overlays;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		ViewMode2 mode = getViewMode();
		// A view with no mode, or a mode other than these three, paints its overlays as UNKNOWN.
		ViewType type = mode == null ? ViewType.UNKNOWN : switch (mode) {
		case VIEW3D -> ViewType.VIEW3D;
		case POV -> ViewType.POV;
		case TOP_VIEW -> ViewType.TOP_VIEW;
		default -> ViewType.UNKNOWN;
		};
		// The view's own overlays come first, then the globally registered ones.
		List<Object> drawn = new ArrayList<>(overlays.getRegistered());
		drawn.addAll(EventBus.getOverlayManager().getRegistered());
		for (Object o : drawn) {
			// Only overlays aimed at this view are painted. An overlay that filters render stages
			// must accept POST_RENDER; one that does not filter always paints.
			if (o instanceof Overlay overlay && overlay.isTarget(this)
					&& (!(o instanceof RenderStageFilter filter) || filter.accepts(RenderStage.POST_RENDER)))
			overlay.paint((Graphics2D) g, type, this);
		}
	}

	public boolean isHovered() {
		return hovered;
	}

	/** Marks the view as under the mouse (its image link shows the hand cursor meanwhile). */
	public void setHovered(boolean hovered) {
		this.hovered = hovered;
		requestRepaint();
	}

	public void setCursor(String key, Cursor cursor) {
		cursors.put(key, new CursorEntry(cursor));
	}

	public RenderState getRenderState() {
		return renderState;
	}

	public Interaction getInteraction() {
		return interaction;
	}

	/** The view's own small map, null where the view has none. */
	public ZoomControlPanel getMiniMap() {
		return miniMap;
	}


	/** The projection named in the properties; the default one for an unknown name. */
	public ProjectionMode parseDisplayMode(String name) {
		if (name != null) {
			for (ProjectionMode mode : ProjectionMode.values()) {
				// The name matches case-insensitively, after trimming.
				if (mode.name().equalsIgnoreCase(name.trim()))
					return mode;
			}
		}
		return ProjectionMode.DEFAULT;
	}

	public void setBackgroundColor(Color color) {
		// A null colour falls back to black, and both canvas background colours get the same
		// value.
		backgroundColor = color != null ? color : Color.BLACK;
		canvas.setBackgroundColors(backgroundColor, backgroundColor);
	}

	public void selectObject(Object object) {
		pickState.selectedObject = object;
		requestRepaint();
	}

	/** Marks the given point, or the 3D cursor for null, with the crosshair. */
	public void showCrosshair(PickedObject object) {
		// A crosshair view always shows the crosshair overlay; any other view shows it only while
		// an object is given.
		canvas.setCursorOverlay(crosshair || object != null);
		requestRepaint();
	}

	/** Shows the given bundle's content over the view. */
	public void showOverlay(Object bundle) {
		overlay = bundle;
		overlayVisible = true;
		updateContributions();
	}

	public void hideOverlay(Object bundle) {
		// A null bundle hides whatever is shown. Any bundle other than the current one leaves it
		// in place. Contributions are rebuilt either way.
		if (bundle == null || bundle == overlay) {
			overlayVisible = false;
			overlay = null;
		}
		updateContributions();
	}


	/** Brings the shown bundle up to date with the view's source. */
	public void syncBundle(Object bundle) {
		// A null bundle falls back to getSource(). Whether the overlay is visible is left as it
		// was.
		overlay = bundle != null ? bundle : getSource();
		updateContributions();
	}

	/** Shows the given tracks; snapped tracks replace those shown before. */
	public void applyTracks(List<ProjectSet> list, boolean snapped) {
		// A snapped call, or any call following a snapped one, replaces the list; unsnapped calls
		// following unsnapped ones append. Example: A, then B unsnapped gives A+B; C snapped gives
		// C; D unsnapped then gives D alone.
		if (snapped || tracksSnapped)
			tracks.clear();
		if (list != null)
			tracks.addAll(list);
		tracksSnapped = snapped;
		requestRepaint();
	}

	public List<ProjectSet> getTracks() {
		// A copy, so callers cannot change the shown tracks.
		return new ArrayList<>(tracks);
	}

	/** The Java3D universe the view's scene lives in. */
	public org.jogamp.java3d.VirtualUniverse getScene() {
		return canvas.getUniverse();
	}

	public ViewCanvas getCanvas() {
		return canvas;
	}

	// the container the view is shown in, with the viewer made for it
	public synchronized App3 getContainer() {
		// Made on first use. The method is synchronized, so concurrent callers share one App3.
		if (container == null)
			container = new App3(this);
		return container;
	}

	// whether the views draw the point clouds (the context's switch the navigation buttons show and toggle)
	public boolean isPointCloudShown() {
		AppContext3 context = AppContext3.getInstance();
		// False while there is no context.
		return context != null && context.isShowingPointClouds();
	}

	public boolean is3DShown() {
		return isPointCloudShown();
	}

	// the clouds are drawn again
	public void showCloud() {
		AppContext3 context = AppContext3.getInstance();
		if (context != null)
			context.setShowingPointClouds(true);
		refresh();
	}

	// the reset button of the navigation panel (NavigationPanel's RESET_VIEW case; its twin 002 NavigationOverlay calls
	// recenterView there)
	public void openSearch() {
		recenterView();
	}

	// the view brought back over the whole scene
	public void recenterView() {
		zoomToFit();
	}

	// the panel the view is drawn on: the view itself
	public ComponentHost<A> getPanel() {
		return this;
	}

	public SceneLayers getSceneView() {
		return canvas.getSceneView();
	}

	/** The application's event bus, through which the view's panels ask and tell the other parts. */
	public EventBus getEventBus() {
		return EventBus.current();
	}

	// what the view's tools ask and tell through: its event bus
	public EventBus getDispatcher() {
		return getEventBus();
	}

	// the help pages on the topic, in the browser (one help page serves every topic)
	public void openTopic(Topic topic) {
		try {
			java.awt.Desktop.getDesktop().browse(ResourceLocator2.getHelpUrl().toURI());
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}

	// the component the view draws in: its canvas
	public ViewCanvas getComponent() {
		return getCanvas();
	}

	// the page as the view shows it: visible unless hidden, its lock, enabled state, scale and centre kept as its
	// properties (GUESS keys, as Config.apply keeps a model's)
	public Item4 draw(Item4 page, boolean hidden, double scale, geom.Point32 center, boolean locked, boolean enabled) {
		page.setVisible(!hidden);
		page.setProperty("locked", locked, false);
		page.setProperty("enabled", enabled, false);
		page.setProperty("scale", scale, false);
		page.setProperty("center", center, false);
		return page;
	}

	public A getAppContext() {
		return app;
	}

	/** The kind of the view, as it is stored in the project. */
	public String getKind() {
		return viewType.name();
	}

	public String getLabel() {
		return label;
	}

	/** Sets the label of the view; a label read from a project does not notify the listeners. */
	public void setLabel(String label, boolean notify) {
		// A null label is stored as empty, so getDisplayName falls back to the kind.
		this.label = label != null ? label : "";
		if (notify)
			fireEvent(EventType2.EVT_TYPE_ORIENT_CHANGE);
		repaint();
	}

	public void setLabel(String label) {
		setLabel(label, true);
	}

	public String getDisplayName() {
		String text = getLabel();
		// An empty label shows the view's kind instead.
		return text.isEmpty() ? getKind() : text;
	}

	/** The view as log messages name it: its kind and its name. */
	public String describe() {
		return getKind() + " \"" + getDisplayName() + "\"";
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		// Repeating the current value does nothing. A view therefore appears in openViews at most
		// once, and its canvas is set up once per opening.
		if (this.open == open)
			return;
		this.open = open;
		synchronized (openViews) {
			if (open)
				openViews.add(this);
			else
				openViews.remove(this);
		}
		// The canvas is set up only after the view has joined openViews, so the other views'
		// rebuilds in afterInit already include this view.
		if (open) {
			canvas.initialize();
			afterInit();
		}
		// The canvas must be initialized by now, or this rebuild returns without doing anything.
		updateContributions();
	}

	/** Called once the view is open and its canvas is set up. */
	protected void afterInit() {
		for (ComponentHost<?> view : getOpenViews()) {
			if (view != this)
				view.updateContributions();
		}
		requestRepaint();
	}

	public void onClose() {
		// The view leaves openViews before its canvas is paused and its listeners are dropped.
		setOpen(false);
		releaseResources();
	}

	public void releaseResources() {
		canvas.setPaused(true);
		synchronized (viewListeners) {
			viewListeners.clear();
		}
		eventHandlers.clear();
	}

	/** Whether the view lives in the main window rather than in a window of its own. */
	public boolean isAttached() {
		return !separate;
	}

	public boolean isCollapsed() {
		// A view that is not showing counts as collapsed, as does one with zero height.
		return !isShowing() || getHeight() == 0;
	}

	public boolean isIndicatorVisible() {
		return active;
	}

	public boolean isLinkActive() {
		return canvas.isInitialized();
	}

	public boolean isSyncEnabled() {
		return open;
	}

	public ExecutorService getExecutor() {
		return executor;
	}

	public void addViewListener(ViewModelListener listener) {
		synchronized (viewListeners) {
			viewListeners.add(listener);
		}
	}

	// a handler takes the same events the view's listeners are told of
	public void addEventHandler(EventHandler handler) {
		// The wrapper is kept per handler because a new method reference would not equal the
		// registered listener, and so could not be removed later.
		ViewModelListener listener = handler::handle;
		eventHandlers.put(handler, listener);
		addViewListener(listener);
	}

	public void removeEventHandler(EventHandler handler) {
		ViewModelListener listener = eventHandlers.remove(handler);
		if (listener != null)
			removeViewListener(listener);
	}

	public void removeViewListener(ViewModelListener listener) {
		synchronized (viewListeners) {
			viewListeners.remove(listener);
		}
	}

	/** Tells the view's listeners what happened. */
	public void fireEvent(EventType2 type) {
		List<ViewModelListener> listeners;
		synchronized (viewListeners) {
			// The listeners are copied under the lock and called outside it, so a listener may add
			// or remove listeners while the event is being delivered.
			listeners = new ArrayList<>(viewListeners);
		}
		Event2 event = new Event2(type, this);
		for (ViewModelListener listener : listeners)
			listener.onModelEvent(event);
	}

	public void registerAction(ViewAction action) {
		actions.add(action);
	}

	public boolean isActionEnabled(String actionKey) {
		for (ViewAction action : actions) {
			// Matches the enum constant's exact name; the comparison is case-sensitive.
			if (action.name().equals(actionKey))
				return true;
		}
		return false;
	}

	public ViewState getState() {
		return viewState;
	}

	public void setViewState(ViewState state) {
		viewState = state;
		requestRepaint();
	}

	/** Zooms to the percentage of the default view distance (100: the default); the view keeps one zoom for both axes. */
	public void setZoom(int zoomX, int zoomY) {
		// zoomY is not read, and zero or negative zoom does nothing. Example: default distance 10
		// at zoom 200 gives distance 5; at zoom 50 it gives 20.
		if (zoomX > 0)
			canvas.setViewDistance(canvas.getDefaultViewDistance() * 100.0 / zoomX);
	}

	/** A refreshing view draws itself again once its content is rendered. */
	public void setRefreshing(boolean refreshing) {
		setRenderPending(refreshing);
		if (refreshing)
			reloadView(false);
	}

	/** More than one sample per pixel turns antialiasing on. */
	public void setSampleCount(Integer count) {
		// Null means one sample.
		sampleCount = count != null ? count : 1;
		canvas.setAntialiasing(sampleCount > 1);
	}

	/** An invalid view renders its content again. */
	public void setValid(boolean valid) {
		if (!valid)
			invalidate(true);
	}

	// a dirty view is drawn again
	public void setDirty(boolean dirty) {
		if (dirty)
			invalidate(false);
	}

	/** Drops what the view drew: with reload its content is loaded again, else it is only drawn again. */
	public void invalidate(boolean reload) {
		if (reload)
			refreshAsync(false);
		else
			requestRepaint();
	}

	public void setDetail(int detail) {
		this.detail = detail;
		requestRepaint();
	}

	public void setRenderSetting(RenderSetting setting) {
		renderSetting = setting;
		requestRepaint();
	}

	/** Frames everything the view's scene holds. */
	public void zoomToFit() {
		org.jogamp.java3d.BoundingBox bounds = new org.jogamp.java3d.BoundingBox(canvas.getRootGroup().getBounds());
		// An empty scene leaves the camera where it is.
		if (bounds.isEmpty())
			return;
		Point3d lower = new Point3d();
		Point3d upper = new Point3d();
		bounds.getLower(lower);
		bounds.getUpper(upper);
		BoundingBox box = new BoundingBox();
		box.include(lower);
		box.include(upper);
		canvas.applyTo(box, null, true);
	}

	/** Turns the camera to the item: LOOKAT centres the view on it, NOP leaves the camera (GUESS: the frame is handed
	 * on, the animation is not read). */
	public void focus(Object item, Object frame, boolean animate, CameraOp op) {
		DoublePoint3 center = centerOf(item);
		// Only LOOKAT with a known centre moves the camera.
		if (op == CameraOp.LOOKAT && center != null)
			canvas.setLookAt(center.x, center.y, center.z, frame);
	}

	private static DoublePoint3 centerOf(Object item) {
		// The centre comes from the selection's centre, else the object's anchor, else the tool's
		// position. Any other item has none.
		if (item instanceof BaseSelection selection)
			return selection.getCenter() != null ? new DoublePoint3(selection.getCenter()) : null;
		if (item instanceof DesignObject object && object.getAnchorPoint() != null)
			return new DoublePoint3(object.getAnchorPoint());
		if (item instanceof ActiveTool tool)
			return new DoublePoint3(tool.getPosition());
		return null;
	}

	public void setRenderMode(RenderMode mode, boolean available, boolean active) {
		// Availability is recorded even when the mode is not active, and a mode that is
		// unavailable is never active.
		renderModes.put(mode, available);
		if (available && active)
			activeRenderModes.add(mode);
		else
			activeRenderModes.remove(mode);
	}


	// the render mode the view draws in: the first of its active ones, none while none is active
	public RenderMode getRenderMode() {
		// EnumSet iterates in declaration order, so "first" means the active mode declared
		// earliest.
		return activeRenderModes.isEmpty() ? null : activeRenderModes.iterator().next();
	}

	/** Whether the view shows the high resolution image, which stays as it is while the view moves. */
	public boolean isFrozen() {
		return activeRenderModes.contains(RenderMode.UHD);
	}

	public void setImageLoaded(boolean loaded) {
		imageLoaded = loaded;
		// The canvas shows busy for as long as the image is not loaded.
		canvas.setBusy(!loaded);
	}


	public void setFullyRendered(boolean rendered) {
		fullyRendered = rendered;
		requestRepaint();
	}


	public void setRenderPending(boolean pending) {
		renderPending = pending;
		// A repaint is requested only when the pending render clears.
		if (!pending)
			requestRepaint();
	}


	public void requestRepaint() {
		// While updating, every repaint rebuilds the contributions first.
		if (updating)
			updateContributions();
		canvas.refresh();
		repaint();
	}

	/** Reloads the content of the view; returns whether there was something to load. */
	protected boolean reloadView(boolean showWarning) {
		updateContributions();
		requestRepaint();
		return true;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public void setPanEnabled(boolean enabled) {
		panEnabled = enabled;
	}

	public void setRotateEnabled(boolean enabled) {
		rotateEnabled = enabled;
	}

	public void setPickingEnabled(boolean enabled) {
		pickingEnabled = enabled;
	}

	public void setScaleToFit(boolean scaleToFit) {
		this.scaleToFit = scaleToFit;
		// Auto-resize is turned off while the view scales to fit.
		canvas.setAutoResize(!scaleToFit);
	}

	public void setAlignment(Alignment2 alignment) {
		this.alignment = alignment;
		revalidate();
	}



	public void setNavigationMode(WalkMode mode) {
		navigationMode = mode;
		applyNavigationMode(mode);
	}

	protected void applyNavigationMode(WalkMode mode) {
		// WALK, FLY and STATIONNARY are first-person. Navigation is off only for FILES.
		canvas.setFirstPerson(mode == WalkMode.WALK || mode == WalkMode.FLY || mode == WalkMode.STATIONNARY);
		canvas.setNavigationEnabled(mode != WalkMode.FILES);
	}

	/** Which change the mouse wheel makes: move the camera or scale the screen. */
	public void setScaleMode(ChangeKind kind) {
		scaleMode = kind;
	}

	/** Whether the view follows the application by itself rather than being moved by hand. */
	public void setActive(boolean automatic) {
		interactionMode = automatic ? ViewMode.AUTOMATIC : ViewMode.MANUAL;
	}

	public boolean isWalkEnabled() {
		return interactionMode == ViewMode.AUTOMATIC;
	}

	/** While updating, each repaint rebuilds what the other views add to this one. */
	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public void setLabelsVisible(boolean visible) {
		showLabel = visible;
		updateContributions();
	}

	public void setAntialiasing(Boolean antialiasing) {
		canvas.setAntialiasing(Boolean.TRUE.equals(antialiasing));
	}

	public boolean isStereo() {
		return canvas.isStereo();
	}

	public boolean hasOption(String option) {
		return isActionEnabled(option);
	}

	/** Whether the view may change in the given render phase. */
	protected boolean isAllowed(RenderPhase phase) {
		// The phase is not checked; suspension blocks every phase.
		return !renderStatus.suspended;
	}

	/** The items under the mouse for the context menu. */
	public List<PickedItem> getPickedItems(ActionContext context) {
		return new ArrayList<>();
	}

	public List<MenuEntry> getPickedItems(ClickContext context) {
		return new ArrayList<>();
	}

	public List<MenuItem> getPickedItems(MouseContext context) {
		return new ArrayList<>();
	}

	public List<Item> getPickedItems(MenuRequest request) {
		return new ArrayList<>();
	}

	/** Moves the point the camera turns around to the given position. */
	protected void applyPosition(DoublePoint3 position, Item2 tool, boolean moveCamera) {
		canvas.setTarget(position, null);
		requestRepaint();
	}

	protected void applyPosition(geometry.DoublePoint3 position, Item2 item, boolean moveCamera) {
		applyPosition(new DoublePoint3(position), null, moveCamera);
	}

	protected void applyPosition(geom.Point32 position, Item2 item, boolean moveCamera) {
		applyPosition(new DoublePoint3(position), null, moveCamera);
	}

	protected void applyPosition(geometry.Point32 position, Item2 item, boolean moveCamera) {
		applyPosition(new DoublePoint3(position), null, moveCamera);
	}

	public void updateView() {
		requestRepaint();
	}

	/** Redraws the view after a setting changed. */
	public void update(boolean relayout) {
		refresh(relayout);
	}

	public void setScale(double scale) {
		canvas.setScale(scale);
	}

	/** Turns the camera to the point seen from the locator, with the given field of view (null keeps it). */
	protected void showLocation(FileEntry locator, DoublePoint3 point, Double fov) {
		if (fov != null)
			canvas.setFieldOfView(fov.doubleValue());
		if (point != null)
			canvas.setTarget(point, locator);
		requestRepaint();
	}

	public Projection getProjection() {
		return canvas.getProjection();
	}

	public void setProjection(Projection projection) {
		canvas.setProjection(projection);
	}

	public ViewCanvas.StatusBar getStatusBar() {
		return canvas.getStatusBar();
	}

	public void setTitle(String title) {
		setName(title);
		putClientProperty("title", title);
	}

	public String getTitle() {
		return (String) getClientProperty("title");
	}

	public void setSubtitle(String subtitle) {
		putClientProperty("subtitle", subtitle);
	}

	// the text that describes the view: its subtitle
	public String getDescription() {
		return getSubtitle();
	}

	public String getSubtitle() {
		return (String) getClientProperty("subtitle");
	}

	public void setIconName(String name) {
		putClientProperty("iconName", name);
	}

	public void setCloseAllowed(boolean allowed) {
		putClientProperty("closeAllowed", allowed);
	}

	public void setUndockAllowed(boolean allowed) {
		putClientProperty("undockAllowed", allowed);
	}

	public void setMaximizeAllowed(boolean allowed) {
		putClientProperty("maximizeAllowed", allowed);
	}

	public void setMinimizeAllowed(boolean allowed) {
		putClientProperty("minimizeAllowed", allowed);
	}

	public void setSelectEnabled(boolean enabled) {
		setPickingEnabled(enabled);
	}

	/** How dragging with the mouse changes what it grabs. */
	public DragMode getDragMode() {
		return DragMode.TRANSLATE;
	}

	/** The drag mode for the given input, null for none. */
	protected DragMode getPickMode(Event e) {
		return e == null ? null : getDragMode();
	}

	protected DragMode getPickMode(MouseEvent2 e) {
		return e == null ? null : getDragMode();
	}

	protected DragMode getPickMode(KeyContext keys) {
		return keys == null ? null : getDragMode();
	}

	protected DragMode getPickMode(Constraint constraint) {
		return constraint == null ? null : getDragMode();
	}

	public void onRedraw(ChangeEvent3 event) {
		requestRepaint();
	}

	public void onRedraw(ActionContext context) {
		requestRepaint();
	}

	public void onRedraw(ItemEvent2 event) {
		requestRepaint();
	}

	public void onSelectionChanged(SelectionEvent event) {
		updateContributions();
		requestRepaint();
	}

	public AppearanceProvider getAppearanceProvider() {
		return canvas;
	}

	// the view's viewport: its canvas
	public AppearanceProvider getViewport() {
		return getAppearanceProvider();
	}

	// the view's settings: its canvas
	public AppearanceProvider getViewSettings() {
		return getAppearanceProvider();
	}

	/** The canvas whose camera shows the view. */
	public AppearanceProvider getCamera() {
		return canvas;
	}

	/** The canvas's picker, which casts rays into the view's scene. */
	public ViewCanvas.Picker getPicker() {
		return canvas.getPicker();
	}

	/** The camera's transform (eye to world). */
	public geometry2.Matrix4Buffer getViewTransform() {
		return canvas.getViewTransform();
	}

	/** Looks at the center from the given side, keeping the distance; the 45 degree views turn the camera. */
	public void showView(PredefinedView view) {
		if (view == PredefinedView.LEFT_45 || view == PredefinedView.RIGHT_45) {
			// Turns by 45 degrees (pi/4), positive to the left. The camera's distance is kept.
			canvas.rotate(view == PredefinedView.LEFT_45 ? Math.PI / 4.0 : -Math.PI / 4.0, 0.0);
			requestRepaint();
			return;
		}
		Vector3d offset = new Vector3d();
		Vector3d up = new Vector3d(0.0, 1.0, 0.0);
		switch (view) {
		case FRONT:
			offset.set(0.0, 0.0, 1.0);
			break;
		case BACK:
			offset.set(0.0, 0.0, -1.0);
			break;
		case RIGHT:
			offset.set(1.0, 0.0, 0.0);
			break;
		case LEFT:
			offset.set(-1.0, 0.0, 0.0);
			break;
		case UP:
			offset.set(0.0, 1.0, 0.0);
			// Looking straight down the y axis, the default up of +y would be parallel to the view
			// direction, so up becomes an axis along z.
			up.set(0.0, 0.0, -1.0);
			break;
		default:
			// Any side not listed above looks from below, with +z as up.
			offset.set(0.0, -1.0, 0.0);
			up.set(0.0, 0.0, 1.0);
			break;
		}
		DoublePoint3 center = canvas.getCenter();
		DoublePoint3 eye = new DoublePoint3(center);
		// eye = centre + distance × offset. The distance is clamped to at least 0.001 so the eye
		// never sits on the centre. Example: centre (0,0,0), distance 5, RIGHT gives eye (5,0,0).
		eye.scaleAdd(Math.max(canvas.getViewDistance(), 1.0E-3), offset, center);
		canvas.setCamera(eye, up, center, null, false, true);
		requestRepaint();
	}

	public void rotateLeft() {
		// Each step is pi/8, i.e. 22.5 degrees.
		canvas.rotate(Math.PI / 8.0, 0.0);
		requestRepaint();
	}

	public void rotateRight() {
		canvas.rotate(-Math.PI / 8.0, 0.0);
		requestRepaint();
	}

	public boolean isStationsShown() {
		return stationsShown;
	}

	/** Shows or hides the stations the other views add; notifies the listeners when asked to. */
	public void setStationsShown(boolean shown, boolean notify) {
		stationsShown = shown;
		updateContributions();
		if (notify)
			fireEvent(EventType2.EVT_TYPE_ORIENT_CHANGE);
	}

	public Color getColor() {
		// Red for crosshair views, yellow for the others.
		return crosshair ? Color.RED : Color.YELLOW;
	}

	/** The direction that is up in the view. */
	public Vector3d getUpVector() {
		// Always +y, as a new vector on each call.
		return new DoubleVector3(0.0, 1.0, 0.0);
	}

	/** Shows the location once its renderer has loaded it: takes over the channel and the renderer's content. */
	public void setLocation(LocatedValue location, ArtifactType channel, GlobalFlags renderer, FadeAnimation fade) {
		currentChannel = channel;
		// The renderer is attached to the canvas before the status is read from it.
		canvas.getRenderHost().attach(renderer);
		onRendererUpdate(renderer);
	}

	/** The image channel the view shows. */
	public ArtifactType getChannel() {
		return currentChannel;
	}

	public void setChannel(ArtifactType channel) {
		setChannel(channel, false, false);
	}

	/** Shows the given channel; the views that load images for it reload where forced or where it changed. */
	protected void setChannel(ArtifactType channel, boolean force, boolean viewOnly) {
		currentChannel = channel;
		requestRepaint();
	}

	/** Shows the given locator; null clears the view. */
	public void setLocator(FileEntry locator) {
		showLocation(locator, null, null);
	}

	/** The locator the view shows, null for views that show none. */
	public FileEntry getLocator() {
		return null;
	}

	public boolean hasValidLocation() {
		return getLocator() != null;
	}

	/** The bundle the view's content belongs to. */
	protected Object getSource() {
		return null;
	}

	/** Called on each render phase; returns whether the view drew something itself. */
	protected boolean onRenderPhase(RenderPhase phase) {
		if (phase == RenderPhase.POST_RENDER && canvas.isCursorOverlay())
			return canvas.drawCrosshair(getColor());
		return false;
	}

	/** Called when the renderer of the view's content has made progress. */
	public void onRendererUpdate(GlobalFlags renderer) {
		// Ready only once a non-null renderer reports complete; everything else counts as pending.
		renderStatus.ready = renderer != null && renderer.isComplete();
		renderStatus.pending = !renderStatus.ready;
		requestRepaint();
	}

	/** Called when the content has been rendered completely. */
	public boolean onFinish() {
		renderStatus.pending = false;
		renderStatus.ready = true;
		setFullyRendered(true);
		fireEvent(EventType2.EVT_TYPE_FINISHED);
		return true;
	}

	/** An event the view's listeners pass on: hover, node and model changes; the view draws itself again. */
	public void onEvent(Object event) {
		requestRepaint();
	}

	/** Reloads the content in the background. */
	public void refreshAsync(boolean createHistory) {
		// Queued behind any other view's reload on the shared single thread.
		getExecutor().submit(() -> reloadView(false));
	}

	/** Shows whether the view is loading. */
	public void updateIcon(boolean loading) {
		canvas.setBusy(loading);
	}

	public boolean isPanoramic() {
		return viewType == ViewMode2.POV;
	}

	public boolean is3D() {
		return viewType == ViewMode2.VIEW3D;
	}

	// the file the view shows: its locator
	public FileEntry getFileEntry() {
		return getLocator();
	}

	public FileEntry getFile() {
		return getFileEntry();
	}

	public FileEntry getDocument() {
		return getLocator();
	}

	// the job on the file the view shows, none while it shows none
	public CopyJob getCurrentJob() {
		FileEntry entry = getFileEntry();
		// No job when there is no locator or the locator has no path.
		return entry == null || entry.getFilePath() == null ? null : new CopyJob(entry.getFilePath());
	}

	/** Moves through the view's history; a view without one stays where it is. */
	public void moveHistory(int step) {
		// A step of zero does not even repaint.
		if (step != 0)
			requestRepaint();
	}

	/** The labels of the places before the current one, nearest first. */
	public String[] getBackHistory() {
		return new String[0];
	}

	/** The labels of the places after the current one, nearest first. */
	public String[] getForwardHistory() {
		return new String[0];
	}

	/** Moves the camera so that it looks at the given point. */
	protected void setLookAt(DoublePoint3 lookAt, PickedObject object, boolean drawCrossHair) {
		canvas.centerOn(lookAt, null);
		requestRepaint();
	}

	protected void setLookAt(geometry.DoublePoint3 lookAt, PickedObject object, boolean drawCrossHair) {
		setLookAt(new DoublePoint3(lookAt), object, drawCrossHair);
	}

	protected void setLookAt(geometry.Point32 lookAt, PickedObject object, boolean drawCrossHair) {
		setLookAt(new DoublePoint3(lookAt), object, drawCrossHair);
	}

	public void resetView() {
		canvas.resetState();
		requestRepaint();
	}

	public void resetScale() {
		canvas.setFieldOfView(canvas.getDefaultFieldOfView());
	}

	/** The controls of the view's toolbar. */
	protected List<ControlType> getToolbarItems() {
		List<ControlType> items = new ArrayList<>();
		items.add(ControlType.ZOOM);
		items.add(ControlType.RESET_VIEW);
		return items;
	}

	private SceneNode sceneNode;

	/** Whether this view takes part in what the given view shows. */
	public boolean accepts(ComponentHost<?> other) {
		// Only other views of the same mode; never itself, never null.
		return other != null && other != this && other.getViewMode() == getViewMode();
	}

	/** Whether this view shows the tool's content (the tool itself when it is content, else its parent). */
	public boolean accepts(ActiveTool tool) {
		// A null tool, or a tool with no parent, gives no content, and so is accepted.
		AudioContent content = tool instanceof AudioContent audio ? audio : tool != null ? tool.getParent() : null;
		return content == null || content.isDrawnIn(this);
	}

	/** The state of the scene the view's manipulator works on (enabled, selected), made on first use. */
	public SceneNode getSceneNode() {
		if (sceneNode == null)
			sceneNode = new SceneNode();
		return sceneNode;
	}

	/** The part of the scene this view adds to the given view, or null when it adds none. */
	public BranchGroup buildBranchGroup(ComponentHost<?> other, BranchGroup root) {
		return null;
	}

	/** Rebuilds the parts that the other open views add to this view's scene. */
	public void updateContributions() {
		// Nothing is built before the canvas is initialized; setOpen rebuilds once the canvas is
		// set up.
		if (!canvas.isInitialized())
			return;
		BranchGroup group = new BranchGroup();
		// A live Java3D group can only be detached with ALLOW_DETACH, and the next rebuild
		// detaches this one.
		group.setCapability(BranchGroup.ALLOW_DETACH);
		for (ComponentHost<?> view : getOpenViews()) {
			// Skips this view itself, views that do not accept it, and panoramic views while
			// stations are hidden.
			if (view == this || !view.accepts(this) || !stationsShown && view.getViewMode() == ViewMode2.POV)
				continue;
			BranchGroup part = view.buildBranchGroup(this, group);
			if (part != null)
				group.addChild(part);
		}
		// The new group is built first, then swapped in for the old one, so only one contribution
		// group is ever attached.
		if (contributions != null)
			contributions.detach();
		contributions = group;
		canvas.getRootGroup().addChild(group);
		canvas.refresh();
	}

	/** Picks the scene at the given pixel; returns the nearest hit or null. */
	public PickResult2 pick(int x, int y, QualityFilter filter, boolean inverted, boolean skipInvisibles, int skipDepth,
			boolean lookAtCenter) {
		// With picking off, nothing is hit.
		if (!pickingEnabled)
			return null;
		DoublePoint3 hit = canvas.intersect(x, y);
		if (hit == null)
			return null;
		PickResult2 result = new PickResult2(new Hit(new geometry.Vector3(hit)));
		result.source = this;
		return result;
	}

	private boolean onDrop(DropTargetDropEvent evt) {
		try {
			// File lists go to handleFileDrop and other data to handleDrop. Failing to read the
			// files reports the drop as not taken.
			if (evt.getTransferable().isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				@SuppressWarnings("unchecked")
				List<File> files = (List<File>) evt.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
				return handleFileDrop(evt, files, DialogResult.OK);
			}
		} catch (Exception e) {
			return false;
		}
		return handleDrop(evt);
	}

	/** Handles something dropped on the view; returns whether it was taken. */
	protected boolean handleDrop(DropTargetDropEvent evt) {
		return false;
	}

	/** Handles files dropped on the view; returns whether they were taken. */
	protected boolean handleFileDrop(DropTargetDropEvent evt, List<File> files, DialogResult result) {
		return false;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		canvas.refresh();
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
		requestRepaint();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A left double click centres the view on the picked point.
		if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
			PickResult2 hit = pick(e.getX(), e.getY(), null, false, true, 0, false);
			if (hit != null && hit.getTarget() != null)
				setLookAt(new DoublePoint3(hit.getTarget()), null, crosshair);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// A press makes this the only view with its indicator on.
		for (ComponentHost<?> view : getOpenViews())
			view.active = view == this;
		dragStart = e.getPoint();
		fireEvent(EventType2.EVT_TYPE_MOUSE_PRESSED);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		dragStart = null;
		fireEvent(EventType2.EVT_TYPE_MOUSE_RELEASED);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Nothing happens without a press seen by this view, or while navigation is off on either
		// the canvas or the interaction settings.
		if (dragStart == null || !canvas.isNavigationEnabled() || !interaction.navigation.enabled)
			return;
		int dx = e.getX() - dragStart.x;
		int dy = e.getY() - dragStart.y;
		// Each delta is measured from the previous drag event, not from the press.
		dragStart = e.getPoint();
		if (SwingUtilities.isLeftMouseButton(e) && rotateEnabled) {
			// 0.01 radians per pixel: a 100-pixel drag turns about 1 radian, roughly 57 degrees.
			canvas.rotate(-dx * 0.01, -dy * 0.01);
		} else if (!SwingUtilities.isLeftMouseButton(e) && panEnabled) {
			// Any non-left button pans, scaled by the marker scale. dy is not negated because
			// screen y grows downward.
			double scale = canvas.getMarkerScale(null);
			canvas.pan(-dx * scale, dy * scale);
		}
		requestRepaint();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		updateLocation(e.getX(), e.getY());
		pickState.cursor = canvas.getGizmoFactory();
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (!zoomEnabled)
			return;
		// Scales by 1.1 to the power of the wheel rotation: one notch gives 1.1, one notch back
		// gives about 0.91, two notches give 1.21. The screen scale is divided by the factor so
		// both modes move in the same direction.
		double factor = Math.pow(1.1, e.getPreciseWheelRotation());
		if (scaleMode == ChangeKind.CHANGE_SCREEN_SCALE)
			canvas.getJ3DView().setScreenScale(canvas.getJ3DView().getScreenScale() / factor);
		else
			canvas.setDistance(canvas.getViewDistance() * factor);
		requestRepaint();
	}
}
