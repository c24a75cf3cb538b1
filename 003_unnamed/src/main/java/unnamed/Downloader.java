package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

// Plain stand-in for the output tree the download manager fills (the writer is not rebuilt): points wait in a node until
// it is flushed; a flush hands back the bytes it wrote and empties the node
public class Downloader {
	// the bytes one point takes when written (three coordinates and a colour; GUESS)
	static final int POINT_BYTES = 16;

	private final List<Downloader> children = new ArrayList<>();
	private final List<ScanPoint> pending = new ArrayList<>();
	private final ReentrantLock lock = new ReentrantLock();
	private volatile long lastAccessTime = System.currentTimeMillis();

	// holds the node while the caller works on it; closing the session lets it go
	public Session openSession() {
		lock.lock();
		return new Session();
	}

	public final class Session implements AutoCloseable {
		@Override
		public void close() throws CloseException {
			lock.unlock();
		}
	}

	public synchronized void add(ScanPoint point) {
		pending.add(point);
		lastAccessTime = System.currentTimeMillis();
	}

	public synchronized int getPendingCount() {
		return pending.size();
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	public synchronized int flush() {
		int bytes = pending.size() * POINT_BYTES;
		pending.clear();
		lastAccessTime = System.currentTimeMillis();
		return bytes;
	}

	// visits this node and those below it, level by level or depth first, until the visitor answers false
	public boolean traverse(Strategy strategy, Predicate<Downloader> visitor) {
		Deque<Downloader> open = new ArrayDeque<>();
		open.add(this);
		while (!open.isEmpty()) {
			Downloader node = strategy == Strategy.LEVEL_BY_LEVEL ? open.pollFirst() : open.pollLast();
			if (!visitor.test(node)) {
				return false;
			}
			open.addAll(node.children);
		}
		return true;
	}
}
