package unnamed;

import geom.Direction3f;
import geom.FloatPoint;
import geom.Point32;
import geom.Point3;
import geom.Transform;
import geom.Vector3;
import geom.VectorMath;
import geom.WorldPoint;
import geometry.Color3f2;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Tuple3d;

public class RotateHandles extends UnitContext {

    private static final double UNSELECTED_THICKNESS = 0.05000000074505806;
    private static final double SELECTED_THICKNESS   = 0.20000000298023224;

    public static BranchGroup buildHandles(Plane plane, double handleScale,
            Color3f2 colorA, Color3f2 colorB, Color3f2 colorC,
            boolean visibleA, boolean visibleB, boolean visibleC,
            Object selectedHandle, AppearanceProvider options) {

        BranchGroup group = new BranchGroup();

        final Checks[] checkList = TransformMode.getChecks();
        group.setPickable(true);
        group.setCapability(BranchGroup.ALLOW_DETACH);

        AngleMeasure measure = AngleMeasure.getInstance();
        Point32 center = measure.getModel() != null
                ? measure.getModel().getOrigin()
                : plane.getOrigin();

        Direction3f dirA = plane.getDirectionA();
        Direction3f dirB = plane.getDirectionB();
        Direction3f dirC = plane.getDirectionC();

        Transform3D transform = new Transform3D();
        transform.set(MatrixUtil.composeTransform(center, dirA, dirB, dirC));
        transform.setScale(new Vector3(handleScale, handleScale, handleScale));

        TransformGroup tg = new TransformGroup(transform);

        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        tg.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);

        group.addChild(tg);

        String selected = (selectedHandle != null)
                ? (String) selectedHandle : null;
        boolean forceCenter = true;

        Object handleGeometry = GeometryBuilder.loadGeometry(strings[12]);

        // ── B handle ─────────────────────────────────────────────────────────
        if (visibleB) {
            HandleState       colorRole;
            double          thickness;
            boolean         draw = false;

            if (strings[4].equals(selected)) {
                colorRole = HandleState.SELECTED;
                thickness = SELECTED_THICKNESS;
                ConstraintManager.drawLinePoint(group, new FloatPoint(center), dirB,
                        AppearanceFactory.whiteColor, strings[13], options,
                        true, true, "");
                draw        = true;
                forceCenter = false;
                if (checkList != null) {
                    colorRole = HandleState.UNSELECTED;
                    thickness = UNSELECTED_THICKNESS;
                    draw = (selected == null || selected.equals(""));
                }
            } else {
                colorRole = HandleState.UNSELECTED;
                thickness = UNSELECTED_THICKNESS;
                draw = (selected == null || selected.equals(""));
            }

            if (draw) {
                Appearance appearance = AppearanceProvider.createAppearance(
                        colorRole, strings[10], "", false, null,
                        AppearanceFactory.vectorToColor(colorB), options, true);

                Shape3D handleShape = GeometryBuilder.createShape(
                        handleGeometry, appearance);

                Transform3D relT = new Transform3D();
                relT.setScale(new Vector3(1, thickness, 1));
                TransformGroup handleTG = new TransformGroup(relT);
                handleTG.addChild(handleShape);
                tg.addChild(handleTG);

                Plane planeY = new Plane();
                planeY.setDirection(VectorMath.unitY(), false);
                tg.addChild(
                        Tessellator.buildShape(
                                Tessellator.tessellate(planeY, 1.0, 64),
                                true, colorB, 0, appearance, true));
            }
        }

        // ── A handle ─────────────────────────────────────────────────────────
        if (visibleA) {
            HandleState colorRole;
            double    thickness;
            boolean   draw = false;

            if (strings[11].equals(selected)) {
                colorRole = HandleState.SELECTED;
                thickness = SELECTED_THICKNESS;
                ConstraintManager.drawLinePoint(group, new FloatPoint(center), dirA,
                        AppearanceFactory.whiteColor, strings[9], options,
                        true, true, "");
                draw        = true;
                forceCenter = false;
                if (checkList != null) {
                    colorRole = HandleState.UNSELECTED;
                    thickness = UNSELECTED_THICKNESS;
                    draw = (selected == null || selected.equals(""));
                }
            } else {
                colorRole = HandleState.UNSELECTED;
                thickness = UNSELECTED_THICKNESS;
                draw = (selected == null || selected.equals(""));
            }

            if (draw) {
                Appearance appearance = AppearanceProvider.createAppearance(
                        colorRole, strings[5], "", false, null,
                        AppearanceFactory.vectorToColor(colorA), options, true);

                Shape3D handleShape = GeometryBuilder.createShape(
                        handleGeometry, appearance);

                Transform3D relT = new Transform3D();
                relT.rotZ(Math.PI / 2);
                relT.setScale(new Vector3(1, thickness, 1));
                TransformGroup handleTG = new TransformGroup(relT);
                handleTG.addChild(handleShape);
                tg.addChild(handleTG);

                Plane planeX = new Plane();
                planeX.setDirection(VectorMath.unitX(), false);
                tg.addChild(
                        Tessellator.buildShape(
                                Tessellator.tessellate(planeX, 1.0, 64),
                                true, colorA, 0, appearance, true));
            }
        }

        // ── C handle ─────────────────────────────────────────────────────────
        if (visibleC) {
            HandleState colorRole;
            double    thickness;
            boolean   draw = false;

            if (strings[6].equals(selected)) {
                colorRole = HandleState.SELECTED;
                thickness = SELECTED_THICKNESS;
                ConstraintManager.drawLinePoint(group, new FloatPoint(center), dirC,
                        AppearanceFactory.whiteColor, strings[1], options,
                        true, true, "");
                draw        = true;
                forceCenter = false;
                if (checkList != null) {
                    colorRole = HandleState.UNSELECTED;
                    thickness = UNSELECTED_THICKNESS;
                    draw = (selected == null || selected.equals(""));
                }
            } else {
                colorRole = HandleState.UNSELECTED;
                thickness = UNSELECTED_THICKNESS;
                draw = (selected == null || selected.equals(""));
            }

            if (draw) {
                Appearance appearance = AppearanceProvider.createAppearance(
                        colorRole, strings[5], "", false, null,
                        AppearanceFactory.vectorToColor(colorC), options, true);

                Shape3D handleShape = GeometryBuilder.createShape(
                        handleGeometry, appearance);

                Transform3D relT = new Transform3D();
                relT.rotX(Math.PI / 2);
                relT.setScale(new Vector3(1, thickness, 1));
                TransformGroup handleTG = new TransformGroup(relT);
                handleTG.addChild(handleShape);
                tg.addChild(handleTG);

                Plane planeZ = new Plane();
                planeZ.setDirection(VectorMath.unitZ(), false);
                tg.addChild(
                        Tessellator.buildShape(
                                Tessellator.tessellate(planeZ, 1.0, 64),
                                true, colorC, 0, appearance, true));
            }
        }

        // ── Center marker ─────────────────────────────────────────────────────
        if (forceCenter) {
            HandleState      colorRole = HandleState.SELECTED;
            Appearance     appearance = AppearanceProvider.createAppearance(
                    colorRole, strings[2], "", false, null,
                    AppearanceFactory.whiteColor, options, true);

            TransparencyAttributes ta = new TransparencyAttributes();
            ta.setTransparencyMode(TransparencyAttributes.FASTEST);
            ta.setTransparency(0.6f);
            appearance.setTransparencyAttributes(ta);

            Shape3D centerShape = new Shape3D();
            Object centerGeometry = GeometryBuilder.loadGeometry(strings[14]);
            GeometryBuilder.setGeometry(centerShape, centerGeometry);
            centerShape.setAppearance(appearance);

            Transform3D relT = new Transform3D();
            relT.setScale(new Vector3(0.99, 0.99, 0.99));
            TransformGroup centerTG = new TransformGroup(relT);
            centerTG.addChild(centerShape);
            tg.addChild(centerTG);
        }

        return group;
    }

    @Override
    public Transform updateHandles(AngleMeasure am, AppearanceProvider options,
            Point3 nearPoint, Point3 farPoint,
            boolean visibleA, boolean visibleB, boolean visibleC) {

        Transform result = new Transform();
        result.setIdentity();

        if (am == null || !am.placed) return result;
        if (options == null) return result;

        NamedEntry hit = pickHandle(
                am.getModel(), am.matrix,
                unitScale(options), options,
                nearPoint, farPoint, visibleA, visibleB, visibleC);

        if (hit == null) return result;

        am.label = hit.name();

        if (hit.handle() != null && hit.first() != null) {
            Plane drivePlane = new Plane();
            drivePlane.setOrigin((Tuple3d) hit.second());
            drivePlane.setDirection(hit.handle(), false);

            ViewPair vp = new ViewPair(options, farPoint, nearPoint, am.matrix);
            AngleMeasure rotation = computeRotation(drivePlane, hit.first(),
                    vp.firstView, vp.firstShape, 0.0);
            am.startPoint = rotation.startPoint;
            am.endPoint   = rotation.endPoint;
            am.vectorA    = rotation.vectorA;
            am.vectorB    = rotation.vectorB;
            am.arcSize    = rotation.arcSize;
            result = rotation.getPlane();
        }

        am.setPlane(result);
        return result;
    }

    @Override
    public NamedEntry pickHandle(Plane plane, Config2 matrix, float scale,
            AppearanceProvider options,
            Point3 nearPoint, Point3 farPoint,
            boolean visibleA, boolean visibleB, boolean visibleC) {

        Point32 center = plane.getOrigin();
        ViewPair vp = new ViewPair(options, farPoint, nearPoint, matrix);
        Point32 near  = vp.firstView;
        WorldPoint far   = new WorldPoint(vp.secondView);
        WorldPoint farOff = new WorldPoint(VectorMath.add(far, vp.secondShape));
        WorldPoint origin = new WorldPoint(center);

        Vector3 dirA = plane.getVectorA();
        Vector3 dirB = plane.getVectorB();
        Vector3 dirC = plane.getVectorC();

        Checks[] checkList = TransformMode.getChecks();
        double eps    = 0.05;
        double clickR = SELECTED_THICKNESS * unitScale(options);
        double ringR  = unitScale(options);

        WorldPoint hitA = Intersections.intersectRay(origin, dirC,
                ringR, clickR, far, farOff, false, eps);
        WorldPoint hitB = Intersections.intersectRay(origin, dirB,
                ringR, clickR, far, farOff, false, eps);
        WorldPoint hitC = Intersections.intersectRay(origin, dirA,
                ringR, clickR, far, farOff, false, eps);

        Point32    closestPoint = null;
        double     closestDist  = Double.POSITIVE_INFINITY;
        String     closestName  = null;
        Direction3f hitDir      = null;

        if (hitA != null && visibleC) {
            double d = VectorMath.distance(near, hitA);
            if (d < closestDist) {
                closestPoint = hitA;
                closestDist  = d;
                closestName  = strings[7];
                hitDir       = plane.getDirectionC();
            }
        }
        if (hitB != null && visibleB) {
            double d = VectorMath.distance(near, hitB);
            if (d < closestDist) {
                closestPoint = hitB;
                closestDist  = d;
                closestName  = strings[3];
                hitDir       = plane.getDirectionB();
            }
        }
        if (hitC != null && visibleA) {
            double d = VectorMath.distance(near, hitC);
            if (d < closestDist) {
                closestPoint = hitC;
                closestDist  = d;
                closestName  = strings[8];
                hitDir       = plane.getDirectionA();
            }
        }

        if (closestName == null) return null;

        if (Log.enabled)
            AppLog.logger.debug(strings[0] + closestName);

        NamedEntry result = new NamedEntry(
                closestName, hitDir, closestPoint, origin, closestDist);

        if (checkList != null)
            Checks.setActive(!Checks.isActive());

        return result;
    }

    @Override
    public void applyState(SceneItem reporter, Vector3 axis, double angle,
            AngleMeasure am) {
        am.arcSize    = angle;
        WorldPoint start = new WorldPoint(reporter.getCenter());
        Direction3f dir = new Direction3f(axis);
        am.setPlane(
                MatrixUtil.rotationAboutPoint(
                        new Vector3(dir), am.arcSize, start));
        am.startPoint = start;
        am.endPoint   = start;
        am.vectorA = null;
    am.vectorB    = new Vector3(dir);
    }

    // ── computeRotation ───────────────────────────────────────────────────────

    // the handles keep one size on screen: their radius in model units is the view's scale
    private static float unitScale(AppearanceProvider options) {
        return (float) options.getScale();
    }

    public static AngleMeasure computeRotation(Plane plane,
            Point32 nearPoint, Point32 rayOrigin,
            Vector3 rayDirection, double snapInterval) {

        AngleMeasure am = new AngleMeasure();

        Point32 center = plane.getOrigin();
        Checks[] checkList = TransformMode.getChecks();

        Direction3f rotAxis = plane.getDirectionC();

        Point32 nearPlanePt = plane.toLocal(nearPoint);
        Point32 nearProj = plane.makePoint(nearPlanePt.x, nearPlanePt.y, 0);

        Point32 projMouse = VectorMath.projectOnto(
                center, rotAxis, rayOrigin, rayDirection);

        Vector3 toTarget   = VectorMath.directionBetween(center, projMouse);
        Vector3 toReference = VectorMath.directionBetween(center, nearProj);
        Vector3 perp       = VectorMath.cross(rotAxis, toReference);

        double  cosAngle  = VectorMath.dot(toTarget, toReference);
        double  sinAngle  = VectorMath.dot(toTarget, perp);
        Point32 endPoint =
                VectorMath.add(center, toTarget);

        double acosA  = Math.acos(cosAngle);
        double angle  = (sinAngle > 0) ? acosA : -acosA;

        if (snapInterval != 0)
            angle = Math.round(angle / snapInterval) * snapInterval;

        Transform rotation = MatrixUtil.rotationAbout(rotAxis, angle, center);

        am.startPoint = nearProj;
        am.endPoint   = endPoint;
        am.vectorA = null;
        am.vectorB    = new Vector3(rotAxis);
        am.arcSize    = angle;
        am.setPlane(rotation);
        am.label      = strings[6];
        am.setModel(plane);

        if (!Checks.isReady())
            TransformMode.setChecks(new Checks[3]);

        return am;
    }

    // ── static string table ───────────────────────────────────────────────────

    private static final String[] strings;

    static {
        String[] data = new String[15];
        int count = 0;

        String raw = "";
        int    len  = "".length();
        int    chunkLength = '\u001e';
        int    pos  = -1;
        int    key  = 95;
        boolean lastPart = false;

        while (true) {
            pos++;
            char[] chars = raw.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;

            // every chunk is XOR-decoded, even one of length zero or one
            do {
                int mod = i % 7;
                char k = (char) (mod == 0 ? 'b'
                        : mod == 1 ? 'T'
                          : mod == 2 ? '~'
                            : mod == 3 ? '7'
                              : mod == 4 ? '\u007f'
                                : mod == 5 ? '\r' : 'x');
                chars[i] = (char) (chars[i] ^ (key ^ k));
                i++;
            } while (i < chars.length);

            data[count++] = new String(chars).intern();

            pos += chunkLength;
            if (pos < len) {
                chunkLength = raw.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }

            // switch over to the second packed block
            raw         = "";
            len         = "".length();
            chunkLength = '\u0005';
            pos         = -1;
            key         = 66;
            lastPart    = true;
        }

        strings = data;
    }
}
