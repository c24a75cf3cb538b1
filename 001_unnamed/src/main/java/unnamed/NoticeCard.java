/*
 * A collapsible notification card that reports user actions on it to an ActionFactory2. The header
 * holds an icon, an abbreviated title, a close button, a tertiary button, the time at creation, a
 * status label and a toggle. The toggle shows or hides a details area with a subtitle, two action
 * buttons and a read-only wrapped text. Title changes and dismissal go back to the same listener
 * through updatePopup and closeItem. getViewFor restyles the close button for a display style and
 * returns the card itself.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class NoticeCard extends JPanel implements DispatchEvent {
   private static final long serialVersionUID = 7318150672720215839L;
   private static final String iconKey;
   private static final String labelKey;
   /**
    * Starts with two entries from the constructor; ArrayList keeps duplicates and insertion order.
    */
   private List<String> items = new ArrayList<String>();
   @ParamMemberTarget private ActionFactory2 listener;
   /**
    * Stays -1 until setIndex is called.
    */
   private int index = -1;
   private static final ItemKind type;
   private JLabel title;
   private JLabel subtitle;
   private JButton primaryButton;
   private JButton secondaryButton;
   private JButton toggleButton;
   private JTextArea descriptionArea;
   private JLabel statusLabel;
   private JButton tertiaryButton;
   /**
    * Defaults to HOVER; getViewFor overwrites it, and only in HOVER does the details toggle ask
    * the panel manager to refresh this card.
    */
   private ItemStyle mode = ItemStyle.HOVER;
   private static final String[] strings;

   public NoticeCard(@ParamMemberTarget ActionFactory2 props) {
      // Read once; when it is non-null the constructor ends with a log call.
      String[] flags = ControlFlags.getFlags();
      this.setBorder(new BevelBorder(0, (Color)null, (Color)null, (Color)null, (Color)null));
      this.listener = props;
      this.items.add(strings[27]);
      this.items.add(strings[24]);
      final LineBorder expandedBorder = new LineBorder(new Color(0, 0, 0), 2, true);
      final EtchedBorder collapsedBorder = new EtchedBorder(1, (Color)null, (Color)null);
      // Replaces the bevel border set a few lines up; the card shows this etched border while
      // collapsed and the rounded 2-pixel line border while expanded.
      this.setBorder(collapsedBorder);
      this.setLayout(new MigLayout(strings[1], strings[35], strings[17]));
      JPanel headerPanel = new JPanel();
      headerPanel.setBorder(new BevelBorder(0, (Color)null, (Color)null, (Color)null, (Color)null));
      this.add(headerPanel, strings[14]);
      headerPanel.setLayout(new MigLayout(strings[4], strings[21], strings[32]));
      JLabel iconLabel = new JLabel();
      iconLabel.setIcon(IconLoader.loadIcon(strings[6], strings[25], 14));
      headerPanel.add(iconLabel, strings[0]);
      this.title = new JLabel(strings[5]);
      this.title.setFont(new Font(strings[11], Font.BOLD, 11));
      headerPanel.add(this.title, strings[23]);
      this.toggleButton = new JButton();
      // Each click calls props.closeListener(this) and discards the result; when a listener is
      // present, the listener that call returns is also registered below, so a click reaches both.
      this.toggleButton.addActionListener((event) -> {
         props.closeListener(this);
      });
      this.toggleButton.setIcon(IconLoader.loadIcon(strings[12], strings[33], 16));
      this.toggleButton.setMaximumSize(new Dimension(40, 40));
      if (this.listener != null) {
         this.toggleButton.addActionListener(this.listener.closeListener(this));
      }

      headerPanel.add(this.toggleButton, strings[22]);
      JLabel timeLabel = new JLabel();
      // Taken once at construction; the time label is not updated afterwards.
      String currentTime = TimeUtils.formatTimePattern();
      this.tertiaryButton = new JButton("");
      // Does nothing itself; real handlers come from addTertiaryListener.
      this.tertiaryButton.addActionListener((event) -> {
      });
      this.tertiaryButton.setIcon(IconLoader.loadIcon(strings[41], strings[29], 16));
      this.tertiaryButton.setMaximumSize(new Dimension(40, 40));
      this.tertiaryButton.setMargin(new Insets(0, 0, 0, 0));
      headerPanel.add(this.tertiaryButton, strings[13]);
      timeLabel.setText(currentTime);
      headerPanel.setBackground((Color)null);
      headerPanel.add(timeLabel, strings[34]);
      this.statusLabel = new JLabel(strings[7]);
      headerPanel.add(this.statusLabel, strings[39]);
      final JPanel detailsPanel = new JPanel();
      final JToggleButton detailsToggle = new JToggleButton();
      detailsToggle.setIcon(IconLoader.loadIcon(strings[12], strings[43], 16));
      detailsToggle.setMaximumSize(new Dimension(40, 30));
      detailsToggle.setToolTipText(Messages.getString(strings[36], new Object[0]));
      // Shows details exactly when the toggle is selected; flags read at click time keep the
      // etched border even when expanded.
      detailsToggle.addActionListener((event) -> {
         String[] currentFlags = ControlFlags.getFlags();
         detailsPanel.setVisible(detailsToggle.isSelected());
         if (detailsToggle.isSelected()) {
            this.setBorder(expandedBorder);
            if (currentFlags != null) {
               this.setBorder(collapsedBorder);
            }
         } else {
            this.setBorder(collapsedBorder);
         }

         if (this.mode == ItemStyle.HOVER) {
            AppContext4.getInstance().getPanelManager().refresh(this);
         }

      });
      headerPanel.add(detailsToggle, strings[28]);
      this.add(detailsPanel, strings[31]);
      detailsPanel.setLayout(new MigLayout(strings[4], strings[30], strings[18]));
      JPanel actionPanel = new JPanel();
      detailsPanel.add(actionPanel, strings[9]);
      actionPanel.setLayout(new MigLayout(strings[4], strings[26], strings[20]));
      this.subtitle = new JLabel(strings[16]);
      actionPanel.add(this.subtitle, strings[8]);
      this.secondaryButton = new JButton();
      this.secondaryButton.setIcon(IconLoader.loadIcon(strings[12], strings[2], 16));
      this.primaryButton = new JButton();
      this.primaryButton.setIcon(IconLoader.loadIcon(strings[12], strings[38], 16));
      actionPanel.add(this.primaryButton, strings[3]);
      actionPanel.add(this.secondaryButton, strings[15]);
      JScrollPane scrollPane = new JScrollPane();
      // 31 is ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER, so with line wrap on, long text
      // wraps rather than scrolling sideways.
      scrollPane.setHorizontalScrollBarPolicy(31);
      detailsPanel.add(scrollPane, strings[19]);
      this.descriptionArea = new JTextArea();
      this.descriptionArea.setWrapStyleWord(true);
      this.descriptionArea.setLineWrap(true);
      this.descriptionArea.setText(strings[40]);
      this.descriptionArea.setEditable(false);
      this.descriptionArea.setToolTipText(strings[10]);
      scrollPane.setViewportView(this.descriptionArea);
      // toggleButton is a plain JButton whose isSelected stays false, so details start hidden,
      // matching the unselected details toggle.
      detailsPanel.setVisible(this.toggleButton.isSelected());
      if (flags != null) {
         Tools.log("");
      }

   }

   @Override
   public void setTitle(String text) {
      // Keeps at most 24 chars by cutting the middle; refresh then calls listener.updatePopup, so
      // a listener must be set.
      String abbreviated = TextUtil.abbreviateMiddle(text, 24);
      this.title.setText(abbreviated);
      this.refresh();
   }

   @Override
   public String getTitle() {
      return this.title.getText();
   }

   public void setSubtitle(String text) {
      // The text is shown after the fixed prefix strings[37].
      this.subtitle.setText(strings[37] + text);
   }

   public void setStatus(String text) {
      this.statusLabel.setText(text);
   }

   public void setDescription(String text) {
      this.descriptionArea.setText(text);
   }

   public void addPrimaryListener(ActionListener actionListener) {
      this.primaryButton.addActionListener(actionListener);
   }

   public void setPrimaryTooltip(String text) {
      this.primaryButton.setToolTipText(text);
   }

   public Component getPrimaryComponent() {
      return this.primaryButton;
   }

   public void addSecondaryListener(ActionListener actionListener) {
      this.secondaryButton.addActionListener(actionListener);
   }

   public void setSecondaryTooltip(String text) {
      this.secondaryButton.setToolTipText(text);
   }

   public Component getSecondaryComponent() {
      return this.secondaryButton;
   }

   public void addTertiaryListener(ActionListener actionListener) {
      this.tertiaryButton.addActionListener(actionListener);
   }

   public void setTertiaryTooltip(String text) {
      this.tertiaryButton.setToolTipText(text);
   }

   public Component getTertiaryComponent() {
      return this.tertiaryButton;
   }

   @Override
   public void setIndex(int index) {
      this.index = index;
   }

   @Override
   public int getIndex() {
      return this.index;
   }

   @Override
   public ItemKind getType() {
      return type;
   }

   @Override
   public JPanel getViewFor(ItemStyle style) {
      // HOVER clears the close button's text and icon; LIST clears the text and loads an icon.
      // With flags non-null, HOVER falls through into LIST, so the icon is loaded again right
      // after being cleared.
      String[] flags = ControlFlags.getFlags();
      this.mode = style;
      switch(this.mode) {
      case HOVER:
         this.getPrimaryButton().setText("");
         this.getPrimaryButton().setIcon(null);
         if (flags == null) {
            break;
         }
      case LIST:
         this.getPrimaryButton().setText("");
         this.getPrimaryButton().setIcon(IconLoader.loadIcon(strings[12], strings[42], 16));
      default:
         break;
      }

      this.setAlignmentX(0.0F);
      this.getPreferredSize();
      this.setOpaque(false);
      // Returns the card itself, so every style shares one component instance.
      return this;
   }

   @Override
   public void refresh() {
      this.listener.updatePopup();
   }

   @Override
   public AbstractButton getPrimaryButton() {
      // Hands out the header close button (toggleButton), not primaryButton; this is the button
      // getViewFor restyles.
      return this.toggleButton;
   }

   @Override
   public List<String> getItems() {
      return this.items;
   }

   @Override
   public void addItem(String item) {
      this.items.add(item);
   }

   @Override
   public void addItems(String[] values) {
      // Appends each value in array order; duplicates are kept.
      String[] flags = ControlFlags.getFlags();
      // with the flag set, the first element is taken before the bounds check
      boolean skipCheck = flags != null;
      String[] source = values;
      int count = values.length;

      for(int i = 0; skipCheck || i < count; ++i) {
         String item = source[i];
         this.items.add(item);
         skipCheck = false;
      }

   }

   @Override
   public void removeItems(String[] values) {
      // List.remove(Object) drops only the first equal entry, so items [a, a] minus {a} leaves
      // [a].
      String[] flags = ControlFlags.getFlags();
      // with the flag set, the first element is taken before the bounds check
      boolean skipCheck = flags != null;
      String[] source = values;
      int count = values.length;

      for(int i = 0; skipCheck || i < count; ++i) {
         String item = source[i];
         this.items.remove(item);
         skipCheck = false;
      }

   }

   @Override
   public void removeItem(String item) {
      this.items.remove(item);
   }

   @Override
   public void dismiss() {
      // Hands this card to the listener's closeItem, which decides what dismissal does.
      this.listener.closeItem(this);
   }

   @Override
   public void setHint(String first, String second) {
   }

   @Override
   public void setMessage(String text) {
      // Same as setTitle, including the 24-char abbreviation and the popup refresh.
      this.setTitle(text);
   }

   static {
      // the strings are stored as length-prefixed chunks, each XOR-decoded with a key and a rotating mask
      String[] decoded = new String[44];
      // Same chunked XOR scheme as the labels in SidePanel, here filling 44 slots; the first chunk
      // is 28 chars long and key 16 with mask 64 gives 16 ^ 64 = 80 for j = 0.
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = '\u001c';
      int position = -1;
      int key = 16;
      boolean lastBlock = false;

      while (true) {
         position++;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int j = 0;
         do {
            int mask;
            switch (j % 7) {
            case 0:
               mask = 64;
               break;
            case 1:
               mask = 111;
               break;
            case 2:
               mask = 114;
               break;
            case 3:
               mask = 37;
               break;
            case 4:
               mask = 31;
               break;
            case 5:
               mask = 52;
               break;
            default:
               mask = 65;
               break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
            j++;
         } while (j < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((position += chunkLength) < dataLength) {
            chunkLength = data.charAt(position);
            continue;
         }
         if (lastBlock) {
            break;
         }
         data = "";
         dataLength = data.length();
         // Second block starts with a 12-char chunk and key 51.
         chunkLength = '\f';
         position = -1;
         key = 51;
         lastBlock = true;
      }

      strings = decoded;
      // Aliases of strings[4] and strings[12], the values the constructor passes first to several
      // layouts and icon loads.
      labelKey = strings[4];
      iconKey = strings[12];
      // Fixed for every instance; getType returns it.
      type = ItemKind.SUBSCRIPTIONNOTIFICATION;
   }
}
