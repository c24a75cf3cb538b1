/*
 * A side panel that acts on pick updates only in MANUAL interaction mode. It clears the context's
 * overlay layer and selects the picked ids in the viewer. When the owner window's selected tree
 * item has active geometry, it adds a layer that isolates that geometry. The viewer is then
 * refreshed. The toolbar offers only the restricted actions, and log text comes from a table built
 * once when the class loads.
 */
package unnamed;

import app.patch.Isolation;

import java.util.List;
import java.util.Set;

class ManualEditor extends SidePanel {

    final MainWindow13 owner;
    /**
     * Holds the last isolating layer built by onPickUpdate; it is replaced on each qualifying pick
     * and is never cleared here.
     */
    LayerModel pendingAction;

    ManualEditor(MainWindow13 owner, AppContext3 context, ViewMode viewMode, boolean ready, String name) {
        super(context, viewMode, ready, name);

        this.owner = owner;
    }

    @Override
    public void onPickUpdate(Set<Page2> idSet, AppContext6 context, boolean forceView) {
        // Outside manual mode the pick is dropped entirely: no reset, no selection and no refresh.
        if (interactionMode != ViewMode.MANUAL) {
            return;
        }

        // The reset comes before the select, so an earlier isolation layer disappears even when
        // this pick adds no new one.
        getViewer().getOverlays().getLayer(context).reset();
        getViewer().select(idSet, context, forceView);

        TreeItem selected = owner.findSelectedItem();
        if (selected != null) {
            Geometry3 geometry = selected.getGeometry();
            if (geometry != null && geometry.isActive()) {
                Archive archive = context.getArchive();
                // With no archive, an error is logged and the method returns before the final
                // refresh.
                if (archive == null) {
                    Log.LOGGER.error(MESSAGES[0]);
                    return;
                }

                // A null transform leaves the isolated geometry where it is.
                pendingAction = new LayerModel(archive, null, true, MESSAGES[1]);
                pendingAction.setIsolation(geometry, Isolation.ISOLATE);

                getViewer().getOverlays().getLayer(context).add(pendingAction, true);
            }
        }

        getViewer().refresh();
    }

    @Override
    protected List<ControlType> getToolbarItems() {
        return restrictedActions;
    }

    private static final String[] MESSAGES;

    // Decodes the obfuscated string table.
    static {
        String[] strings = new String[2];
        int index = 0;

        String encoded = "";
        int len = encoded.length();
        char delim = 'K';
        int pos = -1;
        while (true) {
            pos += 1;
            char[] chars = encoded.substring(pos, pos + delim).toCharArray();
            int n = chars.length;
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                // Each char is XORed with 98 combined with one of seven masks, chosen by position
                // modulo 7.
                chars[i] = (char) (chars[i] ^ (98 ^ mask));
                i++;
            } while (i < n);
            strings[index++] = new String(chars).intern();
            // The char after each chunk gives the next chunk's length; decoding stops once the
            // position passes the end.
            if ((pos += delim) < len) {
                delim = encoded.charAt(pos);
                continue;
            }
            break;
        }
        MESSAGES = strings;
    }
}
