/*
 * Builds a notification panel with a raised bevel, a bold title in an etched inner box, a wrapping
 * message area, a close button and a separate action button. Here the panel itself is the view
 * that getViewFor returns. Outside listeners reach the action button through addActionListener,
 * which wraps each listener so that events report this panel as their source. refresh revalidates
 * and repaints the message area, asks the controller to update the popup, and then repaints the
 * panel. doLayout fixes the preferred size after every layout pass.
 */
package unnamed;

import annotations2.ParamMemberTargetAlt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class MessageWithActionPanel extends JPanel implements DispatchEvent {

  private static final long serialVersionUID = -6785104035489165107L;
  private ActionFactory2 controller;
  private int selectedIndex = -1;
  private JLabel titleLabel;
  private JTextArea messageArea;
  private static final ItemKind type = ItemKind.MESSAGEWITHACTION;
  private JButton actionButton;
  /**
   * Always this, so getViewFor hands out the whole panel.
   */
  private MessageWithActionPanel selfPanel;
  private JButton primaryButton;
  /**
   * Starts with two entries from the constructor; duplicates are allowed, and each remove drops
   * only the first equal entry.
   */
  private List<String> items = new ArrayList<String>();
  private JPanel innerPanel;
  private static final String[] STRINGS;

  // Unpacks the encoded string table
  static {
    // Same scheme as in MessagePanel, with its own key and masks: 19 slots, a first part of length
    // 10, then a second source with part length 6 and key 46. Each char is XORed with key ^ mask,
    // where the mask is chosen by position modulo 7.
    String[] decoded = new String[19];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int partLength = 10;
    int key = 112;
    int position = -1;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + partLength).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 112;
            break;
          case 1:
            mask = 6;
            break;
          case 2:
            mask = 118;
            break;
          case 3:
            mask = 42;
            break;
          case 4:
            mask = 98;
            break;
          case 5:
            mask = 93;
            break;
          default:
            mask = 53;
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
        partLength = 6;
        position = -1;
        key = 46;
      } else {
        break;
      }
    }
    STRINGS = decoded;
  }

  public MessageWithActionPanel(ActionFactory2 controller) {
    super();

    this.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
    this.controller = controller;

    selfPanel = this;
    items.add(STRINGS[14]);
    items.add(STRINGS[0]);
    // The title sits in the etched inner panel, while the close button, message area and action
    // button go straight onto this panel.
    this.setLayout(new MigLayout("", STRINGS[1], STRINGS[18]));

    innerPanel = new JPanel();
    innerPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    innerPanel.setOpaque(false);
    int[] guardMap = Guard2.flags();
    this.add(innerPanel, STRINGS[4]);
    innerPanel.setLayout(new MigLayout(STRINGS[10], STRINGS[16], STRINGS[7]));

    titleLabel = new JLabel(STRINGS[5]);
    titleLabel.setFont(new Font(STRINGS[17], Font.BOLD, 11));
    innerPanel.add(titleLabel, STRINGS[6]);

    primaryButton = new JButton("");
    this.add(primaryButton, STRINGS[9]);
    // The close button routes this panel to the controller's close listener.
    primaryButton.addActionListener(controller.closeListener(this));

    messageArea = new JTextArea();
    // The height is read before any layout, when a new component is 0 by 0, so only the 150-pixel
    // width constrains the minimum.
    messageArea.setMinimumSize(new Dimension(150, (int) selfPanel.getSize().getHeight()));
    messageArea.setWrapStyleWord(true);
    messageArea.setLineWrap(true);

    messageArea.setText(STRINGS[8]);
    messageArea.setOpaque(false);
    this.add(messageArea, STRINGS[13]);

    actionButton = new JButton("");
    // This no-op listener is present from the start; working handlers arrive through
    // addActionListener.
    actionButton.addActionListener(event -> {
    });
    actionButton.setIcon(new ImageIcon(MessageWithActionPanel.class.getResource(STRINGS[3])));
    actionButton.setSelectedIcon(new ImageIcon(MessageWithActionPanel.class.getResource(STRINGS[12])));
    this.add(actionButton, STRINGS[11]);

    // Guard2's flags are replaced with a one-element zero array only when Settings3.current()
    // returns non-null.
    if (Settings3.current() != null) {
      Guard2.setFlags(new int[1]);
    }
  }

  @Override
  public void setIndex(int index) {
    this.selectedIndex = index;
  }

  @Override
  public int getIndex() {
    // Any negative index, for example -4, is reported as -1.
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
    messageArea.setText(message);
    refresh();
  }

  @Override
  public void setTitle(String title) {
    // For example, setTitle("Build") stores "BUILD", and getTitle then returns that upper-cased
    // label text, shortened to the 25 limit, not the caller's original string.
    String shortTitle = TextUtil.abbreviateMiddle(title, 25);
    titleLabel.setText(shortTitle.toUpperCase());
    refresh();
  }

  @Override
  public String getTitle() {
    return titleLabel.getText();
  }

  public void addActionListener(ActionListener listener) {
    // Inside the lambda, this is the enclosing panel, so each wrapped listener sees the panel
    // rather than the button as the event source.
    ActionListener listener1 = event -> {
      // Report this panel as the event source
      event.setSource(this);
      listener.actionPerformed(event);
    };
    actionButton.addActionListener(listener1);
  }

  @Override
  public JPanel getViewFor(ItemStyle style) {
    int[] guardMap = Guard2.flags();
    switch (style) {
      case LIST: {
        getPrimaryButton().setText("");
        getPrimaryButton().setIcon(IconLoader.getIcon(STRINGS[15], STRINGS[2], 16));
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
    this.getPreferredSize();
    return selfPanel;
  }

  @Override
  public void refresh() {
    // The message area is revalidated and repainted before the controller updates the popup, and
    // the panel repaints last.
    messageArea.revalidate();
    messageArea.repaint();
    controller.updatePopup();
    this.repaint();
  }

  @Override
  public AbstractButton getPrimaryButton() {
    return primaryButton;
  }

  public AbstractButton getActionButton() {
    return actionButton;
  }

  public void setActionTooltip(String tooltip) {
    actionButton.setToolTipText(tooltip);
  }

  public void setActionText(String text) {
    actionButton.setText(text);
  }

  /**
   * Unlike setActionText, this sets the icon as well as the text.
   */
  public void setActionContent(String text, Icon icon) {
    actionButton.setText(text);
    actionButton.setIcon(icon);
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
  public void doLayout() {
    super.doLayout();
    // Stores the size just computed as an explicit preferred size, so later getPreferredSize calls
    // return it until the next layout pass stores a new one.
    setPreferredSize(this.getPreferredSize());
  }

  @Override
  public void dismiss() {
    // Closing is left to the controller, which receives this panel.
    controller.closeItem(this);
  }

  @Override
  @ParamMemberTargetAlt
  public ActionInfo getDetails() {
    // Always returns null, so callers get no ActionInfo from this panel.
    return null;
  }

  @Override
  public void setHint(String hint, String detail) {
  }

}
