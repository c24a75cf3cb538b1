/*
 * Editor configuration entry that shows the host's iconLabel as its row component and adds one
 * fixed label string to a list the caller supplies.
 */
package unnamed;

import java.util.List;

import javax.swing.JComponent;

class HostedComponentEntry extends EditorConfig
{

  final ToolHost host;


  HostedComponentEntry(ToolHost host, final Messages msg,
    CheckItem cb, CheckFactory cbFactory)
  {
    super(msg, cb, cbFactory);
    this.host = host;
  }

  @Override
  public JComponent getRowComponent()
  {
    return host.iconLabel;
  }

  private static final String label;

  // XOR-decodes the obfuscated string constant
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0: mask = 67; break;
        case 1: mask = 60; break;
        case 2: mask = 18; break;
        case 3: mask = 58; break;
        case 4: mask = 20; break;
        case 5: mask = 93; break;
        default: mask = 110; break;
      }
      chars[index] = (char) (chars[index] ^ (7 ^ mask));
      index++;
    } while (index < chars.length);
    label = new String(chars).intern();
  }

  @Override
  public boolean addLabel(List<String> labels, int y)
  {
    // The y argument is not used, and the result is that of List.add. Each call appends the same
    // label again, so repeated calls leave duplicates in the list.
    return labels.add(label);
  }
};
