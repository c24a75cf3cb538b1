/*
 * Hands one fixed Controller, chosen when the listener is built, to a callback on each action
 * event; neither the event nor the owning dialog is consulted.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class ItemConsumerActionListener implements ActionListener {
	final ChoiceDialog owner;
	private final Consumer<Controller> callback;
	private final Controller item;
	
	ItemConsumerActionListener(final ChoiceDialog owner, final Consumer<Controller> callback, final Controller item) {
		this.owner = owner;
		this.callback = callback;
		this.item = item;
	}
	
	@Override
    public void actionPerformed(final ActionEvent actionEvent) {
		this.callback.accept(this.item);
	}
}
