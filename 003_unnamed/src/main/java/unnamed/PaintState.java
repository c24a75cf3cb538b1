package unnamed;

import java.util.List;

// the view state of one paint pass: besides the selection, the items drawn and the group under the pointer
public class PaintState extends ViewState2 {
	/**
	 * Both fields start null until a pass sets them.
	 */
	public List<Event6> items;
	public Group3 hitItem;
}
