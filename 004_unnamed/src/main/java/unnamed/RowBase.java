package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A tree table row built from a property bag: its type, the states it can be in, its width. */
public class RowBase extends TableRow {

	private final BaseTree owner;
	private final String type;
	private final List<String> states;
	private final int width;

	public RowBase(BaseTree owner, PropertyBag params, List<String> states, String type, int width) {
		super(params);
		this.owner = owner;
		this.type = type;
		// The states are copied and wrapped, so later changes to the caller's list do not show and
		// getStates cannot be modified; null becomes an empty list.
		this.states = states != null ? Collections.unmodifiableList(new ArrayList<>(states)) : Collections.emptyList();
		this.width = width;
	}

	public BaseTree getOwner() {
		return owner;
	}

	public String getType() {
		return type;
	}

	public List<String> getStates() {
		return states;
	}

	public int getWidth() {
		return width;
	}
}
