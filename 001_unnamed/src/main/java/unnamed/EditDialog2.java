package unnamed;

// the options of the owner's actions: one check row each for start, stop, reset, save and load
public class EditDialog2 extends LedgerFrame {
   private static final long serialVersionUID = 1L;

   private final MainFrame4 owner;
   private final boolean[] enabledRows;

   public EditDialog2(MainFrame4 owner, String title, MainFrame7 session, Account account, boolean enabled,
         boolean enableStart, boolean enableStop, boolean enableReset, boolean enableSave, boolean enableLoad) {
      super(title, session, account);
      this.owner = owner;
      // A row is enabled only when both the dialog as a whole and that row's own flag are on.
      this.enabledRows = new boolean[] { enabled && enableStart, enabled && enableStop, enabled && enableReset,
            enabled && enableSave, enabled && enableLoad };
      setLocationRelativeTo(owner);
   }

   @Override
   protected void buildEntrySection() {
      super.buildEntrySection();
      // Rows count from 1 while enabledRows counts from 0, hence row - 1 in addRow.
      owner.startAction = addRow(1);
      owner.stopAction = addRow(2);
      owner.resetAction = addRow(3);
      owner.saveAction = addRow(4);
      owner.loadAction = addRow(5);
   }

   private CheckBoxFieldGroup addRow(int row) {
      CheckBoxFieldGroup group = DurationFormat.addCheckRow(entryPanel, "", row);
      group.checkBox.setEnabled(enabledRows[row - 1]);
      return group;
   }
}
