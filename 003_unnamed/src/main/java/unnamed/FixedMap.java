package unnamed;

import java.util.HashMap;

/**
 * Integer keys mapped to flags; it adds nothing to HashMap.
 */
public class FixedMap extends HashMap<Integer, Boolean> {
}
