package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

// the pending result of one load: get waits for it
public class Holder<T> {
	private final Object key;
	private final Future<T> future;

	public Holder(Object key, Future<T> future) {
		this.key = key;
		this.future = future;
	}

	public T get() throws LoadException, InterruptedException, ExecutionException {
		T value;
		try {
			value = future.get();
		} catch (ExecutionException e) {
			if (e.getCause() instanceof LoadException failure) {
				throw failure;
			}
			throw e;
		}
		// A null result also counts as a failed load.
		if (value == null) {
			throw new LoadException(this, key);
		}
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(key);
	}
}
