/*
 * Gives a view link behaviour. Hovering sets the owner's hovered flag and a hand cursor, and
 * leaving clears the flag and restores a cursor found by a decoded key. A click with UHD mode
 * enabled and the owner ready clears the target view's locator. In debug mode that is all a click
 * does. Otherwise the click shows the UHD mode label in red through the notifier.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LinkHoverClickListener extends MouseAdapter {
    final PovView owner;
    private final PovView target;
    private final AppContext3 notifier;

    LinkHoverClickListener(PovView owner, PovView target, AppContext3 notifier) {
        this.owner = owner;
        this.target = target;
        this.notifier = notifier;
    }

    /**
     * Key passed to the owner's findCursor on each exit; assigned only by the static initializer.
     */
    private static final String cursorKey;

    @Override
    public void mouseEntered(MouseEvent e) {
        owner.setHovered(true);
        owner.getCanvas().setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        owner.setHovered(false);
        owner.getCanvas().setCursor(PovView.getOwnerLr(owner).findCursor(cursorKey).getCursor());
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Read before the feature check so that one value decides whether the notice is skipped.
        boolean debug = LocatedValue.isDebug();
        if(Feature.UHDMode.isEnabled()) {
            // A click on a view that is not ready does nothing, not even the notice.
            if(!owner.isReady()) return;
            target.setLocator(null);
            // In debug mode the locator is cleared without a notice.
            if(debug) return;
        }
        String feature = Feature.UHDMode.getLabel();
        // Either the context or its notifier may be null; in that case no notice is shown.
        if(notifier != null && notifier.getNotifier() != null) {
            notifier.getNotifier().show(feature, 5, null, Color.RED, null, null);
        }
    }
    static {
        // Decodes the key by XOR with a rotating mask
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        boolean decodeFirst = length <= 1;
        while (decodeFirst || index < length) {
            int mask;
            // Seven masks are used in turn by position; for example index 7 wraps to case 0, and
            // each mask is XORed with 79.
            switch (index % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 116;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 77;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (79 ^ mask));
            index++;
            decodeFirst = false;
        }
        cursorKey = new String(chars).intern();
    }
}
