/*
 * Deletes a node on a background thread while a progress dialog is shown. The dialog is attached
 * to the owner, and the delete operation receives this task as its progress callback. On success
 * the task reports 99 percent with a status text and fires AFTER_DELETE_NODE. The dialog is hidden
 * and detached whether the delete succeeds, fails or throws an Exception.
 */
package unnamed;

import annotations.Nullable;

class DeleteNodeTask extends BackgroundTask {
    final EventBus owner;
    private final ProgressDialog2 dialog;
    private final LargeTextNode operation;
    private static final String statusText;
    
    DeleteNodeTask(final EventBus owner, final ProgressDialog2 dialog, final LargeTextNode operation) {
        super();
        this.owner = owner;
        this.dialog = dialog;
        this.operation = operation;
    }
    
    @Override
	public Integer doInBackground() {
        boolean deleted;
        try {
            this.owner.attachDialog(this.dialog);
            super.doInBackground();
            // The operation can report progress back through accept, which mirrors it into the
            // dialog.
            deleted = this.operation.delete(this);
            if (deleted) {
                this.accept(99.0f, DeleteNodeTask.statusText);
                this.owner.fire(ActionId.AFTER_DELETE_NODE, this.operation);
            }
        }
        catch (Exception ex) {
            // Exceptions go to the error handler and count as a failed delete, so the method
            // returns -1.
            this.getErrorHandler().handle(ex);
            deleted = false;
        }
        // Runs after both the success path and the caught-exception path, so the dialog is never
        // left attached after an Exception.
        this.dialog.setVisible(false);
        this.owner.detachDialog(this.dialog);
        return deleted ? 1 : -1;
    }
    
    @Override
	public void accept(@Nullable final Float progress, @Nullable final String text) {
        super.accept(progress, text);
        if (progress != null) {
            // Progress arrives as a percentage and the dialog takes a fraction, so 99 becomes
            // 0.99.
            this.dialog.setProgressFraction(progress / 100.0f);
        }
        if (text != null) {
            this.dialog.setStatusText(text);
        }
    }
    
    // decodes the status text
    static {
        // The status text is a single string. Each character is XORed with 15 ^ key, where key
        // cycles through seven values by position.
        final char[] chars = "".toCharArray();
        int i = 0;
        do {
            final int key;
            switch (i % 7) {
                case 0: {
                    key = 122;
                    break;
                }
                case 1: {
                    key = 11;
                    break;
                }
                case 2: {
                    key = 107;
                    break;
                }
                case 3: {
                    key = 41;
                    break;
                }
                case 4: {
                    key = 4;
                    break;
                }
                case 5: {
                    key = 6;
                    break;
                }
                default: {
                    key = 18;
                    break;
                }
            }
            chars[i] ^= (char)(15 ^ key);
        } while (++i < chars.length);
        statusText = new String(chars).intern();
    }
}
