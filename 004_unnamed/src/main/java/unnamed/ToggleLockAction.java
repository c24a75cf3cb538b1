package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the toolbar action that locks or unlocks the frame's timeline
class ToggleLockAction extends AbstractAction
{
	private final MainFrame window;

	ToggleLockAction(final MainFrame frame, String text, MainFrame window)
	{
		super(text);
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Without a content panel the action does nothing.
		if (window.getContentPanel() != null)
			window.getContentPanel().toggleLock();
	}

}
