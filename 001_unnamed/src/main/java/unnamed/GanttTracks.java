package unnamed;

import java.util.ArrayList;
import java.util.List;

// the tracks of a timeline document: the Gantt tracks of its task bars, each listing the elements put on it;
// the current track is the selected one
public class GanttTracks {
	private final Document4 document;

	public GanttTracks(Document4 document) {
		this.document = document;
	}

	public List<GanttTask> getTracks() {
		// The list is rebuilt from the document's task bars on every call, so adding to or
		// removing from it changes no track.
		List<GanttTask> tracks = new ArrayList<>();
		for (TaskBar task : document.getTasks())
			tracks.addAll(task.getTracks());
		return tracks;
	}

	public GanttTask getCurrentTrack() {
		for (GanttTask track : getTracks())
			if (track.isSelected())
				return track;
		// Returns null when no track is selected. With several selected, the first in task-bar
		// order wins.
		return null;
	}

	// takes the element off every track it is on
	public void detach(Object element) {
		for (GanttTask track : getTracks())
			track.getEntries().remove(element);
	}

	// puts the change on the track, after the given entry (at the end without one)
	public void attachChange(Change change, GanttTask track, Object after) {
		attach(change, track, after);
	}

	public void attachAudio(AudioContent content, GanttTask track, Object after) {
		attach(content, track, after);
	}

	private static void attach(Object element, GanttTask track, Object after) {
		List<Object> entries = track.getEntries();
		if (entries.contains(element))
			return;
		// An after that is not on the track counts as none, so the element goes at the end. An
		// element already on the track keeps its place.
		int index = after != null ? entries.indexOf(after) : -1;
		entries.add(index >= 0 ? index + 1 : entries.size(), element);
	}
}
