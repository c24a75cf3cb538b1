package unnamed;

import geometry2.BasePoint3;
import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Matrix;
import geometry2.Matrix4Buffer;
import geometry2.Point3;
import geometry2.Rgb;
import geometry2.Transform3D2;
import geometry2.Vector3;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Tuple3d;

public class RotationHandle extends HandleStrategy {
   public RotationHandle() {
   }

   public static BranchGroup buildHandles(ListUtil goa, double scale, Rgb ca, Rgb cb, Rgb cc, boolean drawa, boolean drawb, boolean drawc, Object highlight, AppearanceProvider ap) {
      String mode = TransformMode.getName();
      BranchGroup rv = new BranchGroup();
      rv.setPickable(true);
      rv.setCapability(BranchGroup.ALLOW_DETACH);
      Shape3D handle = null;
      boolean drawGhost = true;
      AngleOverlay overlay = AngleOverlay.getInstance();
      FloatPoint3 fp3 = overlay.getGeometry() != null ? overlay.getGeometry().getCenter() : goa.getCenter();
      FloatVector3 a = goa.getXAxis();
      FloatVector3 b = goa.getYAxis();
      FloatVector3 c = goa.getZAxis();
      Matrix m = Angles.frameMatrix((BasePoint3)fp3, (Vector3)a, (Vector3)b, (Vector3)c);
      Transform3D t3d = new Transform3D();
      t3d.set(m);
      t3d.setScale(new DoubleVector3(scale, scale, scale));
      TransformGroup ret = new TransformGroup(t3d);
      ret.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
      ret.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
      rv.addChild(ret);
      if (highlight == null) {
         highlight = null;
      } else {
         highlight = (String)highlight;
      }

      Object handleGeometry = ShapeUtil.loadGeometry(names[2]);
      ListUtil axisFrame = null;
      FloatPoint3[] cyl = null;
      TransformGroup trgroup = null;
      boolean draw = false;
      double sizeScale = 0.0;
      Appearance app = null;

      HandleState curState;
      if (drawb) {
         draw = false;
         if (names[6].equals(highlight)) {
            curState = HandleState.SELECTED;
            sizeScale = 0.20000000298023224D;
            ManipulatorController.drawSegment(rv, fp3, b, AppearanceCache.WHITE, names[7], ap, true, true, "");
            draw = true;
            drawGhost = false;
            if (mode == null) {
               curState = HandleState.UNSELECTED;
               sizeScale = 0.05000000074505806D;
               if (highlight != null && !highlight.equals("")) {
                  draw = false;
               } else {
                  draw = true;
               }
            }
         } else {
            curState = HandleState.UNSELECTED;
            sizeScale = 0.05000000074505806D;
            if (highlight != null && !highlight.equals("")) {
               draw = false;
            } else {
               draw = true;
            }
         }

         if (draw) {
            app = AppearanceProvider.createAppearance(curState, names[3], "", false, null, AppearanceCache.rgbToColor(cb), ap, true);
            handle = ShapeUtil.createShape(handleGeometry, app);
            t3d = new Transform3D();
            t3d.setScale(new DoubleVector3(1.0D, sizeScale, 1.0D));
            trgroup = new TransformGroup(t3d);
            trgroup.addChild(handle);
            ret.addChild(trgroup);
            axisFrame = new ListUtil();
            axisFrame.setDirection((Vector3)VectorMath.unitY(), false);
            cyl = Cylinders.createCircle(axisFrame, 1.0D, 64);
            trgroup = Cylinders.createGroup(cyl, true, cb, 0.0F, app, true);
            ret.addChild(trgroup);
         }
      }

      if (drawa) {
         draw = false;
         if (names[12].equals(highlight)) {
            curState = HandleState.SELECTED;
            sizeScale = 0.20000000298023224D;
            ManipulatorController.drawSegment(rv, fp3, a, AppearanceCache.WHITE, names[13], ap, true, true, "");
            draw = true;
            drawGhost = false;
            if (mode == null) {
               curState = HandleState.UNSELECTED;
               sizeScale = 0.05000000074505806D;
               if (highlight != null && !highlight.equals("")) {
                  draw = false;
               } else {
                  draw = true;
               }
            }
         } else {
            curState = HandleState.UNSELECTED;
            sizeScale = 0.05000000074505806D;
            if (highlight != null && !highlight.equals("")) {
               draw = false;
            } else {
               draw = true;
            }
         }

         if (draw) {
            app = AppearanceProvider.createAppearance(curState, names[1], "", false, null, AppearanceCache.rgbToColor(ca), ap, true);
            handle = ShapeUtil.createShape(handleGeometry, app);
            t3d = new Transform3D();
            t3d.rotZ(1.5707963267948966D);
            t3d.setScale(new DoubleVector3(1.0D, sizeScale, 1.0D));
            trgroup = new TransformGroup(t3d);
            trgroup.addChild(handle);
            ret.addChild(trgroup);
            axisFrame = new ListUtil();
            axisFrame.setDirection((Vector3)VectorMath.unitX(), false);
            cyl = Cylinders.createCircle(axisFrame, 1.0D, 64);
            trgroup = Cylinders.createGroup(cyl, true, ca, 0.0F, app, true);
            ret.addChild(trgroup);
         }
      }

      if (drawc) {
         draw = false;
         if (names[10].equals(highlight)) {
            curState = HandleState.SELECTED;
            sizeScale = 0.20000000298023224D;
            ManipulatorController.drawSegment(rv, fp3, c, AppearanceCache.WHITE, names[0], ap, true, true, "");
            draw = true;
            drawGhost = false;
            if (mode == null) {
               curState = HandleState.UNSELECTED;
               sizeScale = 0.05000000074505806D;
               if (highlight != null && !highlight.equals("")) {
                  draw = false;
               } else {
                  draw = true;
               }
            }
         } else {
            curState = HandleState.UNSELECTED;
            sizeScale = 0.05000000074505806D;
            if (highlight != null && !highlight.equals("")) {
               draw = false;
            } else {
               draw = true;
            }
         }

         if (draw) {
            app = AppearanceProvider.createAppearance(curState, names[1], "", false, null, AppearanceCache.rgbToColor(cc), ap, true);
            handle = ShapeUtil.createShape(handleGeometry, app);
            t3d = new Transform3D();
            t3d.rotX(1.5707963267948966D);
            t3d.setScale(new DoubleVector3(1.0D, sizeScale, 1.0D));
            trgroup = new TransformGroup(t3d);
            trgroup.addChild(handle);
            ret.addChild(trgroup);
            axisFrame = new ListUtil();
            axisFrame.setDirection((Vector3)VectorMath.unitZ(), false);
            cyl = Cylinders.createCircle(axisFrame, 1.0D, 64);
            trgroup = Cylinders.createGroup(cyl, true, cc, 0.0F, app, true);
            ret.addChild(trgroup);
         }
      }

      if (drawGhost) {
         curState = HandleState.SELECTED;
         app = AppearanceProvider.createAppearance(curState, names[5], "", false, null, AppearanceCache.WHITE, ap, true);
         TransparencyAttributes pa = new TransparencyAttributes();
         pa.setTransparencyMode(TransparencyAttributes.FASTEST);
         pa.setTransparency(0.6F);
         app.setTransparencyAttributes(pa);
         Shape3D ghost = new Shape3D();
         ShapeUtil.setGeometry(ghost, ShapeUtil.loadGeometry(names[8]));
         ghost.setAppearance(app);
         Transform3D pt3d = new Transform3D();
         pt3d.setScale(new DoubleVector3(0.99D, 0.99D, 0.99D));
         TransformGroup pgroup = new TransformGroup(pt3d);
         pgroup.addChild(ghost);
         ret.addChild(pgroup);
      }

      return rv;
   }

   // the handle's size in the scene: the handle size setting (pixels) at the view's scale (world size of a pixel)
   protected float getHandleSize(AppearanceProvider ap) {
      return (float) (AppContext5.getInstance().getHandleSize() * ap.getScale());
   }

   @Override
   public Matrix4Buffer computeDragTransform(AngleOverlay overlay, AppearanceProvider ap, Point3 pt, Point3 o, boolean do_x, boolean do_y, boolean do_z) {
      Matrix4Buffer transform = new Matrix4Buffer();
      transform.setIdentity();
      if (overlay == null) {
         return transform;
      } else if (overlay.active == false) {
         return transform;
      } else if (ap == null) {
         return transform;
      } else {
         RangeSpec rs = this.pickAxis(overlay.getGeometry(), overlay.transform, getHandleSize(ap), ap, pt, o, do_x, do_y, do_z);
         if (rs == null) {
            return transform;
         } else {
            overlay.label = rs.label();
            if (rs.vector() != null && rs.start() != null) {
               ListUtil plane = new ListUtil();
               plane.setOrigin((Tuple3d)rs.end());
               plane.setDirection(rs.vector(), false);
               PickRay ray = new PickRay(ap, o, pt, overlay.transform);
               DoublePoint3 near = ray.origin;
               DoubleVector3 direction = ray.direction;
               AngleOverlay prv = computeRotation(plane, rs.start(), near, direction, 0.0D);
               overlay.anchor = prv.anchor;
               overlay.anchorEnd = prv.anchorEnd;
               overlay.lineDirection = prv.lineDirection;
               overlay.arcDirection = prv.arcDirection;
               overlay.angleValue = prv.angleValue;
               transform = prv.getMatrix();
            }

            overlay.setMatrix(transform);
            return transform;
         }
      }
   }

   @Override
   public RangeSpec pickAxis(ListUtil pgeom, Transform3D2 g, float handleSize, AppearanceProvider ap, Point3 pt, Point3 ep, boolean do_x, boolean do_y, boolean do_z) {
      FloatPoint3 org = pgeom.getCenter();
      PickRay ray = new PickRay(ap, ep, pt, g);
      DoublePoint3 near = ray.origin;
      String current = TransformMode.getName();
      DoublePoint3 rayStart = ray.origin;
      DoublePoint3 rayEnd = new DoublePoint3(VectorMath.add((BasePoint3)rayStart, (Vector3)ray.direction));
      double ringSize = 0.0D;
      DoublePoint3 center = new DoublePoint3(org);
      DoubleVector3 iprev = pgeom.getXDirection();
      DoubleVector3 jprev = pgeom.getYDirection();
      DoubleVector3 kprev = pgeom.getZDirection();
      double cylTol = 0.05D;
      double rotationRadius = 0.20000000298023224D * getHandleSize(ap);
      ringSize = getHandleSize(ap);
      DoublePoint3 k_pt = Geometry3.pickRing(center, kprev, ringSize, rotationRadius, rayStart, rayEnd, false, cylTol);
      DoublePoint3 j_pt = Geometry3.pickRing(center, jprev, ringSize, rotationRadius, rayStart, rayEnd, false, cylTol);
      DoublePoint3 i_pt = Geometry3.pickRing(center, iprev, ringSize, rotationRadius, rayStart, rayEnd, false, cylTol);
      double i_distance = 0.0D;
      double j_distance = 0.0D;
      double k_distance = 0.0D;
      double distance = Double.POSITIVE_INFINITY;
      DoublePoint3 nearestPoint = null;
      FloatVector3 nearestAxis = null;
      String label = null;
      if (k_pt != null && do_z) {
         k_distance = VectorMath.distance((BasePoint3)near, (BasePoint3)k_pt);
         if (k_distance < distance) {
            distance = k_distance;
            nearestPoint = k_pt;
            nearestAxis = pgeom.getZAxis();
            label = names[4];
         }
      }

      if (j_pt != null && do_y) {
         j_distance = VectorMath.distance((BasePoint3)near, (BasePoint3)j_pt);
         if (j_distance < distance) {
            distance = j_distance;
            nearestPoint = j_pt;
            nearestAxis = pgeom.getYAxis();
            label = names[9];
         }
      }

      if (i_pt != null && do_x) {
         i_distance = VectorMath.distance((BasePoint3)near, (BasePoint3)i_pt);
         if (i_distance < distance) {
            distance = i_distance;
            nearestPoint = i_pt;
            nearestAxis = pgeom.getXAxis();
            label = names[14];
         }
      }

      if (label == null) {
         return null;
      } else {
         if (ComponentHost.debugEnabled) {
            Log.logger.debug(names[11] + label);
         }

         RangeSpec rs = new RangeSpec(label, nearestAxis, nearestPoint, center, distance);
         if (current == null) {
            Settings4.setValue("");
         }

         return rs;
      }
   }

   public static AngleOverlay computeRotation(ListUtil pgeom, DoublePoint3 start, DoublePoint3 nstart, DoubleVector3 nrot, double increment) {
      String current = TransformMode.getName();
      AngleOverlay rv = new AngleOverlay();
      FloatPoint3 org = pgeom.getCenter();
      FloatVector3 fk = pgeom.getZAxis();
      DoublePoint3 ps = pgeom.toLocal(start);
      DoublePoint3 pe = new DoublePoint3(pgeom.toWorld(ps.x, ps.y, 0.0D));
      DoubleVector3 oz = VectorMath.unitDirection(org, VectorMath.intersectPlane(org, fk, nstart, nrot));
      DoubleVector3 vec = VectorMath.unitDirection(org, pe);
      DoubleVector3 cp = new DoubleVector3(VectorMath.cross(fk, vec));
      double dot = VectorMath.dot((Vector3)oz, (Vector3)vec);
      double dcp = VectorMath.dot((Vector3)oz, (Vector3)cp);
      DoublePoint3 end = new DoublePoint3(VectorMath.add((BasePoint3)org, (Vector3)oz));
      double angle = Math.acos(dot);
      if (dcp > 0.0D) {
         angle = angle;
      } else {
         angle = -angle;
      }

      if (increment != 0.0D) {
         angle = Math.round(angle / increment) * increment;
      }

      Matrix4Buffer rm = Angles.rotation(fk, angle, org);
      rv.anchor = pe;
      rv.anchorEnd = end;
      rv.lineDirection = null;
      rv.arcDirection = new DoubleVector3(fk);
      rv.angleValue = angle;
      rv.setMatrix(rm);
      rv.label = names[10];
      rv.setGeometry(pgeom);
      if (Settings3.getCurrent() != null) {
         TransformMode.setName("");
      }

      return rv;
   }

   @Override
   public void applyDragTranslation(ActiveTool tool, DoubleVector3 translation, double angle, AngleOverlay overlay) {
      overlay.angleValue = angle;
      DoublePoint3 pivot = new DoublePoint3(tool.getPosition());
      FloatVector3 fa = new FloatVector3(translation);
      overlay.setMatrix(Angles.rotation(new DoubleVector3(fa), overlay.angleValue, pivot));
      overlay.anchor = pivot;
      overlay.anchorEnd = pivot;
      overlay.lineDirection = null;
      overlay.arcDirection = new DoubleVector3(fa);
   }

   private static final String[] names;
   private static final double UNSELECTED_SIZE = 0.05000000074505806D;
   private static final double SELECTED_SIZE = 0.20000000298023224D;
   // decodes the string table
   static {
      String[] decoded = new String[15];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\u0005';
      int position = -1;
      decode: while (true) {
         int seed = 74;
         position++;
         String chunk = encoded.substring(position, position + chunkLength);
         int pass = -1;
         while (true) {
            int currentPass = pass;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            int mask = seed;
            int checkEnd;
            if (charCount <= 1) {
               checkEnd = 0;
            } else {
               checkEnd = 1;
            }
            while (true) {
               if (checkEnd != 0) {
                  if (limit <= index) {
                     String value = new String(chars).intern();
                     switch (currentPass) {
                        case 0:
                           decoded[count++] = value;
                           if ((position += chunkLength) < encodedLength) {
                              chunkLength = encoded.charAt(position);
                              break;
                           }
                           names = decoded;
                           break decode;
                        default:
                           decoded[count++] = value;
                           if ((position += chunkLength) < encodedLength) {
                              chunkLength = encoded.charAt(position);
                              continue decode;
                           }
                           encoded = "";
                           encodedLength = "".length();
                           chunkLength = '\u0005';
                           position = -1;
                           break;
                     }
                     seed = 34;
                     position++;
                     chunk = encoded.substring(position, position + chunkLength);
                     pass = 0;
                     break;
                  }
                  checkEnd = 0;
                  continue;
               }
               int xorSeed = mask;
               char[] target = chars;
               int targetIndex = index;
               while (true) {
                  char original = target[targetIndex];
                  int key;
                  switch (index % 7) {
                     case 0:
                        key = 71;
                        break;
                     case 1:
                        key = 17;
                        break;
                     case 2:
                        key = 78;
                        break;
                     case 3:
                        key = 78;
                        break;
                     case 4:
                        key = 100;
                        break;
                     case 5:
                        key = 5;
                        break;
                     default:
                        key = 87;
                        break;
                  }
                  target[targetIndex] = (char) (original ^ (xorSeed ^ key));
                  index++;
                  if (mask != 0) {
                     checkEnd = 1;
                     break;
                  }
                  xorSeed = mask;
                  target = chars;
                  targetIndex = mask;
               }
            }
         }
      }
   }
}
