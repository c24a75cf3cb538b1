package unnamed;

import geometry.DoubleMatrix4;

import java.util.EventObject;
import java.util.List;

// a change of items as their listeners get it: the kind of change, the phase of the edit it belongs to, the matrix the
// edit applied (where it applied one), the items it changed and the items they bring along
public class ItemChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final ChangeType changeType;
	private final EditPhase phase;
	/**
	 * The transient fields are not serialized, so a deserialized event has null in place of the
	 * matrix and both lists.
	 */
	private final transient DoubleMatrix4 matrix;
	private final transient List<?> items;
	private final transient List<?> relatedItems;

	// a change of the source without further detail: a finished one of no particular kind
	public ItemChangeEvent(Object source) {
		this(source, ChangeType.UNDEFINED, EditPhase.END, null, List.of(), List.of());
	}

	public ItemChangeEvent(Object source, ChangeType changeType, EditPhase phase, DoubleMatrix4 matrix, List<?> items,
			List<?> relatedItems) {
		super(source);
		this.changeType = changeType;
		this.phase = phase;
		this.matrix = matrix;
		// The lists are kept as given, not copied, so a later change by the caller shows in the
		// event.
		this.items = items;
		this.relatedItems = relatedItems;
	}

	// the builder the change was made through: the event's source when it is one (GUESS)
	public Builder getBuilder() {
		return getSource() instanceof Builder builder ? builder : null;
	}

	public ChangeType getChangeType() {
		return changeType;
	}

	public EditPhase getPhase() {
		return phase;
	}

	/**
	 * False for an event made with the one-argument constructor.
	 */
	public boolean hasMatrix() {
		return matrix != null;
	}

	public DoubleMatrix4 getMatrix() {
		return matrix;
	}

	public List<?> getItems() {
		return items;
	}

	public List<?> getRelatedItems() {
		return relatedItems;
	}
}
