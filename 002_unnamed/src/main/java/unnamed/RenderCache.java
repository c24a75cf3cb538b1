/*
 * Builds Java 3D scene content for point sets and framed nodes, and supports it with plane and
 * quad geometry and joint measurements. The two draw methods choose a handle state from the
 * highlight and hover flags, pick line styles from the lookupStrings table, and add shapes to the
 * caller's BranchGroup through LineRenderer and AppearanceProvider; drawArrowHead adds a shaft and
 * a cone. The plane-fitting methods gather image points, fit a plane, rebuild a padded quad on it
 * and copy the result into the target frame, replacing the caller's corner list. The static
 * pwCache is read at the start of several methods, and whether it is null changes which branches
 * run.
 */
package unnamed;

import geometry.Bounded;
import geometry.FloatVector3;

import annotations.NonNull;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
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
import org.jogamp.java3d.utils.geometry.Primitive;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Static-only helpers; lookupStrings is filled once by the static initializer, and every style key
 * and stats key used below is read from it by index.
 */
public class RenderCache {
    /**
     * Twenty entries decoded at class load; indexes are fixed by the order in which the
     * initializer writes them.
     */
    private static final String[] lookupStrings;
    /**
     * Shared mutable static, set to null during class initialization and replaceable through
     * setPwCache; methods only test it for null.
     */
    private static Settings4[] pwCache;

    public static boolean drawPointSetShapes(BranchGroup scene, List<geometry.Point3f> polyline, List<geometry.Point3f> polygon, Frame2 frame, AppearanceProvider listener, boolean drawPolygonLines, boolean drawArrowhead, boolean fillPolygon, boolean drawPolygonMesh, boolean allowPicking, String displayName, boolean drawSelectionOutline, boolean isHighlighted, boolean isHovered, int fillMode, Color fillColor, int renderHint) {
        // The cache is read once up front, so a concurrent setPwCache call does not change branch
        // choices partway through a draw.
        Settings4[] cacheRef = getPwCache();
        boolean drawCompleted = false;
        Settings4[] pwCacheLocal = cacheRef;
        HandleState stateEnum = HandleState.UNSELECTED;
        // Hover normally overrides SELECTED, but when highlighted and the cache is null the
        // labeled break keeps SELECTED.
        stateCheck:
        {
            if (isHighlighted) {
                stateEnum = HandleState.SELECTED;
                if (pwCacheLocal == null) break stateCheck;
            }
            if (isHovered) {
                stateEnum = HandleState.HOVERED;
            }
        }
        String[] strings = lookupStrings;
        // Default fill style is lookup entry 1; fillMode 1 switches it to entry 12, and any other
        // fillMode keeps the default.
        String selectionStyle = strings[1];
        if (fillMode == 1) {
            selectionStyle = strings[12];
        }
        // A null polyline skips the fill, outline and mesh steps, and only the polygon part below
        // can draw.
        if (polyline != null) {
            if (fillPolygon) {
                LineRenderer.addFilledOutline(scene, polyline, fillColor, renderHint, selectionStyle, allowPicking, true, listener, isHighlighted, isHovered, false, displayName);
                drawCompleted = true;
            }
            // When highlighted, a coloured line shape is drawn first; if it can't be built, or the
            // cache is null, the labeled break skips the plain geometry shape below.
            block2:
            {
                if (isHighlighted) {
                    Appearance appearance = AppearanceProvider.createAppearance(stateEnum, selectionStyle, displayName, false, null, fillColor, listener, false);
                    LineAttributes lineAttributes = appearance.getLineAttributes();
                    // The width comes from the highlight appearance when it has line attributes,
                    // otherwise 3.0.
                    float lineWidth = lineAttributes != null ? lineAttributes.getLineWidth() : 3.0f;
                    Shape3D shape = LineRenderer.createLineShape(polyline, true, allowPicking, 0.0f, AppearanceProvider.resolveColor(stateEnum, selectionStyle, fillColor, appearance, listener), lineWidth, 0);
                    if (shape == null) break block2;
                    shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
                    scene.addChild(shape);
                    drawCompleted = true;
                    if (cacheRef == null) break block2;
                }
                // Reached when not highlighted, or when highlighted with a non-null cache; only
                // this branch passes drawSelectionOutline through to the appearance.
                Appearance appearance = AppearanceProvider.createAppearance(stateEnum, selectionStyle, displayName, false, null, fillColor, listener, drawSelectionOutline);
                GeometryArray geometryArray = ShapeUtil.toGeometry(polyline);
                Shape3D shape = new Shape3D();
                shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
                shape.setPickable(allowPicking);
                shape.setAppearance(appearance);
                shape.setGeometry(geometryArray);
                scene.addChild(shape);
                drawCompleted = true;
            }
            if (drawPolygonMesh) {
                LineRenderer.addPolyline(scene, polyline, fillColor, selectionStyle, true, allowPicking, 0.0f, false, listener, isHighlighted, isHovered, false, displayName);
                drawCompleted = true;
            }
        }
        // A polygon needs at least three points to be outlined; shorter or null polygons leave
        // drawCompleted as the earlier steps set it.
        if (drawPolygonLines && polygon != null && polygon.size() >= 3) {
            if (drawArrowhead && frame != null) {
                // The arrowhead size comes from the polygon's extent in the frame's local x and y:
                // for a 4 by 2 box the radius is 0.3*(4+2)/2 = 0.9.
                Bounds2 bounds = new Bounds2();
                Iterator<geometry.Point3f> iterator = polygon.iterator();
                // alternates between the end check and adding the next point
                boolean checkNext = pwCacheLocal == null;
                while (true) {
                    if (checkNext) {
                        if (!iterator.hasNext()) {
                            drawArrowHead(scene, listener, frame, 0.3 * (bounds.width() + bounds.height()) / 2.0, 1, strings[11], fillColor, isHighlighted, isHovered, displayName);
                            break;
                        }
                        checkNext = false;
                    } else {
                        geometry.Point3f local = frame.toLocal(iterator.next());
                        bounds.include(local.x, local.y);
                        checkNext = true;
                    }
                }
            }
            // The plain polygon shape is added only when no polyline was given, so the polygon is
            // not drawn on top of the polyline's shape.
            if (polyline == null) {
                Appearance appearance = AppearanceProvider.createAppearance(stateEnum, strings[6], displayName, false, null, fillColor, listener, drawSelectionOutline);
                GeometryArray geometryArray = ShapeUtil.toGeometry(polygon);
                Shape3D shape = new Shape3D();
                shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
                shape.setPickable(allowPicking);
                shape.setAppearance(appearance);
                shape.setGeometry(geometryArray);
                scene.addChild(shape);
            }
            // The outline uses style entry 7, or entry 4 with the dashed flag when the polygon is
            // highlighted or hovered.
            selectionStyle = strings[7];
            boolean dashedMode = false;
            if (isHighlighted || isHovered) {
                selectionStyle = strings[4];
                dashedMode = true;
            }
            LineRenderer.addPolyline(scene, polygon, fillColor, selectionStyle, true, allowPicking, 0.0f, dashedMode, listener, isHighlighted, isHovered, false, displayName);
            drawCompleted = true;
        }
        // True when any step that sets the flag added content; the plain polygon shape alone does
        // not set it, but the outline after it always does.
        return drawCompleted;
    }

    /**
     * Looks the key up as given and, only if that yields null, retries with lookup entry 13
     * prefixed; a null result means neither key is present. The cast fails if the stored value is
     * not a String.
     */
    public static String lookupString(SettingsStore settings, String key) {
        String value = (String)settings.get((Object)key);
        if (value == null) {
            value = (String)settings.get((Object)(lookupStrings[13] + key));
        }
        return value;
    }

    /**
     * Same layered drawing as drawPointSetShapes, but the outlines come from the two frames: the
     * inner frame gives the fill and highlight layers, and the full frame gives the outline and
     * arrowhead.
     */
    public static boolean drawNodeShapes(BranchGroup scene, Frame2 fullFrame, Frame2 innerFrame, double fullWidth, double fullHeight, double fullDepth, double innerWidth, double innerHeight, double innerDepth, AppearanceProvider listener, boolean drawOutline, boolean drawArrowhead, boolean fillShape, boolean drawLines, boolean allowPicking, String displayName, boolean drawSelectionOutline, boolean isHighlighted, boolean isHovered, int fillMode, Color fillColor, int renderHint, String arrowheadStyle, int drawMode) {
        Settings4[] cacheRef = getPwCache();
        // Without the full frame nothing is drawn and false is returned, before any style or state
        // is chosen.
        if (fullFrame == null) {
            return false;
        }
        boolean drawCompleted = false;
        HandleState stateEnum = HandleState.UNSELECTED;
        stateCheck:
        {
            if (isHighlighted) {
                stateEnum = HandleState.SELECTED;
                if (cacheRef == null) break stateCheck;
            }
            if (isHovered) {
                stateEnum = HandleState.HOVERED;
            }
        }
        String[] strings = lookupStrings;
        // Style entry 10 by default and entry 0 when fillMode is 1.
        String selectionStyle = strings[10];
        if (fillMode == 1) {
            selectionStyle = strings[0];
        }
        // Both outlines span a width by height rectangle in their frame; depth is used only for
        // the helper outline below.
        List outlinePoints = fullFrame.outline(0.0, 0.0, 0.0, fullWidth, fullHeight);
        if (innerFrame != null) {
            List outlinePointsInner = innerFrame.outline(0.0, 0.0, 0.0, innerWidth, innerHeight);
            if (fillShape) {
                LineRenderer.addFilledOutline(scene, outlinePointsInner, fillColor, renderHint, selectionStyle, allowPicking, true, listener, isHighlighted, isHovered, false, displayName);
                drawCompleted = true;
            }
            // Inside this block, each labeled break skips the plain inner shape.
            block5:
            {
                if (isHighlighted) {
                    // The hashCode switch is followed by an equals check against lookup entry 2,
                    // so only a style equal to that entry takes the helper path and any other
                    // value falls to default.
                    switch (arrowheadStyle.hashCode()) {
                        case 2507666: {
                            if (!arrowheadStyle.equals(strings[2])) break;
                            // For a matching style with non-zero inner depth, an extra width by
                            // depth outline is drawn as a line shape with the final argument 1.
                            // With a null cache the code then leaves the block, so the highlight
                            // line and plain inner shape are skipped; with a non-null cache it
                            // continues to them. Zero depth also leaves the block.
                            if (innerDepth != 0.0) {
                                List helperPoints = innerFrame.outline(0.0, 0.0, 0.0, innerWidth, innerDepth);
                                Appearance appearance = AppearanceProvider.createAppearance(stateEnum, selectionStyle, displayName, false, null, fillColor, listener, false);
                                Color colorObj = AppearanceProvider.resolveColor(stateEnum, selectionStyle, fillColor, appearance, listener);
                                LineAttributes lineAttributes = appearance.getLineAttributes();
                                float lineWidth = lineAttributes != null ? lineAttributes.getLineWidth() : 3.0f;
                                Shape3D helperShape = LineRenderer.createLineShape(helperPoints, true, allowPicking, 0.0f, colorObj, lineWidth, 1);
                                if (helperShape != null) {
                                    scene.addChild(helperShape);
                                }
                                drawCompleted = true;
                                if (cacheRef != null) break;
                            }
                            break block5;
                        }
                        default:
                            break;
                    }
                    Appearance appearance = AppearanceProvider.createAppearance(stateEnum, selectionStyle, displayName, false, null, fillColor, listener, false);
                    LineAttributes lineAttributes = appearance.getLineAttributes();
                    float lineWidth = lineAttributes != null ? lineAttributes.getLineWidth() : 3.0f;
                    // The highlight outline of the inner frame uses the appearance's line width or
                    // 3.0; as in drawPointSetShapes, a null shape or a null cache skips the plain
                    // inner shape.
                    Shape3D shape = LineRenderer.createLineShape(outlinePointsInner, true, allowPicking, 0.0f, AppearanceProvider.resolveColor(stateEnum, selectionStyle, fillColor, appearance, listener), lineWidth, 0);
                    if (shape == null) break block5;
                    shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
                    scene.addChild(shape);
                    drawCompleted = true;
                    if (cacheRef == null) break block5;
                }
                Appearance appearance = AppearanceProvider.createAppearance(stateEnum, selectionStyle, displayName, false, null, fillColor, listener, drawSelectionOutline);
                GeometryArray geometryArray = ShapeUtil.toGeometry(outlinePointsInner);
                Shape3D shape = new Shape3D();
                shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
                shape.setPickable(allowPicking);
                shape.setAppearance(appearance);
                shape.setGeometry(geometryArray);
                scene.addChild(shape);
                drawCompleted = true;
            }
            if (drawLines) {
                // Unlike drawPointSetShapes, the mesh polyline here is always pickable, whatever
                // allowPicking says.
                LineRenderer.addPolyline(scene, outlinePointsInner, fillColor, selectionStyle, true, true, 0.0f, false, listener, isHighlighted, isHovered, false, displayName);
                drawCompleted = true;
            }
        }
        // The outline stage needs drawOutline and at least three full-frame outline points;
        // otherwise the result reflects only the inner-frame steps.
        if (!drawOutline) return drawCompleted;
        if (outlinePoints == null) return drawCompleted;
        if (outlinePoints.size() < 3) {
            return drawCompleted;
        }
        if (drawArrowhead) {
            // The arrowhead radius comes from the full dimensions, for example 0.3*(4+2)/2 = 0.9,
            // with the caller's drawMode as the gap multiplier and style entry 7.
            drawArrowHead(scene, listener, fullFrame, 0.3 * (fullWidth + fullHeight) / 2.0, drawMode, strings[7], fillColor, isHighlighted, isHovered, displayName);
        }
        // The plain full-frame shape is added only when there is no inner frame, so it does not
        // overlap the inner shape.
        if (innerFrame == null) {
            Appearance appearance = AppearanceProvider.createAppearance(stateEnum, strings[5], displayName, false, null, fillColor, listener, drawSelectionOutline);
            GeometryArray geometryArray = ShapeUtil.toGeometry(outlinePoints);
            Shape3D shape = new Shape3D();
            shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
            shape.setPickable(allowPicking);
            shape.setAppearance(appearance);
            shape.setGeometry(geometryArray);
            scene.addChild(shape);
        }
        selectionStyle = strings[7];
        boolean fillArrowhead = false;
        if (isHighlighted || isHovered) {
            // Highlight or hover switches the outline to style entry 17 and sets the boolean
            // passed to addPolyline.
            selectionStyle = strings[17];
            fillArrowhead = true;
        }
        LineRenderer.addPolyline(scene, outlinePoints, fillColor, selectionStyle, true, true, 0.0f, fillArrowhead, listener, isHighlighted, isHovered, false, displayName);
        drawCompleted = true;
        return drawCompleted;
    }

    static {
        // Fills a 20-slot array by cutting length-prefixed segments from packed text: the
        // character at the read position gives the segment length. Each character is XORed with a
        // per-blob shift combined with one of seven keys chosen by index mod 7, and the result is
        // interned. After the first blob runs out, a second one is read with its own shift and
        // initial length.
        String[] lookupArray = new String[20];
        int writePos = 0;
        String blob = "";
        int blobLength = "".length();
        char delim = '\u0014';
        int readPos = -1;
        RenderCache.setPwCache(null);
        // Decodes the packed lookup strings, first from one blob and then from a second one.
        block0:
        while (true) {
            int shift = 84;
            readPos++;
            String term = blob.substring(readPos, readPos + delim);
            int inner = -1;
            while (true) {
                char[] chars = term.toCharArray();
                int index = 0;
                do {
                    int xorKey;
                    switch (index % 7) {
                        case 0:
                            xorKey = 76;
                            break;
                        case 1:
                            xorKey = 119;
                            break;
                        case 2:
                            xorKey = 15;
                            break;
                        case 3:
                            xorKey = 64;
                            break;
                        case 4:
                            xorKey = 68;
                            break;
                        case 5:
                            xorKey = 28;
                            break;
                        default:
                            xorKey = 127;
                            break;
                    }
                    chars[index] = (char)(chars[index] ^ (shift ^ xorKey));
                    index++;
                } while (index < chars.length);
                String decoded = new String(chars).intern();
                if (inner == 0) {
                    lookupArray[writePos++] = decoded;
                    if ((readPos += delim) >= blobLength) break block0;
                    delim = blob.charAt(readPos);
                } else {
                    lookupArray[writePos++] = decoded;
                    if ((readPos += delim) < blobLength) {
                        delim = blob.charAt(readPos);
                        continue block0;
                    }
                    blob = "";
                    blobLength = "".length();
                    delim = '\u0011';
                    readPos = -1;
                }
                shift = 123;
                readPos++;
                term = blob.substring(readPos, readPos + delim);
                inner = 0;
            }
        }
        // Published only after all slots are written, so readers never see a partly filled table.
        lookupStrings = lookupArray;
    }

    /**
     * Measures how two segments meet, each built from a parent frame, a corner frame and a width.
     * It returns null if any input is null or either segment is not both ready and linked.
     * Otherwise it returns a store holding six values under keys built from lookup entries.
     */
    public static SettingsStore computeJointStats(Frame2 parentFrame1, Frame2 parentFrame2, Frame2 cornerFrame1, Frame2 cornerFrame2, double width1, double height1, double width2, double height2, AppContext6 appContext) {
        if (parentFrame1 == null || parentFrame2 == null || cornerFrame1 == null || cornerFrame2 == null || appContext == null) {
            return null;
        }
        SegmentGeometry segment1 = new SegmentGeometry(parentFrame1, cornerFrame1, width1, appContext);
        if (!segment1.ready || !segment1.linked) {
            return null;
        }
        SegmentGeometry segment2 = new SegmentGeometry(parentFrame2, cornerFrame2, width2, appContext);
        if (!segment2.ready || !segment2.linked) {
            return null;
        }
        SettingsStore stats = new SettingsStore();
        geometry.Vector3 baseTangentSeg1 = segment1.startTangent;
        geometry.Vector3 normalAtSeg1 = segment1.nextNormal;
        geometry.Vector3 normalAtSeg2 = segment2.nextNormal;
        geometry.Point32 endPointSeg2 = segment2.nextPoint;
        // The second normal is flipped onto the first normal's side, on a copy, so the segment's
        // own vector is unchanged; the dot product is then non-negative and acos stays within 0 to
        // pi/2.
        if (VectorMath.dot((geometry.Tuple3)normalAtSeg2, (geometry.Tuple3)normalAtSeg1) < 0.0) {
            normalAtSeg2 = new geometry.Vector3(normalAtSeg2);
            normalAtSeg2.negate();
        }
        double angle = Math.acos(VectorMath.dot((geometry.Tuple3)normalAtSeg1, (geometry.Tuple3)normalAtSeg2));
        String[] keys = lookupStrings;
        stats.put(TagSpec.buildKey(keys[18], -1, -1, false, false, false, false, false), Double.valueOf(angle));
        // The wider of the second segment's start edges, measured against the first segment's next
        // frame and shifted by half of width1: offsets of -0.5 and 0.2 with width1 = 2 give
        // max(0.5, 1.2) = 1.2.
        double supportWidth1 = Math.max(Math.abs(segment1.nextFrame.offsetOf((Bounded)segment2.startRight) + 0.5 * width1), Math.abs(segment1.nextFrame.offsetOf((Bounded)segment2.startLeft) + 0.5 * width1));
        stats.put(TagSpec.buildKey(keys[9], -1, -1, false, false, false, false, false), supportWidth1);
        geometry.Point32 startCenter1 = segment1.startPoint;
        geometry.Point32 startLeft1 = segment1.startLeft;
        geometry.Point32 startRight1 = segment1.startRight;
        geometry.Point32 startCenter2 = segment2.startPoint;
        geometry.Point32 startLeft2 = segment2.startLeft;
        geometry.Point32 startRight2 = segment2.startRight;
        geometry.Point32 nextCenter1 = segment1.nextPoint;
        geometry.Point32 nextLeft1 = segment1.nextLeft;
        geometry.Point32 nextRight1 = segment1.nextRight;
        geometry.Point32 nextCenter2 = segment2.nextPoint;
        geometry.Point32 nextLeft2 = segment2.nextLeft;
        geometry.Point32 nextRight2 = segment2.nextRight;
        Frame2 startFrame = segment1.startFrame;
        // Each of the next three stats is the end separation minus the start separation along the
        // first segment's start-frame axis. Centres at 1 and 3 at the start and at 2 and 5 at the
        // end give 3 - 2 = 1; a positive value means the segments drift apart.
        double startDistance = Math.abs(startFrame.axisCoordinate(startCenter1) - startFrame.axisCoordinate(startCenter2));
        double endDistance = Math.abs(startFrame.axisCoordinate(nextCenter1) - startFrame.axisCoordinate(nextCenter2));
        stats.put(TagSpec.buildKey(keys[19], -1, -1, false, false, false, false, false), endDistance - startDistance);
        double startLeftDistance = Math.abs(startFrame.axisCoordinate(startLeft1) - startFrame.axisCoordinate(startLeft2));
        double endLeftDistance = Math.abs(startFrame.axisCoordinate(nextLeft1) - startFrame.axisCoordinate(nextLeft2));
        stats.put(TagSpec.buildKey(keys[15], -1, -1, false, false, false, false, false), endLeftDistance - startLeftDistance);
        double startRightDistance = Math.abs(startFrame.axisCoordinate(startRight1) - startFrame.axisCoordinate(startRight2));
        double endRightDistance = Math.abs(startFrame.axisCoordinate(nextRight1) - startFrame.axisCoordinate(nextRight2));
        stats.put(TagSpec.buildKey(keys[8], -1, -1, false, false, false, false, false), endRightDistance - startRightDistance);
        geometry.Vector3 endNormal1 = segment1.nextEndNormal;
        geometry.Vector3 endNormal2 = segment2.nextEndNormal;
        // Sum of the two end normals, normalized, used as the bisecting direction for the final
        // width.
        geometry.Vector3 bisector = new geometry.Vector3(endNormal1.x + endNormal2.x, endNormal1.y + endNormal2.y, endNormal1.z + endNormal2.z);
        bisector.normalize();
        geometry.Point32 nextCenter1Dup = segment1.nextPoint;
        geometry.Point32 nextLeft1Dup = segment1.nextLeft;
        geometry.Point32 nextRight1Dup = segment1.nextRight;
        geometry.Vector3 deltaRight = VectorMath.difference((Bounded)segment1.nextRight, (Bounded)segment2.nextRight);
        geometry.Vector3 deltaLeft = VectorMath.difference((Bounded)segment1.nextLeft, (Bounded)segment2.nextLeft);
        double dotRight = VectorMath.dot((geometry.Tuple3)deltaRight, (geometry.Tuple3)bisector);
        double dotLeft = VectorMath.dot((geometry.Tuple3)deltaLeft, (geometry.Tuple3)bisector);
        // The final width is the larger absolute projection of the right-edge and left-edge gaps
        // between the segments' next points onto the bisector.
        double supportWidth2 = Math.max(Math.abs(dotRight), Math.abs(dotLeft));
        stats.put(TagSpec.buildKey(keys[3], -1, -1, false, false, false, false, false), supportWidth2);
        return stats;
    }

    /**
     * Corners in the order bottom-left, bottom-right, top-right, top-left. The width grows by the
     * offset on both sides, and only the top edge is raised by the offset: outerWidth 4,
     * outerHeight 2 and offset 1 give (-3,-1), (3,-1), (3,2), (-3,2). With a null frame the local
     * points are returned as they are.
     */
    public static List<geometry.Point3f> makeRectanglePoints(Frame2 frame, double outerWidth, double outerHeight, double offsetHeight) {
        double roundedOuterWidth = outerWidth + 2.0 * offsetHeight;
        List<geometry.Point3f> rectangle = new ArrayList<geometry.Point3f>();
        geometry.Point32 localCorner1 = new geometry.Point32(-0.5 * roundedOuterWidth, -0.5 * outerHeight, 0.0);
        rectangle.add(new geometry.Point3f(frame != null ? frame.toWorld(localCorner1) : localCorner1));
        geometry.Point32 localCorner2 = new geometry.Point32(0.5 * roundedOuterWidth, -0.5 * outerHeight, 0.0);
        rectangle.add(new geometry.Point3f(frame != null ? frame.toWorld(localCorner2) : localCorner2));
        geometry.Point32 localCorner3 = new geometry.Point32(0.5 * roundedOuterWidth, 0.5 * outerHeight + offsetHeight, 0.0);
        rectangle.add(new geometry.Point3f(frame != null ? frame.toWorld(localCorner3) : localCorner3));
        geometry.Point32 localCorner4 = new geometry.Point32(-0.5 * roundedOuterWidth, 0.5 * outerHeight + offsetHeight, 0.0);
        rectangle.add(new geometry.Point3f(frame != null ? frame.toWorld(localCorner4) : localCorner4));
        return rectangle;
    }

    /**
     * Needs at least four corners and returns null otherwise. The axes come from the corner 1 to 2
     * and corner 2 to 3 differences, and the origin is the midpoint of the diagonal from corner 1
     * to corner 3, moved by -0.5*verticalPadding along the second edge.
     */
    public static Frame2 buildPlaneFromCorners(@NonNull List<geometry.Point3f> corners, double verticalPadding) {
        if (corners.size() <= 3) {
            return null;
        }
        geometry.Point3f corner1 = firstPoint(corners);
        geometry.Point3f corner2 = secondPoint(corners);
        geometry.Point3f corner3 = thirdPoint(corners);
        fourthPoint(corners);
        FloatVector3 edgeX = VectorMath.floatDifference(corner1, corner2);
        FloatVector3 edgeY = VectorMath.floatDifference(corner2, corner3);
        Frame2 plane = new Frame2();
        plane.setAxes(edgeX, edgeY, true, true);
        plane.setOrigin(VectorMath.offset(VectorMath.midpoint(corner1, corner3), edgeY, -0.5 * verticalPadding));
        return plane;
    }

    /**
     * On success the target frame is overwritten with the quad frame and the corner list is
     * replaced with the padded rectangle; on failure both are left untouched and false is
     * returned.
     */
    public static boolean fitPlaneToImage(BufferedImage image, double failureDistance, Frame2 reference, double maxSamples, Frame2 target, List<geometry.Point3f> corners, double targetWidth, double targetHeight, double width, geometry.Interval outerRange, geometry.Interval innerRange) {
        List<geometry.Point32> points = Projector.collectPoints(image, failureDistance, reference, maxSamples, target, outerRange, innerRange);
        Frame2 fittedPlane = fitImagePlane(points, reference, target);
        if (fittedPlane == null) {
            return false;
        }
        Frame2 quad = RenderCache.buildQuadOnPlane(fittedPlane.normal(), fittedPlane.originPoint(), reference.normal(), corners, targetWidth, targetHeight, width);
        target.copyFrom(quad);
        return true;
    }

    /**
     * Same flow as fitPlaneToImage, but the points come from the filter predicate instead of the
     * sample limit and interval ranges.
     */
    public static boolean fitPlaneToImageFiltered(BufferedImage image, double failureDistance, Frame2 reference, Frame2 target, List<geometry.Point3f> corners, double targetWidth, double targetHeight, double width, @NonNull Predicate<geometry.Point32> pointFilter) {
        List<geometry.Point32> points = Projector.collectMatchingPoints(image, failureDistance, reference, pointFilter);
        Frame2 fittedPlane = fitImagePlane(points, reference, target);
        if (fittedPlane == null) {
            return false;
        }
        Frame2 quad = RenderCache.buildQuadOnPlane(fittedPlane.normal(), fittedPlane.originPoint(), reference.normal(), corners, targetWidth, targetHeight, width);
        target.copyFrom(quad);
        return true;
    }

    /**
     * Rejects any fit whose error exceeds 1e-5. An accepted plane takes the fitted normal and
     * keeps the target's origin, lifted along the reference normal to the fitted height: heights
     * of 0.4 for the fit and 0.1 for the target give a local lift of 0.3, converted to world
     * space.
     */
    private static Frame2 fitImagePlane(@NonNull List<geometry.Point32> points, Frame2 reference, Frame2 target) {
        Candidate bestCandidate = Candidate.fit(points, Params.planeFit, true);
        if (bestCandidate.error > 1.0E-5) {
            return null;
        }
        double newPlaneZ = reference.heightOf(bestCandidate.origin);
        geometry.Point32 originalOrigin = target.originPoint();
        double originalPlaneZ = reference.heightOf(originalOrigin);
        geometry.Vector3 originalOffset = new geometry.Vector3(0.0, 0.0, newPlaneZ - originalPlaneZ);
        geometry.Vector3 worldOffset = reference.vectorToWorld(originalOffset.x, originalOffset.y, originalOffset.z);
        Frame2 fittedPlane = new Frame2();
        fittedPlane.setOrigin((Tuple3d)VectorMath.add((Bounded)originalOrigin, (geometry.Tuple3)worldOffset));
        fittedPlane.setNormal((geometry.Tuple3)bestCandidate.normal, true);
        return fittedPlane;
    }

    /**
     * Projects the first three corners onto the plane given by targetPoint and direction, using
     * the supplied normal, and builds axes from the corner 1 to 2 and corner 2 to 3 differences.
     * The origin is set to targetPoint. The caller's corner list is then cleared and refilled with
     * the padded rectangle in this frame, so it must be modifiable and hold at least four points.
     */
    public static Frame2 buildQuadOnPlane(geometry.Vector3 direction, geometry.Point32 targetPoint, geometry.Vector3 normal, @NonNull List<geometry.Point3f> corners, double width, double height, double offset) {
        geometry.Point3f corner1 = RenderCache.firstPoint(corners);
        geometry.Point3f corner2 = RenderCache.secondPoint(corners);
        geometry.Point3f corner3 = RenderCache.thirdPoint(corners);
        geometry.Point3f corner4 = RenderCache.fourthPoint(corners);
        geometry.Point32 projectedCorner1 = VectorMath.projectOntoPlane(targetPoint, direction, corner1, normal);
        geometry.Point32 projectedCorner2 = VectorMath.projectOntoPlane(targetPoint, direction, corner2, normal);
        geometry.Point32 projectedCorner3 = VectorMath.projectOntoPlane(targetPoint, direction, corner3, normal);
        VectorMath.projectOntoPlane(targetPoint, direction, corner4, normal);
        geometry.Vector3 edgeX = VectorMath.difference(projectedCorner1, projectedCorner2);
        geometry.Vector3 edgeY = VectorMath.difference(projectedCorner2, projectedCorner3);
        Frame2 quadFrame = new Frame2();
        quadFrame.setAxes(edgeX, edgeY, true, true);
        quadFrame.setOrigin((Tuple3d)targetPoint);
        List<geometry.Point3f> paddedQuad = RenderCache.makeRectanglePoints(quadFrame, width, height, offset);
        corners.clear();
        corners.addAll(paddedQuad);
        return quadFrame;
    }

    /**
     * Positional accessors; List.get throws IndexOutOfBoundsException when the list is shorter
     * than the position asked for.
     */
    public static geometry.Point3f firstPoint(@NonNull List<geometry.Point3f> points) {
        return points.get(0);
    }

    public static geometry.Point3f secondPoint(@NonNull List<geometry.Point3f> points) {
        return points.get(1);
    }

    public static geometry.Point3f thirdPoint(@NonNull List<geometry.Point3f> points) {
        return points.get(2);
    }

    public static geometry.Point3f fourthPoint(@NonNull List<geometry.Point3f> points) {
        return points.get(3);
    }

    /**
     * Returns null for a null transform or an empty point list. Otherwise it returns a new list
     * the same size as the input, with each transform applied to a new Point3f built from the
     * input point, never to the input object itself.
     */
    public static List<geometry.Point3f> transformPoints(@NonNull List<geometry.Point3f> points, geometry.Transform transform) {
        Settings4[] cacheRef = getPwCache();
        if (transform == null) {
            return null;
        }
        if (CollectionUtils.isEmpty((Collection)points)) {
            return null;
        }
        ArrayList<geometry.Point3f> transformed = new ArrayList<geometry.Point3f>();
        int index = 0;
        // alternates between the bound check and copying the next point
        boolean checkBound = cacheRef == null;
        while (true) {
            if (checkBound) {
                if (index >= points.size()) return transformed;
                checkBound = false;
                continue;
            }
            geometry.Point3f pt = points.get(index);
            pt = new geometry.Point3f(pt);
            transform.transform(pt);
            transformed.add(pt);
            ++index;
            checkBound = true;
        }
    }

    /**
     * Draws a shaft from the frame anchor along its y axis of length gap*radius, then a cone at
     * the tip. The cone's base radius is 0.05*radius and its height is four times that, so radius
     * 0.9 gives 0.045 and 0.18. Any exception during building is caught and logged with the
     * listener's name, and nothing after the failing step is added.
     */
    public static void drawArrowHead(BranchGroup scene, AppearanceProvider listener, Frame2 frame, double radius, int gap, String lineStyle, Color fillColor, boolean isHighlighted, boolean isHovered, String displayName) {
        if (frame == null) {
            return;
        }
        try {
            geometry.Point3f arrowAnchor = frame.anchor();
            geometry.Point3f arrowTip = new geometry.Point3f(VectorMath.offset(arrowAnchor, frame.yAxis(), gap * radius));
            LineRenderer.addLine(scene, arrowAnchor, arrowTip, fillColor, lineStyle, false, 0.0f, false, listener, isHighlighted, isHovered, false, displayName);
            float coneSize = 0.05f * (float)radius;
            Appearance coneAppearance = new Appearance();
            Material coneMaterial = new Material();
            // The cone colour is always resolved for the UNSELECTED state with no appearance, so
            // highlight and hover do not change it.
            Color coneColor = AppearanceProvider.resolveColor(HandleState.UNSELECTED, lineStyle, fillColor, null, listener);
            coneMaterial.setDiffuseColor(new org.jogamp.vecmath.Color3f(coneColor.getRGBColorComponents(null)));
            coneAppearance.setMaterial(coneMaterial);
            Cone cone = new Cone(coneSize, 4.0f * coneSize, Primitive.GENERATE_NORMALS, coneAppearance);
            Transform3D coneTransform = new Transform3D();
            // The cone is placed and oriented by a matrix built from the tip point and the frame's
            // three axes.
            coneTransform.set(AngleConverter.toMatrix((Bounded)arrowTip, (geometry.Tuple3)frame.xAxis(), (geometry.Tuple3)frame.yAxis(), (geometry.Tuple3)frame.zAxis()));
            TransformGroup transformGroup = new TransformGroup(coneTransform);
            transformGroup.addChild(cone);
            scene.addChild(transformGroup);
        }
        catch (Exception e) {
            String roleName = "";
            if (listener.getName() != null) {
                roleName = listener.getName();
            }
            Log.logger.error(lookupStrings[14] + roleName + lookupStrings[16]);
        }
    }

    /**
     * Replaces the shared static used by the draw and transform methods; later calls see the new
     * value.
     */
    public static void setPwCache(Settings4[] val) {
        pwCache = val;
    }

    public static Settings4[] getPwCache() {
        return pwCache;
    }
}
