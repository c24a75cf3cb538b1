/*
 * Sets a menu item's label each time its menu opens, choosing between two translated texts by
 * whether the owning context has a current object. The two lookup keys are built once, when the
 * class loads, by a static decoder. They are passed through Localizer on every selection, so a
 * language change shows the next time the menu opens.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class MenuTextListener implements MenuListener
{
    /**
     * Read on every selection through getCurrent(); its result is never stored here.
     */
    final Context2 owner;
    private final JMenuItem item;
    /**
     * Two interned keys: slot 0 is used only when the owner has no current object, and slot 1 in
     * every other case that reaches the last line.
     */
    private static final String[] keys = decodeKeys();
    
    MenuTextListener(final Context2 owner, final JMenuItem item) {
        super();
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public void menuSelected(final MenuEvent menuEvent) {
        final int[] flags = Context2.flags();
        // With no current object the item gets keys[0] and the method returns, unless flags is
        // non-null, in which case the line below replaces it with keys[1].
        if (this.owner.getCurrent() == null) {
            this.item.setText(Localizer.translate(MenuTextListener.keys[0]));
            if (flags == null) {
                return;
            }
        }
        this.item.setText(Localizer.translate(MenuTextListener.keys[1]));
    }
    
    @Override
    public void menuDeselected(final MenuEvent menuEvent) {
    }
    
    @Override
    public void menuCanceled(final MenuEvent menuEvent) {
    }
    
    /**
     * Reads the block in segments: the first is 33 chars, and each later one takes its length from
     * the char just after the previous segment. Each char is XORed with 59 ^ mask, with mask
     * picked by index % 7, so index 9 uses the case-2 mask.
     */
    private static String[] decodeKeys() {
        final String[] array = new String[2];
        int count = 0;
        final String block = "";
        int length = 33;
        int n = -1;
        while (true) {
            ++n;
            final char[] charArray = block.substring(n, n + length).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 31;
                        break;
                    }
                    case 1: {
                        mask = 19;
                        break;
                    }
                    case 2: {
                        mask = 27;
                        break;
                    }
                    case 3: {
                        mask = 30;
                        break;
                    }
                    case 4: {
                        mask = 103;
                        break;
                    }
                    case 5: {
                        mask = 69;
                        break;
                    }
                    default: {
                        mask = 6;
                        break;
                    }
                }
                charArray[index] ^= (char)(59 ^ mask);
                ++index;
            } while (index < charArray.length);
            array[count++] = new String(charArray).intern();
            n += length;
            if (n >= block.length()) {
                return array;
            }
            length = block.charAt(n);
        }
    }
}
