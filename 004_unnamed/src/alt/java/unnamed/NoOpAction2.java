/*
 * Swing action that keeps a reference to its frame but does nothing when fired, so only its text
 * shows.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction2 extends AbstractAction
{
	final MainFrame frame;

	NoOpAction2(final MainFrame frame, String text)
	{
		super(text);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) { /** Do nothing. */ }

}
