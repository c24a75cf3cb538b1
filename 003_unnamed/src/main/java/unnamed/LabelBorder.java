package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Paints a component over the top edge of another border, the way a titled border draws its title.
 */
public class LabelBorder implements Border {
	private static final int OFFSET = 5;

	private final JComponent label;
	private final Border border;
	private final CellRendererPane rendererPane = new CellRendererPane();

	public LabelBorder(JComponent label, Container container, Border border) {
		this.label = label;
		this.border = border;
		// The renderer pane has to be in the container's hierarchy to paint the label, so it is
		// added once here.
		container.add(rendererPane);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Dimension size = label.getPreferredSize();
		Insets borderInsets = border.getBorderInsets(c);
		// The line moves down by half of what the label is taller than the border's top inset, so
		// the label straddles it. For example, a label of 16 over an inset of 2 moves it by 7.
		int top = y + Math.max(0, (size.height - borderInsets.top) / 2);
		border.paintBorder(c, g, x, top, width, height - (top - y));
		Rectangle bounds = getLabelBounds(x, y, width, size);
		rendererPane.paintComponent(g, label, (Container) c, bounds.x, bounds.y, bounds.width, bounds.height, true);
	}

	private Rectangle getLabelBounds(int x, int y, int width, Dimension size) {
		// The label starts OFFSET in and is cut to leave OFFSET free on both sides, never below
		// zero width.
		int w = Math.min(size.width, Math.max(0, width - 2 * OFFSET));
		return new Rectangle(x + OFFSET, y, w, size.height);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		Dimension size = label.getPreferredSize();
		Insets insets = border.getBorderInsets(c);
		// The top inset grows to the label's height so content is not painted under the label.
		insets.top = Math.max(insets.top, size.height);
		return insets;
	}

	@Override
	public boolean isBorderOpaque() {
		return true;
	}
}
