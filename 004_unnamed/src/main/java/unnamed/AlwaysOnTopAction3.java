/*
 * Swing action that copies the frame's always-on-top toggle onto a window, reading the toggle's
 * current selection each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlwaysOnTopAction3 extends AbstractAction
{
	final MainFrame frame;
	private final MainFrame window;

	AlwaysOnTopAction3(final MainFrame frame, String text, MainFrame window)
	{
		super(text);
		this.frame = frame;
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		final boolean onTop = frame.alwaysOnTopToggle.isSelected();
		window.setAlwaysOnTop(onTop);
	}

}
