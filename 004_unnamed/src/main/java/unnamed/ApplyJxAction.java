package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// the filter button of a clash panel: shows or hides the panel's filter panel
public class ApplyJxAction implements ActionListener {
	public ClashPanel clashPanel;
	public Object value;
	public ApplyJxAction(ClashPanel clashPanel, Object value) {
		this.clashPanel = clashPanel;
		this.value = value;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Container content = clashPanel.getContentPanel();
		toggle(content);
		// Revalidate so the layout gives or takes back the toggled panel's space, then repaint.
		content.revalidate();
		content.repaint();
	}

	/**
	 * Walks the whole component tree and flips every FilterPanel2 it finds. It does not look
	 * inside a filter panel.
	 */
	private static void toggle(Container parent) {
		for (Component child : parent.getComponents()) {
			if (child instanceof FilterPanel2)
				child.setVisible(!child.isVisible());
			else if (child instanceof Container container)
				toggle(container);
		}
	}
}
