package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

// the timeline frame's close button: closes its target as the window's own close box does (as the 003 twin
// CloseAction closes its target; that class is the view menu's)
class FrameCloseAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final MainFrame7 owner;
	private final MainFrame7 target;

	FrameCloseAction(MainFrame7 owner, String name, MainFrame7 target) {
		super(name);
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Posting WINDOW_CLOSING runs the target's window listeners and its default close
		// operation, as its close box would.
		target.dispatchEvent(new WindowEvent(target, WindowEvent.WINDOW_CLOSING));
	}
}
