package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the toolbar action that resets the zoom of the frame's timeline
class ResetZoomAction extends AbstractAction
{
	private final MainFrame window;

	ResetZoomAction(final MainFrame frame, String text, MainFrame window)
	{
		super(text);
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Does nothing while the window has no content panel to reset.
		if (window.getContentPanel() != null)
			window.getContentPanel().resetZoom();
	}

}
