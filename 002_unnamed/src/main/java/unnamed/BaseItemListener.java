/*
 * Base ItemListener that stores a target, name and component for subclasses and ignores item
 * events.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class BaseItemListener implements ItemListener
{
	protected Object target = null;

	protected String name;

	protected Component component;

	public BaseItemListener(Object target, String name, Component component)
	{
		this.target = target;
		boolean b = ListenerBase.isInitialized();
		this.name = name;
		this.component = component;
		// Inverts the flag read above, but only when Settings4 has a current value.
		if (Settings4.getCurrent() != null) ListenerBase.setInitialized(!b);
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
	}

}
