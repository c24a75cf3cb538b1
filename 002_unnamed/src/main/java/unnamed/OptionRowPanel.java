/*
 * Edits one ModifierKeys setting through a button choice box and four checkboxes, laid out beside
 * a label. load copies the setting into the widgets and store copies the widgets back, and every
 * widget action calls the optional change listener. applySetting fills the widgets from a
 * different ModifierKeys without touching the held setting. sameState compares only widget states.
 */
package unnamed;

import app.shortcut.ModifierKeys;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class OptionRowPanel extends JPanel {
    public @NonNull ModifierKeys getSetting() {
        return setting;
    }

    private static final long serialVersionUID = -6351478280801270029L;
    private static final int rowGap = 6;

    private JLabel label;

    protected final ModifierKeys setting;
    protected JCheckBox boxOne, boxTwo, boxThree, boxFour;
    protected JComboBox<String> choiceBox;
    /**
     * Receives the constructor's possibly null argument, which is why notifyChanged checks it
     * before running.
     */
    protected final @NonNull Runnable changeListener;

    OptionRowPanel(@NonNull ModifierKeys setting, @NonNull String label, @Nullable Runnable changeListener) {
        super(new MigLayout(strings[2], strings[10], strings[13]));

        this.setting = Objects.requireNonNull(setting);
        this.changeListener = changeListener;
        buildUi(label);
    }

    /**
     * The choice box is created before the checkboxes, and load runs last, because load reads
     * every widget field.
     */
    protected final void buildUi(String row) {
        this.label = new JLabel(row);
        add(label, strings[8]);
        add(createChoiceBox());

        this.boxOne = new JCheckBox(strings[5]);
        boxOne.addActionListener(e -> {
            this.notifyChanged();
        });
        add(boxOne);

        this.boxTwo = new JCheckBox(strings[14]);
        boxTwo.addActionListener(e -> {
            this.notifyChanged();
        });
        add(boxTwo);

        this.boxThree = new JCheckBox(strings[11]);
        boxThree.addActionListener(e -> {
            this.notifyChanged();
        });
        add(boxThree);

        this.boxFour = new JCheckBox(strings[0]);
        boxFour.addActionListener(e -> {
            this.notifyChanged();
        });
        add(boxFour);

        load();
    }

    public final boolean load() {
        // The combo holds seven items, indices 0–6, so lowestFlag() must fall in that range.
        // Unlike applySetting, there is no fallback here.
        choiceBox.setSelectedIndex(setting.lowestFlag());
        boxOne.setSelected(setting.isControl());
        boxTwo.setSelected(setting.isShift());
        boxThree.setSelected(setting.isAlt());
        boxFour.setSelected(setting.isMeta());
        return true;
    }

    public final boolean store() {
        // The selected combo index is stored as the button, flagged as required and pressed. Like
        // load, store always returns true, so the group's loops never stop early.
        setting.setButton(choiceBox.getSelectedIndex(), /* required = */ true, /* pressed = */ true);
        setting.setControl(boxOne.isSelected());
        setting.setShift(boxTwo.isSelected());
        setting.setAlt(boxThree.isSelected());
        setting.setMeta(boxFour.isSelected());
        return true;
    }

    protected void notifyChanged() {
        if (changeListener != null) {
            changeListener.run();
        }
    }

    /**
     * Assigns the choiceBox field as a side effect. Items 0–3 are message texts. Items 4–6 are
     * built from one message text and the numbers 4, 5 and 6, so an item's index equals the button
     * number it stands for.
     */
    private JComboBox<String> createChoiceBox() {
        this.choiceBox = new JComboBox<>();

        choiceBox.addItem(Messages.format(strings[6], new Object[0]));
        choiceBox.addItem(Messages.format(strings[9], new Object[0]));
        choiceBox.addItem(Messages.format(strings[4], new Object[0]));
        choiceBox.addItem(Messages.format(strings[1], new Object[0]));
        String button = Messages.format(strings[12], new Object[0]);
        for (int ix = 4; ix <= 6; ix++) {
            String buttonName = String.format(strings[3], button, ix);
            choiceBox.addItem(buttonName);
        }

        choiceBox.addActionListener(e -> {
            OptionRowPanel.this.notifyChanged();
        });

        return choiceBox;
    }

    /**
     * The equals check covers the same-instance case. Otherwise the two panels match when the
     * combo index and all four checkbox states are equal; the held settings themselves are not
     * compared.
     */
    boolean sameState(@Nullable OptionRowPanel that) {
        if (Objects.equals(this, that)) {
            return true;
        }
        if (that == null) {
            return false;
        }

        if (this.choiceBox.getSelectedIndex() == that.choiceBox.getSelectedIndex()
                && this.boxOne.isSelected() == that.boxOne.isSelected()
                && this.boxTwo.isSelected() == that.boxTwo.isSelected()
                && this.boxThree.isSelected() == that.boxThree.isSelected()
                && this.boxFour.isSelected() == that.boxFour.isSelected()) {
            return true;
        }

        return false;
    }

    public void setHighlighted(boolean highlight) {
        // Unhighlighting uses the panel's own foreground, not a stored original label color.
        label.setForeground(highlight ? Color.RED : this.getForeground());
    }

    /**
     * A null key resets the row to index 0 with all boxes cleared. A button number at or past the
     * item count is logged and replaced by 0; for example, 9 with seven items selects index 0.
     */
    public void applySetting(ModifierKeys key) {
        if (key == null) {
            choiceBox.setSelectedIndex(0);
            boxOne.setSelected(false);
            boxTwo.setSelected(false);
            boxThree.setSelected(false);
            boxFour.setSelected(false);
        }
        else {
            int button = key.lowestFlag();
            if (button < choiceBox.getItemCount()) {
                choiceBox.setSelectedIndex(button);
            }
            else {
                Log.i(strings[7], button);
                choiceBox.setSelectedIndex(0);
            }
            boxOne.setSelected(key.isControl());
            boxTwo.setSelected(key.isShift());
            boxThree.setSelected(key.isAlt());
            boxFour.setSelected(key.isMeta());
        }
    }

    private static final String[] strings;

    // Unpacks the string table from two packed sources of length-prefixed, XOR-masked segments
    static {
        String[] table = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 4;
        int key = 34;
        boolean lastSource = false;
        int pos = -1;
        while (true) {
            pos++;
            // As in the group panel, the character after each segment gives the next segment's
            // length. After the first source ends, one pass over the second source follows, with a
            // new starting length and key.
            table[count++] = decode(packed.substring(pos, pos + segmentLength), key);
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (lastSource) {
                break;
            }
            lastSource = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = 6;
            key = 81;
            pos = -1;
        }
        strings = table;
    }

    /**
     * Each character is XORed with the key combined with a mask that repeats every 7 positions,
     * and the decoded string is interned.
     */
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 33;
                    break;
                default:
                    mask = 68;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }
}
