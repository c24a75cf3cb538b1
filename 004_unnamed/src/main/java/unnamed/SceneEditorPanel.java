/*
 * Hosts a Java 3D editor view that shows the single selected object in an orthographic scene and
 * aims the camera at it. A selection arrives through onSelectionChanged or setSelection and is
 * kept as one BaseSelection, or null. updateScene then rebuilds the scene layers and the
 * ContourRenderer, and focusSelection works out an orientation with Orientation.computeByName and
 * moves the camera through applyTransform. The fields viewMode, selectionScope and renderStyle
 * together choose the mode name from currentModeName, which the scene, renderer and camera steps
 * all pass along.
 */
package unnamed;

import app.patch.Isolation;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Point22;
import geometry.Scratch;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.TransformGroup;

public class SceneEditorPanel extends ComponentHost<AppContext4>
		implements ActionListener, SelectionListener, PickListener, ActionContextListener {

	public static final String labelKey;
	private static final String[] strings;
	static {
		// Decodes the string table: two packed blobs of length-prefixed chunks, each chunk XOR-masked.
		final String[] decoded = new String[21];
		// Write position in the decoded array, read cursor into the current blob, and the first
		// chunk's length and mask key; the key and first length change when the second blob
		// starts.
		int decodedIndex = 0;
		String stringData = "";
		int stringLength = stringData.length();
		int chunkLength = 5;
		int cursor = -1;
		int key = 41;
		boolean secondBlob = false;
		// Each pass pre-increments the cursor past the length character, so a chunk is read from
		// the character after its length, except the first chunk, whose length comes from
		// chunkLength.
		while (true) {
			cursor++;
			char[] charArray = stringData.substring(cursor, cursor + chunkLength).toCharArray();
			int offset = 0;
			do {
				// Each character is masked with the key combined with one of seven fixed values,
				// chosen by the character's offset modulo 7.
				charArray[offset] = (char) (charArray[offset] ^ (key ^ (offset % 7 != 0 ? offset % 7 != 1
						? offset % 7 != 2 ? offset % 7 != 3 ? offset % 7 != 4 ? offset % 7 != 5 ? 77 : 120 : 39
								: 68 : 112 : 30 : 41)));
				offset++;
			} while (offset < charArray.length);
			decoded[decodedIndex++] = new String(charArray).intern();
			cursor += chunkLength;
			// While data remains, the character at the cursor gives the next chunk's length.
			if (cursor < stringLength) {
				chunkLength = stringData.charAt(cursor);
				continue;
			}
			// The end of the first blob resets the cursor, first length and key for the second
			// blob; the end of the second blob ends the loop.
			if (secondBlob) {
				break;
			}
			stringData = "";
			stringLength = stringData.length();
			chunkLength = 16;
			cursor = -1;
			key = 14;
			secondBlob = true;
		}
		strings = decoded;

		// labelKey uses the same table entry, 19, that the constructor passes as the icon name.
		categoryName = strings[6];
		labelKey = strings[19];
	}

	public static final String categoryName;

	public static final int MAX_HISTORY = 5;

	public static final int SELECTION_MODE_SINGLE = 1;

	public static final int SELECTION_MODE_MULTI = 2;

	public static final int SCALE_MODE_NORMAL = 1;

	public static final int SCALE_MODE_FIXED = 2;

	/**
	 * Equals the literal screen scale that setupScene sets on the view.
	 */
	public static final double SCREEN_SCALE = 0.25;

	/**
	 * Distance that focusSelection places the eye from the orientation centre, along its normal.
	 */
	private static final double MOVE_STEP = 10.0;

	/**
	 * Replaced in the constructor by a stored preference; its first two entries become the panel's
	 * x and y.
	 */
	private int[] position = new int[2];

	/**
	 * Used only when the width preference is missing.
	 */
	private int width = 500;

	private int height = 500;

	private TransformGroup modelTransform;

	private BranchGroup pickableGroup;

	private ContourRenderer sceneRenderer;

	NodeDetailPanel selectionListener;

	private MainToolBar2 toolBarManager;

	private MainWindow10 sceneController;

	private ViewEventHandler eventHandler;

	/**
	 * Null unless the last selection held exactly one BaseSelection; most actions return early on
	 * null.
	 */
	private BaseSelection selectedObject = null;

	/**
	 * Read by currentModeName only when selectionScope is 1.
	 */
	private int viewMode;

	private int selectionScope;

	/**
	 * Read by currentModeName only when selectionScope is not 1.
	 */
	private int renderStyle;

	private boolean gridVisible;

	private boolean labelsVisible;

	private boolean hintsVisible;

	private boolean toolsVisible;

	/**
	 * Passed to every orientation lookup and renderer call, so changing it changes both the layers
	 * and the camera.
	 */
	private boolean localCoordinates;

	public boolean isLocalCoordinates() {
		return localCoordinates;
	}

	/**
	 * Does nothing when the value is unchanged; otherwise rebuilds the scene with the cache
	 * invalidated, then re-aims the camera.
	 */
	public void setLocalCoordinates(boolean local) {
		if (localCoordinates == local) {
			return;
		}

		localCoordinates = local;
		updateScene(true);
		focusSelection();
	}

	public BaseSelection getSelectedObject() {
		return selectedObject;
	}

	/**
	 * Reads a static flag, so every instance reports the same value.
	 */
	public boolean isSnapEnabled() {
		return Settings6.previewEnabled;
	}

	public boolean isGridVisible() {
		return gridVisible;
	}

	public boolean isLabelsVisible() {
		return labelsVisible;
	}

	public boolean isHintsVisible() {
		return hintsVisible;
	}

	public boolean isToolsVisible() {
		return toolsVisible;
	}

	public int getViewModeIndex() {
		return viewMode;
	}

	// the 3D view the panel shows: the panel itself
	public SceneEditorPanel getView() {
		return this;
	}

	public int getSelectionScope() {
		return selectionScope;
	}

	public int getRenderStyle() {
		return renderStyle;
	}

	public void setGridVisible(final boolean value) {
		gridVisible = value;
	}

	public void setLabelsVisible(final boolean show) {
		labelsVisible = show;
	}

	public void setHintsVisible(final boolean show) {
		hintsVisible = show;
	}

	public void setToolsVisible(final boolean show) {
		toolsVisible = show;
	}

	public void setViewMode(final int mode) {
		viewMode = mode;
	}

	public void setSelectionScope(final int scope) {
		selectionScope = scope;
	}

	public void setRenderStyle(final int style) {
		renderStyle = style;
	}

	public void setSelectionListener(NodeDetailPanel listener) {
		selectionListener = listener;
	}

	/**
	 * The selection's cached state is invalidated before the controller looks at it, which may be
	 * null.
	 */
	public void setSnapEnabled(boolean enabled) {
		Settings6.previewEnabled = enabled;
		if (selectedObject != null) {
			selectedObject.invalidate();
		}
		sceneController.lookAt(selectedObject);
	}

	/**
	 * True only when the renderer exists and its contours are shown.
	 */
	public boolean isSceneReady() {
		if (sceneRenderer != null && sceneRenderer.isContoursVisible()) {
			return true;
		}
		return false;
	}

	public ContourRenderer getSceneRenderer() {
		return sceneRenderer;
	}

	public SceneEditorPanel(final MainWindow10 sceneController,
			AppContext4 appContext, boolean showToolBar) {
		super(appContext, false, true, ViewMode2.VIEW3D);

		// Read before setupScene, which reads the level again to pick the layout.
		final int initialLevel = MainToolBar2.getLevel();

		// With viewMode 1 and selectionScope 1, currentModeName starts out returning table entry
		// 0.
		viewMode = 1;
		selectionScope = 1;
		renderStyle = 2;
		gridVisible = true;
		labelsVisible = true;
		hintsVisible = false;
		toolsVisible = false;
		localCoordinates = false;
		getCanvas().setShowStatus(false);
		getCanvas().setShowRulers(false);

		setCloseAllowed(false);
		detachable = false;
		setUndockAllowed(false);
		setMaximizeAllowed(false);
		setMinimizeAllowed(false);
		interactionMode = ViewMode.MANUAL;

		setTitle(strings[20]);
		setIconName(strings[19]);

		this.sceneController = sceneController;
		PropertyBag preferences = getAppContext().getProperties();
		position = preferences.getTyped(strings[5], int[].class);
		width = preferences.getInt(strings[3], 500);
		height = preferences.getInt(strings[18], 500);

		getCanvas().setOrientation(ViewOrientation.ESON);
		getCanvas().setSmoothing(false);
		setPanEnabled(true);
		setRotateEnabled(false);
		setZoomEnabled(true);
		setSelectEnabled(false);
		setScaleMode(ChangeKind.CHANGE_SCREEN_SCALE);
		eventHandler = new ViewEventHandler(this);
		AppContext4.getInstance().register(eventHandler);
		setupScene(showToolBar);
		// setupScene has to run first so the canvas is already in the layout when the bounds are
		// applied.
		setBounds(position[0], position[1], width, height);

		int currentLevel = initialLevel;
		setNavigationMode(WalkMode.BIRDS_EYE);
		// Raises the shared toolbar level by one from the value read at the start, but only when a
		// current guard exists.
		if (Guard2.current() != null) {
			currentLevel++;
			MainToolBar2.setLevel(currentLevel);
		}
	}

	private void setupScene(boolean showToolBar) {
		TransformGroup root = canvas.getRootGroup();
		modelTransform = SceneGraphs.createTransformGroup(strings[1], true);
		int level = MainToolBar2.getLevel();

		// Needed to change the model transform once the graph is live.
		modelTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		root.addChild(modelTransform);

		pickableGroup = new BranchGroup();
		pickableGroup.setPickable(true);
		// These capabilities let the group be detached and its children changed after the graph
		// goes live.
		pickableGroup.setCapability(BranchGroup.ALLOW_DETACH);
		pickableGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		pickableGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		modelTransform.addChild(pickableGroup);

		sceneRenderer = new ContourRenderer();
		pickableGroup.addChild(sceneRenderer);

		canvas.setNearClip(0.01);
		canvas.setFarClip(1000.0);
		canvas.setBackgroundColors(
				Defaults2.defaultColor,
				Defaults2.defaultColor);
		canvas
				.setProjection(Projection.ORTHOGRAPHIC);
		canvas.getJ3DView().setScreenScale(0.25);
		getCanvas().setAutoResize(false);
		getCanvas().refresh();

		toolBarManager = new MainToolBar2(this);
		// With the toolbar shown, the plain center layout is only added as well while the level counter is non-zero.
		layout: {
			if (showToolBar) {
				setLayout(new BorderLayout());
				JToolBar toolBar = toolBarManager.getToolBar();
				add(strings[15], toolBar);
				add(strings[11], getCanvas());
				toolBarManager.refresh();
				if (level == 0) {
					break layout;
				}
			}
			setLayout(new BorderLayout());
			add(strings[8], getCanvas());
		}

		if (getStatusBar() != null) {
			getStatusBar().setVisible(false);
		}
		toolBarManager.refresh();

		// Starting view: X along the first axis and (0, 0, -1) as the second.
		Projection orientation = new Projection();
		orientation.setAxes(new DoubleVector3(1.0, 0.0, 0.0),
				new DoubleVector3(0.0, 0.0, -1.0),
				false, false);
		canvas.setViewTransform(orientation.toMatrix(), null,
				false);
		DoublePoint3 eye = new DoublePoint3();
		DoubleVector3 forward = new DoubleVector3();
		DoubleVector3 up = new DoubleVector3();
		canvas.getCamera(up, eye, forward,
				null);
		// The target is the eye shifted by the vector read into up, and the vector read into
		// forward, with z forced to 1, fills the slot where applyTransform passes the
		// orientation's up axis.
		DoublePoint3 at = new DoublePoint3(eye);
		at.add(up);
		forward.z = 1.0;
		canvas
				.lookAt(
						eye, null, at,
						null, forward, null, true, true);
	}

	@Override
	public DragMode getDragMode() {
		return DragMode.TRANSLATE;
	}

	@Override
	protected DragMode getPickMode(KeyContext keys) {
		// Null key state gives no pick mode; any other state gives translate.
		if (keys == null) {
			return null;
		}

		return DragMode.TRANSLATE;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
	}

	/**
	 * Passes the selection to the controller as a one-item list, guarded by the same three checks
	 * (a selection, a controller and state 2) as selectObject and deselectObject.
	 */
	public void selectAsGroup() {
		if (selectedObject == null) {
			return;
		}
		if (sceneController == null) {
			return;
		}
		if (!selectedObject.hasState((byte) 2)) {
			return;
		}

		List<BaseSelection> selection = new ArrayList<>();
		selection.add(selectedObject);
		sceneController.processItems(selection);
	}

	public void selectObject() {
		if (selectedObject == null) {
			return;
		}
		if (sceneController == null) {
			return;
		}
		if (!selectedObject.hasState((byte) 2)) {
			return;
		}

		sceneController.showItem(selectedObject);
	}

	public void deselectObject() {
		if (selectedObject == null) {
			return;
		}
		if (sceneController == null) {
			return;
		}
		if (!selectedObject.hasState((byte) 2)) {
			return;
		}

		sceneController.refreshItemIfDirty(selectedObject);
	}

	public void applyCurrentEdit() {
		if (selectedObject == null) {
			return;
		}
		// Only an object with a pending edit is applied; otherwise this does nothing.
		if (!(selectedObject.hasPendingEdit())) {
			return;
		}

		selectedObject.applyEdit();
	}

	public void confirmDelete() {
		if (selectedObject == null) {
			return;
		}

		String text = strings[9];
		String title = strings[2];
		int result = JOptionPane.showConfirmDialog(this, new Messages(text).toString(), new Messages(title).toString(),
				JOptionPane.OK_CANCEL_OPTION);
		// Any answer other than OK, including closing the dialog, leaves the object untouched.
		if (result != JOptionPane.OK_OPTION) {
			return;
		}

		// The object is flagged as deleted rather than removed from the scene here.
		selectedObject.setDeleted(true);
	}

	/**
	 * Forces orthographic projection again, rebuilds without invalidating the cache, re-aims, then
	 * refreshes the detail panel and canvas.
	 */
	public void resetView() {
		canvas.setProjection(Projection.ORTHOGRAPHIC);

		updateScene(false);
		focusSelection();

		if (selectionListener != null) {
			selectionListener.setItem(selectedObject);
		}

		canvas.refresh();
	}

	public void refreshView(boolean invalidateCache, boolean updateOrientation) {
		updateScene(invalidateCache);
		if (updateOrientation) {
			focusSelection();
		}
	}

	public void updateScene(boolean invalidateCache) {
		SceneLayers scene = canvas
				.getSceneView();
		// Every item is reset first, so layers added for an earlier selection do not stay in the
		// view.
		scene.forEachItem((item) -> {
			item.reset();
		});

		if (selectedObject != null) {
			String modeName = currentModeName();
			// The isolated layer is added only for these two mode names and only when the node
			// exists and is visible.
			if (modeName.equals(strings[13]) || modeName.equals(strings[14])) {
				SceneNode node = selectedObject.getSceneNode();
				if ((node != null) && node.isVisible()) {
					Project2 project = selectedObject.getProject();
					ui.Element2 element = selectedObject.getProject().getElement();
					if (element != null) {
						Projection ro = Orientation.computeByName(selectedObject, currentModeName(),
								localCoordinates);
						DoubleVector3 vTo = (ro != null) ? ro.getNormal() : null;
						if (vTo != null) {
							// The layer is pushed 100 units back along the normal; a normal of (0,
							// 0, 1) gives a translation of (0, 0, -100).
							final double DISTANCE = -100.0;
							DoubleMatrix4 transformMat = Matrices.identity();
							DoubleVector3 v = new DoubleVector3(DISTANCE * vTo.x, DISTANCE * vTo.y,
									DISTANCE * vTo.z);
							transformMat.setTranslation(v);
							String mode = currentModeName();
							LayerModel cr = new LayerModel(element, transformMat, true, strings[10] + mode);
							// Isolation limits the layer to the selected node.
							cr.setIsolation(node, Isolation.ISOLATE);
							canvas
									.getSceneView().getLayer(project)
									.add(cr, true);
						}
					}
				}
			}
		}

		// Runs even with no selection, so the renderer can clear what it shows.
		sceneRenderer.update(selectedObject, currentModeName(), isLabelsVisible(), isToolsVisible(),
				isHintsVisible(), isLocalCoordinates(), invalidateCache);
	}

	/**
	 * Applies renderer state without rebuilding the layers, then updates the toolbar and detail
	 * panel, and announces a change only when something is selected.
	 */
	public void refreshAll() {
		sceneRenderer.applyState(selectedObject, currentModeName(), isLabelsVisible(), isToolsVisible(),
				isHintsVisible(), isLocalCoordinates());

		toolBarManager.refresh();
		if (selectionListener != null) {
			selectionListener.setItem(selectedObject);
		}
		if (selectedObject != null) {
			AppContext3
					.getInstance().notifyChanged(selectedObject);
		}
	}

	/**
	 * Four outcomes: with scope 1, viewMode 1 gives entry 0 and any other value gives entry 16;
	 * with any other scope, renderStyle 2 gives entry 12 and anything else gives entry 4, so scope
	 * 2 with style 1 gives entry 4.
	 */
	public String currentModeName() {
		if (selectionScope == SELECTION_MODE_SINGLE) {
			return viewMode == SELECTION_MODE_SINGLE ? strings[0]
					: strings[16];
		} else {
			return renderStyle == SCALE_MODE_FIXED ? strings[12]
					: strings[4];
		}
	}

	private void applyTransform(DoublePoint3 from, DoublePoint3 to) {
		if (selectedObject == null) {
			return;
		}

		Projection cs = Orientation.computeByName(selectedObject, currentModeName(),
				isLocalCoordinates());
		if (cs == null) {
			return;
		}

		// The orientation's up axis is copied so the look-at computation gets its own vector.
		DoubleVector3 axis = cs.getUp();
		geometry2.Matrix4Buffer transform = canvas.computeLookAt(
				from, null, to,
				null, new DoubleVector3(axis), selectedObject.getProject());
		// A null result leaves the current view transform unchanged.
		if (transform == null) {
			return;
		}

		canvas.setViewTransform(transform, null, false);
	}

	public void focusSelection() {
		if (selectedObject == null) {
			return;
		}

		Projection orientation = Orientation.computeByName(selectedObject, currentModeName(),
				isLocalCoordinates());
		if (orientation == null) {
			return;
		}

		// The eye ends up at the world-space centre plus MOVE_STEP times the world-space normal,
		// looking at the centre; if the project maps points unchanged, centre (0,0,0) and normal
		// (0,0,1) put the eye at (0,0,10).
		DoublePoint3 xCenter = orientation.getCenter();
		DoubleVector3 yStep = orientation.getNormal();

		DoublePoint3 from = new DoublePoint3(xCenter);
		DoublePoint3 to = ProjectSet.toWorld(new DoublePoint3(xCenter), selectedObject.getProject());

		DoublePoint3 left = ProjectSet.toWorld(from, selectedObject.getProject());
		DoubleVector3 axis = ProjectSet.toWorld(new DoubleVector3(yStep), selectedObject.getProject());
		left.x = left.x + (MOVE_STEP * axis.x);
		left.y = left.y + (MOVE_STEP * axis.y);
		left.z = left.z + (MOVE_STEP * axis.z);

		applyTransform(left, new DoublePoint3(to));
	}

	@Override
	public void onRedraw(ActionContext ctx) {
	}

	// a change to the model redraws the view
	@Override
	public void handle(ActionContext context) {
		requestRepaint();
	}

	// the one selected object of the set is the one the editor edits; GUESS: the flag (false from the caller) is not
	// read, and the project is the object's own
	public void setSelection(Set<Element3> elements, Project2 project, boolean flag) {
		// Anything other than exactly one element clears the selection; unlike onSelectionChanged,
		// the camera is not re-aimed here.
		Object entry = elements.size() == 1 ? CollectionUtils.first(elements) : null;
		selectedObject = (entry instanceof BaseSelection) ? (BaseSelection) entry : null;
		updateScene(false);
	}

	@Override
	public PickResult2 pick(int x, int y, QualityFilter ctx, boolean useSelection, boolean includeComposite,
			int kindFilter, boolean preferClosest) {
		Orientation orientation = new Orientation(canvas);
		// Without the orientation extension the pick returns no hit at all.
		if (!orientation.hasExtension()) {
			return null;
		}

		DoublePoint3 target = null;

		new Point22(x, y);
		if ((sceneRenderer != null) && (selectedObject != null)) {
			PropertyBag pr = sceneRenderer.pick(getCanvas(), x, y);
			// A hit counts only when the renderer's pick result carries the entry 7 flag set to
			// true.
			boolean flag = (pr != null) ? pr.getBoolean(strings[7], false) : false;
			if (!flag) {
				return null;
			}

			// The point stored under entry 17 goes through ProjectSet.toWorld before it is wrapped
			// as the hit.
			target = (DoublePoint3) pr.get(strings[17]);
			ProjectSet.toWorld(target, selectedObject.getProject());

			return new PickResult2(
					new Hit(new geometry.Vector3(target)));
		}
		return null;
	}

	@Override
	protected void afterInit() {
		super.afterInit();
		// InitTask is queued on the event thread, so it runs after the current initialisation
		// event has finished.
		SwingUtilities.invokeLater(new InitTask(this));
	}

	@Override
	public void onSelectionChanged(SelectionEvent e) {
		SelectionEventType info = e.getType();
		switch (info) {
			case SELECTION_CHANGED: {
				// Cleared first, so an empty selection, several items or a non-BaseSelection entry
				// all leave it null.
				selectedObject = null;
				Set<CacheEntry> oldSelected = e.getSelection();
				if (!CollectionUtils.isEmpty(oldSelected)) {
					if (oldSelected.size() == 1) {
						Object entry = CollectionUtils.first(oldSelected);
						selectedObject = (entry instanceof BaseSelection)
								? (BaseSelection) entry
								: null;
					}
				}

				// The scene is rebuilt before the camera is re-aimed, and the toolbar, detail
				// panel and controller are told last.
				updateScene(false);
				focusSelection();
				toolBarManager.refresh();
				if (selectionListener != null) {
					selectionListener.setItem(selectedObject);
				}
				sceneController.refreshSelection();
			}
			default:
		}
	}

	@Override
	public void onSelected(PickResult result) {
		final BaseSelection target = result.getTarget();
		// Results for any object other than the current selection are ignored; the comparison is
		// by identity.
		if (selectedObject != target) {
			return;
		}

		DetectionEventType info = result.getInfo();
		switch (info) {
			// When detection finishes, the renderer state is reapplied without rebuilding layers
			// and the camera is re-aimed.
			case DETECTION_FINISHED: {
				sceneRenderer.applyState(selectedObject, currentModeName(), isLabelsVisible(),
						isToolsVisible(), isHintsVisible(), isLocalCoordinates());
				focusSelection();
			}
			default:
		}
	}

}
