/*
 * Wraps one mesh face, given as indices into a MeshData vertex array, in a single FaceShape chosen
 * by how many indices the criteria include: three give a triangle, four a parallelogram or general
 * quad, more a polygon. Nearly every query, bounds, point and projection call is forwarded to that
 * delegate. On top of it the class adds a bounding-sphere short cut for distance, splitting of
 * spatial sources against a buffered box in the face's projected space, tile creation and point
 * output to a PointWriter, most of which return infinity, null or nothing when the shape is
 * invalid.
 */
package unnamed;

import annotations.NotNull;
import app.filters.IsolatingFilter;
import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * A mesh face that wraps a single shape built from the face's vertices and
 * delegates its spatial queries to it; the kind of shape is chosen by the
 * number of vertices.
 */
public class CompositeShape implements CacheItem {

    public static boolean enabled = true;
    private int index;
    public List<Integer> indices;
    /**
     * Built once in the constructor and receives the forwarded calls; stays null when fewer than
     * three includes were given.
     */
    private FaceShape delegate;
    protected Set<CacheNode> handles;

    public int getIndex() {
        return this.index;
    }

    public CompositeShape(@NotNull final QueryCriteria criteria,
                          @NotNull final MeshData geometry,
                          int index) {

        this.index = index;

        // A null include list counts as zero vertices; with fewer than three the constructor
        // returns with indices and delegate left unset.
        final int np = criteria.includes != null ? criteria.includes.size() : 0;
        if (np < 3) {
            return;
        }
        // A copy, so later edits to the criteria's list do not change this face's indices.
        this.indices = new ArrayList<>(criteria.includes);

        if (np == 3) {
            final DoublePoint3 p1 = geometry.vertices[criteria.includes.get(0)];
            final DoublePoint3 p2 = geometry.vertices[criteria.includes.get(1)];
            final DoublePoint3 p3 = geometry.vertices[criteria.includes.get(2)];
            delegate = new TriangleShape(p1, p2, p3);
            return;
        }
        if (np == 4) {
            final DoublePoint3 a = geometry.vertices[criteria.includes.get(0)];
            final DoublePoint3 b = geometry.vertices[criteria.includes.get(1)];
            final DoublePoint3 c = geometry.vertices[criteria.includes.get(2)];
            final DoublePoint3 d = geometry.vertices[criteria.includes.get(3)];
            // Four points forming a parallelogram within Constants.EPSILON get the three-point
            // shape, with d used only in the test; otherwise the general quad keeps all four.
            if (ParallelogramShape.isParallelogram(a, b, c, d, Constants.EPSILON)) {
                delegate = new ParallelogramShape(a, b, c);
                return;
            } else {
                delegate = new QuadFaceShape(a, b, c, d);
                return;
            }
        }
        // Five or more vertices are gathered in include order.
        final List<DoublePoint3> hull = new ArrayList<>();
        for (final int i : criteria.includes) {
            hull.add(geometry.vertices[i]);
        }
        delegate = new PolygonFaceShape(hull, false);
    }

    @Override
    public boolean contains(double x, double y, double z) {
        return this.delegate.contains(x, y, z);
    }

    @Override
    public void forEachPoint(@NotNull final Consumer<DoublePoint3> consumer, final float granularity) {
        this.delegate.forEachPoint(consumer, granularity);
    }

    @Override
    public Projection getProjection() {
        return this.delegate.getProjection();
    }

    @Override
    public Body getBounds() {
        return this.delegate.getBounds();
    }

    @Override
    public boolean isValid() {
        return this.delegate.isValid();
    }

    @Override
    public boolean contains(final double x, final double y) {
        return this.delegate.contains(x, y);
    }

    @Override
    public double evaluate(final double distance, final double v) {
        return this.delegate.evaluate(distance, v);
    }

    @Override
    public boolean isClosed() {
        return this.delegate.isClosed();
    }

    @Override
    public int getPointCount() {
        return this.delegate.getPointCount();
    }

    @Override
    public float getPointX(final int index) {
        return this.delegate.getPointX(index);
    }

    @Override
    public float getPointY(final int index) {
        return this.delegate.getPointY(index);
    }

    @Override
    public float getPointZ(final int index) {
        return this.delegate.getPointZ(index);
    }

    @Override
    public float getPointU(final int index) {
        return this.delegate.getPointU(index);
    }

    @Override
    public float getPointV(final int index) {
        return this.delegate.getPointV(index);
    }

    @Override
    public float getMinX() {
        return this.delegate.getMinX();
    }

    @Override
    public float getMinY() {
        return this.delegate.getMinY();
    }

    @Override
    public float getMaxX() {
        return this.delegate.getMaxX();
    }

    @Override
    public float getMaxY() {
        return this.delegate.getMaxY();
    }

    @Override
    public List<Integer> getPointIndices() {
        return this.delegate.getPointIndices();
    }

    /**
     * Returns positive infinity for an invalid shape; otherwise, unless tolerance is infinite,
     * points whose distance to the bounds centre minus the bounds radius exceeds tolerance are
     * rejected before the delegate computes the exact distance.
     */
    public double distanceTo(final double x, final double y, final double z, final double tolerance) {
        if (!isValid()) {
            return Double.POSITIVE_INFINITY;
        }
        // check against the bounding sphere first
        if (tolerance != Double.POSITIVE_INFINITY) {
            final Body bounds = getBounds();
            final DoublePoint3 center = bounds.getCenter();
            final double range = VectorMath.distance(center.x, center.y, center.z, x, y, z);
            final double distance = bounds.getRadius();
            // Example: centre 10 away, radius 3, tolerance 5 gives 7 > 5, so infinity comes back
            // without the exact test; with tolerance 8 the delegate is asked.
            if (range - distance > tolerance) {
                return Double.POSITIVE_INFINITY;
            }
        }
        return this.delegate.distanceTo(x, y, z);
    }

    /**
     * Builds one ProjectedBox around the face in its projected space, wraps it in an
     * IsolatingFilter and lets Sampler.split cut each clipper against it, giving a map from each
     * clipper to its pieces.
     */
    public Map<AbstractSpatialSource, List<Element3>> splitAll(final Project2 slice, final double buffer, final List<AbstractSpatialSource> clippers, final int signature, final DoubleMatrix4 downTransform, final Map<Node4, Node4> pushed) {
        if (!isValid()) {
            return null;
        }
        // Without a down transform the factor is 1 and the delegate's bounds are used unscaled.
        final double downFactor = (downTransform != null ? downTransform.getScale() : (double) 1.0f);
        final DoubleMatrix4 up = this.delegate.getProjection().getTransform();
        // The box's projection combines downTransform and the delegate's own transform, in that
        // array order.
        final Projection ret = new Projection(Matrices.multiply(new DoubleMatrix4[]{downTransform, up}));
        final double aw = downFactor * this.delegate.getMinX();
        final double ah = downFactor * this.delegate.getMinY();
        final double ae = downFactor * this.delegate.getMaxX();
        final double an = downFactor * this.delegate.getMaxY();
        final List spaceFillers = new ArrayList<>();
        // The box grows the scaled bounds by buffer on each side and spans -buffer to buffer in
        // depth; e.g. minX 2, factor 0.5, buffer 1 gives a left edge of 0.
        final ProjectedBox node = ProjectedBox.create(ret, slice, aw - buffer, ah - buffer, -buffer, ae + buffer, an + buffer, buffer, "", 0.0f, false, false, false, false, false);
        spaceFillers.add(new IsolatingFilter(node));
        return Sampler.split(spaceFillers, clippers, null, signature, false, 0, null, 0, PickShape::new, pushed);
    }

    /**
     * Runs splitAll on a one-element list and returns only toSplit's pieces, or null when the
     * shape is invalid or no map comes back.
     */
    public List<Element3> split(final Project2 slice, final double buffer, final AbstractSpatialSource toSplit, final int signature, final DoubleMatrix4 downTransform, final Map<Node4, Node4> pushed) {
        if (!isValid()) {
            return null;
        }
        final List<AbstractSpatialSource> toSplits = new ArrayList<>();
        toSplits.add(toSplit);
        final Map<AbstractSpatialSource, List<Element3>> tileComponentDeployment = splitAll(slice, buffer, toSplits, signature, downTransform, pushed);
        if (tileComponentDeployment == null) {
            return null;
        }
        return tileComponentDeployment == null ? null : tileComponentDeployment.get(toSplit);
    }

    public BufferContext contextAt(final DoublePoint3 pt) {
        return isValid() ? this.delegate.contextAt(pt) : null;
    }

    public Tile createTile(final List<Element3> split,
                  final DoubleMatrix4 down,
                  final double xOffset,
                  final double yOffset) {
        // The delegate null check comes first, so a face built from too few vertices gives null;
        // the tile is prepared before it is returned.
        if (this.delegate == null || !isValid()) {
            return null;
        }
        final Tile ret = new Tile(split, this.delegate, down, xOffset, (float) yOffset);
        ret.prepare();
        return ret;
    }

    public void writePoints(@NotNull final PointWriter sink,
                  final DoubleMatrix4 down,
                  final int index) {
        if (!isValid()) {
            return;
        }
        // the centre is copied so that transforming it leaves the shape untouched
        final DoubleVector3 trueCenter = new DoubleVector3(this.delegate.getProjection().getCenter());

        final DoubleVector3 adjustedPos = new DoubleVector3(trueCenter);
        if (down != null) {
            down.transform(adjustedPos);
        }

        // Each point the delegate yields, at the sink's scale as granularity, is copied, moved by
        // the down transform, tagged with the given index and sent to the sink.
        forEachPoint(point -> {
            final DoublePoint3 adjusted = new DoublePoint3(point);
            if (down != null) {
                down.transform(adjusted);
            }
            final BufferContext p = new BufferContext();
            p.setPosition((float) adjusted.x, (float) adjusted.y, (float) adjusted.z, index);
            // Elevation is sampled at the transformed centre, not at the point, so every point of
            // one face gets the same elevation.
            final double z = ElevationSampler.sample(adjustedPos.x, adjustedPos.y, adjustedPos.z, 10);
            p.setElevation(z);
            sink.addPoint(p);
        }, (float) sink.getScale());
    }

    @Override
    public Set<CacheNode> getCacheNodes() {
        return this.handles;
    }

    @Override
    public Body getItemBounds() {
        return getBounds();
    }

    @Override
    public int getId() {
        return -1;
    }

    @Override
    public BufferContext createContext(final DoublePoint3 localCenter, final DoubleVector3 localAxis, final double localStart) {
        return this.delegate.createContext(localCenter, localAxis, false, localStart);
    }

    @Override
    @NotNull
    public ElementKind getKind() {
        return ElementKind.MESH_FACE;
    }

    @Override
    @NotNull
    public String getLabel() {
        return "";
    }
}
