/*
 * Swing action that resets the frame's clock display, passes it the session's current start, end
 * and step, then repaints so the new values appear.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction2 extends AbstractAction
{
	final MainFrame frame;

	RefreshAction2(final MainFrame frame, String text)
	{
		super(text);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
        frame.clockDisplay.reset();
        frame.clockDisplay.update(frame.getSession().getStart(), frame.getSession().getEnd(), frame.getSession().getStep());
		frame.repaint();
	}

}
