package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlwaysOnTopAction extends AbstractAction {
	final MainWindow4 owner;
	private final MainWindow4 window;


	AlwaysOnTopAction(final MainWindow4 owner, final String name, final MainWindow4 window) {
		super(name);
		this.owner = owner;
		this.window = window;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		this.window.setAlwaysOnTop(owner.alwaysOnTopButton.isSelected());
	}
}
