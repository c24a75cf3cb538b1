package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

// the task list: each task it creates gets a row that reports its progress, until it is detached
public class TaskFactory2 extends JPanel {
	private static final long serialVersionUID = 1L;

	public TaskFactory2() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	/**
	 * The row is returned at once but added later on the event thread, so it can be updated before
	 * it shows.
	 */
	public ActionPanel2 createWith(String title, int total) {
		ActionPanel2 row = new ActionPanel2(title, total);
		SwingUtilities.invokeLater(() -> {
			add(row);
			revalidate();
			repaint();
		});
		return row;
	}

	// a finished task's row: its message and a button that runs the action; it is shown once combined with a task
	public ActionPanel2 createAction(String title, String message, String actionLabel, ActionListener action) {
		return new ActionPanel2(title, message, actionLabel, action);
	}

	// the second row takes the first one's place in the list
	public void combine(ActionPanel2 task, ActionPanel2 result) {
		replace(task, result);
	}

	// the notice takes the finished task's row's place in the list
	public void attach(ProgressView progress, NoticeDialog notice) {
		replace(progress instanceof Component row ? row : null, notice);
	}

	// brings the notice into view, adding it to the list where it is not there yet
	public void show(NoticeDialog notice) {
		SwingUtilities.invokeLater(() -> {
			if (notice.getParent() != this)
				add(notice);
			notice.setVisible(true);
			revalidate();
			repaint();
			scrollRectToVisible(notice.getBounds());
		});
	}

	/**
	 * Every change runs on the event thread in call order, so these methods may be called from any
	 * thread and a combine after createWith finds the row added.
	 */
	private void replace(Component row, Component replacement) {
		SwingUtilities.invokeLater(() -> {
			// getComponentZOrder gives -1 for a component not in this panel; then nothing is
			// removed and the replacement goes at the end.
			int index = row == null ? -1 : getComponentZOrder(row);
			if (index >= 0)
				remove(index);
			add(replacement, index >= 0 ? index : getComponentCount());
			revalidate();
			repaint();
		});
	}

	public void detach(Reporter reporter) {
		// Only a reporter that is itself a component has a row to remove; others are ignored.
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
