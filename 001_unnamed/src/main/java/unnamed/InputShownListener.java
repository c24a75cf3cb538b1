package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class InputShownListener extends ComponentAdapter {
	final InputDialog owner;

	InputShownListener(InputDialog owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		AppSettings2.instance().register(owner);
		owner.inputField.selectAll();
	}
}
