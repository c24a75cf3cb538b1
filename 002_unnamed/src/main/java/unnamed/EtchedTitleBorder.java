package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

// A border whose title is a component (a label or a check box) drawn over the top edge of the inner border.
public class EtchedTitleBorder implements Border, MouseListener {

	private static final int OFFSET = 5;

	private final JComponent title;
	private final JComponent container;
	private final Border border;
	private Rectangle titleBounds;

	public EtchedTitleBorder(JComponent title, JComponent container, Border border) {
		this.title = title;
		this.container = container;
		this.border = border;
		// The border listens on the container, because the title is only painted and clicks on it
		// must be passed on.
		container.addMouseListener(this);
	}

	@Override
	public boolean isBorderOpaque() {
		return true;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Insets borderInsets = border.getBorderInsets(c);
		Insets insets = getBorderInsets(c);
		// The inner border moves down by half the extra top inset so its edge runs through the
		// title. E.g. inner top 2, title height 16: shift 7.
		int shift = (insets.top - borderInsets.top) / 2;
		border.paintBorder(c, g, x, y + shift, width, height - shift);
		Dimension size = title.getPreferredSize();
		// The title's place is recorded on each paint; forward hit-tests against it.
		titleBounds = new Rectangle(OFFSET, 0, size.width, size.height);
		// The title is painted into the container, not added to it as a child.
		SwingUtilities.paintComponent(g, title, (Container) c, titleBounds);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		Dimension size = title.getPreferredSize();
		Insets insets = border.getBorderInsets(c);
		// The top inset grows to the title's height so the title fits above the content.
		insets.top = Math.max(insets.top, size.height);
		return insets;
	}

	private void forward(MouseEvent e) {
		// Nothing is forwarded before the first paint or outside the title.
		if (titleBounds == null || !titleBounds.contains(e.getX(), e.getY()))
			return;
		// The title gets real bounds so its own hit tests match where it was painted.
		title.setBounds(titleBounds);
		// Coordinates move into the title's space: x less OFFSET, y unchanged since the title sits
		// at 0.
		title.dispatchEvent(new MouseEvent(title, e.getID(), e.getWhen(), e.getModifiersEx(), e.getX() - OFFSET,
				e.getY(), e.getClickCount(), e.isPopupTrigger(), e.getButton()));
		// A title left invalid by the event is redrawn through the container.
		if (!title.isValid())
			container.repaint();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		forward(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		forward(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		forward(e);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		forward(e);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		forward(e);
	}
}
