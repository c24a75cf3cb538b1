/*
 * Shows a bordered panel with one row per step of a KeyCombo model, labelled from the model's key
 * and tooltipped with its key name. Steps that are ModifierKeys get an editable OptionRowPanel,
 * and any other step gets a plain label. The constructor builds the rows and then loads them.
 * After that, loadAll and saveAll copy values between the rows and their settings, and importFrom
 * parses text and pushes each parsed entry into the row at the same position. The rows list is the
 * state all these methods share.
 */
package unnamed;

import app.shortcut.Setting;
import app.shortcut.KeyCombo;
import app.shortcut.ModifierKeys;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionGroupPanel extends JPanel {
    private static final long serialVersionUID = -4990050625432588048L;

    public KeyCombo getModel() {
        return model;
    }

    public List<OptionRowPanel> getRows() {
        return rows;
    }

    /**
     * Holds only the editable rows, in step order; label-only steps are never added, so an index
     * here matches a step index only when every step is ModifierKeys.
     */
    List<OptionRowPanel> rows = new ArrayList<>();

    protected final @Nullable Runnable changeListener;
    protected final @NonNull KeyCombo model;

    /**
     * Rows must exist before loadAll runs, because loadAll walks the rows list that buildRows
     * fills.
     */
    public OptionGroupPanel(@NonNull KeyCombo keyCombo, @Nullable Runnable changeListener) {
        super(new MigLayout(
                // Layout constraints
                strings[3],
                // Column constraints
                strings[2],
                strings[0]));

        this.model = Objects.requireNonNull(keyCombo);
        this.changeListener = changeListener;

        TitledBorder border = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "");
        this.setBorder(border);
        this.setToolTipText(keyCombo.getKeyName().toString());

        buildRows();
        loadAll();
    }

    protected final void buildRows() {
        rows.clear();

        // With one step the label is the bare key text; with three steps each label gets a
        // separator and the 1-based number, giving suffixes 1, 2 and 3.
        int stepCount = model.getSteps().size();
        for (int step = 0; step < model.getSteps().size(); step++) {
            Setting drawMode = model.getSteps().get(step);
            String label = model.getKey().toString();
            if (stepCount > 1) {
                label += strings[1] + (step + 1);
            }
            JPanel row = createRow(drawMode, label);
            add(row);
        }
    }

    /**
     * Constructs a new row for the given input draw mode with the given label.
     * 
     * @param drawMode Draw mode to construct row for.
     * @param label    Label to use for the row.
     * @return The new row. Should not be {@code null}.
     */
    protected final @NonNull JPanel createRow(@NonNull Setting drawMode, @NonNull String label) {
        // We create advanced options for ModifierKeys, and just a label for everything
        // else
        if (drawMode instanceof ModifierKeys) {
            // Registering the row here is what lets loadAll, saveAll and importFrom reach it; the
            // label-only branch below is never registered.
            OptionRowPanel row = new OptionRowPanel((ModifierKeys) drawMode, label, changeListener);
            rows.add(row);
            return row;
        }
        else {
            JPanel row = new JPanel();
            row.add(new JLabel(label + strings[4]));
            return row;
        }
    }

    /**
     * Loads each row for this option group.
     * 
     * @return Whether all rows were loaded successfully.
     */
    public final boolean loadAll() {
        // Stops at the first row that reports failure, so later rows keep their current widget
        // state.
        for (OptionRowPanel row : rows) {
            if (!row.load()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Saves each row for this option group.
     * 
     * @return Whether all rows were saved successfully.
     */
    public final boolean saveAll() {
        // Like loadAll, this returns at the first failing row, so rows after it are not written
        // back.
        for (OptionRowPanel row : rows) {
            if (!row.store()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null parse result returns false and leaves every row untouched. Only widgets change here;
     * saveAll is still needed to write them into the settings. For example, three parsed entries
     * with two rows fill both rows and drop the third, while one entry with two rows leaves the
     * second row as it was.
     */
    public boolean importFrom(String keyModifiersText) {
        List<ModifierKeys> keyCombo = KeyCombo.parseModifiers(keyModifiersText);
        if (null == keyCombo) {
            return false;
        }
        for (int step = 0; step < keyCombo.size(); step++) {
            if (step < rows.size()) {
                OptionRowPanel orw = rows.get(step);
                orw.applySetting(keyCombo.get(step));
            }
        }
        return true;
    }

    private static final String[] strings;

    // Unpacks the string table from two packed sources of length-prefixed, XOR-masked segments
    static {
        String[] table = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 2;
        int key = 61;
        boolean lastSource = false;
        int pos = -1;
        while (true) {
            pos++;
            // Each segment is followed by one character whose value gives the length of the next
            // segment.
            table[count++] = decode(packed.substring(pos, pos + segmentLength), key);
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (lastSource) {
                break;
            }
            // When the first source runs out, the loop restarts on the second source with its own
            // starting length and key, and it ends after that source runs out.
            lastSource = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = 13;
            key = 56;
            pos = -1;
        }
        strings = table;
    }

    /**
     * Each character is XORed with the given key combined with a mask that repeats every 7
     * positions. The result is interned.
     */
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 80;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }
}
