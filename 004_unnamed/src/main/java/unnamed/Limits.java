package unnamed;

import org.jogamp.java3d.ShaderAppearance;

public class Limits {
	public ShaderAppearance appearanceSource;
	public static boolean fadeEnabled;
	public static Object count;
	public static boolean enabled;
	public Object cells;

	public Object addCell(CellTile cellTile) {
		return null;
	}

	public void addFadingTile(CellTile cellTile) {
	}

	public Object getCells() {
		return cells;
	}
}
