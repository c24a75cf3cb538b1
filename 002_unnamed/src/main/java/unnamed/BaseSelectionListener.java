package unnamed;

import java.awt.Component;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Define a default list selection listener which can be overridden or mutated
 */
public class BaseSelectionListener implements ListSelectionListener
{
	protected Object target = null;

	protected String name;

	protected Component component;

	public BaseSelectionListener(Object target, String name, Component component)
	{
		this.target = target;
		this.name = name;
		this.component = component;
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
	}

}
