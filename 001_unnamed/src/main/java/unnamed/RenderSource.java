package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * A source of points that the octree encoder reads.
 */
public interface RenderSource {

    long lastModified();

    CompletableFuture<Boolean> readyFuture();

    Iterator<Point2> openIterator(int param);

    boolean isCacheable();

    boolean isReusable();

    String describe();

    // the points of this source that the predicate accepts, as a source of their own
    default RenderSource filter(Predicate<Point2> predicate) {
        // Modification time, readiness, caching and description come unchanged from the base; only
        // iteration differs.
        RenderSource base = this;
        return new RenderSource() {
            @Override
            public long lastModified() {
                return base.lastModified();
            }

            @Override
            public CompletableFuture<Boolean> readyFuture() {
                return base.readyFuture();
            }

            @Override
            public Iterator<Point2> openIterator(int param) {
                // A null base iterator gives an empty iterator, not null.
                Iterator<Point2> points = base.openIterator(param);
                return new Iterator<Point2>() {
                    private Point2 next;

                    @Override
                    public boolean hasNext() {
                        // The predicate runs lazily here; the matched point is held, so repeated
                        // hasNext calls consume nothing more.
                        while (next == null && points != null && points.hasNext()) {
                            Point2 point = points.next();
                            if (predicate.test(point))
                                next = point;
                        }
                        return next != null;
                    }

                    @Override
                    public Point2 next() {
                        if (!hasNext())
                            throw new NoSuchElementException();
                        Point2 point = next;
                        next = null;
                        return point;
                    }
                };
            }

            @Override
            public boolean isCacheable() {
                return base.isCacheable();
            }

            @Override
            public boolean isReusable() {
                return base.isReusable();
            }

            @Override
            public String describe() {
                return base.describe();
            }
        };
    }

    // every nth point of this source as a stream; parallel lets the stream run on several threads (GUESS of the flag)
    default Stream<Point2> stream(int nthPoint, boolean parallel) {
        // The iterator opens at once, not when the stream runs; nthPoint is passed through as its
        // parameter.
        Iterator<Point2> points = openIterator(nthPoint);
        if (points == null)
            return Stream.empty();
        // Unknown size, order kept; a parallel stream takes the iterator's points in batches
        // across threads.
        return StreamSupport.stream(Spliterators.spliteratorUnknownSize(points, Spliterator.ORDERED), parallel);
    }
}
