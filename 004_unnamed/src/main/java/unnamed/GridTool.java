package unnamed;

import java.util.ArrayList;

public class GridTool {
	public int n;
	/**
	 * A raw list: its element types are unchecked, and the caller's list is held by reference.
	 */
	public ArrayList arrayList;
	public GridTool(int n, ArrayList arrayList) {
		this.n = n;
		this.arrayList = arrayList;
	}
}
