/*
 * Wraps a PropertyMap of event details passed to SessionListener callbacks.
 */
package unnamed;

public class SessionEvent
{	
	private PropertyMap info = null;
	
	public SessionEvent(PropertyMap i)
	{
		this.info = i;
	}
	
	public PropertyMap getInfo()
	{
		return this.info;
	}	
}
