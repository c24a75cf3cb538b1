/*
 * Hosts an orthographic 3D view that follows one selected object. onQuery keeps selectedObject
 * only when the selection holds exactly one BaseObject. updateDisplay then rebuilds isolation
 * layers and feeds the pick renderer, and updateCamera places the eye along the object's
 * orientation plane normal. The display, type and view fields choose the mode string from
 * getCurrentMode, which layer building, picking and the camera all use. Construction reads stored
 * bounds from settings, builds the scene graph and toolbar, and registers an event handler, while
 * a static initializer fills the string table before defaultTitle and helpText are set.
 */
package unnamed;

import app.patch.Isolation;

import geom.Direction3f;
import geom.Point3;
import geom.Point32;
import geom.Point33;
import geom.Transform;
import geom.Vector3;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.TransformGroup;

/**
 * A 3D view that shows the selected object in an orthographic projection,
 * optionally with a toolbar above the canvas.
 */
public class ModelView extends ComponentHost<EventBus>
						 implements ActionListener, 
							 	    SearchListener,
							 	    RecordListener2,
							 	    ViewComponent
{

	public static final String defaultTitle;
	
	public static final int VIEW_COUNT = 5;
	
	/**
	 * Values for displayMode; getCurrentMode only tells MODE_SOLID apart from any other value.
	 */
	public static final int MODE_SOLID = 1;
	public static final int MODE_WIRE = 2;
	
	/**
	 * Values for displayType and viewType; a displayType other than TYPE_OBJECT sends
	 * getCurrentMode to the viewType branch.
	 */
	public static final int TYPE_OBJECT = 1;
	public static final int TYPE_GROUP = 2;
	
	/**
	 * Replaced in the constructor by the stored setting, whose first two entries become the x and
	 * y passed to setBounds.
	 */
	private int[] position = new int[2];
	private int width = 500;
	private int height = 500;
	/**
	 * rootTransform, rootBranch and pickRenderer are created once in initScene and form the chain
	 * root group, transform, branch, renderer.
	 */
	private TransformGroup rootTransform;
	private BranchGroup rootBranch;
	private ContourSurface pickRenderer;
	ItemInfoPanel listener;
	private ToolBarPanel toolbarHelper;
	private MainWindow7 controller;
	private ViewEventHandler eventHandler;
	/**
	 * The single object the view follows; null when the selection is empty, holds several items or
	 * holds something that is not a BaseObject.
	 */
	private BaseObject selectedObject = null;
	private int displayMode = MODE_SOLID;
	private int displayType = TYPE_OBJECT;
	private int viewType = TYPE_GROUP;
	private boolean showGrid = true;
	private boolean showAxes = true;
	private boolean showNormals = false;
	private boolean showBounds = false;
	/**
	 * Passed to the orientation helper and the pick renderer, so it changes both the chosen plane
	 * and what the renderer draws.
	 */
	private boolean highlighted = false;

	public static final String helpText;
	
	public boolean isHighlighted() {
		return highlighted;
	}
	public void setHighlighted(boolean highlighted) {
		// Returning on an unchanged value keeps the full rebuild with reset and the camera move to
		// real changes only.
		if (this.highlighted == highlighted){
			return;
		}
		this.highlighted = highlighted;
		updateDisplay(true);
		updateCamera();
	}
	public BaseObject getSelectedObject() {
		return selectedObject;
	}
	/**
	 * Reads a static setting shared by every view rather than a field of this instance.
	 */
	public boolean isCheckFlag() {
		return Settings6.previewEnabled;
	}
	public boolean isShowGrid() {
		return showGrid;
	}
	public boolean isShowAxes() {
		return showAxes;
	}
	public boolean isShowNormals() {
		return showNormals;
	}
	public boolean isShowBounds() {
		return showBounds;
	}
	public int getDisplayMode() {
		return displayMode;
	}
	public int getDisplayType() {
		return displayType;
	}
	public int getViewType() {
		return viewType;
	}
	// the view's mode switch (ToggleModeAction turns it over and refreshes the view)
	private boolean modeEnabled;

	public boolean isModeEnabled() {
		return modeEnabled;
	}

	public void setModeEnabled(boolean enabled) {
		modeEnabled = enabled;
	}

	// the view redraws with the given selection (as View3D)
	public void applySelection(Set<Item3> selection, AppContext4 context, boolean reset) {
		requestRepaint();
	}

	/**
	 * These setters only store the value; the view shows it on the next updateDisplay, refresh or
	 * refreshAll.
	 */
	public void setShowGrid(boolean show) {
		showGrid = show;
	}
	public void setShowAxes(boolean show) {
		showAxes = show;
	}
	public void setShowNormals(boolean show) {
		showNormals = show;
	}
	public void setShowBounds(boolean show) {
		showBounds = show;
	}
	public void setDisplayMode(int mode) {
		displayMode = mode;
	}
	public void setDisplayType(int type) {
		displayType = type;
	}
	public void setViewType(int type) {
		viewType = type;
	}
	public void setListener(ItemInfoPanel listener) {
		this.listener = listener;
	}
	public void setCheckFlag(boolean checkFlag) {
		// The object is invalidated so the new preview setting takes effect, and the controller is
		// asked to look at it even when selectedObject is null.
		Settings6.previewEnabled = checkFlag;
		if (selectedObject != null) {
			selectedObject.invalidate();
		}
		controller.lookAt(selectedObject);
	}
	public boolean isPickReady() {
		if (pickRenderer != null && pickRenderer.isReady()) {
			return true;
		}
		return false;
	}
	public ContourSurface getPickRenderer() {
		return pickRenderer;
	}
	
	/**
	 * Creates the view; when {@code dock} is set, a toolbar is placed
	 * above the canvas.
	 */
	public ModelView(MainWindow7 controller, EventBus aView, boolean dock) {
		
		super(aView, false, true, ViewMode2.VIEW3D);

		String toolbarStoredValue = ToolBarPanel.getStoredValue();
		
		getCanvas().setShowStatus(false);
		getCanvas().setShowRulers(false);
		// The view is fixed in place: close, detach, undock, maximize and minimize are all turned
		// off.
		setCloseAllowed(false);
		detachable = false;
		setUndockAllowed(false);
		setMaximizeAllowed(false);
		setMinimizeAllowed(false);
		interactionMode = ViewMode.MANUAL;
			
		
		setTitle(stringTable[18]);
		setIconName(helpText);

		this.controller = controller;
		
		Settings2 settings = getAppContext().getSettings();
		// width and height fall back to 500 when not stored; setBounds below relies on the stored
		// position array having at least two entries.
		position = settings.getTyped(stringTable[8], int[].class);
		width = settings.getInt(stringTable[20], 500);
		height = settings.getInt(stringTable[3], 500);

		getCanvas().setOrientation(ViewOrientation.ESON);
		getCanvas().setSmoothing(false);
		
		setPanEnabled(true);
		// Only pan and zoom are enabled, which matches getDragMode always answering TRANSLATE.
		setRotateEnabled(false);
		setZoomEnabled(true);
		setSelectEnabled(false);
		
		setScaleMode(ChangeKind.CHANGE_SCREEN_SCALE);
		
		eventHandler = new ViewEventHandler(this);
		EventBus.getInstance().register(eventHandler);
		
		// construct the scene
		initScene(dock);
		
		// restore the stored bounds
		this.setBounds(position[0], position[1], width, height);
		
		setNavigationMode(WalkMode.BIRDS_EYE);
		
		// initScene has already read the stored toolbar value, so clearing it here affects only
		// later reads.
		if (Checks.isActive()) {
			ToolBarPanel.setStoredValue("");
		}
	}
	
	private void initScene(boolean dock) {

		TransformGroup root = canvas.getRootGroup();
		rootTransform = SceneGraphs.createTransformGroup(stringTable[10], true);
		// Write capability lets the transform change while the scene is live; the branch
		// capabilities allow detaching it and writing or extending its children later.
		rootTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		root.addChild(rootTransform);
		
		rootBranch = new BranchGroup();
		rootBranch.setPickable(true);
		rootBranch.setCapability(BranchGroup.ALLOW_DETACH);
		rootBranch.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		rootBranch.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		rootTransform.addChild(rootBranch);

		pickRenderer = new ContourSurface();
		rootBranch.addChild(pickRenderer);

		canvas.setNearClip(0.01);
		canvas.setFarClip(1000.0);
		canvas.setBackgroundColors(Defaults2.defaultColor, Defaults2.defaultColor);
		canvas.setProjection(Projection.ORTHOGRAPHIC);
		
		final String storedValue = ToolBarPanel.getStoredValue();
		// Sets the screen scale to SCALE_STEP, 0.25.
		canvas.getJ3DView().setScreenScale(ModelView.SCALE_STEP);
		
		getCanvas().setAutoResize(false);
		
		getCanvas().refresh();
		
		toolbarHelper = new ToolBarPanel(this);
		
		// A docked view puts the toolbar and the canvas into a border layout.
		if (dock) {
			this.setLayout(new BorderLayout());
			final JToolBar bBar = toolbarHelper.getToolBar();
			add(stringTable[19], bBar);
			this.add(stringTable[5], getCanvas());
			toolbarHelper.updateButtons();
		}
		// a docked view is laid out again only when a stored value exists
		if (!dock || storedValue != null) {
			this.setLayout(new BorderLayout());
			this.add(ModelView.stringTable[11], getCanvas());
		}
		if (getStatusBar() != null){
			getStatusBar().setVisible(false);
		}
		// Called again for both layouts, so the buttons match the current state even when the view
		// is not docked.
		toolbarHelper.updateButtons();
		Plane p = new Plane();
		// The plane gives the starting view transform, which the lookAt below then adjusts.
		p.define(new Vector3(1.0, 0.0, 0.0), new Vector3(0.0, 0.0, -1.0), false, false);
		canvas.setViewTransform(p.toTransform(), null, false);
		
		final Point32 lossLocation = new Point32();
		final Vector3 lossDirection = new Vector3();
		final Vector3 worldDirection = new Vector3();
		
		// The camera's direction, location and a third vector are read back; the target is the
		// location plus the direction, and the third vector with z set to 1 becomes the up vector.
		// Example: location (0,0,5) and direction (0,-1,0) give target (0,-1,5).
		canvas.getCamera(worldDirection, lossLocation, lossDirection, null);
		Point32 target = new Point32(lossLocation);
		Vector3 upVector = lossDirection;
		target.add(worldDirection);
		upVector.z = 1;
		
		canvas.lookAt(lossLocation, null, 
				target, null,
				upVector, null,
				true, true);
	}

	@Override
	public DragMode getDragMode() {
		return DragMode.TRANSLATE;
	}
	@Override
	protected DragMode getPickMode(MouseEvent2 e) {
		// A null event yields no mode; any other event always yields TRANSLATE.
		if (e == null) {
			return null;
		}
		return DragMode.TRANSLATE;
	}
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		
	}
	
	/**
	 * Like selectCurrent and removeFromGroup, this does nothing unless an object is selected, a
	 * controller exists and the object has flag 2.
	 */
	public void addSelectionToGroup() {

		if (selectedObject == null) {
			return;
		}
		if (controller == null) {
			return;
		}
		if (!selectedObject.hasFlag((byte) 2)) {
			return;
		}
		List<BaseObject> elements = new ArrayList<>();
		elements.add(selectedObject);
		controller.startTimedRun(elements);
	}
	
	public void selectCurrent() {

		if (selectedObject == null) {
			return;
		}
		if (controller == null) {
			return;
		}
		if (!selectedObject.hasFlag((byte) 2)) {
			return;
		}
		controller.refreshItem(selectedObject);
	}
	
	public void removeFromGroup() {

		if (selectedObject == null) {
			return;
		}
		if (controller == null) {
			return;
		}
		if (!selectedObject.hasFlag((byte) 2)) {
			return;
		}
		controller.refreshItemIfReady(selectedObject);
	}
	
	public void finishEditing() {

		if (selectedObject == null) {
			return;
		}
		if (selectedObject.isEditing()) {
			selectedObject.stopEditing();
		}
	}
	
	public void confirmDelete() {

		// With nothing selected no dialog is shown; cancelling or closing the dialog leaves the
		// object as it is.
		if (selectedObject == null) {
			return;
		}
		Messages m = new Messages(stringTable[14]);
		Messages t = new Messages(stringTable[15]);
		int result = JOptionPane.showConfirmDialog(this, 
				m.toString(), 
				t.toString(), JOptionPane.OK_CANCEL_OPTION);
		if (result == JOptionPane.OK_OPTION) {
			selectedObject.setDeleted(true);
		}
	}	
	
	public void resetCamera() {
		// Restores the orthographic projection, rebuilds without the reset flag, moves the camera
		// and sends the object to the info panel before repainting.
		canvas.setProjection(Projection.ORTHOGRAPHIC);
		updateDisplay(false);
		updateCamera();
		
		if (listener != null) {
			listener.setModel(selectedObject);
		}
		canvas.repaint();
	}	
	
	public void refresh(boolean reset, boolean updateCamera) {
		updateDisplay(reset);
		if  (updateCamera) {
			updateCamera();
		}
	}
	
	/**
	 * Every layer in the scene view is reset first. Then, only for two of the mode strings and
	 * when the resolver is enabled and a document exists, one isolating layer is added. The pick
	 * renderer is updated in every case, even with no object selected.
	 */
	public void updateDisplay(boolean reset) {

		canvas.getSceneView().forEachItem(p -> {
			p.reset();
		});
		
		if (selectedObject != null) {
			String mode = getCurrentMode();
			if (mode.equals(ModelView.stringTable[12])
					|| mode.equals(ModelView.stringTable[2])) {
					OrientedBoxShape resolver = selectedObject.getResolver();
					if (resolver != null && resolver.isEnabled()) {
						AppContext4 a = selectedObject.getContext();
						var document = selectedObject.getContext().getDocument();
						if (document != null) {
							Plane orientationPlane = OrientationHelper
									.orientationFor(selectedObject,
											getCurrentMode(), highlighted);
							Vector3 worldDirection = null;
							if (orientationPlane != null) {
								worldDirection = orientationPlane.getNormalVector();
							}
							if (worldDirection != null) {	
								// The layer is shifted 100 units against the plane normal.
								// Example: normal (0,0,1) gives a translation of (0,0,-100).
								double biasDistance = -100.0;
								Transform localTransform = 
										MatrixUtils.identity();
								localTransform.setTranslation(new Vector3(
										worldDirection.x * biasDistance,
										worldDirection.y * biasDistance,
										worldDirection.z * biasDistance));
								final String m = getCurrentMode();
								// The label joins a table entry with the current mode, so each
								// mode gives its layer its own label.
								LayerModel selectionNode = new LayerModel(
										document, localTransform, true, 
										stringTable[17] + m);
								selectionNode.setIsolation(resolver, Isolation.ISOLATE);
																
								canvas.getSceneView().getLayer(a).add(selectionNode, true);
							}
						}
					}
			}
		}
		pickRenderer.update(selectedObject, getCurrentMode(), 
				isShowAxes(), 
				isShowBounds(), 
				isShowNormals(), 
				isHighlighted(), 
				reset);
	}
	
	/**
	 * Unlike updateDisplay this leaves the layers alone and calls refresh rather than update on
	 * the renderer; the session is updated only when an object is selected.
	 */
	public void refreshAll() {
		pickRenderer.refresh(selectedObject, getCurrentMode(), 
				isShowAxes(), 
				isShowBounds(), 
				isShowNormals(), 
				isHighlighted());
		toolbarHelper.updateButtons();
		
		if (listener != null) {
			listener.setModel(selectedObject);
		}

		if (selectedObject != null) {
			Session2.current().update(selectedObject);
		}
	}

	public final static double SCALE_STEP = 0.25;
	private static final double ZOOM_LIMIT = 10;
	/**
	 * Four outcomes: TYPE_OBJECT with MODE_SOLID, TYPE_OBJECT with any other mode, another type
	 * with TYPE_GROUP, and another type with any other view type. The field defaults give the
	 * first.
	 */
	public String getCurrentMode() {
		if  (displayType == TYPE_OBJECT) {
			if  (displayMode == MODE_SOLID) {
				return stringTable[4];
			}
			else {
				return stringTable[7];
			}
		}
		else {
			if  (viewType == TYPE_GROUP) {
				return stringTable[9];
			}
			else {
				return stringTable[16];
			}
		}
	}
	
	/**
	 * Computes a look-at from the eye at center toward location, using the plane's up direction in
	 * the object's context. It leaves the view unchanged when there is no object, no plane or no
	 * computed transform.
	 */
	private void moveToBounds(Point32 center, Point32 location) {

		if (selectedObject == null) {
			return;
		}
		Plane orientationPlane = 
				OrientationHelper.orientationFor(selectedObject, 
						getCurrentMode(), isHighlighted());
		if (orientationPlane == null) {
			return;
		}
		Direction3f j = orientationPlane.getUp();
		geometry2.Matrix4Buffer localTransform = 
				canvas.computeLookAt(center, 
						null, 
						location, null, new Vector3(j), 
						selectedObject.getContext());
		
		if (localTransform == null) {
			return;
		}
		canvas.setViewTransform(localTransform, null, false);
	}
	
	/**
	 * The eye is the plane origin in world coordinates moved ZOOM_LIMIT units along the world
	 * normal, and it looks back at that origin. Example: origin (0,0,0) and normal (0,0,1) put the
	 * eye at (0,0,10) aimed at (0,0,0).
	 */
	public void updateCamera() {

		if (selectedObject == null) {
			return;
		}
		Plane orientationPlane = 
				OrientationHelper.orientationFor(selectedObject, 
						getCurrentMode(), isHighlighted());
		if (orientationPlane == null) {
			return;
		}
		Point32 p33 = orientationPlane.getOrigin();
		Direction3f j = orientationPlane.getNormal();
		Point32 center = new Point32(p33);
		Point32 pCurrent = ProjectSet.toWorld(new Point32(p33), selectedObject.getContext());
		
		center = ProjectSet.toWorld(center, selectedObject.getContext());
		
		Vector3 factor = ProjectSet.toWorld(new Vector3(j), selectedObject.getContext());
		
		// move the eye away from the plane along its normal
		center.x += ModelView.ZOOM_LIMIT * factor.x;
		center.y += ModelView.ZOOM_LIMIT * factor.y;
		center.z += ModelView.ZOOM_LIMIT * factor.z;
							
		moveToBounds(center, new Point32(pCurrent));
	}

	@Override
	public void onRedraw(ItemEvent2 e) {

	}
	
	/**
	 * Returns null when the helper has no details, when there is no renderer or no selected
	 * object, or when the pick info is missing or lacks the hit flag. Otherwise the picked point
	 * is converted to world coordinates and wrapped in a hit.
	 */
	@Override
	public PickResult2 pick(int x, int y,
			QualityFilter source, boolean transformsOnly, 
			boolean aux, int flags,
			boolean freeze) {
		
		final OrientationHelper ooh = 
				new OrientationHelper(canvas);
		
		if (!ooh.hasDetails()) {
			return null;
		}
		PickResult2 intersection = null;
		
		Point3 nearPoint = new Point3(x, y);
		
		if (pickRenderer != null) {
			if (selectedObject != null) {
				
				Settings2 pickInfo = pickRenderer.pickInfo(getCanvas(), x, y);
				
				boolean st = false;
				if (pickInfo != null) {
					st = pickInfo.getBoolean(stringTable[13], false);
				}
				if (!st) {
					return null;
				}
				Point32 p31 = (Point32)pickInfo.get(stringTable[6]);
				ProjectSet.toWorld(p31, selectedObject.getContext());
	
				Hit shape = new Hit(new geometry.Vector3(p31));
				
				intersection = new PickResult2(shape); 
			}
		}
		return intersection;
	}
	
	@Override
	protected void afterInit() {
		super.afterInit();
		
		// The task is queued to run later on the Swing event thread, after the base initialization
		// has returned.
		SwingUtilities.invokeLater(new InvokeTask(this));
	}

	@Override
	public void onQuery(SearchCriteria q) {

		final SelectionType selectionType = q.getState();

		// Only SELECTION_CHANGED is handled; any other state leaves the view untouched.
		switch (selectionType) {
		case SELECTION_CHANGED:
			// Clearing first means an empty set, several items or a non-BaseObject item all leave
			// selectedObject null before the view, camera, toolbar, panel and controller are
			// refreshed.
			selectedObject = null;
			Set<Item3> values = q.getNodes();
			if (!CollectionUtil.isEmpty(values)) {
				if (values.size() == 1) {
					Object primitive = CollectionUtil.first(values);
					selectedObject
							= primitive instanceof BaseObject 
								? (BaseObject) primitive
								: null;
				}
			}
			updateDisplay(false);
			updateCamera();
			toolbarHelper.updateButtons();
			
			if (listener != null) {
				listener.setModel(selectedObject);
			}
			
			controller.refreshSelection();
			break;
		}
	}

	@Override
	public void onRecordChanged(RecordBinding binding) {

		final BaseObject modeledObject = binding.getOwner();
		// Records for any object other than the selected one are ignored; the check compares
		// references.
		if  (selectedObject != modeledObject) {
			return;
		}
		final DetectionEventType context = binding.getContext();
		
		switch (context) {
		// A finished detection refreshes the renderer and moves the camera but does not rebuild
		// the isolation layers.
		case DETECTION_FINISHED:
			pickRenderer.refresh(selectedObject, getCurrentMode(), 
					isShowAxes(), 
					isShowBounds(), 
					isShowNormals(), 
					isHighlighted());
			updateCamera();

			break;
		}
	}
	

	private static final String[] stringTable;
	
	// decodes the string table from two encoded parts
	static {
		String[] queryTable = new String[21];
		int queryIndex = 0;
		
		String enc = "";
		int _pos = enc.length();
		int _u = 6;
		int _padding = 38;
		boolean secondPart = false;
		int _iOff = -1;
		
		for (;;) {
			_iOff++;
			char[] fragment = enc.substring(_iOff, _iOff + _u).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
					case 0:
						mask = 15;
						break;
					case 1:
						mask = 41;
						break;
					case 2:
						mask = 6;
						break;
					case 3:
						mask = 11;
						break;
					case 4:
						mask = 120;
						break;
					case 5:
						mask = 52;
						break;
					default:
						mask = 23;
						break;
				}
				fragment[charIndex] = (char) (fragment[charIndex] ^ (_padding ^ mask));
				charIndex++;
			} while (charIndex < fragment.length);
			queryTable[queryIndex++] = new String(fragment).intern();
			_iOff += _u;
			
			if (_iOff < _pos) {
				_u = enc.charAt(_iOff);
			}
			else if (!secondPart) {
				enc = "";
				_pos = enc.length();
				_u = 5;
				_padding = 16;
				_iOff = -1;
				secondPart = true;
			}
			else {
				break;
			}
		}
		stringTable = queryTable;
		
		// Set only here, once the table is filled; the constructor passes helpText as the icon
		// name.
		defaultTitle = stringTable[0];
		helpText = stringTable[1];
	}
}
