/*
 * Selects all text in the key field that PlaceholderFocusListener.getOwner returns for the stored
 * listener.
 */
package unnamed;

class SelectAllRunnable implements Runnable
{
	final PlaceholderFocusListener owner;
	
	SelectAllRunnable(final PlaceholderFocusListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		PlaceholderFocusListener.getOwner(owner).keyField.selectAll();
	}
	
}
