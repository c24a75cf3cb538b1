package unnamed;

import java.util.HashMap;

/**
 * HashMap is Serializable, so the fixed serialVersionUID keeps the stored form stable.
 */
public class PropertySource extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;
}
