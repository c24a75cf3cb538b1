package unnamed;

import geometry.Scratch;
import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.Matrix4Buffer;
import geometry2.Point3;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Cone;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;

// the outlines of the design objects and the points they keep
public class ShapeFactory
{
    private static Settings3[] settings;

    public static Settings3[] settings()
    {
        // Returns the shared static array itself, not a copy.
        return settings;
    }

    // the entries of a property text (as 002's LineRenderer.parseSettings reads them); null without text
    public static Settings2 parse(String text)
    {
        // Empty text gives null, not an empty Settings2.
        if (text == null || text.isEmpty())
        {
            return null;
        }
        return new Settings2(text);
    }

    /**
     * Same result as parse.
     */
    public static Settings2 load(String text)
    {
        return parse(text);
    }

    // the text parse reads back: the entries, each its key and value, with Settings2.parse2's own two separators (the
    // same emptied literals as there)
    public static String format(Settings2 entries)
    {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<Object, Object> entry : entries.entrySet())
        {
            // The separator goes only between entries, never before the first. Entry order is that
            // of entrySet.
            if (text.length() > 0)
            {
                text.append("");
            }
            text.append(entry.getKey()).append("").append(entry.getValue());
        }
        return text.toString();
    }

    // an object's outline and, while its handles show, its preview outline: lines in the colour of the object's
    // state, added to the group as 002's LineRenderer draws them
    public static void addShape(BranchGroup group, List<FloatPoint3> outline, List<FloatPoint3> preview,
            String paletteClass, AppearanceProvider view, boolean showPreview, boolean dashed, boolean hovered,
            boolean pickable, boolean highlighted, String name, boolean closed, int renderMode, int displayStyle,
            int paletteType, Color color, int width)
    {
        // The outline is always drawn. The preview is added only with showPreview, in the same
        // colour, width and dash.
        LineRenderer.addPolyline(group, outline, color, paletteClass, closed, pickable, width, dashed, view, highlighted,
                hovered, false, name);
        if (showPreview)
        {
            LineRenderer.addPolyline(group, preview, color, paletteClass, closed, pickable, width, dashed, view,
                    highlighted, hovered, false, name);
        }
    }

    // the plate's direction arrow, as 002 RenderCache.drawArrowHead draws a solid's: a line from the plane's origin along
    // its second axis, gap times the radius long, and a cone on its tip
    public static void addDimensionLabel(BranchGroup group, AppearanceProvider provider, ListUtil plane, double radius, int gap,
            String paletteClass, Color color, boolean selected, boolean highlighted, String name)
    {
        // Without a plane nothing is added.
        if (plane == null)
        {
            return;
        }
        DoublePoint3 origin = plane.getOrigin();
        DoubleVector3 axis = plane.getYDirection();
        Point3f anchor = new Point3f((float) origin.x, (float) origin.y, (float) origin.z);
        // Tip = origin + Y axis * gap * radius. Example: radius 2 and gap 3 put it 6 axis lengths
        // from the origin.
        Point3f tip = new Point3f((float) (origin.x + axis.x * gap * radius), (float) (origin.y + axis.y * gap * radius),
                (float) (origin.z + axis.z * gap * radius));
        LineRenderer.addLine(group, anchor, tip, color, paletteClass, false, 0f, false, provider, selected, highlighted, false, name);
        // Example: radius 10 gives a cone of radius 0.5 and height 2.
        float coneSize = 0.05f * (float) radius;
        Appearance appearance = new Appearance();
        Material material = new Material();
        // The cone's colour is resolved as unselected, whatever selected and highlighted say.
        Color coneColor = AppearanceProvider.resolveColor(HandleState.UNSELECTED, paletteClass, color, null, provider);
        material.setDiffuseColor(new Color3f(coneColor.getRGBColorComponents(null)));
        appearance.setMaterial(material);
        // The plane's matrix turns the cone, which Java 3D builds along its Y axis. setTranslation
        // then replaces the matrix's translation with the tip.
        Transform3D transform = new Transform3D(plane.toMatrix());
        transform.setTranslation(new Vector3d(tip.x, tip.y, tip.z));
        TransformGroup cone = new TransformGroup(transform);
        cone.addChild(new Cone(coneSize, 4.0f * coneSize, 1, appearance));
        group.addChild(cone);
    }

    // an object's outline (closed as asked) and, while its surfaces show, the outline filled; the base outline beside it.
    // Stand-in for the design objects' surface renderer: the material and the plane the engine shades the surface with are
    // not read, the surface takes the object's colour
    public static void addShapeToScene(BranchGroup group, List<FloatPoint3> points, List<FloatPoint3> basePoints,
            ListUtil plane, AppearanceProvider view, boolean showSurface, boolean dashed, boolean hovered,
            boolean pickable, Object material, String name, boolean closed, boolean selected, boolean highlighted,
            int paletteType, Color color, int width)
    {
        LineRenderer.addPolyline(group, points, color, null, closed, pickable, width, dashed, view, selected,
                highlighted || hovered, false, name);
        // This is a reference comparison: the same points held in another list are drawn twice.
        if (basePoints != null && basePoints != points)
        {
            LineRenderer.addPolyline(group, basePoints, color, null, closed, pickable, width, dashed, view, selected,
                    highlighted || hovered, false, name);
        }
        if (showSurface)
        {
            // Only points is filled, never basePoints.
            LineRenderer.addFilledOutline(group, points, color, -1, null, pickable, false, view, selected,
                    highlighted || hovered, false, name);
        }
    }

    // a quad of width x height centred in its frame (the plane where it has none), drawn as its face; false where it has
    // no size. Stand-in for the quad renderer: its depth, texture, construction lines and handles are not drawn
    public static boolean addQuad(BranchGroup group, ListUtil plane, ListUtil frame, double width, double height,
            double depth, double outerWidth, double outerHeight, double outerDepth, AppearanceProvider view,
            boolean showConstruction, boolean showFace, boolean showEdges, boolean rendering, Object material,
            String name, boolean groundTexture, boolean selected, boolean highlighted, int paletteType, Color color,
            int activeVertex, String template, int density)
    {
        // Written as !(> 0) so a NaN size is rejected too. Nothing is drawn unless the face or the
        // edges are wanted.
        if (!(width > 0.0 && height > 0.0) || (!showFace && !showEdges))
        {
            return false;
        }
        List<FloatPoint3> corners = buildPoints(frame != null ? frame : plane, width, height, 0.0);
        // The outline is drawn even when only the face is wanted; showFace decides only the fill.
        addShapeToScene(group, corners, null, plane, view, showFace, false, false, true, material, name, true, selected,
                highlighted, paletteType, color, -1);
        return true;
    }

    // the partner of a quad pair as this quad sees it: its frame in this quad's frame (the reference plane where it has
    // none) and its footprint, under the keys storeShape writes, with the index 1; null where there is no frame to compare
    public static PropertyMap relativeProperties(ListUtil plane, ListUtil partnerPlane, ListUtil frame, ListUtil partnerFrame,
            double width, double height, double partnerWidth, double partnerLength, BundleBase bundle)
    {
        ListUtil base = frame != null ? frame : plane;
        if (base == null || partnerFrame == null)
        {
            return null;
        }
        DoubleVector3 u = partnerFrame.getXDirection();
        DoubleVector3 v = partnerFrame.getYDirection();
        ListUtil relative = new ListUtil();
        // The origin is the partner's centre in base coordinates. The axes are converted as
        // vectors, so the base's translation does not apply to them.
        relative.setOrigin(base.toLocal(partnerFrame.centerPoint()));
        relative.setAxes(base.toLocalVector(u.x, u.y, u.z), base.toLocalVector(v.x, v.y, v.z), false, false);
        PropertyMap properties = new PropertyMap();
        // The partner plane is stored as a copy; null stays null.
        properties.put(DesignObject.KEY_TEMPLATE_FRAME + 1, partnerPlane != null ? new ListUtil(partnerPlane) : null);
        properties.put(DesignObject.KEY_WIDTH + 1, partnerWidth);
        // The partner's length goes under the height key.
        properties.put(DesignObject.KEY_HEIGHT + 1, partnerLength);
        properties.put(DesignObject.KEY_FRAME + 1, relative);
        properties.put(DesignObject.KEY_BUNDLE + 1, bundle);
        return properties;
    }

    // whether the image, laid on the texture frame at metresPerPixel with its centre on the frame's origin, covers the
    // footprint: the corners of the rectangles of the outer (and, where given, inner) half sizes around the footprint
    // frame's centre fall on its pixels. Stand-in for the texture projection: the image is not resampled (the resolution
    // and the footprint's corners are not read)
    public static boolean projectTexture(BufferedImage image, double metresPerPixel, ListUtil textureFrame, double resolution,
            ListUtil footprintFrame, List<FloatPoint3> footprintCorners, double width, double length, double height,
            Point3 outer, Point3 inner)
    {
        // !(> 0) also rejects NaN. outer is required, while inner may be null.
        if (image == null || !(metresPerPixel > 0.0) || textureFrame == null || footprintFrame == null || outer == null)
        {
            return false;
        }
        for (Point3 half : new Point3[] { outer, inner })
        {
            if (half == null)
            {
                continue;
            }
            // sx and sy take -1 and 1 only: the four corners.
            for (int sx = -1; sx <= 1; sx += 2)
            {
                for (int sy = -1; sy <= 1; sy += 2)
                {
                    DoublePoint3 local = textureFrame.toLocal(footprintFrame.toWorld(sx * half.x, sy * half.y, height));
                    // The image centre sits on the frame origin, and y is flipped because image
                    // rows grow downward. Example: a 200 x 100 image at 0.5 m/px with local (10,
                    // 5) gives px = 100 + 20 = 120 and py = 50 - 10 = 40.
                    double px = 0.5 * image.getWidth() + local.x / metresPerPixel;
                    double py = 0.5 * image.getHeight() - local.y / metresPerPixel;
                    // The upper bounds are exclusive: px equal to the width lies outside.
                    if (px < 0.0 || py < 0.0 || px >= image.getWidth() || py >= image.getHeight())
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // the outline fitted to the image laid on the target frame at metresPerPixel: false where the image does not cover the
    // footprint grown by the margin; else the points become the corners of the target's width x height rectangle that the
    // check accepts. Stand-in for the image fitting: the image's content is not searched
    public static boolean fitToImage(BufferedImage image, double metresPerPixel, ListUtil target, ListUtil frame,
            List<FloatPoint3> points, double width, double height, double margin, Predicate<DoublePoint3> check)
    {
        // The footprint is grown by the margin on each side, with half sizes 0.5 * width + margin
        // and 0.5 * height + margin, at height 0.
        if (target == null || points == null || !projectTexture(image, metresPerPixel, target, 0.0, frame, points, width,
                height, 0.0, new Point3(0.5 * width + margin, 0.5 * height + margin), null))
        {
            return false;
        }
        List<FloatPoint3> fitted = new ArrayList<>();
        for (FloatPoint3 corner : target.sampleRect(0.0, 0.0, 0.0, width, height))
        {
            // A null check accepts every corner.
            if (check == null || check.test(new DoublePoint3(corner)))
            {
                fitted.add(corner);
            }
        }
        if (fitted.isEmpty())
        {
            return false;
        }
        // points is changed only on success; when false is returned it is left as it was.
        points.clear();
        points.addAll(fitted);
        return true;
    }

    // the corners of a width x height rectangle centred in the frame and grown by the margin on every side:
    // the upper left one first, then clockwise; in frame coordinates when there is no frame
    public static List<FloatPoint3> buildPoints(ListUtil frame, double width, double height, double margin)
    {
        double halfWidth = 0.5 * width + margin;
        double halfHeight = 0.5 * height + margin;
        // Example: width 4, height 2 and margin 1 give (-3,2), (3,2), (3,-2), (-3,-2).
        double[][] corners = { { -halfWidth, halfHeight }, { halfWidth, halfHeight }, { halfWidth, -halfHeight }, { -halfWidth, -halfHeight } };
        List<FloatPoint3> points = new ArrayList<>(corners.length);
        for (double[] corner : corners)
        {
            points.add(frame != null ? new FloatPoint3(frame.toWorld(corner[0], corner[1], 0.0))
                    : new FloatPoint3((float) corner[0], (float) corner[1], 0f));
        }
        return points;
    }

    // the frame of an outline: at the centre of its points, its normal that of their best plane and its x axis
    // along the first edge; null when the points span no plane
    public static ListUtil fromPoints(List<FloatPoint3> points, double tolerance)
    {
        PlaneFit fit = PlaneFit.fitBestPlane(points, tolerance, true);
        if (fit.plane == null)
        {
            return null;
        }
        // At least two points are needed past the fit, and the first two must differ, or the x
        // axis is zero.
        FloatPoint3 start = points.get(0);
        FloatPoint3 next = points.get(1);
        DoubleVector3 edge = new DoubleVector3(next.x - start.x, next.y - start.y, next.z - start.z);
        DoubleVector3 across = new DoubleVector3();
        // normal x edge makes a right-handed frame with x along the first edge.
        across.cross(new DoubleVector3(fit.normal), edge);
        ListUtil frame = new ListUtil();
        frame.setOrigin(fit.origin);
        frame.setAxes(edge, across, false, false);
        return frame;
    }

    /**
     * first to fourth throw when the list is shorter than the position asked for.
     */
    public static FloatPoint3 first(List<FloatPoint3> points)
    {
        return points.get(0);
    }

    public static FloatPoint3 second(List<FloatPoint3> points)
    {
        return points.get(1);
    }

    public static FloatPoint3 third(List<FloatPoint3> points)
    {
        return points.get(2);
    }

    public static FloatPoint3 fourth(List<FloatPoint3> points)
    {
        return points.get(3);
    }

    // copies of the kept points moved by the matrix; null when no points were kept
    public static List<FloatPoint3> restoreList(List<FloatPoint3> points, Matrix4Buffer matrix)
    {
        if (points == null)
        {
            return null;
        }
        List<FloatPoint3> moved = new ArrayList<>(points.size());
        for (FloatPoint3 point : points)
        {
            // Each point is copied, so the kept points are never moved; a null matrix only copies.
            FloatPoint3 copy = new FloatPoint3(point);
            if (matrix != null)
            {
                matrix.transform(copy);
            }
            moved.add(copy);
        }
        return moved;
    }

    // the radius factor of a dragged sphere handle (003 Sphere3), as Registry.dragRatio works it out
    public static double computeGrab(int pressX, int pressY, int x, int y, AppearanceProvider view,
            geom.Point32 handle, geom.Point32 center, Object frame)
    {
        // Null handle or centre is passed on as null.
        return Registry.dragRatio(pressX, pressY, x, y, view, handle == null ? null : new geometry2.DoublePoint3(handle),
                center == null ? null : new geometry2.DoublePoint3(center), frame);
    }

    // adds the direction (as a unit vector) unless the list holds it already; with eitherSign an opposite direction
    // counts as held too (GUESS: the flag's meaning; ContourTracer passes false for the six axis directions)
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static void addDirection(Scratch direction, List directions, boolean eitherSign)
    {
        Scratch unit = new Scratch(direction);
        // Only an exactly zero vector is skipped.
        if (unit.length() == 0.0F)
            return;
        unit.normalize();
        for (Object item : directions)
        {
            float dot = unit.dot((Scratch) item);
            // A dot of 0.9999 is about 0.81 degrees apart. Every list item must be a Scratch.
            if (dot > 0.9999F || (eitherSign && dot < -0.9999F))
                return;
        }
        directions.add(unit);
    }

    // the directions from the origin to evenly spaced points on a circle of the radius about the axis' tip (the vertical
    // axis where none is given), normalized when asked (GUESS: a cone of directions around the axis)
    public static List<Scratch> sampleCircle(int samples, Scratch axis, double radius, boolean normalize)
    {
        // A null axis means +z.
        Scratch a = axis == null ? new Scratch(0.0F, 0.0F, 1.0F) : new Scratch(axis);
        a.normalize();
        // The helper axis avoids one nearly parallel to the axis, which would make the cross
        // product tiny.
        Scratch u = Math.abs(a.x) < 0.9F ? new Scratch(1.0F, 0.0F, 0.0F) : new Scratch(0.0F, 1.0F, 0.0F);
        Scratch v = new Scratch();
        v.cross(a, u);
        v.normalize();
        // u is rebuilt from v and a, so u, v and a are at right angles to each other.
        u.cross(v, a);
        List<Scratch> result = new ArrayList<>();
        for (int i = 0; i < samples; i++)
        {
            // Zero or negative samples give an empty list. Example: 4 samples sit at 0, 90, 180
            // and 270 degrees.
            double angle = 2.0 * Math.PI * i / samples;
            Scratch d = new Scratch(a);
            // d = a + r cos * u + r sin * v. Once normalized, each direction lies atan(radius)
            // from the axis; radius 1 gives 45 degrees.
            d.scaleAdd((float) (radius * Math.cos(angle)), u, d);
            d.scaleAdd((float) (radius * Math.sin(angle)), v, d);
            if (normalize)
                d.normalize();
            result.add(d);
        }
        return result;
    }

    // turns the corners about the origin so that the direction "from" comes to lie along "to" (Quadrilateral aligns
    // its footprint to the texture frame); GUESS: the two diagonals and the last value are not needed for the turn
    public static void alignCorners(DoubleVector3 from, geometry2.DoublePoint3 origin, DoubleVector3 to,
            List<FloatPoint3> corners, double diagonalA, double diagonalB, double offset)
    {
        DoubleVector3 a = new DoubleVector3(from);
        DoubleVector3 b = new DoubleVector3(to);
        // A zero-length direction leaves the corners as they are.
        if (a.length() == 0 || b.length() == 0)
            return;
        a.normalize();
        b.normalize();
        DoubleVector3 axis = new DoubleVector3();
        axis.cross(a, b);
        double sin = axis.length();
        double cos = a.dot(b);
        if (sin < 1e-12)
        {
            if (cos > 0)
                return;
            // opposite directions: half a turn about any axis normal to them
            axis.cross(a, Math.abs(a.x) < 0.9 ? new DoubleVector3(1, 0, 0) : new DoubleVector3(0, 1, 0));
            // With sin 0 and cos < 0, atan2 gives pi: a half turn.
            sin = 0;
        }
        axis.normalize();
        org.jogamp.vecmath.Matrix3d turn = new org.jogamp.vecmath.Matrix3d();
        // atan2 keeps the angle within 0 to pi.
        turn.set(new org.jogamp.vecmath.AxisAngle4d(axis, Math.atan2(sin, cos)));
        for (FloatPoint3 corner : corners)
        {
            // The corners are turned in place, so the caller's points change.
            org.jogamp.vecmath.Vector3d v = new org.jogamp.vecmath.Vector3d(corner.x - origin.x, corner.y - origin.y,
                    corner.z - origin.z);
            turn.transform(v);
            corner.set((float) (origin.x + v.x), (float) (origin.y + v.y), (float) (origin.z + v.z));
        }
    }
}
