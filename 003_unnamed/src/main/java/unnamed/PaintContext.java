package unnamed;

// what a timeline view paints: the time unit of its cells, how many there are and how wide, and its labels
public class PaintContext {

	final ContentView view;
	public DateFormat2 unit;
	public int cellCount;
	public int cellWidth;
	public int currentValue;
	public int highlightIndex;
	public double scale;
	/**
	 * The labels start empty, never null.
	 */
	public String topLabel = "";
	public String bottomLabel = "";

	public PaintContext(ContentView view, DateFormat2 unit) {
		this.view = view;
		this.unit = unit;
	}
}
