package unnamed;

import geometry.DoublePoint3;
import geometry.FloatPoint3;
import geometry.Scratch;
import java.util.List;

// the vertex changes of one drag on a prism's outline: the dragged vertex goes to the target point (index -> new
// position); a locked or invalid outline changes nothing (null)
public final class VertexEditor {
	private VertexEditor() {
	}

	// GUESS: the normal and the last argument (null from Prism) are not needed to move a single vertex
	public static PropertyBag computeChanges(List<FloatPoint3> loop, int index, DoublePoint3 target, boolean locked, boolean valid,
			Scratch normal, Object options) {
		if (locked || !valid || loop == null || index < 0 || index >= loop.size() || target == null)
			return null;
		PropertyBag changes = new PropertyBag();
		changes.put(index, new FloatPoint3(target));
		return changes;
	}
}
