package unnamed;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Custom combo box for displaying localized items. 
 */
public class LocaleComboBox extends JComboBox<Object> {
    private static final long serialVersionUID = 1L;
    /** The array of available locales and references. */
    String[][] entries = {
            { STRINGS[3], STRINGS[7], STRINGS[1] },
            { STRINGS[4], STRINGS[8], STRINGS[6] },
            { STRINGS[2], STRINGS[9], STRINGS[5] }
        };
    /** The work on the model. */
    private ComboBoxModel<Object> model;
    /** The decoded texts. */
    private static final String[] STRINGS;

    static {
        // decode two length-prefixed blocks of texts with different keys
        String[] texts = new String[10];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunk = 2;
        int key = 112;
        boolean last = false;
        int pos = -1;
        while (true) {
            pos++;
            texts[count++] = decode(data.substring(pos, pos + chunk), key);
            pos += chunk;
            if (pos < length) {
                chunk = data.charAt(pos);
            } else if (!last) {
                data = "";
                length = data.length();
                chunk = 21;
                key = 97;
                last = true;
                pos = -1;
            } else {
                break;
            }
        }
        STRINGS = texts;
    }

    /**
     * Decodes an obfuscated text.
     * @param text the encoded text
     * @param key the block key
     * @return the decoded, interned text
     */
    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 3;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * CTor. 
     */
    public LocaleComboBox() {
        model = new DefaultComboBoxModel<>();
        setModel(model);
        setRenderer(new LocaleCellRenderer());
        addEntries(entries);
    }
    /**
     * Adds the given items to the combo.
     * @param entries the new name/value pairs
     */
    public void addEntries(String[][] entries) {
        int[] keys = ColorPickerPanel2.getKeys();
        // with keys present, the first entry is taken before the bounds check
        for (int i = 0; i < entries.length || (i == 0 && keys != null); i++) {
            ((DefaultComboBoxModel)model).addElement(entries[i]);
        }
    }
    /**
     * Selects the country by language code.
     * @param code the code to select
     * if no code found, uses the default one
     */
    public void selectByCode(String code) {
        int[] keys = ColorPickerPanel2.getKeys();
        boolean found = false;
        code = code.toLowerCase();
        // with keys present, the first item is read before the bounds check
        for (int i = 0, z = getItemCount(); i < z || (i == 0 && keys != null); i++) {
            String[] so = (String[])getItemAt(i);
            if (code.equals(so[2])) {
                setSelectedItem(so);
                found = true;
                if (keys == null) {
                    break;
                }
            }
        }
        if (!found && code != STRINGS[0]) {
            selectByCode(STRINGS[1]);
        }
    }
    /** @return the code of the current selection */
    public String getSelectedCode() {
        return ((String[])getSelectedItem())[2];
    }
}
