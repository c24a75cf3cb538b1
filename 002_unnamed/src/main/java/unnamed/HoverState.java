package unnamed;

import java.util.ArrayList;
import java.util.List;

public class HoverState extends ViewState {
	public int button;
	public int clickCount;
	public int clickDelay;
	public int eventId;
	public Object hovered;
	public Object selected;
	public Segment hoveredBar;
	public TimelineRow hoveredRow;
	public Object hoveredChain;
	public Segment selectedItem;
	public BaseItem item;
	public ArrayList<Evaluable> painted = new ArrayList<>();
	public List<Evaluable> selection;
	// the spans a drag has gathered (TimeSpan.collectInto), none before the first
	public ArrayList<TimeSpan> spans;

	public HoverState() {
		super(null);
	}

	/**
	 * Clears the hover, click and paint state but keeps selected, selectedItem, item, selection
	 * and spans, so a selection outlives the reset.
	 */
	public void reset() {
		button = 0;
		clickCount = 0;
		clickDelay = 0;
		eventId = 0;
		hovered = null;
		hoveredBar = null;
		hoveredRow = null;
		hoveredChain = null;
		painted.clear();
	}
}
