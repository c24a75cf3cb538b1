package unnamed;

import java.util.ArrayList;
import java.util.List;

// one polygon of a mesh: the indices of its corners in the mesh's vertex list, in winding order
public class Face {
    final List<Integer> vertices = new ArrayList<>();

    public void add(int vertexIndex) {
        // The index is not checked against the vertex list, and repeats are kept.
        vertices.add(vertexIndex);
    }
}
