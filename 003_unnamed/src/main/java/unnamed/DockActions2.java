package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleDockAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction.Check;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.awt.event.ActionListener;

public class DockActions2
{
    private DockActions2()
    {
        
    }

    static final String iconKey;
    static final String textKey;
    static final String idKey;

    private static final String[] keys;

    static
    {
        // Keys are stored in two packed groups of XOR-masked entries;
        // every entry after the first of a group is prefixed by its length.
        final String[] groups = {"", ""};
        final char[] firstLengths = {'\u0014', '\u0011'};
        final int[] groupKeys = {83, 66};
        final int[] mask = {73, 11, 104, 25, 123, 46, 64};
        // Both groups together must yield exactly four entries, because count indexes this array.
        final String[] decoded = new String[4];
        int count = 0;
        for(int group = 0; group < groups.length; group++)
        {
            final String packed = groups[group];
            int position = 0;
            int length = firstLengths[group];
            while(true)
            {
                final char[] chars = packed.substring(position, position + length).toCharArray();
                int index = 0;
                do
                {
                    // The character at index i is XORed with groupKeys[group] ^ mask[i % 7].
                    // Applying the same formula again gives back the packed character.
                    chars[index] = (char)(chars[index] ^ (groupKeys[group] ^ mask[index % 7]));
                    index++;
                }
                while(index < chars.length);
                // Interning makes each key the same instance as any equal interned string.
                decoded[count++] = new String(chars).intern();
                position += length;
                if(position >= packed.length())
                {
                    break;
                }
                // Lengths after the first are read as the numeric value of the prefix character.
                length = packed.charAt(position);
                position++;
            }
        }
        keys = decoded;
    }

    static {
        // Static blocks run in text order, so keys is filled before this block reads it. keys[0]
        // is not exposed; configure uses it as the icon group.
        iconKey = keys[1];
        textKey = keys[2];
        idKey = keys[3];
    }

    static Check addCheck(final DefaultDockActionSource source, final String key, final String selectedKey, final String textKey, final int flip, final SelectableDockActionListener listener)
    {
        final Check action = DockActions2.createCheck(key, selectedKey, textKey, flip, listener);
        source.add(action);
        return action;
    }

    static SimpleButtonAction addButton(final DefaultDockActionSource source, final String key, final String textKey, final int flip, final ActionListener listener)
    {
        final SimpleButtonAction action = DockActions2.createButton(key, textKey, flip, listener);
        source.add(action);
        return action;
    }

    static SimpleButtonAction createButton(final String key, final String textKey, final int flip, final ActionListener listener)
    {
        final SimpleButtonAction action = new SimpleButtonAction();
        DockActions2.configure(key, textKey, flip, action);
        action.addActionListener(listener);
        return action;
    }

    static Check createCheck(final String key, final String selectedKey, final String textKey, final int flip, final SelectableDockActionListener listener)
    {
        final Check action = new Check();
        DockActions2.configure(key, textKey, flip, action);
        // The selected icon is loaded from the same group that iconKey names.
        action.setSelectedIcon(IconLoader.load(DockActions2.keys[1], selectedKey, flip));
        action.addSelectableListener(listener);
        return action;
    }

    private static void configure(final String key, final String textKey, final int flip, final SimpleDockAction action)
    {
        // The text is looked up with no format arguments.
        action.setText(Messages.format(textKey, new Object[0]));
        action.setIcon(IconLoader.load(DockActions2.keys[0], key, flip));
    }
}
