package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ModeFiveHandler implements ActionListener {
	public MainToolBar2 mainToolBar2;
	public ModeFiveHandler(MainToolBar2 mainToolBar2, String text) {
		this.mainToolBar2 = mainToolBar2;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SceneEditorPanel panel = mainToolBar2.controller;
		// This flips local coordinates; unlike the other mode toggles, no refreshView is called
		// here.
		panel.setLocalCoordinates(!panel.isLocalCoordinates());
	}
}
