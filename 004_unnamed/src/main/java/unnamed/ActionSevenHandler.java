package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionSevenHandler implements ActionListener {
	public MainToolBar2 mainToolBar2;
	public String text;
	public ActionSevenHandler(MainToolBar2 mainToolBar2, String text) {
		this.mainToolBar2 = mainToolBar2;
		this.text = text;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every press asks the controller to select an object, whatever the event carries.
		mainToolBar2.controller.selectObject();
	}
}
