/*
 * Turns every action event into a call to perform on the delegate held statically by Controller,
 * whatever the event or its source.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Forwards the action to the controller's delegate.
 */
class ActionForwarder extends ListenerBase {

	final Controller owner;

	ActionForwarder(Controller owner, Object source, String category, Component component) {
		super(source, category, component);
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent actionEvent)
	{
		Controller.delegate.perform();
	}
}
