package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RefreshEfAction implements ActionListener {
	public MainToolBar2 mainToolBar2;
	public RefreshEfAction(MainToolBar2 mainToolBar2, String text) {
		this.mainToolBar2 = mainToolBar2;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Clears the controller's selection before its view is refreshed.
		SceneEditorPanel panel = mainToolBar2.controller;
		panel.deselectObject();
		panel.refreshView(true, false);
	}
}
