/*
 * Binds one Controller to a callback for a route properties frame: each action event, whatever its
 * source, delivers that same Controller, so the callback learns which item the listener was built
 * for.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class ItemConsumerActionListenerForNF implements ActionListener {
	final RoutePropertiesFrame owner;
	private final Consumer<Controller> callback;
	private final Controller item;
	
	ItemConsumerActionListenerForNF(final RoutePropertiesFrame owner, final Consumer<Controller> callback, final Controller controller) {
		this.owner = owner;
		this.callback = callback;
		this.item = controller;
	}
	
	@Override
    public void actionPerformed(final ActionEvent actionEvent) {
		this.callback.accept(this.item);
	}
}
