package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleDockAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.awt.event.ActionListener;

/**
 * Factory for creating dock actions with configured icons, text, and listeners.
 */
public class DockActionFactory {

    private DockActionFactory() {}

    /**
     * Creates a selectable "Check" (two-state) action, sets icons, text, and listeners, then adds it to the given action source.
     * 
     * @param source         the DefaultDockActionSource to which the action will be added
     * @param iconName       primary icon resource name
     * @param selectedName   selected icon resource name
     * @param textKey        translation key for display text
     * @param iconSize       size of icons to load
     * @param listener       SelectableDockActionListener to register
     * @return the created and added SimpleSelectableAction.Check instance
     */
    static SimpleSelectableAction.Check addCheckAction(
            DefaultDockActionSource source,
            String iconName,
            String selectedName,
            String textKey,
            int iconSize,
            SelectableDockActionListener listener) {

        SimpleSelectableAction.Check action = createCheckAction(iconName, selectedName, textKey, iconSize, listener);
        source.add(action);
        return action;
    }

    /**
     * Creates a basic button action, sets icon, text, and action listener, then adds it to the given action source.
     * 
     * @param source         the DefaultDockActionSource to which the action will be added
     * @param iconName       resource name for the button icon
     * @param textKey        translation key for display text
     * @param iconSize       size of icon to load
     * @param actionListener ActionListener to register
     * @return the created and added SimpleButtonAction instance
     */
    static SimpleButtonAction addButtonAction(
            DefaultDockActionSource source,
            String iconName,
            String textKey,
            int iconSize,
            ActionListener actionListener) {

        SimpleButtonAction action = createButtonAction(iconName, textKey, iconSize, actionListener);
        source.add(action);
        return action;
    }

    /**
     * Creates (but does not add) a simple button action.
     */
    static SimpleButtonAction createButtonAction(
            String iconName,
            String textKey,
            int iconSize,
            ActionListener actionListener) {

        SimpleButtonAction action = new SimpleButtonAction();
        configureAction(iconName, textKey, iconSize, action);
        action.addActionListener(actionListener);
        return action;
    }

    /**
     * Creates (but does not add) a two-state "Check" action.
     */
    static SimpleSelectableAction.Check createCheckAction(
            String iconName,
            String selectedName,
            String textKey,
            int iconSize,
            SelectableDockActionListener listener) {

        SimpleSelectableAction.Check action = new SimpleSelectableAction.Check();
        configureAction(iconName, textKey, iconSize, action);
        action.setSelectedIcon(IconRegistry.getIcon(decodedStrings[2], selectedName, iconSize));
        action.addSelectableListener(listener);
        return action;
    }

    // Internal helper to configure icons and text
    private static void configureAction(
            String iconName,
            String textKey,
            int iconSize,
            SimpleDockAction action) {

        action.setText(Messages.format(textKey, new Object[0]));
        action.setIcon(IconRegistry.getIcon(decodedStrings[0], iconName, iconSize));
    }

    // --- Decoded string table ---
    static final String labelKey;
    static final String textKey;
    static final String tooltipKey;
    private static final String[] decodedStrings;
    static {
        String[] decoded = new String[4];
        int count = 0;
        String raw = "";
        int rawLength = "".length();
        char lenChar = '\u0014';
        int offset = -1;
        int xorMask = 55;
        boolean secondBlock = false;
        while (true) {
            ++offset;
            char[] chars = raw.substring(offset, offset + lenChar).toCharArray();
            int length = chars.length;
            int j = 0;
            // chunks of at most one char are decoded once before the bounds check
            boolean checkBounds = length > 1;
            while (!checkBounds || j < length) {
                int mask;
                switch (j % 7) {
                    case 0: mask = 68;
                        break;
                    case 1: mask = 49;
                        break;
                    case 2: mask = 13;
                        break;
                    case 3: mask = 50;
                        break;
                    case 4: mask = 115;
                        break;
                    case 5: mask = 49;
                        break;
                    default: mask = 100;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (xorMask ^ mask));
                j++;
                checkBounds = true;
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += lenChar) < rawLength) {
                lenChar = raw.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            raw = "";
            rawLength = "".length();
            lenChar = '\u0014';
            offset = -1;
            xorMask = 122;
            secondBlock = true;
        }
        decodedStrings = decoded;
        labelKey = decodedStrings[2];
        tooltipKey = decodedStrings[3];
        textKey = decodedStrings[1];
    }
}
