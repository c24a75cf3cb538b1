/*
 * Gives empty bodies for every callback except onClose, so a concrete subclass must implement
 * onClose and may override the rest.
 */
package unnamed;

public abstract class SessionListenerAdapter implements SessionListener {

	@Override
	public void onOpen(SessionEvent event) 
	{	
	}

	@Override
	public void onStart(SessionEvent event) 
	{
	}

	@Override
	public void onStop(SessionEvent event) 
	{
	}

	@Override
	public void onUpdate(SessionEvent event) 
	{
	}

	@Override
	public void onError(SessionEvent event) 
	{
	}
}
