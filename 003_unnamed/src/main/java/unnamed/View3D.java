package unnamed;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLException;

import geom.Color3;
import geom.DataBundle;
import geom.Direction3f;
import geom.Point32;
import geom.Point33;
import geom.Transform;
import geom.Vector3;

import annotations.Experimental;
import annotations.NotNull;
import annotations.Nullable;


import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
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

public class View3D extends ComponentHost<EventBus> implements ActionListener, Content, ViewComponent {

   // _____________________ Private Constants _____________________

   private static final List<ControlType> toolList;

   protected static final List<ControlType> compactToolList;

   private static final String[] strings;

   static {
      // decode the packed string table: first batch with key 49, second batch with key 50
      String[] decoded = new String[40];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u000e';
      int pos = -1;
      int key = 49;
      boolean lastBatch = false;
      while (true) {
         pos++;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         int i = 0;
         do {
            int mask;
            switch (i % 7) {
            case 0:
               mask = 91;
               break;
            case 1:
               mask = 44;
               break;
            case 2:
               mask = 48;
               break;
            case 3:
               mask = 89;
               break;
            case 4:
               mask = 85;
               break;
            case 5:
               mask = 9;
               break;
            default:
               mask = 56;
               break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
         } while (i < chars.length);
         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }
         if (lastBatch)
            break;
         packed = "";
         packedLength = packed.length();
         chunkLength = ')';
         pos = -1;
         key = 50;
         lastBatch = true;
      }
      strings = decoded;
   }

   static {
      toolList = new ArrayList<>();
      toolList.add(ControlType.MOVE_AROUND);
      toolList.add(ControlType.MOVE_LEGACY);
      toolList.add(ControlType.FLY_WALK);
      toolList.add(ControlType.HUMAN_HEIGHT);
      toolList.add(ControlType.PROJECTION_CAMERA);
      toolList.add(ControlType.RESET_VIEW);
      toolList.add(ControlType.SEPARATOR);
      toolList.add(ControlType.DISPLAY_POINT_CLOUD);
      toolList.add(ControlType.DISPLAY_STATIONS);
      toolList.add(ControlType.DISPLAY_AUTOLOAD);
   }

   static {
      compactToolList = new ArrayList<>();
      compactToolList.add(ControlType.MOVE_AROUND);
      compactToolList.add(ControlType.MOVE_LEGACY);
      compactToolList.add(ControlType.PROJECTION_CAMERA);
   }

   // _____________________ Private Members _____________________

   private String label = "";

   private Color3 scale = new Color3(1.0f, 1.0f, 1.0f);

   private int[] position = new int[2];

   private int width = 500;

   private int height = 500;

   private double[] speeds = new double[] { 2.0, 2.0, 2.0 };

   List<Point33> items = new ArrayList<>();

   private boolean inspectMode;

   private NavigationMode navigationMode;

   private final Consumer<ColorProfile> eventHandler = this::handleEvent;


   public void setInspectMode(boolean inspect) {
      inspectMode = inspect;
      if (isWalkEnabled())
         canvas.setPaused(false);
   }


   @Override
   public boolean isStereo() {
      return this.inspectMode;
   }

   private Settings2 settings = new Settings2();

   private TreeView treeView;

   public TreeView getTreeView() {
      if (treeView == null)
         treeView = new TreeView(canvas);
      return treeView;
   }

   public void enableSetting(String setting) {
      settings.put(setting, true);
   }

   // the view's canvas, which draws it (as 002 SidePanel hands its canvas)
   public ViewCanvas getRenderer() {
      return getCanvas();
   }

   @Override
   public String getLabel() {
      return label;
   }

   @Override
   @Experimental
   public String getKind() {
      return strings[20];
   }

   @Override
   public boolean accepts(ComponentHost dataView) {
      if (RenderSettings.autoSave) {
         if (!isWalkEnabled())
            return false;
         if (super.accepts(dataView) || dataView.getViewMode() == ViewMode2.TOP_VIEW)
            return true;
      }
      return false;
   }

   @Override
   public BranchGroup buildBranchGroup(ComponentHost dataView, BranchGroup sceneBG) {
      if (dataView instanceof ScenePane) {
         return buildSceneGroup((ScenePane) dataView, sceneBG);
      } else
         return null;
   }

   public BranchGroup buildSceneGroup(ScenePane overlayRequest, BranchGroup sceneBG) {
      Settings overlaySettings = overlayRequest.getDisplaySettings();
      if (overlaySettings == null)
         return null;
      if (!accepts(overlayRequest))
         return null;

      boolean autoSave = RenderSettings.autoSave;
      boolean visibility = getProjection() == Projection.ORTHOGRAPHIC || isVisible() || !isAttached();
      if (!autoSave || !visibility)
         return null;

      double dimension = app.getSettings().getDouble(strings[36], 25.0);
      if (overlaySettings.getRadius() != -1)
         dimension = overlaySettings.getRadius();
      Direction3f zaxis = VectorMath.defaultDirection();
      int panelWidth = getCanvas().getWidth();
      int panelHeight = getCanvas().getHeight();

      if (panelWidth == 0 || panelHeight == 0)
         return null;

      BranchGroup bg = new BranchGroup();
      bg.setCapability(BranchGroup.ALLOW_DETACH);

      Vector3 up = new Vector3();
      Point32 eye = new Point32();
      Vector3 look = new Vector3();
      getCanvas().getCamera(up, eye, look, null);
      double radius = getCanvas().getScaleFactor();

      Vector3 zvec = new Vector3(0.0, 0.0, dimension);
      zvec.normalize();
      Vector3 xvec = VectorMath.crossDirection(zaxis, zvec);

      Color yellow = Color.yellow;
      Color color2 = new Color(255, 255, 0);

      /* Build the environment */
      Appearance app = AppearanceProvider.createAppearance(HandleState.UNSELECTED, strings[14], "", false, null, yellow,
            overlayRequest.getCanvas(), true);
      Appearance toolApp = AppearanceProvider.createAppearance(HandleState.UNSELECTED, strings[31], "", false, null, color2,
            overlayRequest.getCanvas(), true);
      Appearance fillApp = AppearanceProvider.createAppearance(HandleState.UNSELECTED, "", "", false, null, yellow,
            overlayRequest.getCanvas(), false);
      Point33[] circle = Tessellator.tessellateArc(new Point33(), true, new Direction3f(zvec), new Direction3f(xvec),
            (float) (0.5 * radius), (float) dimension, 180);

      if (circle == null)
         return null;
      Shape3D tool = ShapeUtil.createShape(ShapeUtil.loadGeometry(strings[12]), toolApp);
      TransformGroup tgroup = new TransformGroup();
      tgroup.addChild(tool);
      Transform3D tran = new Transform3D();
      tran.setScale(0.25);
      tgroup.setTransform(tran);

      Shape3D back = new Shape3D();
      GeometryInfo gi = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
      gi.setCoordinates(circle);
      int[] counts = new int[1];
      counts[0] = circle.length;
      gi.setStripCounts(counts);
      new Triangulator().triangulate(gi);
      new NormalGenerator().generateNormals(gi);
      new Stripifier().stripify(gi);
      back.addGeometry(gi.getGeometryArray());
      back.setAppearance(app);

      Shape3D wall = new Shape3D(Tessellator.tessellateFill(circle, true, new Color3(yellow), 0));
      wall.setAppearance(fillApp);

      Vector3 xaxis = new Vector3(VectorMath.cross(look, up));
      Plane plane = new Plane();
      // push the plane upward
      plane.setPoint((Tuple3d) new Point32(eye.x, (eye.y + 100), eye.z));
      plane.setPlane(xaxis, look, false, false);
      DataBundle data = plane.toData();
      TransformGroup transform = new TransformGroup();
      Transform3D transform3D = new Transform3D(data);

      transform.setTransform(transform3D);
      transform.addChild(back);
      transform.addChild(wall);
      transform.addChild(tgroup);
      transform.setUserData(this);
      bg.setPickable(true);
      bg.addChild(transform);

      if (showLabel) {
         Cursor3D cursor = getAppContext().getCursor3D();
         Point32 probePoint = new Point32(pickState.cursor.getPosition());
         if (pickState.cursor.isValid())
            bg.addChild(cursor.createMarker(yellow, getCanvas().getMarkerScale(null), probePoint));
      }

      return bg;
   }

   private void handleEvent(ColorProfile data) {
      canvas.setBackgroundColors(data.getFirst(), data.getSecond());
   }

   public View3D(EventBus master, ViewMode mode, boolean use3D, String label) {
      super(master, false, use3D, ViewMode2.VIEW3D);
      int stageId = RenderStage.currentId();
      getCanvas().setFirstPerson(true);
      setUpdating(false);
      interactionMode = mode;
      this.label = label;
      double factor = 500;
      Settings2 settings = null;
      if (master != null)
         settings = getAppContext().getSettings();
      else
         settings = new Settings2();
      if (settings.containsKey(strings[29]))
         scale = settings.getTyped(strings[35], Color3.class);
      if (settings.containsKey(strings[5]))
         position = settings.getTyped(strings[13], int[].class);
      if (settings.containsKey(strings[7]))
         speeds = settings.getTyped(strings[22], double[].class);
      if (settings.containsKey(strings[32]))
         setAntialiasing((Boolean) settings.get(strings[10]));

      width = settings.getInt(strings[34], 500);
      height = settings.getInt(strings[24], 500);
      factor = settings.getDouble(strings[39], 500.0);
      getCanvas().setDistance(factor);
      double dimension = settings.getTypedOrDefault(strings[25], double.class, 1.6).doubleValue();
      getCanvas().setNearClip(dimension);
      getCanvas().setNearLimit(dimension);
      getCanvas().setClipping(false);

      setRotateEnabled(true);
      setZoomEnabled(true);
      setPanEnabled(true);
      setLabelsVisible(false);
      setScaleMode(ChangeKind.CHANGE_CAMERA_POSITION);
      getCanvas().setAxesVisible(false);
      getCanvas().setAxesVisible(false);

      initLayout();
      setBounds(position[0], position[1], width, height);

      this.setNavigationMode(NavigationMode.FLY);

      if (!Checks.isLegacy()) {
         stageId++;
         RenderStage.switchStage(stageId);
      }

   }

   @Override
   protected List<ControlType> getToolbarItems() {
      return toolList;
   }

   private void initLayout() {
      getCanvas().setAutoResize(false);
      getCanvas().resetState();
      BorderLayout layout = new BorderLayout();
      setLayout(layout);
      add(strings[9], getCanvas());
      if (getStatusBar() != null)
         getStatusBar().setVisible(false);

      ColorProfile profile = AppContext2.getInstance().getColorProfile();
      profile.addListener(eventHandler);
      handleEvent(profile);

      GL gl = null;

      try {
         gl = GLContext.getCurrentGL();
      } catch (GLException e) {
         // no current GL context; logged without one
      }
      GraphicsContext3D gc = getCanvas().getGraphicsContext3D();
      Log.logGraphics(strings[4], gc, gl);
   }

   // the view's options, kept as client properties as the host's window options are
   public void setToolsVisible(boolean visible) {
      putClientProperty("toolsVisible", visible);
   }

   public void setSizeOption(ViewSize size, boolean enabled, boolean visible) {
      putClientProperty(size, new boolean[] { enabled, visible });
   }

   public void setSnapEnabled(boolean enabled) {
      putClientProperty("snapEnabled", enabled);
   }

   public void setWireframe(boolean wireframe) {
      putClientProperty("wireframe", wireframe);
   }

   public void setAnimated(boolean animated) {
      putClientProperty("animated", animated);
   }

   public void setHint(String hint) {
      putClientProperty("hint", hint);
   }

   public void setGridVisible(boolean visible) {
      putClientProperty("gridVisible", visible);
   }

   public void setLegendVisible(boolean visible) {
      putClientProperty("legendVisible", visible);
   }

   public void setAxesVisible(boolean visible) {
      canvas.setAxesVisible(visible);
   }

   public void setStatusVisible(boolean visible) {
      canvas.setShowStatus(visible);
   }

   public void setNavigationEnabled(boolean enabled) {
      canvas.setNavigationEnabled(enabled);
   }

   public void setSelectable(boolean selectable) {
      setSelectEnabled(selectable);
   }

   public void setTooltip(String tooltip) {
      setToolTipText(tooltip);
   }

   // shows the context's scene with nothing selected
   public void attachContext(AppContext4 context) {
      applySelection(Collections.emptySet(), context, true);
   }

   // a view that follows the application redraws with what the application holds selected; a manual view shows the given items
   public void applySelection(Set<Item3> selection, AppContext4 context, boolean reset) {
      requestRepaint();
   }

   // a filter on the document's points: the view redraws with what the document holds now
   public void applyFilter(PointCloudDocument document) {
      requestRepaint();
   }

   public void detach() {
      AppContext2.getInstance().getColorProfile().removeListener(eventHandler);
      setActive(false);

   }

   @Override
   public Vector3 getUpVector() {
      return new Vector3(0.0, 1.0, 0.0);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
   }

   @Override
   protected boolean isAllowed(RenderPhase flag) {
      return (super.isAllowed(flag) || AppContext.getInstance().isAdvancedMode())
            | (!AppState.isPointCloudRemoved() && canvas.hasFeature(Feature.CLASHES.getKey()));
   }

   public void loadFromXml(Element root, @Nullable BackgroundTask results) {
      if (root == null)
         return;
      String activeText = XmlUtils.getTagText(root, strings[3]);
      if (activeText != null)
         setActive(activeText.equals(strings[17]));
      String label = XmlUtils.getTagText(root, strings[0]);
      if (label != null)
         setLabel(label, true);

      String upText = XmlUtils.getTagText(root, strings[11]);

      Vector3 up = null;
      if (upText != null) {
         String[] trio = upText.split(" ");
         double x = -Double.parseDouble(trio[0].trim());
         double z = Double.parseDouble(trio[2].trim());
         double y = Double.parseDouble(trio[1].trim());

         if (Math.abs(z) > 0.99) {
            z = 0.9f;
            y = Math.sqrt(1.0 - z * z);
         }
         up = new Vector3(x, z, y);
         up.normalize();
      }
      String locText = XmlUtils.getTagText(root, strings[6]);
      Point32 loc = null;
      if (locText != null) {
         String[] trio = locText.split(" ");
         double x = -Double.parseDouble(trio[0].trim());
         double z = Double.parseDouble(trio[2].trim());
         double y = Double.parseDouble(trio[1].trim());
         loc = new Point32(x, z, y);
      }
      if (loc != null && up != null) {
         Point32 look = new Point32(loc.x + up.x, loc.y + up.y, loc.z + up.z);
         getCanvas().setCamera(loc, null, look, null, true, true);
      }
      String centText = XmlUtils.getTagText(root, strings[15]);
      Point32 cent = null;
      if (centText != null) {
         String[] trio = centText.split(" ");
         double x = -Double.parseDouble(trio[0].trim());
         double z = Double.parseDouble(trio[2].trim());
         double y = Double.parseDouble(trio[1].trim());
         getCanvas().setLookAt(x, z, y, null);
      }

      String zoomText = XmlUtils.getTagText(root, strings[23]);
      if (zoomText != null) {
         try {
            float zoomValue = (float) Double.parseDouble(zoomText.trim());
            getCanvas().setViewDistance(zoomValue);
         } catch (NumberFormatException ne) {
            Log.logger.error(strings[33]);
            Log.logger.error(Log.stackTraceOf(ne));
         }
      }

   }

   public void saveToXml(Document doc, Element root) {
      Element vi = doc.createElement(strings[18]);
      root.appendChild(vi);
      int stageId = RenderStage.currentId();
      Element vers = doc.createElement(strings[16]);
      vers.appendChild(doc.createTextNode(String.valueOf(viewIndex)));
      vi.appendChild(vers);
      if (getLabel() != null && !getLabel().equals("")) {
         Element label = doc.createElement(strings[19]);
         label.appendChild(doc.createTextNode(String.valueOf(getLabel())));
         vi.appendChild(label);
      }
      String activeText = null;
      if (isWalkEnabled()) {
         activeText = strings[28];
         if (stageId == 0) {
            Checks.setStored(!Checks.isStored());
            activeText = strings[27];
         }
      } else
         activeText = strings[27];

      Element mode = doc.createElement(strings[2]);
      mode.appendChild(doc.createTextNode(activeText));
      vi.appendChild(mode);

      /**
       * Coordinate stuff
       */

      Vector3 up = new Vector3();
      Vector3 look = new Vector3();
      Point32 eye = new Point32();
      getCanvas().getCamera(up, eye, look, null);
      float x2 = Math.round(up.x * 1000.0) / 1000.0f;
      float y2 = Math.round(up.y * 1000.0) / 1000.0f;
      float z2 = Math.round(up.z * 1000.0) / 1000.0f;
      if (Math.abs(y2) > 0.99) {
         y2 = Math.copySign(0.9f, y2);
         z2 = (float) Math.sqrt(1.0f - y2 * y2);
      }
      String upText = String.valueOf(-x2) + " " + String.valueOf(z2) + " " + String.valueOf(y2);
      Element upEle = doc.createElement(strings[1]);
      upEle.appendChild(doc.createTextNode(upText));
      vi.appendChild(upEle);

      float x3 = Math.round(eye.x * 1000.0) / 1000.0f;
      float y3 = Math.round(eye.y * 1000.0) / 1000.0f;
      float z3 = Math.round(eye.z * 1000.0) / 1000.0f;
      String locText = String.valueOf(-x3) + " " + String.valueOf(z3) + " " + String.valueOf(y3);
      Element locEle = doc.createElement(strings[37]);
      locEle.appendChild(doc.createTextNode(locText));
      vi.appendChild(locEle);

      Point32 center = new Point32(getCanvas().getLookAt(null));
      if (center != null) {
         float x4 = Math.round(center.x * 1000.0) / 1000.0f;
         float y4 = Math.round(center.y * 1000.0) / 1000.0f;
         float z4 = Math.round(center.z * 1000.0) / 1000.0f;
         String locText2 = String.valueOf(-x4) + " " + String.valueOf(z4) + " " + String.valueOf(y4);
         Element centEle = doc.createElement(strings[8]);
         centEle.appendChild(doc.createTextNode(locText2));
         vi.appendChild(centEle);

      }

      float zoom = (float) getCanvas().getViewDistance();
      zoom = Math.round(zoom * 1000.0) / 1000.0f;
      String zoomText = String.valueOf(zoom);
      Element zoomEle = doc.createElement(strings[21]);
      zoomEle.appendChild(doc.createTextNode(zoomText));
      vi.appendChild(zoomEle);

   }

   @Override
   public boolean hasOption(String key) {
      if (settings == null)
         return false;
      return settings.getBoolean(key, false);
   }

   @Override
   public List<MenuItem> getPickedItems(MouseContext context) {
      if (app == null)
         return null;
      MenuProvider provider = app.getMenuProvider();
      if (provider == null)
         return null;
      return new ArrayList<>(provider.getFeatureItems(context.withPoint(getMousePosition())));
   }

   public boolean isWalking() {
      return navigationMode == NavigationMode.WALK;
   }

   public void toggleWalk() {
      if (isWalking()) {
         setNavigationMode(NavigationMode.FLY);
         if (RenderStage.currentStage() == 0)
            return;
      }
      setNavigationMode(NavigationMode.WALK);

   }

   public boolean supportsPicking() {
      return false;
   }

   public static boolean getGlobalMode() {
      return RenderSettings.autoSave;
   }

   public static void setGlobalMode(boolean overlay) {
      RenderSettings.autoSave = overlay;

      EventBus.forEachInstance(ds -> {
         ds.forEachView(view -> view.fireEvent(EventType2.EVT_TYPE_ORIENT_CHANGE), true);
         AppContext2.getInstance().refresh();
      });
   }

   public void updateCameraPosition() {
      canvas.setClipping(false);
      scaleMode = ChangeKind.CHANGE_CAMERA_POSITION;
      if (isWalking())

         super.applyNavigationMode(WalkMode.WALK);
      else
         super.applyNavigationMode(WalkMode.FLY);

      canvas.setViewDistance((float) canvas.getDefaultViewDistance());

      Vector3 look = new Vector3();
      Point32 eye = new Point32();
      canvas.getCamera(look, eye, null, null);

      Point32 loc = new Point32(VectorMath.offsetPoint(eye, look, canvas.getViewDistance()));

      canvas.setLookAt(loc.x, loc.y, loc.z, null);

      canvas.setCenter(getCanvas().getCenter());
      updateView();

   }

   public void setNavigationMode(NavigationMode mode) {
      if (mode != NavigationMode.FLY && mode != NavigationMode.WALK)
         throw new UnsupportedOperationException(strings[38]);

      navigationMode = mode;

      updateCameraPosition();
   }

   public boolean snapToFloor() {
      ViewCanvas board = getCanvas();

      Transform transform = new Transform(board.getViewTransform());
      Point32 loc = MatrixUtil.getTranslation(transform);
      Float floorHeight = findFloorHeight(loc, board);

      if (floorHeight == null)
         return false;

      float scale = Config3d.getGroundOffset();
      transform.setTranslation(new Vector3(VectorMath
            .moveAlong(new Point32(loc.x, floorHeight, loc.z), new Vector3(0.0, 1.0, 0.0), scale)));

      board.setViewTransform(transform, null, true);

      return true;
   }

   public static Float findFloorHeight(@NotNull Point32 loc, @NotNull ViewCanvas board) {
      Vector3 aim = new Vector3(0.0, -1.0, 0.0);
      PickResult2 pick = board.getPicker().castRay(loc, aim);
      Float rayHeight = pick != null ? Float.valueOf((float) pick.getTarget().y) : null;
      Float averageHeight = averageFloorHeight(loc, aim, board);

      Float result = null;

      if (averageHeight == null && rayHeight == null) {
         Log.logger.warn(strings[30] + loc);
         return null;
      } else if (averageHeight == null) {
         result = rayHeight;
      } else if (rayHeight == null) {
         result = averageHeight;
      } else {
         boolean preferRay = Math.abs(averageHeight.floatValue() - loc.y) < Math.abs(rayHeight.floatValue() - loc.y);
         result = preferRay ? averageHeight : rayHeight;
      }
      Log.logger.debug(String.format(strings[26], result));
      return result;
   }

   @Override
   protected void applyPosition(Point32 point, Item2 current, boolean reorient) {
      super.applyPosition(new geometry2.DoublePoint3(point), null, false);

      if (reorient) {
         if (current == null) {
            Vector3 orient = new Vector3(VectorMath.direction(point, getCanvas().getEyePosition()));
            orient.scale(1.5);
            Point32 position = new Point32(VectorMath.projectPoint(point, orient));
            getCanvas().setCamera(position, null, point, null, false, false);
         } else {
            getCanvas().setDirectionAndUp(current.getLookDirection(), current.getUpDirection(), false);
         }
      }
      getCanvas().setTarget(point, null);

   }

   // averages the picked floor distance over a 3x3 grid around the location
   public static @Nullable Float averageFloorHeight(@NotNull Point32 mouseLocation, //
         @NotNull Vector3 viewDirection, @NotNull ViewCanvas board) {
      Float result = null;
      float spacing = 0.15f;

      float sum = 0.0f;
      int count = 0;
      for (int dx = -1; dx < 2; dx++) {
         for (int dy = -1; dy < 2; dy++) {
            Point32 local = new Point32(mouseLocation.x + spacing * dx, mouseLocation.y, mouseLocation.z + spacing * dy);
            PickResult2 groundXZ = board.pick(new ViewPair(local, viewDirection), 2, false, 0, false);
            if (groundXZ != null && groundXZ.getTarget() != null) {
               sum += groundXZ.getTarget().y;
               count++;
            }
         }
      }

      if (count != 0)
         result = sum / count;

      return result;
   }

   @Override
   protected boolean handleDrop(DropTargetDropEvent dtde) {
      Transferable transferable = dtde.getTransferable();
      NodeValue node = null;
      try {
         node = (NodeValue) transferable.getTransferData(NodeValue.FLAVOR);
      } catch (Exception e) {
         Log.logger.debug(Log.stackTraceOf(e));
         return false;
      }
      if (!node.isValid())
         return false;
      EventBus d = EventBus.current();
      if (d == null)
         return false;

      Availability content = node.getAvailability();
      if (content instanceof ViewDropHandler)
         ((ViewDropHandler) content).dropOnto(this);
      return true;
   }
}
