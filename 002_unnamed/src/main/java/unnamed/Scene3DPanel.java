/*
 * A 3D panel that shows at most one tree item, held in `selected`. That item is set through
 * onSelectionChanged, showItems or focusOn. Each of these paths then calls updateSelection, which
 * rebuilds the overlay layers and pushes display state to the ContourGroup renderer, and most also
 * call updateTransform, which aims the view from the item's frame. getModeName turns the three int
 * mode fields into a name, which feeds ModelUtil.findFrame, the renderer and the layer labels. The
 * constructor reads the window size from properties, builds the scene graph in initScene and
 * registers a viewport handler. When detection finishes on the selected item, the renderer model
 * is rebuilt.
 */
package unnamed;

import app.patch.Isolation;

import geometry.Interval;
import geometry.Point32;
import geometry.Point3f;
import geometry.FloatVector3;
import geometry.Transform;
import geometry.Vector3;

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

public class Scene3DPanel extends ComponentHost<AppContext3> implements ActionListener, SelectionEventListener, DetectionListener {

    public static final String iconName;
    private static final double DEFAULT_SCALE = 10.;
    public static final double SCALE_FACTOR = 0.25;

    public static final int MODE_SELECT = 1;
    public static final int MODE_EDIT = 2;

    public static final int VIEW_PERSPECTIVE = 1;
    public static final int VIEW_ORTHO = 2;

    public static final String defaultTitle;

    public static final int MAX_DEPTH = 5;

    private static final String[] STRINGS;

    /**
     * Replaced in the constructor by the stored property; setBounds reads indices 0 and 1, so the
     * stored array needs at least two entries.
     */
    private int[] windowBounds = new int[2];
    private int windowWidth = 500;
    private int windowHeight = 500;

    private TransformGroup sceneGroup = null;
    private BranchGroup pickGroup = null;
    private ContourGroup sceneRenderer = null;
    PropertyPanel listener = null;
    private Platform2 toolBarHelper;
    private MainWindow13 controller;
    private ViewEventHandler viewportListener;
    private TreeItem selected = null;

    /**
     * getModeName compares viewType with VIEW_PERSPECTIVE, viewMode with MODE_SELECT and viewScale
     * with MODE_EDIT, so these defaults select the first name it can return.
     */
    private int viewMode = VIEW_PERSPECTIVE;
    private int viewType = VIEW_PERSPECTIVE;
    private int viewScale = MODE_EDIT;
    private boolean showGrid = true;
    private boolean showAxes = true;
    private boolean showLabels = false;
    private boolean showBounds = false;
    private boolean autoRefresh = false;

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    /**
     * Does nothing when the value is unchanged. Otherwise it redraws with force and re-aims,
     * because autoRefresh feeds both findFrame and the renderer state.
     */
    public void setAutoRefresh(boolean refresh) {
        if (autoRefresh == refresh) {
            return;
        }
        autoRefresh = refresh;
        updateSelection(true);
        updateTransform();
    }

    public TreeItem getSelected() {
        return selected;
    }

    // the panel is itself the 3D view (as SidePanel.getViewer)
    public Scene3DPanel getViewer() {
        return this;
    }

    // the panel shows one item: a set of one is selected (as onSelectionChanged), any other set clears it; the document is not kept
    public void showItems(Set<TreeItem> items, Document5 document, boolean forceView) {
        selected = items != null && items.size() == 1 ? items.iterator().next() : null;
        updateSelection(forceView);
        updateTransform();
        if (listener != null) {
            listener.setItem(selected);
        }
    }

    // the panel shows the item; LOOKAT turns the camera on it (GUESS: the frame and the animate flag are not kept)
    public void focusOn(TreeItem item, Object frame, boolean animate, CameraOp op) {
        selected = item;
        updateSelection(false);
        if (op == CameraOp.LOOKAT) {
            updateTransform();
        }
    }

    public TreeItem getSelectedItem() {
        return getSelected();
    }

    public boolean isPreviewEnabled() {
        return Settings6.previewEnabled;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public boolean isShowAxes() {
        return showAxes;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public boolean isShowBounds() {
        return showBounds;
    }

    public int getViewModeIndex() {
        return viewMode;
    }

    public int getViewType() {
        return viewType;
    }

    public int getViewScale() {
        return viewScale;
    }

    public void setShowGrid(boolean b) {
        showGrid = b;
    }

    public void setShowAxes(boolean b) {
        showAxes = b;
    }

    public void setShowLabels(boolean b) {
        showLabels = b;
    }

    public void setShowBounds(boolean b) {
        showBounds = b;
    }

    public void setViewMode(int n) {
        viewMode = n;
    }

    public void setViewType(int n) {
        viewType = n;
    }

    public void setViewScale(int n) {
        viewScale = n;
    }

    public void setListener(PropertyPanel panel) {
        listener = panel;
    }

    /**
     * Writes a static setting, so every reader of Settings6.previewEnabled sees the change. The
     * selected item is invalidated and then passed to controller.lookAt, even when it is null.
     */
    public void setPreviewEnabled(boolean enabled) {
        Settings6.previewEnabled = enabled;
        if (selected != null) {
            selected.invalidate();
        }
        this.controller.lookAt(selected);
    }

    /**
     * Ready only once initScene has created a renderer that itself reports ready.
     */
    public boolean isReady() {
        if (sceneRenderer != null && sceneRenderer.isReady()) {
            return true;
        }

        return false;
    }

    public ContourGroup getRenderer() {
        return sceneRenderer;
    }

    /**
     * Properties are read before initScene, and setBounds runs after it, using the loaded width,
     * height and bounds array.
     */
    public Scene3DPanel(MainWindow13 controller, AppContext3 context, boolean single) {
        super(context, false, true, ViewMode2.VIEW3D);

        getCanvas().setShowStatus(false);
        getCanvas().setShowRulers(false);
        setCloseAllowed(false);
        detachable = false;
        setUndockAllowed(false);
        setMaximizeAllowed(false);
        setMinimizeAllowed(false);
        interactionMode = ViewMode.MANUAL;
        setTitle(STRINGS[13]);
        setIconName(iconName);
        this.controller = controller;

        PropertyMap settings = getAppContext().getProperties();
        windowBounds = settings.get(STRINGS[20], int[].class);
        windowWidth = settings.getInt(STRINGS[5], 500);
        windowHeight = settings.getInt(STRINGS[11], 500);

        getCanvas().setOrientation(ViewOrientation.ESON);
        getCanvas().setSmoothing(false);
        setPanEnabled(true);
        setRotateEnabled(false);
        setZoomEnabled(true);
        setSelectEnabled(false);

        setScaleMode(ChangeKind.CHANGE_SCREEN_SCALE);

        viewportListener = new ViewEventHandler(this);
        // The handler is registered with the global AppContext3 instance, not with the context
        // passed in.
        AppContext3.getInstance().register(viewportListener);

        initScene(single);

        setBounds(windowBounds[0], windowBounds[1], windowWidth, windowHeight);
        setNavigationMode(WalkMode.BIRDS_EYE);

        // When a current Settings4 exists, Platform2 receives a new five-slot array whose elements
        // are all null.
        if (Settings4.getCurrent() != null) {
            Platform2.setItems(new Settings4[5]);
        }
    }

    /**
     * Builds world → sceneGroup → pickGroup → sceneRenderer. Java 3D lets capabilities be set only
     * before a node goes live, so each one is set before addChild. That allows later transform
     * writes and child edits under pickGroup.
     */
    private void initScene(boolean single) {
        TransformGroup world = canvas.getRootGroup();
        sceneGroup = SceneGraphs.createTransformGroup(STRINGS[4], true);
        sceneGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        world.addChild(sceneGroup);
        pickGroup = new BranchGroup();
        pickGroup.setPickable(true);
        pickGroup.setCapability(BranchGroup.ALLOW_DETACH);
        pickGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        pickGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        sceneGroup.addChild(pickGroup);

        sceneRenderer = new ContourGroup();
        pickGroup.addChild(sceneRenderer);

        canvas.setNearClip(0.01);
        canvas.setFarClip(1000.);
        canvas.setBackgroundColors(Defaults2.defaultColor, Defaults2.defaultColor);
        canvas.setProjection(Projection.ORTHOGRAPHIC);
        // The screen scale of 0.25 pairs with the orthographic projection set just above.
        canvas.getJ3DView().setScreenScale(SCALE_FACTOR);
        getCanvas().setAutoResize(false);
        getCanvas().refresh();

        toolBarHelper = new Platform2(this);
        // A single panel gets the toolbar plus the canvas; otherwise only the canvas is added.
        // refreshState then runs once more for both cases below.
        if (single) {
            setLayout(new BorderLayout());
            JToolBar bar = toolBarHelper.getToolBar();
            add(STRINGS[17], bar);
            add(STRINGS[14], getCanvas());
            toolBarHelper.refreshState();
        } else {
            setLayout(new BorderLayout());
            add(STRINGS[7], getCanvas());
        }

        if (getStatusBar() != null) {
            getStatusBar().setVisible(false);
        }
        toolBarHelper.refreshState();

        // Sets the starting view axes before the camera is read back below.
        Projection v = new Projection();
        v.setAxes(new Vector3(1., 0., 0.), new Vector3(0., 0., -1.), false, false);
        canvas.setViewTransform(v.toMatrix(), null, false);

        // The target is the camera position shifted by the first vector that getCamera fills. The
        // third vector, with its z set to 1, is passed as lookAt's fifth argument.
        Point32 pos = new Point32();
        Vector3 axisZ = new Vector3();
        Vector3 axisX = new Vector3();
        canvas.getCamera(axisX, pos, axisZ, null);
        Point32 target = new Point32(pos);
        target.add(axisX);
        axisZ.z = 1;
        canvas.lookAt(pos, null, target, null, axisZ, null, true, true);
    }

    @Override
    public DragMode getDragMode() {
        return DragMode.TRANSLATE;
    }

    /**
     * With no constraint, no pick mode applies.
     */
    @Override
    protected DragMode getPickMode(Constraint constraint) {
        if (constraint == null) {
            return null;
        }

        return DragMode.TRANSLATE;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
    }

    /**
     * Like addToSelection and removeFromSelection, this does nothing unless there is a selected
     * item and a controller, and the item has flag 2. It then hands the item to prepareAll as a
     * one-element list.
     */
    public void groupSelected() {
        if (selected == null) {
            return;
        }

        if (controller == null) {
            return;
        }

        if (!selected.hasFlag((byte) 2)) {
            return;
        }

        List<TreeItem> list = new ArrayList<>();
        list.add(selected);
        controller.prepareAll(list);
    }

    public void addToSelection() {
        if (selected == null) {
            return;
        }

        if (controller == null) {
            return;
        }

        if (!selected.hasFlag((byte) 2)) {
            return;
        }

        // Same guards as groupSelected; the item goes to refreshItemFully.
        controller.refreshItemFully(selected);
    }

    public void removeFromSelection() {
        if (selected == null) {
            return;
        }

        if (controller == null) {
            return;
        }

        if (!selected.hasFlag((byte) 2)) {
            return;
        }

        // Same guards; the item goes to refreshItem.
        controller.refreshItem(selected);
    }

    public void refreshSelected() {
        if (selected == null) {
            return;
        }

        // Only items reporting canRefresh are refreshed; nothing happens otherwise.
        if (selected.canRefresh()) {
            selected.refresh();
        }
    }

    public void confirmDelete() {
        if (selected == null) {
            return;
        }

        Messages message = new Messages(STRINGS[1]);
        Messages title = new Messages(STRINGS[0]);
        // The item is deleted only on OK; Cancel or closing the dialog leaves it.
        if (JOptionPane.showConfirmDialog(this, message.toString(), title.toString(), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            selected.delete(true);
        }
    }

    public void finishEdit() {
        // Restores the orthographic projection before redrawing and re-aiming.
        canvas.setProjection(Projection.ORTHOGRAPHIC);
        updateSelection(false);
        updateTransform();

        if (listener != null) {
            listener.setItem(selected);
        }
        canvas.repaint();
    }

    /**
     * Redraws the selection always, and re-aims only when forceTransform is true.
     */
    public void updateView(boolean forceView, boolean forceTransform) {
        updateSelection(forceView);
        if (forceTransform) {
            updateTransform();
        }
    }

    public void updateSelection(boolean force) {
        // Clears every scene layer first, so isolation layers from earlier selections never pile
        // up.
        canvas.getSceneView().forEachItem(layer -> layer.reset());

        if (selected != null) {
            String mode = this.getModeName();
            // An offset layer is added only for these two mode names, and only when the item has
            // active geometry, an archive, a frame and a frame normal.
            if (mode.equals(STRINGS[9]) || mode.equals(STRINGS[10])) {
                Geometry3 geometry = selected.getGeometry();
                if (geometry != null) {
                    if (geometry.isActive()) {
                        AppContext6 context = selected.getContext();
                        Archive archive = selected.getContext().getArchive();
                        if (archive != null) {
                            Frame2 box = ModelUtil.findFrame(selected, mode, autoRefresh);
                            Vector3 offset = box != null ? box.getNormal() : null;
                            if (offset != null) {
                                // Pushes the isolated copy 100 units against the frame normal; a
                                // normal of (0, 0, 1) gives a translation of (0, 0, -100).
                                double FACTOR = -100.0;
                                Transform transform = Transforms.identity();
                                transform.setTranslation(new Vector3(FACTOR * offset.x, FACTOR * offset.y, FACTOR * offset.z));

                                LayerModel layerModel = new LayerModel(archive, transform, true, STRINGS[15] + mode);
                                layerModel.setIsolation(geometry, Isolation.ISOLATE);

                                canvas.getSceneView().getLayer(context).add(layerModel, true);
                            }
                        }
                    }
                }
            }
        }

        // Runs even with no selection, so the renderer also learns that the selection was cleared.
        sceneRenderer.updateState(selected, getModeName(), isShowAxes(), isShowBounds(), isShowLabels(), isAutoRefresh(), force);
    }

    /**
     * Unlike updateSelection, this sets a new renderer model and refreshes the toolbar and the
     * property panel. Listeners are told only when an item is selected.
     */
    public void rebuildView() {
        sceneRenderer.setModel(selected, getModeName(), isShowAxes(), isShowBounds(), isShowLabels(), isAutoRefresh());
        toolBarHelper.refreshState();
        if (listener != null) {
            listener.setItem(selected);
        }

        if (selected != null) {
            SelectionManager.getInstance().notifyChanged(selected);
        }
    }

    /**
     * With viewType 1, viewMode 1 picks STRINGS[18] and any other value picks STRINGS[12]. With
     * another viewType, viewScale 2 picks STRINGS[3] and any other value picks STRINGS[8].
     */
    public String getModeName() {
        if (viewType == VIEW_PERSPECTIVE) {
            if (viewMode == MODE_SELECT) {
                return STRINGS[18];
            }
            return STRINGS[12];
        }
        if (viewScale == MODE_EDIT) {
            return STRINGS[3];
        }
        return STRINGS[8];
    }

    /**
     * Uses the frame's up vector for computeLookAt. If there is no frame or computeLookAt gives
     * null, the current view is kept.
     */
    private void applyTransform(Point32 src, Point32 dst) {
        if (selected == null) {
            return;
        }

        Frame2 bounds = ModelUtil.findFrame(selected, getModeName(), isAutoRefresh());
        if (bounds == null) {
            return;
        }

        FloatVector3 scale = bounds.getUp();

        geometry2.Matrix4Buffer transform = canvas.computeLookAt(src, null, dst, null, new Vector3(scale), selected.getContext());
        if (transform == null) {
            return;
        }

        canvas.setViewTransform(transform, null, false);
    }

    public void updateTransform() {
        if (selected == null) {
            return;
        }

        Frame2 bounds = ModelUtil.findFrame(selected, getModeName(), isAutoRefresh());
        if (bounds == null) {
            return;
        }

        // The frame's origin and direction are taken in the item's context and converted to world
        // space below.
        Point3f loc = new Point3f(bounds.getOrigin());
        FloatVector3 scale = new FloatVector3(bounds.getDirection());

        Point32 l1 = new Point32(loc);
        Point32 l2 = ProjectSet.toWorld(new Point32(loc), selected.getContext());
        Point32 l3 = ProjectSet.toWorld(l1, selected.getContext());
        Vector3 delta = ProjectSet.toWorld(new Vector3(scale), selected.getContext());
        final double SCALE = DEFAULT_SCALE;
        // Offsets the first point by DEFAULT_SCALE times the world direction. An origin of (0, 0,
        // 0) with a direction of (0, 0, 1) gives (0, 0, 10), which is passed first and the origin
        // second.
        l3.x += SCALE * delta.x;
        l3.y += SCALE * delta.y;
        l3.z += SCALE * delta.z;
        applyTransform(l3, new Point32(l2));
    }

    @Override
    public void onRedraw(ChangeEvent3 event) {
    }

    @Override
    public PickResult2 pick(int x, int y, QualityFilter axis, boolean once, boolean force, int flags, boolean getBone) {
        ModelUtil modelUtil = new ModelUtil(canvas);
        if (!modelUtil.isAvailable()) {
            return null;
        }

        PickResult2 result = null;

        Interval xy = new Interval(x, y);
        if (sceneRenderer != null) {
            if (selected != null) {
                SettingsStore data = sceneRenderer.pickAt(getCanvas(), x, y);
                if (data != null ? data.getBoolean(STRINGS[6], false) : false) {
                    Point32 point = (Point32) data.get((Object) STRINGS[19]);
                    ProjectSet.toWorld(point, selected.getContext());
                    result = new PickResult2(new Hit(new geometry.Vector3(point)));
                    return result;
                }
            }
        }

        return null;
    }

    @Override
    protected void afterInit() {
        super.afterInit();

        // InitTask is queued on the Swing event thread, so it runs after the current event and the
        // superclass initialisation finish.
        SwingUtilities.invokeLater(new InitTask(this));
    }

    @Override
    public void onSelectionChanged(ModelEvent e) {
        SelectionEventType type = e.getType();
        switch (type) {
            // Only this event type is handled; any other leaves the panel unchanged.
            case SELECTION_CHANGED:
                // The selection is cleared first and set again only for a single-element set whose
                // element is a TreeItem; empty, larger or other selections leave it null.
                selected = null;

                Set<BaseSolid> set = e.getSelection();
                if (!CollectionUtils.isEmpty(set)) {
                    if (set.size() == 1) {
                        Object page = CollectionUtils.first(set);
                        selected = (page instanceof TreeItem) ? (TreeItem) page : null;
                    }
                }

                updateSelection(false);
                updateTransform();
                toolBarHelper.refreshState();
                if (listener != null) {
                    listener.setItem(selected);
                }
                // There is no null check on the controller here, unlike the toolbar actions.
                controller.updateSelection();
                break;
        }
    }

    @Override
    public void onStateChanged(DetectionEvent event) {
        TreeItem rowItem = event.getItem();
        // Compared by identity: events for any other item are ignored.
        if (selected != rowItem) {
            return;
        }

        DetectionEventType type = event.getState();
        switch (type) {
            case DETECTION_FINISHED:
                // Rebuilds the renderer model and re-aims, but does not refresh the toolbar or the
                // property panel as rebuildView does.
                sceneRenderer.setModel(selected, getModeName(), isShowAxes(), isShowBounds(), isShowLabels(), isAutoRefresh());
                updateTransform();
                break;
        }
    }

    // Decodes the obfuscated string table.
    static {
        String[] strings = new String[21];
        int index = 0;
        String s = "";
        int length = s.length();
        char size = '#';
        int pos = -1;
        // The first pass uses key 76 and a first chunk length of 35; the second uses key 125 and
        // 12. lastPart makes the loop run two passes and no more.
        int key = 76;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = s.substring(pos, pos + size).toCharArray();
            int n = chars.length;
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 66;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < n);
            strings[index++] = new String(chars).intern();
            if ((pos += size) < length) {
                size = s.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            s = "";
            length = s.length();
            size = '\f';
            pos = -1;
            key = 125;
            lastPart = true;
        }
        STRINGS = strings;
        // These constants read the finished table, so they must stay after the assignment to
        // STRINGS.
        iconName = STRINGS[2];
        defaultTitle = STRINGS[16];
    }
}
