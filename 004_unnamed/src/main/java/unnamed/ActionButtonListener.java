package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

// steps the docked viewers one place back in their view history when the tool bar's history button is pressed (twin 002 HistoryListener)
public class ActionButtonListener implements ActionListener {
	public MainToolbar mainToolbar;
	public Object value;
	public String text;
	public JButton jButton;
	public ActionButtonListener(MainToolbar mainToolbar, Object value, String text, JButton jButton) {
		this.mainToolbar = mainToolbar;
		this.value = value;
		this.text = text;
		this.jButton = jButton;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every dockable that has a node steps back one place, so all viewers move together; those
		// without a node are skipped.
		for (SceneDockable dockable : Environment.getDockables()) {
			ComponentHost host = dockable.getNode();
			if (host != null) {
				host.moveHistory(-1);
			}
		}
	}
}
