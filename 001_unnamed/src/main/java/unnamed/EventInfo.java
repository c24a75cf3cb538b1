package unnamed;

import java.util.HashMap;

/**
 * The fixed serialVersionUID keeps serialized maps readable after recompiling, as long as the
 * fields stay the same.
 */
public class EventInfo extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
