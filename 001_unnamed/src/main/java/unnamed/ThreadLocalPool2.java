package unnamed;

import annotations2.ParamMemberTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

public class ThreadLocalPool2<T> {
	protected @ParamMemberTarget
	final List<T> items = new ArrayList<>();

	protected @ParamMemberTarget
	final ThreadLocal<T> threadLocal;


	ThreadLocalPool2(final Supplier<? extends T> supplier) {
		// A null supplier fails here, not at some thread's first get.
		Objects.requireNonNull(supplier);
		// each thread's first access creates an item and records it in the pool
		threadLocal = ThreadLocal.withInitial(() -> {
			final T item = supplier.get();
			items.add(item);
			return item;
		});
	}


	public T get() {
		return threadLocal.get();
	}


	/**
	 * One item per thread that has called get; the list itself is returned, not a copy.
	 */
	@ParamMemberTarget public List<T> getItems() {
		return items;
	}

}
