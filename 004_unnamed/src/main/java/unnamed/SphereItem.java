/*
 * Models a sphere item in a 3D project. It exposes the sphere's area and volume as measured
 * properties and keeps a child box entry sized from a projected box. The sphere is built
 * interactively: a first press sets the centre and later input sets the radius, and corner handles
 * rescale it afterwards. In the edit mode, pointer input starts a constraint solver session;
 * deselection or detachment ends it and removes its listeners. The item also reads and writes
 * key/value parameter lines, answers inside, distance, ray and box queries, and produces meshes,
 * partitions and scattered surface points. Text comes from one shared string table.
 */
package unnamed;

import app.IsolationMode;

import app.filters.IsolatingFilter;

import geometry.Direction;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry.Matrix4;
import geometry.Point2;
import geometry.Point22;
import geometry.Scratch;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple3f;

 /**
  * Adds sphere-specific measures, creation steps, handles and constraint editing on top of the
  * inherited shape state (radius, transform, centre).
  */
 public class SphereItem extends ShapeItem implements PickItem
 {
  /**
   * Returned by getTypeId.
   */
  public static final int TYPE_ID = 3408;

  /**
   * Filled from the shared string table in the static initializer, together with the private keys
   * below.
   */
  @Deprecated public static final String KEY_02;
  @Deprecated public static final String KEY_45;
  @Deprecated public static final String KEY_15;
  @Deprecated public static final String KEY_41;
  @Deprecated public static final String KEY_44;
  @Deprecated public static final String KEY_08;

  private static final int UNUSED_TWO = 2;
  private static final int UNUSED_THIRTY_TWO = 32;
  /**
   * Returned by both vertex limit getters at the end of the class.
   */
  private static final int VALUE_2112 = 2112;
  /**
   * Returned by both index limit getters at the end of the class.
   */
  private static final int VALUE_2048 = 2048;

  private static final String KEY_03;
  /**
   * Compared with editMode to decide whether drags, clicks and handle moves run the constraint
   * solver, and whether deselection tears it down.
   */
  private static final String MODE_EDIT;
  /**
   * Key under which the child box entry is stored and looked up with getChild and putChild.
   */
  private static final String ELEMENT_KEY;

  /**
   * Holds 57 entries, built once in the static initializer and then read by fixed index for
   * labels, keys, log text and report lines.
   */
  private static final String[] strings;

  static {
  // Reads the source as a run of length-prefixed chunks. The first chunk length comes from c, and
  // each later length is the character that follows the previous chunk. Each chunk becomes one
  // interned table entry. Two sources are read in turn, each with its own key seed j and first
  // length.
  String[] query = new String[57];
  int startInt = 0;
  String source = "";
  int endInt = source.length();
  char c = 2;
  int i = -1;
  int j = 125;
  boolean last = false;
  while(true) {
   i++;
   // At the top of the loop, i has just been advanced past the length character, so the substring
   // begins at the first character of the chunk.
   String s = source.substring(i, i + c);
   char[] src = s.toCharArray();
   int m = 0;
   do {
    int c3;
    switch(m % 7) {
     case 0 : c3 = 49;
      break;
     case 1 : c3 = 126;
      break;
     case 2 : c3 = 67;
      break;
     case 3 : c3 = 60;
      break;
     case 4 : c3 = 26;
      break;
     case 5 : c3 = 20;
      break;
     default : c3 = 63;
      break;
    }
    // Each character is XORed with j combined with one of seven constants, chosen by the
    // character's position modulo 7, so the key pattern repeats every seven characters.
    src[m] = (char)(src[m] ^ (j ^ c3));
    m++;
   } while(m < src.length);
   query[startInt++] = new String(src).intern();
   // Moves i onto the character after the chunk. If that is still inside the source, it is read as
   // the next chunk length and skipped by the i++ at the top of the loop.
   if((i += c) < endInt) {
    c = source.charAt(i);
    continue;
   }
   // Once the first source is used up, the loop switches once to the second source with a new seed
   // and first length. The last flag ends the loop after that second source.
   if(last) break;
   source = ""; endInt = source.length();
   c = 11; i = -1; j = 9; last = true;
  }
  strings = query;
  // Binds fixed table positions to the named keys. Other code also reads the same positions
  // directly, for example strings[43] and strings[48].
  KEY_03 = strings[3]; KEY_08 = strings[8];
  KEY_15 = strings[15]; KEY_41 = strings[41];
  ELEMENT_KEY = strings[43]; KEY_45 = strings[45];
  MODE_EDIT = strings[48]; KEY_44 = strings[44];
  KEY_02 = strings[2];
 }


 @Override
 public int getTypeId() { return TYPE_ID; }

 @Override
 public Stream<PropertyKey3> getPropertyKeys()
 { return Stream.concat(super.getPropertyKeys(),
  Stream.of(SphereMeasure.values())); }

 @Override
 @SuppressWarnings("unchecked")
 public Map<PropertyKey3, String> getPropertyLabels()
 {
  // Extends the inherited label map with labels for the radius property and the area and volume
  // measures. Each label text is looked up through Messages by a table key.
  Map<PropertyKey3, String> map = super.getPropertyLabels();
  map.put(SphereRadiusProperty.AREA,
   Messages.get(strings[54], new Object[0]));
  map.put(SphereMeasure.AREA,
   Messages.get(strings[32], new Object[0]));
  map.put(SphereMeasure.VOLUME,
   Messages.get(strings[46], new Object[0]));
  return map;
 }

 @Override
 public Map<PropertyKey3, String> getEditableLabels()
 {
  // Marks the radius property and the volume measure as editable on top of the inherited set. Area
  // is left out, matching getAccess, which reports area as read-only.
  Map<PropertyKey3, String> map = super.getEditableLabels();
  addEditable(map,
   new PropertyKey3[] { SphereRadiusProperty.AREA, SphereMeasure.VOLUME });
  addEditableKey(SphereMeasure.VOLUME, map);
  return map;
 }

 /**
  * Created on the first call to startConstraintEditing and disposed in endConstraintEditing.
  */
 protected SolverSession solverSession;
 /**
  * Registered with both the DragHandle singleton and the solver session, so both must drop it when
  * editing ends.
  */
 private ConstrainedProgressTracker solverListener;
 /**
  * Installed on the default AWT toolkit for mouse, motion and wheel events while constraint
  * editing runs.
  */
 protected AWTEventListener toolkitListener;
 /**
  * Passed to every solve call, and emptied through Node4.clearAll when editing ends.
  */
 Map<Node4, Node4> pinnedMap = new HashMap<Node4, Node4>();
 /**
  * Set by applyString. It is compared with MODE_EDIT, strings[48] and strings[51] to switch solver
  * use, overlay drawing and label geometry.
  */
 private String editMode;
 /**
  * Counts creation steps: 0 means nothing is placed, 1 means the centre is set, and 2 means the
  * radius has been taken. Handles with an index at or above this count are ignored by
  * onHandleMove.
  */
 private int stepCount = 0;

 /**
  * Called back by the solver listener. The solved radius is ignored; the item is only marked dirty
  * and an appearance change is fired.
  */
 private void onRadiusChanged(double newRadius)
 { markDirty(); fireChange(ChangeType.APPEARANCE_MODIFIED, true); }

 /**
  * Called directly and by the solver listener. It copies g's projection origin and U axis, negates
  * the V axis on the copy, and then fits the child box to g's sizes. The box is centred on the
  * origin, so a size of 2 along X gives a range of -1 to 1.
  */
 private void rebuildShape(ProjectedBox g)
 {
  Guard2[] guards = VoxelGrid.getMarkers();
  // A null or invalid box leaves the child unchanged and fires no change.
  if(g == null || !g.isValid()) return;
  Projection ov = g.getProjection();
  double sx = g.getSizeX(false);
  double sy = g.getSizeY(false);
  double sz = g.getSizeZ(false);
  if(SolverSession.DEBUG) { Log2.log(strings[33] +
   sx + strings[0] + sy + strings[18] + sz); }
  Projection tov = new Projection();
  tov.setOrigin(ov.getOrigin());
  Scratch vu = ov.getAxisU();
  Scratch vv = ov.getAxisV();
  vv.negate();
  tov.setAxes(vu, vv, false, false);
  CacheEntry link;
  // An existing child entry is reused. A new box is only created, rebuilt and stored under the
  // element key when none is present.
  if(getChild(strings[43]) instanceof
    CacheEntry) link = getChild(strings[43]);
  else { link = ProjectedBox.create(
   tov, getProject(), sx, sy, sz, "", getMaterialKey(),
   false, false, getDisplayAttribute(), getStyleAttribute(),
   getLayerAttribute());
   link.rebuild();
  putChild(strings[43], link, false);
  }
  if(link instanceof ProjectedBox) { ((ProjectedBox) link).setBounds(
   tov, -0.5 * sx, -0.5 * sy, -0.5 * sz, 0.5 * sx, 0.5 * sy, 0.5 * sz);
   if(guards == null) Log.logger.debug(strings[11]);
  }
  else Log.logger.debug(strings[11]);
  // Runs for both the reused and the new child, so the entry always refreshes its shape and
  // becomes dirty before the structure change is fired.
  link.updateShape();
  link.markDirty();
  fireChange(ChangeType.STRUCTURE_MODIFIED, true);
 }

 @Override
 public int getStepCount() { return stepCount; }

 public SphereItem() { }

 public SphereItem(Application context, Project2 project)
 { super(context, project); }

 /**
  * An item counts as a sphere only while it is active and its raw radius is nonzero.
  */
 @Override
 public boolean isValid()
 {
  if(active && radius != 0f) return true;
  return false;
 }

 @Override
 public void updateShape()
 {
  // Rebuilds the child box and resets both bounds boxes. It then defaults the radius and derives
  // the bounding radius as 1.1 × unit scale × radius; for example, scale 1 and radius 2 give 2.2.
  // The local box spans ±radius. The world box spans the centre ± the unscaled radius.
  rebuildShape(getNode());
  localBounds = new Body();
  worldBounds = new Body();
  // A zero radius is replaced before the validity check, so an active item that had no radius
  // still gets bounds.
  if(radius == 0) radius = (float) Constants.UNIT_LENGTH;
  boundingRadius = 1.1f * getUnitScale() * radius;
  if(!isValid()) return;
  localBounds.include(-radius, -radius, -radius);
  localBounds.include(radius, radius, radius);
  FloatPoint3 center = getCenter();
  double cx = center.x;
  double cy = center.y;
  double cz = center.z;
  float r = getRadius(false);
  worldBounds.include(cx - r, cy - r, cz - r);
  worldBounds.include(cx + r, cy + r, cz + r);
  // If the world box came out empty, the bounding radius falls back to 1.1 × scale × min(sizeX,
  // max(sizeY, sizeZ)); local sizes of 4 on every axis give 4.4 at scale 1.
  if(worldBounds.isEmpty()) boundingRadius = 1.1f * getUnitScale() *
   (float) Math.min(localBounds.getSizeX(), Math.max(
   localBounds.getSizeY(), localBounds.getSizeZ()));
  boundsChanged();
 }

 @Override
 @Deprecated
 public boolean applyString(String context)
 {
  Guard2[] guards = VoxelGrid.getMarkers();
  // Null, empty and unparsable input all return true without touching the item.
  if(context == null || "".equals(context)) return true;
  PropertyBag bag = EditHelper.parseProperties(context);
  boolean result = true;
  if(bag == null) return result;
  Iterator iterator = bag.getEntries().iterator();
  // When markers are present, hasNext is checked before each next call, and the loop can only end
  // through the branch that marks the item dirty, rebuilds the shape and returns.
  boolean checkNext = guards != null;
  while(true)
  {
   if(checkNext)
   {
    if(!iterator.hasNext()) { markDirty(); updateShape(); return result; }
    checkNext = false;
    continue;
   }
   Map.Entry entry = (Map.Entry) iterator.next();
   String key = (String) entry.getKey();
   String value = (String) entry.getValue();
   // Keys are lowered before matching, so the recognised keys match in any letter case.
   String lower = key.toLowerCase();
   checkNext = true;
   known: {
    mode: {
     if(lower.equals(strings[37])) {
      radius = Float.parseFloat(value);
      if(guards != null) continue;
     }
     else if(lower.equals(strings[49])) break mode;
     else if(!lower.equals(strings[26])) break known;
     // The location value must hold three space-separated numbers. The first is negated and the
     // last two swap places: "1 2 3" calls setLocation(-1, 3, 2).
     String[] parts = value.split(" ");
     setLocation(
      -Float.parseFloat(parts[0].trim()),
      Float.parseFloat(parts[2].trim()),
      Float.parseFloat(parts[1].trim()));
     if(guards != null) continue;
    }
    editMode = value;
    if(guards != null) continue;
   }
   // Reached only for an unrecognised key. It makes the overall result false, but the remaining
   // entries are still processed.
   result = false;
  }
 }

 @Override
 public Access getAccess(PropertyKey3 key, Object value)
 {
  // Keys that are not sphere measures are handled by the superclass. Area is always read-only.
  // Volume is editable unless the item itself is read-only. Any other measure is logged and
  // treated as read-only.
  SphereMeasure k = key.asType(SphereMeasure.class);
  if(k == null) return super.getAccess(key, value);
  Access a = isReadOnly() ? Access.READ_ONLY : Access.ENABLED;
  switch(k)
  {
   case AREA: return Access.READ_ONLY;
   case VOLUME: return a;
   default : Log.logger.error(strings[14] +
    getClass().getSimpleName() + strings[27] + key + "");
    return Access.READ_ONLY;
  }
 }

 @Override
 @SuppressWarnings({ "unchecked", "rawtypes" })
 public Object getProperty(PropertyKey3 key)
 {
  // Both measures are computed from the current radius through getVolume and getArea with a false
  // flag, and are reported in the PIVOT unit of their dimension.
  SphereMeasure km = key.asType(SphereMeasure.class);
  if(km == null) return super.getProperty(key);
  switch(km)
  {
   case VOLUME: return new Measure(VolumeUnit.PIVOT,
    getVolume(false));
   case AREA: return new Measure(AreaUnit.PIVOT,
    getArea(false));
   default : Log.logger.error(strings[23] +
     getClass().getSimpleName() + strings[50] + key + "");
    return null;
  }
 }

 @Override
 @SuppressWarnings("unchecked")
 public boolean setProperty(PropertyKey3 key,
  Object value, boolean realize)
 {
  Guard2[] guards = VoxelGrid.getMarkers();
  SphereMeasure spk = key.asType(SphereMeasure.class);
  if(spk == null) return super.setProperty(key, value, realize);
  // Read before the change so firePropertyChange can report the previous value.
  Object oldValue = getProperty(key);
  switch(spk)
  {
   case VOLUME: if(value instanceof Measure)
    { Measure mv = (Measure) value;
     if(mv.hasDimension(Converter.VOLUME))
     { // radius of the sphere with this volume: cbrt(V / (4/3 pi))
      // A volume given in cubic metres is turned into a radius. For example, 4.18879 m³ divided by
      // 4.18879 and cube-rooted gives a radius of 1.
      setRadius(Math.pow(mv.valueIn(VolumeUnit.METRE3).doubleValue()
       / 4.1887902047863905, 0.3333333333333333), realize);
      if(guards != null) break; }
    } return false;
   case AREA: return false;
   default : Log.logger.error(strings[23] +
    getClass().getSimpleName() + strings[13] + key + "");
    return false;
  }
  firePropertyChange(key, oldValue, true, realize, realize);
  return true;
 }

 @Override
 @SuppressWarnings({ "unchecked", "rawtypes" })
 public void setRadius(double newRadius, boolean verbose)
 {
  // The sign is dropped first, and the result is then raised to at least half the unit length.
  // With UNIT_LENGTH 1, an input of -0.1 becomes 0.1 and then 0.5.
  if(newRadius < 0) newRadius = -newRadius;
  if(newRadius < Constants.UNIT_LENGTH / 2.0) newRadius = Constants.UNIT_LENGTH / 2.0;
  // Area and volume are captured before the superclass applies the radius, so the two change
  // notifications below carry the old values.
  Measure oldA = new Measure(AreaUnit.METRE2, getArea(false));
  Measure oldV = new Measure(VolumeUnit.METRE3, getVolume(false));
  super.setRadius(newRadius, verbose);
  propertyChanged(SphereMeasure.AREA, oldA);
  propertyChanged(SphereMeasure.VOLUME, oldV);
 }

 /**
  * Returns 0 for an invalid item. With the flag set, the area is divided by the square of the unit
  * scale: an area of 400 at scale 10 gives 4.
  */
 public double getArea(boolean override)
 {
  if(!isValid()) return 0;
  double area = computeSurfaceArea();
  if(override) area /= getUnitScale() *
   getUnitScale();
  return area;
 }

 public double computeSurfaceArea()
 {
  // Returns -1 for an invalid item. Otherwise it returns 4πr² from the unscaled radius; r = 1
  // gives about 12.566.
  if(!isValid()) return -1;
  double r = getRadius(false);
  return 4f * Math.PI * r * r;
 }

 /**
  * Returns 0 for an invalid item. In every case, the volume is divided by the cube of the unit
  * scale: 8000 at scale 10 gives 8.
  */
 public double getVolume(boolean override)
 {
  if(!isValid()) return 0;
  double volume = computeVolume();
  volume /= getUnitScale() * getUnitScale() * getUnitScale();
  return volume;
 }

 @Override
 public double computeVolume()
 {
  // Returns -1 for an invalid item. Otherwise it returns 4πr³/3; r = 3 gives about 113.1.
  if(!isValid()) return -1;
  double r = getRadius(false);
  return 4f * Math.PI * r * r * r / 3f;
 }

 // puts the sphere into the scope (the active entity) on the layer (null: none); its display and style stay
 public void assign(Object scope, String layer)
 {
  setAttributes(scope, null, getDisplayAttribute(), getStyleAttribute(), layer, true);
 }

 /**
  * Returns false for a null point. Otherwise it records the old centre, moves the anchor and
  * notifies the CENTER position property.
  */
 public boolean setCenterPoint(DoublePoint3 point)
 {
  if(point == null) return false;
  FloatPoint3 oldCenter = getCenter();
  setAnchor(point);
  propertyChanged(PositionProperty.CENTER, oldCenter);
  return true;
 }

 @Override
 public void onPress(DragHandle drag, AppearanceProvider options,
  DoublePoint3 worldPoint, DoubleVector3 ray, Context context, boolean flag)
 {
  Guard2[] guards = VoxelGrid.getMarkers();
  // The pressed point is converted into project-local coordinates before it is used as a centre.
  DoublePoint3 local = Coordinates.toLocal(worldPoint, getProject());
  Log.logger.debug(strings[12]);
  // The first press places the centre and advances to step 1. When markers are present, it returns
  // at once, so one press performs only one step.
  if(stepCount == 0) { setCenterPoint(local);
   stepCount++; if(guards != null) return; }
  if(stepCount == 1)
  { geom.Point32 pos = options.project(worldPoint);
    setCenterFromScreen(options, (int) pos.x, (int) pos.y);
    stepCount++; markDirty(); }
 }

 @Override
 public void onHandleMove(DragHandle dragHandle, AppearanceProvider options,
  DoublePoint3 worldPoint, int handleNumber, Context context, boolean flag)
 {
  Guard2[] guards = VoxelGrid.getMarkers();
  // Ignores the "no handle" value -1, handles that creation has not reached yet, and a missing
  // point.
  if(handleNumber == -1 || handleNumber >= getStepCount() || worldPoint == null) return;
  DoublePoint3 local = Coordinates.toLocal(worldPoint, getProject());
  boolean dirty = false;
  move: {
  if(handleNumber == 0) { setCenterPoint(local);
   dirty = true; if(guards != null) break move; }
  if(handleNumber == 1) { geom.Point32 pos = options.project(worldPoint);
    setCenterFromScreen(options, (int) pos.x, (int) pos.y);
   dirty = true; }
  }
  // Only an actual handle change marks the item dirty. In the edit mode, a valid sphere then
  // re-runs the solver after every move.
  if(dirty) { markDirty(); if(MODE_EDIT.equals(editMode) && isValid())
    startConstraintEditing(false); }
 }

 /**
  * Needs a project whose root has a root item, and a valid sphere. The first call creates the
  * session, hooks its listener to onRadiusChanged and rebuildShape, locks the drag handle on X and
  * Y, announces the change and installs the AWT listener. Every call then re-solves from the
  * current centre and radius.
  */
 final void startConstraintEditing(boolean skipRadiusRefresh)
 {
  Project2 project = getProject();
  ProjectRoot root = project.getRootElement();
  if((root != null ? root.getRootItem() : null) == null) return;
  if(!isValid()) return;
  Selection sel = AppContext3.getInstance().getSelection();
  if(solverSession == null) {
   solverSession = new SolverSession();
   Consumer<Double> reset = r -> onRadiusChanged(r);
   Consumer<ProjectedBox> pull = sg -> rebuildShape(sg);
   solverListener = new ConstrainedProgressTracker(this, reset, pull);
   DragHandle.getInstance().addListener(solverListener);
   solverSession.addListener(solverListener);
   DragHandle.getInstance().setYConstrained(true);
   DragHandle.getInstance().setXConstrained(true);
   if(Application.getCurrent() != null)
    Application.getCurrent().fire(CommandType.EDIT_CONSTRAINTS_CHANGED, null);
   toolkitListener = new ToolkitListener(this, sel);
   Toolkit.getDefaultToolkit().addAWTEventListener(toolkitListener,
    AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
  }
  System.out.println(strings[17]);
  // The flag is passed through unchanged to the solver together with the pinned nodes, the drag
  // handle's constraints and the current selection.
  solverSession.solve(new DoublePoint3(getCenter()),
   getRadius(false), SolverSession.stepFor(getRadius(false)), Constants.SOLVER_TOLERANCE, getProject(), sel,
   DragHandle.getInstance().getConstraints(), pinnedMap, skipRadiusRefresh);
 }

 @Override
 public void onDetached(Object result, ItemIndex parent)
 { endConstraintEditing(); }

 @Override
 public boolean onDeselect()
 { endConstraintEditing(); return super.onDeselect(); }

 private void endConstraintEditing()
 {
  // Teardown only happens in the edit mode. The release event and the pin clearing happen even if
  // no session was ever created.
  if(MODE_EDIT.equals(editMode))
  {
   if(Application.getCurrent() != null)
    Application.getCurrent().fire(CommandType.RELEASE_EDIT_CONSTRAINTS, null);
   Node4.clearAll(pinnedMap);
   // The listener is removed from the drag handle before the session is disposed, and the toolkit
   // listener is then removed so AWT input stops reaching the item.
   if(solverSession != null) { DragHandle.getInstance().removeListener(solverListener); solverSession.dispose();
    Toolkit.getDefaultToolkit().removeAWTEventListener(toolkitListener); solverListener = null; }
  }
 }

 @Override
 public FloatPoint3 getHandlePoint(int i, boolean unscaled)
 {
  // Handle 0 is the centre, which is the local origin when unscaled. Handle 1 is the radius handle
  // and has no point. Handles 2 to 9 map to corners 0 to 7.
  if(!isValid()) return null;
  if(i == 0) return unscaled ? new FloatPoint3() : getCenter();
  if(i == 1) return null;
  return getCornerPoint(i - 2, unscaled);
 }

 /**
  * Corners of the cube with half side r around the origin. Indices 0 to 3 lie on z = -r in the
  * order (-,-), (+,-), (+,+), (-,+), and 4 to 7 repeat that order on z = +r. Any other index
  * leaves the point at the origin. The item transform is applied unless unscaled is set or no
  * transform exists.
  */
 private FloatPoint3 getCornerPoint(int i, boolean unscaled)
 {
  Matrix2 ov = getTransform();
  float r = radius;
  Guard2[] guards = VoxelGrid.getMarkers();
  FloatPoint3 point = new FloatPoint3();
  corner: {
  if(i == 0) { point.set(-r, -r, -r);
   if(guards != null) break corner; }
  if(i == 1) { point.set(r, -r, -r);
   if(guards != null) break corner; }
  if(i == 2) { point.set(r, r, -r);
   if(guards != null) break corner; }
  if(i == 3) { point.set(-r, r, -r);
   if(guards != null) break corner; }
  if(i == 4) { point.set(-r, -r, r);
   if(guards != null) break corner; }
  if(i == 5) { point.set(r, -r, r);
   if(guards != null) break corner; }
  if(i == 6) { point.set(r, r, r);
   if(guards != null) break corner; }
  if(i == 7) { point.set(-r, r, r); }
  }
  if(!unscaled && ov != null) ov.transform(point);
  return point;
 }

 private List<FloatPoint3> getFaceCorners(int face, boolean unscaled)
 {
  Matrix2 ov = getTransform();
  float r = radius;
  // Face 0 is the z = -r face and any other value gives the z = +r face. The corners come in the
  // same order as getCornerPoint, so list position k matches corner k or k + 4.
  float z = (face == 0) ? -1 : 1;
  FloatPoint3 point = new FloatPoint3();
  List<FloatPoint3> corners = new ArrayList<FloatPoint3>();
  point = new FloatPoint3(-r, -r, z * r);
  if(!unscaled && ov != null) ov.transform(point);
  corners.add(point);
  point = new FloatPoint3(r, -r, z * r);
  if(!unscaled && ov != null) ov.transform(point);
  corners.add(point);
  point = new FloatPoint3(r, r, z * r);
  if(!unscaled && ov != null) ov.transform(point);
  corners.add(point);
  point = new FloatPoint3(-r, r, z * r);
  if(!unscaled && ov != null) ov.transform(point);
  corners.add(point);
  return corners;
 }

 @Override
 public float getScaledRadius()
 { return getRadius(true); }

 @Override
 @SuppressWarnings({ "unchecked", "rawtypes" })
 public Object createGeometry()
 {
  List geo = new ArrayList<Object>();
  // The label geometry is added in every mode except the one named by strings[51], which gets an
  // empty list.
  if(!strings[51].equals(editMode))
   { geo = ShapeUtil.concat(geo, ShapeUtil.label(strings[6])); }
  return geo;
 }

 @Override
 public BranchGroup buildBranch(AppearanceProvider options)
 {
  Guard2[] guards = VoxelGrid.getMarkers();
  Object child;
  // A branch is only built when options are given, a child entry exists under the element key and
  // markers are present; otherwise the result is null.
  if(options != null && (child = getChild(strings[43])) instanceof CacheEntry)
  {
  CacheEntry g = (CacheEntry) child;
  if(guards != null)
  {
  Matrix2 shapeTransform = g.getLocalMatrix();
  Matrix2 worldInverse = Matrices.inverse(getLocalMatrix());
  // Combines the inverse of this item's local matrix with the child's local matrix, placing the
  // child's geometry relative to this item.
  Matrix2 local = Matrices.multiply(new Matrix2[] { worldInverse, shapeTransform });
  BranchGroup branchGroup = new BranchGroup();
  TransformGroup transformGroup = TransformFactory.create(local, false);
  transformGroup.setUserData(this);
  branchGroup.addChild(transformGroup);
  Object mesh = g.getGeometry();
  // A Shape3D is only added when the child has geometry. Its geometry and appearance stay writable
  // after creation, and its user data points back to this item.
  if(mesh != null) { Shape3D shape = new Shape3D();
   ShapeUtil.setGeometry(shape, mesh);
   shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
   shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
   shape.setUserData(this);
   shape.setPickable(isPickable());
   shape.setAppearance(getAppearance(options));
   transformGroup.addChild(shape);
  }
  return branchGroup;
  }
  }
 return null;
 }

 @Override
 public void drawOverlay(AppearanceProvider options, Graphics2D g2d)
 {
  AppContext3 context = AppContext3.getInstance();
  // The overlay does nothing for an invisible or invalid item, apart from the debug and label
  // drawing at the end.
  boolean active = isSelectedIn(options.getView(), false, true);
  Color k = AppearanceProvider.resolveColor(HandleState.SELECTED_VERTEX, "",
   getColor(), null, options);
  Color c2 = Color.DARK_GRAY;
  Guard2[] guards = VoxelGrid.getMarkers();
  Color c3 = AppearanceProvider.resolveColor(HandleState.UNSELECTED, "",
   getColor(), null, options);
  DragHandle dg = DragHandle.getInstance();
  Project2 project = getProject();
  overlay: {
  if(!isVisible() || !isValid()) break overlay;
  // In the edit mode, the overlay draws a dashed orange line from the world centre to a point on
  // the mouse ray. It needs the child entry and a mouse position inside the view.
  if(strings[48].equals(editMode))
  {
   Point2D pick = options.getView().getMousePosition();
   if(!(getChild(strings[43]) instanceof CacheEntry) || pick == null) break overlay;
   DoublePoint3 mrw = VectorMath.pointOnRay(new DoublePoint3(options.getCursorPoint(null)), new DoubleVector3(options.getDirection((int) pick.getX(), (int) pick.getY(), null)));
   DoublePoint3 mpc = Coordinates.toWorld(getCenter(), getProject());
   float[] dash = new float[] { 5f };
   Color dc = Color.ORANGE;
   BasicStroke stroke = new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5f, dash, 0f);
   IconLoader2.drawSegment(mpc.x, mpc.y, mpc.z, mrw.x, mrw.y, mrw.z,
    false, false, 0.0, false, true, dc, dc,
    null, stroke, null, null, options, g2d);
   if(solverSession == null ||
    !solverSession.isRunning() || solverListener == null) break overlay;
   // The solver value is turned into a fraction of a full turn; a fraction of 0.25 becomes an
   // angle of π/2.
   double angle = solverSession.angleFor(solverListener.getValue());
   IconLoader2.draw(pick, 20.0, angle * Math.PI * 2.0, Color.GREEN, options, g2d);
   if(guards != null) break overlay;
  }
  Color c4 = c2;
  Color fill = Color.WHITE;
  if(active) { fill = getColor(); c4 = k; }
  // Corner markers are skipped while the drag handle is pickable. The outer loop gives s = 0 and s
  // = 4, covering corners 0 to 7. A corner's handle index is 2 + i + s, and the active handle is
  // drawn only as the larger marker.
  if(!dg.pickable) for(int r = 0; r < 2; r++)
  {
   int s = r * 4;
   for(int i = 0; i < 4; i++)
   {
   DoublePoint3 mw = Coordinates.toWorld(getCornerPoint(s + i, false), project);
   if(2 + i + s != getHandleIndex()) { IconLoader2.drawMarker(mw, 6, options, g2d, fill, c4, true, true, StyleAppearances.composite50);
    if(guards == null) IconLoader2.drawMarker(mw, 12, options, g2d, fill, c4, true, true, StyleAppearances.composite20); }
   else IconLoader2.drawMarker(mw, 12, options, g2d, fill, c4, true, true, StyleAppearances.composite20);
   }
  }
  DoublePoint3 cp = Coordinates.toWorld(getCenter(), project);
  IconLoader2.drawMarker(cp, 3, options, g2d, c2, c3, true, true, StyleAppearances.composite50);
  // Once a corner handle is active, the centre gets a label built from table text, an offset label
  // and the formatted diameter.
  if(getHandleIndex() > 1)
  {
   String offset = ShapePainter.labelFor(cp, null, context.getSelection());
   String item = strings[7] +
    offset + strings[29];
   String len = CollectionUtils.formatNumber((double) (2f * getRadius(false)), 3, 0);
   String label = item + strings[40] + len;
   IconLoader2.drawLabel(cp, label, true, true, null, null, 0, 0, 5, null, options, g2d, true);
  }
  }
 if(CacheEntry.showDebug) drawDebugInfo(options, g2d);
  drawLabels(options, g2d);
 }

 @Override
 public void parseParameters(List<String> content, ItemIndex context)
 {
  Guard2[] guards = VoxelGrid.getMarkers();
  // Resets the transform before reading, so only the anchor and radius from the lines shape the
  // item.
  setTransform(Matrices.identity());
  boolean headerEmpty = false;
  Iterator<String> iterator = content.iterator();
  boolean checkNext = guards != null;
  while(true)
  {
   if(checkNext)
   {
    if(!iterator.hasNext()) break;
    checkNext = false;
    continue;
   }
   String key, value;
   // Each line is split on a table separator. A line without exactly two parts gets an empty
   // value.
   String[] keyAndValue = iterator.next().split(strings[36]);
   key = keyAndValue[0];
   if(keyAndValue.length == 2) { value = keyAndValue[1];
    if(guards == null) value = ""; }
   else value = "";
   checkNext = true;
   anchor: {
    // Records whether the header value is blank. A blank header makes the anchor parse below use
    // no default point.
    if(key.equals(strings[56])) { headerEmpty = "".equals(value.trim());
     if(guards != null) continue; }
    else if(key.equals(strings[4])) break anchor;
    else if(!key.equals(strings[10])) continue;
    // The anchor key skips this radius parse and goes straight to the point parse.
    radius = Float.parseFloat(value.trim());
    if(guards != null) continue;
   }
   // The default point for the anchor comes from context under defaultKey, unless the header was
   // blank.
   setAnchor(HeaderReader.parsePoint(
    value, headerEmpty ? null : context.getValue(defaultKey)));
  }
  // The shape is only rebuilt after all lines are read, so the order of radius and anchor lines
  // does not affect the result.
  updateShape(); setDirty(true);
 }

 @Override
 public List<String> getParameterStrings()
 {
  List<String> params = new ArrayList<String>();
  // Writes a header line, the unscaled radius and the formatted centre, each behind a table
  // prefix. A missing centre is written as the origin.
  params.add(strings[47]);
  float r = getRadius(false);
  params.add(strings[21] + r);
  FloatPoint3 center = getCenter();
  if(center == null) center = new FloatPoint3();
  String label = HeaderReader.formatPoint(center);
  params.add(strings[16] + label);
  return params;
 }

 // GUESS: an item's context is its project: the scope its attributes hold in and the link it goes to by default
 public Project2 getItemContext()
 { return getProject(); }

 @Override
 public void afterCreate()
 {
  super.afterCreate();
  // Only acts when a child entry exists under the element key. It copies this item's material,
  // attributes within the project scope, note, flag state and extra data onto the child. It then
  // rebuilds the child, announces it on the anchor document, registers it and, when an application
  // exists, fires CREATE_ITEM and adds this node.
  Object link = getChild(strings[43]);
  if(link instanceof CacheEntry) {
   CacheEntry g = (CacheEntry) link;
   setFlag(strings[35], false);
   setFlag(strings[43], false);
   g.setTimestamp(new Date());
   g.setCachedValue(g.getCachedValue(), false);
   g.setAttribute(strings[43], false);
   Application app = getApplication();
   if(app != null) g.setOwnerId(app.getId());
   g.setMaterial(getMaterialKey(), false);
   if(getProject() != null && getItemContext() != null)
    g.setAttributes(getItemContext().getScope(true), null,
     getDisplayAttribute(), getStyleAttribute(), getLayerAttribute(), false);
   g.setLabel(getNote());
   g.setFlagState(getFlagState(), false);
   if(getExtra() != null) g.setExtra(getExtra(), true, false);
   // Without its own anchor link, the item uses the project's default anchor. That anchor's
   // document receives the ITEM_ADDED event.
   AnchorLink l = getAnchorLink();
   if(l == null)
   l = getItemContext().getDefaultAnchor();
   g.rebuild(); g.markDirty();
   l.getDocument().getEvents().fire(
    ChangeType.ITEM_ADDED, l.getDocument(), false, g);
   AppContext3.getInstance().register(g);
   if(app != null)
    app.fire(CommandType.CREATE_ITEM, g);
   if(app != null)
    app.addNode(this);
 }
 }

 @Override
 public boolean isDraggable()
 { if(!MODE_EDIT.equals(editMode)) return true;
 if(!isValid()) return true; return false; }

 @Override
 public boolean isEnabledFor(DragHandle dg, AppearanceProvider options)
 { return !active; }

 @Override
 public boolean onClick(String button, DragHandle dg, AppearanceProvider options,
  KeyContext keys, int modifiers, int flags, DoublePoint3 worldPoint, boolean in1, Context in2)
 { boolean result = false;
  // Only state 2 consumes the click. In the edit mode, a valid sphere then starts or re-runs the
  // solver.
  if(stateValue == 2)
  { result = true; if(MODE_EDIT.equals(editMode) && isValid()) {
    startConstraintEditing(false);
   }
  }
  return result;
}

 @Override
 public boolean onMouseDown(DragHandle dg, AppearanceProvider options,
  KeyContext keys, int modifiers, int flags, DoublePoint3 worldPoint, boolean in1, Context in2)
 { boolean result = false;
  DoubleVector3 ray = new DoubleVector3(options.getDirection(keys.mouseX, keys.mouseY, null));
  options.getDirection(modifiers, flags, null);
  // Each press advances the creation steps through onPress. The shape is then rebuilt, and the
  // event is always reported as handled.
  onPress(dg, options, worldPoint, ray, in2, false);
  result = true; updateShape(); return result;
 }

 @Override
 public boolean onMouseDrag(DragHandle dg, AppearanceProvider options,
  KeyContext keys, int modifiers, int flags, DoublePoint3 worldPoint, boolean in1, Context in2)
 { boolean result = false;
  // Dragging only works after both creation steps. Before that it returns false and changes
  // nothing.
  if(getStepCount() <= 1) return false;
  // The mouse position sets the radius, and in the edit mode a valid sphere re-solves after each
  // drag event.
  setCenterFromScreen(options, keys.mouseX, keys.mouseY);
  result = true; updateShape(); markDirty();
  if(MODE_EDIT.equals(editMode) && isValid())
   startConstraintEditing(false);
  return result;
 }

 @Override
 public boolean onMouseUp(DragHandle dg, AppearanceProvider options,
  KeyContext keys, int modifiers, int flags, DoublePoint3 worldPoint, boolean in1, Context in2)
 { boolean result = false;
  // No handle and the radius handle (1) are not handled here and return false.
  if(getHandleIndex() == -1) return false;
  if(getHandleIndex() == 1) return false;
  // The centre handle moves the anchor to the released point and rebuilds the shape.
  if(getHandleIndex() == 0 && worldPoint != null) {
   DoublePoint3 local = Coordinates.toLocal(worldPoint, getProject());
   setAnchor(local); result = true;
   updateShape();
  }
  else result = dragHandle(dg, options, keys, modifiers, flags,
   getHandleIndex() >= 2 ? getHandleIndex() - 2 : 0);
  return result;
 }

 private boolean dragHandle(DragHandle dg, AppearanceProvider options,
  KeyContext keys, int modifiers, int flags, int index)
 { PropertyBag values = dg != null ? dg.getValues() : null;
  if(values == null) return false; boolean result = false;
  Project2 project = getProject();
  DoublePoint3 source = (DoublePoint3)
   values.get(strings[25]);
  float startRadius = values.getFloat(strings[28], 0f);
  // On the first call of a drag, no start point is stored yet. The corner position and the current
  // scaled radius are then computed and stored in the bag so later calls can read them.
  if(source == null) { source = new DoublePoint3(
    getCornerPoint(index, false));
   values.put(strings[42], source);
   startRadius = getRadius(true);
   values.put(strings[34], Float.valueOf(startRadius));
  }
  double ratio = Registry.dragRatio(keys.mouseX, keys.mouseY,
   modifiers, flags, options, new geometry2.DoublePoint3(source), new geometry2.DoublePoint3(
   getCenter()), project);
  // Only a positive ratio is applied, and it scales the radius from the drag start; a ratio of 1.5
  // with a start radius of 2 sets 3. The RADIUS change then reports the start radius as the old
  // value.
  if(ratio > 0) { setRadius(ratio * startRadius, false); result = true;
   firePropertyChange(SphereRadiusProperty.RADIUS, Float.valueOf(startRadius), true, false, false);
  }
  return result;
 }

 /**
  * Derives a radius, not a centre. It picks at the screen point, builds the view ray, and
  * intersects a plane formed from the current centre, the ray direction and the picked point and
  * vector. The distance from the centre to the hit becomes the radius.
  */
 private boolean setCenterFromScreen(AppearanceProvider options, int x, int y)
 {
  Project2 project = getProject();
  DoublePoint3 v1 = new DoublePoint3();
  DoublePoint3 v2 = new DoublePoint3();
  DoubleVector3 u = new DoubleVector3();
  DoubleVector3 v = new DoubleVector3();
  options.getPicker(project).pick(x, y, 0, 0, project, v1, v2, u, v);
  DoubleVector3 direction = new DoubleVector3();
  DoubleVector3 unused = new DoubleVector3();
  options.computeRay(direction, new DoublePoint3(), unused, project);
  DoublePoint3 referencePoint = new DoublePoint3(getCenter());
  DoublePoint3 hit = VectorMath.intersectPlane(
   referencePoint, direction, v1, u);
  boolean result = false;
  // Without a hit, the radius stays unchanged, no event is fired and the method returns false.
  if(hit != null)
  {
   double d = getRadius(true);
   setRadius(VectorMath.distance(
    (Point2) referencePoint, (Point2) hit), false);
   result = true; firePropertyChange(SphereRadiusProperty.RADIUS, Double.valueOf(d), true, false, false);
  }
  return result;
 }

 @Override
 public boolean isInside(double x, double y, double z)
 { if(!isValid()) return false; FloatPoint3 c = getCenter();
  // Tests against the centre and the unscaled radius.
  boolean result = SphereMath.isInsideSphere(c.x, c.y, c.z,
   getRadius(false), x, y, z); return result; }

 @Override
 public double signedDistance(double x, double y, double z)
 { if(!isValid()) return Double.MAX_VALUE;
  // The query point is taken into local coordinates by the inverse transform. The result is the
  // distance to the local origin minus the raw radius, times the unit scale. A local distance of 3
  // with radius 2 at scale 1 gives 1, and points inside give negative values.
  Matrix2 inv = getInverseTransform(); double X = Matrices
   .transformX(x, y, z, 1.0, inv);
  double Y = Matrices.transformY(x, y, z, 1.0, inv);
  double Z = Matrices.transformZ(x, y, z, 1.0, inv);
  double dist = VectorMath.pointDistance(X, Y, Z, 0.0, 0.0, 0.0);
  return getUnitScale() * (dist - radius); }

 @Override
 public BufferContext hitTest(DoublePoint3 origin, DoubleVector3 direction)
 { if(!isValid()) return null; BufferContext hit =
  SphereMath.rayHit(origin, direction, getCenterWorld(), getRadius(false));
  if(hit == null) return null; hit.setColor(getColor() != null ?
  getColor().getRGB() : 0); return hit; }

 @Override
 public boolean intersects(Body bounds)
 { if(!isValid()) return false; FloatPoint3 center = getCenter();
  boolean result = SphereMath.intersectsBox(bounds, center.x, center.y, center.z,
   getRadius(false)); return result; }

 @Override
 public Coverage classify(Body bounds)
 { if(!isValid()) return Coverage.EXCLUDED; FloatPoint3 c = getCenter();
  return SphereMath.classifyBox(c.x, c.y,
   c.z, getRadius(false), bounds); }

 @Override
 public boolean isClosedShape() { return true; }

 @Override
 public String getName() { return strings[31]; }

 @Override
 public List<String> getDescription(Matrix4 transform,
  String lengthUnit, String defaultHeader)
 {
  List<String> lines = new ArrayList<String>();
  String diameterValue = ReportWriter.formatScaled(2f * getRadius(false), transform);
  String radiusValue = ReportWriter.formatScaled(getRadius(false), transform);
  String units = CollectionUtils.isEmpty(getUnits()) ?
   CollectionUtils.isEmpty(defaultHeader) ? "" :
   defaultHeader : getUnits();
  String label = "" + units;
  lines.add(strings[52] + lengthUnit + " " + label);
  if(!CollectionUtils.isEmpty(getNote()))
  { String note = ReportWriter.stripNewlines(getNote());
   lines.add(strings[1] + note + "");
  }
  lines.add(strings[53]);
 String coords = getDescriptionOf(getCenter(), transform, null);
  lines.add(strings[39] + coords);
  lines.add(strings[22] + diameterValue);
  lines.add(strings[19] + radiusValue);
  lines.add(strings[24]);
  String value = getDescriptionOf(getCenter(), transform, null);
  lines.add(strings[9] + value);
  lines.add(strings[38]);
  lines.add(strings[20] + diameterValue);
  lines.add(strings[55] + radiusValue);
  lines.add(strings[5]);
  return lines;
 }

 @Override
 public int getDimension() { return 9; }

 @Override
 public int pickIndex(int screenX, int screenY,
  AppearanceProvider options, DoublePoint3 context, double maxDistance)
 {
  if(!isValid()) return -1;
  double minDist = Double.POSITIVE_INFINITY;
  int nearestHandle = -1;
  List<FloatPoint3> pickFaces = getFaceCorners(0, false);
  Pair<Integer, Double> pick = DistanceCalc.nearestVertex(screenX,
   screenY, pickFaces, null, options, maxDistance);
  if(pick != null) { double d = pick.getValue();
   if(d < minDist) { minDist = d; nearestHandle = 2 +
    pick.getKey(); }
  }
  pickFaces = getFaceCorners(1, false);
  pick = DistanceCalc.nearestVertex(screenX, screenY, pickFaces, null,
   options, maxDistance);
  if(pick != null) { double d = pick.getValue();
   // The far face only wins when it is strictly closer. A bottom corner at 4 px and top corner 2
   // at 3 px give 2 + 2 + 4 = 8.
   if(d < minDist)
    nearestHandle = 2 + pick.getKey() + 4; }
  return nearestHandle;
 }

 @Override
 public MeshData getMesh()
 { return buildMesh(3); }

 public MeshData buildMesh(int subdivisions)
 {
  // The mesh is made from the raw radius around the origin and then given the item's transform;
  // getMesh uses 3 subdivisions.
  MeshData mesh = MeshFactory.create(subdivisions, radius);
  mesh.setTransform(new Matrix4(getTransform()));
  return mesh;
 }

 @Override
 public MeshData toShape(boolean honorBounds,
  boolean honorColor, double weldTolerance, int axisMode,
  double maxCurveDeviation, boolean curveCompanionPass, boolean stitch)
 { return getMesh(); }

 @Override
 public boolean isVisibleInView()
 { return true; }

 @Override
 public boolean isCuttable()
 { return false; }

 @Override
 public boolean isEditable()
 { return true; }

 @Override
 public boolean isSelectable()
 { return true; }

 @Override
 @SuppressWarnings({ "unchecked", "rawtypes" })
 public Flags2 createPartition(List<Criterion> ask, List<Criterion> evidence, boolean reverse, int flags)
 {
  // Builds a thin shell around the surface. A sphere of radius r + THICKNESS acts as an include
  // filter, and one of radius max(UNIT_LENGTH, r - THICKNESS) acts as an exclude filter next to
  // any evidence criteria. With r = 5 and THICKNESS 0.1, the spheres have radii 5.1 and 4.9.
  SphereItem outer = new SphereItem(null, getProject());
  FloatPoint3 c = getCenter();
  double r = getRadius(false);
  double r2 = r + Constants.THICKNESS;
  outer.setCenter(c); outer.setRadius(r2, false); outer.rebuild();
  List topGate = new ArrayList();
  topGate.add(new IsolatingFilter(outer));
  List bottomGate = new ArrayList();
  if(evidence != null) { bottomGate.addAll(evidence); }
  SphereItem inner = new SphereItem(null, getProject());
  r2 = Math.max(Constants.UNIT_LENGTH, r - Constants.THICKNESS);
  inner.setCenter(c); inner.setRadius(r2, false);
  inner.rebuild();
  bottomGate.add(new IsolatingFilter(inner, IsolationMode.EXCLUDE));
  // The partition bounds and sample count come from the original radius, not the enlarged one.
  double[] bounds = SphereMath.computeBounds(
   c.x, c.y, c.z, r);
  Flags2 partition = new SphereMath();
  partition.setBounds(bounds);
  partition.configure(ask, topGate, bottomGate, reverse, flags,
   SphereMath.sampleCount(r)); return partition;
 }

 public CacheEntry createOffsetCopy(double delta)
 { delta *= getUnitScale();
  SphereItem item = new SphereItem(null, getProject());
  item.setRadiusRaw(radius + delta, true);
  item.setTransform(getTransform());
  item.rebuild();
  return item;
 }

 @Override
 public boolean isCompound() { return false; }

 @Override
 public void scatterPoints(@NotNull PointWriter writer,
  @Nullable ProgressPanel mon, double p)
 {
  Guard2[] guards = VoxelGrid.getMarkers();
  if(!isValid()) return;
  double res = writer.getScale();
  double jitter = writer.getJitter();
  Random random = writer.getRandom();
  double area = computeSurfaceArea();
  // One point per res² of unscaled area, truncated: r = 1 (area about 12.566) with res 0.1 gives
  // 1256 points. A count of 0 returns before the progress step p / count is computed.
  int count = (int)(area / (res * res));
  if(count == 0) return;
  double delta = p / count;
  double pe = (mon != null) ? mon.getProgress() : 0f;
  int pi1, pi2; pi2 = (int)(100.0 * pe);
  double r = getRadius(false);
  DoublePoint3 center = getCenterWorld();
  DoublePoint3 local = new DoublePoint3();
  for(int i = 0; i < count; i++)
  {
   // Theta covers a full turn and phi covers -π/2 to π/2. Each point's distance from the world
   // centre is r jittered by up to ±jitter/2, along the normalised direction, which is also
   // encoded as its normal.
   double theta = random.nextDouble() * 2.0 * Math.PI;
   double phi = (random.nextDouble() - 0.5) * Math.PI;
   double x, y, z2;
   double scale = r + (random.nextDouble() - 0.5) * jitter;
   Point22 spherical = new Point22(theta, phi);
   Matrices.toDirection(spherical, local);
   Scratch direction = new Scratch(local);
   direction.normalize();
   x = center.x + scale * direction.x;
   y = center.y + scale * direction.y;
   z2 = center.z + scale * direction.z;
   BufferContext pixel = new BufferContext();
   pixel.setPosition((float) x, (float) y, (float) z2,
    getColor() != null ? getColor().getRGB() : 0);
   pixel.setNormal(ElevationSampler.encode(direction.x,
    direction.y, direction.z, 10));
   writer.addPoint(pixel);
   if(mon != null) {
    pe += delta;
    pi1 = (int)(100.0 * pe);
    // The panel is only updated when the whole percentage rises; a progress change from 0.123 to
    // 0.127 stays at 12 and does not update it.
    if(pi1 > pi2) { pi2 = pi1; ProgressPanel.setProgressTo(mon, pe); }
   }
  }
 }

 /**
  * The vertex and index limits are the same for both variants.
  */
 @Override
 public int getVertexLimit() { return VALUE_2112; }
 @Override
 public int getIndexLimit() { return VALUE_2048; }
 @Override
 public int getVertexLimitAlt() { return VALUE_2112; }
 @Override
 public int getIndexLimitAlt() { return VALUE_2048; }
 }
