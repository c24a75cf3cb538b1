package unnamed;

import java.util.ArrayList;
import java.util.List;

// a named group of the faces of a mesh given as vertex index lists; each face is also kept as the index criteria of
// the mesh's face group (its includes are the face's indices)
public class MeshGroup extends IndexFaceGroup {
	public final List<MeshFace> faces = new ArrayList<>();

	public MeshGroup(String name) {
		super(name);
	}

	public void add(MeshFace face) {
		faces.add(face);
		QueryCriteria criteria = new QueryCriteria();
		// The face list itself becomes the includes, not a copy, so later edits to the face show
		// in both places.
		criteria.includes = face;
		addCriteria(criteria);
	}
}
