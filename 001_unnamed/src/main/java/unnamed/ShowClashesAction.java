package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the clash toggle of an explorer's tool bar (ExplorerPanel, 004 ClashPanel; 003 InvokeClashesAction puts the view in
// its clash mode): switches the CLASHES view option the toggle button shows
class ShowClashesAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final Object owner;

	ShowClashesAction(Object owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The option is a constant, not part of owner, so its state is read anew on every click.
		ViewOption.CLASHES.setEnabled(!ViewOption.CLASHES.isEnabled());
	}
}
