/*
 * Scores cache nodes for level-of-detail selection against a view patch and builds the Java 3D
 * scene branch that shows it. The constructor stores the source patch and calls rebuild, which
 * derives a widened or adaptively resized clipped patch, its bounds and a look-at view transform
 * from the source patch. applyAsDouble then rates each node between 0 and 1 with the scoring rule
 * chosen by the bounding mode, and accepts and test gate nodes on a depth sample. The static view
 * distance, adaptive flag and band limits are shared by every instance, and rebuild reads them
 * when it runs.
 */
package unnamed;

import geometry.Interval;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

import annotations.Nullable;

import java.util.List;
import java.util.function.Predicate;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;

/**
 * create and attach keep the clipped patch as child 0 and the source patch as child 1, and attach
 * relies on that order.
 */
public class AdaptivePatchLod extends LodBase implements NodeSource<BranchGroup> {

    /**
     * Selects the scoring branch in applyAsDouble. It is replaced by the constructor's mode
     * argument.
     */
    private BoundingMode lodMode = CameraUtil.defaultMode();

    /**
     * Set to the source patch's up vector in the constructor. It is used both to offset the patch
     * centre and to aim the view transform.
     */
    private Vector3 eyeDirection;

    /**
     * Point five units from the content along the eye direction
     */
    protected final Point32 projectedCenter;

    private double cosHalf, tanHalf;

    /**
     * Look-at transform built by rebuild. The projection-based modes use it to move box centres
     * and corners into view space.
     */
    private Transform viewTransform;

    private double pixelRadius;

    /**
     * Extents of the clipped patch
     */
    protected Interval bounds;

    /**
     * Only the LEGACY mode consults it, adding a small bonus to nodes it accepts.
     */
    private final Predicate<Anchor> filter;

    /**
     * Replaced on every rebuild, so any node made earlier by create keeps showing the old patch
     * until attach updates it.
     */
    private LodPatch clippedPatch;

    /**
     * Source patch, fixed at construction. Every rebuild derives the clipped patch from it again,
     * so repeated rebuilds do not compound the widening.
     */
    private final LodPatch patch;

    /**
     * Factor widening the angles of the clipped patch
     */
    private double tension;

    /**
     * Offset of the clipped patch along the eye direction
     */
    private static double viewDistance = 0;

    /**
     * When set, rebuild sizes the clipped patch from the tangents of the half angles instead of by
     * plain scaling.
     */
    private static boolean adaptive = true;

    private static final boolean debugEnabled = false;

    private static final double damping = 0.85;

    private static final boolean verbose = false;

    private static final Vector3 downDirection = new Vector3(0, 0, -1);

    /**
     * upDirection and downDirection are passed to VectorMath.reflect in HYBRID. downDirection also
     * gives the downward-facing term in LEGACY.
     */
    private static final Point32 upDirection = new Point32(0, 0, 1);

    /**
     * One buffer shared by all instances and calls, handed to VectorMath.reflect as its output.
     */
    private static final Point32 scratchPoint = new Point32();

    /**
     * lowerBound and upperBound form a band that is symmetric about 0.5.
     * INTERSECTS_FRUSTUM_ADAPTIVE uses them to split scores between fully and partly included
     * boxes.
     */
    private static double lowerBound = 0.4;

    private static double upperBound = 0.6;

    @Override
    public BoundingMode getLodMode() {
        return lodMode;
    }

    public static double getViewDistance() {
        return viewDistance;
    }

    public static void setViewDistance(double d) {
        viewDistance = d;
    }

    public static boolean isAdaptive() {
        return adaptive;
    }

    public static void setAdaptive(boolean a) {
        adaptive = a;
    }

    @Override
    public Interval getBounds() {
        return bounds;
    }

    /**
     * Clamps the width to [0, 1] and centres the band on 0.5. For example, setBand(0.2) gives 0.4
     * to 0.6, and setBand(2) is clamped to 1 and gives 0 to 1.
     */
    public static void setBand(double w) {
        lowerBound = 0.5 - CollectionUtils.clamp(w, 0, 1) / 2;
        upperBound = 1 - lowerBound;
    }

    public static double getBandWidth() {
        return upperBound - lowerBound;
    }

    @Override
    public Class<? extends Node> nodeType() {
        return BranchGroup.class;
    }

    /**
     * A new group holds fresh nodes of the clipped patch and then the source patch. ALLOW_DETACH
     * lets the group be removed from a live scene later.
     */
    @Override
    public BranchGroup create() {
        BranchGroup root = new BranchGroup();
        root.setCapability(BranchGroup.ALLOW_DETACH);
        root.addChild(clippedPatch.createNode());
        root.addChild(patch.createNode());
        return root;
    }

    @Override
    public void attach(BranchGroup root) {
        boolean cacheEnabled = CacheNode.cacheEnabled();
        // A root without exactly two BranchGroup children is rebuilt in the same order that create
        // uses. Without the cache, the new nodes are left as made. With it, they are updated as
        // well.
        if (root.numChildren() != 2 || !(root.getChild(0) instanceof BranchGroup)
                || !(root.getChild(1) instanceof BranchGroup)) {
            root.removeAllChildren();
            root.addChild(clippedPatch.createNode());
            root.addChild(patch.createNode());
            if (!cacheEnabled) {
                return;
            }
        }
        clippedPatch.update((BranchGroup) root.getChild(0));
        patch.update((BranchGroup) root.getChild(1));
    }

    @Override
    public synchronized void rebuild(boolean incremental) {
        boolean cacheEnabled = CacheNode.cacheEnabled();
        super.rebuild(incremental);
        if (incremental) {
            Log.logger.error(messages[3] + incremental);
        }
        LodPatch origin = patch;
        Point32 p = origin.getCenter();
        // A full rebuild moves the centre back along the eye direction by the view distance, and
        // an incremental one moves it forward.
        double r = incremental ? AdaptivePatchLod.getViewDistance() :
                -AdaptivePatchLod.getViewDistance();
        p = VectorMath.offset(p, eyeDirection, r);
        Vector3 direction = origin.getDirection();
        Interval size = origin.getExtents();
        double widthAngle = size.x / 2;
        double heightAngle = size.y / 2;
        // Caps the widened and adaptive half angles, so tension cannot open the clipped patch past
        // this angle.
        double widthLimit = 1.3962634015954636, heightLimit = 1.3962634015954636;
        // Plain widening multiplies each half extent by 1 + tension. For example, a half width of
        // 0.5 with tension 0.2 becomes 0.6.
        double innerWidth = Math.min((1 + tension) * widthAngle, widthLimit);
        double innerHeight = Math.min((1 + tension) * heightAngle, heightLimit);
        // Tangents of the half extents, used by the adaptive sizing below.
        double finestWidth = Math.tan(size.x * 0.5);
        double finestHeight = Math.tan(size.y * 0.5);
        double diagonal = Math.sqrt(size.x * size.x + size.y * size.y);
        boolean adaptiveBuilt = false;
        if (isAdaptive()) {
            // The deformation is the product of the two tangents scaled by tension. An incremental
            // rebuild uses a fixed -0.2 instead, which narrows the patch.
            double deform = finestWidth * finestHeight * tension;
            if (incremental) {
                deform = finestWidth * finestHeight * -0.2;
            }
            // A signed square root, so a negative deformation shrinks the angles. For a 1.0 by 1.0
            // patch with tension 0.5, the tangent is about 0.546 and the deformation about 0.149.
            // That gives a base of about 0.386 and an angle of atan(0.932), about 0.75.
            double base = Math.signum(deform) * Math.sqrt(Math.abs(deform));
            double adjustedWidth, adjustedHeight;
            // The absolute value keeps the angle positive when the base outweighs the tangent. The
            // clamp keeps the angle between 0.01 and the cap.
            adjustedWidth = CollectionUtils.clamp(Math.atan(Math.abs(finestWidth + base)), 0.01, widthLimit);
            adjustedHeight = CollectionUtils.clamp(Math.atan(Math.abs(finestHeight + base)), 0.01, widthLimit);
            clippedPatch = new LodPatch(p, origin.getUp(), origin.getDirection(), adjustedWidth, adjustedHeight, origin.getNear(), origin.getFar());
            // With the cache enabled, the adaptive patch is replaced by the plainly widened one
            // just below.
            adaptiveBuilt = !cacheEnabled;
        }
        if (!adaptiveBuilt) {
            clippedPatch = new LodPatch(p, origin.getUp(), origin.getDirection(), innerWidth, innerHeight, origin.getNear(), origin.getFar());
        }
        // The half diagonal of the clipped patch's extents gives cosHalf and tanHalf.
        bounds = clippedPatch.getExtents();
        double w = bounds.x, h = bounds.y;
        double extent = Math.sqrt(w * w + h * h);
        cosHalf = Math.cos(extent / 2);
        tanHalf = Math.tan(extent / 2);
        // Aims from the shifted centre along the source direction, with the eye direction as up.
        viewTransform = new Transform(VectorMath.lookAt(p, direction, eyeDirection));
    }

    /**
     * Delegates with the default tension, passing t as the threshold and q as the filter.
     */
    public AdaptivePatchLod(LodPatch p, Document5 d, double t,
                            ScaleInfo si, BoundingMode l, Predicate<Anchor> q) {
        this(p, d, t, CameraUtil.defaultTension(), q, l);
    }

    public AdaptivePatchLod(LodPatch p, Document5 d, double t,
                            double q, Predicate<Anchor> f, BoundingMode md) {
        // The super constructor sets content, the document and the threshold that rebuild and
        // scoring read.
        super(p.getCenter(), d, t);
        boolean cacheEnabled = CacheNode.cacheEnabled();
        lodMode = md;
        tension = q;
        // A missing filter, or an enabled cache, falls back to a filter that rejects every node.
        // The LEGACY bonus then never applies.
        filter = f != null && !cacheEnabled ? f : a -> false;
        eyeDirection = new Vector3(p.getUp());
        patch = p;
        // Runs before projectedCenter is assigned, so rebuild must not use projectedCenter.
        this.rebuild(false);
        // Offsets the content point five units along the eye direction, as the field comment says.
        // The PROJECT_BB closeness term and the frustum test in INTERSECTS_FRUSTUM_ADAPTIVE
        // measure from it.
        projectedCenter = VectorMath.offset(content, eyeDirection, 5.0);
    }

    @Override
    public CameraUtil copyFor(ScaleInfo si, BoundingMode lm) {
        // patch is final and set in the constructor, so this guard only matters for a null passed
        // to the constructor.
        if (patch == null) return null;
        return new AdaptivePatchLod(patch, getDocument(), threshold, si, lm, filter);
    }

    /**
     * Two instances are equal only if both patches, the mode and the base state match. Other types
     * fall back to the base comparison.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof AdaptivePatchLod) {
            AdaptivePatchLod op = (AdaptivePatchLod) other;
            return clippedPatch.equals(op.clippedPatch)
                    && patch.equals(op.patch)
                    && lodMode == op.lodMode
                    && super.equals(other);
        }
        return super.equals(other);
    }

    @Override
    public double applyAsDouble(CacheNode node) {
        Anchor a = (Anchor) node;
        boolean cacheEnabled = CacheNode.cacheEnabled();

        // A non-empty id list acts as an allow list. Listed nodes score 1 and all others score 0,
        // skipping every mode.
        List<Long> ids = CollectionUtils.toList();
        if (ids.isEmpty() == false && ids.contains(a.getId()) == false) return 0;
        if (ids.isEmpty() == false) return 1;

        BoundingBox p = a.getBox(true);
        if (BoundingBox.isValid(p) == false) return 0;
        // With depth limiting on, nodes below the archive's deepest level, which is the level
        // count minus one, score 0.
        if (depthLimited) {
            Archive arc = a.getArchive();
            int maxDepth = arc.getLevelCount() - 1;
            if (node.getLevel() > maxDepth) return 0;
        }
        double ret = 0;
        // The band width weights the two terms of PROJECT_BB and the blend in HYBRID.
        double compression = getBandWidth();

        // While the flag is set, each mode continues into the one below it
        switch (lodMode) {
            case EINSTEIN: {
                Point32 center = p.center();
                if (!clippedPatch.containsPoint(center, p.radius())) {
                    ret = 0;
                    Log.logger.error(a.getId() + messages[4]);
                    if (!cacheEnabled) break;
                }
                LodSample sample = sample(content, a, eyeDirection);
                double near = sample.getNear();
                if (sample.getFar() < 0) {
                    ret = 0;
                    if (!cacheEnabled) break;
                }
                if (near < 0) {
                    ret = 1;
                    if (!cacheEnabled) break;
                }
                double sampleSize = sample.getSize();
                double cellSize = a.getCellSize();
                // The sample size is capped at 0.01 before squaring. For example, a cell size of
                // 1000 with depth 2 gives 1000 × 0.0001 / 8 = 0.0125.
                double limited = Math.min(sampleSize, 0.01);
                double weighted = cellSize * limited * limited;
                int depth = a.getDepth();
                double size = weighted / (depth * depth * depth);
                if (size > 1) {
                    Log.logger.debug(messages[5] + a.getId() + messages[0] + size);
                }
                ret = Math.min(size, 1);
                if (!cacheEnabled) break;
            }
            case BOUNDING_SPHERE_CENTRIC: {
                Point32 center = p.center();
                if (!clippedPatch.containsPoint(center, p.radius())) {
                    ret = 0;
                    if (!cacheEnabled) break;
                }
                if (p.hitsFrustum(content, (Transform) null)) {
                    ret = 1;
                    if (!cacheEnabled) break;
                }
                LodSample sample = sample(content, a, eyeDirection);
                if (sample.getNear() < 0) {
                    ret = 0;
                    if (!cacheEnabled) break;
                }
                // The score is the sample size over 15 times the threshold. For example, threshold
                // 2 and size 15 give 0.5.
                double limit = 15.0 * threshold;
                ret = Math.min(sample.getSize() / limit, 1);
                if (!cacheEnabled) break;
            }
            case PROJECT_BB_BERNARD: {
                Point32 center = p.center();
                if (!clippedPatch.containsPoint(center, p.radius())) {
                    ret = 0;
                    if (!cacheEnabled) break;
                }
                if (p.hitsFrustum(content, (Transform) null)) {
                    ret = 1;
                    if (!cacheEnabled) break;
                }
                Bounds2 patchWindow = new Bounds2();
                // When the box cannot be projected into the patch, the score uses the pixel-size
                // formula, with the pixel size capped at 0.05 and the result scaled by 1000.
                if (clippedPatch.projectInto(p, patchWindow) == false) {
                    double pixelSize = a.getPixelSize();
                    double cellSize = a.getCellSize();
                    double limited = Math.min(pixelSize, 0.05f);
                    double weighted = cellSize * limited * limited;
                    int depth = a.getDepth();
                    double size = 1000.0 * weighted / (depth * depth * depth);
                    if (size > 1) {
                        Log.logger.debug(messages[1] + a.getId() + messages[2] + size);
                    }
                    ret = Math.min(size, 1);
                    if (!cacheEnabled) break;
                }

                if (Bounds2.isValid(patchWindow) == false) {
                    ret = 0;
                    if (!cacheEnabled) break;
                }

                // The window extent relative to the patch depth is mapped linearly from [1e-5,
                // 0.5] onto [0.1, 0.9]. For example, 0.25 gives about 0.5.
                double relativeSize = patchWindow.extent() / clippedPatch.getDepth();
                double upperLimit = 0.5;
                double lowerLimit = 1e-05;
                double minValue = 0.1;
                double maxValue = 0.9;
                ret = relativeSize > upperLimit ? maxValue : relativeSize < lowerLimit ? minValue
                        : minValue + (maxValue - minValue) * (relativeSize - lowerLimit) / (upperLimit - lowerLimit);
                // Execution continues into PROJECT_BB only when the mapped score exceeds 1.
                if (!(ret > 1)) break;
                ret = 1;
                if (!cacheEnabled) break;
            }
            case PROJECT_BB: {
                Point32 bCenter = p.center();
                // Boxes that are excluded, or whose inclusion cannot be decided, score 0.
                Inclusion inc = clippedPatch.classify(p);
                if (inc == Inclusion.EXCLUDED || inc == Inclusion.UNKNOWN) {
                    ret = 0;
                    if (!cacheEnabled) break;
                }
                Point32 centralPoint = p.center();
                viewTransform.transform(centralPoint);
                double z = p.getHeight() / 2;
                double structure = 1;
                // The view-space centre must lie at least 1 plus half the box height in front of
                // the eye, along negative z.
                if (centralPoint.z > -1 - z) {
                    ret = 0;
                    if (!cacheEnabled) break;
                }

                Point32 cornerTemplate = new Point32();
                Bounds2 patchWindow = new Bounds2();
                p.corners(cornerTemplate).forEach(corner -> {
                    viewTransform.transform(corner);
                    flipAxes(corner);
                    patchWindow.addPoint2D(corner.x, corner.y);
                });
                // Blends two terms. The first is the projected window's extent clipped to the
                // patch bounds, divided by pixelRadius and by 0.1, and weighted by the band width.
                // The second is a closeness term that falls by 1 for every 5 units of distance
                // from projectedCenter, weighted by one minus the band width.
                ret = Bounds2.project(patchWindow, clippedPatch.getBounds()).extent() / pixelRadius / 0.1 * compression
                        + (1 - (VectorMath.distance(projectedCenter, bCenter) - z) / 5) * (1 - compression);
                if (!cacheEnabled) break;
            }
            case INTERSECTS_FRUSTUM_ADAPTIVE: {
                Inclusion inclusion = clippedPatch.classify(p);
                if (inclusion == Inclusion.EXCLUDED || inclusion == Inclusion.UNKNOWN) {
                    ret = 0;
                    if (!cacheEnabled) break;
                }

                if (p.hitsFrustum(projectedCenter, (Transform) null)) {
                    ret = 1;
                    if (!cacheEnabled) break;
                }

                double rad = p.radius();
                // The apparent size is the radius over the gap between the eye and the sphere
                // surface. For example, radius 1 at distance 5 gives 0.25.
                double sizeAsSeen = rad / (Math.sqrt(VectorMath.distanceSquared(p.center(), content)) - rad);
                // Maps an apparent size of 0.05 to 0.5 onto 0 to 1, so 0.25 gives about 0.444.
                double pSize = Math.min(Math.max((sizeAsSeen - 0.05) / (0.5 - 0.05), 0), 1);
                if (inclusion == Inclusion.INCLUDED) {
                    // Fully included boxes score from lowerBound up to just under 1. With the
                    // default 0.4 and a pSize of 0.444, the score is about 0.667.
                    ret = lowerBound + pSize * (0.99999 - lowerBound);
                    if (!cacheEnabled) break;
                }
                if (inclusion == Inclusion.EXCLUDED || inclusion == Inclusion.UNKNOWN) {
                    ret = 0;
                    if (!cacheEnabled) break;
                }
                // Partly included boxes score from 0 up to upperBound. With the default 0.6 and
                // the same pSize, the score is about 0.267.
                ret = 0 + pSize * (upperBound - 0);
                if (!cacheEnabled) break;
            }
            case BOUNDING_SPHERE_INTERSECTS_FRUSTUM: {
                double rad = p.radius();
                // Without the cache, a sphere outside the patch ends here with the score it
                // already had. Otherwise the score is 1 inside the patch and 0.5 outside.
                if (!clippedPatch.containsPoint(p.center(), rad) && !cacheEnabled) break;
                ret = clippedPatch.containsPoint(p.center(), rad) ? 1 : 0.5;
                if (!cacheEnabled) break;
            }
            case HYBRID: {
                Point32 bCenter = new Point32(p.center());
                a.getBox(false);
                if (clippedPatch.classify(p) == Inclusion.EXCLUDED) {
                    ret = 0;
                    if (!cacheEnabled) break;
                }
                viewTransform.transform(bCenter);
                Vector3 bov = new Vector3(bCenter);
                double dist = bov.length();
                bov.normalize();
                double rad = p.getWidth() / 2;
                // A centre behind the eye (positive view z), with the eye outside the sphere,
                // returns 0 at once.
                if (bCenter.z > 0 && dist > rad) return 0;
                // Flooring the distance keeps the divisions below finite when the centre sits at
                // the eye.
                if (dist < GeometryConstants.minLength) dist = GeometryConstants.minLength;
                // With the eye inside the sphere, the ratio exceeds 1 and is clamped to 1 at the
                // end.
                if (dist - rad < 0) {
                    ret = rad / dist;
                    if (!cacheEnabled) break;
                }
                Point32 reflected = VectorMath.reflect(bCenter, upDirection,
                        downDirection, scratchPoint);
                double sizeAsSeen = rad / dist;
                Bounds2 patchWindow = new Bounds2();
                patchWindow.addPoint(reflected);
                patchWindow.expand(sizeAsSeen);
                // ccSize is the window's measure within the patch bounds. The first ratio divides
                // it by the window extent. The second divides it by the union-like sum of the
                // window extent and pixelRadius, less the overlap. The band width blends the two.
                double ccSize = Bounds2.measure(patchWindow, clippedPatch.getBounds());
                double ps2 = patchWindow.extent();
                double pignistic = ccSize / ps2;
                double nonPignistic = ccSize / (ps2 + pixelRadius - ccSize);
                ret = CollectionUtils.blend(pignistic, nonPignistic, compression);
                if (!cacheEnabled) break;
            }
            case CLOSE_TO_PIXEL: {
                Point32 bCenter = new Point32(p.center());
                BoundingBox bb = a.getBox(false);
                if (clippedPatch.classify(p) == Inclusion.EXCLUDED) {
                    ret = 0;
                    if (!cacheEnabled) break;
                }
                viewTransform.transform(bCenter);
                Vector3 bov = new Vector3(bCenter);
                double dist = bov.length();
                bov.normalize();
                double rad = p.getWidth() / 2;
                if (bCenter.z > 0 && dist > rad) return 0;
                if (dist < GeometryConstants.minLength) dist = GeometryConstants.minLength;
                // Cell footprint per unit distance: the box width divided by the depth and by the
                // view distance.
                double cellPixels = bb.getWidth() / a.getDepth() / dist;
                double result;
                // At or above the threshold, the score falls as threshold/cellPixels, so 4 against
                // threshold 2 gives 0.5. Below the threshold, the score is 0.8 + 0.2 × ratio, so 1
                // against 2 gives 0.9.
                if (cellPixels >= threshold) {
                    result = threshold / cellPixels;
                    if (cacheEnabled) {
                        result = 0.8 + 0.2 * cellPixels / threshold;
                    }
                } else {
                    result = 0.8 + 0.2 * cellPixels / threshold;
                }
                ret = result;
                if (!cacheEnabled) break;
            }
            case LEGACY: {
                Point32 bCenter = new Point32(p.center());
                double rad = p.radius();
                viewTransform.transform(bCenter);
                Vector3 bov = new Vector3(bCenter);
                double dist = bov.length();
                bov.normalize();
                if (bCenter.z > 0 && dist > rad) return 0;
                if (dist < GeometryConstants.minLength) dist = GeometryConstants.minLength;
                flipAxes(bCenter);
                double sizeAsSeen = rad / dist;
                // Adds up to 0.1 for boxes straight ahead along view negative z.
                double gh = 0.1 * VectorMath.dot(bov, downDirection);
                // A 0.05 bonus that fades linearly to 0 at distance 25.
                double pixelSize = 0.05 * (1 - CollectionUtils.clamp(dist / 25, 0, 1));
                Bounds2 projectedWindow = new Bounds2();
                projectedWindow.addPoint2D(bCenter.x, bCenter.y);
                projectedWindow.expand(sizeAsSeen);

                double ccSize = Bounds2.measure(projectedWindow, clippedPatch.getBounds());
                // The coverage ratio is weighted by about 0.8, so with both bonuses the score can
                // pass 1 before the final clamp.
                ret = gh +
                        pixelSize +
                        0.7999999999999999 * ccSize / (projectedWindow.extent() + pixelRadius - ccSize);
                // Nodes that the filter rejects keep the score without the 0.05 bonus.
                if (!filter.test(a)) break;
                ret += 0.05;
                if (!cacheEnabled) break;
            }
            default:
                // Unknown modes score by plain containment of the box.
                ret = clippedPatch.isInside(p) ? 1 : 0;
                break;
        }
        // Every path that reaches the end is clamped to the range 0 to 1.
        return CollectionUtils.clamp(ret, 0, 1);
    }

    /**
     * Replaces the point with VectorMath.applyMatrix of its coordinates and fixed coefficients. It
     * is applied after the view transform and before points go into a 2D window.
     */
    private void flipAxes(Point32 vc) {
        vc.set(VectorMath.applyMatrix(
                vc.x, vc.y, vc.z,
                0, 0, -1,
                0, 0, 1,
                0, 0, 0));
    }

    @Override
    public boolean test(CacheNode node) {
        return accepts(node) && super.test(node);
    }

    @Override
    protected boolean accepts(CacheNode node) {
        LodSample sample = sample(content, node, eyeDirection);
        if (sample.getFar() < 0) return false;
        if (sample.getNear() < 0) return true;
        if (sample.getSize() >= threshold) return true;
        return false;
    }

    @Override
    @Nullable
    public CullResult evaluate(CacheNode node) {
        // A zero value is turned into null, so callers see only nonzero results.
        CullResult r = super.evaluate(node);
        return r != null && r.value != 0 ? r : null;
    }

    @Override
    public CameraUtil withDocument(Document5 d, Transform t) {
        AppContext5 app = AppContext5.getInstance();
        Transform translation = app.getTransform(getDocument(), d);
        t = AngleConverter.combine(new Transform[]{t, translation});
        LodPatch clip = new LodPatch(clippedPatch, t);
        // The moved clipped patch becomes the new instance's source patch, so its rebuild widens
        // it again.
        return new AdaptivePatchLod(clip, d, threshold, tension, filter, lodMode);
    }

    private static final String[] messages;

    static {
        String[] decryptArray = new String[6];
        int count = 0;
        String encData = "";
        int dataLength = encData.length();
        int chunkLength = 11;
        int offset = -1;
        while (true) {
            offset++;
            decryptArray[count++] = decodeChunk(encData.substring(offset, offset + chunkLength), 39);
            if ((offset += chunkLength) < dataLength) {
                chunkLength = encData.charAt(offset);
                continue;
            }
            break;
        }
        encData = "";
        dataLength = encData.length();
        chunkLength = 12;
        offset = -1;
        while (true) {
            offset++;
            decryptArray[count++] = decodeChunk(encData.substring(offset, offset + chunkLength), 117);
            if ((offset += chunkLength) < dataLength) {
                chunkLength = encData.charAt(offset);
                continue;
            }
            break;
        }
        messages = decryptArray;
    }

    /**
     * XORs each character with the key combined with a mask that repeats every seven positions.
     * The result is interned.
     */
    private static String decodeChunk(String chunk, int key) {
        char[] ciphBlk = chunk.toCharArray();
        int blkIndex = 0;
        // the first character is always transformed, even for chunks of at most one character
        do {
            int mask;
            switch (blkIndex % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 28;
                    break;
            }
            ciphBlk[blkIndex] = (char) (ciphBlk[blkIndex] ^ (key ^ mask));
            blkIndex++;
        } while (blkIndex < ciphBlk.length);
        return new String(ciphBlk).intern();
    }
}
