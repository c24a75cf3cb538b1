package unnamed;

import java.awt.GridBagConstraints;

public class GridBagHelper {
	/**
	 * n is the column and n2 the row. The cell is left-aligned and stretched horizontally, and it
	 * is returned as Object for the caller to cast.
	 */
	public static Object cell(int n, int n2) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = n;
		c.gridy = n2;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		return c;
	}
}
