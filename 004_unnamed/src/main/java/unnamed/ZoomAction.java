package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the toolbar action that zooms the frame's timeline one unit finer
class ZoomAction extends AbstractAction
{
	private final MainFrame window;

	ZoomAction(final MainFrame frame, String text, MainFrame window)
	{
		super(text);
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The content panel can be null, in which case the action does nothing.
		if (window.getContentPanel() != null)
			window.getContentPanel().zoomIn();
	}

}
