package unnamed;

import geometry2.FloatPoint3;

import java.util.ArrayList;
import java.util.List;

// a level line: a run of vertices (MultiElementGroup) that Defaults writes into its checklist report, segment by segment
public class LevelShape extends MultiElementGroup {

	private String note = "";

	public LevelShape() {
	}

	public LevelShape(AppContext3 context, BundleBase bundle) {
		super(context, bundle);
	}

	// the content the level belongs to
	public AudioContent getOwner() {
		return getContainer();
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		// Null is stored as empty, so getNote never returns null.
		this.note = note == null ? "" : note;
	}

	public boolean isClosed() {
		return closed;
	}

	// the vertices, in world coordinates unless local
	public List<FloatPoint3> getPoints(boolean local) {
		// A new list on each call; changing it leaves the vertices alone.
		List<FloatPoint3> points = new ArrayList<>();
		for (int i = 0; i < vertices.size(); i++) {
			points.add(getVertex(i, local));
		}
		return points;
	}

	// the frame the level's points are given in; a level keeps none (Defaults.formatPoint does not read it)
	public ActionCommand getSourceElement() {
		return null;
	}
}
