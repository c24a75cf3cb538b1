package unnamed;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLException;

import geometry2.Coordinate;
import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Matrix;
import geometry2.Matrix4Buffer;
import geometry2.Point3;
import geometry2.Rgb;
import geometry2.Vector3;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;
import annotations2.RuntimeOnly;


import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.java3d.utils.geometry.Stripifier;
import org.jogamp.java3d.utils.geometry.Triangulator;
import org.jogamp.vecmath.Tuple3d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * FlyWalkView is a 3D view with fly and walk navigation. It extends {@link ComponentHost}
 * to display a 3D canvas.
 *
 * <p>Key responsibilities include:
 * <ul>
 *   <li>Reading and writing the view's camera state as XML</li>
 *   <li>Fly/walk mode switching</li>
 *   <li>3D gizmo generation showing this view's camera for other views</li>
 *   <li>Floor height sampling below a point</li>
 *   <li>Picked-item lookup and drag-and-drop acceptance</li>
 * </ul>
 *
 * @see ComponentHost
 */
public class FlyWalkView extends ComponentHost<AppContext3> implements ActionListener {

	private static final String[] strings;

	// unpacks the string table
	static {
		String[] decoded = new String[40];
		int count = 0;
		String[] packed = { "", "" };
		int[] keys = { 94, 120 };
		for(int p = 0; p < packed.length; p++) {
			String source = packed[p];
			int length = source.length();
			char partLength = '\u0006';
			int pos = -1;
			do {
				pos++;
				char[] chars = source.substring(pos, pos + partLength).toCharArray();
				int i = 0;
				do {
					int mask;
					switch(i % 7) {
						case 0: mask = 42; break;
						case 1: mask = 116; break;
						case 2: mask = 96; break;
						case 3: mask = 12; break;
						case 4: mask = 106; break;
						case 5: mask = 51; break;
						default: mask = 29; break;
					}
					chars[i] = (char) (chars[i] ^ (keys[p] ^ mask));
					i++;
				} while(i < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += partLength;
				if(pos < length)
					partLength = source.charAt(pos);
			} while(pos < length);
		}
		strings = decoded;
	}

	/** The active navigation mode (fly or walk). */
	private WalkMode mode;

	/**
	 * Creates a new FlyWalkView.
	 *
	 * @param appContext the application context
	 * @param viewMode the view mode for this view
	 * @param isSeparate passed on to the base view
	 * @param label a text label for this view
	 */
	public FlyWalkView(AppContext3 appContext, ViewMode viewMode, boolean isSeparate, String label) {
		super(appContext, false, isSeparate, ViewMode2.VIEW3D);

		getCanvas().setFirstPerson(true);

		setUpdating(false);
		this.interactionMode = viewMode;
		this.label = label;

		PropertyMap props = null;
		if(appContext != null) {
			props = getAppContext().getProperties();
		}
		else {
			props = new PropertyMap();
		}

		if(props.contains(strings[31]))
			lightColor = props.get(strings[1], Rgb.class);
		if(props.contains(strings[21]))
			position = props.get(strings[8], int[].class);
		if(props.contains(strings[19]))
			axisScale = props.get(strings[17], double[].class);
		if(props.contains(strings[34]))
			setAntialiasing((Boolean) props.getValue(strings[25]));

		width = props.getInt(strings[33], 500);
		height = props.getInt(strings[35], 500);

		double distance = props.getDouble(strings[36], 500.0);
		getCanvas().setDistance(distance);
		double near = props.getTyped(strings[7], double.class, 1.6).doubleValue();
		getCanvas().setNearClip(near);
		getCanvas().setNearLimit(near);
		getCanvas().setClipping(false);

		setRotateEnabled(true);
		setZoomEnabled(true);
		setPanEnabled(true);

		setLabelsVisible(false);
		setScaleMode(ChangeKind.CHANGE_CAMERA_POSITION);
		getCanvas().setAxesVisible(false);
		getCanvas().setAxesVisible(false);

		// init and layout
		this.initLayout();

		setBounds(position[0],position[1], width, height);

		setMode(WalkMode.FLY);
	}

	// EVENTS AND ACTIONS

	@Override public void actionPerformed(ActionEvent event) {
	}

	/**
	 * Returns the up axis (Y-up for walk view).
	 *
	 * @return the up axis unit vector
	 */
	@Override
	public DoubleVector3 getUpVector() {
		return new DoubleVector3(0, 1, 0);
	}

	// CONTROLS

	public void setStereo(boolean autoModeEnabled){
		this.stereo = autoModeEnabled;
		
		if(isWalkEnabled()) {
			canvas.setPaused(false);
		}
	}
	
	/**
	 *@return the stereo flag
	 */
	@Override
	public boolean isStereo(){
		return this.stereo;
	}

	private boolean showGrid = true, showHandles = true, toolbarVisible = true;

	public void setShowGrid(boolean show) {
		showGrid = show;
		requestRepaint();
	}

	public void setGridVisible(boolean visible) {
		setShowGrid(visible);
	}

	public void setShowAxes(boolean show) {
		canvas.setAxesVisible(show);
	}

	public void setShowHandles(boolean show) {
		showHandles = show;
		updateContributions();
	}

	// shows what the filter passes over the view, in place of the filter shown before (as ManualModeViewPanel's overlay)
	public void applyFilter(Filter2 filter) {
		SceneLayers.Layer layer = getSceneView().getLayer(Filter2.class);
		layer.reset();
		if (filter != null)
			layer.add(new LayerModel(filter, null, true, ""), true);
		requestRepaint();
	}

	// the view's info line: its status bar
	public void setShowInfo(boolean show) {
		setStatusVisible(show);
	}

	public void setShowLabels(boolean show) {
		setLabelsVisible(show);
	}

	public void setShadowsEnabled(boolean enabled) {
		canvas.setShadowsEnabled(enabled);
	}

	private Boolean keepAspect;
	private int mouseseed = -1;
	private boolean popupEnabled = true, toggleSelected, loaded;
	private BundleBase bundle;

	// whether the view keeps the canvas' aspect ratio when resized (ViewerPanel keeps it over a rebuild of the view)
	public Boolean isKeepAspect() {
		return keepAspect;
	}

	public void setKeepAspect(Boolean keepAspect) {
		this.keepAspect = keepAspect;
	}

	// the seed the viewer panel hands on when it makes the view again
	public int getMouseseed() {
		return mouseseed;
	}

	public void setMouseseed(int mouseseed) {
		this.mouseseed = mouseseed;
	}

	// the context menu of the view is offered while enabled
	public void setPopupEnabled(boolean enabled) {
		popupEnabled = enabled;
	}

	// the state of the viewer panel's toggle (GUESS: not read by the view)
	public void setToggleSelected(boolean selected) {
		toggleSelected = selected;
	}

	// pan and rotate, then zoom, as the viewer panel allows them
	public void setNavigation(boolean move, boolean zoom) {
		setPanEnabled(move);
		setRotateEnabled(move);
		setZoomEnabled(zoom);
	}

	// shows the bundle; the view counts as loaded while it has one
	public void applyBundle(BundleBase bundle) {
		this.bundle = bundle;
		loaded = bundle != null;
		requestRepaint();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void unload() {
		bundle = null;
		loaded = false;
	}

	// the parts of the view's title: its title and subtitle where set (the document flag is not read: GUESS)
	public List<String> getTitleParts(boolean withDocument) {
		List<String> parts = new ArrayList<>();
		if (getTitle() != null && !getTitle().isEmpty())
			parts.add(getTitle());
		if (getSubtitle() != null && !getSubtitle().isEmpty())
			parts.add(getSubtitle());
		return parts;
	}

	public void setStatusVisible(boolean visible) {
		canvas.setShowStatus(visible);
	}

	public void setToolbarVisible(boolean visible) {
		toolbarVisible = visible;
		revalidate();
	}

	public void setViewName(String name) {
		setTitle(name);
	}

	public void setLabelText(String text) {
		setLabel(text);
	}

	public void setIconPath(String path) {
		setIconName(path);
	}

	public void setTooltip(String text) {
		setToolTipText(text);
	}

	public void setHint(String text) {
		setToolTipText(text);
	}

	// the compass: the view's orientation axes
	public void setCompassVisible(boolean visible) {
		canvas.setAxesVisible(visible);
	}

	// the bundle the view shows, and the first of its changes marked as the selected object
	public void updateSelection(Set<?> selection, BundleBase bundle, boolean firstSearch) {
		setAppearance(bundle);
		selectObject(selection.isEmpty() ? null : selection.iterator().next());
	}

	public void setSelection(Set<?> selection, BundleBase bundle, boolean firstSearch) {
		updateSelection(selection, bundle, firstSearch);
	}

	public void setAppearance(BundleBase bundle) {
		showOverlay(bundle);
	}

	public void setSelectable(boolean selectable) {
		setPickingEnabled(selectable);
	}

	public void setAllowSelection(boolean allowed) {
		setPickingEnabled(allowed);
	}

	public void setSelectionEnabled(boolean enabled) {
		setPickingEnabled(enabled);
	}

	public void enableRenderMode(RenderMode mode, boolean available, boolean active) {
		setRenderMode(mode, available, active);
	}

	public void setRenderModeEnabled(RenderMode mode, boolean available, boolean active) {
		setRenderMode(mode, available, active);
	}

	public void setAutoResize(boolean autoResize) {
		canvas.setAutoResize(autoResize);
	}

	/**
	 * Sets the specified option.
	 *
	 * @param option the specified option
	 */
	public void setOption(String option) {
		settings.put(option, true);
	}

	/**
	 * Indicates whether the specified option is present.
	 *
	 * @param option the specified option
	 * @return true, if successful
	 */
	@Override public boolean hasOption(String option) {
		if(settings == null)
			return false;
		return settings.getBoolean(option, false);
	}

	/**
	 * Checks if a control is allowed on this view.
	 *
	 * @param type the control configuration
	 * @return true if the base view or the config builder allows it, or if clashes are enabled
	 *         while the event bus is inactive
	 */
	@Override
	protected boolean isAllowed(RenderPhase type)  {
		boolean allowed = super.isAllowed(type) || AppContext.getInstance().isAdvancedMode();
		boolean clashes = !AppState.isPointCloudRemoved() && canvas.hasFeature(Feature.CLASHES.getKey());
		return allowed | clashes;
	}

	/**
	 * Reads the view state from an XML element.
	 *
	 * @param element the element, may be {@code null}
	 * @param context the read context
	 */
	public void readXml(Element element, @ParamMemberTargetAlt BackgroundTask context) {
		if(element == null)
			return;

		String autoText = XmlUtil.getAttribute(element, strings[29]);
		if(autoText != null)
			setActive(autoText.equals(strings[0]));

		String captionText = XmlUtil.getAttribute(element, strings[2]);
		if(captionText != null)
			setLabel(captionText, true);

		// stored axes are (-x, z, y)
		String directionText = XmlUtil.getAttribute(element, strings[24]);
		DoubleVector3 direction = null;
		if(directionText != null) {
			String[] parts = directionText.split(" ");
			double x = -Double.parseDouble(parts[0].trim());
			double y = Double.parseDouble(parts[2].trim());
			double z = Double.parseDouble(parts[1].trim());
			if(Math.abs(y) > 0.99) {
				y = 0.8999999761581421;
				z = Math.sqrt(1.0 - y * y);
			}
			direction = new DoubleVector3(x, y, z);
			direction.normalize();
		}

		String positionText = XmlUtil.getAttribute(element, strings[12]);
		DoublePoint3 eye = null;
		if(positionText != null) {
			String[] parts = positionText.split(" ");
			double x = -Double.parseDouble(parts[0].trim());
			double y = Double.parseDouble(parts[2].trim());
			double z = Double.parseDouble(parts[1].trim());
			eye = new DoublePoint3(x, y, z);
		}

		if(eye != null && direction != null) {
			DoublePoint3 target = new DoublePoint3(eye.x + direction.x, eye.y + direction.y, eye.z + direction.z);
			getCanvas().setCamera(eye, null, target, null, true, true);
		}

		String lookAtText = XmlUtil.getAttribute(element, strings[9]);
		if(lookAtText != null) {
			String[] parts = lookAtText.split(" ");
			double x = -Double.parseDouble(parts[0].trim());
			double y = Double.parseDouble(parts[2].trim());
			double z = Double.parseDouble(parts[1].trim());
			getCanvas().setLookAt(x, y, z, null);
		}

		String scaleText = XmlUtil.getAttribute(element, strings[30]);
		if(scaleText == null)
			return;
		try {
			getCanvas().setViewDistance((float) Double.parseDouble(scaleText.trim()));
		}
		catch(NumberFormatException ex) {
			Log.logger.error(strings[22]);
			Log.logger.error(Log.format(ex));
		}
	}

	/**
	 * Writes the view state as a child of the given element.
	 *
	 * @param document the owning document
	 * @param parent the parent element
	 */
	public void writeXml(Document document, Element parent) {
		Element view = document.createElement(strings[5]);
		parent.appendChild(view);

		Element index = document.createElement(strings[26]);
		index.appendChild(document.createTextNode(String.valueOf(viewIndex)));
		view.appendChild(index);

		if(getLabel() != null && !getLabel().equals("")) {
			Element labelElement = document.createElement(strings[39]);
			labelElement.appendChild(document.createTextNode(String.valueOf(getLabel())));
			view.appendChild(labelElement);
		}

		String walkValue = isWalkEnabled() ? strings[38] : strings[14];
		Element walkElement = document.createElement(strings[13]);
		walkElement.appendChild(document.createTextNode(walkValue));
		view.appendChild(walkElement);

		DoubleVector3 direction = new DoubleVector3();
		DoubleVector3 up = new DoubleVector3();
		DoublePoint3 eye = new DoublePoint3();
		getCanvas().getCamera(direction, eye, up, null);

		// stored axes are (-x, z, y)
		float dx = Math.round(direction.x * 1000.0) / 1000.0F;
		float dy = Math.round(direction.y * 1000.0) / 1000.0F;
		float dz = Math.round(direction.z * 1000.0) / 1000.0F;
		if(Math.abs(dy) > 0.99) {
			dy = Math.copySign(0.9F, dy);
			dz = (float) Math.sqrt(1.0F - dy * dy);
		}
		String directionText = String.valueOf(-dx) + " " + String.valueOf(dz) + " " + String.valueOf(dy);
		Element directionElement = document.createElement(strings[23]);
		directionElement.appendChild(document.createTextNode(directionText));
		view.appendChild(directionElement);

		float ex = Math.round(eye.x * 1000.0) / 1000.0F;
		float ey = Math.round(eye.y * 1000.0) / 1000.0F;
		float ez = Math.round(eye.z * 1000.0) / 1000.0F;
		String positionText = String.valueOf(-ex) + " " + String.valueOf(ez) + " " + String.valueOf(ey);
		Element positionElement = document.createElement(strings[27]);
		positionElement.appendChild(document.createTextNode(positionText));
		view.appendChild(positionElement);

		DoublePoint3 lookAt = getCanvas().getLookAt((ViewTreeHandler) null);
		if(lookAt != null) {
			float lx = Math.round(lookAt.x * 1000.0) / 1000.0F;
			float ly = Math.round(lookAt.y * 1000.0) / 1000.0F;
			float lz = Math.round(lookAt.z * 1000.0) / 1000.0F;
			String lookAtText = String.valueOf(-lx) + " " + String.valueOf(lz) + " " + String.valueOf(ly);
			Element lookAtElement = document.createElement(strings[15]);
			lookAtElement.appendChild(document.createTextNode(lookAtText));
			view.appendChild(lookAtElement);
		}

		String distanceText = String.valueOf(Math.round(getCanvas().getViewDistance() * 1000.0) / 1000.0F);
		Element distanceElement = document.createElement(strings[11]);
		distanceElement.appendChild(document.createTextNode(distanceText));
		view.appendChild(distanceElement);
	}

	// LABELS

	private String label = ""; 

	/**
	 * Returns the text label.
	 *
	 * @return the label
	 */
	@Override public String getLabel() { return label; }

	/**
	 * Returns the view kind.
	 */
	@RuntimeOnly
	@Override public String getKind() { return strings[32]; }

	/**
	 * Accepts another view when walking is enabled and the base view accepts it or it is a top view.
	 *
	 * @param type the type
	 * @return true, if successful
	 */
	@Override public boolean accepts(ComponentHost type) {

		if(!GameSettings.sliderAnimation)
			return false;
		if(!isWalkEnabled()) 
			return false;

		if(super.accepts(type))
			return true;
		if(type.getViewMode() == ViewMode2.TOP_VIEW)
			return true;
		return false;
	}

	private boolean stereo;

	/**
	 * Creates a 3D gizmo indicating this view's current position and gaze direction.
	 */
	@Override
	public BranchGroup buildBranchGroup(ComponentHost type, BranchGroup root) {
		if(type instanceof ScenePane)
			return buildGizmo((ScenePane) type, root);
		return null;
	}

	/**
	 * Creates the yellow gizmo reflecting the camera's position and orientation.
	 */
	@SuppressWarnings("deprecation")
	public BranchGroup buildGizmo(ScenePane type, BranchGroup root) {
		Settings ik = type.getDisplaySettings();
		if(ik == null)
			return null;
		if(!accepts(type))
			return null;

		boolean enabled = GameSettings.sliderAnimation;
		// not shown for a perspective view that is hidden and attached
		boolean shown = getProjection() == Projection.ORTHOGRAPHIC || isVisible() || !isAttached();
		if(!enabled || !shown)
			return null;

		double xRange = app.getProperties().getDouble(strings[4], 25.0);
		if(ik.getRadius() != -1)
			xRange = ik.getRadius();

		FloatVector3 axis0 = new FloatVector3(VectorMath.referenceAxis());

		int w = getCanvas().getWidth();
		int h = getCanvas().getHeight();
		if(w == 0 || h == 0)
			return null;

		BranchGroup top = new BranchGroup();
		top.setCapability(BranchGroup.ALLOW_DETACH);

		DoubleVector3 vw = new DoubleVector3();
		DoublePoint3 eye = new DoublePoint3();
		DoubleVector3 reference = new DoubleVector3();
		getCanvas().getCamera(vw, eye, reference, null);
		double ePsilon = getCanvas().getScaleFactor();
		DoubleVector3 axis = new DoubleVector3(0, 0, xRange);
		axis.normalize();
		DoubleVector3 axis1 = VectorMath.perpendicular(axis0, axis);

		Appearance app = AppearanceProvider.create(HandleState.UNSELECTED, strings[18], "", false, null, Color.yellow, type.getCanvas(), true);
		Color outlineColor = new Color(255, 255, 0);
		Appearance outline = AppearanceProvider.create(HandleState.UNSELECTED, strings[28], "", false, null, outlineColor, type.getCanvas(), true);
		Appearance appTr = AppearanceProvider.create(HandleState.UNSELECTED, "", "", false, null, Color.yellow, type.getCanvas(), false);

		FloatPoint3[] coordinates = Cylinders.createArc(new FloatPoint3(), true,new FloatVector3(axis), new FloatVector3(axis1), (float)(ePsilon*0.5), (float)xRange, 180);

		if(coordinates == null)
			return null;
		Shape3D shape = ShapeUtil.createShape(ShapeUtil.loadGeometry(strings[10]), outline);
		TransformGroup ti = new TransformGroup();
		ti.addChild(shape);
		Transform3D trans = new Transform3D();
		double scale = 0.25;
		trans.setScale(scale);
		ti.setTransform(trans);
		Shape3D sh = new Shape3D();
		GeometryInfo info = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
		info.setCoordinates(coordinates);
		info.setStripCounts(new int[] { coordinates.length });

		new Triangulator().triangulate(info);
		new NormalGenerator().generateNormals(info);
		new Stripifier().stripify(info);
		sh.addGeometry(info.getGeometryArray());
		sh.setAppearance(app);

		// Create the outline
		Shape3D segmentz2 = new Shape3D(Cylinders.createOutline(coordinates, true, new Rgb(Color.yellow), 0.f));
		segmentz2.setAppearance(appTr);

		// create matrix
		DoubleVector3 axisView = new DoubleVector3(VectorMath.cross(reference, vw)); 

		ListUtil na = new ListUtil();
		na.setPosition((Tuple3d) new DoublePoint3(eye.x, eye.y + 100, eye.z));
		na.setOrientation(axisView, reference, false, false);
		Matrix s1 = na.toMatrix();

		TransformGroup transGroup = new TransformGroup();
		Transform3D trans3D = new Transform3D(s1);
		transGroup.setTransform(trans3D);
		transGroup.addChild(sh);
		transGroup.addChild(segmentz2);
		transGroup.addChild(ti);

		transGroup.setUserData(this);

		top.setPickable(true);
		top.addChild(transGroup);

		if(showLabel) {
			Cursor3D ic = getCanvas().getGizmoFactory();
			DoublePoint3 pt = new DoublePoint3(pickState.cursor.getPosition());
			if(pickState.cursor.isValid())
				top.addChild(ic.createMarker(Color.yellow, getCanvas().getMarkerScale(null), pt));
		}

		return top;
	}

	/**
	 * Passes the values of the view event to the canvas.
	 */
	private void onEvent(ColorProfile e) {
			canvas.setBackgroundColors(e.getFirst(), e.getSecond());
	}

	// LAYOUT

	private void initLayout() {
			getCanvas().setAutoResize(false);
			
	        getCanvas().resetState();

			BorderLayout layout = new BorderLayout();
			setLayout(layout);

			add(strings[3], getCanvas());
			if(getStatusBar() != null)
				getStatusBar().setVisible(false);

			ColorProfile e = AppContext2.getInstance().getColorProfile();
			e.addListener(listener);
			onEvent(e);
			
			GL gl = null;
			try {
				gl = GLContext.getCurrentGL();
			}
			catch(GLException ex) {
			}

			Log.logGraphics(strings[6], getCanvas().getGraphicsContext3D(), gl);
	}

	/**
	 * Removes the view event listener and turns auto mode off.
	 */
	public void detachListener() {
		AppContext2.getInstance().getColorProfile().removeListener(listener);
		setActive(false);
	}

	/**
	 * Accepts a dropped model and hands it to this view if it can take it.
	 *
	 * @return true if the drop was accepted
	 */
	@Override protected boolean handleDrop(DropTargetDropEvent dtde) {

		Transferable t = dtde.getTransferable();

		ModelTransferable g = null;
		try {
			g = (ModelTransferable)t.getTransferData(ModelTransferable.FLAVOR);
		}
		catch(Exception ex) {
			Log.logger.debug(Log.format(ex));
			return false;
		}
		if(!g.isReady())
			return false;

		AppContext3 u = AppContext3.getCurrent();
		if(u == null)
			return false;

		Buildable fet = g.getItem();
		if(fet instanceof ViewDropHandler) {
			((ViewDropHandler)fet).dropOnto(this);
		}
		return true;
	}

	/**
	 * @return always false
	 */
	public boolean isLocked() {
		return false;
	}

	// POSITION

	private Rgb lightColor = new Rgb(1.0F,1.0F,1.0F);
	private int position[] = new int[] {0, 0};
	private int width = 500;
	private int height = 500;
	private double axisScale[] = {2,2,2};
	List<FloatPoint3> geometries = new ArrayList<FloatPoint3>();

	private PropertyMap settings = new PropertyMap();

	@Override
	public List<MenuEntry> getPickedItems(ClickContext cc) {
			if(app == null)
				return null;
			MenuProvider cm = app.getMenuProvider();
			if(cm == null)
				return null;
			return cm.buildToolbar(cc.withMousePos(getMousePosition()));
	}

	// FLY / WALK

	@Override
	protected List<ControlType> getToolbarItems() {
		return defaultModes;
	}

	/**
	 * Returns true if the current navigation mode is walk, false if fly.
	 *
	 * @return whether the view is in walk mode
	 */
	public boolean isWalking() {
		return mode == WalkMode.WALK;
	}

	/**
	 * Toggle walk mode.
	 */
	public void toggleWalk() {
		if(isWalking())
			setMode(WalkMode.FLY);
		else		
			setMode(WalkMode.WALK);
	}

	public static boolean isSliderAnimation() {
		return GameSettings.sliderAnimation;
	}

	/**
	 * Sets the global flag and notifies every view of every context of an orientation change.
	 */
	public static void setSliderAnimation(boolean enabled) {
		GameSettings.sliderAnimation = enabled;
		AppContext3.forEachContext((Consumer<AppContext3>) context -> {
			context.forEachView(view -> view.fireEvent(EventType2.EVT_TYPE_ORIENT_CHANGE), true);
			AppContext.getInstance().refreshAll();
		});
	}

	/**
	 * Reapplies the navigation mode and recenters the camera.
	 */
	public void refreshCamera() {
		canvas.setClipping( false);
		this.scaleMode = ChangeKind.CHANGE_CAMERA_POSITION;
		if(isWalking()) {
			super.applyNavigationMode(WalkMode.WALK);
		}
		else
			super.applyNavigationMode(WalkMode.FLY);

		canvas.setViewDistance((float) canvas.getDefaultViewDistance());
		DoubleVector3 rotation  = new DoubleVector3();
		DoublePoint3 p = new DoublePoint3();
		canvas.getCamera(rotation, p, null, null);
		DoublePoint3 lookAt = new DoublePoint3(VectorMath.offset(p, rotation, canvas.getViewDistance()));		
		canvas.setLookAt(lookAt.x, lookAt.y, lookAt.z, null);
		canvas.setCenter(getCanvas().getCenter());
		updateView();
	}

	// the camera set back for the current walk mode (004 WalkView's resetCamera is this method)
	public void resetCamera() {
		refreshCamera();
	}

	// switched off the view neither renders nor changes: its canvas is paused
	public void setRenderingEnabled(boolean enabled) {
		renderStatus.suspended = !enabled;
		canvas.setPaused(!enabled);
	}

	/**
	 * Supports only FLY and WALK walk modes.
	 *
	 * @throws UnsupportedOperationException if mode is not FLY or WALK
	 */
	public void setMode(WalkMode m) {
		if(m != WalkMode.FLY && m !=  WalkMode.WALK  ) 
			throw new UnsupportedOperationException(strings[16]);

		mode = m;
		refreshCamera();
	}

	/**
	 * Moves the camera to walk height above the floor found below its current position.
	 *
	 * @return true if a floor was found and the alignment was applied
	 */
	public boolean alignToFloor() {
		// Get the transform matrix
		ViewCanvas canvas = getCanvas();
		Matrix4Buffer m = canvas.getViewTransform();

		// Extract the eye position
		DoublePoint3 p = Angles.getTranslation(m);

		Float floorZ = findFloorHeight(p, canvas);
		if(floorZ == null)
			return false;

		float wh = Config3d.getGroundOffset();

		p = new DoublePoint3(p.x, floorZ.floatValue(), p.z);
		DoubleVector3 up = new DoubleVector3(0,1,0);
		DoublePoint3 pw = new DoublePoint3(VectorMath.offset(p, up, wh));
		Angles.setTranslation(m, (Coordinate) pw); 

		// Apply the modified transform
		canvas.setViewTransform(m, null, true);
		return true;

	}

	// Static method for finding floor height
	public static Float findFloorHeight(@ParamMemberTarget DoublePoint3 item, @ParamMemberTarget ViewCanvas canvas) {
		DoubleVector3 dirVector = new DoubleVector3(0, -1, 0); 

		PickResult2 downhitEvent =canvas.getPicker().castRay(item, dirVector);
		Float downhit = downhitEvent != null ? new Float(downhitEvent.getTarget().y) : null;

		Float downray = sampleHeight(item, dirVector, canvas);
		if(downray == null && downhit == null) {
			Log.logger.warn(strings[20] + item);
			return null;
		}

		Float ret; 
		if(downray == null) {
			ret = downhit;
		}
		else if(downhit ==null)
			ret = downray;
		else {
			// both not null: take the one closer to the start height
			float h1 = downray.floatValue();
			float h2 = downhit.floatValue();

			double dY1 = Math.abs(h1-item.y);
			double dY2 = Math.abs(h2-item.y);

			ret  = dY1 < dY2 ? downray: downhit; 
		}

		Log.logger.debug(String.format(strings[37], ret));
		return ret;
	}

	/**
	 * Casts rays on a 3x3 grid around the given point and averages the heights of the hits.
	 *
	 * @return the average height, or {@code null} if no ray hit anything
	 */
	@ParamMemberTargetAlt
	public static Float sampleHeight(@ParamMemberTarget DoublePoint3 item, @ParamMemberTarget DoubleVector3 dirVector, @ParamMemberTarget ViewCanvas canvas) {
		float sum = 0.0F;
		int count = 0;
		float step = 0.15F;
		for(int i = -1; i < 2; i++) {
			for(int j = -1; j < 2; j++) {
				DoublePoint3 sample = new DoublePoint3(item.x + i * step, item.y, item.z + j * step);
				PickResult2 hit = canvas.pick(new ViewPair(sample, dirVector), 2, false, 0, false);
				if(hit != null && hit.getTarget() != null) {
					sum += hit.getTarget().y;
					count++;
				}
			}
		}
		if(count == 0)
			return null;
		return sum / count;
	}

	/**
	 * {@inheritDoc}
	 *
	 * When {@code moveCamera} is true, the camera is placed at the given tool's position,
	 * or behind the new position when there is no tool, before the target is set.
	 *
	 * @param position   the new position in world coordinates
	 * @param lookAt     the tool to move to, or {@code null}
	 * @param moveCamera whether to move the camera as well
	 */
	@Override
	protected void applyPosition(DoublePoint3 position, Item2 lookAt, boolean moveCamera) {
		super.applyPosition(position, null, false);
		if(moveCamera) {
			if(lookAt != null)
				getCanvas().setDirectionAndUp(lookAt.getLookDirection(), lookAt.getUpDirection(), false);
			else {
			DoubleVector3 v = new DoubleVector3(VectorMath.direction(position, getCanvas().getEyePosition()));
			v.scale(1.5);
			DoublePoint3 eye = new DoublePoint3(VectorMath.translate(position, (Vector3) v));
			getCanvas().setCamera(eye, null, position, null, false, false);
			}
		}
		getCanvas().setTarget(position, null);
	}

	private static final List<ControlType> defaultModes = new ArrayList<ControlType>();

	protected static final List<ControlType> legacyModes = new ArrayList<ControlType>();

	private final Consumer<ColorProfile> listener = this::onEvent;

	static {
		defaultModes.add(ControlType.MOVE_AROUND);
		defaultModes.add(ControlType.MOVE_LEGACY);
		defaultModes.add(ControlType.FLY_WALK);
		defaultModes.add(ControlType.HUMAN_HEIGHT);
		defaultModes.add(ControlType.PROJECTION_CAMERA);
		defaultModes.add(ControlType.RESET_VIEW);
		defaultModes.add(ControlType.SEPARATOR);
		defaultModes.add(ControlType.DISPLAY_POINT_CLOUD);
		defaultModes.add(ControlType.DISPLAY_STATIONS);
		defaultModes.add(ControlType.DISPLAY_AUTOLOAD);

		legacyModes.add(ControlType.MOVE_AROUND);
		legacyModes.add(ControlType.MOVE_LEGACY);
		legacyModes.add(ControlType.PROJECTION_CAMERA);
	}


}
