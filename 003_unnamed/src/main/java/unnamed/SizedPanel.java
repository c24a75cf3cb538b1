package unnamed;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.JPanel;

// a panel that asks for no more than two thirds of the screen
class SizedPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	final InputDialog owner;

	SizedPanel(InputDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		// Headless there is no screen to measure, so the panel's own size stands.
		if (GraphicsEnvironment.isHeadless())
		{
			return size;
		}
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		// Each side is capped separately. On a 1920x1080 usable area, at most 1280x720.
		return new Dimension(Math.min(size.width, screen.width * 2 / 3), Math.min(size.height, screen.height * 2 / 3));
	}
}
