package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveAction2 extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final Object owner;
	private final ControlListener controller;

	SaveAction2(Object owner, String name, ControlListener controller) {
		super(name);
		this.owner = owner;
		this.controller = controller;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every click sends an event holding a new, empty PropertyMap.
		controller.onSave(new ControlEvent(new PropertyMap()));
	}
}
