package unnamed;

import java.util.ArrayList;

public class FitTool {
	public int n;
	public ArrayList arrayList;
	/**
	 * Keeps the count and the list exactly as passed, with no checks.
	 */
	public FitTool(int n, ArrayList arrayList) {
		this.n = n;
		this.arrayList = arrayList;
	}
}
