/*
 * Shows the modifier settings of one KeyChord inside an etched, titled border. Each modifier of
 * the chord becomes one row: a ModifierMask gets an editable GroupPanelWidget, and any other
 * modifier gets a read-only label. Only the editable widgets are kept in the widgets list. The
 * later load, save and apply passes all run over that list in modifier order. Every widget shares
 * the onChange callback given to the constructor.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import modifier.KeyChord;
import modifier.Modifier;
import modifier.ModifierMask;
import net.miginfocom.swing.MigLayout;

public class GroupPanel extends JPanel {

    private static final long serialVersionUID = -4990050625432588048L;
    @Nullable
    protected final Runnable onChange;
    @NotNull
    protected final KeyChord group;
    /**
     * Holds only the mask widgets. Index i is the i-th ModifierMask, not the i-th modifier, so
     * applyValues matches masks by this position.
     */
    List<GroupPanelWidget> widgets = new ArrayList<>();

    public KeyChord getGroup() {
        return group;
    }

    public List<GroupPanelWidget> getWidgets() {
        return widgets;
    }

    public GroupPanel(@NotNull KeyChord group, @Nullable Runnable onChange) {
        // The static initializer has already filled strings before any constructor runs, so the
        // layout constraints are ready here.
        super(new MigLayout(strings[1], strings[0], strings[2]));
        this.group = Objects.requireNonNull(group);
        this.onChange = onChange;

        setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));
        setToolTipText(this.group.getCanonical().toString());

        // buildWidgets must run first, because allValid only loads the widgets already in the
        // list. The result of allValid is discarded here.
        buildWidgets();
        allValid();
    }

    protected final void buildWidgets() {
        widgets.clear();

        int modSize = group.getModifiers().size();

        for (int i = 0; i < group.getModifiers().size(); i++) {
            Modifier field = group.getModifiers().get(i);
            String label = group.getCode().toString();

            // The number is 1-based and is added only when the chord has several modifiers. With
            // two modifiers the labels are code+strings[3]+"1" and code+strings[3]+"2"; a single
            // modifier keeps the bare code.
            if (modSize > 1) label += strings[3] + (i + 1) + "";

            String finalLabel = label;
            add(createField(field, finalLabel));
        }
    }

    @NotNull
    protected final JPanel createField(@NotNull Modifier field, @NotNull String label) {

        if (field instanceof ModifierMask) {
            var widget = new GroupPanelWidget((ModifierMask) field, label, onChange);
            widgets.add(widget);
            return widget;
        }
        // A modifier that is not a ModifierMask gets a label panel that is left out of widgets, so
        // it is never loaded, saved or applied.
        JPanel widget = new JPanel();

        widget.add(
                new JLabel(
                        label +
                                strings[4]
                ));

        return widget;
    }

    /**
     * Loads the widgets in order and stops at the first failure, so the widgets after it are not
     * loaded. An empty list counts as valid.
     */
    public final boolean allValid() {

        for (GroupPanelWidget widget : widgets) {
            if (!widget.loadSettings()) return false;
        }

        return true;
    }

    /**
     * Saves the widgets in order and stops at the first widget that reports failure. An empty list
     * returns true.
     */
    public final boolean allComplete() {

        for (GroupPanelWidget w : widgets) {

            if (!w.saveSettings()) return false;
        }
        return true;
    }

    public boolean applyValues(String parsed) {

        // A null result means the text could not be parsed. In that case nothing is changed and
        // the method returns false.
        List<ModifierMask> masks = KeyChord.parseModifiers(parsed);

        if (masks == null) return false;

        // Masks beyond the widget count are ignored, and widgets beyond the mask count keep their
        // state. With 3 masks and 2 widgets, the third mask is dropped and the method still
        // returns true.
        for (int i = 0; i < masks.size(); i++)
            if (i < widgets.size()) widgets.get(i).applySettings(masks.get(i));

        return true;
    }
    private static final String[] strings;

    static {
        // Decodes the string constants of this class: each encoded chunk is followed by the length of the next one.
        String[] values = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 12;
        int position = -1;
        int key = 59;
        boolean secondPart = false;
        while (true) {
            position++;
            // The position was advanced at the top of the loop, so each chunk starts one character
            // past the length character that came before it.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0 -> mask = 71;
                    case 1 -> mask = 84;
                    case 2 -> mask = 104;
                    case 3 -> mask = 58;
                    case 4 -> mask = 125;
                    case 5 -> mask = 102;
                    default -> mask = 50;
                }
                // Each character is XORed with the key XORed with one of seven masks, chosen by
                // the index mod 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                // The character right after a chunk gives the length of the next chunk.
                chunkLength = data.charAt(position);
            } else if (!secondPart) {
                // After the first data run ends, decoding switches once to a second run with its
                // own key and starting length.
                secondPart = true;
                data = "";
                dataLength = data.length();
                chunkLength = 2;
                position = -1;
                key = 40;
            } else {
                break;
            }
        }
        strings = values;
    }
}
