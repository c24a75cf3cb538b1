/*
 * Builds and drives a 3D rotation manipulator made of Java 3D scene-graph nodes. createHandles
 * assembles a detachable branch under a scaled transform group. It holds a short stretched handle
 * and a unit circle for each enabled axis, and a translucent sphere when no axis label matches the
 * selection. pickHandle ray-tests the three frame axes and reports the nearest enabled hit.
 * applyTransform feeds that hit into buildRotationState, which turns the view ray into a signed
 * angle about the frame's Z axis and copies the result into the shared RotationState. initState
 * seeds a state directly from a point, an axis and an angle.
 */
package unnamed;

import geometry.Color3f2;
import geometry.FloatVector3;
import geometry.Interval;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Tuple3d;

/**
 * Rotation variant of Manipulator2: it overrides applyTransform, pickHandle and initState, and
 * adds static helpers for building handles and rotation states.
 */
public class RotateManipulator extends Manipulator2 {
    /**
     * Length scale along Y for a handle that is not selected, close to 0.05 of the unit handle
     * geometry.
     */
    private static final double unselectedScale = 0.05000000074505806;
    /**
     * Length scale along Y for a selected handle, close to 0.2; pickHandle also multiplies it by
     * the listener scale to get the hit-test length.
     */
    private static final double selectedScale = 0.20000000298023224;

    /**
     * Filled once by the static block below and then read only by fixed index: handle labels, a
     * log prefix, appearance names and geometry names passed to ShapeUtil.loadGeometry.
     */
    private static final String[] labels;
    static {
        // Decodes the label strings: each packed block holds chunks preceded by their
        // lengths and is XORed with its own key.
        String[] labels0 = new String[15];
        int labels0_i = 0;
        String packed = "";
        int length = packed.length();
        int chunkLength = 7;
        int i = -1;
        int key = 83;
        boolean lastBlock = false;
        while(true) {
            i++;
            // The chunk starts one past the previous length character, because i was incremented
            // just above.
            char[] chars = packed.substring(i, i + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch(k % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                // XORs each character in place with key combined with a mask that repeats every
                // seven positions within the chunk.
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while(k < chars.length);
            labels0[labels0_i++] = new String(chars).intern();
            // Once a chunk is done, the character at the new index holds the next chunk's length;
            // when the block runs out, the loop falls through to set up the second block.
            if((i += chunkLength) < length) {
                chunkLength = packed.charAt(i);
                continue;
            }
            if(lastBlock) {
                break;
            }
            // Resets the cursor, the first chunk length and the key for the second block;
            // lastBlock makes the loop stop after that block.
            packed = "";
            length = packed.length();
            chunkLength = 5;
            i = -1;
            key = 45;
            lastBlock = true;
        }
        labels = labels0;
    }

    /**
     * Returns a new pickable, detachable BranchGroup, so each call yields a fresh subtree that the
     * caller owns. attachment names the selected handle and must be null or a String, or the cast
     * throws ClassCastException. The checkX, checkY and checkZ flags choose which axis handles are
     * built. scale is applied uniformly to every child.
     */
    public static BranchGroup createHandles(Frame2 frame, double scale,
      Color3f2 colorX, Color3f2 colorY, Color3f2 colorZ, boolean checkX,
      boolean checkY, boolean checkZ, Object attachment,
      AppearanceProvider listener) {
        BranchGroup group = new BranchGroup();
        group.setPickable(true);
        String string = DebugTrace.getTrace();
        group.setCapability(BranchGroup.ALLOW_DETACH/*17*/);
        String string2 = string;
        RotationState rotation = RotationState.current();
        // Uses the origin of the current RotationState's frame when it has one, so handles follow
        // an in-progress rotation; otherwise it uses the given frame's origin. The axes always
        // come from the given frame.
        Point3f origin = new Point3f((rotation.getFrame() != null) ? rotation.getFrame().getOrigin()
          : frame.getOrigin());
        FloatVector3 axisX = frame.getXAxis();
        FloatVector3 axisY = frame.getYAxis();
        FloatVector3 axisZ = frame.getZAxis();
        Matrix4 matrix = AngleConverter.buildMatrix(origin, axisX, axisY, axisZ);
        Transform3D transform = new Transform3D();
        transform.set(matrix);
        // Sets the scale after the matrix, so the uniform handle size is applied on top of the
        // frame's rotation and origin.
        transform.setScale(new Vector3(scale, scale, scale));
        TransformGroup group2 = new TransformGroup(transform);
        group2.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE/*18*/);
        group2.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE/*13*/);
        group.addChild(group2);
        String string4 = (attachment != null) ? (String) attachment : null;
        // Stays 1 only while no enabled axis matches the selected label; it then triggers the
        // translucent sphere at the end.
        int flag7 = 1;
        String[] array = labels;
        // One geometry object is shared by all three axis handles, which differ only in their
        // parent transforms.
        Object geometry = ShapeUtil.loadGeometry(array[12]);
        if(checkY) {
            HandleState state = null;
            double num = 0.0;
            int num2 = 0;
            // On a label match the axis is drawn highlighted in white through
            // Manipulator3.drawAxis, and its handle uses the selected scale. If the trace string
            // is null, the handle drops back to the unselected state and is drawn only when no
            // attachment label is set.
            if(array[6].equals(string4)) {
                state = HandleState.SELECTED;
                num = selectedScale;
                Manipulator3.drawAxis(group, origin, axisY, AppearanceFactory.whiteColor,
                  array[13], listener, true, true, "");
                num2 = 1; flag7 = 0;
                if(string2 == null) {
                    state = HandleState.UNSELECTED;
                    num = unselectedScale;
                    if(string4 == null || string4.equals("")) {
                        num2 = 1;
                    }
                    else {
                        num2 = 0;
                    }
                }
            }
            else {
                state = HandleState.UNSELECTED;
                num = unselectedScale;
                // A non-matching handle is drawn only when there is no selection at all, so
                // selecting one axis hides the other axes' handles.
                if(string4 == null || string4.equals("")) {
                    num2 = 1;
                }
                else {
                    num2 = 0;
                }
            }
            if(num2 != 0) {
                Appearance appearance = AppearanceProvider.createAppearance(state, labels[8], "",
                  false, null, AppearanceFactory.colorOf(colorY), listener, true);
                Shape3D shape3D = ShapeUtil.createShape(geometry, appearance);
                Transform3D transform2 = new Transform3D();
                // Stretches only the handle's Y extent; with selectedScale 0.2 against 0.05, a
                // selected handle is four times longer.
                transform2.setScale(new Vector3(1.0, num, 1.0));
                TransformGroup group3 = new TransformGroup(transform2);
                group3.addChild(shape3D);
                group2.addChild(group3);
                Frame2 frame2 = new Frame2();
                frame2.setDirection(VectorMath.unitY(), false);
                // Adds a radius-1 circle of 64 segments around the unit Y direction, built with
                // the same appearance as the handle so the ring and the handle share their state
                // and color.
                group2.addChild(ArcBuilder.buildArcNode(ArcBuilder.buildCircle(frame2, 1.0, 64), true,
                  colorY, 0.0f, appearance, true));
            }
        }
        if(checkX) {
            String[] array2 = labels;
            HandleState state2 = null;
            double num3 = 0.0;
            int num4 = 0;
            if(array2[5].equals(string4)) {
                state2 = HandleState.SELECTED;
                num3 = selectedScale;
                Manipulator3.drawAxis(group, origin, axisX, AppearanceFactory.whiteColor,
                  array2[10], listener, true, true, "");
                num4 = 1; flag7 = 0;
                if(string2 == null) {
                    state2 = HandleState.UNSELECTED;
                    num3 = unselectedScale;
                    if(string4 == null || string4.equals("")) {
                        num4 = 1;
                    }
                    else {
                        num4 = 0;
                    }
                }
            }
            else {
                state2 = HandleState.UNSELECTED;
                num3 = unselectedScale;
                if(string4 == null || string4.equals("")) {
                    num4 = 1;
                }
                else {
                    num4 = 0;
                }
            }
            if(num4 != 0) {
                Appearance appearance2 = AppearanceProvider.createAppearance(state2, labels[0], "",
                  false, null, AppearanceFactory.colorOf(colorX), listener, true);
                Shape3D shape3D2 = ShapeUtil.createShape(geometry, appearance2);
                Transform3D transform3 = new Transform3D();
                // Rotating a quarter turn about Z lays the Y-aligned handle geometry along the X
                // axis; the scale set next still stretches it along local Y.
                transform3.rotZ(Math.PI / 2.0);
                transform3.setScale(new Vector3(1.0, num3, 1.0));
                TransformGroup group4 = new TransformGroup(transform3);
                group4.addChild(shape3D2);
                group2.addChild(group4);
                Frame2 frame3 = new Frame2();
                frame3.setDirection(VectorMath.unitX(), false);
                group2.addChild(ArcBuilder.buildArcNode(ArcBuilder.buildCircle(frame3, 1.0, 64), true,
                  colorX, 0.0f, appearance2, true));
            }
        }
        if(checkZ) {
            String[] array3 = labels;
            HandleState state3 = null;
            double num5 = 0.0;
            int num6 = 0;
            if(array3[4].equals(string4)) {
                state3 = HandleState.SELECTED;
                num5 = selectedScale;
                Manipulator3.drawAxis(group, origin, axisZ, AppearanceFactory.whiteColor,
                  array3[14], listener, true, true, "");
                num6 = 1; flag7 = 0;
                if(string2 == null) {
                    state3 = HandleState.UNSELECTED;
                    num5 = unselectedScale;
                    if(string4 == null || string4.equals("")) {
                        num6 = 1;
                    }
                    else {
                        num6 = 0;
                    }
                }
            }
            else {
                state3 = HandleState.UNSELECTED;
                num5 = unselectedScale;
                if(string4 == null || string4.equals("")) {
                    num6 = 1;
                }
                else {
                    num6 = 0;
                }
            }
            if(num6 != 0) {
                Appearance appearance3 = AppearanceProvider.createAppearance(state3, labels[0], "",
                  false, null, AppearanceFactory.colorOf(colorZ), listener, true);
                Shape3D shape3D3 = ShapeUtil.createShape(geometry, appearance3);
                Transform3D transform4 = new Transform3D();
                // A quarter turn about X turns the Y-aligned handle geometry toward the Z axis.
                transform4.rotX(Math.PI / 2.0);
                transform4.setScale(new Vector3(1.0, num5, 1.0));
                TransformGroup group5 = new TransformGroup(transform4);
                group5.addChild(shape3D3);
                group2.addChild(group5);
                Frame2 frame4 = new Frame2();
                frame4.setDirection(VectorMath.unitZ(), false);
                group2.addChild(ArcBuilder.buildArcNode(ArcBuilder.buildCircle(frame4, 1.0, 64), true,
                  colorZ, 0.0f, appearance3, true));
            }
        }
        // With no axis selected, adds a white sphere at 60% transparency, using the fastest
        // transparency mode.
        if(flag7 != 0) {
            HandleState normal = HandleState.SELECTED;
            String[] array4 = labels;
            Appearance appearance4 = AppearanceProvider.createAppearance(normal, array4[1],
              "", false, null, AppearanceFactory.whiteColor, listener, true);
            TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
            transparencyAttributes.setTransparencyMode(TransparencyAttributes.FASTEST/*0*/);
            transparencyAttributes.setTransparency(0.6f);
            appearance4.setTransparencyAttributes(transparencyAttributes);
            Shape3D shape3D4 = new Shape3D();
            ShapeUtil.setGeometry(shape3D4, ShapeUtil.loadGeometry(array4[2]));
            shape3D4.setAppearance(appearance4);
            Transform3D transform5 = new Transform3D();
            // Shrinks the sphere to 0.99 of the unit radius, keeping it just inside the radius-1
            // rings.
            transform5.setScale(new Vector3(0.99, 0.99, 0.99));
            TransformGroup group6 = new TransformGroup(transform5);
            group6.addChild(shape3D4);
            group2.addChild(group6);
        }
        return group;
    }

    @Override
    public Transform applyTransform(RotationState rotation, AppearanceProvider listener, Interval relativeTransform,
      Interval update, boolean checkX, boolean checkY, boolean checkZ) {
        Transform result = new Transform();
        result.setIdentity();
        if(rotation == null || !rotation.active) {
            return result;
        }
        if(listener == null) {
            return result;
        }
        PickResult3 pick = pickHandle(rotation.getFrame(), rotation.bounds, getScale(listener),
          listener, relativeTransform, update, checkX, checkY, checkZ);
        if(pick == null) {
            return result;
        }
        // The picked label is recorded even when the pick lacks a direction or point.
        rotation.label = pick.getLabel();
        if(pick.getDirection() != null && pick.getPoint() != null) {
            Frame2 frame = new Frame2();
            frame.setOffset((Tuple3d) pick.getOffset());
            frame.setDirection(new Vector3(pick.getDirection()), false);
            // The view ray's start and direction come from the same listener, interval and bounds
            // used for picking, so the angle is measured along the ray that made the hit.
            ViewBasis viewBasis = new ViewBasis(listener, update, relativeTransform, rotation.bounds);
            Point32 start = viewBasis.start;
            Vector3 dir = viewBasis.dir;
            // A snap angle of 0.0 gives the raw unsnapped angle; only the point, translation, axis
            // and angle fields are copied, so the existing state keeps its frame and active flag.
            RotationState newRotation = buildRotationState(frame, pick.getPoint(), start, dir, 0.0);
            rotation.startPoint = newRotation.startPoint;
            rotation.currentPoint = newRotation.currentPoint;
            rotation.translation = newRotation.translation;
            rotation.axis = newRotation.axis;
            rotation.angle = newRotation.angle;
            result = newRotation.getTransform();
        }
        rotation.setTransform(result);
        return result;
    }

    @Override
    public PickResult3 pickHandle(Frame2 frame, Bounds2 bounds, float scale,
      AppearanceProvider listener, Interval relativeTransform, Interval update,
      boolean checkX, boolean checkY, boolean checkZ) {
        String string = DebugTrace.getTrace();
        Point3f origin = new Point3f(frame.getOrigin());
        ViewBasis viewBasis = new ViewBasis(listener, update, relativeTransform, bounds);
        String string9 = string;
        Point32 viewStart = viewBasis.start;
        Point32 viewEnd = viewBasis.end;
        // Offsets the view end by the up vector; this point and viewEnd are passed to every hit
        // test.
        Point32 offset = VectorMath.offset(viewEnd, viewBasis.up);
        Point32 pickPoint = new Point32(origin);
        Vector3 xAxis = frame.getVectorX();
        Vector3 yAxis = frame.getVectorY();
        Vector3 zAxis = frame.getVectorZ();
        double radius = 0.05;
        // The hit length follows the selected handle size: with a listener scale of 2, each axis
        // is tested over 0.2 × 2 = 0.4 with radius 0.05.
        double handleLength = selectedScale * getScale(listener);
        double handleScale = getScale(listener);
        Point32 pickZ = RayTest.hitTest(pickPoint, zAxis, handleScale, handleLength,
          viewEnd, offset, false, radius);
        Point32 pickY = RayTest.hitTest(pickPoint, yAxis, handleScale, handleLength,
          viewEnd, offset, false, radius);
        Point32 pickX = RayTest.hitTest(pickPoint, xAxis, handleScale, handleLength,
          viewEnd, offset, false, radius);
        FloatVector3 direction = null;
        Point32 hitPoint = null;
        // Candidates are checked in the order Z, Y, X with a strict less-than, so on equal
        // distances the axis tested earlier wins.
        double closestDistance = Double.POSITIVE_INFINITY;
        String closestHandle = null;
        if(pickZ != null && checkZ) {
            double distance = VectorMath.distance(viewStart, pickZ);
            if(distance < closestDistance) {
                direction = frame.getZAxis();
                hitPoint = pickZ;
                closestDistance = distance;
                closestHandle = labels[4];
            }
        }
        if(pickY != null && checkY) {
            double distance2 = VectorMath.distance(viewStart, pickY);
            if(distance2 < closestDistance) {
                direction = frame.getYAxis();
                hitPoint = pickY;
                closestDistance = distance2;
                closestHandle = labels[11];
            }
        }
        if(pickX != null && checkX) {
            double distance3 = VectorMath.distance(viewStart, pickX);
            if(distance3 < closestDistance) {
                direction = frame.getXAxis();
                hitPoint = pickX;
                closestDistance = distance3;
                closestHandle = labels[3];
            }
        }
        if(closestHandle == null) {
            return null;
        }
        if(RuntimeFlags.debug) {
            Log.logger.debug(labels[7] + closestHandle);
        }
        // The frame origin (pickPoint) is passed as the fourth argument; applyTransform later
        // reads back the label, direction, point and offset.
        PickResult3 result = new PickResult3(closestHandle, direction, hitPoint, pickPoint,
          closestDistance);
        if(string9 == null) {
            Settings4.info("");
        }
        return result;
    }

    @Override
    public void initState(DataSource2 source, Vector3 axis, double angle, RotationState state) {
        state.angle = angle;
        Point32 origin = new Point32(source.getPoint());
        FloatVector3 normalized = new FloatVector3(axis);
        // The rotation is axis-angle about the line through the source point along the given axis.
        state.setTransform(AngleConverter.axisAngle(normalized, state.angle, new Point3f(origin)));
        state.startPoint = origin;
        state.currentPoint = origin;
        state.translation = null;
        state.axis = new Vector3(normalized);
    }

    public static RotationState buildRotationState(Frame2 frame, Point32 hitPoint, Point32 viewStart,
      Vector3 viewDir, double snapAngle) {
        RotationState rotation = new RotationState();
        String string = DebugTrace.getTrace();
        Point3f origin = new Point3f(frame.getOrigin());
        FloatVector3 zAxis = frame.getZAxis();
        Point32 localHit = frame.toLocal(hitPoint);
        // Drops the hit's local Z and maps it back to world space, placing the reference point in
        // the frame's XY plane.
        Point32 rotatedHit = new Point32(frame.transformPoint(localHit.x, localHit.y, 0.0));
        Point32 planeHit = VectorMath.projectPoint(origin, zAxis, viewStart, viewDir);
        String string7 = string;
        Vector3 vToPlane = VectorMath.toVector(origin, planeHit);
        Vector3 vToRotated = VectorMath.toVector(origin, rotatedHit);
        // cross points along the direction of positive rotation at the reference point, so its dot
        // with vToPlane gives the turn's sign.
        Vector3 cross = VectorMath.cross(zAxis, vToRotated);
        double dot = VectorMath.dot(vToPlane, vToRotated);
        double dot2 = VectorMath.dot(vToPlane, cross);
        Point32 newCurrentPoint = VectorMath.offset(origin, vToPlane);
        // Math.acos returns NaN when dot falls outside [-1, 1], so the angle is only meaningful if
        // the two vectors have a dot product inside that range.
        double angle = Math.acos(dot);
        double signedAngle = (dot2 > 0.0) ? angle : -angle;
        if(snapAngle != 0.0) {
            // Example: with snapAngle π/12 ≈ 0.2618, an angle of 0.3 gives 1.146, which rounds to
            // 1, so the result is 0.2618. An angle of -0.4 gives -1.528, which Math.round takes to
            // -2, so the result is -0.5236.
            signedAngle = Math.round(signedAngle / snapAngle) * snapAngle;
        }
        // Built about zAxis through origin, so the rotation pivots on the frame origin and not on
        // the world origin.
        Transform transform = AngleConverter.axisAngle(zAxis, signedAngle, origin);
        rotation.startPoint = rotatedHit;
        rotation.currentPoint = newCurrentPoint;
        rotation.translation = null;
        rotation.axis = new Vector3(zAxis);
        rotation.angle = signedAngle;
        rotation.setTransform(transform);
        rotation.label = labels[9];
        rotation.setFrame(frame);
        // Only traces when a settings sink is present; the returned state is the same either way.
        if(Settings4.getSink() != null) {
            DebugTrace.trace("");
        }
        return rotation;
    }
}
