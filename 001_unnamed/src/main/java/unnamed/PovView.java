package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Geometry2;
import geometry2.Matrix4Buffer;
import geometry2.Point3;
import geometry2.Rgb;
import geometry2.Vector3;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;
import annotations2.RuntimeOnly;

import app.image.ResourceFilter;

import app.filters.PatchManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ShaderAttributeValue;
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
 * Panoramic window allows to display a selected panoramic image.<br>
 *
 */
public class PovView extends ComponentHost<AppContext3> implements ActionListener, Lifecycle {
	private static final int UPDATE_DELAY_MS = 1000;
	private static final int PREVIEW_SIZE = 200;
	/** Serial version */
	private static final long serialVersionUID = 1L;
	public static final String POV_KEY;
	public static final String LOCATOR_KEY;
	public static final String SHAPE_KEY;
	/** Observer that ties the displayed location to this window */
	ResourceFilter<FileEntry> observer = ResourceFilter.weakRef(this);
	/** Collection of all instances */
	private static final ArrayList<PovView> instances;
	private static final long RENDER_TIMEOUT_NS = 150_000_000L;
	/** Active PovView. Set e.g. after a mouse-click into the view. */
	private static PovView activeInstance = null;
	protected UrlImagePanel imageLabel = null;
	/** History of visited locations */
	private final List<LocatedValue> history = new ArrayList<>();
	/** Index of the current position in the history */
	private int historyIndex = 0;
	private ViewLocation renderer = null;
	/** Current render package */
	private GlobalFlags renderState = null;
	private boolean enabled = true;
	private boolean forced = false;
	private boolean displayed = true;
	private double fieldOfView = 135.0d;
	private String caption = "";
	private FileEntry currentLocation;
	protected boolean overlayEnabled;
	private int counter = 0;
	private Runnable redrawTask = this::repaintNow;
	private boolean repainting;
	private boolean resetPending;
	private static final String[] strings;

	/* Decodes the string table */
	static {
		String[] decoded = new String[67];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\u0007';
		int pos = -1;
		int key = 89;
		boolean secondPool = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 55;
						break;
					case 1:
						mask = 23;
						break;
					case 2:
						mask = 11;
						break;
					case 3:
						mask = 113;
						break;
					case 4:
						mask = 29;
						break;
					case 5:
						mask = 25;
						break;
					default:
						mask = 42;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (secondPool) {
				break;
			}
			data = "";
			dataLength = "".length();
			segmentLength = '\u000b';
			pos = -1;
			key = 4;
			secondPool = true;
		}
		strings = decoded;
		LOCATOR_KEY = strings[52];
		SHAPE_KEY = strings[28];
		POV_KEY = strings[29];
		instances = new ArrayList<>();
	}

	/**
	 * Detects whether the given location is observed by a part of this window.
	 * @param model a model
	 * @return whether the given location is observed
	 */
	public boolean isObserved(FileEntry model) {
		return model.isGuardedBy(observer);
	}

	/**
	 * Returns the active panorama view that should receive commands if no panorama is currently in focus
	 *
	 * @return panorama viewer
	 */
	public static PovView getActive() {
		// First check whether a panorama has been explicitly activated.
		if (activeInstance != null)
			return activeInstance;
		for (PovView view : instances) {
			if (view.isOpen()) {
				return view;
			}
		}
		// Fall back to the very first panorama that was created.
		if (instances.size() > 0)
			return instances.get(0);
		return null;
	}

	/** Returns our own history. */
	public List<LocatedValue> getHistory() {
		return history;
	}

	public int getHistoryIndex() {
		return historyIndex;
	}

	/**
	 * Pushes the specified location to the top of the history stack
	 * @param previousIndex previous index in the history
	 * @param previousValue previous value for change check
	 * @param locatedValue  the value to push
	 */
	public void pushHistory(int previousIndex, LocatedValue previousValue, LocatedValue locatedValue) {
		if (this.historyIndex != previousIndex)
			return;
		if (locatedValue.matches(previousValue))
			return;
		// Remove the entries after the given index
		while (history.size() > previousIndex + 1 && history.size() > 0) {
			history.remove(history.size() - 1);
		}
		this.historyIndex = history.size();
		this.history.add(locatedValue);
	}

	@Override
	public void setLocation(LocatedValue location, ArtifactType newFormat, GlobalFlags newState, FadeAnimation cursor) {
		FileEntry nextLocation = location.locator();
		if (cursor != null) {
			new FadeAnimation(this, FadeMode.FADE_IN, PREVIEW_SIZE, true);
			cursor.start();
		}
		FileEntry prevLocation = currentLocation;
		if (prevLocation != null && prevLocation != nextLocation) {
			prevLocation.release(observer);
			FileEntry alt = prevLocation.getParentEntry();
			if (alt != null) {
				alt.release(observer);
			}
		}
		if (nextLocation != null) {
			nextLocation.acquire(observer);
			showLocation(nextLocation, location.holder(), location.fov());
			getCanvas().getRenderHost().attach(newState);
			trySelect(nextLocation.getInput());
			LocatedValue phv = currentHistoryEntry();
			pushHistory(historyIndex, phv, location);
		}
		currentLocation = nextLocation;
		renderState = newState;
		renderer.update(nextLocation, getLabel(), isEnabledState(), newFormat);
		flushRender();
		updateCompass();
		loadPanorama();
		onLocationChanged(prevLocation, nextLocation);
		getRenderState().locationChanged = true;
		setImageLoaded(true);
		setFullyRendered(newState.isComplete());
		fireEvent(EventType2.EVT_TYPE_IMAGE_OK);
		// Broadcast a location change event
		AppContext3.forEach((Consumer<AppContext3>) given0 -> {
			given0.locatorChanged(this, prevLocation, nextLocation);
			given0.fire(ActionKey.AFTER_CHANGE_LOCATOR_IN_CURRENT_WINDOW, this);
		});
		canvas.setBusy(false);
		requestRepaint();
	}

	/**
	 * Selects the given context in the 3D view if that view is open.
	 *
	 * @param node context to select
	 * @return whether the selection was performed
	 */
	public boolean trySelect(@ParamMemberTargetAlt LocationTarget node) {
		if (app == null) {
			return false;
		}
		ScenePane gv = app.getGizmoView();
		if (node != null
				&& !(Settings.getInstance().getOpacity() <= 0.0F)
				&& gv != null && gv.isOpen()) {
			return app.select(node, false, false);
		}
		return false;
	}

	/**
	 * Returns the current history entry, or null if none exists
	 */
	@ParamMemberTargetAlt
	private LocatedValue currentHistoryEntry() {
		if (history.size() <= historyIndex || historyIndex < 0) {
			Log.logger.warn(strings[20], historyIndex);
			return null;
		}
		return history.get(historyIndex);
	}

	/**
	 * Rebuilds the history based on the specified project
	 * @param project the project for which to rebuild the history. Can be {@code null}
	 * @return whether the history was rebuilt
	 */
	public boolean rebuildHistory(ProjectDocument project) {
		ArrayList<LocatedValue> clone = new ArrayList<LocatedValue>();
		int position;
		synchronized (history) {
			clone.addAll(history);
			position = this.historyIndex;
		}
		List<LocatedValue> nextClone = new ArrayList<LocatedValue>();
		int nextPosition = position;
		if (project != null) {
			int idx = 0;
			for (LocatedValue lv : clone) {
				FileEntry model = lv.locator();
				FileEntry modelParent = lv.locator().getSource();
				if (modelParent == null) {
					modelParent = model;
				}
				boolean sphere = model.isPanoramic();
				FileEntry model3d = modelParent != null ? project.findById(modelParent.getName()) : null;
				FileEntry succModel = project.findByKey(model.getKey());
				if (succModel == null && model3d != null) {
					succModel = model3d;
					if (sphere)
						succModel = succModel.getCounterpart();
				}
				if (succModel != null) {
					nextClone.add(new LocatedValue(this, succModel, lv.fov(), lv.type()));
				} else if (nextPosition > 0 && idx <= position) {
					nextPosition--;
				}
				idx++;
			}
		} else {
			nextPosition = 0;
		}
		// Adopt the list of locations if the index is still valid.
		synchronized (history) {
			history.clear();
			if (nextClone.isEmpty() || this.historyIndex != nextPosition || nextPosition >= nextClone.size())
				return false;
			history.addAll(nextClone);
			return true;
		}
	}

	public boolean isReady() {
		if (isAttached() && !isFrozen())
			return false;
		return true;
	}

	@Override
	@RuntimeOnly
	public String getKind() {
		return ViewMode2.POV.name();
	}

	@Override
	public boolean hasValidLocation() {
		if (!super.hasValidLocation())
			return false;
		if (getLocator() != null && !getLocator().isPanoramic()) {
			Handle2 handle = getLocator().getCampaign();
			if (handle == null) {
				Log.logger.error(strings[54]);
				return false;
			}
			return handle.resolve(true) != null;
		}
		return false;
	}

	@Override
	public boolean accepts(@ParamMemberTargetAlt ComponentHost target) {
		if (target == null)
			return false;
		switch (target.getViewMode()) {
			case POV:
				return target != this;
			case TOP_VIEW:
				return isLinkedTo(target instanceof ScenePane<?> map ? map.getCandidate() : null);
			case VIEW3D:
				return false;
			default:
				return false;
		}
	}

	/**
	 * Checks whether the given component is linked to the current location.
	 *
	 * @param component component
	 * @return whether the component is linked
	 */
	private boolean isLinkedTo(@ParamMemberTargetAlt Candidate component) {
		if (component == null)
			return false;
		FileEntry current = getLocator();
		if (current == null) {
			return false;
		}
		return EventBus.current().isLinked(component, current);
	}

	@Override
	public BranchGroup buildBranchGroup(ComponentHost context, BranchGroup rootPart) {
		if (context instanceof ScenePane)
			return buildIndicatorGroup((ScenePane) context, rootPart);
		return null;
	}

	/**
	 * Builds the cursor indicator for the current position.
	 *
	 * @return the new subhierarchy or null
	 */
	public BranchGroup buildIndicator() {
		Cursor3D gizmoFactory = app.getGizmoFactory();
		if (currentLocation != null && indicatorEnabled && isIndicatorVisible() && !currentLocation.isPanoramic()
				&& (app.isGizmoMode() || app.isEditMode())) {
			DoublePoint3 n = new DoublePoint3(pickState.cursor.getPosition());
			if (pickState.cursor.isValid()) {
				BranchGroup bg = gizmoFactory.createMarker(getColor(), getCanvas().getMarkerScale(null), n);
				bg.setCapability(BranchGroup.ALLOW_DETACH);
				return bg;
			}
		}
		return null;
	}

	/**
	 * Creates the arrow showing the view direction of this panorama inside the given 3D view.
	 *
	 * @param gizmoView the already existing 3D view object
	 * @param gizmoViewRootGroup the already existing root group object
	 * @return the new subhierarchy
	 */
	public BranchGroup buildIndicatorGroup(ScenePane gizmoView, BranchGroup gizmoViewRootGroup) {
		if (!isVisible() || getLocator() == null || isCollapsed())
			return null;
		Settings gvSettings = gizmoView.getDisplaySettings();
		if (gvSettings == null)
			return null;
		if (!gvSettings.isVisible() && !gvSettings.isWireframe())
			return null;
		FileEntry current = getLocator();
		if (current.getSource() != null)
			current = current.getSource();
		LocationTarget node = current.getInput();
		if (!accepts(gizmoView))
			return null;
		double length = app.getProperties().getDouble(strings[4], 25.0);
		if (gvSettings.getRadius() != -1.0F)
			length = gvSettings.getRadius();
		if (node == null && current.getSource() != null) {
			node = current.getSource().getInput();
		}
		if (node == null)
			return null;
		ElementGroup obj = node.getGroup();
		HandleState nd = HandleState.UNSELECTED;
		if (obj.isSelected()) {
			nd = HandleState.SELECTED;
		} else if (obj.isHovered()) {
			nd = HandleState.HOVERED;
		}
		FloatVector3 yUp = new FloatVector3(VectorMath.upAxis());
		int width = getCanvas().getWidth();
		int height = getCanvas().getHeight();
		if (width == 0 || height == 0)
			return null;
		BranchGroup pickArrowBg = new BranchGroup();
		pickArrowBg.setCapability(BranchGroup.ALLOW_DETACH);
		DoubleVector3 center = new DoubleVector3();
		DoublePoint3 lookat = new DoublePoint3();
		DoubleVector3 up = new DoubleVector3();
		getCanvas().getCamera(center, lookat, up, null);
		double zoom = getCanvas().getFieldOfView();
		double pickArrowWidth = length * Math.sin((float) (0.5 * zoom)) / ((double) width / height);
		DoubleVector3 forward = new DoubleVector3(VectorMath.difference(up, center));
		Projection upForward = new Projection();
		upForward.setOrigin((Tuple3d) new DoublePoint3(lookat.x, lookat.y + 100.0, lookat.z));
		upForward.orient(forward, up, false, false);
		geometry.DoubleMatrix4 upForwardMatrix = upForward.getMatrix();
		TransformGroup pickArrowTg = new TransformGroup();
		pickArrowTg.setTransform(new Transform3D(upForwardMatrix));
		pickArrowTg.setUserData(this);
		pickArrowBg.setPickable(true);
		pickArrowBg.setUserData(this);
		pickArrowBg.addChild(pickArrowTg);
		Color baseColor = getColor();
		Appearance solidAppearance = AppearanceProvider.createAppearance(nd, strings[59], "", false, null, baseColor,
				gizmoView.getCanvas(), true);
		Appearance outlineAppearance = AppearanceProvider.createAppearance(nd, "", "", false, null, baseColor,
				gizmoView.getCanvas(), false);
		String arrowKey = app.getProperties().getString(strings[18], strings[0]);
		if (arrowKey.equals(strings[28])) {
			// Two arrows, one on each side of the view direction
			DoubleVector3 mouseMovement = new DoubleVector3(0.0, pickArrowWidth, length);
			mouseMovement.normalize();
			DoubleVector3 mouseMovement1 = new DoubleVector3(VectorMath.cross(yUp, mouseMovement));
			DoubleVector3 mouseMovement2 = new DoubleVector3(0.0, -pickArrowWidth, length);
			mouseMovement.normalize();
			DoubleVector3 mouseMovement3 = new DoubleVector3(VectorMath.cross(yUp, mouseMovement2));
			FloatPoint3[] axes = Cylinders.createArc(new FloatPoint3(), true,
					new FloatVector3(mouseMovement), new FloatVector3(mouseMovement1), (float) (0.5 * zoom), (float) length,
					180);
			FloatPoint3[] torus = Cylinders.createArc(new FloatPoint3(), true,
					new FloatVector3(mouseMovement2), new FloatVector3(mouseMovement3), (float) (0.5 * zoom), (float) length,
					180);
			if (torus == null || axes == null)
				return null;
			Shape3D axesShape = new Shape3D();
			GeometryInfo gi1 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
			gi1.setCoordinates(axes);
			gi1.setStripCounts(new int[]{axes.length});
			new Triangulator().triangulate(gi1);
			new NormalGenerator().generateNormals(gi1);
			new Stripifier().stripify(gi1);
			axesShape.addGeometry(gi1.getGeometryArray());
			axesShape.setAppearance(solidAppearance);
			Shape3D connectorSolidShape = new Shape3D(Cylinders.createOutline(axes, true, new Rgb(baseColor), 0.0f));
			connectorSolidShape.setAppearance(outlineAppearance);
			Shape3D connectorOutlineShape0 = new Shape3D();
			GeometryInfo gi2 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
			gi2.setCoordinates(torus);
			gi2.setStripCounts(new int[]{torus.length});
			new Triangulator().triangulate(gi2);
			new NormalGenerator().generateNormals(gi2);
			new Stripifier().stripify(gi2);
			connectorOutlineShape0.addGeometry(gi2.getGeometryArray());
			connectorOutlineShape0.setAppearance(solidAppearance);
			Shape3D torusShape = new Shape3D(Cylinders.createOutline(torus, true, new Rgb(baseColor), 0.0f));
			torusShape.setAppearance(outlineAppearance);
			// Connecting triangles between the two arrows
			Shape3D connectorSolidShape1 = new Shape3D();
			GeometryInfo gi3 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
			FloatPoint3[] points = new FloatPoint3[]{
					axes[axes.length - 1],
					torus[0],
					axes[0],
			};
			gi3.setCoordinates(points);
			gi3.setStripCounts(new int[]{points.length});
			connectorSolidShape1.addGeometry(gi3.getGeometryArray());
			connectorSolidShape1.setAppearance(solidAppearance);
			Shape3D connectorOutlineShape1 =
					new Shape3D(Cylinders.createOutline(points, true, new Rgb(baseColor), 0.0f));
			connectorOutlineShape1.setAppearance(outlineAppearance);
			Shape3D connectorOutlineShape = new Shape3D();
			GeometryInfo gi4 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
			FloatPoint3[] points2 = new FloatPoint3[]{
					axes[axes.length - 1],
					axes[axes.length - 2],
					torus[torus.length - 2]
			};
			gi4.setCoordinates(points2);
			gi4.setStripCounts(new int[]{points2.length});
			connectorOutlineShape.addGeometry(gi4.getGeometryArray());
			connectorOutlineShape.setAppearance(solidAppearance);
			Shape3D connectorOutlineShape2 =
					new Shape3D(Cylinders.createOutline(points2, true, new Rgb(baseColor), 0.0f));
			connectorOutlineShape2.setAppearance(outlineAppearance);
			pickArrowTg.addChild(axesShape);
			pickArrowTg.addChild(connectorSolidShape);
			pickArrowTg.addChild(connectorOutlineShape0);
			pickArrowTg.addChild(torusShape);
			pickArrowTg.addChild(connectorSolidShape1);
			pickArrowTg.addChild(connectorOutlineShape1);
			pickArrowTg.addChild(connectorOutlineShape);
			pickArrowTg.addChild(connectorOutlineShape2);
			return pickArrowBg;
		}
		// Single arrow along the view direction
		DoubleVector3 mouseMovement = new DoubleVector3(0.0, 0.0, length);
		mouseMovement.normalize();
		DoubleVector3 mouseMovement1 = new DoubleVector3(VectorMath.cross(yUp, mouseMovement));
		FloatPoint3[] axes = Cylinders.createArc(new FloatPoint3(), true,
				new FloatVector3(mouseMovement), new FloatVector3(mouseMovement1), (float) (0.5 * zoom), (float) length,
				180);
		if (axes == null)
			return null;
		Shape3D axesShape = new Shape3D();
		GeometryInfo info1 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
		info1.setCoordinates(axes);
		info1.setStripCounts(new int[]{axes.length});
		new Triangulator().triangulate(info1);
		new NormalGenerator().generateNormals(info1);
		new Stripifier().stripify(info1);
		axesShape.addGeometry(info1.getGeometryArray());
		axesShape.setAppearance(solidAppearance);
		new Shape3D(Cylinders.createOutline(axes, true, new Rgb(baseColor), 0.0f)).setAppearance(
				outlineAppearance);
		pickArrowTg.addChild(axesShape);
		return pickArrowBg;
	}

	public void flushRender() {
		if (renderState == null)
			return;
		renderState.refresh();
	}

	public boolean isForced() {
		return enabled;
	}

	/**
	 * @param enabled new state of the flag
	 */
	public void setRenderEnabled(boolean enabled) {
		this.enabled = enabled;
		getCanvas().refresh();
		requestRepaint();
	}

	/**
	 * Determines whether the render state is ready
	 * @return readiness of the render state, or the default if none exists
	 */
	public boolean isRenderReady() {
		if (renderState != null) {
			return renderState.isSeamless();
		}
		return GlobalFlags.defaultSeamless;
	}

	/**
	 * @param locked whether to apply locked mode
	 */
	public void setLockedView(boolean locked) {
		GlobalFlags mgr = renderState;
		if (mgr != null) {
			mgr.setSeamless(locked);
		}
		getInteraction().navigation.enabled = !locked;
	}

	// what moves the view's camera about: the view itself, whose refresh redraws it from where the camera now is (GUESS)
	public PovView getNavigator() {
		return this;
	}

	public boolean isLocked() {
		GlobalFlags mgr = renderState;
		return mgr != null && mgr.isSeamless();
	}

	/**
	 * @param name name of the value to query
	 * @return always null
	 */
	public ShaderAttributeValue getShaderValue(String name) {
		return null;
	}

	public boolean isEnabledState() {
		return forced;
	}

	public void setForced(boolean forced) {
		this.forced = forced;
	}

	public double getFieldOfView() {
		return fieldOfView;
	}

	public void setOverlay(boolean overlay) {
		this.overlayEnabled = overlay;
	}

	public boolean isOverlay() {
		return overlayEnabled;
	}

	// ViewDockable's hide toggle
	public void setDisplayed(boolean displayed) {
		this.displayed = displayed;
		requestRepaint();
	}

	public boolean isDisplayed() {
		return displayed;
	}

	// ViewDockable's reload button: the current location is fetched again
	public void reload() {
		refreshAsync(false);
	}

	@Override
	public String getLabel() {
		return caption;
	}

	@Override
	protected void setChannel(ArtifactType cfg, boolean update, boolean reload) {
		if (cfg == null) {
			Log.logger.error(strings[50]);
			return;
		}
		if (!update && getChannel() != null && getChannel().equals(cfg))
			return;
		currentChannel = cfg;
		if (reload) {
			return;
		}
		if (isFrozen() && cfg.getColorMode() == ColorMode.GRAY) {
			return;
		}
		synchronized (this) {
			if (renderState != null)
				renderStatus.ready = renderState.isSeamless();
		}
		boolean different = currentLocation == null || !currentLocation.hasTag(cfg.resolve(false), false);
		showLocation(currentLocation, null, null, different, Double.valueOf(getCanvas().getFieldOfView()), cfg, true);
	}

	/**
	 * Starts preloading of panorama images if it is supported for the current location.
	 */
	private void loadPanorama() {
		if (PatchManager.isEnabled() && getLocator().hasImage()) {
			getLocator().setImage((BufferedImage) null, false);
			PatchManager pm = PatchManager.getInstance();
			if (!pm.isReady())
				return;
			AppContext6 imageResult = AppContext5.lookup(currentLocation, AppContext6.class);
			if (imageResult == null) {
				Log.logger.error(strings[48]);
				return;
			}
			LevelSettings project = imageResult.getLevelSettings();
			if (project == null) {
				Log.logger.error(strings[38]);
				return;
			}
			pm.apply(this, AppContext3.query(AppContext3::isPreloadEnabled, Boolean.valueOf(false)).booleanValue()
					&& project.isLocked());
		}
	}

	public void adjustZoom(double dis) {
		if (!AppContext3.developerMode)
			return;
		Log.logger.warn(strings[16]);
	}

	/**
	 * @param selected the location to show initially
	 * @param context application context
	 * @param loadState whether to load the view state
	 */
	public PovView(FileEntry selected, AppContext3 context, boolean loadState, boolean closeCrosshair) {
		super(context, closeCrosshair, true, ViewMode2.POV);
		imageLabel = new UrlImagePanel(null);
		add(imageLabel);
		getCanvas().setNavigationEnabled(false);
		displayMode = ProjectionMode.DEFAULT;
		// Take the initial settings from the application properties
		if (context != null) {
			PropertyMap propertyManager = context.getProperties();
			if (propertyManager != null) {
				displayMode = parseDisplayMode((String) propertyManager.get(strings[60]));
				fieldOfView = (Double) propertyManager.get(strings[15]);
				if (propertyManager.contains(strings[35])) {
					double a = (Double) propertyManager.get(strings[53]);
					currentChannel = a == 0.0 ? ArtifactType.STANDARD : ArtifactType.ALTERNATE;
				}
			}
		}
		getCanvas().setCursorOverlay(true);
		setPickingEnabled(false);
		getCanvas().setAntialiasing(true);
		setScaleToFit(true);
		setZoomEnabled(true);
		setPanEnabled(true);
		registerAction(ViewAction.CHANGE_CAMERA_FIELD_OF_VIEW);
		getCanvas().setShadowsEnabled(false);
		getCanvas().setCoordinatesVisible(true);
		getCanvas().setBackgroundColors(Palette.BLACK, Palette.BLACK);
		BorderLayout layout = new BorderLayout();
		setLayout(layout);
		add(strings[22], getCanvas());
		renderer = new ViewLocation(selected, currentChannel, caption, loadState);
		getCanvas().setSelection(renderer);
		getCanvas().setViewTransform(renderer.getTransform(), selected != null ? selected.getProject() : null, false);
		selectObject((ElementGroup) null);
		if (getLocator() != null) {
			DoublePoint3 center = new DoublePoint3(getLocator().getOrigin());
			getCanvas().centerOn(center, getLocator().getProject());
		}
		try {
			PovView self = this;
			imageLabel.setSourceUrl(ResourceLocator.toUrl(strings[33]));
			imageLabel.addMouseListener(new LinkHoverClickListener(this, self, context));
		} catch (Exception e) {
			Log.logger.error(strings[25]);
			Log.logger.error(Log.stackTrace(e));
		}
		setRenderMode(RenderMode.SCAN, AppContext3.scanEnabled, false);
		setRenderMode(RenderMode.UHD, AppContext3.uhdEnabled, false);
		boolean b1 = AppContext3.scanEnabled || AppContext3.uhdEnabled;
		setRenderMode(RenderMode.SCANUHD, b1, false);
		getCanvas().setAutoRotate(false);
		getCanvas().initialize();
		if (getMiniMap() != null) {
			FileEntry m = getCanvas().getSelection().getCurrent();
			if (m != null && context != null) {
				LocationTarget node = m.getInput();
				if (node != null) {
					getMiniMap().setBounds(miniMapOrigin.x, miniMapOrigin.y, PREVIEW_SIZE, PREVIEW_SIZE);
					getMiniMap().setSelection(node.getPatch());
					getMiniMap().paintScaled(m.getOrigin(), m.getProject(), 3.0f, 5.0f);
					getMiniMap().applyNode(node.getPatch());
				}
			}
			// The compass is only shown if the window is large enough
			if (getWidth() >= 500 && getHeight() >= 500) {
				getMiniMap().setVisible(true);
			} else {
				getMiniMap().setVisible(false);
			}
		}
		instances.add(this);
		getCanvas().addRenderListener((Matcher2) this::onRenderPhase);
		setNavigationMode(WalkMode.STATIONNARY);
		setAlignment(Alignment2.CENTER);
	}

	@Override
	protected boolean onRenderPhase(RenderPhase minor) {
		if (renderState != null && minor == RenderPhase.PRE_RENDER) {
			renderState.preRender();
		}
		if (GlobalFlags.postRenderUpdate && minor == RenderPhase.POST_RENDER && renderState != null) {
			return renderState.update(getCanvas(), false) || super.onRenderPhase(minor);
		}
		return super.onRenderPhase(minor);
	}

	/**
	 * Moves within history, positive value for forward direction,
	 * negative for backward.
	 */
	@Override
	public void moveHistory(int step) {
		if (CollectionUtils.isEmpty(history)) {
			return;
		}
		int newHistPos = historyIndex + step;
		if (newHistPos < 0)
			newHistPos = 0;
		if (newHistPos >= history.size())
			newHistPos = history.size() - 1;
		LocatedValue loc = null;
		if (history.size() > newHistPos)
			loc = history.get(newHistPos);
		if (loc != null) {
			PropertyMap map = new PropertyMap();
			map.put(strings[9], this);
			map.put(strings[42], loc.locator());
			map.put(strings[65], Boolean.valueOf(true));
			map.put(strings[58], loc.holder());
			map.put(strings[39], loc.fov());
			if (app.dispatch(ActionKey.SET_POV_PANEL, map) != null) {
				historyIndex = newHistPos;
			}
		}
	}

	/**
	 * Queries the history backwards with respect to the current position.
	 * @return history
	 */
	@Override
	public String[] getBackHistory() {
		synchronized (this) {
			int ct = historyIndex;
			if (ct <= 0) {
				ct = 0;
			}
			String[] erg = new String[ct];
			for (int i = 0; i < ct; i++) {
				erg[i] = history.get(ct - i - 1).getLocatorName();
			}
			return erg;
		}
	}

	/**
	 * Queries the history forward with respect to the current position,
	 * The closest location is the first entry.
	 * @return history
	 */
	@Override
	public String[] getForwardHistory() {
		synchronized (this) {
			int ct = history.size() - (historyIndex + 1);
			if (ct <= 0) {
				ct = 0;
			}
			String[] erg = new String[ct];
			for (int i = 0; i < ct; i++) {
				erg[i] = history.get(historyIndex + i + 1).getLocatorName();
			}
			return erg;
		}
	}

	/**
	 * Removes the given location from the history
	 * @param locator location to remove
	 */
	public void removeFromHistory(FileEntry locator) {
		boolean changed = false;
		for (int i = history.size() - 1; i >= 0; i--) {
			if (history.get(i).locator().isSameAs(locator)) {
				if (historyIndex >= i)
					historyIndex--;
				history.remove(i);
				changed = true;
			}
		}
		if (changed) {
			fireEvent(EventType2.EVT_TYPE_HISTORY_CHANGE);
		}
	}

	@Override
	public boolean isPanoramic() {
		return statusFor(getLocator());
	}

	private boolean statusFor(FileEntry current) {
		if (current != null && current.isPanoramic())
			return GameSettings.spherePanoramic;
		return GameSettings.flatPanoramic;
	}

	/**
	 * Updates the icon of the header label.
	 *
	 * @param update whether the loading icon is shown
	 */
	@Override
	public void updateIcon(boolean update) {
		if (imageLabel == null)
			return;
		URL nurl;
		if (update) {
			nurl = ResourceLocator.toUrl(strings[46]);
		} else if (isFrozen()) {
			nurl = ResourceLocator.toUrl(strings[56]);
		} else {
			nurl = ResourceLocator.toUrl(strings[47]);
		}
		if (imageLabel.getSourceUrl() != nurl)
			imageLabel.setSourceUrl(nurl);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals(strings[63])) {
			// nothing to do for this command
		}
	}

	@Override
	public DoubleVector3 getUpVector() {
		DoubleVector3 ret = new DoubleVector3(0.0D, 1.0D, 0.0D);
		if (getCanvas().getSelection() != null && getCanvas().getSelection().getCurrent() != null) {
			ret = new DoubleVector3(getCanvas().getSelection().getCurrent().getUpVector());
		}
		return ret;
	}

	@Override
	public void releaseResources() {
		if (renderState != null) {
			renderState.dispose();
		}
		super.releaseResources();
	}

	public boolean isResetPending() {
		return resetPending;
	}

	/** Requests a repaint */
	@Override
	public void requestRepaint() {
		if (repainting)
			return;
		repainting = true;
		try {
			Scheduler.schedule(redrawTask, RENDER_TIMEOUT_NS, UPDATE_DELAY_MS);
		} finally {
			repainting = false;
		}
	}

	protected void repaintNow() {
		updateIcon(!isAttached() || (renderStatus != null && renderStatus.pending));
		boolean refresh = GameSettings.autoRefresh;
		if (renderState != null && renderStatus != null && !renderStatus.pending && refresh && isPanoramic()) {
			renderState.refresh();
		}
		super.requestRepaint();
	}

	@Override
	public void refreshAsync(boolean createHistory) {
		if (!isVisible())
			return;
		if (currentLocation != null) {
			currentLocation.release(observer);
		}
		if (createHistory)
			setChannel(getChannel(), true, false);
		if (renderState != null) {
			renderState.applyTag(getChannel());
		}
	}

	@Override
	public void setOpen(final boolean b) {
		boolean old = isOpen();
		super.setOpen(b);
		if (b && activeInstance == null)
			activeInstance = this;
		if (!b && activeInstance == this)
			activeInstance = null;
		fireEvent(b ? EventType2.EVT_TYPE_OPEN : EventType2.EVT_TYPE_CLOSE);
		if (!b && old) {
			showLocation(null, null, null, false, Double.valueOf(0.0),
					null, true);
		}
		if (b && !old) {
			showLocation(currentLocation, null, null, false, null,
					null, true);
		}
	}

	@Override
	public void onClose() {
		if (activeInstance == this) {
			activeInstance = null;
		}
		super.onClose();
	}

	/**
	 * Loads the panorama settings from the project
	 *
	 * @param node the panorama node from which to load the panorama
	 */
	public void loadFromXml(Element node, BackgroundTask parent) {
		if (node == null || app == null)
			return;
		setBackgroundColor(XmlUtil.readColor(node, strings[2]));
		String guid = XmlUtil.readText(node, strings[5]);
		String sourceType = XmlUtil.readText(node, strings[21]);
		double radius = Double.parseDouble(XmlUtil.readText(node, strings[37]));
		String dir = XmlUtil.readText(node, strings[17]);
		String[] posToks = dir.split(" ");
		double dirX = -Double.parseDouble(posToks[0].trim());
		double dirY = Double.parseDouble(posToks[2].trim());
		double dirZ = Double.parseDouble(posToks[1].trim());
		String field = XmlUtil.readText(node, strings[36]);
		getCanvas().setFieldOfView(radius);
		if (renderState != null) {
			renderState.update(getCanvas(), true);
		}
		if (!sourceType.equals(strings[3])) {
			setOpen(false);
			return;
		}
		setOpen(true);
		if (guid != null && !guid.trim().equals("")) {
			if (field != null) {
				setLabel(field, false);
			}
			FileEntry model = EventBus.current().findById(guid);
			forced = false;
			if (model != null && model.isPanoramic())
				forced = true;
			DoublePoint3 nc = null;
			if (model != null) {
				// The stored direction is relative to the bundle of the model
				DoubleVector3 worldCoords = model.getProject().rotate(new DoubleVector3(dirX, dirY, dirZ));
				nc = new DoublePoint3(VectorMath.offset((Geometry2) model.getOrigin(), (Vector3) worldCoords));
			}
			showLocation(model, nc, null, false, Double.valueOf(radius), null, true);
		}
		if (field != null) {
			setLabel(field, true);
		}
	}

	/**
	 * Stores the panorama settings in the current project.
	 *
	 * @param doc Document to which the data should be written
	 * @param parent element to which the data should be appended
	 */
	public void saveToXml(Document doc, Element parent) {
		Element bgNode = doc.createElement(strings[12]);
		parent.appendChild(bgNode);
		ViewLocation selection = getCanvas().getSelection();
		FileEntry model = selection.getCurrent();
		Element colorNode = doc.createElement(strings[7]);
		colorNode.appendChild(doc.createTextNode(String.valueOf(backgroundColor)));
		bgNode.appendChild(colorNode);
		if (getLabel() != null && !getLabel().equals("")) {
			Element labelNode = doc.createElement(strings[31]);
			labelNode.appendChild(doc.createTextNode(String.valueOf(getLabel())));
			bgNode.appendChild(labelNode);
		}
		String resId;
		resId = model != null ? EventBus.current().idOf(model) : "";
		Element platformNode = doc.createElement(strings[19]);
		platformNode.appendChild(doc.createTextNode(resId));
		bgNode.appendChild(platformNode);

		String type;
		if (isOpen()) {
			type = strings[32];
		} else {
			type = strings[8];
		}
		Element typeNode = doc.createElement(strings[57]);
		typeNode.appendChild(doc.createTextNode(type));
		bgNode.appendChild(typeNode);
		int precision = 3;
		float fovValue = (float) (Math.round(getCanvas().getFieldOfView() * Math.pow(10.0, precision)) / Math
				.pow(10.0, precision));
		Element fovNode = doc.createElement(strings[43]);
		fovNode.appendChild(doc.createTextNode(Float.toString(fovValue)));
		bgNode.appendChild(fovNode);
		DoubleVector3 eye = new DoubleVector3();
		DoubleVector3 up = new DoubleVector3();
		DoublePoint3 center = new DoublePoint3();
		getCanvas().getCamera(eye, center, up, null);
		float eyeX = Math.round(eye.x * 1000.0) / 1000.0F;
		float eyeY = Math.round(eye.y * 1000.0) / 1000.0F;
		float eyeZ = Math.round(eye.z * 1000.0) / 1000.0F;
		String ss = MessageFormat.format(strings[13], String.valueOf(-eyeX), String.valueOf(eyeZ), String.valueOf(eyeY));
		Element camdirNode = doc.createElement(strings[27]);
		camdirNode.appendChild(doc.createTextNode(ss));
		bgNode.appendChild(camdirNode);
	}

	@Override
	public boolean isActionEnabled(String actionKey) {
		boolean enabled2 = true;
		if (actionKey.equals(strings[26]) && this.enabled) {
			enabled2 = false;
		}
		return enabled2;
	}

	@Override
	protected boolean reloadView(boolean distortion) {
		boolean zoomToobjects = true;
		if (app == null) {
			ElementGroup pb = pickState != null ? (ElementGroup) pickState.selectedObject : null;
			if (pb != null) {
				showLocation(pb.getLocator(), null, null, zoomToobjects,
						Double.valueOf(getCanvas().getFieldOfView()), getChannel(), false);
				return true;
			}
			return false;
		}
		if (SwingUtilities.isEventDispatchThread()) {
			// Reload outside of the event dispatch thread
			getExecutor().submit(() -> super.reloadView(distortion));
			return true;
		}
		return super.reloadView(distortion);
	}

	/**
	 * Set the position of the header label in the correct position.
	 */
	@Override
	public void componentResized(ComponentEvent e) {
		super.componentResized(e);
		if (imageLabel != null)
			imageLabel.setBounds(this.getWidth() - imageLabel.iconWidth - imageLabel.borderSize,
					imageLabel.borderSize, imageLabel.iconWidth, imageLabel.iconHeight);
		if (renderState != null) {
			renderState.update(getCanvas(), true);
		}
	}

	public void onReady() {
	}

	private void updateHoverState(FileEntry model) {
		if (GameSettings.hoverOverlay) {
			resetPending = true;
			showOverlay((BundleBase) null);
			return;
		}
		resetPending = false;
		hideOverlay((BundleBase) null);
	}

	/** Shows the given location, or clears the view if it is null */
	@Override
	public void setLocator(FileEntry locator) {
		showLocation(locator, null, null, false, getCanvas().getFieldOfView(), getChannel(), false);
	}

	public void showLocation(FileEntry locator, @ParamMemberTargetAlt DoublePoint3 curCoord, ProjectSet modelParent, boolean animated,
							 Double distance, @ParamMemberTargetAlt ArtifactType format, boolean reset) {
		if (locator == null) {
			clearLocation();
			return;
		}
		FileEntry previous = this.currentLocation;
		boolean changed = reset | previous == null;
		FileEntry nextLocation = resolveLocation(locator, format);
		if (previous != null) {
			changed |= previous.isPanoramic() ^ nextLocation.isPanoramic();
		}
		ArtifactType nextFormat = resolveView(nextLocation, format);
		if (nextFormat == null) {
			showError(nextLocation);
			return;
		}
		ArtifactType mode = nextFormat.resolve(false);
		LocatedValue current = currentHistoryEntry();
		LocatedValue next = new LocatedValue(this, nextLocation, distance, mode);
		// Nothing to do if the location did not change
		if (!changed && next.matches(current)) {
			String guid = getDisplayName();
			String locatorId = nextLocation.getName();
			Log.logger.debug(strings[14], guid, locatorId);
			return;
		}
		if (curCoord == null) {
			DoubleVector3 upLeftVector = new DoubleVector3();
			getCanvas().getCamera(upLeftVector, null, null, modelParent);
			if (nextLocation != null) {
				curCoord = new DoublePoint3(VectorMath.offset((Geometry2) nextLocation.getCenter(), (Vector3) upLeftVector));
			}
		}
		if (curCoord != null) {
			if (current != null)
				current.setHolder(curCoord);
			next.setHolder(curCoord);
		}
		FileEntry effectiveModel = nextLocation;
		synchronized (this) {
			FileEntry prevLocation = previous;
			currentChannel = nextFormat;
			renderStatus.attach(renderState);
			boolean spherical = statusFor(effectiveModel) && GameSettings.sphericalRendering;
			GlobalFlags newMgr = createRenderState(effectiveModel, spherical);
			if (newMgr == null) {
				Log.logger.error(strings[30]);
				return;
			}
			FadeAnimation fadeOut = null;
			if (animated) {
				fadeOut = new FadeAnimation(this, FadeMode.FADE_OUT, 1000, false);
			}
			long millis = newMgr.apply(next, mode, spherical, fadeOut);
			Function<FileEntry, String> function = FileEntry::getName;
			String beforeName = CollectionUtils.mapOrDefault(prevLocation, function, strings[62]);
			String afterName = CollectionUtils.mapOrDefault(effectiveModel, FileEntry::getName, strings[11]);
			Log.timed(CollectionUtils.format(strings[41], new Object[]{beforeName, afterName, Long.valueOf(millis)}),
					System.currentTimeMillis());
			setImageLoaded(false);
			updateIcon(true);
			activeInstance = this;
		}
	}

	/**
	 * Resolves the output format to use
	 * @param locator current locator model
	 * @param v2 desired format, or null for the current one
	 * @return format to use
	 */
	private ArtifactType resolveView(FileEntry locator, ArtifactType v2) {
		ArtifactType eventView = v2 == null ? currentChannel : v2;
		Handle2 handle = locator != null ? locator.getActiveCampaign() : null;
		if (handle != null) {
			eventView = handle.adapt(eventView);
		}
		return eventView;
	}

	/**
	 * Resolves the location to use
	 * @param p the requested location
	 * @param v2 the requested format, may be null
	 * @return model to use
	 */
	private FileEntry resolveLocation(FileEntry p, ArtifactType v2) {
		return FileEntry.resolve(p, v2 == null ? isEnabledState()
				: p != null && p.isPanoramic() && ArtifactType.PANORAMIC.equals(v2));
	}

	/**
	 * Creates a render state for the given location
	 * @param current the location to render
	 * @param spherical whether to render spherically
	 * @return render state or null if none can be created
	 */
	private GlobalFlags createRenderState(FileEntry current, boolean spherical) {
		if (current == null) {
			return null;
		}
		return current.createRenderer(this, spherical);
	}

	/** Shows a message that the given location cannot be displayed */
	public static void showError(FileEntry cb) {
		if (cb != null) {
			String model = cb.getName();
			Log.logger.error(strings[1], model);
			String title = Messages.get(strings[55], new Object[0]);
			String modelId = Messages.get(strings[44], model);
			JOptionPane.showMessageDialog(AppContext3.getMain() == null ? null : AppContext3.getMain().getFrame(), modelId,
					title, JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Log.logger.error(strings[23]);
	}

	/** Clears the current model and releases data */
	private void clearLocation() {
		Log.logger.debug(String.format(strings[10], this));
		synchronized (this) {
			if (renderState != null) {
				renderState.dispose();
				renderState = null;
			}
		}
		ViewLocation selection = getCanvas().getSelection();
		if (selection != null) {
			selection.clear();
			selection.update(null, caption, isEnabledState(), getChannel());
		}
		if (currentLocation != null)
			currentLocation.release(observer);
		currentLocation = null;
	}

	/**
	 * Marks the instance as the {@link #getActive() active instance} on mouse up
	 * @param event mouse event
	 */
	@Override
	public void mouseReleased(MouseEvent event) {
		activeInstance = this;
		super.mouseReleased(event);
	}

	@Override
	public void setRenderPending(boolean b) {
		renderStatus.refreshRequested = true;
		setFullyRendered(b);
		super.setRenderPending(b);
	}

	@Override
	public void onRendererUpdate(@ParamMemberTarget GlobalFlags mgr) {
		if (renderStatus.suspended)
			return;
		if (!renderStatus.active)
			return;
		setFullyRendered(mgr.isComplete());
		if (mgr instanceof Registry4) {
			((Registry4) mgr).activate();
		}
	}

	/**
	 * @return all known instances
	 */
	public static PovView[] getAllInstances() {
		PovView[] erg = new PovView[instances.size()];
		for (int i = 0; i < instances.size(); i++) {
			erg[i] = instances.get(i);
		}
		return erg;
	}

	@Override
	public List<MenuEntry> getItems(ClickContext pos) {
		if (app == null) {
			return null;
		}
		MenuProvider aw = app.getMenuProvider();
		if (aw == null) {
			return null;
		}
		return aw.buildToolbar(pos.withMousePos(getMousePosition()));
	}

	/** Closes this window if the event concerns the displayed location */
	public void onLocatorChanged(ViewEvent2 e) {
		if (Objects.equals(EventBus.keyOf(this.getLocator()), e.getKey())) {
			closeWindow();
		}
	}

	/** Close this window.
	 */
	private void closeWindow() {
		PropertyMap pm = new PropertyMap();
		pm.put(strings[34], this);
		if ((Boolean) app.dispatch(ActionKey.BEFORE_CLOSE_POV_WINDOW, pm)) {
			app.dispatch(ActionKey.CLOSE_POV_WINDOW, pm);
		}
	}

	public void updateImage(@ParamMemberTargetAlt ImageRequest manager, @ParamMemberTargetAlt BufferedImage img, boolean refresh) {
		if (manager != null
				&& manager.getLocator() != this.getLocator()) {
			return;
		}
		if (manager == null)
			return;
		if (renderState != null) {
			renderState.onImage(manager, img, refresh);
		}
		if (refresh) {
			getCanvas().setBackdrop(null);
		}
	}

	@Override
	protected BundleBase getSource() {
		FileEntry current = getLocator();
		if (current != null) {
			return current.getProject();
		}
		return (BundleBase) super.getSource();
	}

	/** Returns the current location of this panorama */
	@Override
	public FileEntry getLocator() {
		return currentLocation;
	}

	/**
	 * @param curCoord point to pass along, may be null
	 */
	public void switchLocatorMode(DoublePoint3 curCoord) {
		if (app == null)
			return;
		if (!isAttached())
			return;
		PropertyMap pm = new PropertyMap();
		pm.put(strings[34], this);
		if (curCoord != null)
			pm.put(strings[40], curCoord);
		app.dispatch(ActionKey.SWITCH_LOCATOR_SCANUHDMODE, pm);
	}

	/**
	 * Computes the hit of the given screen position, taking the panorama itself into account.
	 * The nearer of both hits is returned.
	 */
	@Override
	public PickResult2 pick(int x, int y, QualityFilter primaryVertexFilter, boolean inverted, boolean skipInvisibles,
						int skipDepth, boolean lookAtCenter) {
		PickResult2 hitCoord = super.pick(x, y, primaryVertexFilter, inverted, skipInvisibles, skipDepth,
				lookAtCenter);
		PickResult2 hitCoord2 = null;
		Point3 direction = null;
		Point3 org = new Point3(x, y);
		ViewPair pRay = new ViewPair(canvas, direction, org, null);
		FileEntry model = getLocator();
		if (model != null) {
			DoubleVector3 dir = ProjectSet.toLocal(new DoubleVector3(pRay.firstShape), model.getProject());
			DoublePoint3 hitCoord1 = SphereIntersector.intersect(model, dir, primaryVertexFilter);
			if (hitCoord1 != null) {
				DoublePoint3 worldHit = ProjectSet.toWorld(hitCoord1, model.getProject());
				geometry.Interval dirTmp = model.getInterval(new geometry.Vector3(dir), Math.PI);
				Hit h = new Hit(new geometry.Vector3(worldHit));
				hitCoord2 = new PickResult2(h);
				hitCoord2.setPayload(model, HitKind.PANORAMIC);
				hitCoord2.imagePoint = dirTmp;
			}
		}
		if (hitCoord2 == null && hitCoord == null) {
			return null;
		}
		if (hitCoord2 == null)
			return hitCoord;
		if (hitCoord == null)
			return hitCoord2;
		// return the closer hit.
		double dist2 = VectorMath.distance(pRay.firstView, hitCoord2.getTarget());
		double dist1 = VectorMath.distance(pRay.firstView, hitCoord.getTarget());
		if (dist2 < dist1) {
			return hitCoord2;
		} else {
			return hitCoord;
		}
	}

	public synchronized void setTracks(List<ProjectSet> list, boolean snapped) {
		this.tracksSnapped = snapped;
		if (snapped) {
			applyTracks(list, true);
			setGroupVisible(false);
			return;
		}
		setGroupVisible(true);
		applyTracks(list, false);
	}

	private synchronized void setGroupVisible(boolean visible) {
		BranchGroup shapeGroup = CollectionUtils.mapOrDefault(renderState, m -> m.group, null);
		if (shapeGroup == null)
			return;
		if (visible) {
			// avoid adding it twice.
			if (shapeGroup.getParent() != null) {
				return;
			}
			canvas.getRootGroup().addChild(shapeGroup);
			return;
		}
		shapeGroup.detach();
	}

	public FileEntry getCurrentLocation() {
		return currentLocation;
	}

	/** Whether the panorama is still loading (ViewDockable's title shows it; the twin DocumentNavigationPanel asks isLoading). */
	public boolean isMarked() {
		return getRenderState().loading;
	}

	/**
	 * Sets the state of the window to "finished".
	 * @return always true
	 */
	@Override
	public boolean onFinish() {
		getRenderState().loading = false;
		requestRepaint();
		long freeMemory = Runtime.getRuntime().freeMemory();
		long memory = Runtime.getRuntime().maxMemory();
		long mem = Runtime.getRuntime().maxMemory();
		if (mem > 0.8 * memory && freeMemory < 0.3 * mem) {
			System.gc();
		}
		setFullyRendered(this.renderState != null && this.renderState.isComplete());
		fireEvent(EventType2.EVT_TYPE_FINISHED);
		return true;
	}

	/**
	 * Updates the compass with the current location.
	 */
	private void updateCompass() {
		ZoomControlPanel compass = getMiniMap();
		if (AppContext3.getMain() != null && compass != null) {
			LocationTarget loc = getCurrentPosition();
			Candidate curCoord = loc != null ? loc.getPatch() : null;
			boolean refresh = compass.getSelection() != curCoord;
			if (refresh) {
				compass.setSelection(curCoord);
			}
			if (refresh)
				compass.applyNode(curCoord);
			if (getCurrentLocation() != null) {
				compass.paintScaled(getCurrentLocation().getOrigin(), getCurrentLocation().getProject(), 3F, 10F);
			}
		}
	}

	@ParamMemberTargetAlt
	private LocationTarget getCurrentPosition() {
		return CollectionUtils.mapOrDefault(currentLocation, FileEntry::getInput, null);
	}

	/**
	 * @param old previous location
	 * @param model current location
	 */
	public synchronized void onLocationChanged(FileEntry old, FileEntry model) {
		if (!isSyncEnabled() || !isLinkActive()) {
			return;
		}
		try {
			syncBundle((BundleBase) null);
		} catch (Exception ex) {
			Log.logger.error(strings[66] + getDisplayName());
			Log.logger.error(Log.stackTrace(ex));
		}
	}

	/**
	 * Calculate the distance of the given model to the direction under the mouse.
	 *
	 * @param model model of which distance is to be calculated
	 * @return distance
	 */
	public double distanceTo(@ParamMemberTarget FileEntry model) {
		Point position = new Point(getMousePosition());
		return model.distanceTo(getCanvas().getEyePosition(model.getProject()), getCanvas().getDirection(position.x, position.y, model.getProject()));
	}

	/**
	 * @param lookAt point to look at
	 * @param object hit object, can be null
	 * @param drawCrossHair whether to set the crosshair as well
	 */
	@Override
	protected void setLookAt(DoublePoint3 lookAt, PickedObject object, boolean drawCrossHair) {
		super.setLookAt(lookAt, null, false);
		if (drawCrossHair) {
			showCrosshair(object);
		}
	}

	/**
	 * Handles dropped model entries
	 *
	 * @param evt drop event
	 * @return whether the event was handled
	 */
	@Override
	protected boolean handleDrop(DropTargetDropEvent evt) {
		Transferable transferable = evt.getTransferable();
		ModelTransferable data;
		try {
			data = (ModelTransferable) transferable.getTransferData(ModelTransferable.FLAVOR);
		} catch (Exception ex) {
			Log.logger.debug(Log.stackTrace(ex));
			return false;
		}
		if (!data.isValid()) {
			return false;
		}
		AppContext3 mw = AppContext3.getMain();
		if (mw == null) {
			return false;
		}
		Buildable ctx = data.getContent();
		if (ctx instanceof LocationTarget) {
			if (getViewMode() != ViewMode2.POV)
				return true;
			ElementGroup obj = ((LocationTarget) ctx).getGroup();
			PropertyMap context = new PropertyMap();
			context.put(strings[34], this);
			context.put(strings[24], obj);
			context.put(strings[49], obj.getLocator());
			context.put(strings[6], null);
			context.put(strings[45], null);

			boolean exclusive = true;
			if (!AppContext3.exclusiveDrop) {
				exclusive = false;
			}
			context.put(strings[61], Boolean.valueOf(exclusive));

			if (!((Boolean) mw.dispatch(ActionKey.BEFORE_SET_POV_PANEL, context))) {
				return true;
			}
			mw.dispatch(ActionKey.SET_POV_PANEL, context);
			return true;
		}
		if (ctx instanceof ViewDropHandler) {
			((ViewDropHandler) ctx).dropOnto(this);
		}
		return true;
	}

	/**
	 * Adds dropped files as a media group at the drop position
	 *
	 * @param evt event describing the drop operation
	 * @param files list containing the dropped files
	 * @param result drop result
	 * @return always true
	 */
	@Override
	protected boolean handleFileDrop(DropTargetDropEvent evt, List<File> files, @ParamMemberTarget DialogResult result) {
		BundleBase mw = AppContext5.getBundle();
		MediaLibrary shape = new MediaLibrary(getScene(), mw);
		// Calculate dropped location
		PickResult2 grx = ScenePicker.pick(evt.getLocation().x, evt.getLocation().y, shape,
				getScene(), getCanvas(), true, false, getCanvas().getPickPrecision(PickMode.PICK_PRECISE), true);
		FileEntry parent = getLocator();
		shape.setDate(new Date());
		String name = "";

		for (File f : files) {
			if (MediaLibrary.FILE_FILTER.accept(f)) {
				if (name.equals("")) {
					name = FilenameUtils.getBaseName(f.getName());
				}
				shape.addFile(f.toPath(), false, true);
			}
		}
		shape.setName(name, false);
		shape.place(ProjectSet.toLocal(grx.getTarget(), shape.getProject()), parent, true);
		ContentProject document = AppContext5.getCurrentContent().getProject();
		mw.getEditor().insert(shape, document, new ApplyFlags(false, true, false), true,
				-1, null);
		document.getEvents().fire(ChangeType.GROUP_MODIFIED, document, false);
		return true;
	}

	@Override
	public void resetView() {
		flushRender();
		setDirection(new DoubleVector3(0.0, 0.0, 1.0));
	}

	/**
	 * Sets the view direction of the panorama.
	 * @param dir new directional vector
	 */
	public void setDirection(DoubleVector3 dir) {
		DoublePoint3 center = new DoublePoint3();
		getCanvas().getCamera(null, center, null, null);
		setLookAt(new DoublePoint3(VectorMath.offset((Geometry2) center, (Vector3) dir)), null, false);
	}

	/**
	 * Generate toolbar items valid for panorama
	 *
	 * @return items
	 */
	@Override
	protected List<ControlType> getToolbarItems() {
		List<ControlType> items = new ArrayList<>();
		items.add(ControlType.ZOOM);
		items.add(ControlType.RESET_VIEW);
		items.add(ControlType.SEPARATOR);
		items.add(ControlType.DISPLAY_STATIONS);
		items.add(ControlType.FOREIGN_STATIONS);
		items.add(ControlType.LOCALIZE_ON_2D);
		if (!Feature.TOUCH_SCREEN.isEnabled()) {
			items.add(ControlType.SCREENSHOT);
			items.add(ControlType.SWITCH_STATIONS);
		}
		return items;
	}

	@Override
	public void resetScale() {
		getCanvas().setFieldOfView(getCanvas().getDefaultFieldOfView());
	}

	public void clearRenderCache() {
		if (renderState != null) {
			renderState.interrupt();
		}
	}

	public boolean isSpherical() {
		if (currentChannel != null && currentChannel.isPanoramic()) {
			return true;
		}
		return false;
	}

	public boolean isColorMode() {
		if (currentChannel != null && currentChannel.getColorMode() == ColorMode.COLOR) {
			return true;
		}
		return false;
	}

	/**
	 * Applies the gizmo factory carried by a node event.
	 */
	@Override
	public void onEvent(Object evt) {
		if (evt instanceof NodeEvent) {
			NodeEvent event = (NodeEvent) evt;
			PropertyMap map = event.getProperties();
			if (map == null) {
				return;
			}
			Cursor3D factory = (Cursor3D) map.get(strings[51]);
			canvas.setGizmoFactory(factory);
		}
	}

	static CursorTable getOwnerLr(PovView instance) {
		return getLayerRenderer(instance);
	}

	static CursorTable getLayerRenderer(PovView instance) {
		return instance.cursors;
	}
}
