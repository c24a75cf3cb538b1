package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

// a click on the project's info icon shows the project description its tooltip holds
public class LabelMouseListener extends MouseAdapter {
	public ProjectDialog projectDialog;
	public LabelMouseListener(ProjectDialog projectDialog) {
		this.projectDialog = projectDialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		String info = ((JComponent) e.getComponent()).getToolTipText();
		// A null or empty tooltip shows no dialog. The message belongs to the project dialog and
		// uses that dialog's title.
		if (info != null && !info.isEmpty()) {
			JOptionPane.showMessageDialog(projectDialog, info, projectDialog.getTitle(), JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
