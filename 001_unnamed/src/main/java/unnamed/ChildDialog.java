package unnamed;

import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ChildDialog extends LedgerFrame {
   private static final long serialVersionUID = 1L;

   private final Consumer<ActiveTool> consumer;
   private final JPopupMenu itemMenu = new JPopupMenu();

   public ChildDialog(MainFrame4 owner, String title, MainFrame7 session, Account account, Consumer<ActiveTool> consumer) {
      super(title, session, account);
      this.consumer = consumer;
      setLocationRelativeTo(owner);
      // Only an account whose document is an active tool gets a first entry, and that entry is
      // labelled with the dialog title.
      if (account != null && account.getDocument() instanceof ActiveTool) {
         addItem((ActiveTool) account.getDocument(), title);
      }
   }

   public void addItem(ActiveTool item, String label) {
      JButton button = new JButton(label);
      // The button and the menu item act on the same item and consumer, each through its own
      // listener class.
      button.addActionListener(new ItemConsumerDispatcher(this, consumer, item));
      entryPanel.add(button);
      JMenuItem menuItem = new JMenuItem(label);
      menuItem.addActionListener(new ItemConsumerListener(this, consumer, item));
      itemMenu.add(menuItem);
      // The popup is set again on every add. It is always the same menu, which now holds the new
      // item as well.
      entryPanel.setComponentPopupMenu(itemMenu);
   }
}
