package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

// the action button of a clash panel: as its twin in an explorer's tool bar (001 RefreshAllItemsAction2), refreshes the
// changed settings items and stores the settings (GUESS)
public class ActionListenerAdapter extends ListenerBase {
	public ClashPanelBase clashPanel;
	public Project project;
	public String text;
	public JButton jButton;
	public ActionListenerAdapter(ClashPanelBase clashPanel, Project project, String text, JButton jButton) {
		super(project, text, jButton);
		this.clashPanel = clashPanel;
		this.project = project;
		this.text = text;
		this.jButton = jButton;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ConfigBuilder builder = ConfigBuilder.getInstance();
		builder.getItems().forEach(item -> {
			// Only dirty items are refreshed.
			if (item.isDirty()) {
				item.refresh();
			}
		});
		// The commit follows the refreshes so that it writes their values, and it runs even when
		// no item was dirty.
		builder.commit();
	}
}
