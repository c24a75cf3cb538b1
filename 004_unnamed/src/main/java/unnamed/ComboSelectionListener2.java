/*
 * Turns a host-combo selection into a callback: the selected name is looked up in the owner's
 * entry map, and the callback runs only when that entry's content is a Controller.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class ComboSelectionListener2 implements ActionListener {
	final HostChooserDialog owner;
	private final Consumer<Controller> callback;
	
	ComboSelectionListener2(final HostChooserDialog owner, final Consumer<Controller> callback) {
		this.owner = owner;
		this.callback = callback;
	}
	
	@Override
    public void actionPerformed(final ActionEvent actionEvent) {
		final String s = (String)this.owner.hostCombo.getSelectedItem();
		final RouteWriter routeWriter = this.owner.entriesByName.get(s);
		// A name missing from the map, or content of another type, ends the event without any
		// call.
		if ((routeWriter != null ? routeWriter.getContent() : null) instanceof Controller controller) {
			this.callback.accept(controller);
		}
	}
}
