/*
 * Clears a panel's locator on a background thread, publishing progress of 0 before and 100 after.
 */
package unnamed;

class HandlerTask extends BackgroundTask {
    final EventBus owner;
    private final PovPanel handler;
    
    HandlerTask(final EventBus owner, final ProgressPanel progressPanel, final PovPanel handler) {
        super(progressPanel);
        this.owner = owner;
        this.handler = handler;
    }
    
    @Override
	public Integer doInBackground() {
        super.doInBackground();
        this.publish(new Integer[] { 0 });
        // The cast picks the FileEntry overload of setLocator for the null argument.
        this.handler.setLocator((FileEntry) null);
        this.publish(new Integer[] { Math.min(100, 100) });
        return null;
    }
}
