package unnamed;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

// the task list: each task it creates gets a row that reports its progress, until it is detached
public class TaskFactory2 extends JPanel {
	private static final long serialVersionUID = 1L;

	public TaskFactory2() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public ActionPanel2 createWith(String title, int total) {
		ActionPanel2 row = new ActionPanel2(title, total);
		SwingUtilities.invokeLater(() -> {
			add(row);
			revalidate();
			repaint();
		});
		return row;
	}

	public void detach(Reporter reporter) {
		if (!(reporter instanceof Component))
			return;
		Component row = (Component) reporter;
		SwingUtilities.invokeLater(() -> {
			remove(row);
			revalidate();
			repaint();
		});
	}
}
