package app.core;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import annotations.NotNull;

/**
 * A lazily loaded value of type {@code T}, kept by its cache while one of its conditions holds.
 */
public abstract class Resource<T> {
	@NotNull
	protected final Class<T> type;
	protected final CacheFactory bank;
	/**
	 * Copy-on-write lets isAvailable iterate while conditions are added or removed from other
	 * threads.
	 */
	private final CopyOnWriteArrayList<RefCondition<? super T>> conditions = new CopyOnWriteArrayList<>();
	/**
	 * Volatile so getValue and getFuture see a value set under the lock without taking it.
	 */
	private volatile T value;
	private boolean enabled = true;
	private boolean disposed;

	protected Resource(@NotNull Class<T> type, CacheFactory bank) {
		this.type = type;
		this.bank = bank;
	}

	public Class<T> getType() {
		return type;
	}

	public abstract Object getSource();

	public abstract Kind getKind();

	protected abstract T readContent() throws IOException;

	protected <G> boolean equalsSource(Resource<G> other) {
		return this == other;
	}

	public T getValue() {
		return value;
	}

	protected void setValue(T value) {
		this.value = value;
	}

	public boolean isReady() {
		return value != null;
	}

	public boolean isLoaded() {
		return isReady();
	}

	public static boolean isUsable(Resource<?> resource) {
		return resource != null && !resource.disposed && resource.isReady();
	}

	/**
	 * @return the value, loaded in the background when it is not loaded yet
	 */
	public CompletableFuture<T> getFuture() {
		T loaded = value;
		// An unloaded value is loaded on the common pool; preload's lock makes concurrent loads
		// read the content once.
		return loaded != null ? CompletableFuture.completedFuture(loaded) : CompletableFuture.supplyAsync(this::getOrLoad);
	}

	public CompletableFuture<T> toFuture() {
		return getFuture();
	}

	public synchronized T preload() throws IOException {
		// Disabled or disposed resources are never read; the current value, null after
		// setEnabled(false) or dispose, is returned.
		if (value == null && enabled && !disposed) {
			setValue(readContent());
		}
		return value;
	}

	public T getOrLoad() {
		try {
			return preload();
		} catch (IOException | RuntimeException e) {
			// Checked and runtime failures are both wrapped; the new Throwable records the
			// caller's stack.
			throw WrappedFailure.wrap(this, e, new Throwable());
		}
	}

	public Resource<T> withFilter(RefCondition<? super T> condition) {
		// A condition added twice is kept once.
		conditions.addIfAbsent(condition);
		return this;
	}

	public Resource<T> addListener(RefCondition<? super T> condition) {
		return withFilter(condition);
	}

	public void removeFilter(RefCondition<? super T> condition) {
		conditions.remove(condition);
	}

	public void removeListener(RefCondition<? super T> condition) {
		removeFilter(condition);
	}

	/**
	 * @return whether the resource is still in use: not disposed and one of its conditions holds
	 */
	public boolean isAvailable() {
		if (disposed) {
			return false;
		}
		for (RefCondition<? super T> condition : conditions) {
			// Any one condition that holds keeps the resource; with no conditions it is not
			// available.
			if (condition.test(this)) {
				return true;
			}
		}
		return false;
	}

	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!enabled) {
			// Disabling drops the value, and preload reads nothing again until it is enabled.
			setValue(null);
		}
	}

	public boolean checkExists(boolean block) {
		return value != null;
	}

	public boolean checkExists() {
		return checkExists(false);
	}

	public boolean isReloadable(boolean hard) {
		return !disposed && checkExists(hard);
	}

	public long getSize(boolean local) {
		return 0L;
	}

	public long getTotalSize() {
		return getSize(false);
	}

	void invalidate() {
		invalidate(false);
	}

	public synchronized void invalidate(boolean block) {
		setValue(null);
	}

	protected void detach() {
	}

	void dispose() {
		// After this, isUsable and isAvailable are false and preload never reads again.
		disposed = true;
		detach();
		conditions.clear();
		setValue(null);
	}

	@Override
	public boolean equals(Object o) {
		// Equal only within the same class; equalsSource is identity unless overridden.
		return o instanceof Resource<?> other && other.getClass() == getClass() && equalsSource(other);
	}

	@Override
	public int hashCode() {
		// Hashed by class only, which stays consistent with equals since equal resources share a
		// class.
		return getClass().hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + '<' + type.getSimpleName() + (value != null ? ", loaded>" : ">");
	}
}
