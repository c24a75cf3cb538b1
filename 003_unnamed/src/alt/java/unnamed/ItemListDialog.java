package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

public class ItemListDialog extends JDialog {

  private static final long serialVersionUID = 1L;
  private List<String> items;

  public ItemListDialog(JFrame frame, Config3 configuration, String... items) {
    this(frame, configuration, Arrays.asList(items));
  }

  public ItemListDialog(JFrame frame, Config3 config, List<String> items) {
    super(frame, Dialog.ModalityType.APPLICATION_MODAL);
    this.items = items;
    initLayout(config);
    if (Checks.isLicensedSession()) {
      LabeledTextPanel.setSharedValue("");
    }
  }

  private void initLayout(Config3 config) {
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setTitle(strings[10]);
    getContentPane().setLayout(new MigLayout("", strings[1], strings[6]));
    setResizable(false);
    if (getParent() != null) {
      setBounds(getParent().getX(), getParent().getY(), 356, 356);
      setMaximumSize(new Dimension(getParent().getWidth() / 2, getParent().getHeight() / 2));
    } else {
      setBounds(100, 100, 356, 356);
      setMaximumSize(new Dimension(512, 512));
    }
    JScrollPane scrollPane = createScrollPane(config);
    getContentPane().add(scrollPane, strings[5]);
    JButton okButton = new JButton(strings[3]);
    okButton.addActionListener(event -> {
      dispose();
    });
    getContentPane().add(okButton, strings[0]);
    pack();
  }

  private JScrollPane createScrollPane(Config3 config) {
    JPanel panel = new JPanel();
    StringBuilder rows = new StringBuilder();
    rows.append(strings[4]);
    for (int i = 0; i < items.size(); i++) {
      rows.append(strings[9]);
    }
    panel.setLayout(new MigLayout("", strings[7], rows.toString()));
    int j = 0;
    for (String s : items) {
      ItemPanel _item = new ItemPanel(config.getEntry(s));
      panel.add(_item, String.format(strings[2], j));
      panel.add(new JSeparator(), String.format(strings[8], j + 1));
      j += 2;
    }
    JScrollPane scrollPane = new JScrollPane(panel);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    if (getParent() != null) {
      scrollPane.setMaximumSize(new Dimension(getParent().getWidth(), getParent().getHeight() / 2));
    } else {
      scrollPane.setMaximumSize(new Dimension(356, 356));
    }
    return scrollPane;
  }

  private static final String[] strings;

  // Decodes the string table from two encoded blocks, each with its own key.
  static {
    String[] table = new String[11];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = '\b';
    int position = -1;
    int key = 126;
    boolean secondBlock = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 24;
            break;
          case 1:
            mask = 123;
            break;
          case 2:
            mask = 28;
            break;
          case 3:
            mask = 116;
            break;
          case 4:
            mask = 39;
            break;
          case 5:
            mask = 71;
            break;
          default:
            mask = 123;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      table[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (secondBlock) {
        break;
      }
      data = "";
      dataLength = data.length();
      chunkLength = '\u0004';
      position = -1;
      key = 72;
      secondBlock = true;
    }
    strings = table;
  }
}
