package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// a click on the project icon beside the location row picks the project's folder, as the browse button does (GUESS)
class ProjectIconListener extends MouseAdapter {
	private final NewProjectDialog dialog;

	ProjectIconListener(NewProjectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Any click, with any mouse button or click count, opens the folder browser.
		dialog.browseFolder();
	}
}
