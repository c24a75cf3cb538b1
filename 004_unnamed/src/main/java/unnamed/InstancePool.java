/*
 * Gives each thread its own lazily made instance from a supplier, and records every instance it
 * makes in one list that getItems returns.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

public class InstancePool<T>
{
	@NotNull protected final List<T> items;
	@NotNull protected final ThreadLocal<T> perThread;
	
	InstancePool(Supplier<? extends T> supplier) {
		super();
		this.items = new ArrayList<>();
		final Supplier<? extends T> checked = Objects.requireNonNull(supplier);
		// Runs on a thread's first getForThread call, so the list gains one entry per thread.
		this.perThread = ThreadLocal.withInitial(() -> {
			final T object = (T)checked.get();
			this.items.add(object);
			return object;
		});
	}
	
	public T getForThread() {
		return this.perThread.get();
	}
	
	@NotNull
	public List<T> getItems() {
		return this.items;
	}
}
