package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

// the view tool bar's panel toggle (as 001 SplitDividerToggleListener is ToolBarPanel's): selected, the split pane's
// divider goes to one side; released, it comes back and the button shows its label and tip again
class PaneToggleListener extends ComponentItemListener {
	final ViewToolBar owner;
	private final Messages label;
	private final Messages toolTip;

	PaneToggleListener(ViewToolBar owner, Object value, String key, Component component, Messages label, Messages toolTip) {
		super(value, key, component);
		this.owner = owner;
		this.label = label;
		this.toolTip = toolTip;
	}

	@Override
	public void itemStateChanged(ItemEvent ev) {
		try {
			// A look and feel without BasicSplitPaneUI makes this cast throw, and the catch below
			// only logs it.
			BasicSplitPaneUI ui = (BasicSplitPaneUI) owner.getSplitPane().getUI();
			if (owner.panelToggle.isSelected()) {
				// Selected: the label becomes the default text and the divider's component 0 is
				// clicked, while the tooltip stays as it was.
				owner.panelToggle.setText(Messages.DEFAULT.toString());
				((JButton) ui.getDivider().getComponent(0)).doClick();
				return;
			}
			// Released: the label and tip are restored and the divider's component 1 is clicked.
			owner.panelToggle.setText(label.toString());
			owner.panelToggle.setToolTipText(toolTip.toString());
			((JButton) ui.getDivider().getComponent(1)).doClick();
		} catch (Exception ex) {
			// Any failure is only logged and the toggle keeps its new state.
			Log.logger.error(ex.getLocalizedMessage());
		}
	}
}
