/*
 * Stacks one GroupPanel per KeyChord inside a titled border, so every group is validated, saved
 * and updated through this one container. The caller's change callback is wrapped so that any
 * widget change also re-runs duplicate detection across all groups. Validation and saving pass
 * through each group in list order and stop at the first failure. applyValue hands a value to the
 * first group whose key matches.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import modifier.KeyChord;
import net.miginfocom.swing.MigLayout;

public class GroupsPanel extends JPanel {
    private static final long serialVersionUID = -7592507716837883231L;

    @NotNull
    private final List<GroupPanel> groupPanels = new ArrayList<>();
    @NotNull
    private final List<KeyChord> groups;
    @Nullable
    private final Runnable onChange;

    public GroupsPanel(@NotNull List<KeyChord> groups, @NotNull String title, @Nullable Runnable onChange) {
        // This first layout remains only when groups is empty; rebuild replaces it when there is
        // at least one group.
        super(new MigLayout(strings[4], strings[1], strings[3]));
        this.groups = Objects.requireNonNull(groups);
        // The wrapper is built even when onChange is null, so highlights refresh on every change.
        // The caller's callback runs before the highlights update.
        this.onChange = () -> {
            if (onChange != null) {
                onChange.run();
            }
            refreshMatches();
        };

        setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), title));
        // This must come after onChange is assigned, because each GroupPanel receives the wrapped
        // callback.
        rebuild();
    }

    protected final void rebuild() {

        for (KeyChord group : groups) {
            // setLayout installs a new layout on every pass, so the layout in use after the loop
            // comes from the last pass.
            setLayout(new MigLayout(strings[0], strings[5], strings[2]));
            add(createGroupPanel(group));
        }
    }

    /**
     * Registering the panel in groupPanels is what lets matching, validation, saving and applying
     * reach it.
     */
    private JPanel createGroupPanel(@NotNull KeyChord group) {

        var groupPanel = new GroupPanel(group, onChange);

        groupPanels.add(groupPanel);

        return groupPanel;
    }

    public void refreshMatches() {
        matchPairs();
    }

    // Highlights every pair of widgets that share the same state and returns the number of such pairs.
    public int matchPairs() {
        int errors = 0;
        List<GroupPanelWidget> widgets = new ArrayList<>();

        // Widgets from all groups go into one list, so equal states are found across groups as
        // well as within one group.
        for (GroupPanel panel : groupPanels) {
            widgets.addAll(panel.getWidgets());
        }

        // Every highlight is cleared first, so a widget that no longer matches anything loses its
        // highlight.
        for (GroupPanelWidget w : widgets) {
            w.setErrorHighlight(false);
        }

        for (int i = 0; i < widgets.size(); i++) {
            for (int j = i + 1; j < widgets.size(); j++) {
                var first = widgets.get(i);
                var second = widgets.get(j);

                if (first.sameStateAs(second)) {
                    first.setErrorHighlight(true);
                    second.setErrorHighlight(true);
                    // Each equal pair is counted once. Three widgets with the same state give 3
                    // pairs and all three are highlighted, while a widget can be highlighted
                    // several times but still shows one highlight.
                    errors++;
                }
            }
        }

        return errors;
    }

    public boolean allValid() {

        // Stops at the first group that fails to load, so the later groups are not loaded.
        for (GroupPanel panel : groupPanels)
            if (!panel.allValid()) return false;

        return true;
    }

    public boolean allComplete() {
        // Stops at the first group that fails to save, so the later groups are left unsaved.
        for (GroupPanel panel : groupPanels)
            if (!panel.allComplete()) return false;

        return true;
    }

    public boolean applyValue(FieldKey targetKey, String value) {
        for (GroupPanel panel : groupPanels) {
            // Keys are compared with ==, and only the first matching group gets the value. If no
            // group matches, the method returns false.
            if (panel.getGroup().getKey() == targetKey) {
                return panel.applyValues(value);
            }
        }
        return false;
    }
    private static final String[] strings;

    static {
        // Decodes the string constants of this class: each encoded chunk is followed by the length of the next one.
        String[] values = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 13;
        int position = -1;
        int key = 104;
        boolean secondPart = false;
        while (true) {
            position++;
            // The position was advanced at the top of the loop, so each chunk starts just past the
            // preceding length character.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0 -> mask = 111;
                    case 1 -> mask = 19;
                    case 2 -> mask = 76;
                    case 3 -> mask = 57;
                    case 4 -> mask = 13;
                    case 5 -> mask = 9;
                    default -> mask = 24;
                }
                // Each character is XORed with the key XORed with one of seven masks, chosen by
                // the index mod 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                // The character after a chunk gives the next chunk's length.
                chunkLength = data.charAt(position);
            } else if (!secondPart) {
                // When the first run ends, decoding continues once over a second run with a new
                // key and starting length.
                secondPart = true;
                data = "";
                dataLength = data.length();
                chunkLength = 6;
                position = -1;
                key = 83;
            } else {
                break;
            }
        }
        strings = values;
    }
}
