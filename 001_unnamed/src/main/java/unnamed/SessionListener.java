/*
 * Declares six session callbacks (open, close, start, stop, update and error), each taking a
 * SessionEvent.
 */
package unnamed;

import java.util.EventListener;

public interface SessionListener extends EventListener
{	
	void onOpen(SessionEvent event);
		
	void onClose(SessionEvent event);	
	
	void onStart(SessionEvent event);
	
	void onStop(SessionEvent event);
	
	void onUpdate(SessionEvent event);
	
	void onError(SessionEvent event);

}
