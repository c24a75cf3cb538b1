package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

// keeps the window above the others while the button that fires it is selected (MainWindow4, MainWindow13)
class AlwaysOnTopAction extends AbstractAction {
	private final Window window;


	AlwaysOnTopAction(final Window window, final String name) {
		super(name);
		this.window = window;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() instanceof AbstractButton button) {
			this.window.setAlwaysOnTop(button.isSelected());
		}
	}
}
