/*
 * Builds a notification panel that shows a title label, a wrapping message area and a button that
 * closes the notification through the controller. The constructor assembles these widgets inside
 * an inner panel, and that inner panel, not this object, is what getViewFor returns. setMessage
 * and setTitle change the text and then call refresh, which only asks the controller to update the
 * popup. The item list, index and kind are held for the DispatchEvent contract, and dismiss passes
 * this panel to the controller to close it.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class MessagePanel extends JPanel implements DispatchEvent {

  private static final long serialVersionUID = 2703316629242484504L;
  /**
   * The list starts with one entry, added in the constructor; the add methods allow duplicates,
   * and each remove drops only the first equal entry, as List.remove(Object) does.
   */
  private List<String> items = new ArrayList<String>();
  /**
   * -1 means no index has been assigned; getIndex reports any negative value as -1.
   */
  private int selectedIndex = -1;
  private static final ItemKind type = ItemKind.MESSAGE;
  private JPanel panel;
  private JTextArea messageArea;
  private JLabel titleLabel;
  private ActionFactory2 controller;
  private JButton actionButton;
  private JPanel buttonPanel;
  private static final String[] STRINGS;

  // Unpacks the encoded string table
  static {
    // Each pass cuts out one part, XORs every char with key ^ mask (the mask is picked by the
    // char's position modulo 7) and interns the result. The char after a part gives the next
    // part's length. When the first source runs out, the loop switches once to a second source
    // with length 8 and key 3, then stops.
    String[] decoded = new String[14];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int partLength = 4;
    int key = 97;
    int position = -1;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + partLength).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 99;
            break;
          case 1:
            mask = 70;
            break;
          case 2:
            mask = 68;
            break;
          case 3:
            mask = 20;
            break;
          case 4:
            mask = 6;
            break;
          case 5:
            mask = 33;
            break;
          default:
            mask = 121;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      decoded[count++] = new String(chars).intern();
      position += partLength;
      if (position < packedLength) {
        partLength = packed.charAt(position);
      } else if (!lastPart) {
        lastPart = true;
        packed = "";
        packedLength = packed.length();
        partLength = 8;
        position = -1;
        key = 3;
      } else {
        break;
      }
    }
    STRINGS = decoded;
  }

  public MessagePanel(ActionFactory2 controller) {
    super();
    this.controller = controller;
    this.items.add(STRINGS[13]);
    this.panel = new JPanel();
    // All children go onto panel rather than this, and their MigLayout constraints come from the
    // string table.
    panel.setLayout(new MigLayout("", STRINGS[2], STRINGS[9]));
    this.buttonPanel = new JPanel();
    panel.add(buttonPanel, STRINGS[11]);
    buttonPanel.setLayout(new MigLayout("", STRINGS[12], STRINGS[7]));

    Component glue_1 = Box.createHorizontalGlue();
    Box box = Box.createHorizontalBox();
    buttonPanel.add(box, STRINGS[10]);
    box.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    box.add(titleLabel = new JLabel(STRINGS[8]));
    box.add(glue_1);
    this.actionButton = new JButton("");
    buttonPanel.add(actionButton, STRINGS[3]);
    // Clicking the button hands this panel to the controller's close listener, so the button
    // closes the notification.
    actionButton.addActionListener(controller.closeListener(this));

    messageArea = new JTextArea();
    messageArea.setWrapStyleWord(true);
    panel.add(messageArea, STRINGS[4]);

    messageArea.setLineWrap(true);
    messageArea.setText(STRINGS[6]);
    // Non-opaque, so the surrounding panel's background shows through the text area.
    messageArea.setOpaque(false);
    panel.validate();
  }

  @Override
  public void setIndex(int index) {
    this.selectedIndex = index;
  }

  @Override
  public int getIndex() {
    // For example, after setIndex(-7) this returns -1, while setIndex(3) returns 3.
    if (selectedIndex < 0) {
      return -1;
    }
    return selectedIndex;
  }

  @Override
  public ItemKind getType() {
    return type;
  }

  @Override
  public void setMessage(String message) {
    // The width is capped at NotificationButton2.WIDE_SIZE before the text changes, and refresh
    // then lets the controller update the popup.
    messageArea.setMaximumSize(NotificationButton2.WIDE_SIZE);
    messageArea.setText(message);
    refresh();
  }

  @Override
  public void setTitle(String title) {
    // A 50-character title becomes its first 40 characters plus STRINGS[0]; titles of 40
    // characters or fewer pass unchanged, and a null title throws at length().
    if (title.length() > 40) {
      title = title.substring(0, 40) + STRINGS[0];
    }
    titleLabel.setText(title);
    refresh();
  }

  @Override
  public String getTitle() {
    return messageArea.getText();
  }

  @Override
  public JPanel getViewFor(ItemStyle style) {
    int[] guardMap = Guard2.flags();
    // LIST puts a 16-pixel IconLoader icon on the primary button, HOVER clears the button's text
    // and icon, and any other style leaves the button as it is. The button is shared, so the last
    // style requested decides its look.
    switch (style) {
      case LIST: {
        getPrimaryButton().setText("");
        getPrimaryButton().setIcon(IconLoader.getIcon(STRINGS[1], STRINGS[5], 16));
        break;
      }
      case HOVER: {
        getPrimaryButton().setText("");
        getPrimaryButton().setIcon(null);
        break;
      }
      default: {
        break;
      }
    }
    // Every call replaces the border with a raised bevel plus 1 pixel of top padding and 5 pixels
    // on each side.
    panel.setBorder(new CompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), BorderFactory.createEmptyBorder(1, 5, 0, 5)));
    panel.setAlignmentX(0);
    this.getPreferredSize();
    return panel;
  }

  @Override
  public void refresh() {
    controller.updatePopup();
  }


  @Override
  public AbstractButton getPrimaryButton() {
    return actionButton;
  }


  @Override
  public List<String> getItems() {
    return items;
  }

  @Override
  public void addItem(String item) {
    items.add(item);
  }

  @Override
  public void addItems(String[] toAdd) {
    int[] guardMap = Guard2.flags();
    for (String item : toAdd) {
      items.add(item);
    }

  }

  @Override
  public void removeItem(String item) {
    items.remove(item);
  }

  @Override
  public void removeItems(String[] toRemove) {
    int[] guardMap = Guard2.flags();
    for (String item : toRemove) {
      items.remove(item);
    }

  }

  @Override
  public void dismiss() {
    // The panel does not hide itself; the controller receives it and does the closing.
    controller.closeItem(this);
  }


  @Override
  public ActionInfo getDetails() {
    return null;
  }

  @Override
  public void setHint(String hint, String detail) {

  }

}
