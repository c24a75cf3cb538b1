package unnamed;

public class Counters {
	public int retries;
	public int errors;
	public int timeouts;
	public int skips;
	public int rowHeight;
	public int headerWidth;
	public int iconSize;
}
