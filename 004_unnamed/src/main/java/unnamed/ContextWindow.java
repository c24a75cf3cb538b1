package unnamed;

import java.awt.Component;
import java.util.function.Supplier;

// The window side of a program context: the component at the root of its window.
public class ContextWindow {
	private final Supplier<? extends Component> root;

	public ContextWindow(Supplier<? extends Component> root) {
		this.root = root;
	}

	/**
	 * asks the supplier on each call, so the current root is returned, not a cached one
	 */
	public Component getComponent() {
		return root.get();
	}

	public Component getRoot() {
		return root.get();
	}
}
