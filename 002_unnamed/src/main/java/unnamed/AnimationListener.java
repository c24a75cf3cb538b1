package unnamed;

import java.util.EventListener;

/**
 * One callback per kind of change; there are no defaults, so an implementation must define all
 * six.
 */
public interface AnimationListener extends EventListener {
	void animationsReloaded(AnimationEvent event);

	void animationUpdated(AnimationEvent event);

	void animationAdded(AnimationEvent event);

	void animationRemoved(AnimationEvent event);

	void animationMoved(AnimationEvent event);

	void animationSelected(AnimationEvent event);
}
