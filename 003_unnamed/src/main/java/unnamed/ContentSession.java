package unnamed;

import geom.Point4;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// the schedule window's session (MainWindow4) as its content views see it: the timeline session with the planner's
// groups (Group3 rows with their entries, kept among the session's entries by id) that ContentView paints
public class ContentSession extends Project {

	public ContentSession(Session3 config) {
		super(config);
	}

	// the session's files (its attachments) as the file table's tree
	public ModuleData getNodes() {
		return new ModuleData(getAttachments());
	}

	// the planner's groups, in the order the session keeps its entries
	public List<Group3> getItems() {
		List<Group3> groups = new ArrayList<>();
		// Only Group3 entries are kept, in the order the map's values come in.
		for (MultiSelection entry : getMap().values()) {
			if (entry instanceof Group3 group) {
				groups.add(group);
			}
		}
		return groups;
	}

	// the view's layers, each answering whether the pointer is over something it drew. The groups are laid out below
	// the view's top (a row, then a line per entry, with the view's heights) and draw their entries themselves
	public boolean paintGroups(boolean draw, Point4 pointer, Graphics2D graphics, Calendar now, PaintContext context,
			PaintState state, int width) {
		int offset = ContentView.contentTop;
		boolean hit = false;
		for (Group3 group : getItems()) {
			// Unless all rows are shown, groups that cannot be selected are skipped and take no
			// vertical space.
			if (!showsAllRows() && !group.isSelectable()) {
				continue;
			}
			// The group reads its row height, entry height and width from dirtyCount, errorCount
			// and selectedCount. They are set before layoutChildren so the layout uses the view's
			// current sizes.
			ViewCounters sizes = group.getCounters();
			sizes.dirtyCount = ContentView.itemHeight;
			sizes.errorCount = ContentView.entryHeight;
			sizes.selectedCount = width;
			group.layoutChildren(offset);
			// The next group starts below this one. With itemHeight 20, entryHeight 16 and 3
			// children the offset grows by 20 + 3 * 16 = 68.
			offset += ContentView.itemHeight + group.getChildren().size() * ContentView.entryHeight;
			// Every group is painted even after a hit; the result only says whether any group was
			// under the pointer.
			if (group.paint(draw, pointer, graphics, now, context, state, width)) {
				hit = true;
			}
		}
		return hit;
	}

	// the entries are drawn with their groups, and the planner links no entries: these layers draw nothing of their own
	public boolean paintEntries(boolean draw, Point4 pointer, Graphics2D graphics, Calendar now, PaintContext context,
			PaintState state, int width) {
		return false;
	}

	public boolean paintLinks(boolean draw, Point4 pointer, Graphics2D graphics, Calendar now, PaintContext context,
			PaintState state, int width) {
		return false;
	}

	// the groups' highlights, over what paintGroups drew
	public boolean paintOverlays(boolean draw, Point4 pointer, Graphics2D graphics, Calendar now, PaintContext context,
			PaintState state, int width) {
		boolean hit = false;
		for (Group3 group : getItems()) {
			// Same filter as paintGroups, so highlights appear only on groups that were laid out
			// and drawn.
			if ((showsAllRows() || group.isSelectable()) && group.paintHighlight(draw, pointer, graphics, now, context, state, width)) {
				hit = true;
			}
		}
		return hit;
	}

	// the detail pane's layers for one shot (every shot of the session when none is given): a row for the shot and one for
	// each of its items, laid out below the view's top. paintLeft names the rows in the header, paintRight draws the bars
	// of the timeline's items on their rows (the bar under the pointer becomes the state's primary item), paintLabels
	// names the bars, paintBands shades the rows' time ranges; each answers whether the pointer is over what it drew
	public boolean paintLeft(boolean draw, Point4 pointer, Graphics2D graphics, Calendar now, PaintContext context, State state,
			int width, Item4 shot) {
		boolean hit = false;
		for (Map.Entry<Item4, Integer> row : rowsOf(shot).entrySet()) {
			int top = row.getValue();
			int height = rowHeight(row.getKey(), shot);
			if (draw) {
				graphics.setColor(Color.BLACK);
				// String.valueOf turns a null name into the text "null" instead of failing; the
				// baseline sits 4 px above the row's bottom.
				graphics.drawString(String.valueOf(row.getKey().getName()), 4, top + height - 4);
			}
			// Only the header column, left of headerWidth, counts. A row's bottom edge belongs to
			// the next row.
			if (pointer.x < ContentView.headerWidth && pointer.y >= top && pointer.y < top + height) {
				hit = true;
			}
		}
		return hit;
	}

	public boolean paintRight(boolean draw, Point4 pointer, Graphics2D graphics, Calendar now, PaintContext context, State state,
			int width, Item4 shot) {
		boolean hit = false;
		Map<Item4, Integer> rows = rowsOf(shot);
		for (Event5 event : getTimelineList()) {
			// Events whose item has no row in this layout, such as the items of another shot, are
			// not drawn.
			Integer top = rows.get(event.getItem());
			if (top == null) {
				continue;
			}
			int left = barX(event.getStart(), now, context, width);
			int right = barX(event.getEnd(), now, context, width);
			int height = rowHeight(event.getItem(), shot);
			if (draw) {
				graphics.setColor(event.isLocked() ? Color.GRAY : new Color(100, 150, 220));
				// The bar is at least 1 px wide, so a zero-length or reversed event still shows.
				// It is inset 2 px at top and bottom.
				graphics.fillRect(left, top + 2, Math.max(1, right - left), height - 4);
			}
			// Each hit overwrites state.primary, so where bars overlap the last one in the
			// timeline list wins. The right edge is inclusive.
			if (pointer.x >= left && pointer.x <= right && pointer.y >= top && pointer.y < top + height) {
				state.primary = event;
				hit = true;
			}
		}
		return hit;
	}

	public boolean paintLabels(boolean draw, Point4 pointer, Graphics2D graphics, Calendar now, PaintContext context, State state,
			int width, Item4 shot) {
		Map<Item4, Integer> rows = rowsOf(shot);
		for (Event5 event : getTimelineList()) {
			Integer top = rows.get(event.getItem());
			if (draw && top != null) {
				graphics.setColor(Color.BLACK);
				graphics.drawString(String.valueOf(event.getName()), barX(event.getStart(), now, context, width) + 2,
						top + rowHeight(event.getItem(), shot) - 4);
			}
		}
		// Labels are never hit-tested, so this layer always answers false.
		return false;
	}

	public boolean paintBands(boolean draw, Point4 pointer, Graphics2D graphics, Calendar now, PaintContext context, State state,
			int width, Item4 shot) {
		boolean hit = false;
		for (Map.Entry<Item4, Integer> row : rowsOf(shot).entrySet()) {
			TimeRange range = row.getKey().getRange();
			// Rows without a time range get no band.
			if (range == null) {
				continue;
			}
			int top = row.getValue();
			int height = rowHeight(row.getKey(), shot);
			int left = barX(range.getStart(), now, context, width);
			int right = barX(range.getEnd(), now, context, width);
			if (draw) {
				graphics.setColor(new Color(200, 200, 200, 80));
				graphics.fillRect(left, top, Math.max(1, right - left), height);
			}
			if (pointer.x >= left && pointer.x <= right && pointer.y >= top && pointer.y < top + height) {
				hit = true;
			}
		}
		return hit;
	}

	// the rows' tops: each shot, then its items (as DetailPane sizes them)
	private Map<Item4, Integer> rowsOf(Item4 shot) {
		Map<Item4, Integer> rows = new LinkedHashMap<>();
		int top = ContentView.contentTop;
		// With no shot given, every shot is stacked with its items. With contentTop 0, itemHeight
		// 20 and entryHeight 16, a shot with two items gives tops 0, 20 and 36, and the next shot
		// starts at 52.
		for (Item4 row : shot != null ? List.of(shot) : getShotList()) {
			// If an item is reached twice, it keeps its first place in the order but takes the
			// later top.
			rows.put(row, top);
			top += ContentView.itemHeight;
			for (Item4 child : row.getChildren()) {
				rows.put(child, top);
				top += ContentView.entryHeight;
			}
		}
		return rows;
	}

	private int rowHeight(Item4 row, Item4 shot) {
		// Shot rows are item-high and all other rows entry-high; this must match the advances in
		// rowsOf.
		return row == shot || (shot == null && getShotList().contains(row)) ? ContentView.itemHeight : ContentView.entryHeight;
	}

	private static int barX(Calendar time, Calendar now, PaintContext context, int width) {
		// The time is mapped into the width right of the header, then shifted past the header.
		return ContentView.headerWidth + ContentView.timeToPixels(time, now, context.unit, width - ContentView.headerWidth);
	}
}
