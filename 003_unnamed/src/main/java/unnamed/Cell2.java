package unnamed;

import geom.Point3;
import geom.Point4;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// a leaf entry of the timeline
public class Cell2 extends MultiSelection {
	// set while the entry overlaps another one in the pairing of events
	private boolean marked;

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	// the span an overlap of events takes on the entry's row, drawn as a bar after the row's label, thicker and brighter
	// while the overlap is among the ones drawn (as the twin 001 MutableItem.drawSegment); true when the pointer is on it
	public boolean draw(boolean preferFill, Point4 pointer, Graphics2D graphics, Event6 event, PaintState cache, Calendar now,
			PaintContext context, int width, Calendar from, Calendar to) {
		if (!visible) return false;
		boolean shown = cache.items != null && cache.items.contains(event);
		ViewCounters c = getCounters();
		int inset = 10;
		// c.errorCount serves as the row height and c.selectedCount as the space before the bar.
		// With a row of 40, the bar is 20 high, or 30 while shown.
		int barHeight = shown ? (int) (1.5 * (c.errorCount - 2 * inset)) : c.errorCount - 2 * inset;
		// The bar is centred vertically on the row.
		int top = (int) (offset + 0.5f * c.errorCount - 0.5 * barHeight);
		int span = width - c.selectedCount;
		double x0 = ContentView.timeToPixels(from, now, context.unit, span);
		double x1 = ContentView.timeToPixels(to, now, context.unit, span);
		// Nothing is drawn when the span lies wholly outside 0..span; a span that only touches an
		// edge is still drawn.
		if (Math.min(x1, span) - Math.max(x0, 0.0) < 0.0) return false;
		// The bar starts after the row's label, so x is shifted by c.selectedCount.
		return Painter.drawBox(preferFill, pointer, graphics, new Point3(c.selectedCount + x0, top), (int) (x1 - x0), barHeight,
				FillStyle.FILLED_AND_HEDGE, shown ? new Color(250, 150, 0) : new Color(200, 100, 0), new Color(0, 0, 0), null,
				new BasicStroke(shown ? 3.0f : 1.0f), null, null);
	}

	// the items filed under this entry (they are moved between entries through its children)
	public ArrayList getItems() {
		return getChildren();
	}

	// the entry checked in the tree for the item (resolve) or unchecked (detach); the flag tells whether to report it,
	// and nothing listens on an entry yet
	public void resolve(Item3 context, boolean notify) {
		selected = true;
	}

	public void detach(Item3 context, boolean notify) {
		selected = false;
	}

	// the cache entries filed under this entry
	private final List<CacheEntry> cacheEntries = new ArrayList<>();

	public void addEntry(CacheEntry entry) {
		// Duplicates, by equals, are skipped with a linear scan.
		if (!cacheEntries.contains(entry)) {
			cacheEntries.add(entry);
		}
	}

	public void removeEntry(CacheEntry entry) {
		cacheEntries.remove(entry);
	}
}
