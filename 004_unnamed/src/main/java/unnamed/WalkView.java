package unnamed;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLException;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Direction;
import geometry.DoubleMatrix4;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry.ModelNode;
import geometry.RgbColor;
import geometry.Scratch;

import annotations.Bindable;
import annotations.NotNull;
import annotations.Nullable;

import model.ElementCategory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GraphicsContext3D;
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
 * 3D view using the Java3D library for visualisation, with walk and fly
 * navigation modes.
 */
public class WalkView extends ComponentHost<AppContext4> implements ActionListener, ActionContextListener {

	private String viewName = "";
	private RgbColor ambientColor = new RgbColor(1.0F, 1.0F, 1.0F);
	private int[] windowPosition = new int[2];
	private int windowWidth;
	private int windowHeight;
	private double[] sceneScale;
	List<FloatPoint3> meshes;
	private PropertyBag settings;
	private boolean active;
	private String customTitle;
	private String localizationId;
	private int placing = -1;

	public String getCustomTitle() {
		return customTitle;
	}

	public void setCustomTitle(String customTitle) {
		this.customTitle = customTitle;
	}

	public String getLocalizationId() {
		return localizationId;
	}

	public void setLocalizationId(String localizationId) {
		this.localizationId = localizationId;
	}

	public int getPlacing() {
		return placing;
	}

	public void setPlacing(int placing) {
		this.placing = placing;
	}

	public void setStereo(boolean active) {
		this.active = active;
		if (isWalkEnabled())
			canvas.setPaused(false);
	}

	@Override
	public boolean isStereo() {
		return active;
	}

	public void enableSetting(String string) {
		settings.put(string, true);
	}

	// the 3D view the panel shows: the panel itself
	public WalkView getView() {
		return this;
	}

	/**
	 * Returns view name.
	 */
	@Override
	public String getLabel() {
		return viewName;
	}

	@Override
	@Bindable
	public String getKind() {
		return strings[18];
	}

	@Override
	public boolean accepts(ComponentHost view) {
		if (!GraphicsSettings.debugMode)
			return false;
		if (!isWalkEnabled())
			return false;
		if (!super.accepts(view)) {
			if (view.getViewMode() != ViewMode2.TOP_VIEW)
				return false;
		}
		return true;
	}

	@Override
	public BranchGroup buildBranchGroup(final ComponentHost contentView, BranchGroup existing) {
		if (contentView instanceof ScenePane mapViewer) {
			return buildDirectionGizmo(mapViewer, existing);
		}
		else {
			return null;
		}
	}

	/**
	 * Draw direction vectors in Java3D view.
	 */
	public BranchGroup buildDirectionGizmo(final ScenePane dataView, BranchGroup existing) {

		// find reference to visual settings
		final Settings d3Visual = dataView.getDisplaySettings();
		// visual settings object may be missing while the view is being
		// prepared
		if (d3Visual == null)
			return null;
		if (!accepts(dataView))
			return null;

		final boolean showVectors = GraphicsSettings.debugMode
				&& (getProjection() == Projection.ORTHOGRAPHIC || isVisible() || !isAttached());

		// decide if we should actualy draw vectors
		if (!showVectors)
			return null;

		// default length taken from configuration
		double vectorLength = app.getProperties().getDouble(strings[26], 25.0);
		// but if anyone decided to change it via UI let said anyone's
		// word be a commandment
		if (d3Visual.getRadius() != -1) {
			vectorLength = d3Visual.getRadius();
		}

		final Scratch vector1 = new Scratch(VectorMath.defaultDirection());

		int maxX = getCanvas().getWidth();
		int maxY = getCanvas().getHeight();
		// probably not drawn yet?
		if (maxX == 0 || maxY == 0)
			return null;

		final BranchGroup bgroup = new BranchGroup();
		bgroup.setCapability(BranchGroup.ALLOW_DETACH);

		// build transform for vectors
		DoubleVector3 eye = new DoubleVector3();
		DoublePoint3 target = new DoublePoint3();
		DoubleVector3 up = new DoubleVector3();

		getCanvas().getCamera(eye, target, up, null);
		
		final double maxDimension = getCanvas().getScaleFactor();

		final DoubleVector3 upV = new DoubleVector3(0, 0, vectorLength);
		upV.normalize();
		final DoubleVector3 rightV = VectorMath.cross(vector1, upV);

		Color col1 = Color.yellow;
		Color col2 = new Color(255, 255, 0);

		Appearance greyApp = AppearanceProvider.createAppearance(HandleState.UNSELECTED, strings[27], "", false,
				null, col1, dataView.getCanvas(), true);
		Appearance yellowApp = AppearanceProvider.createAppearance(HandleState.UNSELECTED, strings[20], "", false,
				null, col2, dataView.getCanvas(), true);

		Appearance unlitApp = AppearanceProvider.createAppearance(HandleState.UNSELECTED, "", "", false, null, col1,
				dataView.getCanvas(), false);

		// to construct indicator we need some points on circle sampled
		final FloatPoint3[] cone = ShapeOutlines.sampleCircle(new FloatPoint3(), true, new Scratch(upV),
				new Scratch(rightV), (float) (0.5 * maxDimension), (float) vectorLength, 180);

		if (cone == null)
			return null;

		// arrow model is built out of circle and caps
		final Shape3D cap1Shape = ShapeUtil.createShape(ShapeUtil.loadGeometry(strings[14]),
				yellowApp);
		TransformGroup capTG = new TransformGroup();
		capTG.addChild(cap1Shape);

		Transform3D trgg = new Transform3D();
		trgg.setScale(0.25);
		capTG.setTransform(trgg);

		// build top cap
		final Shape3D sh1 = new Shape3D();
		GeometryInfo gi = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
		gi.setCoordinates(cone);
		int stripCounts[] = new int[1];
		stripCounts[0] = cone.length;
		gi.setStripCounts(stripCounts);
		new Triangulator().triangulate(gi);
		NormalGenerator ng = new NormalGenerator();
		ng.generateNormals(gi);
		Stripifier st = new Stripifier();
		st.stripify(gi);
		sh1.addGeometry(gi.getGeometryArray());
		sh1.setAppearance(greyApp);

		// build outline
		final Shape3D sh2 = new Shape3D(ShapeOutlines.buildOutline(cone, true, new RgbColor(col1), 0f));
		sh2.setAppearance(unlitApp);

		// calculate vectors to camera used for billboard rotation
		DoubleVector3 cameraVectorN = VectorMath.between(up, eye);

		final Projection projection = new Projection();
		projection.setOrigin((Tuple3d) new DoublePoint3(target.x, target.y + 100, target.z));
		projection.orient(cameraVectorN, up, false, false);
		final DoubleMatrix4 matrix = projection.getMatrix();

		// apply billboard matrix as a transform
		final TransformGroup garb = new TransformGroup();

		Transform3D trans3d = new Transform3D(matrix);
		garb.setTransform(trans3d);
		garb.addChild(sh1);
		garb.addChild(sh2);
		garb.addChild(capTG);

		// attach view as user data
		garb.setUserData(this);
		bgroup.setPickable(true);

		bgroup.addChild(garb);
		// add cursor
		if (showLabel) {
			Cursor3D curs = app.getCursor3D();
			DoublePoint3 cursorPosition = pickState.cursor.getPosition();
			boolean display = pickState.cursor.isValid();
			if (display) {
				bgroup.addChild(curs.createMarker(col1, getCanvas().getMarkerScale(null),
						cursorPosition));
			}
		}
		return bgroup;
	}

	private final Consumer<ColorProfile> entityListener;

	/**
	 * Ensure that camera 3D position and orientation is
	 * at same position as last processed command.
	 * 
	 * @param en
	 *            entry of current view
	 */
	private void syncCameraFromEvent(ColorProfile en) {
		canvas.setBackgroundColors(en.getFirst(), en.getSecond());
	}

	/**
	 * Create new walk view and associate with given control frame.
	 * 
	 * @param context
	 *            currently active control frame, may be null
	 * @param mode
	 *            mode of the view
	 * @param swapBuffers
	 *            passed to the base view
	 * @param viewName
	 *            name of view
	 */
	public WalkView(final AppContext4 context, final ViewMode mode, final boolean swapBuffers, final String viewName) {
		super(context, false, swapBuffers, ViewMode2.VIEW3D);

		RenderPhase.getGuard();
		windowWidth = 500;
		windowHeight = 500;
		sceneScale = new double[] { 2.0, 2.0, 2.0 };
		meshes = new ArrayList<>();
		settings = new PropertyBag();
		active = false;
		entityListener = this::syncCameraFromEvent;
		getCanvas().setFirstPerson(true);
		setUpdating(false);
		this.interactionMode = mode;
		this.viewName = viewName;

		// load configuration
		double cameraPosition = 500;
		// load from shared view configuration if a context is available
		PropertyBag globalProperties;
		if (context != null) {
			globalProperties = getAppContext().getProperties();
		} else {
			globalProperties = new PropertyBag();
		}
		// load values applicable to view
		if (globalProperties.containsKey(strings[13])) {
			ambientColor = globalProperties.getTyped(strings[29],
					RgbColor.class);
		}
		// set window position only if redefined in configuration
		if (globalProperties.containsKey(strings[32])) {
			windowPosition = globalProperties.getTyped(strings[39],
					int[].class);
		}
		if (globalProperties.containsKey(strings[30])) {
			sceneScale = globalProperties.getTyped(strings[8],
					double[].class);
		}
		if (globalProperties.containsKey(strings[7])) {
			setAntialiasing((Boolean) globalProperties.get(strings[16]));
		}
		// load values applicable to view
		windowWidth = globalProperties.getInt(strings[1], 500);
		windowHeight = globalProperties.getInt(strings[37], 500);
		cameraPosition = globalProperties.getDouble(strings[36], 500.0);
		getCanvas().setDistance(cameraPosition);
		final double multiplier = globalProperties.getTypedOrDefault(strings[0],
				double.class, Double.valueOf(1.6)).doubleValue();
		getCanvas().setNearClip(multiplier);
		getCanvas().setNearLimit(multiplier);
		getCanvas().setClipping(false);

		// initial setup
		setRotateEnabled(true);
		setZoomEnabled(true);
		setPanEnabled(true);
		setLabelsVisible(false);

		setScaleMode(ChangeKind.CHANGE_CAMERA_POSITION);
		getCanvas().setAxesVisible(false);
		getCanvas().setAxesVisible(false);
		initView();
		setBounds(windowPosition[0], windowPosition[1], windowWidth,
				windowHeight);
		setNavigationMode(ViewOrientation.FLY);
		if (Guard2.getCurrent() != null) {
			RenderPhase.setGuard(new String[1]);
		}
	}

	@Override
	protected List<ControlType> getToolbarItems() {
		return defaultToolbarItems;
	}

	/**
	 * View-specific initialization entry point.
	 */
	private void initView() {
		// --- canvas3D configuration method
		getCanvas().setAutoResize(false);
		// deactivate keyboard navigation
		getCanvas().resetState();
		final BorderLayout borderLayout = new BorderLayout();
		setLayout(borderLayout);
		add(strings[22], getCanvas());

		// hide the status bar
		if (getStatusBar() != null) {
			getStatusBar().setVisible(false);
		}

		final ColorProfile en = AppContext2.getInstance().getColorProfile();
		en.addListener(entityListener);
		syncCameraFromEvent(en);
		GL gl = null;
		try {
			gl = GLContext.getCurrentGL();
		} catch (final GLException e) {
			// no current OpenGL context
		}
		// dump context3D data
		final GraphicsContext3D graphicsContext3D = getCanvas()
				.getGraphicsContext3D();
		Log.dumpContext(strings[34], graphicsContext3D, gl);
	}

	public void detach() {
		AppContext2.getInstance().getColorProfile().removeListener(entityListener);
		setActive(false);
	}

	@Override
	public DoubleVector3 getUpVector() {
		return new DoubleVector3(0, 1, 0);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {

	}

	@Override
	protected boolean isAllowed(final RenderPhase setting) {
		boolean result = super.isAllowed(setting)
				|| AppContext.getInstance().isAdvancedMode();

		boolean resultRemovePointCloud = !AppState.isPointCloudRemoved()
				&& canvas.hasFeature(Feature.CLASHES
						.getKey());

		result |= resultRemovePointCloud;
		return result;
	}

	/**
	 * Load state of view from provided element. If null is provided,
	 * method is no-op.
	 */
	public void loadFromXml(final Element amenityElement, @Nullable final ExportContext context) {
		if (amenityElement == null) {
			return;
		}
		String result = XmlUtil.getChildText(
				amenityElement, strings[19]);

		if (result != null) {
			setActive(result.equals(strings[12]));
		}

		final String viewName = XmlUtil
				.getChildText(amenityElement, strings[17]);
		if (viewName != null) {
			setLabel(viewName, true);
		}

		String cameraVector = XmlUtil
				.getChildText(amenityElement, strings[5]);
		DoubleVector3 camera = null;
		if (cameraVector != null) {
			String[] xyzCamera = cameraVector.split(" ");
			final double x = -Double.parseDouble(xyzCamera[0].trim());
			double z = Double.parseDouble(xyzCamera[2].trim());
			double y = Double.parseDouble(xyzCamera[1].trim());
			if (Math.abs(z) > 0.99) {
				z = 0.9f;
				// ignore potential normalization difference for short
				// vector
				y = Math.sqrt(1 - z * z);
			}

			camera = new DoubleVector3(x, z, y);
			camera.normalize();
		}
		// get target position - where camera is looking now
		String targetVector = XmlUtil.getChildText(
				amenityElement, strings[4]);
		DoublePoint3 target = null;

		if (targetVector != null) {
			String[] xyzTarget = targetVector.split(" ");
			// fix for different order of coordinates in Java3D

			final double x = -Double.parseDouble(xyzTarget[0].trim());
			final double z = Double.parseDouble(xyzTarget[2].trim());
			final double y = Double.parseDouble(xyzTarget[1].trim());

			// transform coordinate frames

			target = new DoublePoint3(x, z, y);
		}

		// now attempt to set components using camera info - we need both
		// components to succeed
		if (target != null && camera != null) {
			// from camera and target vectors we can recover eye position,
			// it
			// will be offset by camera vector
			DoublePoint3 eye = new DoublePoint3(target.x + camera.x, target.y + camera.y,
					target.z + camera.z);

			getCanvas().setCamera(target, null, eye, null, true, true);
		}
		String upVectorText = XmlUtil.getChildText(
				amenityElement, strings[11]);
		if (upVectorText != null) {
			String[] xyzUpVector = upVectorText.split(" ");
			// fix for different order of coordinates in Java3D
			final double x = -Double.parseDouble(xyzUpVector[0].trim());
			final double z = Double.parseDouble(xyzUpVector[2].trim());
			final double y = Double.parseDouble(xyzUpVector[1].trim());
			getCanvas().setUpVector(x, z, y, null);
		}

		String directionLengthText = XmlUtil
				.getChildText(amenityElement, strings[3]);

		if (directionLengthText != null) {
			try {
				final float directionVectorLength = (float) Double
						.parseDouble(directionLengthText.trim());
				getCanvas().setViewDistance(directionVectorLength);
			} catch (final NumberFormatException e) {
				Log.logger.error(strings[2]);
				Log.logger.error(Log.stackTrace(e));
			}
		}
	}

	/**
	 * Save state of view to DOM document in form of Element attached to the
	 * given parent.
	 * 
	 * @param doc
	 *            well-formed destination DOM document
	 * @param parent
	 *            parent element where view data should be attached to
	 */
	public void saveToXml(final Document doc, final Element parent) {
		// create viewpoint element
		final Element viewPointElement = doc
				.createElement(strings[35]);
		final String[] guard = RenderPhase.getGuard();
		parent.appendChild(viewPointElement);
		Element dataElement = doc
				.createElement(strings[24]);
		dataElement.appendChild(doc.createTextNode(String.valueOf(
				viewIndex)));
		viewPointElement.appendChild(dataElement);
		if (getLabel() != null && !getLabel().equals("")) {
			dataElement = doc.createElement(strings[15]);
			dataElement.appendChild(doc.createTextNode(String
					.valueOf(getLabel())));
			viewPointElement.appendChild(dataElement);
		}

		String result = strings[25];
		if (isWalkEnabled()) {
			if (guard == null) {
				result = strings[23];
			} else {
				Guard2.setCurrent(new Guard2[2]);
			}
		}
		dataElement = doc.createElement(strings[38]);
		dataElement.appendChild(doc.createTextNode(result));
		viewPointElement.appendChild(dataElement);

		// get current camera settings for view
		DoubleVector3 direction = new DoubleVector3();
		final DoubleVector3 upDirection = new DoubleVector3();
		final DoublePoint3 target = new DoublePoint3();
		getCanvas().getCamera(direction, target,
				upDirection, null);

		float directionX = Math.round(direction.x * 1000) / 1000f;
		float directionY = Math.round(direction.y * 1000) / 1000f;
		float directionZ = Math.round(direction.z * 1000) / 1000f;

		if (Math.abs(directionY) > 0.99) {
			directionY = Math.copySign(0.9f, directionY);
			// ignore potential inconsistency in vector normalisation
			directionZ = (float) Math.sqrt(1 - directionY * directionY);
		}

		String directionString = String.valueOf(-directionX) + " "
				+ String.valueOf(directionZ) + " "
				+ String.valueOf(directionY);
		Element directionElement = doc.createElement(strings[28]);
		directionElement.appendChild(doc.createTextNode(directionString));

		viewPointElement.appendChild(directionElement);

		final float targetX = Math.round(target.x * 1000) / 1000f;
		final float targetY = Math.round(target.y * 1000) / 1000f;
		final float targetZ = Math.round(target.z * 1000) / 1000f;

		String targetString = String.valueOf(-targetX) + " "
				+ String.valueOf(targetZ) + " " + String.valueOf(targetY);
		Element targetElement = doc.createElement(strings[6]);
		targetElement.appendChild(doc.createTextNode(targetString));

		viewPointElement.appendChild(targetElement);

		DoublePoint3 upDirectionPoint = new DoublePoint3(getCanvas().getLookAt((QualityFilter) null));
		if (upDirectionPoint != null) {
			float upDirectionX = Math.round(upDirectionPoint.x * 1000) / 1000f;
			float upDirectionY = Math.round(upDirectionPoint.y * 1000) / 1000f;
			float upDirectionZ = Math.round(upDirectionPoint.z * 1000) / 1000f;

			String upDirectionString = String.valueOf(-upDirectionX) + " "
					+ String.valueOf(upDirectionZ) + " "
					+ String.valueOf(upDirectionY);
			Element upDirectionElement = doc
					.createElement(strings[9]);
			upDirectionElement.appendChild(doc.createTextNode(upDirectionString));

			viewPointElement.appendChild(upDirectionElement);
		}

		float directionLength = Math
				.round(getCanvas().getViewDistance() * 1000) / 1000f;
		String directionLengthString = String.valueOf(directionLength);
		Element directionLengthElement = doc
				.createElement(strings[21]);
		directionLengthElement.appendChild(doc.createTextNode(directionLengthString));
		viewPointElement.appendChild(directionLengthElement);
	}

	/**
	 * Returns value of generic flag. If settings are missing, method returns
	 * false.
	 */
	@Override
	public boolean hasOption(final String settingName) {
		if (settings == null) {
			return false;
		}
		return settings.getBoolean(settingName, false);
	}

	/**
	 * Compute and return list of objects that can be operated in context of
	 * current view.
	 * 
	 * @param clickContext
	 *            context of the click, completed with the mouse position
	 */
	@Override
	public List<MenuEntry> getPickedItems(final ClickContext clickContext) {
		if (app == null)
			return null;
		final MenuProvider menuProvider = app
				.getMenuProvider();
		if (menuProvider == null)
			return null;
		return menuProvider.buildToolbar(clickContext
				.withMousePos(getMousePosition()));
	}

	/**
	 * Returns true, if this view is in walking mode.
	 */
	public boolean isWalking() {
		return navigationMode == ViewOrientation.WALK;
	}

	/**
	 * Toggle between walking and flying navigation mode.
	 */
	public void toggleWalk() {
		final String[] guard = RenderPhase.getGuard();
		if (isWalking()) {
			this.setNavigationMode(ViewOrientation.FLY);
			if (guard == null)
				return;
		}
		this.setNavigationMode(ViewOrientation.WALK);
	}

	/**
	 * Rotation is not allowed in this view.
	 */
	public boolean canRotate() {
		return false;
	}

	/**
	 * Returns whether debug mode is enabled.
	 */
	public static boolean isDebugMode() {
		return GraphicsSettings.debugMode;
	}

	/**
	 * Enable or disable debug mode settings.
	 */
	public static void setDebugMode(boolean enabled) {
		GraphicsSettings.debugMode = enabled;
		// refresh settings window and view
		AppContext4.forEachContext((Consumer<AppContext4>) c -> {
			c.forEachView(view -> view.fireEvent(EventType2.EVT_TYPE_ORIENT_CHANGE), true);
			AppSettings.getInstance().refresh();
		});
	}

	/**
	 * Resets camera according to the current navigation mode.
	 */
	public void resetCamera() {
		canvas.setClipping(false);
		final String[] guard = RenderPhase.getGuard();

		// call appropriately on parent
		scaleMode = ChangeKind.CHANGE_CAMERA_POSITION;
		if (isWalking()) {

			super.applyNavigationMode(WalkMode.WALK);
			if (guard != null) {
				super.applyNavigationMode(WalkMode.FLY);
			}
		} else {
			// call camera setting super method
			super.applyNavigationMode(WalkMode.FLY);
		}
		final double camStack = canvas.getDefaultViewDistance();
		final double realViewLevel = camStack;
		canvas.setViewDistance((float) realViewLevel);

		// move camera position along its direction
		final DoubleVector3 direction = new DoubleVector3();
		final DoublePoint3 position = new DoublePoint3();
		canvas.getCamera(direction, position, null, null);
		final DoublePoint3 movedPosition = VectorMath.moveAlong(position, direction, canvas.getViewDistance());
		canvas.setLookAt(movedPosition.x, movedPosition.y, movedPosition.z, null);

		canvas.setCenter(this.getCanvas().getCenter());

		updateView();
	}

	/**
	 * Set navigation mode; only fly and walk modes are supported.
	 */
	public void setNavigationMode(final ViewOrientation navigationMode) {
		if (navigationMode == ViewOrientation.FLY || navigationMode == ViewOrientation.WALK) {
			this.navigationMode = navigationMode;
			this.resetCamera();
		} else {
			throw new UnsupportedOperationException(strings[10]);
		}
	}

	/**
	 * Snap current view position to ground level raised by the configured
	 * ground offset.
	 *
	 * @return True if height was successfully adjusted, false if it could not be adjusted
	 */
	public boolean snapToGround() {
		final ViewCanvas panel = getCanvas();
		final DoubleMatrix4 sourceTransform = new DoubleMatrix4(); sourceTransform.set(panel.getViewTransform());
		DoublePoint3 translationPoint = Matrices.getTranslation(sourceTransform);
		Float groundHeight = findGroundHeight(translationPoint,
				panel);
		// nothing found on ground level - probably model geometry is not
		// present
		if (groundHeight == null)
			return false;
		float groundOfset = Config3d.getGroundOffset();
		DoublePoint3 altitudeTranslation = new DoublePoint3(
				translationPoint.x, groundHeight, translationPoint.z);
		Matrices.setTranslation(sourceTransform,
				(ModelNode) VectorMath.moveAlong(altitudeTranslation,
						new DoubleVector3(0, 1, 0), groundOfset));
		panel.setViewTransform(sourceTransform, null, true);
		return true;
	}

	/**
	 * Find height of ground level beneath specified point. A downward ray and
	 * grid sampling are both tried; if both succeed, the height closer to the
	 * point is used.
	 * 
	 * @param translationPoint
	 *            point which is source for vertical ray
	 * @param appearancePanel
	 *            panel to scan for geometry intersections
	 * @return height of ground level or null, if geometry was not found
	 */
	public static Float findGroundHeight(@NotNull DoublePoint3 translationPoint,
			@NotNull ViewCanvas appearancePanel) {
		Float last = null, first = null;
		final DoubleVector3 downwardNormal = new DoubleVector3(0, -1, 0);
		// first attempt to find faces downward
		PickResult2 result = appearancePanel.getPicker()
				.castRay(translationPoint, downwardNormal);
		if (result != null) {
			first = new Float(result.getTarget().y);
		}
		// also estimate the height by sampling
		last = sampleHeight(translationPoint, downwardNormal, appearancePanel);

		if (last == null && first == null) {
			Log.logger.warn(strings[31]
					+ translationPoint);
			return null;
		}
		Float height;
		if (last == null) {
			height = first;
		} else if (first == null) {
			height = last;
		} else {
			if (Math.abs(last - translationPoint.y) < Math.abs(first
					- translationPoint.y)) {
				height = last;
			} else {
				height = first;
			}
		}
		Log.logger.debug(String.format(strings[33], height));
		return height;
	}

	@Override
	protected void applyPosition(DoublePoint3 position, Item2 currentOption, boolean fromFlicker) {
		final String[] guard = RenderPhase.getGuard();
		super.applyPosition(new geometry2.DoublePoint3(position), null, false);

		if (fromFlicker) {
			if (currentOption == null) {
				double length = 1.5;
				DoubleVector3 dir = VectorMath.direction(position, getCanvas().getEyePosition());
				dir.scale(length);
				DoublePoint3 newCamera = VectorMath.translate(position, (Direction) dir);
				getCanvas().setCamera(newCamera, null, position, null, false,
						false);
				if (guard != null) {
					getCanvas()
							.setDirectionAndUp(currentOption.getLookDirection(), currentOption.getUpDirection(),
									false);
				}
			} else {
				getCanvas()
						.setDirectionAndUp(currentOption.getLookDirection(), currentOption.getUpDirection(),
								false);
			}
		}
		getCanvas().setTarget(position, null);
	}

	/**
	 * Find elevation around specified point by sampling a 3x3 grid of rays
	 * with given direction and averaging the hits.
	 * 
	 * @param source
	 *            source point from which test is carried out
	 * @param orientation
	 *            vertical orientation
	 * @param workPanel
	 *            panel which returns object picks
	 * @return computed average altitude or null, if detection failed
	 */
	@Nullable
	public static Float sampleHeight(@NotNull DoublePoint3 source, @NotNull DoubleVector3 orientation,
			@NotNull ViewCanvas workPanel) {
		int offset = 1;
		int count = 0;
		float altitude = 0;
		float sampleSeparation = 0.15f;
		for (int i = -offset; i <= offset; i++) {
			for (int j = -offset; j <= offset; j++) {
				DoublePoint3 sampleOrigin = new DoublePoint3(
						source.x + i * sampleSeparation, source.y, source.z
								+ j * sampleSeparation);

				ViewPair probingRay = new ViewPair(
						sampleOrigin, orientation);

				PickResult2 hit = workPanel
						.pick(probingRay, 2, false, 0, false);

				if (hit != null && hit.getTarget() != null) {
					altitude += hit.getTarget().y;
					++count;
				}
			}
		}
		if (count == 0)
			return null;
		return altitude / count;
	}

	@Override
	protected boolean handleDrop(DropTargetDropEvent event) {
		Transferable transferable = event.getTransferable();
		DragPayload transferData;
		try {
			transferData = (DragPayload) transferable.getTransferData(DragPayload.FLAVOR);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}
		if (!transferData.isValid())
			return false;
		AppContext4 activeContext = AppContext4.getActive();
		if (activeContext == null)
			return false;
		DragItem item = transferData.getItem();
		if (item instanceof ViewDropHandler) {
			((ViewDropHandler) item).dropOnto(this);
		}
		return true;
	}

	/**
	 * Default list of toolbar items provided in view.
	 */
	private static final List<ControlType> defaultToolbarItems;

	/**
	 * Default list of toolbar items provided in compact view
	 */
	protected static final List<ControlType> compactToolbarItems;

	/**
	 * Decoded string constants of the view.
	 */
	private final static String[] strings;

	static {
		String[] decoded = new String[40];
		int count = 0;
		// two encoded blocks; every entry after the first one is prefixed
		// by its length
		String data = "";
		int dataLength = data.length();
		char entryLength = '\u0012';
		int position = -1;
		int key = 52;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + entryLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 14;
					break;
				case 1:
					mask = 96;
					break;
				case 2:
					mask = 92;
					break;
				case 3:
					mask = 28;
					break;
				case 4:
					mask = 96;
					break;
				case 5:
					mask = 97;
					break;
				default:
					mask = 76;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += entryLength) < dataLength) {
				entryLength = data.charAt(position);
				continue;
			}
			if (lastBlock)
				break;
			data = "";
			dataLength = data.length();
			entryLength = '\u0006';
			position = -1;
			key = 77;
			lastBlock = true;
		}
		strings = decoded;

		defaultToolbarItems = new ArrayList<>();
		defaultToolbarItems.add(ControlType.MOVE_AROUND);
		defaultToolbarItems.add(ControlType.MOVE_LEGACY);
		defaultToolbarItems.add(ControlType.FLY_WALK);
		defaultToolbarItems.add(ControlType.HUMAN_HEIGHT);
		defaultToolbarItems.add(ControlType.PROJECTION_CAMERA);
		defaultToolbarItems.add(ControlType.RESET_VIEW);
		defaultToolbarItems.add(ControlType.SEPARATOR);
		defaultToolbarItems.add(ControlType.DISPLAY_POINT_CLOUD);
		defaultToolbarItems.add(ControlType.DISPLAY_STATIONS);
		defaultToolbarItems.add(ControlType.DISPLAY_AUTOLOAD);

		compactToolbarItems = new ArrayList<>();
		compactToolbarItems.add(ControlType.MOVE_AROUND);
		compactToolbarItems.add(ControlType.MOVE_LEGACY);
		compactToolbarItems.add(ControlType.PROJECTION_CAMERA);
	}

	private ViewOrientation navigationMode;

	// view options the hosts set; nothing in this view draws a header, legend, info box, status line or grid yet
	private boolean editable = true, showGrid = true, compact, showStatus = true, showHeader = true, showLegend = true,
			showInfo = true, walkNavigation = true;
	private Boolean borderShown;
	private String headerText, footerText;
	private Alignment2 toolbarAlignment;
	private Project2 project;
	private final Set<Element3> selection = new HashSet<>();

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	public void setShowStatus(boolean showStatus) {
		this.showStatus = showStatus;
	}

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	public void setShowInfo(boolean showInfo) {
		this.showInfo = showInfo;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	public void setFooterText(String footerText) {
		this.footerText = footerText;
	}

	public void setToolbarAlignment(Alignment2 toolbarAlignment) {
		this.toolbarAlignment = toolbarAlignment;
	}

	public Boolean isBorderShown() {
		return borderShown;
	}

	public void setBorderShown(Boolean borderShown) {
		this.borderShown = borderShown;
	}

	// the first flag switches the canvas's navigation; GUESS: the second is walking (kept only)
	public void setNavigationEnabled(boolean enabled, boolean walk) {
		getCanvas().setNavigationEnabled(enabled);
		walkNavigation = walk;
	}

	// auto update = the host's updating mode (each repaint rebuilds what the other views add)
	public void setAutoUpdate(boolean autoUpdate) {
		setUpdating(autoUpdate);
	}

	public void setProject(Project2 project) {
		this.project = project;
	}

	// GUESS: the flag (false from the caller) is not read
	public void setSelection(Set<Element3> elements, Project2 project, boolean flag) {
		this.project = project;
		selection.clear();
		selection.addAll(elements);
	}

	// what the view adds to a submission of the project: nothing here (ManualMappingTask adds its binding)
	public void prepareSubmission(Set<CacheEntry> targets, Project2 project, boolean forBackup) {
	}

	// a change to the model redraws the view
	@Override
	public void handle(ActionContext context) {
		requestRepaint();
	}

	// the dockable's quick action: walking on/off (GUESS)
	public void runQuickAction() {
		toggleWalk();
	}

	// keeps the window's place and size for the next view built from the settings
	public void storeState() {
		windowPosition = new int[] { getX(), getY() };
		windowWidth = getWidth();
		windowHeight = getHeight();
	}

	// the parts the dockable adds to its title: the header text when one is set
	public List<String> getTitleAdditions(boolean scanLoaded) {
		List<String> additions = new ArrayList<>();
		if (headerText != null && !headerText.isEmpty())
			additions.add(headerText);
		return additions;
	}
}
