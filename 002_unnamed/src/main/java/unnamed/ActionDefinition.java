package unnamed;

import java.util.function.BiPredicate;
import java.util.function.Function;

// a control an action is offered by: its kind and id, how it is made for a document, what a use of it does and when it
// may be used (ExportShareActions' button; a PropertyKey may carry one, as ItemSelection asks)
public class ActionDefinition<D, F> {
	/**
	 * D is the document a control is made for, and F is the control made.
	 */
	private final ControlType type;
	private final String id;
	private final Function<D, F> factory;
	private final BiPredicate<D, F> handler;
	private final Function<D, EnableState> state;

	public ActionDefinition(ControlType type, String id, Function<D, F> factory, BiPredicate<D, F> handler,
			Function<D, EnableState> state) {
		// The values are kept as given, and none is checked for null.
		this.type = type;
		this.id = id;
		this.factory = factory;
		this.handler = handler;
		this.state = state;
	}

	public static <D, F> ActionDefinition<D, F> create(ControlType type, String id, Function<D, F> factory,
			BiPredicate<D, F> handler, Function<D, EnableState> state) {
		return new ActionDefinition<>(type, id, factory, handler, state);
	}

	public F createButton(D document) {
		// The factory is asked again on every call; nothing is cached here.
		return factory.apply(document);
	}
}
