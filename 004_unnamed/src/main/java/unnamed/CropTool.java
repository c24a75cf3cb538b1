package unnamed;

import java.util.ArrayList;

public class CropTool {
	public int n;
	public ArrayList arrayList;
	public CropTool(int n, ArrayList arrayList) {
		this.n = n;
		this.arrayList = arrayList;
	}
}
