package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ModeOneHandler implements ActionListener {
	public MainToolBar2 mainToolBar2;
	public ModeOneHandler(MainToolBar2 mainToolBar2, String text) {
		this.mainToolBar2 = mainToolBar2;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SceneEditorPanel panel = mainToolBar2.controller;
		// This flips grid visibility, then refreshes with the same arguments as the other view
		// toggles.
		panel.setGridVisible(!panel.isGridVisible());
		panel.refreshView(true, false);
	}
}
