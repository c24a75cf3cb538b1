package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Geometry2;
import geometry2.Matrix4Buffer;
import geometry2.Point3;
import geometry2.Rgb;
import geometry2.Transform3D2;
import geometry2.Vector3;
import geometry2.VectorMath;

import annotations2.ParamMemberTargetAlt;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.geometry.Cone;

public class AxisArrowHandle extends HandleStrategy {
    private static final String xAxisKey;
    private static final String yAxisKey;
    private static final String zAxisKey;
    private static final float coneRadius = 0.05f;

    private static final String[] strings;

    public static BranchGroup createHandleGroup(ListUtil fit, double scale, Rgb xColor, Rgb yColor, Rgb zColor,
                                                boolean showX, boolean showY, boolean showZ,
                                                boolean xPositiveOnly, boolean yPositiveOnly, boolean zPositiveOnly,
                                                Object userData, AppearanceProvider provider) {
        BranchGroup bg = new BranchGroup();
        bg.setPickable(true);
        bg.setCapability(BranchGroup.ALLOW_DETACH);

        Matrix4Buffer axisTransform = computeAxisTransform(fit);
        TransformGroup scaledGroup = createScaledGroup(scale, axisTransform);
        bg.addChild(scaledGroup);

        String axis = userData != null ? (String)userData : null;
        RenderingAttributes renderAttrs = createRenderingAttributes();
        TransparencyAttributes transAttrs = createTransparencyAttributes();

        if (showX) {
            LineArray lines = createAxisLines(xColor, null, null, xPositiveOnly);
            addAxisLabel(fit, provider, bg, axis);
            Appearance appearance = createAppearance(renderAttrs, transAttrs);
            Shape3D shape = new Shape3D(lines, appearance);
            shape.setUserData(strings[3]);
            scaledGroup.addChild(shape);
            appearance.setMaterial(createMaterial(xColor));
            Cone cone = createTipCone(appearance);
            Transform3D coneXform = createAxisTransform(strings[1], -Math.PI / 2.0, 0.95f, 0.0, 0.0);
            TransformGroup coneGroup = new TransformGroup(coneXform);
            coneGroup.addChild(cone);
            scaledGroup.addChild(coneGroup);

            if (!xPositiveOnly) {
                cone = createTipCone(appearance);
                coneXform = createAxisTransform(strings[4], Math.PI / 2.0, -0.95f, 0.0, 0.0);
                coneGroup = new TransformGroup(coneXform);
                coneGroup.addChild(cone);
                scaledGroup.addChild(coneGroup);
            }
        }

        if (showY) {
            LineArray lines = createAxisLines(null, yColor, null, yPositiveOnly);
            addAxisLabel(fit, provider, bg, axis);
            Appearance appearance = createAppearance(renderAttrs, transAttrs);
            Shape3D shape = new Shape3D(lines, appearance);
            shape.setUserData(strings[0]);
            scaledGroup.addChild(shape);
            appearance.setMaterial(createMaterial(yColor));
            Cone cone = createTipCone(appearance);
            Transform3D coneXform = createAxisTransform(strings[4], 0.0, 0.0, 0.95f, 0.0);
            TransformGroup coneGroup = new TransformGroup(coneXform);
            coneGroup.addChild(cone);
            scaledGroup.addChild(coneGroup);

            if (!yPositiveOnly) {
                cone = createTipCone(appearance);
                coneXform = createAxisTransform(strings[4], Math.PI, 0.0, -0.95f, 0.0);
                coneGroup = new TransformGroup(coneXform);
                coneGroup.addChild(cone);
                scaledGroup.addChild(coneGroup);
            }
        }

        if (showZ) {
            LineArray lines = createAxisLines(null, null, zColor, zPositiveOnly);
            addAxisLabel(fit, provider, bg, axis);
            Appearance appearance = createAppearance(renderAttrs, transAttrs);
            Shape3D shape = new Shape3D(lines, appearance);
            shape.setUserData(strings[4]);
            scaledGroup.addChild(shape);
            appearance.setMaterial(createMaterial(zColor));
            Cone cone = createTipCone(appearance);
            Transform3D coneXform = createAxisTransform(strings[2], Math.PI / 2.0, 0.0, 0.0, 0.95f);
            TransformGroup coneGroup = new TransformGroup(coneXform);
            coneGroup.addChild(cone);
            scaledGroup.addChild(coneGroup);

            if (!zPositiveOnly) {
                cone = createTipCone(appearance);
                coneXform = createAxisTransform(strings[2], -Math.PI / 2.0, 0.0, 0.0, -0.95f);
                coneGroup = new TransformGroup(coneXform);
                coneGroup.addChild(cone);
                scaledGroup.addChild(coneGroup);
            }
        }

        return bg;
    }

    protected static Cone createTipCone(Appearance appearance) {
        return new Cone(coneRadius, 0.2f, 1, appearance);
    }

    protected static Transform3D createAxisTransform(String angleIndex, double angle, double x, double y, double z) {
        Transform3D coneXform = new Transform3D();
        if (strings[2].equals(angleIndex)) {
            coneXform.rotX(angle);
        }
        if (strings[5].equals(angleIndex)) {
            coneXform.rotY(angle);
        }
        if (strings[4].equals(angleIndex)) {
            coneXform.rotZ(angle);
        }
        coneXform.setTranslation(new DoubleVector3(x, y, z));
        return coneXform;
    }

    protected static Appearance createAppearance(RenderingAttributes renderAttrs, TransparencyAttributes transAttrs) {
        Appearance appearance = new Appearance();
        appearance.setTransparencyAttributes(transAttrs);
        appearance.setRenderingAttributes(renderAttrs);
        applyLineWidth(3.0f, appearance);
        return appearance;
    }

    protected static Material createMaterial(Rgb color) {
        Material material = new Material();
        material.setAmbientColor(color);
        material.setEmissiveColor(0.0f, 0.0f, 0.0f);
        material.setDiffuseColor(color);
        material.setSpecularColor(color);
        return material;
    }

    protected static void applyLineWidth(float width, Appearance appearance) {
        LineAttributes lineAttrs = new LineAttributes(width, LineAttributes.PATTERN_SOLID, true);
        lineAttrs.setLineWidth(width);
        appearance.setLineAttributes(lineAttrs);
    }

    protected static void addAxisLabel(ListUtil fit, AppearanceProvider provider, BranchGroup bg, String axis) {
        if (strings[2].equals(axis)) {
            ManipulatorController.drawSegment(bg, fit.getOrigin(), fit.getXAxis(), AppearanceCache.whiteColor, strings[6], ViewMode2.POV, provider, true, true, "");
        }
        if (strings[5].equals(axis)) {
            ManipulatorController.drawSegment(bg, fit.getOrigin(), fit.getYAxis(), AppearanceCache.whiteColor, strings[8], ViewMode2.POV, provider, true, true, "");
        }
        if (strings[4].equals(axis)) {
            ManipulatorController.drawSegment(bg, fit.getOrigin(), fit.getZAxis(), AppearanceCache.whiteColor, strings[7], ViewMode2.POV, provider, true, true, "");
        }
    }

    protected static LineArray createAxisLines(@ParamMemberTargetAlt Rgb xColor, @ParamMemberTargetAlt Rgb yColor,
                                               @ParamMemberTargetAlt Rgb zColor, boolean createGeometry) {
        LineArray lineArray = new LineArray(2, LineArray.COORDINATES | LineArray.COLOR_3);
        lineArray.setCapability(LineArray.ALLOW_COLOR_READ);
        lineArray.setCapability(LineArray.ALLOW_COLOR_WRITE);
        if (xColor != null) {
            addXAxisLine(xColor, createGeometry, lineArray);
        }
        if (yColor != null) {
            addYAxisLine(yColor, createGeometry, lineArray);
        }
        if (zColor != null) {
            addZAxisLine(zColor, createGeometry, lineArray);
        }
        return lineArray;
    }

    protected static void addZAxisLine(Rgb color, boolean createGeometry, LineArray lineArray) {
        lineArray.setCoordinate(0, new FloatPoint3(0.0f, 0.0f, (float)(createGeometry ? 0 : -1)));
        lineArray.setColor(0, color);
        lineArray.setCoordinate(1, new FloatPoint3(0.0f, 0.0f, 1.0f));
        lineArray.setColor(1, color);
    }

    protected static void addYAxisLine(Rgb color, boolean createGeometry, LineArray lineArray) {
        lineArray.setCoordinate(0, new FloatPoint3(0.0f, (float)(createGeometry ? 0 : -1), 0.0f));
        lineArray.setColor(0, color);
        lineArray.setCoordinate(1, new FloatPoint3(0.0f, 1.0f, 0.0f));
        lineArray.setColor(1, color);
    }

    protected static void addXAxisLine(Rgb color, boolean createGeometry, LineArray lineArray) {
        lineArray.setCoordinate(0, new FloatPoint3((float)(createGeometry ? 0 : -1), 0.0f, 0.0f));
        lineArray.setColor(0, color);
        lineArray.setCoordinate(1, new FloatPoint3(1.0f, 0.0f, 0.0f));
        lineArray.setColor(1, color);
    }

    protected static TransparencyAttributes createTransparencyAttributes() {
        TransparencyAttributes xparentAttributes = new TransparencyAttributes();
        xparentAttributes.setTransparencyMode(TransparencyAttributes.BLENDED);
        xparentAttributes.setTransparency(0.0f);
        return xparentAttributes;
    }

    protected static RenderingAttributes createRenderingAttributes() {
        RenderingAttributes renderAttrs = new RenderingAttributes();
        renderAttrs.setDepthTestFunction(RenderingAttributes.ALWAYS);
        renderAttrs.setAlphaTestFunction(RenderingAttributes.ALWAYS);
        renderAttrs.setDepthBufferWriteEnable(false);
        return renderAttrs;
    }

    protected static TransformGroup createScaledGroup(double scale, Matrix4Buffer m) {
        Transform3D transform3d = new Transform3D();
        transform3d.set(m);
        transform3d.setScale(new DoubleVector3(scale, scale, scale));
        TransformGroup tg = new TransformGroup(transform3d);
        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        tg.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
        return tg;
    }

    private static Matrix4Buffer computeAxisTransform(ListUtil fit) {
        return new Matrix4Buffer(Angles.frameMatrix((Geometry2)fit.getOrigin(), (Vector3)fit.getXAxis(), (Vector3)fit.getYAxis(), (Vector3)fit.getZAxis()));
    }

    @Override
    public RangeSpec pickAxis(ListUtil fit, Transform3D2 transform, float scale, AppearanceProvider provider, Point3 eye, Point3 cursorPos, boolean highlightSegment, boolean showOrigin, boolean createGeometry) {
        if (fit == null) {
            return null;
        }
        FloatPoint3 center = fit.getCenter();
        PickRay pickRay = new PickRay(provider, cursorPos, eye, transform);
        double minXDist = Double.POSITIVE_INFINITY;
        double minYDist = Double.POSITIVE_INFINITY;
        double minZDist = Double.POSITIVE_INFINITY;
        FloatVector3 label = fit.getXAxisFloat();
        FloatVector3 value = fit.getYAxisFloat();
        FloatVector3 segment = fit.getZAxisFloat();
        double dot = VectorMath.dotWithAxis(pickRay.direction, label);
        if (Math.abs(dot) < axisDotThreshold) {
            minXDist = VectorMath.distanceToAxis(pickRay.origin, pickRay.direction, center, label);
        }
        double dot1 = VectorMath.dotWithAxis(pickRay.direction, value);
        if (Math.abs(dot1) < axisDotThreshold) {
            minYDist = VectorMath.distanceToAxis(pickRay.origin, pickRay.direction, center, value);
        }
        double dot2 = VectorMath.dotWithAxis(pickRay.direction, segment);
        if (Math.abs(dot2) < axisDotThreshold) {
            minZDist = VectorMath.distanceToAxis(pickRay.origin, pickRay.direction, center, segment);
        }
        FloatVector3 axis = null;
        double closestDistance = Double.POSITIVE_INFINITY;
        String angleIndex = null;
        if (minXDist < closestDistance && highlightSegment) {
            closestDistance = minXDist;
            axis = fit.getXAxisFloat();
            angleIndex = strings[2];
        }
        if (minYDist < closestDistance && showOrigin) {
            closestDistance = minYDist;
            axis = fit.getYAxisFloat();
            angleIndex = strings[5];
        }
        if (minZDist < closestDistance && createGeometry) {
            closestDistance = minZDist;
            axis = fit.getZAxisFloat();
            angleIndex = strings[4];
        }
        if (closestDistance > 0.1 * getViewScale(provider)) {
            return null;
        }
        if (RuntimeFlags.debug) {
            Log.logger.debug(strings[9], angleIndex);
        }
        DoublePoint3 dPoint = VectorMath.closestPointOnAxis(pickRay.origin, pickRay.direction, center, axis, false);
        return new RangeSpec(angleIndex, axis, dPoint, new DoublePoint3(center), closestDistance);
    }

    @Override
    public Matrix4Buffer computeDragTransform(AngleOverlay transformNode, AppearanceProvider provider, Point3 eye, Point3 cursorPos, boolean highlightSegment, boolean showOrigin, boolean createGeometry) {
        Matrix4Buffer m = new Matrix4Buffer();
        m.setIdentity();
        if (!transformNode.active) {
            return m;
        }
        if (provider == null) {
            return m;
        }
        RangeSpec rangeSpec = this.pickAxis(transformNode.getGeometry(), transformNode.transform, getViewScale(provider), provider, eye, cursorPos, highlightSegment, showOrigin, createGeometry);
        if (rangeSpec == null) {
            return m;
        }
        transformNode.label = rangeSpec.label();
        if (rangeSpec.vector() == null || rangeSpec.start() == null || rangeSpec.end() == null) {
            transformNode.setMatrix(m);
            return m;
        }
        PickRay pickRay = new PickRay(provider, cursorPos, eye, transformNode.transform);
        DoublePoint3 endPoint1 = pickRay.origin;
        DoubleVector3 v1 = pickRay.direction;
        DoubleVector3 v2 = new DoubleVector3(rangeSpec.vector());
        DoublePoint3 newEndPoint = VectorMath.closestPointOnLine(endPoint1, v1, rangeSpec.end(), v2, false);
        double startOfs = VectorMath.dot((Vector3) VectorMath.subtract((Geometry2) rangeSpec.end(), (Geometry2) newEndPoint), (Vector3) v2);
        DoublePoint3 startEndPoint = VectorMath.closestPointOnLine(pickRay.origin, pickRay.previousDirection, rangeSpec.end(), v2, false);
        double endOfs = VectorMath.dot((Vector3) VectorMath.subtract((Geometry2) rangeSpec.end(), (Geometry2) startEndPoint), (Vector3) v2);
        double x = (startOfs - endOfs) * v2.x;
        double y = (startOfs - endOfs) * v2.y;
        double z = (startOfs - endOfs) * v2.z;
        transformNode.anchor = startEndPoint;
        transformNode.anchorEnd = newEndPoint;
        transformNode.lineDirection = new DoubleVector3(x, y, z);
        m.m03 = transformNode.lineDirection.x;
        m.m13 = transformNode.lineDirection.y;
        m.m23 = transformNode.lineDirection.z;
        transformNode.arcDirection = null;
        transformNode.angleValue = 0.0;
        transformNode.setMatrix(m);
        return m;
    }

    @Override
    public void applyDragTranslation(ActiveTool move, DoubleVector3 delta, double sensitivity, AngleOverlay transformNode) {
        DoublePoint3 startPoint = new DoublePoint3(move.getPosition());
        DoubleVector3 delt2 = new DoubleVector3(delta);
        DoubleVector3 direction = transformNode.lineDirection;
        if (direction == null) {
            direction = new DoubleVector3();
        }
        delt2.scale(sensitivity);
        Matrix4Buffer m = new Matrix4Buffer();
        m.setIdentity();
        m.m03 = direction.x + delt2.x;
        m.m13 = direction.y + delt2.y;
        m.m23 = direction.z + delt2.z;
        transformNode.anchor = startPoint;
        transformNode.anchorEnd = startPoint;
        transformNode.lineDirection = new DoubleVector3(m.m03, m.m13, m.m23);
        transformNode.arcDirection = null;
        transformNode.setMatrix(m);
        transformNode.angleValue = 0.0;
    }

    // Decodes the class's string table.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0006';
        int position = -1;
        outer: while (true) {
            int key = 45;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int savedMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int savedLimit = limit;
                        char[] savedBuffer = buffer;
                        int savedKey = currentKey;
                        limit = savedLimit;
                        if (savedLimit <= index) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (currentMode) {
                                case 0:
                                    {
                                        decoded[count++] = value;
                                        if ((position += chunkLength) < packedLength) {
                                            chunkLength = packed.charAt(position);
                                            break;
                                        }
                                        strings = decoded;
                                        String[] table = AxisArrowHandle.strings;
                                        xAxisKey = table[2];
                                        yAxisKey = table[5];
                                        zAxisKey = table[4];
                                        break outer;
                                    }
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0005';
                                    position = -1;
                                    break;
                            }
                            key = 17;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int slot = index;
                    while (true) {
                        char[] out = target;
                        int outIndex = slot;
                        int baseKey = xorKey;
                        char original = target[slot];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 15;
                                break;
                            case 1:
                                salt = 86;
                                break;
                            case 2:
                                salt = 69;
                                break;
                            case 3:
                                salt = 8;
                                break;
                            case 4:
                                salt = 99;
                                break;
                            case 5:
                                salt = 7;
                                break;
                            default:
                                salt = 5;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (baseKey ^ salt));
                        index++;
                        if (currentKey != 0) {
                            pending = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        slot = currentKey;
                    }
                }
            }
        }
    }
}
