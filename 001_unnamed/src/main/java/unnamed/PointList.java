package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import settings.CommandHandler;

/**
 * A point source backed by an in-memory list of points.
 */
public class PointList extends Flags2 implements RenderSource {

    private BundleBase context;
    private List<Point2> points;

    public PointList(List<Point2> points, BundleBase context) {
        this.points = points;
        this.context = context;
    }

    @Override
    public Stream<CheckItem> pointStream() {
        return Stream.empty();
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public Object lookup(String key, String... path) {
        return null;
    }

    @Override
    public Collection<MenuEntry> collectFor(ClickContext actionContext) {
        return null;
    }

    @Override
    public BundleBase getContext() {
        return context;
    }

    @Override
    public void reset() {

    }

    @Override
    public String getName() {
        return context != null ? context.getName() : null;
    }
    
    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public Filter2 getIndex() {
        return null;
    }

    @Override
    public void collectInto(List<ExtraItem> filters, List<ExtraItem> additionalFilters, List<Point2> sink, boolean withinFrustum,
            int maxResults, Function<? super Point2, Point2> mappingFunc, int sampleFactor) {
        if(CollectionUtils.isEmpty(points))
            return;
        RenderSource source = this;
        Predicate<Point2> predicate = CommandHandler.buildFilter(filters, additionalFilters, JoinType.UNION, null);
        if(predicate==CommandHandler.MATCH_NOTHING)
            return;
        if(predicate!=null)
           source = source.filter(predicate);
        if(withinFrustum) {
            source = source.filter(point -> point.accepts(maxResults));
        }
        List<Point2> list = source.stream(sampleFactor, true)
                .map(mappingFunc)
                .collect(Collectors.toList());
        if(!CollectionUtils.isEmpty(list))
            sink.addAll(list);
    }

    @Override
    public Point2 select(DoublePoint3 origin, DoubleVector3 direction, double minDistance, double maxDistance, float tolerance, boolean restrictToJob, int maxResults, int flags, CopyJob copyJob, boolean includeAll, List<ExtraItem> filters, JoinType joinType, List<ExtraItem> additionalFilters, Predicate<Point2> filter) {
        if(CollectionUtils.isEmpty(points))
            return null;
        Predicate<Point2> basePred = CommandHandler.buildSelectionFilter(filter, copyJob, restrictToJob, maxResults);
        if(basePred == CommandHandler.MATCH_NOTHING)
            return null;
        boolean safe = flags == 2;
        Predicate<Point2> predicate = CommandHandler.buildFilter(filters, additionalFilters, joinType, null);
        if(predicate == CommandHandler.MATCH_NOTHING)
            return null;

        return pick(origin, direction, minDistance, maxDistance, tolerance, safe, basePred, predicate);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isSorted() {
        return true;
    }

    @Override
    public CompletableFuture<Boolean> isReadyAsync() {

        return CompletableFuture.completedFuture(isReady());
    }

    @Override
    public long size() {
        return points != null ? points.size() : 0;
    }

    @Override
    public Iterator<Point2> iteratorEvery(int nthPoint) {
        boolean poe = Flags2.primaryFlag();

        if(points == null)
            return null;
        if(nthPoint == 1)
            return points.iterator();
        List<Point2> list = new ArrayList<>();
        int i = 0;
        // without the flag the first point is taken before the bound is checked
        boolean checkBound = poe;
        while(true) {
            if(checkBound) {
                if(i >= points.size())
                    return list.iterator();
                checkBound = false;
                continue;
            }
            if(i % nthPoint == 0) {
                Point2 p = points.get(i);
                list.add(p);
            }
            i++;
            checkBound = true;
        }
    }

    @Override
    public String getKey() {
        return null;
    }

    // as a render source: the list is ready at once and read every nth point (0 reads all, as ByteChunk.iterator); it
    // names itself by its bundle
    @Override
    public CompletableFuture<Boolean> readyFuture() {
        return isReadyAsync();
    }

    @Override
    public Iterator<Point2> openIterator(int param) {
        return iteratorEvery(Math.max(1, param));
    }

    @Override
    public String describe() {
        return getName();
    }

    // points held in memory have no file time (0, as File.lastModified for no file); they can be read again, and a cache
    // of them would only copy them (GUESS)
    @Override
    public long lastModified() {
        return 0L;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public boolean isReusable() {
        return true;
    }

    // the point nearest the ray's origin that lies within the distance range along the ray and within the tolerance of it
    // (perpendicular distance), accepted by both filters; safe works on a copy of the list (GUESS: the list may change meanwhile)
    private Point2 pick(DoublePoint3 origin, DoubleVector3 direction, double minDistance, double maxDistance, float tolerance,
            boolean safe, Predicate<Point2> basePredicate, Predicate<Point2> predicate) {
        double length = direction.length();
        if (length == 0)
            return null;
        double dx = direction.x / length, dy = direction.y / length, dz = direction.z / length;
        Point2 best = null;
        double bestAlong = Double.POSITIVE_INFINITY;
        for (Point2 point : safe ? new ArrayList<>(points) : points) {
            if (basePredicate != null && !basePredicate.test(point))
                continue;
            if (predicate != null && !predicate.test(point))
                continue;
            double px = point.x - origin.x, py = point.y - origin.y, pz = zOf(point) - origin.z;
            double along = px * dx + py * dy + pz * dz;
            if (along < minDistance || along > maxDistance || along >= bestAlong)
                continue;
            double ox = px - along * dx, oy = py - along * dy, oz = pz - along * dz;
            if (Math.sqrt(ox * ox + oy * oy + oz * oz) <= tolerance) {
                best = point;
                bestAlong = along;
            }
        }
        return best;
    }

    // the height of a point: the kinds of point that carry one, else the plane's 0
    private static double zOf(Point2 point) {
        if (point instanceof OctreePoint octreePoint)
            return octreePoint.z;
        if (point instanceof HitBase hit)
            return hit.z;
        if (point instanceof PointQuery query)
            return query.z;
        return 0;
    }

    // the segment's ends: its first and its last point, none where it holds none
    public geometry.Interval getStart() {
        return points == null || points.isEmpty() ? null : new geometry.Interval(points.get(0));
    }

    public geometry.Interval getEnd() {
        return points == null || points.isEmpty() ? null : new geometry.Interval(points.get(points.size() - 1));
    }
}
