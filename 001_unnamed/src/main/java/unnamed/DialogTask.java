/*
 * Runs a Callable on the JavaFX application thread while the calling thread waits behind a modal,
 * undecorated Swing dialog, made fully transparent where DisplayCapabilities allows. awaitResult
 * first waits up to the timeout for the JavaFX side to start the task; if it has not started, the
 * task is marked cancelled and an IllegalStateException is thrown. Otherwise the dialog is shown,
 * the task hides it from its finally block once the callable ends, and the callable's result is
 * returned or its exception rethrown. Two latches order these steps: latch marks the start, shown
 * marks that the dialog is being displayed.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Runs a callable on the JavaFX thread while a modal, undecorated Swing dialog
 * blocks the Swing side until the callable has finished.
 */
@SuppressWarnings({"StatementWithEmptyBody", "WeakerAccess"})
public class DialogTask<T> {
  private final Callable<T> task;
  final FileDialogs owner;

  private static final String[] strings;

  // decodes the packed string table
  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 25;
    int key = 117;
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 49;
            break;
          case 1:
            mask = 57;
            break;
          case 2:
            mask = 18;
            break;
          case 3:
            mask = 38;
            break;
          case 4:
            mask = 84;
            break;
          case 5:
            mask = 27;
            break;
          default:
            mask = 111;
            break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < packedLength) {
        chunkLength = packed.charAt(pos);
      } else {
        break;
      }
    }
    strings = decoded;
  }

  public DialogTask(FileDialogs owner, Callable<T> task) {
    this.owner = owner;
    this.task = task;
  }

  // Must not be called on the JavaFX thread: the queued task could not start until this method
  // returned, so the wait would always time out.
  public T awaitResult(long timeout, TimeUnit unit)
    throws Exception {
    final CountDownLatch latch = new CountDownLatch(1);
    final String defaultTitle = FileDialogs.defaultTitle();
    final AtomicBoolean cancelled = new AtomicBoolean(false);
    final JDialog dialog = new JDialog(); // modal Swing dialog

    dialog.setModal(true);

    dialog.setUndecorated(true);

    if (DisplayCapabilities.isTranslucent()) dialog.setOpacity(0.0f);
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    final CountDownLatch shown = new CountDownLatch(1);
    final FutureTask<T> future = new FutureTask<>(() -> {
      synchronized (latch) {
        // A task that runs after the caller gave up returns null without calling the callable.
        if (cancelled.get()) return null;
        latch.countDown();
      }
      try {
        return task.call();
      } finally { // always hide the dialog
        // Waits until the Swing side has reached the modal show; a hide processed before
        // setVisible(true) would have no effect, and the dialog would then never close.
        shown.await();
        SwingUtilities.invokeLater(() -> dialog.setVisible(false));
      }
    });

    Platform.runLater(future);

    if (!latch.await(timeout, unit)) {
      synchronized (latch) { // the JavaFX task checks the cancel flag under the same lock
        // The zero-time recheck under the same lock catches a task that started just after the
        // timed wait expired; only when it still has not started is it told to skip the callable.
        if (!latch.await(0, TimeUnit.MILLISECONDS)) {
          cancelled.set(true);
          throw new IllegalStateException(strings[1]);
        }
      }
    }

    // Queued before the modal show, this countdown runs once the dialog's event loop is pumping
    // events.
    SwingUtilities.invokeLater(shown::countDown);

    dialog.setVisible(true);
    dialog.dispose();

    final T result;
    try {
      result = future.get();
    } catch (ExecutionException e) {
      Throwable cause = e.getCause();
      // Unwraps the task's failure so callers see the callable's own Exception or Error rather
      // than an ExecutionException.
      if (cause instanceof Exception) throw (Exception) cause;
      if (cause instanceof Error) throw (Error) cause;
      throw new AssertionError(strings[0], cause);
    }
    if (Log2.pending() != null) FileDialogs.record("");
    return result;
  }
}
