/*
 * Reacts to the tool bar toggle by relabelling it and clicking one of the split pane divider's
 * buttons in code. A selected toggle gets the show label and clicks the divider's first child;
 * otherwise the reset and disconnect labels are set and the second child is clicked. When
 * PanelFlags is set, a selected toggle runs both steps in turn. A static initializer fills the two
 * strings used for the selected state.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

class SplitDividerToggleListener extends ComponentItemListener
{
    final ToolBarPanel owner;
    private final Messages resetLabel;
    private final Messages disconnectLabel;

    SplitDividerToggleListener(ToolBarPanel owner, Object value, String key, Component component, Messages resetLabel, Messages disconnectLabel)
    {
        super(value, key, component);
        this.owner = owner;
        this.resetLabel = resetLabel;
        this.disconnectLabel = disconnectLabel;
    }

    @Override
    public void itemStateChanged(ItemEvent ev)
    {
        // With the flag set, a selected toggle clicks the first button and then falls into the
        // second step, so both buttons fire and the reset labels end up shown.
        boolean fallThrough = PanelFlags.isSet();
        try
        {
            if (owner.toggleButton.isSelected())
            {
                // Assumes a BasicSplitPaneUI whose divider has JButtons as its first two children;
                // anything else throws, and the catch below logs it.
                JButton divider1 = (JButton) ((BasicSplitPaneUI) owner.getSplitPane().getUI()).getDivider().getComponent(0);
                Messages showLabel = Messages.DEFAULT;
                Messages showTip = new Messages(SplitDividerToggleListener.labels[0]);
                // On touch-screen builds the second string replaces both the text and the tooltip.
                if (BuildFlavor.TOUCH_SCREEN.isEnabled())
                {
                    showLabel = new Messages(SplitDividerToggleListener.labels[1]);
                    showTip = showLabel;
                }

                owner.toggleButton.setText(showLabel.toString());
                owner.toggleButton.setToolTipText(showTip.toString());
                // doClick fires the button's action listeners as if the user pressed it.
                divider1.doClick();
                if (!fallThrough)
                {
                    return;
                }
            }

            JButton divider2 = (JButton) ((BasicSplitPaneUI) owner.getSplitPane().getUI()).getDivider().getComponent(1);
            owner.toggleButton.setText(resetLabel.toString());
            owner.toggleButton.setToolTipText(disconnectLabel.toString());
            divider2.doClick();
        }
        catch (Exception ex)
        {
            Log.logger.error(ex.getLocalizedMessage());
        }
    }

    private static final String[] labels;
    static
    {
        // Decoding works like ConfigSetting's but in one block, with a first chunk length of 36,
        // the '$' character, and key 52 ^ salt, so position 0 uses 52 ^ 97 = 85.
        String[] table = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '$';
        int offset = -1;

        while (true)
        {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;

            do
            {
                int salt;
                switch (pos % 7)
                {
                    case 0:
                        salt = 97;
                        break;
                    case 1:
                        salt = 36;
                        break;
                    case 2:
                        salt = 10;
                        break;
                    case 3:
                        salt = 86;
                        break;
                    case 4:
                        salt = 91;
                        break;
                    case 5:
                        salt = 40;
                        break;
                    default:
                        salt = 57;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (52 ^ salt));
                pos++;
            }
            while (pos < chars.length);

            table[count++] = new String(chars).intern();

            if ((offset += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(offset);
            }
            else
            {
                break;
            }
        }

        labels = table;
    }

}
