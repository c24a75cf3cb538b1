package unnamed;

import java.util.ArrayList;

public class AlignTool {
	public int n;
	public ArrayList arrayList;
	/**
	 * Keeps the list reference it is given as it stands.
	 */
	public AlignTool(int n, ArrayList arrayList) {
		this.n = n;
		this.arrayList = arrayList;
	}
}
