package unnamed;

import javax.swing.JPanel;

// the panel of a sequence editor that holds the camera position fields (SequenceEditorPanel.buildPositionFields fills it)
public class CameraPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The editor is not kept. The panel starts empty, with JPanel's default flow layout.
	 */
	public CameraPanel(SequenceEditorPanel editor) {
	}
}
