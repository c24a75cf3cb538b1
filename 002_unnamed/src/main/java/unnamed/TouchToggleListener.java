/*
 * Responds to state changes of the owning MainToolBar's mode button by clicking a child button of
 * the split pane divider and relabelling the mode button. When the button is selected, it labels
 * it from the decoded strings and clicks the divider's first child. Otherwise it restores the
 * stored default label and tooltip and clicks the second child.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Clicks one of the split pane divider buttons and updates the mode button's label when its state changes
 */
class TouchToggleListener extends BaseItemListener
{
	final MainToolBar owner;

	/**
	 * The default label and tooltip used when the mode button is not selected
	 */
	private final Messages defaultLabel, defaultTooltip;

	/**
	 * Create a TouchToggleListener
	 * 
	 * @param owner
	 * @param target
	 * @param name
	 * @param component
	 * @param defaultLabel
	 * @param defaultTooltip
	 */
	TouchToggleListener(MainToolBar owner, Object target, String name, Component component, Messages defaultLabel,
			Messages defaultTooltip)
	{
		super(target, name, component);
		this.owner = owner;
		this.defaultLabel = defaultLabel;
		this.defaultTooltip = defaultTooltip;
	}

	/**
	 * @param e
	 */
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		// Read before any UI change. When active, the selected branch returns after its click;
		// when inactive, it falls through to the default branch as well.
		boolean enabled = ViewState.isActive();

		try
		{
			BasicSplitPaneUI ui;
			JButton button;

			if (owner.modeButton.isSelected())
			{
				ui = (BasicSplitPaneUI) owner.getSplitPane().getUI();
				// Assumes the divider's first two children are JButtons; any other layout throws,
				// and the catch below logs it.
				button = (JButton) ui.getDivider().getComponent(0);

				Messages colTip = Messages.DEFAULT_LABEL, rowTip = new Messages(strings[0]);
				// With touch screens enabled, both the text and the tooltip use the second decoded
				// string instead of the default label.
				if (Feature.TOUCH_SCREEN.isEnabled()) colTip = rowTip = new Messages(strings[1]);

				owner.modeButton.setText(colTip.toString());
				owner.modeButton.setToolTipText(rowTip.toString());

				button.doClick();
				// If inactive, execution continues below, so one event clicks both divider buttons
				// and ends with the default label.
				if (enabled) return;
			}

			ui = (BasicSplitPaneUI) owner.getSplitPane().getUI();
			button = (JButton) ui.getDivider().getComponent(1);

			owner.modeButton.setText(defaultLabel.toString());
			owner.modeButton.setToolTipText(defaultTooltip.toString());

			button.doClick();
		}
		catch (Exception ex)
		{
			// Failures, such as a cast failing on a different split pane UI, are only logged, and
			// the event is otherwise dropped.
			Log.LOGGER.error(ex.getLocalizedMessage());
		}
	}

	/**
	 * Decoded message strings
	 */
	private static final String[] strings;

	/**
	 * Runs once at class load and fills strings, whose two slots itemStateChanged reads.
	 */
	static
	{
		// @formatter:off
	    String[] decoded = new String[2];
	    int index = 0;
	    String string2 = "";
	    int length2 = string2.length();
	    char currentChar2 = '$', xorKey2 = 'x';
	    for (int index2 = -1; ; )
	    {
	        index2++;
	        String keyScheduleValue2 = string2.substring(index2, index2 + currentChar2);
	        char[] displayTag2 = keyScheduleValue2.toCharArray();
	        for (int i = 0, length = displayTag2.length; i < length; i++) {
                displayTag2[i] = (char) (0xFFFF & displayTag2[i] ^ xorKey2 ^ (i % 7 == 0 ? 118 : i % 7 == 1 ? 81 : i % 7 == 2 ? 10 : i % 7 == 3 ? 4 :
                        i % 7 == 4 ? 119 : i % 7 == 5 ? 22 : 73));
            }
	        decoded[index++] = new String(displayTag2).intern();
	        if ((index2 += currentChar2) < length2)
	        {
	            currentChar2 = string2.charAt(index2);
	            continue;
	        }
	        break;
	    }
	    strings = decoded;
	    // @formatter:on
	}
}
