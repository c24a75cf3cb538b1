package unnamed;

import java.util.Iterator;
import java.util.concurrent.CompletableFuture;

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
}
