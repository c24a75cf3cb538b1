package unnamed;

import java.util.HashMap;

public class EventData extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
