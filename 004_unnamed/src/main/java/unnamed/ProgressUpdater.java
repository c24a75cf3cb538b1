/*
 * Forwards progress and message callbacks: progress goes to its own status panel, and messages go
 * to the current ClashPanel.
 */
package unnamed;

import annotations.Nullable;

class ProgressUpdater extends BackgroundTask2 {
    final ImportJob parent;

    ProgressUpdater(ImportJob parent, ProgressPanel l) {
        super(l);
        this.parent = parent;
    }

    @Override
    public void accept(@Nullable Float progress, @Nullable String msg) {
        super.accept(progress, msg);
        // A null progress or a missing status panel skips the update. Messages are dropped when no
        // ClashPanel is current.
        if(progress != null && statusPanel != null) {
            statusPanel.setProgress(progress);
        }
        if(msg != null) {
            ClashPanel panel = ClashPanel.current();
            if (panel != null) {
                panel.showStatus(msg);
            }
        }
    }
}
