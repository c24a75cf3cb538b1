package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the search button of a main frame's tool bar: shows or hides the frame's filter rows (ColumnChooser), as the first
// button of the twin 002 MainWindow2 (FilterAction) does with its FilterSearchPanels
public class SearchAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final Container owner;

	public SearchAction(Container owner, String name, Object frame) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		toggle(owner);
		// Layout and paint again so the space of the shown or hidden rows opens or closes.
		owner.revalidate();
		owner.repaint();
	}

	private static void toggle(Container parent) {
		// Searches the whole component tree, but it does not look inside a ColumnChooser it finds.
		for (Component child : parent.getComponents()) {
			if (child instanceof ColumnChooser)
				child.setVisible(!child.isVisible());
			else if (child instanceof Container container)
				toggle(container);
		}
	}
}
