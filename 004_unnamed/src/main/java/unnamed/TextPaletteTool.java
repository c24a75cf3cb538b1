package unnamed;

import java.util.ArrayList;

// the text tool of the palette's second row, as its siblings (CropTool, RotateTool): its size and its row; 001's TextTool
// is the text annotation itself, another role
public class TextPaletteTool {
	public int n;
	public ArrayList arrayList;
	/**
	 * Both values are stored as given, and the list reference is shared with the caller.
	 */
	public TextPaletteTool(int n, ArrayList arrayList) {
		this.n = n;
		this.arrayList = arrayList;
	}
}
