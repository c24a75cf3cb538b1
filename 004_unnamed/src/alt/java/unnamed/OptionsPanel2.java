package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import modifier.AlignMode;

import java.awt.Color;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * An options panel with a mode selection and four check boxes.
 */
public class OptionsPanel2 extends JPanel {
    private static final long serialVersionUID = -6351478280801270029L;
    private static final int MAX_ITEMS = 6;


    private JLabel label;

    /**
     * the actual settings.
     */
    protected final AlignMode settings;
    protected JCheckBox firstCheck;
    protected JCheckBox secondCheck;
    protected JCheckBox thirdCheck;
    protected JCheckBox fourthCheck;
    protected JComboBox<String> modeCombo;

    @NotNull
    protected final Runnable onChange;

    @NotNull
    public AlignMode getSettings() {
        return settings;
    }


    OptionsPanel2(@NotNull AlignMode settings, @NotNull String name, @Nullable Runnable onChange) {
        super(new MigLayout(texts[11], texts[4], texts[14]));
        this.settings = Objects.requireNonNull(settings);
        this.onChange = onChange;
        buildUi(name);
    }

    protected final void buildUi(String name) {


        label = new JLabel(name);
        add(label, texts[2]);
        add(createModeCombo());

        firstCheck = new JCheckBox(texts[7]);
        firstCheck.addActionListener(e -> notifyChanged());
        add(firstCheck);

        secondCheck = new JCheckBox(texts[1]);
        secondCheck.addActionListener(e -> notifyChanged());
        add(secondCheck);

        thirdCheck = new JCheckBox(texts[3]);
        thirdCheck.addActionListener(e -> notifyChanged());
        add(thirdCheck);


        fourthCheck = new JCheckBox(texts[13]);
        fourthCheck.addActionListener(e -> notifyChanged());
        add(fourthCheck);

        loadSettings();
    }

    /**
     * Copies all settings from the settings object into the UI.
     */
    public final boolean loadSettings() {
        modeCombo.setSelectedIndex(settings.getMode());
        firstCheck.setSelected(settings.isFirstOption());
        secondCheck.setSelected(settings.isSecondOption());
        thirdCheck.setSelected(settings.isThirdOption());
        fourthCheck.setSelected(settings.isFourthOption());
        return true;
    }

    /**
     * Copies the ui settings into the settings object.
     */
    public final boolean saveSettings() {
        settings.setMode(modeCombo.getSelectedIndex(), true, true);
        settings.setFirstOption(firstCheck.isSelected());
        settings.setSecondOption(secondCheck.isSelected());
        settings.setThirdOption(thirdCheck.isSelected());
        settings.setFourthOption(fourthCheck.isSelected());
        return true;
    }

    protected void notifyChanged() {
        if (onChange != null) {
            onChange.run();
        }
    }

    private JComboBox<String> createModeCombo() {

        modeCombo = new JComboBox<>();

        modeCombo.addItem(Messages.get(texts[6]));
        modeCombo.addItem(Messages.get(texts[9]));
        modeCombo.addItem(Messages.get(texts[12]));

        modeCombo.addItem(Messages.get(texts[0]));
        String tmpl = Messages.get(texts[10]);
        for (int i = 4; i <= MAX_ITEMS; i++) {
            modeCombo.addItem(String.format(texts[8], tmpl, i));
        }

        modeCombo.addActionListener(e -> notifyChanged());
        return modeCombo;
    }

    /**
     * Compares this panel's UI state to that of another panel.
     *
     * @param obj the panel to compare
     * @return true if the panels are equal
     */
    boolean sameStateAs(@Nullable OptionsPanel2 obj) {
        if (Objects.equals(this, obj)) {
            return true;
        }

        return (modeCombo.getSelectedIndex() == obj.modeCombo.getSelectedIndex() &&
                firstCheck.isSelected() == obj.firstCheck.isSelected() &&
                secondCheck.isSelected() == obj.secondCheck.isSelected() &&
                thirdCheck.isSelected() == obj.thirdCheck.isSelected() &&
                fourthCheck.isSelected() == obj.fourthCheck.isSelected());
    }

    public void setErrorHighlight(boolean aError) {
        label.setForeground(aError ? Color.RED : this.getForeground());
    }

    public void applySettings(AlignMode settings2) {
        String marker = Environment.getMarker();
        if (settings2 == null) {
            modeCombo.setSelectedIndex(0);
            firstCheck.setSelected(false);
            secondCheck.setSelected(false);
            thirdCheck.setSelected(false);
            fourthCheck.setSelected(false);
            return;
        }
        int mod = settings2.getMode();
        if (mod < modeCombo.getItemCount()) {
            modeCombo.setSelectedIndex(mod);
            if (marker != null) {
                Log.log(texts[5], mod);
                modeCombo.setSelectedIndex(0);
            }
        } else {
            Log.log(texts[5], mod);
            modeCombo.setSelectedIndex(0);
        }


        firstCheck.setSelected(settings2.isFirstOption());
        secondCheck.setSelected(settings2.isSecondOption());
        thirdCheck.setSelected(settings2.isThirdOption());
        fourthCheck.setSelected(settings2.isFourthOption());
    }

    private static final String[] texts;

    static {
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0018';
        int position = -1;
        int key = 33;
        boolean lastPart = false;
        while (true) {
            position++;
            decoded[count++] = decrypt(packed.substring(position, position + segmentLength), key);
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0004';
            position = -1;
            key = 4;
            lastPart = true;
        }
        texts = decoded;
    }

    // Decodes one segment of the packed string table.
    private static String decrypt(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 49;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 68;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
