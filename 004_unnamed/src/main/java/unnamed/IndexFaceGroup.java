package unnamed;

import java.util.ArrayList;
import java.util.List;

// a named group of the index faces of a mesh
public class IndexFaceGroup {

	public final String name;
	/**
	 * The list is final but public, keeps insertion order and accepts duplicates.
	 */
	public final List<QueryCriteria> faces = new ArrayList<>();

	public IndexFaceGroup(String name) {
		this.name = name;
	}

	public void addCriteria(QueryCriteria face) {
		faces.add(face);
	}
}
