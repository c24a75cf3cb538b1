/*
 * Combo box offering a fixed list of interface languages, each held as a String array whose third
 * slot is the code that lookups match against. The constructor builds the entries from a string
 * table decoded once in the static initializer, installs a DefaultComboBoxModel and fills it
 * through setEntries. selectByCode finds an entry by code and falls back to a default code when
 * nothing matches. selectedCode reads the code back from the current selection.
 */
package unnamed;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo box that allows the selection of an interface
 * language.
 */
public class LanguageComboBox extends JComboBox<Object> {

  private static final long serialVersionUID = 1L;

  // Language entries; the third element is the language code
  String[][] entries;
  private ComboBoxModel<Object> model;

  private static final String[] options;

  static {
    // Decode the packed string table, first part then second part
    String[] decoded = new String[10];
    // Each chunk is XORed character by character with the key combined with a mask that cycles
    // every seven positions. The character after a chunk gives the next chunk's length, and both
    // parts fill one shared array.
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0017';
    int index = -1;
    int key = 95;
    boolean secondPart = false;
    while (true) {
      index++;
      char[] chars = packed.substring(index, index + chunkLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 81;
            break;
          case 1:
            mask = 52;
            break;
          case 2:
            mask = 32;
            break;
          case 3:
            mask = 49;
            break;
          case 4:
            mask = 63;
            break;
          case 5:
            mask = 126;
            break;
          default:
            mask = 21;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((index += chunkLength) < packedLength) {
        chunkLength = packed.charAt(index);
        continue;
      }
      if (secondPart) {
        options = decoded;
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\u0015';
      index = -1;
      key = 19;
      secondPart = true;
    }
  }

  @SuppressWarnings("unchecked")
  public LanguageComboBox() {
    entries = new String[][]{{options[9], options[0], options[3]},
        {options[6], options[8], options[2]},
        {options[7], options[1], options[4]}};
    // The model must exist before setEntries runs, because setEntries casts it to
    // DefaultComboBoxModel and appends to it.
    model = new DefaultComboBoxModel<>();
    setModel(model);
    setRenderer(new ListItemRenderer());
    setEntries(entries);
  }

  @SuppressWarnings("unchecked")
  public void setEntries(String[][] entries) {
    final Settings3[] markers = LocaleRegistry.getMarkers();
    int index = 0;
    // Without markers the bounds are checked before the first entry
    boolean checkBounds = markers == null;
    while (!checkBounds || index < entries.length) {
      DefaultComboBoxModel<Object> dcbm =
              (DefaultComboBoxModel<Object>) model;
      // Entries are appended to whatever the model already holds, and nothing is cleared, so
      // calling setEntries again adds duplicates.
      dcbm.addElement(entries[index]);
      index++;
      checkBounds = true;
    }
  }

  /**
   * Select a language option based on the given NLS
   * code.
   */
  public void selectByCode(String code) {
    final Settings3[] loc = LocaleRegistry.getMarkers();
    boolean valid = false;
    Settings3[] locales = loc;
    // The input is lowercased but item codes are not, so "EN" becomes "en" and matches only an
    // item whose stored code is already lowercase.
    code = code.toLowerCase();
    int count = getItemCount();
    int i = 0;
    // Without markers the bounds are checked before the first item
    boolean checkBounds = locales == null;
    while (!checkBounds || i < count) {
      String[] item = (String[]) getItemAt(i);
      String cd = item[2];
      if (code.equals(cd)) {
        setSelectedItem(item);
        valid = true;
        // With markers present the scan does not stop at a match, so the last matching item ends
        // up selected.
        if (locales == null) {
          break;
        }
      }
      i++;
      checkBounds = true;
    }
    // Fall back to the default entry
    if (!valid && options[5] != code) {
      selectByCode(options[5]);
    }
  }

  public String selectedCode() {
    // With no selection, getSelectedItem returns null and reading the third slot throws a
    // NullPointerException.
    String[] lang = (String[]) getSelectedItem();
    return lang[2];
  }
}
