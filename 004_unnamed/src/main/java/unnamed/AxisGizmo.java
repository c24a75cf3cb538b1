package unnamed;

import annotations.Nullable;
import geometry.Direction;
import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Point2;
import geometry.Point22;
import geometry.RgbColor;
import geometry.Scratch;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.geometry.Cone;

/**
 * Gizmo for axis translations.
 */
public class AxisGizmo extends HandleBase
{

    private static final String xAxis;
    private static final String yAxis;
    private static final String zAxis;
    private static final float coneRadius = 0.05f;
    private static final String[] strings;

    static
    {
        // Decodes the packed string table; the second block uses another seed.
        String[] decoded = new String[10];
        int count = 0;
        String str = "";
        int strLen = "".length();
        int chunkLength = 6;
        int index = -1;
        int seed = 33;
        boolean lastBlock = false;

        while (true) {
            index++;
            char[] chars = str.substring(index, index + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
                j++;
            } while (j < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((index += chunkLength) < strLen) {
                chunkLength = str.charAt(index);
                continue;
            }

            if (lastBlock) {
                break;
            }

            str = "";
            strLen = "".length();
            chunkLength = 6;
            index = -1;
            seed = 3;
            lastBlock = true;
        }

        strings = decoded;
        xAxis = strings[5];
        yAxis = strings[3];
        zAxis = strings[6];
    }

    /**
     * Builds an axis group for a 3D scene.
     * @param lockedView The locked 3D view.
     * @param radius The scale applied to the axis visualization.
     * @param xAxisColor The color for the X-axis.
     * @param yAxisColor The color for the Y-axis.
     * @param zAxisColor The color for the Z-axis.
     * @param showX Flag indicating whether the X-axis should be visible.
     * @param showY Flag indicating whether the Y-axis should be visible.
     * @param showZ Flag indicating whether the Z-axis should be visible.
     * @param xAxisOnly Flag indicating only the positive half of the X-axis is drawn, without the negative cone.
     * @param yAxisOnly Flag indicating only the positive half of the Y-axis is drawn, without the negative cone.
     * @param zAxisOnly Flag indicating only the positive half of the Z-axis is drawn, without the negative cone.
     * @param userData Axis name selecting which label is added.
     * @param options Appearance options for styling the axis representation.
     * @return A BranchGroup containing the axis visualizations.
     */
    public static BranchGroup buildAxisGroup(
            Projection lockedView,
            double radius,
            RgbColor xAxisColor,
            RgbColor yAxisColor,
            RgbColor zAxisColor,
            boolean showX,
            boolean showY,
            boolean showZ,
            boolean xAxisOnly,
            boolean yAxisOnly,
            boolean zAxisOnly,
            Object userData,
            AppearanceProvider options)
    {
        BranchGroup group = new BranchGroup();
        group.setPickable(true);
        group.setCapability(BranchGroup.ALLOW_DETACH);
        DoubleMatrix4 transform = computeAxisTransform(lockedView);
        TransformGroup t3D = createScaledTransform(radius, transform);
        group.addChild(t3D);
        String shape = (userData != null) ? (String) userData : null;

        RenderingAttributes ra = createRenderingAttributes();
        TransparencyAttributes ta = createTransparency();

        if (showX) {
            LineArray line = createAxisLines(xAxisColor, null, null, xAxisOnly);
            addAxisLabel(lockedView, options, group, shape);
            Appearance app = createAppearance(ra, ta);
            Shape3D axis = new Shape3D(line, app);
            axis.setUserData(strings[8]);
            t3D.addChild(axis);
            app.setMaterial(createMaterial(xAxisColor));
            Cone cone = createCone(app);

            Transform3D rotationTransform = createAxisRotation(strings[2], -Math.PI / 2, 0.95f, 0, 0);
            TransformGroup rotationGroup = new TransformGroup(rotationTransform);
            rotationGroup.addChild(cone);
            t3D.addChild(rotationGroup);

            if (!xAxisOnly) {
                Cone neg = createCone(app);
                Transform3D rotation = createAxisRotation(strings[6], Math.PI / 2, -0.95f, 0, 0);
                TransformGroup tg = new TransformGroup(rotation);
                tg.addChild(neg);
                t3D.addChild(tg);

            }
        }

        if (showY) {
            LineArray line = createAxisLines(null, yAxisColor, null, yAxisOnly);
            addAxisLabel(lockedView, options, group, shape);
            Appearance app = createAppearance(ra, ta);
            Shape3D axis = new Shape3D(line, app);
            axis.setUserData(strings[0]);
            t3D.addChild(axis);
            app.setMaterial(createMaterial(yAxisColor));
            Cone cone = createCone(app);

            Transform3D rotationTransform = createAxisRotation(strings[6], 0.0, 0, 0.95f, 0);
            TransformGroup rotationGroup = new TransformGroup(rotationTransform);
            rotationGroup.addChild(cone);
            t3D.addChild(rotationGroup);

            if (!yAxisOnly) {
                Cone neg = createCone(app);
                Transform3D rotation = createAxisRotation(strings[6], Math.PI, 0, -0.95f, 0);
                TransformGroup tg = new TransformGroup(rotation);
                tg.addChild(neg);
                t3D.addChild(tg);

            }
        }

        if (showZ) {
            LineArray line = createAxisLines(null, null, zAxisColor, zAxisOnly);
            addAxisLabel(lockedView, options, group, shape);
            Appearance app = createAppearance(ra, ta);
            Shape3D axis = new Shape3D(line, app);
            axis.setUserData(strings[6]);

            t3D.addChild(axis);
            app.setMaterial(createMaterial(zAxisColor));
            Cone cone = createCone(app);

            Transform3D rotationTransform = createAxisRotation(strings[5], Math.PI / 2, 0, 0, 0.95f);
            TransformGroup rotationGroup = new TransformGroup(rotationTransform);
            rotationGroup.addChild(cone);
            t3D.addChild(rotationGroup);

            if (!zAxisOnly) {
                Cone neg = createCone(app);
                Transform3D rotation = createAxisRotation(strings[5], -Math.PI / 2, 0, 0, -0.95f);
                TransformGroup tg = new TransformGroup(rotation);
                tg.addChild(neg);
                t3D.addChild(tg);

            }
        }

        return group;
    }

    /**
     * Creates a cone shape for axis visualization.
     * @param app The Appearance object defining the cone's visual appearance.
     * @return The created Cone object with specified radius, height, and appearance.
     */
    protected static Cone createCone(Appearance app)
    {
        return new Cone(AxisGizmo.coneRadius, 0.2f, 1, app);
    }

    /**
     * Creates an axis rotation Transform3D based on the specified axis and rotation values.
     * @param axis The axis name selecting the rotation axis.
     * @param rotationValue The rotation angle in radians.
     * @param xMove The translation along the X-axis.
     * @param yMove The translation along the Y-axis.
     * @param zMove The translation along the Z-axis.
     * @return The resulting Transform3D representing the rotation and translation.
     */
    protected static Transform3D createAxisRotation(String axis, double rotationValue, double xMove, double yMove, double zMove)
    {
        int[] toogle = PopupCallback.getFlags();
        Transform3D trans3D = new Transform3D();

        rotation:
        {
            if (strings[5].equals(axis)) {
                trans3D.rotX(rotationValue);
                if (toogle != null) {
                    break rotation;
                }
            }

            if (strings[3].equals(axis)) {
                trans3D.rotY(rotationValue);
                if (toogle != null) {
                    break rotation;
                }
            }

            if (strings[6].equals(axis)) {
                trans3D.rotZ(rotationValue);
            }
        }

        DoubleVector3 vec = new DoubleVector3(xMove, yMove, zMove);
        trans3D.setTranslation(vec);

        return trans3D;
    }


    /**
     * Creates an Appearance object with transparency, rendering attributes, and line width set.
     * @param ra The RenderingAttributes to be applied to the Appearance.
     * @param ta The TransparencyAttributes to be applied to the Appearance.
     * @return The created Appearance with the specified attributes and line width.
     */
    protected static Appearance createAppearance(RenderingAttributes ra, TransparencyAttributes ta)
    {
        Appearance app = new Appearance();
        app.setTransparencyAttributes(ta);
        app.setRenderingAttributes(ra);
        applyLineWidth(3, app);

        return app;
    }

    /**
     * Creates a Material object with specified color settings.
     * @param color The color to be used for ambient, diffuse, and specular lighting.
     * @return The created Material object with the specified color settings.
     */
    protected static Material createMaterial(RgbColor color)
    {
        Material material = new Material();
        material.setAmbientColor(color);
        material.setEmissiveColor(0, 0, 0);
        material.setDiffuseColor(color);
        material.setSpecularColor(color);

        return material;
    }

    /**
     * Applies the specified line width to the LineAttributes of the given Appearance.
     * @param width The line width to be applied.
     * @param app The Appearance to which the line width will be applied.
     */
    protected static void applyLineWidth(float width, Appearance app)
    {
        LineAttributes la = new LineAttributes(width, LineAttributes.PATTERN_SOLID, true);
        la.setLineWidth(width);
        app.setLineAttributes(la);
    }

    /**
     * Adds an axis label to the BranchGroup based on the specified axis.
     * @param view The Projection object representing the view.
     * @param options The AppearanceProvider for rendering the label.
     * @param group The BranchGroup to which the label will be added.
     * @param axis The axis name selecting which label is added.
     */
    protected static void addAxisLabel(Projection view, AppearanceProvider options, BranchGroup group, String axis)
    {
        int[] toogle = PopupCallback.getFlags();
        if (strings[5].equals(axis)) {
            DragHandle.drawSegment(group, view.getCenter(), view.getXDirection(),StyleAppearances.whiteColor, strings[4], Options2.POV,options, true, true, "");
            if (toogle != null) {
                return;
            }
        }

        if (strings[3].equals(axis)) {
            DragHandle.drawSegment(group, view.getCenter(), view.getYDirection(), StyleAppearances.whiteColor, strings[9], Options2.POV, options, true, true, "");
            if (toogle != null) {
                return;
            }
        }

        if (strings[6].equals(axis)) {
            DragHandle.drawSegment(group, view.getCenter(), view.getZDirection(), StyleAppearances.whiteColor, strings[1], Options2.POV, options, true, true, "");
        }

    }

    /**
     * Creates a LineArray representing an axis with specified colors and orientations.
     * @param xAxisColor The color of the X-axis, or null if no X-axis is to be included.
     * @param yAxisColor The color of the Y-axis, or null if no Y-axis is to be included.
     * @param zAxisColor The color of the Z-axis, or null if no Z-axis is to be included.
     * @param tooglePos Flag indicating whether the line starts at the origin instead of -1.
     * @return The created LineArray representing the specified axis.
     */
    protected static LineArray createAxisLines(@Nullable RgbColor xAxisColor, @Nullable RgbColor yAxisColor, @Nullable RgbColor zAxisColor, boolean tooglePos)
    {
        int[] toogle = PopupCallback.getFlags();
        LineArray line = new LineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
        line.setCapability(LineArray.ALLOW_COLOR_READ);
        line.setCapability(LineArray.ALLOW_COLOR_WRITE);

        if (null != xAxisColor) {
            setXAxisLine(xAxisColor, tooglePos, line);
            if (toogle != null) {
                return line;
            }
        }

        if (null != yAxisColor) {
            setYAxisLine(yAxisColor, tooglePos, line);
            if (toogle != null) {
                return line;
            }
        }

        if (null != zAxisColor) {
            setZAxisLine(zAxisColor, tooglePos, line);
        }

        return line;
    }

    /**
     * Sets the Z-axis line coordinates and color for the specified LineArray based on orientation.
     * @param zAxisColor The color of the Z-axis line.
     * @param tooglePos Flag indicating whether the Z-axis line starts at the origin instead of -1.
     * @param line The LineArray representing the Z-axis.
     */
    protected static void setZAxisLine(RgbColor zAxisColor, boolean tooglePos, LineArray line)
    {
        line.setCoordinate(0, new FloatPoint3(0.0f, 0.0f, tooglePos ? 0 : -1));
        line.setColor(0, zAxisColor);
        line.setCoordinate(1, new FloatPoint3(0.0f, 0.0f, 1.0f));
        line.setColor(1, zAxisColor);
    }

    /**
     * Sets the Y-axis line coordinates and color for the specified LineArray based on orientation.
     * @param yAxisColor The color of the Y-axis line.
     * @param tooglePos Flag indicating whether the Y-axis line starts at the origin instead of -1.
     * @param line The LineArray representing the Y-axis.
     */
    protected static void setYAxisLine(RgbColor yAxisColor, boolean tooglePos, LineArray line)
    {
        line.setCoordinate(0, new FloatPoint3(0.0f, tooglePos ? 0 : -1, 0.0f));
        line.setColor(0, yAxisColor);
        line.setCoordinate(1, new FloatPoint3(0.0f, 1.0f, 0.0f));
        line.setColor(1, yAxisColor);
    }

    /**
     * Sets the X-axis line coordinates and color for the specified LineArray based on orientation.
     * @param xAxisColor The color of the X-axis line.
     * @param tooglePos Flag indicating whether the X-axis line starts at the origin instead of -1.
     * @param line The LineArray representing the X-axis.
     */
    protected static void setXAxisLine(RgbColor xAxisColor, boolean tooglePos, LineArray line)
    {
        line.setCoordinate(0, new FloatPoint3(tooglePos ? 0 : -1, 0.0f, 0.0f));
        line.setColor(0, xAxisColor);
        line.setCoordinate(1, new FloatPoint3(1.0f, 0.0f, 0.0f));
        line.setColor(1, xAxisColor);
    }

    /**
     * Creates TransparencyAttributes with transparency mode 2 and zero transparency.
     * @return The created TransparencyAttributes object with specified settings.
     */
    protected static TransparencyAttributes createTransparency()
    {
        TransparencyAttributes ta = new TransparencyAttributes();
        ta.setTransparencyMode(TransparencyAttributes.BLENDED);
        ta.setTransparency(0.0f);

        return ta;
    }

    /**
     * Creates RenderingAttributes with specific settings to control depth and alpha testing.
     * @return The created RenderingAttributes object with specified settings.
     */
    protected static RenderingAttributes createRenderingAttributes()
    {
        RenderingAttributes ra = new RenderingAttributes();
        ra.setDepthTestFunction(RenderingAttributes.ALWAYS);
        ra.setAlphaTestFunction(RenderingAttributes.ALWAYS);
        ra.setDepthBufferWriteEnable(false);

        return ra;
    }

    /**
     * Creates a TransformGroup with specified scaling and a transformation matrix.
     * @param radius The scaling factor to apply to the transform.
     * @param transform The transformation matrix to set for the transform.
     * @return The created TransformGroup with specified scaling and transformation.
     */
    protected static TransformGroup createScaledTransform(double radius, DoubleMatrix4 transform)
    {
        Transform3D trans3D = new Transform3D();
        trans3D.set(transform);

        DoubleVector3 vec = new DoubleVector3(radius, radius, radius);
        trans3D.setScale(vec);
        TransformGroup result = new TransformGroup(trans3D);
        result.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        result.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
        return result;
    }


    /**
     * Computes an axis transformation matrix based on the specified Projection.
     * @param view The Projection object from which to derive the transformation matrix.
     * @return The computed DoubleMatrix4 representing the axis transformation matrix.
     */
    private static DoubleMatrix4 computeAxisTransform(Projection view)
    {
        Point2 center = view.getCenter();
        Direction dx = view.getXDirection();
        Direction dy = view.getYDirection();
        Direction dz = view.getZDirection();

        return Matrices.buildBasis(center, dx, dy, dz);
    }

    /**
     * Overrides the pick method to determine a LabeledRange based on the provided parameters and conditions.
     * @param view The projection view against which the pick operation is performed.
     * @param tag The ClashContext containing information about the clash context.
     * @param tol Handle tolerance; not used by this gizmo.
     * @param options The AppearanceProvider specifying the appearance options for the pick operation.
     * @param pt0 The starting point of the pick operation.
     * @param pt1 The ending point of the pick operation.
     * @param x Flag indicating whether to consider the X-axis.
     * @param y Flag indicating whether to consider the Y-axis.
     * @param z Flag indicating whether to consider the Z-axis.
     * @return The LabeledRange result of the pick operation or null if conditions are not met.
     */
    @Override
    public LabeledRange pick(Projection view, ClashContext tag, float tol, AppearanceProvider options, Point22 pt0, Point22 pt1, boolean x, boolean y, boolean z)
    {
        if (view == null) {
            return null;
        }

        FloatPoint3 origin = new FloatPoint3(view.getOrigin());
        final ViewPair vp = new ViewPair(options, new geom.Point3(pt1), new geom.Point3(pt0), tag instanceof Config2 frame ? frame : null);
        double dx = Double.POSITIVE_INFINITY;
        double dy = Double.POSITIVE_INFINITY;
        double dz = Double.POSITIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        Scratch xScratch = view.getXScratch();
        Scratch yScratch = view.getYScratch();
        Scratch zScratch = view.getZScratch();

        if (Math.abs(VectorMath.dot(vp.secondShape, xScratch)) < pickTolerance) {
            dx = VectorMath.axisDistance(vp.secondView, vp.secondShape, origin, xScratch);
        }

        if (Math.abs(VectorMath.dot(vp.secondShape, yScratch)) < pickTolerance) {
            dy = VectorMath.axisDistance(vp.secondView, vp.secondShape, origin, yScratch);
        }

        if (Math.abs(VectorMath.dot(vp.secondShape, zScratch)) < pickTolerance) {
            dz = VectorMath.axisDistance(vp.secondView, vp.secondShape, origin, zScratch);
        }

        String result = null;
        Scratch scratch = null;

        if (dx < min && x) {
            min = dx;
            scratch = view.getXScratch();
            result = strings[5];
        }

        if (dy < min && y) {
            min = dy;
            scratch = view.getYScratch();
            result = strings[3];
        }

        if (dz < min && z) {
            min = dz;
            scratch = view.getZScratch();
            result = strings[6];
        }

        double delta = 0.1 * getHandleScale(options);
        if (min > delta) {
            return null;
        } else {
            if (RenderContext.debugEnabled) {
                Log.logger.debug(strings[7], result);
            }

            DoublePoint3 ptI = VectorMath.closestPoint(vp.secondView, vp.secondShape, origin, scratch, false);
            DoublePoint3 origin2 = new DoublePoint3(origin);
            LabeledRange range = new LabeledRange(result, scratch, ptI, origin2, min);
            return range;
        }
    }


    /**
     * Overrides the dragTransform method to perform drag operations based on provided parameters.
     * Updates the DimensionStyles object based on the calculated drag transform.
     *
     * @param lockedElement The DimensionStyles object to be updated.
     * @param ce The AppearanceProvider defining the appearance options for the drag operation.
     * @param pt0 The starting point of the drag operation.
     * @param pt1 The ending point of the drag operation.
     * @param x Flag indicating whether to consider the X-axis.
     * @param y Flag indicating whether to consider the Y-axis.
     * @param z Flag indicating whether to consider the Z-axis.
     * @return The updated DoubleMatrix4 representing the drag transform.
     */
    @Override
    public DoubleMatrix4 dragTransform(DimensionStyles lockedElement, AppearanceProvider ce, Point22 pt0, Point22 pt1, boolean x, boolean y, boolean z)
    {
        DoubleMatrix4 e = new DoubleMatrix4();
        e.setIdentity();

        if (!lockedElement.initialized) {
            return e;
        }

        if (ce == null) {
            return e;
        }

        LabeledRange range = pick(lockedElement.getState(), lockedElement.coordinateSystem, (float) this.getHandleScale(ce), ce, pt0, pt1, x, y, z);
        if (range == null) {
            return e;
        }

        lockedElement.label = range.name();

        if (range.file() != null && range.min() != null && range.max() != null) {
            final ViewPair vp = new ViewPair(ce, new geom.Point3(pt1), new geom.Point3(pt0), lockedElement.coordinateSystem instanceof Config2 frame ? frame : null);
            DoublePoint3 ptE = new DoublePoint3(vp.firstView);
            DoubleVector3 dirE = new DoubleVector3(vp.firstShape);
            DoubleVector3 axis = new DoubleVector3(range.file());
            DoublePoint3 p0 = VectorMath.closestPoint(ptE, dirE, range.max(), axis, false);
            DoubleVector3 endDelta = VectorMath.subtract(range.max(), p0);
            double endOffset = VectorMath.dot(endDelta, axis);
            DoublePoint3 p1 = VectorMath.closestPoint(vp.secondView, vp.secondShape, range.max(), axis, false);
            DoubleVector3 startDelta = VectorMath.subtract(range.max(), p1);
            double startOffset = VectorMath.dot(startDelta, axis);
            double moveX = (endOffset - startOffset) * axis.x;
            double moveY = (endOffset - startOffset) * axis.y;
            double moveZ = (endOffset - startOffset) * axis.z;
            lockedElement.startPoint = p1;
            lockedElement.endPoint = p0;
            lockedElement.dimensionOffset = new DoubleVector3(moveX, moveY, moveZ);
            e.m03 = lockedElement.dimensionOffset.x;
            e.m13 = lockedElement.dimensionOffset.y;
            e.m23 = lockedElement.dimensionOffset.z;
            lockedElement.arcAxis = null;
            lockedElement.angle = 0.0;
        }

        lockedElement.setMeasure(e);
        return e;
    }

    /**
     * Overrides the moveBy method to calculate and set a new transformation matrix based on the provided parameters.
     * Updates various properties of the DimensionStyles object based on the calculated transformation.
     *
     * @param callback The Item2 containing position information.
     * @param vector Vector representing the movement.
     * @param someValue A scaling factor for the movement.
     * @param lockedElement The DimensionStyles object to be updated.
     */
    @Override
    public void moveBy(Item2 callback, DoubleVector3 vector, double someValue, DimensionStyles lockedElement)
    {
        FloatPoint3 fvert = callback.getPosition();
        DoublePoint3 vert = new DoublePoint3(fvert);
        DoubleVector3 delta = new DoubleVector3(vector);
        DoubleVector3 offsetdelta = lockedElement.dimensionOffset;

        if (offsetdelta == null) {
            offsetdelta = new DoubleVector3();
        }
        delta.scale(someValue);
        DoubleMatrix4 e = new DoubleMatrix4();
        e.setIdentity();
        e.m03 = offsetdelta.x + delta.x;
        e.m13 = offsetdelta.y + delta.y;
        e.m23 = offsetdelta.z + delta.z;
        lockedElement.startPoint = vert;
        lockedElement.endPoint = vert;
        lockedElement.dimensionOffset = new DoubleVector3(e.m03, e.m13, e.m23);
        lockedElement.arcAxis = null;
        lockedElement.setMeasure(e);
        lockedElement.angle = 0.0;
    }

}
