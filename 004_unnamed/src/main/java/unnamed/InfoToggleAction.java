package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

// the info button of the main frame: shows the info text of the selected tab (GUESS: in a message box)
public class InfoToggleAction implements ActionListener {
	public MainFrame mainFrame;
	public String text;
	public InfoToggleAction(MainFrame mainFrame, String text) {
		this.mainFrame = mainFrame;
		this.text = text;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The info text is built at click time, so it matches the tab selected then; the stored
		// text is only the dialog title.
		JOptionPane.showMessageDialog(mainFrame, mainFrame.buildInfoText(), text, JOptionPane.INFORMATION_MESSAGE);
	}
}
