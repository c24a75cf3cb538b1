/*
 * Deletes an item group through the owning event bus on a background thread, then fires
 * AFTER_DELETE_ITEM_GROUP with whatever the removal returned.
 */
package unnamed;

class DeleteItemGroupTask extends BackgroundTask {
    DeleteItemGroupTask(final EventBus owner, final Settings2 item) {
        super();
        this.owner = owner;
        this.item = item;
    }
    
    boolean deleted = false;
    final EventBus owner;
    private final Settings2 item;
    
    @Override
	public Integer doInBackground() {
        super.doInBackground();
        // Set before the removal runs, so it stays true even if removeItemGroup throws.
        this.deleted = true;
        this.publish(new Integer[0]);
        final Settings2 result = this.owner.removeItemGroup(this.item, this.getErrorHandler());
        this.owner.fire(ActionId.AFTER_DELETE_ITEM_GROUP, result);
        return 1;
    }
}
