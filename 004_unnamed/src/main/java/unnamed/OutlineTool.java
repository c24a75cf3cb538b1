package unnamed;

import java.util.ArrayList;

// a tool of the palette's third row, as its siblings (AlignTool, CropTool): its size and its row
public class OutlineTool {
	public int n;
	public ArrayList arrayList;
	/**
	 * The given list is kept itself, not copied, so later changes to it show here.
	 */
	public OutlineTool(int n, ArrayList arrayList) {
		this.n = n;
		this.arrayList = arrayList;
	}
}
