package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * An action that reports the close to an optional controller, then asks the window to close.
 */
public class ExitAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final Object owner;
	private final ControlListener controller;

	public ExitAction(Object owner, String name) {
		this(owner, name, null);
	}

	public ExitAction(Object owner, String name, ControlListener controller) {
		super(name);
		this.owner = owner;
		this.controller = controller;
	}

	// tells the controller, then closes the window as its close box would (its close operation decides)
	@Override
	public void actionPerformed(ActionEvent e) {
		// The controller hears of the close first, even where no window is found.
		if (controller != null)
			controller.onClose(new ControlEvent(new PropertyMap()));
		// A window owner wins. Otherwise the window holding the component that fired the event is
		// used. With neither, only the controller is told.
		Window window = owner instanceof Window ? (Window) owner
				: e.getSource() instanceof Component ? SwingUtilities.getWindowAncestor((Component) e.getSource()) : null;
		if (window != null)
			window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
	}
}
