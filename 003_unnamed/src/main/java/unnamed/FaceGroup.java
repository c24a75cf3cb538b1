package unnamed;

import java.util.ArrayList;
import java.util.List;

// a named group of the polygons of a mesh, built either from index faces or from faces read from a model file
public class FaceGroup {
    final String name;
    final List<Face> faces = new ArrayList<>();
    final List<FaceEntry> entries = new ArrayList<>();

    public FaceGroup(String name) {
        this.name = name;
    }

    /**
     * Faces and entries are kept apart: adding to one list leaves the other as it was.
     */
    public void add(Face face) {
        faces.add(face);
    }

    public void addFace(FaceEntry face) {
        entries.add(face);
    }
}
