/*
 * Wires a component's visibility to caller-supplied actions. When the component is shown, it runs
 * the shown handler and then the after-shown handler. When it is hidden, it deselects both radio
 * menu items and clears the shared state holder.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JRadioButtonMenuItem;

class ComponentVisibilityAdapter
extends ComponentAdapter
{
	ComponentVisibilityAdapter(final UnitSettingsDialog owner, final Runnable shownHandler, final Runnable afterShownHandler, final JRadioButtonMenuItem itemOne, final JRadioButtonMenuItem itemTwo, final StateRef stateHolder)
	{
		this.owner = owner;
		this.shownHandler = shownHandler;
		this.afterShownHandler = afterShownHandler;
		this.itemOne = itemOne;
		this.itemTwo = itemTwo;
		this.stateHolder = stateHolder;
	}

	@Override
	public void componentShown(final ComponentEvent e)
	{
		super.componentShown(e);
		shownHandler.run();
		afterShownHandler.run();
	}

	@Override
	public void componentHidden(final ComponentEvent e)
	{
		// Deselecting both items and nulling the holder's value happens before the superclass
		// call, so the hide leaves no stale selection for the next show.
		itemOne.setSelected(false);
		itemTwo.setSelected(false);
		stateHolder.value = null;
		super.componentHidden(e);
	}

	private final Runnable shownHandler;

	private final Runnable afterShownHandler;

	private final JRadioButtonMenuItem itemOne;

	private final JRadioButtonMenuItem itemTwo;

	private final StateRef stateHolder;

	final UnitSettingsDialog owner;
}
