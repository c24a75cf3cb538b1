package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

public class ThreadLocalPool<T> {

    @NotNull
    protected final List<T> items = new ArrayList<>();
    /**
     * Returns the item for each thread, constructing a new one when a thread requests its item for
     * the first time.
     */
    @NotNull
    protected final ThreadLocal<T> threadLocal;


    /**
     * Creates a pool whose items are created per thread and registered in this pool.
     *
     * @param constructor Creates a new item for thread that did not have one before.
     */
    ThreadLocalPool(Supplier<? extends T> constructor) {
        final Object ignore = Objects.requireNonNull(constructor);

        this.threadLocal = ThreadLocal.withInitial(() -> {
            T object = constructor.get();
            items.add(object);
            return object;
        });
    }

    /**
     * @return The item for this thread in this pool.
     */
    public T getCurrent() {
        return threadLocal.get();
    }

    /**
     * @return All items registered to this pool
     */
    @NotNull
    public List<T> getAll() {
        return items;
    }
}
