package unnamed;

import java.awt.event.ActionEvent;

public class CommandEvent extends ActionEvent {
	private static final long serialVersionUID = 1L;

	// the invoker names who fires the command for the source
	public CommandEvent(Object source, Object invoker, int id, String command) {
		// EventObject rejects a null source, so the invoker stands in for it.
		super(source == null ? invoker : source, id, command);
	}
}
