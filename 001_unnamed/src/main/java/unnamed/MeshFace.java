package unnamed;

import java.util.ArrayList;

/**
 * Indices of the vertices of one face, in order around it.
 */
public class MeshFace extends ArrayList<Integer> {
    /**
     * Fixed so that serialized faces stay readable while the class is unchanged.
     */
    private static final long serialVersionUID = 1L;
}
