package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo box for selecting entries loaded from files.
 */
public class FileComboBox extends JComboBox<Object> {

  private static final long serialVersionUID = 1L;
  private List<InstallableBundle> fileEntries = new ArrayList<>();
  private ComboBoxModel<Object> model;

  private static final String[] labels;

  static {
    // Decode the packed string table
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0002';
    int index = -1;
    int key = 11;
    while (true) {
      index++;
      char[] chars = packed.substring(index, index + chunkLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 28;
            break;
          case 1:
            mask = 35;
            break;
          case 2:
            mask = 86;
            break;
          case 3:
            mask = 45;
            break;
          case 4:
            mask = 73;
            break;
          case 5:
            mask = 28;
            break;
          default:
            mask = 44;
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
      labels = decoded;
      break;
    }
  }

  public FileComboBox() {
    model = new DefaultComboBoxModel<>();
    setModel(model);
    setRenderer(new ProjectCellRenderer());
    setItems(fileEntries);
  }

  @SuppressWarnings("unchecked")
  public void setItems(List<InstallableBundle> entries) {
    final Settings3[] formats = AssetLoader.getSettings();
    Iterator<InstallableBundle> iterator = entries.iterator();
    // Without markers hasNext is checked before the first entry
    boolean checkNext = formats == null;
    while (!checkNext || iterator.hasNext()) {
      InstallableBundle entry = iterator.next();
      DefaultComboBoxModel<Object> dcbm =
              (DefaultComboBoxModel<Object>) model;
      dcbm.addElement(entry);
      checkNext = true;
    }
  }

  public void selectByCode(String code) {
    final Settings3[] fits = AssetLoader.getSettings();
    boolean valid = false;
    Settings3[] clothes = fits;
    code = code.toLowerCase();
    int count = getItemCount();
    int i = 0;
    // Without markers the bounds are checked before the first item
    boolean checkBounds = clothes == null;
    while (!checkBounds || i < count) {
      String[] item = (String[]) getItemAt(i);
      String cd = item[2];
      if (code.equals(cd)) {
        setSelectedItem(item);
        valid = true;
        if (clothes == null) {
          break;
        }
      }
      i++;
      checkBounds = true;
    }
    // Fall back to a default entry
    if (!valid && labels[0] != code) {
      selectByCode(labels[1]);
    }
  }

  public String selectedCode() {
    String[] lang = (String[]) getSelectedItem();
    return lang[2];
  }

  public void loadFiles(String dir) {
    final Settings3[] codes = AssetLoader.getSettings();
    fileEntries.clear();
    Settings3[] langs = codes;
    File[] files = new File(dir).listFiles(new BundleFolderFilter(this));
    int count = files.length;
    int i = 0;
    // Without markers the bounds are checked before the first file
    boolean checkBounds = langs == null;
    while (!checkBounds || i < count) {
      File f = files[i];
      i++;
      checkBounds = true;
    }
  }
}
