/*
 * Runs a callable on the JavaFX application thread while the caller blocks inside an invisible
 * modal Swing dialog, then returns the callable's value. Two latches order the threads. The first,
 * latch, tells the caller that the task started before the timeout. The second, dispose, holds the
 * task's hide request until the caller has queued its own release step. A cancelled flag is read
 * and written under the first latch's lock, so a task that starts after the timeout does nothing.
 * Failures from the callable come back unwrapped.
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

public class DialogCall<T> {
    private final Callable<T> callable;
    final FileChooserDialog parent;

    public DialogCall(FileChooserDialog dw, Callable callable) {
        this.parent = dw;
        this.callable = callable;
    }

    /**
     * Throws IllegalStateException when the JavaFX thread has not begun the task within the
     * timeout. Otherwise it waits for the task to finish and returns its value.
     */
    public T awaitResult(long timeout, TimeUnit unit) throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        final String title = FileChooserDialog.currentTitle();
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        var dialog = new JDialog();
        // A modal, undecorated dialog that is made fully transparent where opacity is supported
        // blocks input and keeps Swing events running without showing a window.
        dialog.setModal(true);
        dialog.setUndecorated(true);
        if (OsInfo.supportsOpacity()) {
            dialog.setOpacity(0.0F);
        }
        // The user cannot close the dialog, so the task's setVisible(false) is the only thing that
        // ends the modal wait.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        var dispose = new CountDownLatch(1);
        var futureTask = new FutureTask<T>(() -> {
            // Checking cancelled and counting down under the same lock as the timeout branch makes
            // the outcome exclusive: either the task starts and the caller waits for it, or the
            // caller cancels and the task returns null without calling anything.
            synchronized (latch) {
                if (cancelled.get()) return null;
                latch.countDown();
            }
            try {
                return callable.call();
            } finally {
                // The task waits for dispose so that its hide request is queued only after the
                // caller's release step. A hide queued earlier could run before the dialog is
                // shown, and the modal call would then never return.
                dispose.await();
                SwingUtilities.invokeLater(() -> dialog.setVisible(false));
            }
        });
        Platform.runLater(futureTask);
        // The timeout case is entered only when the task has not counted down in time.
        if (!latch.await(timeout, unit)) {
            synchronized (latch) {
                // The latch is checked again under the lock, because the task may have counted
                // down between the timed await returning and the lock being taken.
                if (!latch.await(0, TimeUnit.MILLISECONDS)) {
                    cancelled.set(true);
                    // This throw sits before the try block, so it reaches the caller directly.
                    throw new IllegalStateException(messages[0]);
                }
            }
        } try {
            // The release of the task's finally block is queued on the Swing event thread. When
            // awaitResult runs on that thread, the release runs inside the modal loop that the
            // next call starts.
            SwingUtilities.invokeLater(dispose::countDown);
            // Blocks until the task's finally block hides the dialog.
            dialog.setVisible(true);
            dialog.dispose();
            try {
                // The task's value is recorded just after its hide request is queued, so get waits
                // at most briefly here.
                var result = futureTask.get();
                // The current title is cleared only when Checks reports that it is disabled.
                if (!Checks.isEnabled()) {
                    FileChooserDialog.resetTitle("");
                }
                return result;
            } catch (ExecutionException e) {
                var cause = e.getCause();
                // Exceptions and Errors from the callable are rethrown as they are. Any other
                // Throwable is wrapped in an AssertionError carrying the second message.
                if (cause instanceof Exception exception) {
                    throw exception;
                }
                if (cause instanceof Error error) {
                    throw error;
                }
                throw new AssertionError(messages[1], cause);
            }
        } catch (IllegalStateException e) {
            throw wrap(e);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static Exception wrap(Exception ise) {
        return ise;
    }

    /**
     * Holds two texts filled by the static initializer below: the first is the timeout message and
     * the second is the AssertionError message.
     */
    private static final String[] messages;

    // Decodes the embedded message texts.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // The first chunk's length comes from this constant. Each later length is the character
        // stored right after the previous chunk.
        char chunkLength = '\'';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int key = 13;
            int state;
            // Either starting state ends in the same alternation of one XOR step and one end
            // check.
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentKey = key;
                    char[] source = chars;
                    int position = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 42;
                                break;
                            case 1:
                                mask = 73;
                                break;
                            case 2:
                                mask = 112;
                                break;
                            case 3:
                                mask = 108;
                                break;
                            case 4:
                                mask = 125;
                                break;
                            case 5:
                                mask = 84;
                                break;
                            default:
                                mask = 67;
                                break;
                        }
                        // Each character is XORed with the key combined with a mask chosen by its
                        // position modulo 7. For example, position 9 uses the mask for case 2.
                        source[position] = (char) (source[position] ^ (currentKey ^ mask));
                        index++;
                        // key is a fixed nonzero value, so this inner loop always handles exactly
                        // one character per pass.
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        source = chars;
                        position = key;
                    }
                    state = 1;
                    continue;
                }
                if (charCount <= index) {
                    decoded[count++] = new String(chars).intern();
                    // After a chunk is stored, the offset moves past it. If characters remain, the
                    // next one gives the next chunk's length. Otherwise the finished array is
                    // published and decoding stops.
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    messages = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }
}
