package unnamed;

import java.util.ArrayDeque;
import java.util.function.Consumer;

public class BatchScheduler {
	public boolean lowLatency;
	public Object pendingQueue;
	public boolean running;
	public float progress;
	public long pendingBytes;
	public boolean failed;
	public Exception failure;

	public Exception getFailure() {
		return failure;
	}

	public long getPendingBytes() {
		return pendingBytes;
	}

	public Object getPendingQueue() {
		return pendingQueue;
	}

	public float getProgress() {
		return progress;
	}

	public boolean hasFailed() {
		return failed;
	}

	public boolean isRunning() {
		return running;
	}

	public void setListener(ProgressPair progressPair, Consumer<String> consumer) {
	}

	public Object start2(ArrayDeque<Filterable> arrayDeque, long l, int n, int n2) {
		return null;
	}
}
