/*
 * Makes the owner's frame visible and brings it to the front; the owner queues it after building
 * the layout.
 */
package unnamed;

class FrameShowTask implements Runnable {
    final MainFrame6 frameOwner;

    FrameShowTask(MainFrame6 owner) {
        this.frameOwner = owner;
    }

    public void run() {
        this.frameOwner.frame.setVisible(true);
        this.frameOwner.frame.toFront();
    }
}
