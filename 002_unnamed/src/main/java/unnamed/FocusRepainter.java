package unnamed;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusRepainter implements FocusListener
{
	private final Component target;

	FocusRepainter(Component target)
	{
		this.target=target;
	}
	@Override
	public void focusGained(FocusEvent e)
	{
		// Repainting on both gain and loss keeps focus-dependent painting current.
		target.repaint();
	}
	@Override
	public void focusLost(FocusEvent e)
	{
		target.repaint();
	}
}
