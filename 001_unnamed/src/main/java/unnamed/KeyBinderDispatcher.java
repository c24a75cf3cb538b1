package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

class KeyBinderDispatcher implements KeyEventDispatcher {
    final KeyBinder controller;

    KeyBinderDispatcher(KeyBinder binder) {
        this.controller = binder;
    }

    // Global key shortcuts; the event is never consumed.
    @Override
    public boolean dispatchKeyEvent(KeyEvent ke) {
        // While shortcuts are inactive the event passes on untouched.
        if (!ConfigKeys.getActive()) return false;

        int code = ke.getKeyCode();
        // Only handle on key-down inspection
        if (ke.getID() == KeyEvent.KEY_PRESSED) {
            if (code == KeyEvent.VK_S) {
                Log.logger.info(strings[0]);
                // S runs the left guard action with no event argument.
                controller.handler.leftGuard.action(null);
                return false;
            } else if (code == KeyEvent.VK_SPACE) {
                Log.logger.info(strings[1]);
                controller.handler.rightGuard.action(null);

                // Advance to the next page, wrapping around after the last one
                PageSession document = controller.handler.dockState;
                // With no current page there is nothing to advance from.
                if (document.currentPage == null) return false;
                int index = document.pages.indexOf(document.currentPage);
                // A current page missing from the list ends the handling.
                if (index == -1) return false;
                // The index was found, so the list is non-empty and the modulo cannot divide by
                // zero; with 3 pages, index 2 wraps to (2 + 1) % 3 = 0.
                int nextIndex = (index + 1) % document.pages.size();
                AngleFileUpdater entry = document.pages.get(nextIndex);
                // A null slot in the page list stops the move.
                if (entry == null) return false;
                document.showPage(entry, true);
                return false;
            }
            return false;
        }
        if (ke.getID() == KeyEvent.KEY_RELEASED) {
            ke.getKeyCode();
        }
        return false;
    }

    private static final String[] strings;

    // Decodes the packed string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk is 19 chars long.
        int chunkLength = 19;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (67 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            // Each later chunk's length is the char that follows the previous chunk; the offset++
            // at the loop top then skips it.
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }
}
