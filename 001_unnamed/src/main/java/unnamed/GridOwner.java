package unnamed;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class GridOwner extends JPanel {
	private static final long serialVersionUID = 1L;

	private final List<IconCell> cells = new ArrayList<>();
	private final List<Color> colors;
	private int selected = -1;

	public GridOwner(List<Color> colors, int columns) {
		// Zero rows lets GridLayout add as many rows as the colours need, with a fixed column
		// count and 2-pixel gaps.
		super(new GridLayout(0, columns, 2, 2));
		this.colors = colors;
		for (int i = 0; i < colors.size(); i++) {
			// Each listener keeps its own copy of the index, so every cell selects itself.
			final int index = i;
			IconCell cell = new IconCell(this, new ImageIcon());
			cell.setFillColor(colors.get(i));
			cell.setFramed(true);
			cell.setShadowed(true);
			cell.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					setSelectedIndex(index);
				}
			});
			cells.add(cell);
			add(cell);
		}
	}

	public void setSelectedIndex(int index) {
		// The old highlight is cleared first, so at most one cell is lit; -1 means none.
		if (selected >= 0) cells.get(selected).setHighlighted(false);
		selected = index;
		if (selected >= 0) cells.get(selected).setHighlighted(true);
		repaint();
	}

	public Color getSelectedColor() {
		return selected < 0 ? null : colors.get(selected);
	}
}
