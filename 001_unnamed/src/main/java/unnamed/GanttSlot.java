package unnamed;

import java.util.ArrayList;
import java.util.List;

// a change's place on the Gantt tracks: the change, and the tracks it is put on
public class GanttSlot {
	private final Change change;
	private final List<MutableItem> tracks = new ArrayList<>();

	public GanttSlot(Change change) {
		this.change = change;
	}

	public Change getChange() {
		return change;
	}

	// the item the slot shows: its change
	public Change getItem() {
		return change;
	}

	// the slot is on the track now; the change is marked modified where asked
	public void attach(MutableItem track, boolean notify) {
		// A track is listed once however often it is attached. The change is still marked dirty on
		// every notifying call, even a repeated one.
		if (!tracks.contains(track))
			tracks.add(track);
		if (notify)
			change.markDirty();
	}

	/**
	 * Only a removal that actually happens marks the change dirty.
	 */
	public void detach(MutableItem track, boolean notify) {
		if (tracks.remove(track) && notify)
			change.markDirty();
	}

	/**
	 * This is the live list, so changes made through it bypass attach and detach.
	 */
	public List<MutableItem> getTracks() {
		return tracks;
	}
}
