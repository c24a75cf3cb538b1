package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ModeFourHandler implements ActionListener {
	public MainToolBar2 mainToolBar2;
	public ModeFourHandler(MainToolBar2 mainToolBar2, String text) {
		this.mainToolBar2 = mainToolBar2;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SceneEditorPanel panel = mainToolBar2.controller;
		// This flips tool visibility, then refreshes with the same arguments as the grid, hint and
		// label toggles.
		panel.setToolsVisible(!panel.isToolsVisible());
		panel.refreshView(true, false);
	}
}
