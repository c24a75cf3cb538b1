/*
 * Builds Java 3D scene content for plane-based segment and polygon shapes, fits planes to points
 * sampled from an image, and measures how two pairs of planes differ. The draw methods pick a
 * handle state from the selected and hovered flags and the shared key table. They then add
 * outlines, frames, polylines and an arrowhead to the caller's BranchGroup and report whether
 * anything was added. The fitting path samples an image, fits a plane in alignPlaneToNormal, and
 * projects the first four shape points onto it in buildPlaneFromCorners. It then rewrites both the
 * shape point list and the edit plane in place. All style names, measurement keys and log text
 * come from a static string table that the static initializer fills before any method runs.
 */
package unnamed;

import geom.ComplexCoordinate;
import geom.Direction3f;
import geom.Point3;
import geom.Point32;
import geom.Point33;
import geom.Transform;
import geom.Vector3;
import geom.Vector5;
import geom.VectorMath;

import annotations.NotNull;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Cone;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Matrix3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/**
 * Has only static members, so the string table and key table are class-wide state seen by every
 * caller.
 */
public class ShapeBuilder2 {

  public static Settings2 measureSegmentPair(
      Plane currentStartPlane,
      Plane currentEndPlane,
      Plane previousStartPlane,
      Plane previousEndPlane,
      double segmentLength,
      double fromWidth,
      double toWidth,
      double previousLength,
      AppContext4 context) {
    // Any missing plane or context gives null rather than a partial Settings2.
    if (currentStartPlane == null
        || previousStartPlane == null
        || currentEndPlane == null
        || previousEndPlane == null
        || context == null) {
      return null;
    } else {
      // The first patch pairs the two start planes and the second pairs the two end planes. Both
      // patches need valid start and end data, or the method returns null with nothing measured.
      ContactPatch currentPatch =
          new ContactPatch(currentStartPlane, previousStartPlane, segmentLength, context);
      if (currentPatch.startValid && currentPatch.endValid) {
        ContactPatch previousPatch =
            new ContactPatch(currentEndPlane, previousEndPlane, toWidth, context);
        if (previousPatch.startValid && previousPatch.endValid) {
          Settings2 measurement = new Settings2();
          Vector3 currentStartSide = currentPatch.startSide;
          Vector3 currentEndNormal = currentPatch.endUp;
          Vector3 previousEndNormal = previousPatch.endUp;
          Point32 previousEndPoint = previousPatch.endPoint;
          // The second normal is flipped onto the same side as the first, so the angle stays
          // within 0 to pi/2. For example, a dot of -0.5 becomes 0.5 and gives acos(0.5), about
          // 1.047 rad. The flip works on a copy, so the patch's own vector is not changed.
          if (VectorMath.dot(previousEndNormal, currentEndNormal) < 0.0D) {
            previousEndNormal = new Vector3(previousEndNormal);
            previousEndNormal.negate();
          }

          double endOrientation = Math.acos(VectorMath.dot(currentEndNormal, previousEndNormal));
          measurement.put(
              EntryDescriptor.buildKey(
                  stringTable[17], -1, -1, false, false, false, false, false),
              Double.valueOf(endOrientation));
          // Each side point of the second patch is projected into the first patch's end frame and
          // shifted by half the segment length. The larger absolute value is stored. For example,
          // a projection of -0.4 with a segment length of 1 gives 0.1.
          double rightSlope = Math.abs(
              currentPatch.endFrame.projectPoint(previousPatch.rightPoint) + 0.5D * segmentLength);
          double leftSlope = Math.abs(
              currentPatch.endFrame.projectPoint(previousPatch.leftPoint) + 0.5D * segmentLength);
          measurement.put(
              EntryDescriptor.buildKey(
                  stringTable[12], -1, -1, false, false, false, false, false),
              Double.valueOf(Math.max(rightSlope, leftSlope)));
          Point32 currentStartPoint = currentPatch.startPoint;
          Point32 currentLeftPoint = currentPatch.leftPoint;
          Point32 currentRightPoint = currentPatch.rightPoint;
          Point32 previousStartPoint = previousPatch.startPoint;
          Point32 previousLeftPoint = previousPatch.leftPoint;
          Point32 previousRightPoint = previousPatch.rightPoint;
          Point32 currentEndPoint = currentPatch.endPoint;
          Point32 currentEndLeftPoint = currentPatch.endLeftPoint;
          Point32 currentEndRightPoint = currentPatch.endRightPoint;
          Point32 previousEndPointB = previousPatch.endPoint;
          Point32 previousEndLeftPoint = previousPatch.endLeftPoint;
          Point32 previousEndRightPoint = previousPatch.endRightPoint;
          Plane startFrame = currentPatch.startFrame;
          // The spread between matching points of the two patches is measured along the first
          // patch's start frame, once for the start points and once for the end points. The stored
          // value is the end spread minus the start spread. For example, start coordinates 2 and
          // 2.5 and end coordinates 3 and 4 give 1 - 0.5 = 0.5. The result can be negative.
          double currentStartPointCoord = startFrame.coordinateOf(currentStartPoint);
          double previousStartPointCoord = startFrame.coordinateOf(previousStartPoint);
          double startLengthDelta = Math.abs(currentStartPointCoord - previousStartPointCoord);
          double currentEndPointCoord = startFrame.coordinateOf(currentEndPoint);
          double previousEndPointCoord = startFrame.coordinateOf(previousEndPointB);
          double endLengthDelta = Math.abs(currentEndPointCoord - previousEndPointCoord);
          measurement.put(
              EntryDescriptor.buildKey(stringTable[3], -1, -1, false, false, false, false, false),
              Double.valueOf(endLengthDelta - startLengthDelta));
          // Same spread difference as above, taken for the left points and stored under its own
          // key.
          double currentLeftPointCoord = startFrame.coordinateOf(currentLeftPoint);
          double previousLeftPointCoord = startFrame.coordinateOf(previousLeftPoint);
          double leftLengthDelta = Math.abs(currentLeftPointCoord - previousLeftPointCoord);
          double currentEndLeftPointCoord = startFrame.coordinateOf(currentEndLeftPoint);
          double previousEndLeftPointCoord = startFrame.coordinateOf(previousEndLeftPoint);
          double endLeftLengthDelta = Math.abs(currentEndLeftPointCoord - previousEndLeftPointCoord);
          measurement.put(
              EntryDescriptor.buildKey(stringTable[6], -1, -1, false, false, false, false, false),
              Double.valueOf(endLeftLengthDelta - leftLengthDelta));
          // Same spread difference again, for the right points.
          double currentRightPointCoord = startFrame.coordinateOf(currentRightPoint);
          double previousRightPointCoord = startFrame.coordinateOf(previousRightPoint);
          double rightLengthDelta = Math.abs(currentRightPointCoord - previousRightPointCoord);
          double currentEndRightPointCoord = startFrame.coordinateOf(currentEndRightPoint);
          double previousEndRightPointCoord = startFrame.coordinateOf(previousEndRightPoint);
          double endRightLengthDelta = Math.abs(currentEndRightPointCoord - previousEndRightPointCoord);
          measurement.put(
              EntryDescriptor.buildKey(stringTable[15], -1, -1, false, false, false, false, false),
              Double.valueOf(endRightLengthDelta - rightLengthDelta));
          Vector3 currentEndTangent = currentPatch.endTangent;
          Vector3 previousEndTangent = previousPatch.endTangent;
          // The sum of the two end tangents is normalized into one shared direction, which is the
          // bisector when both tangents are unit length. The end-left and end-right offsets
          // between the patches are projected onto it, and the larger magnitude is kept.
          Vector3 combinedTangent =
              new Vector3(  currentEndTangent.x + previousEndTangent.x, currentEndTangent.y + previousEndTangent.y, currentEndTangent.z + previousEndTangent.z);
          combinedTangent.normalize();
          Point32 currentPatchPoint = currentPatch.endPoint;
          currentPatchPoint = currentPatch.endLeftPoint;
          currentPatchPoint = currentPatch.endRightPoint;
          Vector3 endRightDelta = VectorMath.subtract(currentEndRightPoint, previousEndRightPoint);
          Vector3 endLeftDelta = VectorMath.subtract(currentEndLeftPoint, previousEndLeftPoint);
          double endRightProjection = VectorMath.dot(endRightDelta, combinedTangent);
          double endLeftProjection = VectorMath.dot(endLeftDelta, combinedTangent);
          double endProjectionMagnitude = Math.max(Math.abs(endRightProjection), Math.abs(endLeftProjection));
          measurement.put(
              EntryDescriptor.buildKey(stringTable[13], -1, -1, false, false, false, false, false),
              Double.valueOf(endProjectionMagnitude));
          return measurement;
        } else {
          return null;
        }
      } else {
        return null;
      }
    }
  }

  public static boolean drawSegmentShapes(
      BranchGroup branchGroup,
      Plane currentPlane,
      Plane nextPlane,
      double currentWidth,
      double currentHeight,
      double currentDepth,
      double nextWidth,
      double nextHeight,
      double nextDepth,
      AppearanceProvider actionOptions,
      boolean fillFrame,
      boolean drawArrow,
      boolean showNextPlane,
      boolean drawFilledFrame,
      boolean pickable,
      String shapeName,
      boolean filledFrame,
      boolean selected,
      boolean hovered,
      int shapeKind,
      Color color,
      int lineWidth,
      String borderMode,
      int arrowWidth) {
    // The key table is read once per call. Whether it is null decides the hover rule below and
    // whether selected shapes also get the frame pass.
    int[] keys = getKeyTable();
    if (currentPlane == null) {
      return false;
    } else {
      boolean drawn = false;
      HandleState role = HandleState.UNSELECTED;
      if (selected) {
        role = HandleState.SELECTED;
      }
      // a selected shape only turns to hovered while a key table is set
      if (hovered && (!selected || keys != null)) {
        role = HandleState.HOVERED;
      }

      // The line style is table entry 0, or entry 9 when shapeKind is 1. The same style is passed
      // to every next-plane outline and frame.
      String[] shapesTable = stringTable;
      String lineShape = shapesTable[0];
      if (shapeKind == 1) {
        lineShape = shapesTable[9];
      }

      // The current rectangle is built even when nextPlane is null, because the fill and arrow
      // pass at the end uses only currentPoints.
      List currentPoints = currentPlane.rectangle(0.0D, 0.0D, 0.0D, currentWidth, currentHeight);
      if (nextPlane != null) {
        List nextPoints = nextPlane.rectangle(0.0D, 0.0D, 0.0D, nextWidth, nextHeight);
        if (showNextPlane) {
          LineRenderer.addFilledOutline(branchGroup, nextPoints, color, lineWidth, lineShape, pickable, true, actionOptions, selected, hovered, false, shapeName);
          drawn = true;
        }

        // A labeled block lets each selected-state branch leave early. Unselected shapes always
        // reach the frame at the end of the block. Selected shapes reach it only when a key table
        // is set.
        drawFrame:
        {
          if (selected) {
            // The case label is the hash code of the border mode. The equals check with entry 5
            // confirms it, so a colliding string falls through to the normal outline path.
            switch (borderMode.hashCode()) {
            case 2507666:
              if (!borderMode.equals(shapesTable[5])) {
                break;
              }
              // A matching mode with nonzero depth draws a width by depth rectangle with line
              // style 1. Lines default to 3 px when the appearance has no line attributes. With no
              // key table the block ends here, and with a key table the switch exits into the
              // outline pass. A matching mode with zero depth leaves the block and draws nothing
              // in it.
              if (nextDepth != 0.0D) {
                List points = nextPlane.rectangle(0.0D, 0.0D, 0.0D, nextWidth, nextDepth);
                Appearance appearance = AppearanceProvider.createAppearance(role, lineShape, shapeName, false, null, color, actionOptions, false);
                Color lineColor = AppearanceProvider.resolveColor(role, lineShape, color, appearance, actionOptions);
                LineAttributes lineAttributes = appearance.getLineAttributes();
                float depthLineWidth = lineAttributes != null ? lineAttributes.getLineWidth() : 3.0F;
                Shape3D shape = LineRenderer.createLineShape(points, true, pickable, 0.0F, lineColor, depthLineWidth, 1);
                if (shape != null) {
                  branchGroup.addChild(shape);
                }

                drawn = true;
                if (keys != null) {
                  break;
                }
              }

              break drawFrame;
            default:
              break;
            }

            // This is the outline for a selected shape when the border mode did not match. It uses
            // line style 0 and the same 3 px fallback. A null line shape ends the block with
            // nothing added.
            Appearance appearance = AppearanceProvider.createAppearance(role, lineShape, shapeName, false, null, color, actionOptions, false);
            LineAttributes lineAttributes = appearance.getLineAttributes();
            float outlineWidth = lineAttributes != null ? lineAttributes.getLineWidth() : 3.0F;
            Shape3D shape = LineRenderer.createLineShape(nextPoints, true, pickable, 0.0F, AppearanceProvider.resolveColor(role, lineShape, color, appearance, actionOptions), outlineWidth, 0);
            if (shape == null) {
              break drawFrame;
            }
            shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
            branchGroup.addChild(shape);
            drawn = true;
            if (keys == null) {
              break drawFrame;
            }
          }

          // The frame shape is created with the filledFrame flag and allows its geometry to be
          // read back later.
          Appearance appearance = AppearanceProvider.createAppearance(role, lineShape, shapeName, false, null, color, actionOptions, filledFrame);
          GeometryArray geometry = ShapeUtil.toGeometry(nextPoints);
          Shape3D frameShape = new Shape3D();
          frameShape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
          frameShape.setPickable(pickable);
          frameShape.setAppearance(appearance);
          frameShape.setGeometry(geometry);
          branchGroup.addChild(frameShape);
          drawn = true;
        }

        // The polyline pass runs after the frame block whatever path that block took.
        if (drawFilledFrame) {
          LineRenderer.addPolyline(branchGroup, nextPoints, color, lineShape, true, true, 0.0F, false, actionOptions, selected, hovered, false, shapeName);
          drawn = true;
        }
      }

      // Filling needs at least three current points. A null or shorter list skips both the arrow
      // and the fill.
      if (fillFrame && currentPoints != null && currentPoints.size() >= 3) {
        if (drawArrow) {
          // The arrow size is 30% of the mean of width and height. For example, width 4 and height
          // 2 give 0.3 * 3 = 0.9. arrowWidth is passed as the arrowhead's length multiplier.
          drawArrowhead(branchGroup, actionOptions, currentPlane, 0.3D * (currentWidth + currentHeight) / 2.0D, arrowWidth, shapesTable[10], color, selected, hovered, shapeName);
        }

        // Without a next plane the current rectangle itself gets a solid shape in style entry 14.
        // This step does not set drawn by itself, but the polyline below does.
        if (nextPlane == null) {
          Appearance appearance = AppearanceProvider.createAppearance(role, shapesTable[14], shapeName, false, null, color, actionOptions, filledFrame);
          GeometryArray geometry = ShapeUtil.toGeometry(currentPoints);
          Shape3D currentShape = new Shape3D();
          currentShape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
          currentShape.setPickable(pickable);
          currentShape.setAppearance(appearance);
          currentShape.setGeometry(geometry);
          branchGroup.addChild(currentShape);
        }

        // Selected or hovered shapes switch to style entry 7 and turn on the highlight flag of the
        // polyline.
        String fillShape = shapesTable[16];
        boolean highlight = false;
        if (selected || hovered) {
          highlight = true;
          fillShape = shapesTable[7];
        }

        LineRenderer.addPolyline(branchGroup, currentPoints, color, fillShape, true, true, 0.0F, highlight, actionOptions, selected, hovered, false, shapeName);
        drawn = true;
      }

      return drawn;
    }
  }

  public static boolean drawPolygonShapes(
      BranchGroup branchGroup,
      List<Point33> outlinePoints,
      List<Point33> surfacePoints,
      Plane plane,
      AppearanceProvider actionOptions,
      boolean drawSurface,
      boolean drawArrow,
      boolean drawLines,
      boolean drawFilledFrame,
      boolean pickable,
      String shapeName,
      boolean filledFrame,
      boolean selected,
      boolean hovered,
      int shapeKind,
      Color color,
      int lineWidth) {
    // Mirrors drawSegmentShapes, but with explicit point lists and no border-mode or depth branch.
    // The outline uses style entry 19, or entry 1 when shapeKind is 1.
    int[] keys = getKeyTable();
    boolean drawn = false;
    HandleState role = HandleState.UNSELECTED;
    if (selected) {
      role = HandleState.SELECTED;
    }
    // a selected shape only turns to hovered while a key table is set
    if (hovered && (!selected || keys != null)) {
      role = HandleState.HOVERED;
    }

    String[] shapesTable = stringTable;
    String lineShape = shapesTable[19];
    if (shapeKind == 1) {
      lineShape = shapesTable[1];
    }

    if (outlinePoints != null) {
      if (drawLines) {
        LineRenderer.addFilledOutline(branchGroup, outlinePoints, color, lineWidth, lineShape, pickable, true, actionOptions, selected, hovered, false, shapeName);
        drawn = true;
      }

      // Selected outlines get a line shape with a 3 px fallback width. The filled outline shape is
      // added for unselected shapes, and for selected ones only while a key table is set.
      drawOutline:
      {
        if (selected) {
          Appearance appearance = AppearanceProvider.createAppearance(role, lineShape, shapeName, false, null, color, actionOptions, false);
          LineAttributes lineAttributes = appearance.getLineAttributes();
          float outlineWidth = lineAttributes != null ? lineAttributes.getLineWidth() : 3.0F;
          Shape3D shape = LineRenderer.createLineShape(outlinePoints, true, pickable, 0.0F, AppearanceProvider.resolveColor(role, lineShape, color, appearance, actionOptions), outlineWidth, 0);
          if (shape == null) {
            break drawOutline;
          }
          shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
          branchGroup.addChild(shape);
          drawn = true;
          if (keys == null) {
            break drawOutline;
          }
        }

        Appearance appearance = AppearanceProvider.createAppearance(role, lineShape, shapeName, false, null, color, actionOptions, filledFrame);
        GeometryArray geometry = ShapeUtil.toGeometry(outlinePoints);
        Shape3D outlineShape = new Shape3D();
        outlineShape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
        outlineShape.setPickable(pickable);
        outlineShape.setAppearance(appearance);
        outlineShape.setGeometry(geometry);
        branchGroup.addChild(outlineShape);
        drawn = true;
      }

      if (drawFilledFrame) {
        // Unlike the segment version, this polyline passes the caller's pickable flag instead of
        // true.
        LineRenderer.addPolyline(branchGroup, outlinePoints, color, lineShape, true, pickable, 0.0F, false, actionOptions, selected, hovered, false, shapeName);
        drawn = true;
      }
    }

    // The surface pass needs drawSurface and at least three surface points.
    if (drawSurface && surfacePoints != null && surfacePoints.size() >= 3) {
      if (drawArrow && plane != null) {
        // The arrow size comes from the surface's extent in the plane's local x and y. For
        // example, a 2 by 4 extent gives 0.3 * 3 = 0.9, with a length multiplier of 1 and style
        // entry 16.
        Bounds2 bounds = new Bounds2();
        Iterator<Point33> iterator = surfacePoints.iterator();
        while (iterator.hasNext()) {
          Point33 p = iterator.next();
          bounds.include(plane.localX(p.x, p.y, p.z), plane.localY(p.x, p.y, p.z));
        }
        drawArrowhead(branchGroup, actionOptions, plane, 0.3D * (bounds.getWidth() + bounds.getHeight()) / 2.0D, 1, shapesTable[16], color, selected, hovered, shapeName);
      }

      // A solid surface in style entry 11 is added only when there is no outline list.
      if (outlinePoints == null) {
        Appearance appearance = AppearanceProvider.createAppearance(role, shapesTable[11], shapeName, false, null, color, actionOptions, filledFrame);
        GeometryArray geometry = ShapeUtil.toGeometry(surfacePoints);
        Shape3D surfaceShape = new Shape3D();
        surfaceShape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
        surfaceShape.setPickable(pickable);
        surfaceShape.setAppearance(appearance);
        surfaceShape.setGeometry(geometry);
        branchGroup.addChild(surfaceShape);
      }

      boolean highlight = false;
      // Highlighting uses style entry 8 here, not the entry 7 used by drawSegmentShapes.
      String fillShape = shapesTable[16];
      if (selected || hovered) {
        fillShape = shapesTable[8];
        highlight = true;
      }

      LineRenderer.addPolyline(branchGroup, surfacePoints, color, fillShape, true, pickable, 0.0F, highlight, actionOptions, selected, hovered, false, shapeName);
      drawn = true;
    }

    return drawn;
  }

  /**
   * The exact key is tried first, then the same key behind the prefix in entry 2. A value found
   * under either key that is not a String makes the cast throw ClassCastException. Null is
   * returned when neither key is present.
   */
  public static String lookupString(Settings2 measurement, String source) {
    String value = (String) measurement.get(source);
    if (value == null) {
      value = (String) measurement.get(stringTable[2] + source);
    }

    return value;
  }

  /**
   * Draws a line from the plane's apex along its normal, then a cone at the line's end. headSize
   * times headLength sets the line length, and headSize alone sets the cone size. Any exception is
   * logged, not thrown.
   */
  public static void drawArrowhead(
      BranchGroup branchGroup,
      AppearanceProvider actionOptions,
      Plane plane,
      double headSize,
      int headLength,
      String shapeName,
      Color color,
      boolean selected,
      boolean hovered,
      String description) {
    if (plane == null) {
      return;
    }

    try {
      Point33 base = plane.getApex();
      // For example, headSize 0.9 and headLength 1 put the tip 0.9 along the normal. The cone then
      // gets radius 0.045 and height 0.18.
      Point33 tip = VectorMath.offsetBy(base, plane.getNormal(), (double)headLength * headSize);
      LineRenderer.addLine(branchGroup, base, tip, color, shapeName, false, 0.0F, false, actionOptions, selected, hovered, false, description);
      float headWidth = 0.05F * (float)headSize;
      Appearance arrowAppearance = new Appearance();
      Material material = new Material();
      // The cone colour is always resolved for the UNSELECTED state. So only the line, not the
      // cone, reacts to the selected and hovered flags.
      material.setDiffuseColor(new Color3f(AppearanceProvider.resolveColor(HandleState.UNSELECTED, shapeName, color, null, actionOptions).getRGBColorComponents(null)));
      arrowAppearance.setMaterial(material);
      Cone arrowHeadShape = new Cone(headWidth, 4.0F * headWidth, 1, arrowAppearance);
      Transform3D transform = new Transform3D();
      // Java 3D builds a cone along its local Y axis. Putting the plane normal in column 1 aims
      // the cone along the arrow, and the translation centres it on the tip.
      Matrix3f frame = new Matrix3f();
      frame.setColumn(0, plane.getAxisX());
      frame.setColumn(1, plane.getNormal());
      frame.setColumn(2, plane.getAxisY());
      transform.set(frame, new Vector3f(tip), 1.0F);
      TransformGroup transformGroup = new TransformGroup(transform);
      transformGroup.addChild(arrowHeadShape);
      branchGroup.addChild(transformGroup);
    } catch (Exception e) {
      // The log message falls back to an empty model name when there is no model or the model has
      // no name.
      String modelName = "";

      if (actionOptions.getModel() != null && actionOptions.getModel().getName() != null) {
        modelName = actionOptions.getModel().getName();
      }

      Log.logger.error(stringTable[4] + modelName + stringTable[18]);
    }

  }

  /**
   * Returns four corners in the order bottom-left, bottom-right, top-right, top-left. yOffset
   * widens each side by yOffset and raises only the top edge by yOffset. For example, width 2,
   * height 1 and yOffset 0.5 give (-1.5,-0.5), (1.5,-0.5), (1.5,1.0), (-1.5,1.0). With a null
   * plane the local coordinates are returned unmapped.
   */
  public static List<Point33> makeRectanglePoints(Plane plane, double width, double height, double yOffset) {
     width += 2.0D * yOffset;
    List cs = new ArrayList();
    Point32 p0 = new Point32(-0.5D * width, -0.5D * height, 0.0D);
    cs.add(new Point33(plane != null ? plane.mapPoint(p0) : p0));
    Point32 p1 = new Point32(0.5D * width, -0.5D * height, 0.0D);
    cs.add(new Point33(plane != null ? plane.mapPoint(p1) : p1));
    Point32 p2 = new Point32(0.5D * width, 0.5D * height + yOffset, 0.0D);
    cs.add(new Point33(plane != null ? plane.mapPoint(p2) : p2));
    Point32 p3 = new Point32(-0.5D * width, 0.5D * height + yOffset, 0.0D);
    cs.add(new Point33(plane != null ? plane.mapPoint(p3) : p3));
    return cs;
  }

  /**
   * Needs at least four points, and three or fewer give null. The axes are cross products of the
   * corner positions, not of edge vectors. The origin is the VectorMath.between point of the first
   * and third corners, moved by half of axis against the y axis.
   */
  public static Plane buildFrameFromPoints(@NotNull  List<Point33> cs, double axis) {
    Plane plane = null;
    if (cs.size() <= 3) {
      return null;
    } else {
      Point33 p0 = firstPoint(cs);
      Point33 p1 = secondPoint(cs);
      Point33 p2 = thirdPoint(cs);
      fourthPoint(cs);
      Direction3f xAxis = new Direction3f(VectorMath.cross(p0, p1));
      Direction3f yAxis = new Direction3f(VectorMath.cross(p1, p2));
      plane = new Plane();
      plane.setAxes(xAxis, yAxis, true, true);
      plane.setOrigin((Tuple3f) VectorMath.offsetBy(VectorMath.between(p0, p2), yAxis, -0.5D * axis));
      return plane;
    }
  }

  /**
   * The four corner accessors read indexes 0 to 3. A shorter list makes List.get throw
   * IndexOutOfBoundsException.
   */
  public static Point33 firstPoint(@NotNull  List<Point33> cs) {
    return cs.get(0);
  }

  public static Point33 secondPoint(@NotNull  List<Point33> cs) {
    return cs.get(1);
  }

  public static Point33 thirdPoint(@NotNull  List<Point33> cs) {
    return cs.get(2);
  }

  public static Point33 fourthPoint(@NotNull  List<Point33> cs) {
    return cs.get(3);
  }

  /**
   * Returns false and leaves editPlane and shapePoints untouched when no plane fits the sampled
   * points. On success both are overwritten. midPointMaxX, midPointMaxY and depth become the
   * rectangle's width, height and yOffset.
   */
  public static boolean fitImageToPoints(
      BufferedImage image,
      double scale,
      Plane sourcePlane,
      double gridDepth,
      Plane editPlane,
      List<Point33> shapePoints,
      double midPointMaxX,
      double midPointMaxY,
      double depth,
      Point3 minRestrictionCorner,
      Point3 maxRestrictionCorner) {
    List<Point32> points =
        ImageEdgeScanner.sample(
            image, scale, sourcePlane, gridDepth, editPlane, minRestrictionCorner, maxRestrictionCorner);
    Plane assessmentPlane = alignPlaneToNormal(points, sourcePlane, editPlane);
    if (assessmentPlane == null) {
      return false;
    } else {
      Plane p = buildPlaneFromCorners(  assessmentPlane.getAxisZd(), assessmentPlane.getOrigin(), sourcePlane.getAxisZd(), shapePoints, midPointMaxX, midPointMaxY, depth);
      editPlane.copyFrom(p);
      return true;
    }
  }

  /**
   * Rejects the fit when the intercept distance is above 1e-5. Otherwise it keeps the edit plane's
   * origin but moves it along the source plane's z axis to the fitted depth. For example, a fitted
   * depth of 2.0 and an origin depth of 1.5 give a local offset of (0, 0, 0.5), which vectorAt
   * turns into a world vector. The result takes the fitted direction as its normal.
   */
  private static Plane alignPlaneToNormal(@NotNull  List<Point32> cs, Plane sourcePlane, Plane editPlane) {
    Intercept intercept = Intercept.fromSamples(cs, PlaneFitOptions.DEFAULT, true);
    if (intercept.distance > 1.0E-5D) {
      return null;
    } else {
      double depth = sourcePlane.signedDistance(intercept.position);
      Point32 origin = editPlane.getOrigin();
      double referenceDepth = sourcePlane.signedDistance(origin);
      Vector3 offset = new Vector3(0.0D, 0.0D, depth - referenceDepth);
      offset = sourcePlane.vectorAt(offset.x, offset.y, offset.z);
      Plane result = new Plane();
      result.setOrigin((Tuple3d) VectorMath.translate((ComplexCoordinate)origin, (Vector5)offset));
      result.setNormal(intercept.direction, true);
      return result;
    }
  }

  /**
   * Same flow as fitImageToPoints, but the sampler keeps only points that pass the predicate, and
   * there are no grid depth or restriction corners.
   */
  public static boolean fitImageWithPredicate(
      BufferedImage image,
      double scale,
      Plane sourcePlane,
      Plane editPlane,
      List<Point33> shapePoints,
      double width,
      double height,
      double yOffset,
      @NotNull  Predicate<Point32> precondition) {
    List<Point32> points = ImageEdgeScanner.sample(image, scale, sourcePlane, precondition);
    Plane fit = alignPlaneToNormal(points, sourcePlane, editPlane);
    if (fit == null) {
      return false;
    } else {
      Plane p = buildPlaneFromCorners(fit.getAxisZd(), fit.getOrigin(), sourcePlane.getAxisZd(), shapePoints, width, height, yOffset);
      editPlane.copyFrom(p);
      return true;
    }
  }

  /**
   * The first three shape points are projected through referencePoint along axis against plane.
   * Their differences give the x and y axes, and referencePoint is the origin. The caller's list
   * is then cleared and refilled with the rectangle from makeRectanglePoints, so it must be
   * modifiable and hold at least four points. The returned frame is the one the new corners are
   * mapped through.
   */
  public static Plane buildPlaneFromCorners(
      Vector3 axis,
      Point32 referencePoint,
      Vector3 plane,
      @NotNull  List<Point33> cs,
      double nativeX,
      double nativeY,
      double resolutionX) {
    Point33 dim = firstPoint(cs);
    Point33 p1 = secondPoint(cs);
    Point33 p2 = thirdPoint(cs);
    Point33 p3 = fourthPoint(cs);
    Point32 corner0 = VectorMath.projectOnto(referencePoint, axis, dim, plane);
    Point32 corner1 = VectorMath.projectOnto(referencePoint, axis, p1, plane);
    Point32 corner2 = VectorMath.projectOnto(referencePoint, axis, p2, plane);
    VectorMath.projectOnto(referencePoint, axis, p3, plane);
    Vector3 xAxis = VectorMath.subtract(corner0, corner1);
    Vector3 yAxis = VectorMath.subtract(corner1, corner2);
    Plane baseFrame = new Plane();
    baseFrame.setAxes(xAxis, yAxis, true, true);
    baseFrame.setOrigin((Tuple3d) referencePoint);
    List rcs = makeRectanglePoints(baseFrame, nativeX, nativeY, resolutionX);
    cs.clear();
    cs.addAll(rcs);
    return baseFrame;
  }

  /**
   * Returns null, not an empty list, when transform is null or the list is empty. Otherwise each
   * point is copied into a new Point33 before the transform is applied, and the results keep the
   * input order.
   */
  public static List<Point33> transformPoints(@NotNull  List<Point33> cs, Transform transform) {
    if (transform != null && !CollectionUtil.isEmpty(cs)) {
      List ps = new ArrayList();
      for (int i = 0; i < cs.size(); ++i) {
        Point33 c = cs.get(i);
        Point33 p = new Point33(c);
        transform.transform(p);
        ps.add(p);
      }

      return ps;
    } else {
      return null;
    }
  }

  static {
    // decodes the string table; the encoded data comes in two blocks, each with its own key
    String[] strings = new String[20];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char segmentLength = '\u0018';
    // Starts with no key table. Selected shapes are then not drawn as hovered, and their extra
    // frame pass is skipped, until setKeyTable receives an array.
    setKeyTable((int[]) null);
    int position = -1;
    int key = 74;
    boolean lastBlock = false;
    while (true) {
      position++;
      // position was just advanced past the length character, so this reads the segment that
      // follows it.
      char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles through seven values by character index. Each character is XORed with
        // the block key combined with that mask.
        switch (index % 7) {
        case 0:
          mask = 74;
          break;
        case 1:
          mask = 2;
          break;
        case 2:
          mask = 90;
          break;
        case 3:
          mask = 6;
          break;
        case 4:
          mask = 80;
          break;
        case 5:
          mask = 25;
          break;
        default:
          mask = 126;
          break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      // After a segment, the next character holds the length of the following segment.
      position += segmentLength;
      if (position < encodedLength) {
        segmentLength = encoded.charAt(position);
        continue;
      }
      // When the first block ends, the loop restarts on the second block with its own key and
      // first segment length. The loop stops after the second block.
      if (lastBlock) {
        break;
      }
      lastBlock = true;
      encoded = "";
      encodedLength = "".length();
      segmentLength = ')';
      position = -1;
      key = 94;
    }
    stringTable = strings;
  }

  /**
   * The array is stored as given, and both draw methods read it again on their next call.
   */
  public static void setKeyTable(int[] aKeyTable) {
    keyTable = aKeyTable;
  }

  public static int[] getKeyTable() {
    return keyTable;
  }

  /**
   * Entries are read by fixed index as style names, measurement keys, a lookup prefix and log
   * message parts.
   */
  private static final String[] stringTable;
  /**
   * Only whether this is null is tested in this class.
   */
  private static int[] keyTable;
}
