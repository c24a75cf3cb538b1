package unnamed;

import java.util.ArrayList;

/**
 * Keeps the int and the raw list exactly as passed; the list is not copied.
 */
public class DrawTool {
	public int n;
	public ArrayList arrayList;
	public DrawTool(int n, ArrayList arrayList) {
		this.n = n;
		this.arrayList = arrayList;
	}
}
