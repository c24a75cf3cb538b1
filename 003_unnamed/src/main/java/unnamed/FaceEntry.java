package unnamed;

import java.util.ArrayList;
import java.util.List;

// one polygon read from a model file: for each corner the index of its vertex, normal and texture coordinate, and the material it is drawn with
public class FaceEntry {
    /**
     * The material stays null until it is set.
     */
    String material;
    final List<Integer> vertices = new ArrayList<>();
    final List<Integer> normals = new ArrayList<>();
    final List<Integer> uvs = new ArrayList<>();

    /**
     * The three lists grow independently, and their i-th entries match only if callers add each
     * corner to all three.
     */
    public void addVertex(int index) {
        vertices.add(index);
    }

    public void addNormal(int index) {
        normals.add(index);
    }

    public void addUv(int index) {
        uvs.add(index);
    }
}
