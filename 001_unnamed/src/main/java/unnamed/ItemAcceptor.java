package unnamed;

import java.util.Map;

/**
 * An item loaded into a scene view: it takes the chosen visibility of its parts, and gives its bounds and content.
 */
public interface ItemAcceptor {
	void accept(Map<Change, Boolean> chosen);

	boolean isEmpty();

	BoundingBox getRoot();

	AudioContent getAudio();
}
