package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

// a preview button's action: the name the pressed button shows goes to the clipboard (GUESS from the class's name)
public class CopyIconNameAction extends AbstractAction {
	public ModePanel modePanel;
	public String text;
	public CopyIconNameAction(ModePanel modePanel, String text) {
		// The text becomes the action's name, which a button built from the action shows.
		super(text);
		this.modePanel = modePanel;
		this.text = text;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The pressed button's current label is copied, not the stored text; events from anything
		// but a button copy nothing.
		if (e.getSource() instanceof AbstractButton button)
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(button.getText()), null);
	}
}
