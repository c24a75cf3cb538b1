/*
 * Forwards every action event to the owner's handleAction and passes the other constructor
 * arguments to the base listener.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ComponentAction extends BaseActionListener
{
	final AppContext5 owner;

	ComponentAction(AppContext5 component, Object args, String property, Component str)
	{
		super(args, property, str);
		owner = component;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.handleAction();
	}
}
