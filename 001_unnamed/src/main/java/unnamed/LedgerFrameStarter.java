package unnamed;

import java.util.List;
import java.util.function.BiConsumer;

// opens a ledger frame on the main frame's session as the set's context menu does (NodeActions.openPropertiesDialog, only
// under the same licensed feature), for the account of the session's first set (GUESS: the session marks no set as the
// current one); the main frame is built first where there is none, and nothing opens while the session has no set
class LedgerFrameStarter implements Runnable {
    private final BiConsumer<MainFrame7, Account> opener;

    LedgerFrameStarter(BiConsumer<MainFrame7, Account> opener) {
        this.opener = opener;
    }

    @Override
    public void run() {
        try {
            MainFrame7 owner = MainFrame7.getInstance();
            if (owner == null) {
                // With no main frame, one is built on the shared context, or a fresh context when
                // none exists, and empty properties.
                AppContext4 context = AppContext4.getInstance();
                owner = new MainFrame7(context != null ? context : new AppContext4(), new PropertyMap());
            }
            List<EntryCallback> sets = owner.getController().getPeriods();
            // The set check comes first, so get(0) is never called on an empty list.
            if (!sets.isEmpty() && Feature.MY4D_EXTENDED.isEnabled()) {
                opener.accept(owner, sets.get(0).getAccount());
            }
        } catch (Exception e) {
            // Failures are logged only at debug level; the user sees nothing.
            Log.logger.debug(Log.stackTrace(e));
        }
    }
}
