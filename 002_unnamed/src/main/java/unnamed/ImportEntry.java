package unnamed;

import geometry.FloatVector3;
import geometry.Point32;

import java.util.ArrayList;
import java.util.List;

// one model read from a mesh file: its polygon groups, the texture coordinates and colours their polygons index,
// the import's properties, and the page the model is placed on
public class ImportEntry {
	public final List<RawGroup> groups = new ArrayList<>();
	public final List<Point32> textureCoords = new ArrayList<>();
	public final List<FloatVector3> colors = new ArrayList<>();
	public final PropertyMap properties = new PropertyMap();
	private final String name;
	private boolean complete;

	public ImportEntry(String name) {
		this.name = name;
	}

	// the scanner has added every group of the model
	public void complete() {
		complete = true;
	}

	// the page for the model, named as the entry or else as its first group (GUESS: the model's geometry stays with
	// the entry; how a page takes it in is not known)
	public Page2 createPage(boolean isPage, AppContext2 context, Project2 project, boolean readOnly, boolean rebuild) {
		// Each call makes a new page, so two calls give two separate pages.
		Page2 page = new Page2();
		// An entry with no name and no groups gets an empty name, never null. The first group is
		// read only when the list has one.
		page.setName(name != null ? name : groups.isEmpty() ? "" : groups.get(0).name);
		return page;
	}
}
