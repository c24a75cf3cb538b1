package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

// loads values by key in the background; each request hands back a holder of its result
public abstract class Loader3<T, U> {

	protected abstract U load(T key) throws Exception;

	public Holder<U> request(T key) {
		// No executor is given, so the load runs on the common ForkJoinPool.
		return new Holder<>(key, CompletableFuture.supplyAsync(() -> {
			try {
				return load(key);
			} catch (Exception e) {
				// The supplier cannot throw checked exceptions, so the failure becomes the cause
				// of the future's exceptional completion.
				throw new CompletionException(e);
			}
		}));
	}
}
