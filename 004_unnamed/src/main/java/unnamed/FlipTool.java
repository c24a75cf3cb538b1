package unnamed;

import java.util.ArrayList;

public class FlipTool {
	public int n;
	public ArrayList arrayList;
	/**
	 * Keeps the count and the list exactly as passed, with no checks.
	 */
	public FlipTool(int n, ArrayList arrayList) {
		this.n = n;
		this.arrayList = arrayList;
	}
}
