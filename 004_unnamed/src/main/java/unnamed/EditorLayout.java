package unnamed;

import javax.swing.JTable;

public class EditorLayout {
	public static Object tallPanelInsetSize;
	public static int smallMargin;
	public static int index;

	public static void fillTableFromMap(ChangeEvent4 changeEvent4, JTable jTable) {
	}
}
