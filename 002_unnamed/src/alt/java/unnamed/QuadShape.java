package unnamed;

import geometry.Bounded;
import geometry.FloatVector3;
import geometry.Interval;
import geometry.Point32;
import geometry.Point3f;
import geometry.Transform;
import geometry.Tuple3;
import geometry.Vector3;

import annotations.Localized;
import annotations.NonNull;

import app.image.ColorProfile;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class QuadShape extends TreeItem {

    public static final int TYPE_CODE = 3500 + 1;

    private static final float MARGIN_RATIO = 0.15f;
    private boolean autoFit = true;
    private int multiplier = 1;
    private List<Point3f> offsetPoints = new ArrayList<>();
    private List<Point3f> basePoints = new ArrayList<>();
    private List<Point3f> corners = null;
    private DataSource plane;
    protected List<Integer> boundaryIndices = null;
    private String name = null;
    private double edge1Length = 0;
    private double edge2Length = 0;
    private List<Point32> handles = null;
    private Frame2 transform = null;
    private static final String[] STRINGS;

    static {
        // the text table is stored as length-prefixed chunks, masked with a key and a seven-step pattern
        String[] decoded = new String[115];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 61;
        boolean secondBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            chunkLength = '\r';
            position = -1;
            key = 68;
            secondBlob = true;
        }
        STRINGS = decoded;
    }

    public QuadShape() {
    }

    public QuadShape(AppContext3 context, AppContext6 parent) {
        super(context, parent);
    }

    @Override
    public void init(AppContext3 context, AppContext6 parent) {
        super.init(context, parent);
    }

    @Override
    public void applyOptions(StringMultimap om) {
        super.applyOptions(om);
        if (settings == null) {
            return;
        }
        String s = (String) settings.get(STRINGS[54]);
        if (getName() == null || getName().isEmpty()) {
            setName(s, false);
        }
        name = s;
        if (basePlane != null) {
            corners = basePlane.sampleRect(0, 0, 0, width, height);
            plane = new PlaneDataSource(corners.get(0), corners.get(1), corners.get(2));
            boundaryIndices = plane.getBoundaryIndices(true);
        }
    }

    @Override
    public void rebuildHandles() {
        super.rebuildHandles();

        edge1Length = 0;
        edge2Length = 0;
        handles = null;
        transform = null;

        if (!isValid()) {
            return;
        }

        String handleString = (String) shapeProperties.get(STRINGS[53]);

        handles = new ArrayList<>();
        String[] values = handleString.trim().split(" ");
        int vindex = 0;

        // order x, z, y
        handles.add(new Point32(-Double.parseDouble(values[vindex].trim()), Double.parseDouble(values[vindex + 2].trim()), Double.parseDouble(values[vindex + 1].trim())));
        vindex += 3;
        handles.add(new Point32(-Double.parseDouble(values[vindex].trim()), Double.parseDouble(values[vindex + 2].trim()), Double.parseDouble(values[vindex + 1].trim())));
        vindex += 3;
        handles.add(new Point32(-Double.parseDouble(values[vindex].trim()), Double.parseDouble(values[vindex + 2].trim()), Double.parseDouble(values[vindex + 1].trim())));
        vindex += 3;
        handles.add(new Point32(-Double.parseDouble(values[vindex].trim()), Double.parseDouble(values[vindex + 2].trim()), Double.parseDouble(values[vindex + 1].trim())));
        vindex += 3;

        edge1Length = VectorMath.distance((Bounded) handles.get(0), (Bounded) handles.get(1));
        edge2Length = VectorMath.distance((Bounded) handles.get(1), (Bounded) handles.get(2));

        transform = new Frame2();
        Vector3 xVector = new Vector3(handles.get(1).x - handles.get(0).x,
                handles.get(1).y - handles.get(0).y, handles.get(1).z - handles.get(0).z);
        xVector.normalize();
        Vector3 yVector = new Vector3(handles.get(2).x - handles.get(1).x,
                handles.get(2).y - handles.get(1).y, handles.get(2).z - handles.get(1).z);
        yVector.normalize();
        Vector3 zVector = VectorMath.cross(VectorMath.cross(xVector, yVector), xVector);
        transform.setAxes(xVector, zVector, false, false);
        transform.setOrigin((Tuple3d) VectorMath.midpoint(new Point32(handles.get(0)), new Point32(handles.get(2))));
    }

    @Override
    public PropertyMap buildProperties() {
        PropertyMap p = new PropertyMap();
        addProperties(p, -1, this.getType(), basePlane, this.width, this.height, this.frame, this.getTransform());
        if (this.frame != null) {
            Vector3 ex = this.frame.toVector(this.width, 0.0, 0.0);
            Vector3 ey = this.frame.toVector(0.0, this.height, 0.0);
            double x = basePlane.distanceAt(ex.x, ex.y, ex.z);
            double y = basePlane.distanceAt(ey.x, ey.y, ey.z);
            p.put(TagSpec.buildKey(STRINGS[111], -1, -1, false, false, false, false, false), Double.valueOf(x));
            p.put(TagSpec.buildKey(STRINGS[102], -1, -1, false, false, false, false, false), Double.valueOf(y));
        }

        if (STRINGS[15].equals(this.getType())) {
            TreeItem m = Settings6.findPairedEntry(this);
            if (m != null && m instanceof QuadShape) {
                QuadShape she = (QuadShape) m;
                if (STRINGS[15].equals(she.getType())) {
                    PropertyMap pm = RenderCache.computeJointStats(basePlane, she.getSourceFrame(), this.frame, she.getFrame(1), this.width, this.height, she.getWidth(), she.getHeight(), this.getTransform());
                    if (pm != null) {
                        p.putAll(pm);
                    }
                }
            }
        }

        return p;
    }

    @Override
    public int computeStatus() {
        if (!isValid()) {
            if (getMode() == 0) {
                return 1;
            }
            return -1;
        }
        if (!PatternMatcher.isInTolerance(width, height, edge1Length, edge2Length, Settings6.angleTolerance)) {
            return 0;
        }
        return 1;
    }

    @Override
    public void refit(Frame2 f, double xRatio, double yRatio) {
        List<Point3f> newCorners = null;

        if (corners.size() != 4) {
            return;
        }

        double w = this.getWidth();
        double h = this.getHeight();

        newCorners = f.sampleRect(0, 0, 0, w, h);
        int start = 0;
        if (w == h) { // square, find closest corner
            double[] distances = new double[4];
            for (int j = 0; j < 4; j++) {
                distances[j] = 0;
                for (int i = 0; i < 4; i++) {
                    double v = VectorMath.distance(newCorners.get((i + j) % 4), (Bounded) corners.get(i));
                    distances[j] += v * v;
                }
                distances[j] /= 4.0;
            }
            double min = distances[0];
            start = 0;
            for (int i = 1; i < 4; i++) {
                if (distances[i] < min) {
                    start = i;
                    min = distances[start];
                }
            }
        } else {
            // find closest edge
            double[] distances = new double[2];
            for (int j = 0; j < 2; j++) {
                distances[j] = 0;
                for (int i = 0; i < 4; i++) {
                    double v = VectorMath.distance(newCorners.get((i + 2 * j) % 4), (Bounded) corners.get(i));
                    distances[j] += v * v;
                }
                distances[j] /= 4.0;
            }
            start = distances[1] < distances[0] ? 2 : 0;
        }

        points = new ArrayList<>();
        for (int j = 0; j < 4; j++) {
            points.add(newCorners.get((j + start) % 4));
        }
        multiplier = 1;
        rebuild();
        this.fittedPoints = this.sourcePoints;
        usePoints = true;
        setDirty(true);
    }

    @Override
    public List<Point3f> getCorners() {
        return corners;
    }

    @Override
    public List<Point3f> getPoints() {
        return points;
    }

    @Override
    public boolean isAllowed(Manipulator3 m, Cursor3DListener l) {
        if (isFrozen()) {
            return false;
        }

        return true;
    }

    @Override
    public boolean handleDrag(Manipulator3 m, Cursor3DListener l, Constraint c, int x, int y, Point32 wp, boolean precise, FileEntry e) {
        boolean result = false;
        ModelUtil f = new ModelUtil(l);
        int mode = f.mode;
        Frame2 workFrame = frame;
        if (f.isAttached()) {
            workFrame = f.getFrameFor(this);
        }

        ViewBasis b = new ViewBasis(l, new Interval(x, y), new Interval(c.dragX, c.dragY), this.getTransform());
        Point32 start = b.getStart();
        Point32 current = b.getEnd();

        List<Point3f> oldPoints = points;
        List<Point3f> savedPoints = m != null ? m.getSavedPoints() : null;
        if (savedPoints == null) {
            return result;
        }
        Point32 a = workFrame.toLocal(start);
        Point32 b2 = workFrame.toLocal(current);
        workFrame.toVector(b2.x - a.x, b2.y - a.y, 0.0);
        boolean valid = false;

        switch (mode) {
            case 2:
                valid = dragPoints(m, workFrame, start, current, false);
                break;
            default:
                boolean useConstraint = m.getConstraint() != null && m.getConstraint().enabled;
                valid = dragPoints(m, workFrame, start, current, useConstraint);
                break;
        }

        if (valid) {
            invalidateCache();
            resetCache();
            this.rebuild();
        }

        return valid;
    }

    private void resetFrame() {
        frame = new Frame2();
    }

    @Override
    public void rebuild() {
        super.rebuild();
        offsetPoints.clear();
        basePoints.clear();
        frame = null;

        double scale = this.getScale();
        if (points == null || points.size() <= 3) {
            return;
        }

        List<Point3f> axes = new ArrayList<>();
        axes.add(getCorner(0));
        axes.add(getCorner(1));
        axes.add(getCorner(2));

        Vector3 cross = PolygonUtil.normalOf(axes);
        FloatVector3 v = cross != null ? new FloatVector3(cross) : null;

        if (VectorMath.dot((Tuple3) v, (Tuple3) basePlane.getZDir()) < 0) {
            v.negate();
        }

        FloatVector3 scaledDirection1 = VectorMath.directionBetween(getCorner(0), getCorner(1));
        FloatVector3 scaledDirection2 = VectorMath.directionBetween(getCorner(1), getCorner(2));

        double thickness = scale * multiplier;

        for (int i = 0; i < 4; i++) {
            offsetPoints.add(new Point3f((float) (getCorner(i).x - thickness * v.x),
                    (float) (getCorner(i).y - thickness * v.y),
                    (float) (getCorner(i).z - thickness * v.z)));

            basePoints.add(new Point3f(getCorner(i).x, getCorner(i).y, getCorner(i).z));
        }

        if (scaledDirection1 == null || scaledDirection2 == null) {
            finishUpdate();
            return;
        }

        FloatVector3 xd = basePlane.getXDir();
        FloatVector3 yd = basePlane.getYDir();

        if (VectorMath.dot((Tuple3) scaledDirection1, (Tuple3) xd) < 0 || VectorMath.dot((Tuple3) scaledDirection2, (Tuple3) yd) < 0) {
            scaledDirection1.negate();
            scaledDirection2.negate();
        }

        resetFrame();
        frame.setAxes(scaledDirection1, scaledDirection2, false, false);
        frame.setOrigin((Tuple3f) VectorMath.midpoint(getCorner(0), getCorner(2)));

        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;

        for (Point3f wp : points) {
            Point3f p = frame.toLocal(wp);
            if (p.x < minX) {
                minX = p.x;
            }
            if (p.y < minY) {
                minY = p.y;
            }
            if (p.z < minZ) {
                minZ = p.z;
            }
            if (p.x > maxX) {
                maxX = p.x;
            }
            if (p.y > maxY) {
                maxY = p.y;
            }
            if (p.z > maxZ) {
                maxZ = p.z;
            }
        }

        // handle size follows the largest local extent
        double range = Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
        this.handleSize = MARGIN_RATIO * (float) range;

        finishUpdate();
    }

    @Override
    public void buildScene(BranchGroup group, Cursor3DListener li, SceneContext d) {
        buildGeometry(group, li, Settings6.showGuides, true, true, true, false, false, true);
        buildBase(group, li);
    }

    private boolean buildGeometry(BranchGroup group, Cursor3DListener l, boolean showHelpers, boolean showStartEnd, boolean showMeasurements,
            boolean addToScene, boolean skipHandleReset, boolean ignoreStates, boolean cacheMesh) {

        boolean highlighted = skipHandleReset ? false : this.isHighlighted();
        boolean dimmed = skipHandleReset ? false : this.isDimmed();
        String vq = ignoreStates || l == null ? "" : this.describeView(l.getView());

        return RenderCache.drawNodeShapes(group, this.basePlane, this.frame,
                this.width, this.height, this.depth,
                this.width, this.height, this.depth,
                l, showHelpers, showStartEnd, showMeasurements,
                addToScene, getOutlineMode(), vq, cacheMesh, highlighted, dimmed,
                this.getStyleIndex(true), getFillColor(), getSelectedIndex(),
                getType(), this.multiplier);
    }

    @Override
    public void buildShape(BranchGroup group, Cursor3DListener li, int plan, int branch) {
        super.buildShape(group, li, plan, branch);
        if (li == null) {
            return;
        }
        String tag = STRINGS[14];
        if (this.getStyleIndex(true) == 1) {
            tag = STRINGS[85];
        }

        boolean highlighted = this.isHighlighted();
        boolean dimmed = this.isDimmed();
        String vq = this.describeView(li.getView());

        LineRenderer.drawLines(group, points, getFillColor(), tag, true, false,
                0.0f, false, li, highlighted, dimmed, false, vq);

        if (corners != null) {

            if (Settings6.showGuides) {

                String bcol = STRINGS[68];
                boolean highlight = false;
                if (highlighted || dimmed) {
                    bcol = STRINGS[86];
                    highlight = true;
                }

                LineRenderer.drawLines(group, corners, getFillColor(), bcol, true, false, 0.0f, highlight, li,
                        highlighted, dimmed,
                        false, vq);

                double offset = 0.3 * Math.min(this.getWidth(), this.getHeight());
                drawArrowHead(group, li, basePlane, offset, multiplier, STRINGS[5], getFillColor(),
                        highlighted, dimmed, this.describeView(li.getView()));
            }
        }
        buildBase(group, li);
    }

    private Point32 cornerAt(int index) {
        if (frame == null) {
            return null;
        }

        if (index == 0) {
            return frame.fromLocal(-0.5 * width, -0.5 * height, 0);
        } else if (index == 1) {
            return frame.fromLocal(0.5 * width, -0.5 * height, 0);
        } else if (index == 2) {
            return frame.fromLocal(0.5 * width, 0.5 * height, 0);
        } else if (index == 3) {
            return frame.fromLocal(-0.5 * width, 0.5 * height, 0);
        }

        return null;
    }

    @Override
    public void paint(Cursor3DListener l, Graphics2D g2) {
        paintBase(l, g2);
        SelectionManager selection = SelectionManager.getInstance();
        Color align = Cursor3DListener.getColor(HandleState.SELECTED_VERTEX, "", this.getFillColor(), null, l);
        Manipulator3 manipulator = Manipulator3.getInstance();
        List<Point32> wfPoints = this.toWorldPoints(points);
        if (CollectionUtils.isEmpty(wfPoints) || basePlane == null) {
            paintOverlay(l, g2);
            return;
        }
        ModelUtil f = new ModelUtil(l);
        int mode = f.mode;
        boolean attached = f.isAttached();
        if (attached) {
            for (int i = 0; i < wfPoints.size(); i++) {
                boolean small = i != this.getSelectedIndex();
                int dz = small ? 6 : 12;
                Composite v = small ? AppearanceFactory.halfAlphaComposite : AppearanceFactory.fifthAlphaComposite;
                Draw.drawPoint(wfPoints.get(i),
                        dz, l, g2, this.getFillColor(), align, true, true, v);
            }

            switch (mode) {
                case 1:
                    if (!manipulator.valid) {
                        List<Point32> cf = wfPoints;

                        if (STRINGS[15].equals(this.getType())) {
                            Point32 draw1 = cf.get(0);
                            Point32 draw2 = cf.get(1);
                            Draw.drawLine(draw1, draw2, 0.01, Color.white, l, g2);
                        } else {
                            for (int i = 0; i < wfPoints.size(); i++) {
                                if (i < wfPoints.size() - 1 || wfPoints.size() == 4) {
                                    Draw.drawLine(wfPoints.get(i), wfPoints.get((i + 1) % points.size()), 0.01, Color.white, l, g2);
                                }
                            }
                        }
                        if (this.getActiveIndex() != -1) {
                            Draw.drawHandle(this.getHandle(this.getActiveIndex()), null, selection.getSelectionStyle(), this.getSelectedColor(HandleState.SELECTED), l, g2);
                        }
                        if (basePlane != null && Settings6.showGuides) {
                            for (int i = 0; i < points.size(); i++) {
                                if (!STRINGS[15].equals(this.getType()) || i == 0 || i == 1) {
                                    Point32 lr = this.cornerAt(i);
                                    Point3f tr = corners.get(i);
                                    Point32 axc = basePlane.toLocal(lr);
                                    Point32 sxc = basePlane.fromLocal(axc.x, axc.y, 0);
                                    this.drawLeader(new Point3f(sxc), tr, basePlane, l, g2, Color.cyan);
                                }
                            }
                            if (corners != null && usePoints && points.size() > 2 && !STRINGS[15].equals(this.getType())) {
                                Point3f pPer = VectorMath.midpoint(points.get(0), points.get(2));
                                Point3f pCorn = VectorMath.midpoint(corners.get(0), corners.get(2));
                                Point32 nap = basePlane.toLocal(new Point32(pPer));
                                Point32 wp = basePlane.fromLocal(nap.x, nap.y, 0);
                                this.drawLeader(new Point3f(wp), pCorn, basePlane, l, g2, Color.cyan);
                            }
                        }
                    }
                    break;
                case 2:
                    if (!manipulator.valid && basePlane != null && Settings6.showGuides) {
                        BoundingBox b2 = BoundingBox.fromFrame(frame, basePlane, width, height);
                        if (!BoundingBox.isValid(b2)) {
                            break;
                        }
                        double minX = b2.getMin().x;
                        double minY = b2.getMin().y;
                        double minZ = b2.getMin().z;
                        double maxX = b2.getMax().x;
                        double maxY = b2.getMax().y;
                        double maxZ = b2.getMax().z;

                        if (!STRINGS[15].equals(this.getType())) {
                            Point32 citl = basePlane.fromLocal(minX, minY, minZ);
                            Point32 citr = basePlane.fromLocal(minX, minY, maxZ);
                            this.drawLeader(new Point3f(citl), new Point3f(citr), basePlane, l, g2, Color.cyan);
                            Point32 cirl = basePlane.fromLocal(minX, maxY, minZ);
                            Point32 cirr = basePlane.fromLocal(minX, maxY, maxZ);
                            this.drawLeader(new Point3f(cirl), new Point3f(cirr), basePlane, l, g2, Color.cyan);
                            Point32 ciml = basePlane.fromLocal(maxX, maxY, minZ);
                            Point32 cimr = basePlane.fromLocal(maxX, maxY, maxZ);
                            this.drawLeader(new Point3f(ciml), new Point3f(cimr), basePlane, l, g2, Color.cyan);
                            Point32 cill = basePlane.fromLocal(maxX, minY, minZ);
                            Point32 cilr = basePlane.fromLocal(maxX, minY, maxZ);
                            this.drawLeader(new Point3f(cill), new Point3f(cilr), basePlane, l, g2, Color.cyan);
                        } else {
                            Point32 citl = basePlane.fromLocal(minX, minY, minZ);
                            Point32 citr = basePlane.fromLocal(minX, minY, maxZ);
                            this.drawLeader(new Point3f(citl), new Point3f(citr), basePlane, l, g2, Color.cyan);
                            Point32 cirl = basePlane.fromLocal(maxX, maxY, minZ);
                            Point32 cirr = basePlane.fromLocal(maxX, maxY, maxZ);
                            this.drawLeader(new Point3f(cirl), new Point3f(cirr), basePlane, l, g2, Color.cyan);
                        }
                    }
                    break;
                default:
                    break;
            }
            paintOverlay(l, g2);
            return;
        }

        if (isHighlighted() && getRepeatCount() > 1) {
            for (int i = 0; i < wfPoints.size(); i++) {
                boolean small = i != this.getSelectedIndex();
                int dz = small ? 6 : 12;
                Composite v = small ? AppearanceFactory.halfAlphaComposite : AppearanceFactory.fifthAlphaComposite;
                Draw.drawPoint(wfPoints.get(i), dz, l, g2, this.getFillColor(), align, true, true, v);
                if (!manipulator.valid && (i < wfPoints.size() - 1 || wfPoints.size() == 4)) {
                    Draw.drawLine(wfPoints.get(i), wfPoints.get((i + 1) % points.size()), 0.01, Color.white, l, g2);
                }
            }

            if (!manipulator.valid && this.getActiveIndex() != -1) {
                Draw.drawHandle(this.getHandle(this.getActiveIndex()), null, selection.getSelectionStyle(), this.getSelectedColor(HandleState.SELECTED), l, g2);
            }
        }

        paintOverlay(l, g2);
    }

    @Override
    public List<String> describe() {
        List<String> out = super.describe();
        out.add(STRINGS[73] + multiplier);
        String kp = autoFit ? "" : "";
        out.add(STRINGS[27] + kp);
        return out;
    }

    @Override
    public void loadEntries(List<String> entries, AppServices q) {
        super.loadEntries(entries, q);
        autoFit = true;
        for (String s : entries) {
            String[] parts = s.split(STRINGS[34]);

            String prefix = parts[0];
            String extra = parts.length == 2 ? parts[1] : "";

            if (prefix.equals(STRINGS[25])) {
                multiplier = Integer.parseInt(extra.trim());
            } else if (prefix.equals(STRINGS[110])) {
                if (extra.trim().equals("")) {
                    autoFit = true;
                } else {
                    autoFit = false;
                }
                // this entry also carries the multiplier
                multiplier = Integer.parseInt(extra.trim());
            }
        }

        applyOptions((StringMultimap) null);
        rebuild();
        rebuildHandles();
    }

    @Override
    public int getTypeCode() {
        return TYPE_CODE;
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        if (usePoints) {
            return super.distanceTo(x, y, z);
        }

        if (plane == null) {
            return Double.POSITIVE_INFINITY;
        }

        if (plane.isValid()) {
            return plane.heightAt(x, y, z);
        }

        return Double.POSITIVE_INFINITY;
    }

    @Override
    public BoundingBox getBounds() {
        if (usePoints && !CollectionUtils.isEmpty(points)) {
            return IndexUtil.boundsOf(points);
        }

        return IndexUtil.boundsOf(corners);
    }

    @Override
    public List<Point32> toPoints(Point32 point) {
        if (usePoints) {
            return super.toPoints(point);
        }

        List<Point32> cw = new ArrayList<>();
        for (Point3f p : corners) {
            Point32 ep = new Point32(p);
            cw.add(ep);
        }

        return cw;
    }

    @Override
    public boolean intersects(BoundingBox b) {
        Inclusion in = this.classify(b);
        if (in == Inclusion.INCLUDED || in == Inclusion.PARTIALLY) {
            return true;
        }
        return false;
    }

    @Override
    public Inclusion classify(BoundingBox b) {
        if (usePoints) {
            return super.classify(b);
        }

        if (plane == null) {
            return Inclusion.EXCLUDED;
        }

        if (plane.isValid()) {
            Inclusion result = b.classifyAgainst(plane, boundaryIndices, null);
            if (result == Inclusion.INCLUDED || result == Inclusion.PARTIALLY) {
                return Inclusion.PARTIALLY;
            }
            return Inclusion.EXCLUDED;
        }

        return Inclusion.EXCLUDED;
    }

    @Override
    public String getName() {
        if (!CollectionUtils.isEmpty(tags)) {
            return tags.get(0);
        }

        return name != null ? name : "";
    }

    @Override
    public int getPriority() {

        int p = ordinalOf(TagSpec.prefixKey(STRINGS[62]));
        if (p != 1) {
            return p;
        }
        p = ordinalOf(TagSpec.prefixKey(STRINGS[2]));
        if (p != 1) {
            return p;
        }
        p = ordinalOf(TagSpec.prefixKey(STRINGS[57]));
        if (p != 1) {
            return p;
        }
        p = ordinalOf(TagSpec.prefixKey(STRINGS[24]));
        if (p != 1) {
            return p;
        }
        p = ordinalOf(TagSpec.prefixKey(STRINGS[87]));
        if (p != 1) {
            return p;
        }
        p = ordinalOf(TagSpec.prefixKey(STRINGS[20]));
        if (p != 1) {
            return p;
        }
        p = ordinalOf(TagSpec.prefixKey(STRINGS[89]));
        if (p != 1) {
            return p;
        }
        p = ordinalOf(TagSpec.prefixKey(STRINGS[12]));
        if (p != 1) {
            return p;
        }
        p = ordinalOf(TagSpec.prefixKey(STRINGS[109]));
        if (p != 1) {
            return p;
        }
        p = ordinalOf(TagSpec.prefixKey(STRINGS[112]));
        if (p != 1) {
            return p;
        }

        return 1;
    }

    @Override
    @Localized
    public String getDescription() {
        String type = getType();
        if (type.equals(STRINGS[15])) {
            return STRINGS[100];
        }
        if (type.equals(STRINGS[106])) {
            return STRINGS[31];
        }
        return super.getDescription();
    }

    @Override
    @Localized
    public String getLabelText() {
        String type = getType();
        if (type.equals(STRINGS[15])) {
            return Messages.get(STRINGS[21]);
        }
        if (type.equals(STRINGS[106])) {
            return Messages.get(STRINGS[107]);
        }
        return Messages.get(STRINGS[90]);
    }

    @Override
    public PropertyMap applyStyle(final String styleCode, PropertyMap props) {
        props = super.applyStyle(styleCode, props);
        TileGenerator generator = (TileGenerator) props.get(STRINGS[38]);

        if (this.getType().equals(STRINGS[15])) {
            generator.setWidthRatio(Settings6.jointWidthRatio);
            generator.setHeightRatio(Settings6.jointHeightRatio);
            generator.setOffsetXRatio(Settings6.jointOffsetXRatio);
            generator.setOffsetYRatio(Settings6.jointOffsetYRatio);
            generator.fixed = true;
            generator.mirrored = false;
            generator.mode = 2;
            generator.style = ColorProfile.STANDARD;
            generator.invertMask = true;

            generator.smoothEdges = isInverted() ? Settings6.jointSmoothEdges : false;
            generator.kernelSize = Settings6.jointKernelSize;
            generator.blurRadius = Settings6.jointBlurRadius;
            generator.sampleRate = Settings6.jointSampleRate;
            return props;

        }

        generator.setOffsetXRatio(Settings6.defaultOffsetXRatio);
        generator.setOffsetYRatio(Settings6.defaultOffsetYRatio);
        generator.setWidthRatio(Settings6.defaultWidthRatio);
        generator.setHeightRatio(Settings6.defaultHeightRatio);

        boolean shouldUse = false;
        String block = (String) this.get(STRINGS[78]);
        if (block != null) {
            List<TreeItem> mm = Settings6.findAllNamed(block);
            if (mm != null) {
                shouldUse = true;
                BoundingBox b2 = new BoundingBox();
                for (TreeItem m : mm) {
                    if (!(m instanceof QuadShape) || m != this && !((QuadShape) m).getSourceFrame().isEquivalentTo(basePlane, Settings6.tolerance, 0.05)) {
                        shouldUse = false;
                        break;
                    }
                    for (Point3f tr : ((QuadShape) m).getCorners()) {
                        b2.include(basePlane.toLocal(tr));
                    }
                }
                if (shouldUse && b2.hasPoints()) {
                    double xw = 2.0 * b2.getWidth();
                    double yw = 2.0 * b2.getHeight();
                    double rx = Math.max(xw / width, Settings6.defaultWidthRatio);
                    double ry = Math.max(yw / height, Settings6.defaultHeightRatio);
                    generator.setWidthRatio(rx);
                    generator.setHeightRatio(ry);
                }
            }
        }

        generator.amount = 0;
        generator.fixed = false;
        generator.mirrored = true;
        generator.mode = 3;
        generator.style = ColorProfile.STANDARD;
        generator.smoothEdges = isInverted() ? Settings6.defaultSmoothEdges : false;
        generator.kernelSize = Settings6.defaultKernelSize;
        generator.blurRadius = Settings6.defaultBlurRadius;
        generator.sampleRate = Settings6.defaultSampleRate;

        return props;
    }

    @Override
    public boolean refitCorners() {
        List<Point3f> newCorners = null;

        if (corners.size() != 4) {
            return false;
        }

        Frame2 workFrame = getWorkFrame();
        if (workFrame == null) {
            return false;
        }

        double w = getWidth();
        double h = getHeight();

        newCorners = workFrame.sampleRect(0, 0, 0, getWidth(), getHeight());
        int start = 0;
        if (w == h) { // square, find closest corner
            double[] distances = new double[4];
            for (int j = 0; j < 4; j++) {
                distances[j] = 0;
                for (int i = 0; i < 4; i++) {
                    double v = VectorMath.distance(newCorners.get((i + j) % 4), (Bounded) corners.get(i));
                    distances[j] += v * v;
                }
                distances[j] /= 4.0;
            }
            double min = distances[0];
            start = 0;
            for (int i = 1; i < 4; i++) {
                if (distances[i] < min) {
                    start = i;
                    min = distances[start];
                }
            }
        } else {
            // find closest edge
            double[] distances = new double[2];
            for (int j = 0; j < 2; j++) {
                distances[j] = 0;
                for (int i = 0; i < 4; i++) {
                    double v = VectorMath.distance(newCorners.get((i + 2 * j) % 4), (Bounded) corners.get(i));
                    distances[j] += v * v;
                }
                distances[j] /= 4.0;
            }
            start = distances[1] < distances[0] ? 2 : 0;
        }

        points = new ArrayList<>();
        for (int j = 0; j < 4; j++) {
            points.add(newCorners.get((j + start) % 4));
        }

        multiplier = 1;
        usePoints = true;

        rebuild();
        this.fittedPoints = this.sourcePoints;
        setDirty(true);

        return true;
    }

    @Override
    public int pickVertex(final int x, final int y, final Cursor3DListener listener, final Point32 sp, final double minDistance) {
        if (CollectionUtils.isEmpty(points)) {
            return -1;
        }
        List<Point32> wfp = this.toWorldPoints(points);
        return DistanceCalc.nearestVertex(x, y, wfp, null, true, listener, minDistance);
    }

    @Override
    public int pickEdge(final int x, final int y, final Cursor3DListener listener, final Point32 sp, final double minDistance) {
        if (CollectionUtils.isEmpty(points)) {
            return -1;
        }
        List<Point32> wfp = this.toWorldPoints(points);
        return DistanceCalc.nearestEdge(x, y, wfp, null, listener, minDistance);
    }

    @Override
    public PropertyMap exportState() {
        PropertyMap m = super.exportState();
        if (points == null) {
            return m;
        }
        List<Point3f> corners = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            Point3f br = new Point3f(this.getCorner(i));
            corners.add(br);
        }
        m.put(STRINGS[26], corners);
        return m;
    }

    @Override
    public void applyUpdate(UpdateSource en, Transform r) {
        List<Point3f> np = RenderCache.transformPoints((List) en.get(STRINGS[92]), r);
        if (np == null) {
            return;
        }

        points = np;
        resetCache();

        this.rebuild();
        invalidateCache();
    }

    @Override
    public void writeTo(@NonNull FormatOptions q) {
        super.writeTo(q);
        try {
            q.getStream().writeInt(multiplier);
            q.getStream().writeBoolean(autoFit);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    @Override
    public boolean readFrom(DataInputStream q, String str, String name) {
        super.readFrom(q, str, name);
        String prefix = str != null ? str : STRINGS[0];

        prefix = prefix.trim().toLowerCase();

        try {
            multiplier = q.readInt();
            autoFit = q.readBoolean();

            applyOptions((StringMultimap) null);

            rebuild();
            rebuildHandles();

            return true;
        } catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
            return false;
        }
    }

    @Override
    public Map<Attribute, String> getAttributeLabels() {
        Map<Attribute, String> t = super.getAttributeLabels();
        t.put(ViewProperty.CENTER_X, STRINGS[75]);
        t.put(ViewProperty.CENTER_Y, STRINGS[55]);
        t.put(ViewProperty.CENTER_Z, STRINGS[45]);
        t.put(ExtraKey.DIR_X_X, STRINGS[94]);
        t.put(ExtraKey.DIR_X_Y, STRINGS[71]);
        t.put(ExtraKey.DIR_X_Z, STRINGS[32]);
        t.put(ExtraKey.DIR_Y_X, STRINGS[16]);
        t.put(ExtraKey.DIR_Y_Y, STRINGS[39]);
        t.put(ExtraKey.DIR_Y_Z, STRINGS[104]);
        t.put(ExtraKey.DIR_Z_X, STRINGS[58]);
        t.put(ExtraKey.DIR_Z_Y, STRINGS[59]);
        t.put(ExtraKey.DIR_Z_Z, STRINGS[96]);
        t.put(ExtraKey.WIDTH, STRINGS[4]);
        t.put(ExtraKey.DEPTH, STRINGS[42]);
        t.put(ExtraKey.HEIGHT, STRINGS[95]);
        return t;
    }

    @Override
    public Map<Attribute, String> getAttributeValues() {
        Map<Attribute, String> out = super.getAttributeValues();
        Frame2 f = this.getFrame(1);
        if (f != null) {
            Point3f c = f.getCenter();
            Point32 wc = this.getTransform().transformPoint(c, true);
            FloatVector3 xd = f.getXDir();
            FloatVector3 yd = f.getYDir();
            FloatVector3 zd = f.getZDir();
            Vector3 wxd = this.getTransform().transformVector(xd, true);
            Vector3 wyd = this.getTransform().transformVector(yd, true);
            Vector3 wzd = this.getTransform().transformVector(zd, true);
            ReportExporter.putFormatted(ViewProperty.CENTER_X, Double.valueOf(wc.x), out);
            ReportExporter.putFormatted(ViewProperty.CENTER_Y, Double.valueOf(wc.y), out);
            ReportExporter.putFormatted(ViewProperty.CENTER_Z, Double.valueOf(wc.z), out);

            ReportExporter.putFormatted(ExtraKey.DIR_X_X, Double.valueOf(wxd.x), out);
            ReportExporter.putFormatted(ExtraKey.DIR_X_Y, Double.valueOf(wxd.y), out);
            ReportExporter.putFormatted(ExtraKey.DIR_X_Z, Double.valueOf(wxd.z), out);
            ReportExporter.putFormatted(ExtraKey.DIR_Y_X, Double.valueOf(wyd.x), out);
            ReportExporter.putFormatted(ExtraKey.DIR_Y_Y, Double.valueOf(wyd.y), out);
            ReportExporter.putFormatted(ExtraKey.DIR_Y_Z, Double.valueOf(wyd.z), out);
            ReportExporter.putFormatted(ExtraKey.DIR_Z_X, Double.valueOf(wzd.x), out);
            ReportExporter.putFormatted(ExtraKey.DIR_Z_Y, Double.valueOf(wzd.y), out);
            ReportExporter.putFormatted(ExtraKey.DIR_Z_Z, Double.valueOf(wzd.z), out);

            ReportExporter.putFormatted(ExtraKey.WIDTH, Double.valueOf(width), out);
            ReportExporter.putFormatted(ExtraKey.HEIGHT, Double.valueOf(height), out);
            ReportExporter.putFormatted(ExtraKey.DEPTH, Double.valueOf(thickness), out);
        }

        return out;
    }

    @Override
    public boolean bakeImage() {
        String type = this.getType();

        if (!STRINGS[52].equals(type) && !STRINGS[103].equals(type)) {
            return false;
        }

        if (!this.hasImage()) {
            return false;
        }

        if (frame == null) {
            return false;
        }

        LayerInfo b = this.getLayerInfo();
        if (b == null) {
            return false;
        }

        Frame2 workFrame = this.getWorkFrame();
        BufferedImage bi = this.getLayer(0).getImage();
        if (bi == null) {
            return false;
        }

        int width = bi.getWidth();
        double ratio = b.pixelWidth / width;

        if (!fitImage(bi, ratio, workFrame, frame, points, this.width, height, type)) {
            return false;
        }

        if (handles != null && shapeProperties != null && this.getMode() == 1) {
            Point32 origin = frame.getOrigin();
            Vector3 nsc = frame.getZAxis();
            Vector3 mp = workFrame.getZAxis();
            List<Point3f> npf = new ArrayList<>();
            for (Point32 p : handles) {
                npf.add(new Point3f(p));
            }

            RenderCache.buildQuadOnPlane(nsc, origin, mp, npf, edge1Length, edge2Length, 0.0);
            handles.clear();
            for (Point3f p : npf) {
                handles.add(new Point32(p));
            }

            double factor = 1000.0;

            String nv = "";
            for (Point32 p : handles) {
                double x = Math.round(p.x * factor) / factor;
                double y = Math.round(p.y * factor) / factor;
                double z = Math.round(p.z * factor) / factor;
                x = -x;
                String vs = x + " " + z + " " + y;
                if (nv.equals("")) {
                    nv = vs;
                } else {
                    nv += " " + vs;
                }
            }
            shapeProperties.put(STRINGS[11], nv);
            this.rebuildHandles();

        }

        resetCache();
        rebuild();

        return true;
    }

    private static boolean fitImage(BufferedImage bi, double scale, Frame2 workFrame,
            Frame2 frame, List<Point3f> corners, double rectWidth, double rectHeight, String t) {
        if (frame == null || workFrame == null || corners == null || bi == null) {
            return false;
        }

        Interval insetSize;
        Interval min;

        if (STRINGS[15].equals(t)) {
            insetSize = new Interval(0.5 * rectWidth + Settings6.insetBase + Settings6.insetExtra, 0.5 * rectHeight + Settings6.insetBase + Settings6.insetExtra);
            min = new Interval(0.5 * rectWidth + Settings6.insetBase, 0.5 * rectHeight + Settings6.insetBase);
        } else {
            if (rectWidth < 2 * Settings6.handleRadius) {
                return false;
            }
            if (rectHeight < 2 * Settings6.handleRadius) {
                return false;
            }
            insetSize = new Interval(0.5 * rectWidth - Settings6.handleRadius, 0.5 * rectHeight - Settings6.handleRadius);
            min = null;
        }

        return RenderCache.fitPlaneToImage(bi, scale, workFrame,
                Settings6.imageMargin, frame, corners, rectWidth, rectHeight, 0.0, insetSize, min);

    }

    @Override
    @Deprecated
    public String getLegacyName() {
        String type = this.getType();
        if (STRINGS[15].equals(type) && Settings6.findPairedEntry(this) != null) {
            type = STRINGS[98];
        }
        return type;
    }

    @Override
    public String getFormattedName() {
        String t = this.getLegacyName();
        if (t.equals(STRINGS[15])) {
            return STRINGS[99];
        }
        if (t.equals(STRINGS[106])) {
            String value = "";
            if (width == height) {
                value += String.valueOf((int) Math.max(width * 1000, height * 1000));
            } else {
                value = STRINGS[76] + String.valueOf((int) Math.min(width * 1000, height * 1000));
            }

            return value;
        }
        if (t.equals(STRINGS[91])) {
            return STRINGS[36];
        }
        return "";
    }

    @Override
    public Stream<Attribute> getAttributeKeys() {
        return Stream.concat(super.getAttributeKeys(), Stream.of(ExtraKey.values()));
    }

    @Override
    public Object getAttribute(Attribute attribute) {
        ExtraKey key = attribute.get(ExtraKey.class);
        if (key == null) {
            return super.getAttribute(attribute);
        }

        switch (key) {
            case DIR_X_X:
            case DIR_X_Y:
            case DIR_X_Z:
            case DIR_Y_X:
            case DIR_Y_Y:
            case DIR_Y_Z:
            case DIR_Z_X:
            case DIR_Z_Y:
            case DIR_Z_Z:
            case WIDTH:
            case DEPTH:
            case HEIGHT:
            default:
                Log.logger.error(STRINGS[22] + this.getClass().getSimpleName() + STRINGS[6] + attribute + "");
                return null;
        }
    }

    @Override
    public boolean setAttribute(Attribute attribute, Object value, boolean update) {
        ExtraKey key = attribute.get(ExtraKey.class);
        if (key == null) {
            return super.setAttribute(attribute, value, update);
        }

        switch (key) {
            case DIR_X_X:
            case DIR_X_Y:
            case DIR_X_Z:
            case DIR_Y_X:
            case DIR_Y_Y:
            case DIR_Y_Z:
            case DIR_Z_X:
            case DIR_Z_Y:
            case DIR_Z_Z:
            case WIDTH:
            case DEPTH:
            case HEIGHT:
            default:
                Log.logger.error(STRINGS[10] + this.getClass().getSimpleName() + STRINGS[9] + attribute + "");
                return false;
        }
    }

    @Override
    public List<Pair<String, String>> getDetails(String context) {
        List<Pair<String, String>> out = new ArrayList<>();
        out.add(new Pair<>(STRINGS[84], getCenterText()));
        List<String> keys = new ArrayList<>();
        keys.add(STRINGS[72]);
        keys.add(STRINGS[79]);
        for (String s : keys) {
            String value = this.getValueOf(s);
            out.add(new Pair<>(s, value != null ? value : ""));
        }
        String value = STRINGS[44];
        out.add(new Pair<>(value, getWidthText()));

        value = STRINGS[69];
        out.add(new Pair<>(value, getHeightText()));

        value = "";
        String type = getType();
        if (type.equals(STRINGS[15])) {
            value = (int) (1000 * width) + "" + (int) (1000 * height) + "" + (int) (1000 * depth);
        } else if (type.equals(STRINGS[106])) {
            value = (int) (1000 * width) + "" + (int) (1000 * height);
        }

        out.add(new Pair<>(STRINGS[93], value));

        value = STRINGS[80];
        out.add(new Pair<>(value, lookupText(STRINGS[65])));

        type = getType();
        if (type.equals(STRINGS[15])) {
            value = STRINGS[97];
            out.add(new Pair<>(value, lookupText(STRINGS[29])));
            value = STRINGS[35];
            out.add(new Pair<>(value, lookupText(STRINGS[51])));
            value = STRINGS[1];
            out.add(new Pair<>(value, lookupText(STRINGS[28])));
            value = STRINGS[43];
            out.add(new Pair<>(value, lookupText(STRINGS[18])));
            value = STRINGS[101];
            out.add(new Pair<>(value, lookupText(STRINGS[74])));
            value = STRINGS[61];
            out.add(new Pair<>(value, lookupText(STRINGS[77])));
            value = STRINGS[66];
            out.add(new Pair<>(value, lookupText(STRINGS[8])));
            value = STRINGS[41];
            out.add(new Pair<>(value, lookupText(STRINGS[82])));
            value = STRINGS[70];
            out.add(new Pair<>(value, lookupText(STRINGS[67])));
            value = STRINGS[46];
            out.add(new Pair<>(value, lookupText(STRINGS[81])));
            value = STRINGS[63];
            out.add(new Pair<>(value, lookupText(STRINGS[13])));
            value = STRINGS[88];
            out.add(new Pair<>(value, lookupText(STRINGS[7])));
            value = STRINGS[64];
            out.add(new Pair<>(value, lookupText(STRINGS[3])));
        } else if (type.equals(STRINGS[106])) {
            value = STRINGS[108];
            out.add(new Pair<>(value, lookupText(STRINGS[113])));
            value = STRINGS[50];
            out.add(new Pair<>(value, lookupText(STRINGS[47])));
            value = STRINGS[83];
            out.add(new Pair<>(value, lookupText(STRINGS[17])));
            value = STRINGS[48];
            out.add(new Pair<>(value, lookupText(STRINGS[49])));
            value = STRINGS[37];
            out.add(new Pair<>(value, lookupText(STRINGS[56])));
            value = STRINGS[60];
            out.add(new Pair<>(value, lookupText(STRINGS[105])));
            value = STRINGS[30];
            out.add(new Pair<>(value, lookupText(STRINGS[40])));
            value = STRINGS[33];
            out.add(new Pair<>(value, lookupText(STRINGS[114])));
            value = STRINGS[19];
            out.add(new Pair<>(value, lookupText(STRINGS[23])));
        }
        return out;
    }

}
