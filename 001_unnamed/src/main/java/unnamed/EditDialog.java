package unnamed;

// the ledger of a task's account, opened from the task table's edit column beside the table's frame
public class EditDialog extends LedgerFrame {
   private static final long serialVersionUID = 1L;

   EditDialog(TableRowMouseListener owner, String title, MainFrame7 session, Account account) {
      super(title, session, account);
      // Centred over the table's frame, or on the screen when that frame is null.
      setLocationRelativeTo(owner.mainFrame);
   }
}
