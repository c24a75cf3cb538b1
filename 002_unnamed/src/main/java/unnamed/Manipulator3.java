package unnamed;

import annotations.NonNull;

import geometry.FloatVector3;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Point3f;
import geometry.Tuple3;
import geometry.Vector3;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.java3d.Group;

/**
 * Holds the manipulator state, its axis constraints and the axis lines drawn while snapping.
 */
public class Manipulator3
{
   private boolean active = false;
   private boolean hovered = false;
   private boolean selected = false;

   private BaseSolid target = null;
   private Object userData = null;

   private SettingsStore savedPoints = new SettingsStore();

   private boolean constrainX = false;
   private boolean constrainY = false;
   private boolean constrainZ = false;
   private boolean locked = false;

   private Point32 origin = null;
   private Constraint constraint = null;

   public int index = 0;
   public int count = 0;
   public boolean flipped = false;
   public boolean valid = false;
   public boolean snapping = false;
   public boolean dirty = false;
   public boolean mirrored = false;

   private boolean pinned = false;
   private boolean showLabel = false;
   private String label;

   private List<Listener3> listeners = new CopyOnWriteArrayList<>();
   public static final SettingsStore cache = new SettingsStore();

   public DebugTrace mode = DebugTrace.DEFAULT;
   private static Manipulator3 instance;

   public Point32 getOrigin()
   {
      return origin;
   }

   public void setOrigin(Point32 origin)
   {
      this.origin = origin;
   }

   public void setConstraint(@NonNull Constraint constraint)
   {
      this.constraint = constraint;
   }

   public Constraint getConstraint()
   {
      return constraint;
   }

   public void addListener(Listener3 listener)
   {
      if (!listeners.contains(listener))
         listeners.add(listener);
   }

   public void removeListener(Listener3 listener)
   {
      if (!listeners.contains(listener))
         return;

      listeners.remove(listener);
   }

   public void notifyListeners(@NonNull EventType2 type)
   {
      ChangeEvent4 event = new ChangeEvent4(this, type);

      for (Listener3 listener : listeners)
         listener.handleEvent(event);
   }

   public boolean getShowLabel()
   {
      return showLabel;
   }

   public void updateLabel(boolean showLabel, Document5 firstDocument, Document5 secondDocument)
   {
      // the message stands in the active view's status bar
      ViewCanvas.StatusBar statusBar = AppContext3.getStatusBar();
      if (this.showLabel != showLabel && label != null && label.equals(statusBar.getText()))
         statusBar.setMessage(null);

      this.showLabel = showLabel;
      if (this.showLabel && (label == null || !label.equals(statusBar.getText())))
      {
         label = Messages.format(strings[15], secondDocument.getName(), firstDocument.getName());
         statusBar.setForeground(Color.red.darker());
         statusBar.setMessage(label);
      }
   }

   public boolean isMoving()
   {
      if (mode == null)
         return false;

      switch (mode)
      {
         case TRANSLATE:
         case ROTATE:
            return true;

         default:
            return false;
      }
   }

   // neither active nor moving anything
   public boolean isIdle()
   {
      return !active && !isMoving();
   }

   public boolean isLocked()
   {
      return locked;
   }

   public void setLocked(boolean locked)
   {
      this.locked = locked;
   }

   /**
    * Returns {@code true} if the manipulator is active or the pickable object is picked in the input
    * {@link ComponentHost}, {@code false} otherwise.
    */
   public boolean isPicked(@NonNull ComponentHost<?> config)
   {
      DataSource2 picked = findPickable();
      boolean pickable = picked != null && valid;
      boolean isPicked = pickable && checkPick(picked, config);

      return isActive() || isPicked;
   }

   /**
    * Returns {@code true} if the input object can be picked in the input {@link ComponentHost}, {@code false} otherwise.
    */
   public boolean checkPick(DataSource2 picked, @NonNull ComponentHost<?> config)
   {
      SceneNode node = config.getSceneNode();

      if (picked == null || node == null || !node.enabled)
         return false;
      else if (!picked.isVisibleIn(config, false, true))
         return false;
      else if (!node.selected)
         return false;

      boolean constrained = constraint != null && constraint.isEnabled() && !constraint.isSuspended() && !constraint.isViolated();
      if (!constrained)
         return false;

      boolean hasGeometry = false;

      if (Manipulator.isSupported(getMode()))
      {
         hasGeometry = picked.isShown();
      }
      else
      {
         hasGeometry = picked.isVisibleIn(config, true, true);
      }

      if (hasGeometry)
      {
         if (picked instanceof BaseSolid && ((BaseSolid) picked).isClosed())
         {
            if (getMode() == DebugTrace.DEFAULT)
               return true;
         }
         else if (picked.isHighlighted())
         {
            return true;
         }

         if (getMode() != DebugTrace.DEFAULT)
            return true;

         if (isSelected())
            return true;
      }

      return false;
   }

   public boolean isPinned()
   {
      return pinned;
   }

   public void setPinned(boolean pinned)
   {
      this.pinned = pinned;
   }

   public boolean isActive()
   {
      return active;
   }

   public boolean isHovered()
   {
      return hovered;
   }

   public boolean isSelected()
   {
      return selected;
   }

   public boolean isConstrainX()
   {
      return constrainX;
   }

   public boolean isConstrainY()
   {
      return constrainY;
   }

   public boolean isConstrainZ()
   {
      return constrainZ;
   }

   public void setActive(boolean active)
   {
      this.active = active;
   }

   public void setHovered(boolean hovered)
   {
      this.hovered = hovered;
   }

   public void setSelected(boolean selected)
   {
      this.selected = selected;
   }

   public boolean[] getConstrainFlags()
   {
      boolean[] constrainFlags = new boolean[3];

      constrainFlags[0] = isConstrainX();
      constrainFlags[1] = isConstrainY();
      constrainFlags[2] = isConstrainZ();

      if (constrainFlags[0] && constrainFlags[1] && constrainFlags[2])
      {
         constrainFlags[0] = false;
         constrainFlags[1] = false;
         constrainFlags[2] = false;
      }

      return constrainFlags;
   }

   public void setConstrainX(boolean constrainX)
   {
      this.constrainX = constrainX;

      notifyListeners(EventType2.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
   }

   public void setConstrainY(boolean constrainY)
   {
      this.constrainY = constrainY;

      notifyListeners(EventType2.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
   }

   public void setConstrainZ(boolean constrainZ)
   {
      this.constrainZ = constrainZ;

      notifyListeners(EventType2.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
   }

   public BaseSolid getTarget()
   {
      return target;
   }

   public void setTarget(BaseSolid target)
   {
      this.target = target;
   }

   public Object getUserData()
   {
      return userData;
   }

   public void setUserData(Object userData)
   {
      this.userData = userData;
   }

   public SettingsStore getSavedPoints()
   {
      return savedPoints;
   }

   // the state the locator keeps between picks: its saved points
   public SettingsStore getState()
   {
      return savedPoints;
   }

   public DataSource2 findPickable()
   {
      return SelectionManager.getPickSource();
   }

   public DebugTrace getMode()
   {
      return CollectionUtils.getOrDefault(this, manip -> manip.mode, DebugTrace.DEFAULT);
   }

   /**
    * Returns the shared instance, creating it on first use.
    */
   public static @NonNull Manipulator3 getInstance()
   {
      if (instance == null)
         instance = new Manipulator3();

      return instance;
   }

   public static DebugTrace currentMode()
   {
      return getInstance().mode;
   }

   public Manipulator3()
   {
      Log.logger.debug(strings[26]);
   }

   /**
    * Clears all state and resets flags etc.
    */
   public void reset()
   {
      active = false;
      hovered = false;
      selected = false;

      target = null;
      userData = null;

      savedPoints.clear();
      updateLabel(false, null, null);
   }

   /**
    * Draws the axis through the first or last point of the input {@link AttributeSet}.
    */
   public void drawHandle(AttributeSet attributes, int index, boolean select, Group group,
         Color selectionColor, AppearanceProvider verbosity)
   {
      List<Point3f> vectors = attributes.getPoints(strings[20], (Matrix4) null);

      if (index < 0 || index >= vectors.size())
         return; // nothing to draw
      else if (select)
         return; // don't draw when selected
      else if (!(index == 0 || index == vectors.size() - 1))
         return; // only the first and the last point get a handle

      Point3f endPoint = vectors.get(index);
      int pivotIndex = index == 0 ? index : Math.max(0, vectors.size() - 2);
      Vector3 pivot = attributes.getVector(strings[6], pivotIndex, null);

      drawAxis(group, endPoint, pivot, AppearanceFactory.whiteColor, strings[17], verbosity, true, true, "");
   }

   public static void drawAxes(Group group, AppearanceProvider verbosity, boolean smooth, boolean sharp, String appearanceId, Color color, Matrix4 transform, AppContext6 document)
   {
      if (Manipulator3.cache == null || Manipulator3.cache.size() == 0)
         return;

      Frame2 planes = SelectionManager.getFrame(document);
      FloatVector3 xAxis = planes.getXAxis();
      FloatVector3 yAxis = planes.getYAxis();
      FloatVector3 zAxis = planes.getZAxis();

      if (transform != null)
      {
         xAxis = new FloatVector3(xAxis);
         transform.transform(xAxis);

         yAxis = new FloatVector3(yAxis);
         transform.transform(yAxis);

         zAxis = new FloatVector3(zAxis);
         transform.transform(zAxis);
      }

      String msg = strings[33];
      for (int i = 0; i < Manipulator3.cache.size(); i++)
      {
         String key = (String) Manipulator3.cache.keyAt(i);
         msg = msg + key + strings[21];

         if (key.equals(strings[42]) || key.equals(strings[7]) || key.equals(strings[4]))
         {
            Point3f endPoint = (Point3f) Manipulator3.cache.get((Object) key);
            if (endPoint != null)
            {
               String lineName = strings[42].equals(key) ? strings[22] : strings[7].equals(key) ? strings[29] : strings[2];
               FloatVector3 axis = strings[42].equals(key) ? xAxis : strings[7].equals(key) ? yAxis : zAxis;

               // Apply the optional transform
               if (transform != null)
               {
                  endPoint = new Point3f(endPoint);
                  transform.transform(endPoint);
               }

               drawAxis(group, endPoint, axis, color, lineName, verbosity, smooth, sharp, appearanceId);
            }
         }
         else if (key.equals(strings[30]) || key.equals(strings[18]) || key.equals(strings[5]))
         {
            Point3f[] points = (Point3f[]) Manipulator3.cache.get((Object) key);
            if (points != null)
            {
               String lineAName = strings[30].equals(key) ? strings[8] : strings[18].equals(key) ? strings[8] : strings[17];
               String lineBName = strings[30].equals(key) ? strings[34] : strings[18].equals(key) ? strings[17] : strings[34];
               FloatVector3 axisA = strings[30].equals(key) ? xAxis : strings[18].equals(key) ? xAxis : yAxis;
               FloatVector3 axisB = strings[30].equals(key) ? zAxis : strings[18].equals(key) ? yAxis : zAxis;

               Point3f pA = points[0];
               Point3f pB = points[1];

               // Apply the optional transform
               if (transform != null)
               {
                  pA = new Point3f(points[0]);
                  transform.transform(pA);
                  pB = new Point3f(points[1]);
                  transform.transform(pB);
               }

               drawAxesPair(group, pA.x, pA.y, pA.z, pB.x, pB.y, pB.z, axisA.x, axisA.y, axisA.z, axisB.x, axisB.y, axisB.z, color, lineAName, lineBName, verbosity,
                     smooth, sharp, appearanceId);
            }
         }
      }
   }

   public static void drawAxis(Group group, Point32 start, Vector3 axis, Color color, String lineName, Context3D context, AppearanceProvider verbosity, boolean smooth, boolean sharp, String appearanceId)
   {
      if (start != null && axis != null)
         drawAxis(group, start.x, start.y, start.z, axis.x, axis.y, axis.z, color, lineName, verbosity, smooth, sharp, appearanceId);
   }

   public static void drawAxis(Group group, Point3f start, FloatVector3 axis, Color color, String lineName, AppearanceProvider verbosity, boolean smooth, boolean sharp, String appearanceId)
   {
      if (start != null && axis != null)
         drawAxis(group, start.x, start.y, start.z, axis.x, axis.y, axis.z, color, lineName, verbosity, smooth, sharp, appearanceId);
   }

   public static void drawAxis(Group group, Point32 start, FloatVector3 axis, Color color, String lineName, AppearanceProvider verbosity, boolean smooth, boolean sharp, String appearanceId)
   {
      if (start != null && axis != null)
         drawAxis(group, start.x, start.y, start.z, axis.x, axis.y, axis.z, color, lineName, verbosity, smooth, sharp, appearanceId);
   }

   public static void drawAxis(Group group, Point3f start, Vector3 axis, Color color, String lineName, AppearanceProvider verbosity, boolean smooth, boolean sharp, String appearanceId)
   {
      if (start != null && axis != null)
         drawAxis(group, start.x, start.y, start.z, axis.x, axis.y, axis.z, color, lineName, verbosity, smooth, sharp, appearanceId);
   }

   public static void drawAxis(Group group, double x, double y, double z, double dx, double dy, double dz, Color color, String name, AppearanceProvider verbosity, boolean smooth, boolean sharp, String appearanceId)
   {
      // Half length of the drawn axis line
      double d1 = 1000.0;

      double ax = x - d1 * dx;
      double ay = y - d1 * dy;
      double az = z - d1 * dz;

      double bx = x + d1 * dx;
      double by = y + d1 * dy;
      double bz = z + d1 * dz;

      LineRenderer.drawLine(group, ax, ay, az, bx, by, bz, color, name, false, 0, true, verbosity, smooth, sharp, false, appearanceId);
   }

   public static void drawAxesPair(Group group, Point3f p1, Point3f p2, FloatVector3 v1, FloatVector3 v2, Color color, String s1, String s2,
         AppearanceProvider verbosity, boolean smooth, boolean sharp, String appearanceId)
   {
      if (p1 == null || p2 == null || v1 == null || v2 == null)
         return;

      // Draw both axes through the first point
      drawAxis(group, p1, v1, color, s1, verbosity, smooth, sharp, appearanceId);
      drawAxis(group, p1, v2, color, s2, verbosity, smooth, sharp, appearanceId);

      // Project the offset between the points onto both axes
      FloatVector3 vz = new FloatVector3(VectorMath.direction(p1, p2));

      float fx = (float) VectorMath.dot((Tuple3) vz, (Tuple3) v1);
      float fy = (float) VectorMath.dot((Tuple3) vz, (Tuple3) v2);

      // Vectors projections
      Point3f p3 = new Point3f(p1.x + fx * v1.x, p1.y + fx * v1.y, p1.z + fx * v1.z);
      Point3f p4 = new Point3f(p1.x + fy * v2.x, p1.y + fy * v2.y, p1.z + fy * v2.z);

      // Draw the projections
      LineRenderer.drawLine(group, p2.x, p2.y, p2.z, p3.x, p3.y, p3.z, color, strings[10], false, 0, true, verbosity, smooth, sharp, false, appearanceId);
      LineRenderer.drawLine(group, p2.x, p2.y, p2.z, p4.x, p4.y, p4.z, color, strings[37], false, 0, true, verbosity, smooth, sharp, false, appearanceId);

      // Draw the parallelogram spanned by the projections
      ArrayList<Point3f> cPath = new ArrayList<>();
      cPath.add(new Point3f(p1));
      cPath.add(p3);
      cPath.add(p2);
      cPath.add(p4);

      LineRenderer.drawPolyline(group, cPath, color, strings[12], false, true, verbosity, smooth, sharp, false,appearanceId);
   }

   public static void drawAxesPair(Group group, double p1x, double p1y, double p1z, double p2x, double p2y, double p2z, double v1x, double v1y, double v1z, double v2x, double v2y, double v2z, Color color, String s1, String s2, AppearanceProvider verbosity, boolean smooth, boolean sharp, String appearanceId)
   {
      // Draw both axes through the first point
      drawAxis(group, p1x, p1y, p1z, v1x, v1y, v1z, color, s1, verbosity, smooth, sharp, appearanceId);
      drawAxis(group, p1x, p1y, p1z, v2x, v2y, v2z, color, s2, verbosity, smooth, sharp, appearanceId);

      double l1 = Math.sqrt(v1x * v1x + v1y * v1y + v1z * v1z);// Basis vector #1 length
      double l2 = Math.sqrt(v2x * v2x + v2y * v2y + v2z * v2z);// Basis vector #2 length

      double b1x = v1x / l1;// Normalized components of the basis vector #1
      double b1y = v1y / l1;
      double b1z = v1z / l1;

      double b2x = v2x / l2;// Normalized components of the basis vector #2
      double b2y = v2y / l2;
      double b2z = v2z / l2;

      // Project the offset between the points onto both axes
      double dot1 = VectorMath.dotProduct(p2x - p1x, p2y - p1y, p2z - p1z, b1x, b1y, b1z);
      double dot2 = VectorMath.dotProduct(p2x - p1x, p2y - p1y, p2z - p1z, b2x, b2y, b2z);

      double prj1x = p1x + dot1 * b1x;// Projection on V1
      double prj1y = p1y + dot1 * b1y;
      double prj1z = p1z + dot1 * b1z;

      double prj2x = p1x + dot2 * b2x;// Projection on V2
      double prj2y = p1y + dot2 * b2y;
      double prj2z = p1z + dot2 * b2z;

      // Connect the second point with its projections
      LineRenderer.drawLine(group, p2x, p2y, p2z, prj1x, prj1y, prj1z, color, strings[37], false, 0, true, verbosity, smooth, sharp, false, appearanceId);
      LineRenderer.drawLine(group, p2x, p2y, p2z, prj2x, prj2y, prj2z, color, strings[37], false, 0, true, verbosity, smooth, sharp, false, appearanceId);

      // Draw the parallelogram spanned by the projections
      ArrayList<Point3f> cPath = new ArrayList<>();

      cPath.add(new Point3f((float) p1x, (float) p1y, (float) p1z));
      cPath.add(new Point3f((float) prj1x, (float) prj1y, (float) prj1z));
      cPath.add(new Point3f((float) p2x, (float) p2y, (float) p2z));
      cPath.add(new Point3f((float) prj2x, (float) prj2y, (float) prj2z));

      LineRenderer.drawPolyline(group, cPath, color, strings[14], false, true, verbosity, smooth, sharp, false, appearanceId);
   }

   public Point32[] computeHandlePoints(Point3f previousEndPoint, Point3f lastEndPoint, Point32 pivot, Vector3 heading, Point32 wallEnd, Document5 document, boolean flipped, Point32 flippedEnd)
   {
      Vector3 headingVector = new Vector3(lastEndPoint.x - previousEndPoint.x, lastEndPoint.y - previousEndPoint.y, lastEndPoint.z - previousEndPoint.z);
      Vector3 headingVectorNormal = new Vector3(headingVector);

      if (headingVector.lengthSquared() != 0)
         headingVectorNormal.normalize();
      else
         headingVectorNormal = new Vector3(1.0, 0.0, 0.0);

      // Local coordinates system
      Frame2 localAxes = SelectionManager.getFrame(document);
      FloatVector3 xAxis = localAxes.getXAxis();
      FloatVector3 yAxis = localAxes.getYAxis();
      FloatVector3 zAxis = localAxes.getZAxis();

      Point32 startPoint = null;
      Point32 endPoint = null;

      if (pivot != null)
      {
         startPoint = VectorMath.projectPoint(pivot, previousEndPoint, headingVectorNormal, false);

         if (VectorMath.difference(previousEndPoint, startPoint) != null)
         {
            boolean locked = isLocked();
            boolean snapX = locked ? false : isConstrainX();
            boolean snapY = locked ? false : isConstrainY();
            boolean snapZ = locked ? false : isConstrainZ();

            if (snapX)
            {
               startPoint = VectorMath.lineIntersection(startPoint, xAxis, previousEndPoint, xAxis);
               cache.put(strings[42], new Point3f(previousEndPoint));
            }
            else if (snapY)
            {
               startPoint = VectorMath.lineIntersection(startPoint, yAxis, previousEndPoint, yAxis);
               cache.put(strings[7], new Point3f(previousEndPoint));
            }
            else if (snapZ)
            {
               startPoint = VectorMath.lineIntersection(startPoint, zAxis, previousEndPoint, zAxis);
               cache.put(strings[4], new Point3f(previousEndPoint));
            }
         }

         endPoint = new Point32(startPoint.x + headingVector.x, startPoint.y + headingVector.y, startPoint.z + headingVector.z);
      }
      else
      {
         if (flipped)
            endPoint = VectorMath.lineIntersection(lastEndPoint, headingVectorNormal, VectorMath.lineIntersection(lastEndPoint, heading, flippedEnd, heading), headingVectorNormal);
         else
            endPoint = VectorMath.lineIntersection(lastEndPoint, headingVectorNormal, wallEnd, heading);

         startPoint = VectorMath.addScaled(endPoint, headingVector, -1.0);
      }

      return new Point32[] { endPoint, startPoint };
   }

   /**
    * Computes the snap point with this manipulator's constraints.
    */
   @Deprecated
   public Point32 computeEndPoint(Point3f point, Point3f anchor, Document5 document)
   {
      Frame2 localAxes = SelectionManager.getFrame(document);

      return computeSnapPoint(point, anchor, localAxes, isConstrainX(), isConstrainY(), isConstrainZ(), isLocked());
   }

   /**
    * Returns the input point snapped to the constrained axes or planes through the anchor and records the
    * constraints to draw in {@link #cache}.
    */
   public static Point32 computeSnapPoint(Point3f point, Point3f anchor, Frame2 localSpace, boolean constrainX, boolean constrainY, boolean constrainZ, boolean locked)
   {
      double threshold = 0.1;

      // Local coordinates system
      FloatVector3 xAxis = localSpace != null ? localSpace.getXAxis() : new FloatVector3(VectorMath.unitX());
      FloatVector3 yAxis = localSpace != null ? localSpace.getYAxis() : new FloatVector3(VectorMath.unitY());
      FloatVector3 zAxis = localSpace != null ? localSpace.getZAxis() : new FloatVector3(VectorMath.unitZ());

      Vector3 v_wp = VectorMath.vectorBetween(anchor.x, anchor.y, anchor.z, point.x, point.y, point.z);
      Point3f result = point;

      cache.clear();

      if (v_wp == null)
         return new Point32(result);

      if (locked)
      {
         constrainX = false;
         constrainY = false;
         constrainZ = false;
      }

      boolean constrainXY = false;
      boolean constrainXZ = false;
      boolean constrainYZ = false;

      // two constrained axes constrain to their plane
      if (constrainX && constrainY)
      {
         constrainXY = true;
         constrainX = false;
         constrainY = false;
         constrainZ = false;
      }
      if (constrainX && constrainZ)
      {
         constrainXZ = true;
         constrainX = false;
         constrainY = false;
         constrainZ = false;
      }
      if (constrainY && constrainZ)
      {
         constrainYZ = true;
         constrainX = false;
         constrainY = false;
         constrainZ = false;
      }

      double distX = VectorMath.axisDistance(point.x, point.y, point.z, anchor.x, anchor.y, anchor.z, xAxis.x, xAxis.y, xAxis.z);
      double distY = VectorMath.axisDistance(point.x, point.y, point.z, anchor.x, anchor.y, anchor.z, yAxis.x, yAxis.y, yAxis.z);
      double distZ = VectorMath.axisDistance(point.x, point.y, point.z, anchor.x, anchor.y, anchor.z, zAxis.x, zAxis.y, zAxis.z);

      if (constrainX)
      {
         Point32 cp = VectorMath.lineIntersection(point, xAxis, anchor, xAxis);
         result = cp != null ? new Point3f(cp) : null;

         cache.put(strings[39], anchor);
      }
      else if (constrainY)
      {
         Point32 cp = VectorMath.lineIntersection(point, yAxis, anchor, yAxis);
         result = cp != null ? new Point3f(cp) : null;

         cache.put(strings[16], anchor);
      }
      else if (constrainZ)
      {
         Point32 cp = VectorMath.lineIntersection(point, zAxis, anchor, zAxis);
         result = cp != null ? new Point3f(cp) : null;

         cache.put(strings[23], anchor);
      }
      else if (constrainXY)
      {
         // XY plane
         if (distY < threshold)
         {
            Point32 cp = VectorMath.lineIntersection(point, yAxis, anchor, yAxis);
            result = cp != null ? new Point3f(cp) : null;

            cache.put(strings[7], anchor);
         }
         else if (distX < threshold)
         {
            Point32 cp = VectorMath.lineIntersection(point, xAxis, anchor, xAxis);
            result = cp != null ? new Point3f(cp) : null;

            cache.put(strings[42], anchor);
         }
         else // free
         {
            result = VectorMath.projectOnPlane(point, anchor, zAxis, false);

            cache.put(strings[36], new Point3f[] { anchor, new Point3f(result) });
         }
      }
      else if (constrainXZ)
      {
         // XZ plane
         if (distX < threshold)
         {
            Point32 cp = VectorMath.lineIntersection(point, xAxis, anchor, xAxis);
            result = cp != null ? new Point3f(cp) : null;

            cache.put(strings[42], anchor);
         }
         else if (distZ < threshold)
         {
            Point32 cp = VectorMath.lineIntersection(point, zAxis, anchor, zAxis);
            result = cp != null ? new Point3f(cp) : null;

            cache.put(strings[4], anchor);
         }
         else // free
         {
            result = VectorMath.projectOnPlane(point, anchor, yAxis, false);

            cache.put(strings[28], new Point3f[] { anchor, new Point3f(result) });
         }
      }
      else if (constrainYZ)
      {
         // YZ plane
         if (distY < threshold)
         {
            Point32 cp = VectorMath.lineIntersection(point, yAxis, anchor, yAxis);
            result = cp != null ? new Point3f(cp) : null;

            cache.put(strings[7], anchor);
         }
         else if (distZ < threshold)
         {
            Point32 cp = VectorMath.lineIntersection(point, zAxis, anchor, zAxis);
            result = cp != null ? new Point3f(cp) : null;

            cache.put(strings[4], anchor);
         }
         else // free
         {
            result = VectorMath.projectOnPlane(point, anchor, xAxis, false);

            cache.put(strings[25], new Point3f[] { anchor, new Point3f(result) });
         }
      }

      return new Point32(result);
   }

   @Override
   public String toString()
   {
      StringBuilder sb = new StringBuilder();

      for (Field f : Manipulator3.class.getDeclaredFields())
      {
         String v = fieldValueOf(f.getName());
         if (v != null)
         {
            sb.append("\n");
            sb.append(f.getName());
            sb.append(strings[0]);
            sb.append(v);
         }
      }

      return sb.toString();
   }

   private String fieldValueOf(String name)
   {
      if (name == null)
         return null;

      if (name.equals(strings[31]))
         return constraint != null ? constraint.toString() : strings[27];

      if (name.equals(strings[35]))
         return target != null ? target.toString() : strings[40];

      if (name.equals(strings[11]))
         return Integer.toString(count);

      if (name.equals(strings[24]))
         return Integer.toString(index);

      if (name.equals(strings[19]))
         return Boolean.toString(valid);

      if (name.equals(strings[32]))
         return Boolean.toString(selected);

      if (name.equals(strings[3]))
         return Boolean.toString(hovered);

      if (name.equals(strings[41]))
         return Boolean.toString(active);

      if (name.equals(strings[1]))
         return Boolean.toString(snapping);

      if (name.equals(strings[9]))
         return Boolean.toString(mirrored);

      if (name.equals(strings[13]))
         return Boolean.toString(flipped);

      if (name.equals(strings[38]))
         return Boolean.toString(dirty);

      return null; // Unhandled value
   }

   // Keys of the cache entries drawn by drawAxes
   public static final String AXIS_X;
   public static final String AXIS_Y;
   public static final String AXIS_Z;

   public static final String PLANE_XY;
   public static final String PLANE_XZ;
   public static final String PLANE_YZ;

   private static final String[] strings;
   static
   {
      String[] decoded = new String[43];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\u0003';
      int offset = -1;
      int key = 13;
      boolean lastPart = false;

      while (true)
      {
         offset++;
         char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();

         // the first character is decoded before the length is checked
         int k = 0;
         do
         {
            int mask;
            switch (k % 7)
            {
               case 0:
                  mask = 105;
                  break;

               case 1:
                  mask = 9;
                  break;

               case 2:
                  mask = 75;
                  break;

               case 3:
                  mask = 69;
                  break;

               case 4:
                  mask = 123;
                  break;

               case 5:
                  mask = 28;
                  break;

               default:
                  mask = 99;
                  break;
            }

            chars[k] = (char) (chars[k] ^ (key ^ mask));
            k++;
         }
         while (k < chars.length);

         decoded[count++] = new String(chars).intern();

         offset += chunkLength;
         if (offset < encodedLength)
         {
            chunkLength = encoded.charAt(offset);
            continue;
         }

         if (lastPart)
            break;

         // the second part has its own first chunk length and key
         encoded = "";
         encodedLength = "".length();
         chunkLength = '\u0010';
         offset = -1;
         key = 127;
         lastPart = true;
      }

      strings = decoded;

      PLANE_XZ = strings[30];
      AXIS_Z = strings[4];
      PLANE_XY = strings[18];
      AXIS_Y = strings[7];
      AXIS_X = strings[42];
      PLANE_YZ = strings[5];
   }
}
