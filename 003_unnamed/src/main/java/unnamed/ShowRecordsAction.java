/*
 * Click handler that inserts a new ExpandableItemPanel as the first component of the main panel's
 * content, spanning the full row width. The panel is named after the current Session3, or gets
 * null when there is none, and the main panel is then revalidated and repainted.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowRecordsAction implements ActionListener
{
	final MainPanel panel;

	ShowRecordsAction(MainPanel mainPanel)
	{
		this.panel = mainPanel;
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		final Session3 session = Session3.current();
		String name = (session == null) ? null : session.getName();
		ExpandableItemPanel itemPanel = new ExpandableItemPanel(name);
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.content.add(itemPanel, gbc, 0);
		panel.validate();
		panel.repaint();
	}
}
