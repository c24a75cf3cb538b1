package unnamed;

import java.util.Iterator;
import java.util.concurrent.CompletableFuture;

// a source of points (a scan, a file of frames) that a cloud processor reads
public interface FrameSource {

	long getByteSize();

	CompletableFuture<Boolean> prepareAsync();

	Iterator<Vertex> createIterator(int replica);

	boolean isCacheable();

	boolean isReady();

	String describe();
}
