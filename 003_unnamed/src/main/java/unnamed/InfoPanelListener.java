/*
 * Handles mouse events on a panel's canvas. Hovering toggles the panel's hovered state and
 * switches between the hand cursor and a cursor looked up by key. A click depends on the UHDMode
 * flag. When the flag is on, a ready panel asks the second panel to switch UHD mode. When no
 * prefix is present it then also shows the flag's message, and when a prefix is present the click
 * ends there. When the flag is off, the click only shows the message.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class InfoPanelListener extends MouseAdapter {
    private static final String cursorKey;
    /**
     * This panel receives the switch request; it can be different from the canvas owner that the
     * listener hovers.
     */
    private final PovPanel otherOwner;
    final PovPanel owner;
    /**
     * It may be null, and so may its notifier; in either case the message is skipped.
     */
    private final EventBus viewer;

    InfoPanelListener(PovPanel owner, PovPanel otherOwner, EventBus viewer) {
        this.owner = owner;
        this.otherOwner = otherOwner;
        this.viewer = viewer;
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        this.owner.setHovered(true);
        this.owner.getCanvas().setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent event) {
        this.owner.setHovered(false);
        // The restore cursor comes from the owner's layers, looked up with the key decoded in the
        // static block.
        this.owner.getCanvas().setCursor(PovPanel.getLayers(this.owner).findCursor(cursorKey).getCursor());
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // The prefix is read before the flag check, but only the enabled path uses it.
        String prefix = Placement2.getPrefix();
        if (FeatureFlags.UHDMode.isEnabled()) {
            // If the flag is on and the owner is not ready, nothing happens: no switch and no
            // message.
            if (!this.owner.isReady()) {
                return;
            }

            this.otherOwner.requestScanUhdSwitch(null);
            // When the prefix is null, execution falls through, so a successful switch request is
            // also followed by the message below.
            if (prefix != null) {
                return;
            }
        }

        // The text comes from the flag's value. It is shown in red, with 5 passed as the second
        // argument and the remaining options left null.
        String message = FeatureFlags.UHDMode.getValue();
        if (this.viewer != null && this.viewer.getNotifier() != null) {
            this.viewer.getNotifier().show(message, 5, null, Color.RED, null, null);
        }

    }

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;

        // XOR-decodes the characters in place; the first character is always processed
        do {
            int mask;
            // Keys cycle every 7 characters, so position 9 uses the key of position 2.
            switch(index % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 12;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 24;
            }

            // XORing with the constant and the positional key is its own inverse.
            chars[index] = (char)(chars[index] ^ (66 ^ mask));
            index++;
        } while (index < length);

        // The result is interned, so all lookups share one String instance.
        cursorKey = (new String(chars)).intern();
    }
}
