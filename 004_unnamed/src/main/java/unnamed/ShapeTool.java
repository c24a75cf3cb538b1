package unnamed;

import java.util.ArrayList;

// a tool of the palette's third row, as its siblings (AlignTool, CropTool): its size and its row
public class ShapeTool {
	public int n;
	public ArrayList arrayList;
	public ShapeTool(int n, ArrayList arrayList) {
		// Keeps the caller's list itself, so later changes to that list show here.
		this.n = n;
		this.arrayList = arrayList;
	}
}
