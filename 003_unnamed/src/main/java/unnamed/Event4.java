package unnamed;

import geometry2.Matrix4Buffer;

import java.util.List;

// a change of the scene's content as its listeners get it: the kind of change, the project and the phase of the edit
// it happened in, the matrix the edit applied (where it applied one) and the items it changed and removed
public class Event4 {
	private final ChangeType type;
	private final ContentProject project;
	private final EditPhase kind;
	private final Matrix4Buffer matrix;
	private final List<Change> changed;
	private final List<Change> removed;

	public Event4(ChangeType type, ContentProject project, EditPhase kind, Matrix4Buffer matrix, List<Change> changed,
			List<Change> removed) {
		this.type = type;
		this.project = project;
		this.kind = kind;
		this.matrix = matrix;
		// The lists are kept by reference, so changes the caller makes later show through the
		// getters.
		this.changed = changed;
		this.removed = removed;
	}

	public ChangeType getType() {
		return type;
	}

	public ContentProject getProject() {
		return project;
	}

	// what the event is about: the event itself, whose item is the first one it changed; none when it changed none (GUESS)
	public Event4 getPayload() {
		return this;
	}

	public Object getItem() {
		// Gives null for a null or empty changed list; otherwise the first changed entry, never a
		// removed one.
		return changed == null || changed.isEmpty() ? null : changed.get(0);
	}

	public EditPhase getKind() {
		return kind;
	}

	public boolean isMatrixSet() {
		// A null matrix means the edit applied none.
		return matrix != null;
	}

	public Matrix4Buffer getMatrix() {
		return matrix;
	}

	public List<Change> getChanged() {
		return changed;
	}

	public List<Change> getRemoved() {
		return removed;
	}
}
