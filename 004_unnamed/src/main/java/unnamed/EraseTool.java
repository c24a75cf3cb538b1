package unnamed;

import java.util.ArrayList;

/**
 * Pairs a count with a list. The list is kept as passed in, so later changes to it show here.
 */
public class EraseTool {
	public int n;
	public ArrayList arrayList;
	public EraseTool(int n, ArrayList arrayList) {
		this.n = n;
		this.arrayList = arrayList;
	}
}
