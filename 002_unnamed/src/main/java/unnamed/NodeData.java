package unnamed;

import java.util.HashMap;

// what a scene node carries as its user data: values under names (QuadSprite keeps its shape there)
public class NodeData extends HashMap<Object, Object> {
    /**
     * Keys and values may be null, as HashMap allows.
     */
    private static final long serialVersionUID = 1L;
}
