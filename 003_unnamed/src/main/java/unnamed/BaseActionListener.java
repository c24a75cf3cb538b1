package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base class for listeners to action and change events related to a particular component.
 * Both handlers do nothing by default.
 */
public class BaseActionListener
		implements
		ActionListener,
		ChangeListener
{

	//  Target object of the listener
	protected Object target = null;

	//  Label of the listener
	protected String label;

	//  The component associated with the listener
	protected Component component;

	private static int[] cache;


	static {
		int[] foo;
		foo = getCache();
		if ( foo != null )
		{
			setCache(new int[3]);
		}
	}

	/**
	 * Stores the passed target, label and component.
	 *
	 * @param target the target of the invocation
	 * @param label  label of the listener
	 * @param component the component associated with the listener
	 */
	public                                  // class constructor
	BaseActionListener ( Object target,     // target of the invocation
	                     String label,      // label of the listener
	                     Component component ) // component associated with it
	{
		int[] c;
		c = getCache();
		this.target = target;
		this.label = label;
		this.component = component;
		if(c != null)
		{
			Checks.setState(!Checks.getState());
		}
	}


	/**
	 * Called when an action event is received from the source component.
	 * Does nothing by default.
	 *
	 * @param ae the ActionEvent received from the source component
	 */
	@Override
	public void actionPerformed
			(ActionEvent ae)
	{
	}


	/**
	 * Called when a change is received from the source component.
	 * Does nothing by default.
	 *
	 * @param ce the ChangeEvent received from the source component
	 */
	@Override
	public void stateChanged
			(ChangeEvent ce)
	{
	}

	public static void setCache(int[] cache) {
		BaseActionListener.cache = cache;
	}

	public static int[] getCache() {
		return cache;
	}
}
