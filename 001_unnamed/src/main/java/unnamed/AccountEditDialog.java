package unnamed;

// the account's editor opened from the timeline's menu: the ledger frame's name, entry and booking sections,
// built when it is made (as EntryListPanel)
public class AccountEditDialog extends LedgerFrame {
    private static final long serialVersionUID = 1L;

    public AccountEditDialog(String title, MainFrame7 parent, Account account) {
        super(title, parent, account);
        build();
    }
}
