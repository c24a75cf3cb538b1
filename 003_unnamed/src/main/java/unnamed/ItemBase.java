package unnamed;

import java.util.Calendar;
import java.util.List;

// an item of the schedule's timeline: when it starts and ends, and whether it changed since it was kept
public class ItemBase implements ItemProvider {
	// the start and end are handed out as they are: the panes that drag an item move them in place
	protected final Calendar start = Calendar.getInstance();
	protected final Calendar end = Calendar.getInstance();
	private boolean changed;
	// where the view laid the item's row out (as 002 BaseItem)
	protected int top;

	public Calendar getStart() {
		return start;
	}

	public Calendar getEnd() {
		return end;
	}

	/**
	 * The date getters hand out the same objects as getStart and getEnd, so a change through one
	 * is seen through the other.
	 */
	public Calendar getStartDate() {
		return start;
	}

	public Calendar getEndDate() {
		return end;
	}

	/**
	 * In milliseconds, negative when the end lies before the start: a start at 10:00 and an end at
	 * 10:30 give 1 800 000.
	 */
	public long getDuration() {
		return end.getTimeInMillis() - start.getTimeInMillis();
	}

	// the end follows the start by the given time
	public void setDuration(long duration) {
		end.setTimeInMillis(start.getTimeInMillis() + duration);
	}

	public int getTop() {
		return top;
	}

	/**
	 * Always reports success.
	 */
	public boolean setTop(int top) {
		this.top = top;
		return true;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	// the entries that refer to the item and the items under it (a plain timeline item has none)
	public List<? extends ItemBase> getEntries() {
		return List.of();
	}

	public List<? extends ItemBase> getMembers() {
		return List.of();
	}

	// the item the entry belongs to (Item5: its shot); a plain timeline item belongs to none
	public Item4 getItem() {
		return null;
	}
}
