package unnamed;

import java.awt.Window;

// the scan view of SceneDialog: a SelectionScope over a project, in a selection mode (SceneDialog: MANUAL)
// GUESS: the flag is whether the view takes part in the selection; the project, mode and last argument are not read
public class ScanSelectionView extends SelectionScope {
	public ScanSelectionView(Window owner, AppContext3 project, Mode2 mode, boolean linked, Object extra) {
		// Only linked reaches the parent; the owner window is not read either.
		setSelectionEnabled(linked);
	}
}
