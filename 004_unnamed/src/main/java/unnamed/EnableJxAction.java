package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// the first button of a clash panel's tool bar: builds the panel's listing anew
public class EnableJxAction implements ActionListener {
	public ClashPanelBase clashPanel;
	public Object value;
	public EnableJxAction(ClashPanelBase clashPanel, Object value) {
		this.clashPanel = clashPanel;
		this.value = value;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Called on the event thread, so the panel is rebuilt there.
		clashPanel.refresh();
	}
}
