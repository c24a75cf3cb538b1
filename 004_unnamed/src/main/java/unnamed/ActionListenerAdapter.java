package unnamed;

import javax.swing.JButton;

public class ActionListenerAdapter {
	public ClashPanel clashPanel;
	public Project project;
	public String text;
	public JButton jButton;
	public ActionListenerAdapter(ClashPanel clashPanel, Project project, String text, JButton jButton) {
		this.clashPanel = clashPanel;
		this.project = project;
		this.text = text;
		this.jButton = jButton;
	}
}
