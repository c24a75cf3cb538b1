package unnamed;

import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

// the compact toggle of the main tool bar: folds the split pane to one side through its divider's buttons and back
public class CompactToggleListener extends ComponentItemListener {
	public MainToolbar mainToolbar;
	public JToggleButton jToggleButton;
	public Messages messages;
	public Messages messages2;

	public CompactToggleListener(MainToolbar mainToolbar, Object value, String text, JToggleButton jToggleButton, Messages messages, Messages messages2) {
		super(value, text, jToggleButton);
		this.mainToolbar = mainToolbar;
		this.jToggleButton = jToggleButton;
		this.messages = messages;
		this.messages2 = messages2;
	}

	@Override
	public void itemStateChanged(ItemEvent ev) {
		try {
			// Any other split pane UI fails this cast, and the failure is only logged.
			BasicSplitPaneUI ui = (BasicSplitPaneUI) mainToolbar.getSplitPane().getUI();
			// Selecting clicks the divider's first button and clearing clicks its second, so their
			// order decides which way the pane folds.
			if (jToggleButton.isSelected()) {
				jToggleButton.setText(Messages.DEFAULT.toString());
				((JButton) ui.getDivider().getComponent(0)).doClick();
				return;
			}
			// The tooltip is set only on the way back, not when selected.
			jToggleButton.setText(messages.toString());
			jToggleButton.setToolTipText(messages2.toString());
			((JButton) ui.getDivider().getComponent(1)).doClick();
		} catch (Exception ex) {
			Log.logger.error(ex.getLocalizedMessage());
		}
	}
}
