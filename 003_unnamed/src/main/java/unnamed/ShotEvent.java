package unnamed;

import java.util.HashMap;

// a change of a shot: the values that changed, by name
public class ShotEvent extends HashMap<String, Object>
{
	/**
	 * The fixed serial version lets serialized events keep matching this class.
	 */
	private static final long serialVersionUID = 1L;
}
