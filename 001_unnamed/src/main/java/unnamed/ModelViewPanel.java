package unnamed;

import app.patch.Isolation;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.Matrix4Buffer;
import geometry2.Point3;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.TransformGroup;

public class ModelViewPanel extends ComponentHost<AppContext3> implements ActionListener, KeyEventHandler, ValueListener3
{
	public static final int SPLIT_MODE_ALL = 5;
	public static final int VIEW_KIND_MAIN = 1;
	public static final int VIEW_KIND_ALT = 2;
	public static final int VIEW_STYLE_SOLID = 1;
	public static final int VIEW_STYLE_WIRE = 2;
	
	public static final String panelKey;
	public static final String defaultTitle;

	public static final double SCREEN_SCALE = 0.25;
	
	private static final double OFFSET_STEP = 10.0;
	
	private int[] position = new int[2];
	private int width = 500;
	private int height = 500;
	
	private TransformGroup transformGroup;
	private BranchGroup branchGroup;
	private ObjectRenderer objectRenderer;

	InfoPanel selectionListener;

	private Registry2 toolBarHelper;

	private MainWindow3 controller;

	private ViewEventHandler eventHandler;

	private DesignObject selectedObject = null;
	private int viewMode = VIEW_KIND_MAIN;
	private int viewKind;
	private int viewStyle;
	private boolean showBounds;
	private boolean showNormals;
	private boolean showLabels;
	private boolean showHidden;
	private boolean localMode;

	private static final String[] stringTable;

	public boolean isLocalMode()
	{
		return localMode;
	}

	public void setLocalMode(boolean flag)
	{
		if (localMode == flag) return;
		localMode = flag;
		updateObjects(true);
		focusOnSelected();
	}

	public DesignObject getSelectedObject()
	{
		return selectedObject;
	}

	public boolean isDisplayEnabled()
	{
		return Settings6.previewEnabled;
	}
	
	public boolean isShowBounds()
	{
		return showBounds;
	}
	
	public boolean isShowNormals()
	{
		return showNormals;
	}
	
	public boolean isShowLabels()
	{
		return showLabels;
	}
	
	public boolean isShowHidden()
	{
		return showHidden;
	}
	
	public int getViewModeIndex()
	{
		return viewMode;
	}
	
	public int getViewKind()
	{
		return viewKind;
	}
	
	public int getViewStyle()
	{
		return viewStyle;
	}
	
	public void setShowBounds(boolean showBounds)
	{
		this.showBounds = showBounds;
	}
	
	public void setShowNormals(boolean showNormals)
	{
		this.showNormals = showNormals;
	}
	
	public void setShowLabels(boolean showLabels)
	{
		this.showLabels = showLabels;
	}
	
	public void setShowHidden(boolean showHidden)
	{
		this.showHidden = showHidden;
	}
	
	public void setViewMode(int viewMode)
	{
		this.viewMode = viewMode;
	}
	
	public void setViewKind(int viewKind)
	{
		this.viewKind = viewKind;
	}
	
	public void setViewStyle(int viewStyle)
	{
		this.viewStyle = viewStyle;
	}
	
	public void setSelectionListener(InfoPanel selectionListener)
	{
		this.selectionListener = selectionListener;
	}
	
	public void setDisplayEnabled(boolean flag)
	{
		Settings6.previewEnabled = flag;
		if (selectedObject != null){
			selectedObject.invalidate();
		}
		controller.centerOn(selectedObject);
	}
	
	public boolean isRendererReady()
	{
		return ((objectRenderer != null) && objectRenderer.isReady());
	}
	
	// the bundle the view shows, and the first of the objects marked as the selected one (as FlyWalkView)
	public void updateSelection(Set<?> selection, BundleBase bundle, boolean firstSearch)
	{
		showOverlay(bundle);
		selectObject(selection.isEmpty() ? null : selection.iterator().next());
	}

	public MainWindow3 getController()
	{
		return controller;
	}

	public ObjectRenderer getRenderer()
	{
		return objectRenderer;
	}
	
	public ModelViewPanel(MainWindow3 controller, AppContext3 appContext3, boolean localMode)
	{
		super(appContext3, false, true, ViewMode2.VIEW3D);

		Settings3[] settings3 = Registry2.getShared();
		
		viewKind = VIEW_KIND_MAIN;
		viewStyle = VIEW_STYLE_WIRE;
		showBounds = true;
		showNormals = true;
		showLabels = false;
		showHidden = false;
		this.localMode = false;

		getCanvas().setShowStatus(false);
        getCanvas().setShowRulers(false);
        setCloseAllowed(false);
		detachable = false;
		setUndockAllowed(false);
		setMaximizeAllowed(false);
		setMinimizeAllowed(false);
		
        interactionMode = ViewMode.MANUAL;

		setTitle(stringTable[10]);

		setIconName(panelKey);

		this.controller = controller;
		
		PropertyMap properties = getAppContext().getProperties();
		position = properties.get(stringTable[15], int[].class);
		width = properties.getInt(stringTable[17], 500);
		height = properties.getInt(stringTable[16], 500);

		getCanvas().setOrientation(ViewOrientation.ESON);
		getCanvas().setSmoothing(false);
		setPanEnabled(true);
		setRotateEnabled(false);
		setZoomEnabled(true);
		setSelectEnabled(false);
		
		setScaleMode(ChangeKind.CHANGE_SCREEN_SCALE);

		eventHandler = new ViewEventHandler(this);
		AppContext3.getSharedContext().register(eventHandler);
		
		initScene(localMode);
		
		setBounds(position[0], position[1], width, height);

		setNavigationMode(WalkMode.BIRDS_EYE);
		
		if (Settings3.getCurrent() != null){
			Registry2.setShared(new Settings3[3]);
		}
		
	}
	
	private void initScene(boolean flag)
	{
		TransformGroup transformGroup = canvas.getRootGroup();
		
		this.transformGroup = SceneGraphs.createTransformGroup(stringTable[3], true);
		this.transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		transformGroup.addChild(this.transformGroup);
		
		branchGroup = new BranchGroup();
		branchGroup.setPickable(true);
		branchGroup.setCapability(BranchGroup.ALLOW_DETACH);

		var settings = Registry2.getShared();
		branchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		branchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		this.transformGroup.addChild(branchGroup);
		objectRenderer = new ObjectRenderer();
		branchGroup.addChild(objectRenderer);

		canvas.setNearClip(0.01);
		canvas.setFarClip(1000.0);
		canvas.setBackgroundColors(Defaults2.defaultColor, Defaults2.defaultColor);
		canvas.setProjection(Projection.ORTHOGRAPHIC);
		canvas.getJ3DView().setScreenScale(SCREEN_SCALE);
		getCanvas().setAutoResize(false);
		getCanvas().refresh();

		toolBarHelper = new Registry2(this);

		if (flag){
			setLayout(new BorderLayout());
			JToolBar toolBar = toolBarHelper.getToolBar();
			add(stringTable[19], toolBar);
			add(stringTable[7], getCanvas());
			toolBarHelper.updateState();
		}
		if (!flag || (settings != null)){
			setLayout(new BorderLayout());
			add(stringTable[8], getCanvas());
		}

		if (getStatusBar() != null){
			getStatusBar().setVisible(false);
		}

		toolBarHelper.updateState();
		
		Projection floorPlan = new Projection();
		floorPlan.setAxes(new DoubleVector3(1.0, 0.0, 0.0), new DoubleVector3(0.0, 0.0, -1.0), false, false);
		geometry.DoubleMatrix4 transform = floorPlan.toMatrix();

		canvas.setViewTransform(transform, null, false);
		
		DoublePoint3 eye = new DoublePoint3();
		DoubleVector3 viewVector = new DoubleVector3();
		DoubleVector3 upVector = new DoubleVector3();
		canvas.getCamera(upVector, eye, viewVector, null);
		var focus = new DoublePoint3(eye);
		focus.add(upVector);
		viewVector.z = 1.0;
		canvas.lookAt(eye, null, focus, null, viewVector, null, true, true);
	}
	

	@Override
	public DragMode getDragMode()
	{
		return DragMode.TRANSLATE;
	}
	
    @Override
    protected DragMode getPickMode(Event e)
    {
    	if (e == null) return null;
        return DragMode.TRANSLATE;
    }

	@Override
	public void actionPerformed(ActionEvent e)
	{
	}
	
	public void addSelectedObjects()
	{
      if (selectedObject == null) return;
      if (controller == null) return;
      if (!selectedObject.hasFlag((byte)2)) return;

		var selection = new ArrayList<DesignObject>();
		selection.add(selectedObject);
		
		controller.refreshAll(selection);
	}

	public void addSelectedObject()
	{
      if (selectedObject == null) return;
      if (controller == null) return;
      if (!selectedObject.hasFlag((byte)2)) return;

		controller.refreshObject(selectedObject);
	}

	public void removeSelectedObject()
	{
      if (selectedObject == null) return;
      if (controller == null) return;
      if (!selectedObject.hasFlag((byte)2)) return;

		controller.refreshIfDirty(selectedObject);
	}

	public void stopSelectedAnimation()
	{
      if (selectedObject == null) return;

		if (selectedObject.isAnimating()){
			selectedObject.stopAnimation();
		}
	}
	
	public void confirmDeleteSelected()
	{
      if (selectedObject == null) return;

		Messages messages1 = new Messages(stringTable[14]);
		Messages confirmation = new Messages(stringTable[1]);
		
		int option = JOptionPane.showConfirmDialog(this, messages1.toString(), confirmation.toString(), JOptionPane.OK_CANCEL_OPTION);
		if (option == JOptionPane.OK_OPTION){
			selectedObject.deleteObject(true);
		}
	}
	
	public void resetView()
	{
		canvas.setProjection(Projection.ORTHOGRAPHIC);
		updateObjects(false);
		focusOnSelected();
		if (selectionListener != null) selectionListener.setItem(selectedObject);
		canvas.repaint();
	}
	
	public void refreshView(boolean refreshToolbar, boolean updateObjects)
	{
		updateObjects(refreshToolbar);
		if (updateObjects){
			focusOnSelected();
		}
	}

	public void updateObjects(boolean updateLayers)
	{
		canvas.getSceneView().forEachItem(itemView -> itemView.reset());
		
		if (selectedObject != null){
			String mode = getModeName();
			boolean isCheckMode;
			switch (mode.hashCode()){
			case 1771589183 :
				isCheckMode = mode.equals(stringTable[13]);
				break;
			case 1771589184 :
				isCheckMode = mode.equals(stringTable[6]);
				break;
			default: 
				isCheckMode = false;
				break;
			}
			if (isCheckMode){
          CuboidShape bounds = selectedObject.getShape();
          if ((bounds != null) && bounds.isValid()){
				var bundle = selectedObject.getBundle();
          var plans = selectedObject.getBundle().getFilter();
				if (plans != null){
					var plane = Flags4.findFittedPlane(selectedObject, getModeName(), localMode);
					var normal = (plane != null) ? plane.getNormal() : null;
					if (normal != null){
						double offsetDistance = -100.0;
						var offsetMatrix = Angles.identity();
						offsetMatrix.setTranslation(new DoubleVector3(offsetDistance * normal.x, offsetDistance * normal.y, offsetDistance * normal.z));
						var modeName = getModeName();
						var style = new LayerModel(plans, offsetMatrix, true, stringTable[18] + modeName);
						style.setIsolation(bounds, Isolation.ISOLATE);
						canvas.getSceneView().getLayer(bundle).add(style, true);
					}
				}
          }
			}
			objectRenderer.render(selectedObject, getModeName(), isShowNormals(), isShowHidden(), isShowLabels(), isLocalMode(), updateLayers);
		} else {
			objectRenderer.render(selectedObject, getModeName(), isShowNormals(), isShowHidden(), isShowLabels(), isLocalMode(), updateLayers);
		}
	}

	public void refreshAll()
	{
		objectRenderer.render(selectedObject, getModeName(), isShowNormals(), isShowHidden(), isShowLabels(), isLocalMode());
		
		toolBarHelper.updateState();
		if (selectionListener != null){
			selectionListener.setItem(selectedObject);
		}
		if (selectedObject != null){
			AppContext5.getInstance().select(selectedObject);
		}
	}

	public String getModeName()
	{
		if (viewKind == 1){
			return (viewMode == 1) ? stringTable[0] : stringTable[12];
		}
		return (viewStyle == 2) ? stringTable[20] : stringTable[11];
	}
	
	private void moveCameraTo(DoublePoint3 eye, DoublePoint3 focus)
	{
      if (selectedObject == null) return;

		var floorPlan = Flags4.findFittedPlane(selectedObject, getModeName(), isLocalMode());
		if (floorPlan == null) return;

		var up = floorPlan.getUp();
		var transform = canvas.computeLookAt(eye, null, focus, null, new DoubleVector3(up), selectedObject.getBundle());
		if (transform == null) return;

		canvas.setViewTransform(transform, null, false);
	}

	public void focusOnSelected()
	{
      if (selectedObject == null) return;

      var floorPlan = Flags4.findFittedPlane(selectedObject, getModeName(), isLocalMode());
      if (floorPlan == null) return;
		
		var center = floorPlan.centerPoint();
		var direction = floorPlan.getViewDirection();
		
		var eye = new DoublePoint3(center);
		var converted = ProjectSet.toWorld(center, selectedObject.getBundle());
		var worldEye = ProjectSet.toWorld(eye, selectedObject.getBundle());
		var worldDirection = ProjectSet.toWorld(direction, selectedObject.getBundle());
		worldEye.x += 10.0 * worldDirection.x;
		worldEye.y += 10.0 * worldDirection.y;
		worldEye.z += 10.0 * worldDirection.z;
		moveCameraTo(worldEye, new DoublePoint3(converted));
	}

	@Override
	public void onRedraw(ChangeEvent3 changeEvent)
	{
	}

    @Override
    public PickResult2 pick(int x, int y, QualityFilter event, boolean buttonOne, boolean shiftDown, int type, boolean controlDown)
    {
		boolean result = new Flags4(canvas).isActive();
		if (!result) return null;
		
      new Point3(x, y);
		
		if ((objectRenderer != null) && (selectedObject != null)){
			PropertyMap properties = objectRenderer.pick(getCanvas(), x, y);
			result = (properties != null) ? properties.getBoolean(stringTable[9], false) : false;
			if (!result){
				return null;
			}
			var coordinate = (DoublePoint3)properties.get((Object)stringTable[5]);
			ProjectSet.toWorld(coordinate, selectedObject.getBundle());
			return new PickResult2(new Hit(new geometry.Vector3(coordinate)));
		}
		return null;
	}

    @Override
    protected void afterInit()
    {
        super.afterInit();

		SwingUtilities.invokeLater(new InitTask(this));
    }
	
	@Override
	public void onSelectionChanged(SelectionEvent event)
	{
		var kind = event.getType();
		switch (kind){
		case SELECTION_CHANGED : 
			selectedObject = null;
			Set<?> selection = event.getSelection();
			if (!CollectionUtils.isEmpty(selection) && (selection.size() == 1)){
				var dummy = CollectionUtils.firstOf(selection);
				selectedObject = (dummy instanceof DesignObject) ? (DesignObject)dummy : null;
			}

			updateObjects(false);
			focusOnSelected();

			toolBarHelper.updateState();

			if (selectionListener != null){
				selectionListener.setItem(selectedObject);
			}
			controller.applySelection();

			break;
		default: 
			break;
		}
	}

	@Override
	public void onValueChanged(ValueEvent event)
	{
      var source = event.getSource();
      if (selectedObject != source) return;

		var kind = event.getCallback();
		switch (kind){
		case DETECTION_FINISHED : 
			objectRenderer.render(selectedObject, getModeName(), isShowNormals(), isShowHidden(), isShowLabels(), isLocalMode());
			focusOnSelected();
			break;
		default: 
			break;
		}
	}

	static
	{
		var strings = new String[21];
		int idx = 0;
		var s = "";
		int n = "".length();
		char partLength = '\u0005';
		int i = -1;
		int key = 94;
		boolean secondPart = false;
		while(true){
			i++;
			char[] c = s.substring(i, i + partLength).toCharArray();
			int j = 0;
			// each char is xored with the part key and a mask cycling over seven values
			do {
				int mask;
				switch (j % 7){
				case 0 : mask = 91; break;
				case 1 : mask = 124; break;
				case 2 : mask = 6; break;
				case 3 : mask = 83; break;
				case 4 : mask = 13; break;
				case 5 : mask = 9; break;
				default : mask = 58; break;
				}
				c[j] = (char)(c[j] ^ (key ^ mask));
				j++;
			} while (j < c.length);
			strings[idx++] = new String(c).intern();
			if ((i += partLength) < n){
				partLength = s.charAt(i);
				continue;
			}
			if (secondPart) break;
			// the table is stored in two parts, the second one with its own key
			s = "";
			n = "".length();
			partLength = '\u0005';
			i = -1;
			key = 31;
			secondPart = true;
		}
		stringTable = strings;

		panelKey = stringTable[4];
		defaultTitle = stringTable[2];
	}
}
