package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

// tells its listeners of an item's children: each registered listener is handed every child there is, then each child added later
public class ChildEventNotifier {

	private final Supplier<? extends Collection<?>> children;
	/**
	 * Copy-on-write, so a listener can register while childAdded iterates; each pass sees a
	 * snapshot.
	 */
	private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

	public ChildEventNotifier(Supplier<? extends Collection<?>> children) {
		this.children = children;
	}

	public void register(Consumer<Object> listener) {
		// The listener is added before the replay, so a child added meanwhile may reach it twice.
		listeners.add(listener);
		for (Object child : children.get()) {
			listener.accept(child);
		}
	}

	public void childAdded(Object child) {
		for (Consumer<Object> listener : listeners) {
			listener.accept(child);
		}
	}
}
