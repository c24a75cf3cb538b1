package unnamed;

import java.util.EventListener;

/**
 * Extending EventListener lets listeners be kept in Swing's EventListenerList.
 */
public interface ShotListener extends EventListener
{
	void onShotChanged(ShotEvent event);
}
