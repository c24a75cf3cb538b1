package unnamed;

import java.util.ArrayList;
import java.util.List;

// the objects placed in the scene that a point can be snapped down onto
public class GroundEventBus {

	// the design objects registered with the application (as ObjectList lists them)
	public static List<DesignObject> getCandidates() {
		List<DesignObject> candidates = new ArrayList<>();
		// Everything the window manager yields is scanned; only DesignObject instances are kept,
		// in the order they come.
		for (Object o : AppContext3.getWindowManager()) {
			if (o instanceof DesignObject object) {
				candidates.add(object);
			}
		}
		return candidates;
	}
}
