/*
 * Swing action that asks the frame's session to make the target window active, where target is the
 * window this action stands for.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectFrameAction extends AbstractAction
{
	final MainFrame frame;
	private final MainFrame target;

	SelectFrameAction(final MainFrame frame, String text, MainFrame target)
	{
		super(text);
		this.frame = frame;
		this.target = target;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.session.activate(target);
	}

}
