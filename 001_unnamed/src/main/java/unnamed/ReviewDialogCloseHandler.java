package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Closing the review dialog's window cancels it, asking first when there are unsaved changes.
class ReviewDialogCloseHandler extends WindowAdapter {
  final ReviewDialog owner;

  ReviewDialogCloseHandler(ReviewDialog owner) {
    this.owner = owner;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    // Only cancel is called; whether the window really closes is left to it.
    owner.cancel();
  }
}
