/*
 * Runs a Callable on the JavaFX application thread while the caller blocks in a modal, undecorated
 * Swing dialog, then returns the task's result or rethrows its failure. callAndWait hands a
 * FutureTask to Platform.runLater and waits up to the timeout for it to start. Two latches
 * coordinate the threads: start shows the task began, and hideHandshake delays hiding the dialog
 * until the Swing event thread has run a countdown queued before showing.
 */
package unnamed;

import config.Configuration;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class ModalDialogCallable<T> {
	private final Callable<T> task;
	final ChooserFactory logger;
	private static final String[] MESSAGES = decodeAll("", '\'');

	public ModalDialogCallable(ChooserFactory chooserFactory, Callable<T> callable) {
		this.logger = chooserFactory;
		task = callable;
	}

	/**
	 * Splits the packed constants, each segment followed by the length of the next one, and decodes them.
	 */
	private static String[] decodeAll(String packed, int firstLength) {
		// Segment lengths are char codes. The first is firstLength; after each segment, one char
		// gives the next length, and the index++ at the loop top skips it. With firstLength 39,
		// chars 0 to 38 form the first string, char 39 holds the next length n, and chars 40 to
		// 39+n form the second.
		String[] result = new String[2];
		int count = 0;
		int length = packed.length();
		int segmentLength = firstLength;
		int index = -1;
		while (true) {
			index++;
			result[count++] = decode(packed.substring(index, index + segmentLength));
			index += segmentLength;
			if (index >= length)
				return result;
			segmentLength = packed.charAt(index);
		}
	}

	/**
	 * Decodes a constant stored with a position-dependent XOR.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 52;
					break;
				case 1:
					mask = 92;
					break;
				case 2:
					mask = 2;
					break;
				case 3:
					mask = 111;
					break;
				case 4:
					mask = 20;
					break;
				case 5:
					mask = 123;
					break;
				default:
					mask = 26;
					break;
			}
			chars[i] = (char) (chars[i] ^ (105 ^ mask));
		}
		return new String(chars).intern();
	}

	public T callAndWait(long timeout, TimeUnit unit) throws Exception {
		CountDownLatch start = new CountDownLatch(1);
		AtomicBoolean cancelled = new AtomicBoolean(false);
		ChooserFactory.getToken();
		JDialog dialog = new JDialog();
		dialog.setModal(true);
		dialog.setUndecorated(true);

		if (!DisplayUtil.keepsDialogVisible())
			dialog.setOpacity(0.0f);

		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		CountDownLatch hideHandshake = new CountDownLatch(1);
		FutureTask<T> runner = new FutureTask<T>(() -> {
			// Cancelled is checked and start counted down under the same lock the timeout path
			// takes, so either the caller sees the start or the task sees the cancel.
			synchronized (start) {
				if (cancelled.get()) {
					return null;
				}
				start.countDown();
			}

			try {
				return task.call();
			} finally {
				// The hide is queued only after the handshake countdown, which the Swing event
				// thread runs once showing has been requested.
				hideHandshake.await();
				SwingUtilities.invokeLater(() -> dialog.setVisible(false));
			}
		});
		Platform.runLater(runner);
		// After a timeout the latch is rechecked with zero wait under the lock, so a task that
		// started at the deadline is still accepted.
		if (!start.await(timeout, unit)) {
			synchronized (start) {
				if (!start.await(0, TimeUnit.MILLISECONDS)) {
					cancelled.set(true);
					throw new IllegalStateException(MESSAGES[0]);
				}
			}
		}
		try {
			SwingUtilities.invokeLater(hideHandshake::countDown);
			// For a modal dialog, setVisible(true) returns only after the task's finally block
			// hides it.
			dialog.setVisible(true);
			dialog.dispose();
			T result = runner.get();
			if (Configuration.current() != null) {
				ChooserFactory.setToken("");
			}
			return result;
		} catch (ExecutionException ex) {
			Throwable cause = ex.getCause();
			// The task's own exception or error is rethrown unwrapped; only a Throwable that is
			// neither gets wrapped.
			if (cause instanceof Exception)
				throw (Exception) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new AssertionError(MESSAGES[1], cause);
		}
	}
}
