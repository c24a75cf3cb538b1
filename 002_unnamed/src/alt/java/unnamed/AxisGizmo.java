package unnamed;

import annotations.Nullable;

import geometry.Bounded;
import geometry.Color3f2;
import geometry.FloatVector3;
import geometry.Interval;
import geometry.Point32;
import geometry.Point3f;
import geometry.Transform;
import geometry.Tuple3;
import geometry.Vector3;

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

public class AxisGizmo extends Manipulator2 {
    private static final String X_AXIS;
    private static final String Y_AXIS;
    private static final String Z_AXIS;
    private static final float CONE_RADIUS = 0.05f;
    private static final String[] axisNames;

    static {
        // Unpacks the encoded string table
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0005';
        int key = 80;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0006';
            key = 68;
            lastBlock = true;
            pos = -1;
        }
        axisNames = decoded;
        Z_AXIS = axisNames[6];
        X_AXIS = axisNames[4];
        Y_AXIS = axisNames[3];
    }

    public static BranchGroup buildAxes(
            final Frame2 cs, final double scale1, final Color3f2 xc, final Color3f2 yc,
            final Color3f2 zc, final boolean xshow, final boolean yshow, final boolean zshow,
            final boolean xdir, final boolean ydir, final boolean zdir, final Object handleGroup,
            final Cursor3DListener cMVTN) {
        final BranchGroup gpRoot = new BranchGroup();
        gpRoot.setPickable(true);
        gpRoot.setCapability(BranchGroup.ALLOW_DETACH);
        final TransformGroup gpAxes = createScaledGroup(scale1, getTransform(cs));
        gpRoot.addChild(gpAxes);
        final String grp = (handleGroup != null) ? (String) handleGroup : null;

        final RenderingAttributes ra = createRenderingAttributes();
        final TransparencyAttributes ta = createTransparency();

        if (xshow) {
            final LineArray lineArray = createAxisLine(xc, null, null, xdir);
            addLabel(cs, cMVTN, gpRoot, grp);
            final Appearance xlook = createAxisAppearance(ra, ta);
            final Shape3D xAxs = new Shape3D(lineArray, xlook);
            xAxs.setUserData(X_AXIS);
            gpAxes.addChild(xAxs);
            xlook.setMaterial(createMaterial(xc));

            final Cone coneX2;
            {
                final Cone coneX = createArrowCone(xlook);
                Transform3D tx = createAxisTransform(Z_AXIS, -90 * Math.PI / 180, 0.95f, 0, 0);
                TransformGroup tgx = new TransformGroup(tx);
                tgx.addChild(coneX);
                gpAxes.addChild(tgx);
                if (!xdir) {
                    coneX2 = createArrowCone(xlook);
                    tx = createAxisTransform(Z_AXIS, 90 * Math.PI / 180, -0.95f, 0, 0);
                    tgx = new TransformGroup(tx);
                    tgx.addChild(coneX2);
                    gpAxes.addChild(tgx);
                }
            }
        }

        if (yshow) {
            final LineArray lineArray = createAxisLine(null, yc, null, ydir);
            addLabel(cs, cMVTN, gpRoot, grp);
            final Appearance ylook = createAxisAppearance(ra, ta);
            final Shape3D yAxs = new Shape3D(lineArray, ylook);
            yAxs.setUserData(Y_AXIS);
            gpAxes.addChild(yAxs);
            ylook.setMaterial(createMaterial(yc));

            final Cone coneY2;
            {
                final Cone coneY = createArrowCone(ylook);
                Transform3D ty = createAxisTransform(Z_AXIS, 0, 0, 0.95f, 0);
                TransformGroup tgy = new TransformGroup(ty);
                tgy.addChild(coneY);
                gpAxes.addChild(tgy);
                if (!ydir) {
                    coneY2 = createArrowCone(ylook);
                    ty = createAxisTransform(Z_AXIS, 180 * Math.PI / 180, 0, -0.95f, 0);
                    tgy = new TransformGroup(ty);
                    tgy.addChild(coneY2);
                    gpAxes.addChild(tgy);
                }
            }
        }

        if (zshow) {
            final LineArray lineArray = createAxisLine(null, null, zc, zdir);
            addLabel(cs, cMVTN, gpRoot, grp);
            final Appearance zlook = createAxisAppearance(ra, ta);
            final Shape3D zAxs = new Shape3D(lineArray, zlook);
            zAxs.setUserData(Z_AXIS);
            gpAxes.addChild(zAxs);
            zlook.setMaterial(createMaterial(zc));
            final Cone coneZ = createArrowCone(zlook);
            Transform3D tz = createAxisTransform(X_AXIS, 90 * Math.PI / 180, 0, 0, 0.95f);
            TransformGroup tgz = new TransformGroup(tz);
            tgz.addChild(coneZ);
            gpAxes.addChild(tgz);
            if (!zdir) {
                final Cone coneZ2 = createArrowCone(zlook);
                tz = createAxisTransform(X_AXIS, -90 * Math.PI / 180, 0, 0, -0.95f);
                tgz = new TransformGroup(tz);
                tgz.addChild(coneZ2);
                gpAxes.addChild(tgz);
            }
        }
        return gpRoot;
    }

    protected static Cone createArrowCone(final Appearance apr) {
        final Cone coneX = new Cone(CONE_RADIUS, 0.2f, Cone.GENERATE_NORMALS, apr);
        return coneX;
    }

    protected static Transform3D createAxisTransform(final String str, final double angle, final double dx, final double dy,
            final double dz) {
        final Transform3D tc = new Transform3D();
        if (axisNames[2].equals(str))
            tc.rotX(angle);
        else if (axisNames[1].equals(str))
            tc.rotY(angle);
        else if (axisNames[8].equals(str))
            tc.rotZ(angle);
        tc.setTranslation(new Vector3(dx, dy, dz));
        return tc;
    }

    protected static Appearance createAxisAppearance(final RenderingAttributes ra, final TransparencyAttributes ta) {
        final Appearance apr = new Appearance();
        apr.setTransparencyAttributes(ta);
        apr.setRenderingAttributes(ra);
        setLineWidth(3, apr);
        return apr;
    }

    protected static Material createMaterial(final Color3f2 xc) {
        final Material mat = new Material();
        mat.setAmbientColor(xc);
        mat.setEmissiveColor(0.0f, 0.0f, 0.0f);
        mat.setDiffuseColor(xc);
        mat.setSpecularColor(xc);
        return mat;
    }

    protected static void setLineWidth(final float lineWidth, final Appearance apr) {
        final LineAttributes la = new LineAttributes(lineWidth, LineAttributes.PATTERN_SOLID, true);
        la.setLineWidth(lineWidth);
        apr.setLineAttributes(la);
    }

    protected static void addLabel(final Frame2 cs, final Cursor3DListener cMVTN, final BranchGroup gpRoot,
            final String grp) {
        if (axisNames[4].equals(grp)) {
            Manipulator3.drawSegmentAtPoint(gpRoot, cs.getOrigin(), cs.getXVector(), AppearanceFactory.whiteColor, axisNames[5], Context3D.POV,
                    cMVTN, true, true, "");
        }
        if (axisNames[3].equals(grp)) {
            Manipulator3.drawSegmentAtPoint(gpRoot, cs.getOrigin(), cs.getYVector(), AppearanceFactory.whiteColor, axisNames[7], Context3D.POV,
                    cMVTN, true, true, "");
        }
        if (axisNames[6].equals(grp)) {
            Manipulator3.drawSegmentAtPoint(gpRoot, cs.getOrigin(), cs.getZVector(), AppearanceFactory.whiteColor, axisNames[0], Context3D.POV,
                    cMVTN, true, true, "");
        }
    }

    protected static LineArray createAxisLine(@Nullable final Color3f2 xc, @Nullable final Color3f2 yc,
            @Nullable final Color3f2 zc, final boolean dir) {
        final LineArray lines = new LineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
        lines.setCapability(GeometryArray.ALLOW_COLOR_READ);
        lines.setCapability(GeometryArray.ALLOW_COLOR_WRITE);
        if (xc != null)
            setLineAlongX(xc, dir, lines);
        if (yc != null)
            setLineAlongY(yc, dir, lines);
        if (zc != null)
            setLineAlongZ(zc, dir, lines);
        return lines;
    }

    protected static void setLineAlongZ(final Color3f2 zc, final boolean dir, final LineArray lines) {
        lines.setCoordinate(0, new Point3f(0, 0, dir ? 0 : -1));
        lines.setColor(0, zc);
        lines.setCoordinate(1, new Point3f(0, 0, 1));
        lines.setColor(1, zc);
    }

    protected static void setLineAlongY(final Color3f2 yc, final boolean dir, final LineArray lines) {
        lines.setCoordinate(0, new Point3f(0, dir ? 0 : -1, 0));
        lines.setColor(0, yc);
        lines.setCoordinate(1, new Point3f(0, 1, 0));
        lines.setColor(1, yc);
    }

    protected static void setLineAlongX(final Color3f2 xc, final boolean dir, final LineArray lines) {
        lines.setCoordinate(0, new Point3f(dir ? 0 : -1, 0, 0));
        lines.setColor(0, xc);
        lines.setCoordinate(1, new Point3f(1, 0, 0));
        lines.setColor(1, xc);
    }

    protected static TransparencyAttributes createTransparency() {
        final TransparencyAttributes ta = new TransparencyAttributes();
        ta.setTransparencyMode(TransparencyAttributes.BLENDED);
        ta.setTransparency(0);
        return ta;
    }

    protected static RenderingAttributes createRenderingAttributes() {
        final RenderingAttributes ra = new RenderingAttributes();
        ra.setDepthTestFunction(RenderingAttributes.ALWAYS);
        ra.setAlphaTestFunction(RenderingAttributes.ALWAYS);
        ra.setDepthBufferWriteEnable(false);
        return ra;
    }

    protected static TransformGroup createScaledGroup(final double scale1, final Transform t) {
        final Transform3D tf = new Transform3D();
        tf.set(t);
        tf.setScale(new Vector3(scale1, scale1, scale1));
        final TransformGroup tg = new TransformGroup(tf);
        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        tg.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
        return tg;
    }

    private static Transform getTransform(final Frame2 cs) {
        return AngleConverter.toTransform((Bounded) cs.getOrigin(), (Tuple3) cs.getXVector(), (Tuple3) cs.getYVector(),
                (Tuple3) cs.getZVector());
    }

    @Override
    public PickResult3 pick(final Frame2 cs, final Document5 scaleRef, final float tolX, final Cursor3DListener pick,
            final Interval miChoose, final Interval mmChoose, final boolean xshow, final boolean yshow, final boolean zshow) {

        if (cs == null)
            return null;
        final Point3f PCHOOSE = cs.getPosition();
        final ViewBasis vb = new ViewBasis(pick, mmChoose, miChoose, scaleRef);
        double bestDistX = Double.POSITIVE_INFINITY;
        double bestDistY = Double.POSITIVE_INFINITY;
        double bestDistZ = Double.POSITIVE_INFINITY;
        final FloatVector3 iVec = cs.getXAxis();
        final FloatVector3 jVec = cs.getYAxis();
        final FloatVector3 kVec = cs.getZAxis();

        if (Math.abs(VectorMath.dot(vb.startDirection, iVec)) < MAX_AXIS_DOT)
            bestDistX = VectorMath.distanceToAxis(vb.startOrigin, vb.startDirection, PCHOOSE, iVec);
        if (Math.abs(VectorMath.dot(vb.startDirection, jVec)) < MAX_AXIS_DOT)
            bestDistY = VectorMath.distanceToAxis(vb.startOrigin, vb.startDirection, PCHOOSE, jVec);
        if (Math.abs(VectorMath.dot(vb.startDirection, kVec)) < MAX_AXIS_DOT)
            bestDistZ = VectorMath.distanceToAxis(vb.startOrigin, vb.startDirection, PCHOOSE, kVec);

        FloatVector3 bestAxis = null;
        double bestDist = Double.POSITIVE_INFINITY;
        String bestLabel = null;

        if (bestDistX < bestDist && xshow) {
            bestAxis = cs.getXAxis();
            bestDist = bestDistX;
            bestLabel = X_AXIS;
        }
        if (bestDistY < bestDist && yshow) {
            bestAxis = cs.getYAxis();
            bestDist = bestDistY;
            bestLabel = Y_AXIS;
        }

        if (bestDistZ < bestDist && zshow) {
            bestAxis = cs.getZAxis();
            bestDist = bestDistZ;
            bestLabel = Z_AXIS;
        }

        if (bestDist > 0.1 * getViewScale(pick))
            return null;

        else {
            if (Config.debug)
                Log.logger.debug(axisNames[9], bestLabel);

            final Point32 pNear = VectorMath.nearestPointOnAxis(vb.startOrigin, vb.startDirection, PCHOOSE, bestAxis, false);
            final PickResult3 result = new PickResult3(bestLabel, bestAxis, pNear, new Point32(PCHOOSE), bestDist);
            return result;
        }
    }

    @Override
    public Transform computeTransform(final RotationState em, final Cursor3DListener pick, final Interval miChoose,
            final Interval mmChoose, final boolean xshow, final boolean yshow, final boolean zshow) {
        final Transform t1f = new Transform();
        t1f.setIdentity();
        if (!em.active)
            return t1f;

        if (pick == null)
            return t1f;
        final PickResult3 result = pick(em.getFrame(), em.scaleReference, getViewScale(pick), pick, miChoose, mmChoose, xshow,
                yshow, zshow);
        if (result == null)
            return t1f;
        em.selectedAxis = result.getLabel();

        if (result.getAxis() != null && result.getNearestPoint() != null && result.getOrigin() != null) {
            final ViewBasis vb = new ViewBasis(pick, mmChoose, miChoose, em.scaleReference);
            final Point32 v = vb.currentOrigin;
            final Vector3 b = vb.currentDirection;

            // Point on this axis nearest to the current ray
            final Vector3 a = new Vector3(result.getAxis());
            final Point32 p = VectorMath.nearestPointOnAxis(v, b, result.getOrigin(), a, false);
            final double base = VectorMath.dot((Tuple3) VectorMath.subtract((Bounded) result.getOrigin(), (Bounded) p), (Tuple3) a);
            // Point on this axis nearest to the start ray
            final Point32 pi = VectorMath.nearestPointOnAxis(vb.startOrigin, vb.startDirection, result.getOrigin(), a, false);
            final double start = VectorMath.dot((Tuple3) VectorMath.subtract((Bounded) result.getOrigin(), (Bounded) pi), (Tuple3) a);
            final double delta = base - start;
            final double dx = delta * a.x;
            final double dy = delta * a.y;
            final double dz = delta * a.z;
            em.startPoint = pi;
            em.currentPoint = p;
            em.translation = new Vector3(dx, dy, dz);
            t1f.m03 = em.translation.x;
            t1f.m13 = em.translation.y;
            t1f.m23 = em.translation.z;
            em.rotation = null;
            em.rotationAngle = 0;
        }

        em.applyTransform(t1f);
        return t1f;
    }

    @Override
    public void moveAxis(final DataSource2 delta, final Vector3 axis, final double dValue, final RotationState em) {
        final Point32 pNear = new Point32(delta.getPoint());
        final Vector3 a = new Vector3(axis);
        final Vector3 orig = (em.translation != null) ? em.translation : new Vector3();
        a.scale(dValue);

        final Transform t1f = new Transform();
        t1f.setIdentity();
        t1f.m03 = orig.x + a.x;
        t1f.m13 = orig.y + a.y;
        t1f.m23 = orig.z + a.z;
        em.startPoint = pNear;
        em.currentPoint = pNear;
        em.translation = new Vector3(t1f.m03, t1f.m13, t1f.m23);
        em.rotation = null;
        em.applyTransform(t1f);
        em.rotationAngle = 0;
    }
}
