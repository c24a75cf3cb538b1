/*
 * When run, selects all text in the query field of whatever FieldFocusListener.resolve returns for
 * the stored listener.
 */
package unnamed;

class SelectAllRunnable implements Runnable {

    final FieldFocusListener owner;

    SelectAllRunnable(FieldFocusListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        FieldFocusListener.resolve(this.owner).queryField.selectAll();
    }

}
