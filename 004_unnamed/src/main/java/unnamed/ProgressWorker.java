/*
 * A SwingWorker that stands in for real work. Its background thread sleeps for random times and
 * raises the progress property in random steps until it reaches 100. When that finishes, done
 * beeps and logs on the event dispatch thread.
 */
package unnamed;

import java.awt.Toolkit;
import java.util.Random;

import javax.swing.SwingWorker;

public class ProgressWorker extends SwingWorker<Void, Void> {
	private String label = null;
	private Object payload = null;
	public ProgressWorker(String label, Object payload) {
		this.label = label;
		this.payload = payload;
	}
	/*
	 * Main task. Executed in background thread.
	 */
	@Override
	public Void doInBackground() {
		BackgroundTask2.getMode();
		Random random = new Random();
		int progress = 0;
		// Initialize progress property.
		setProgress(0);
		while (progress < 100) {
			// Sleep for up to one second.
			try {
				// An interruption is only logged and the loop keeps going, so the task cannot be
				// stopped this way.
				Thread.sleep(random.nextInt(1000));
			} catch (InterruptedException ignore) {
				Log.log.debug( Log.stackTrace(ignore));
			}
			Log.log.debug( messages[0]);
			// Make random progress.
			progress += random.nextInt(10);
			setProgress(Math.min(progress, 100));
		}
		return null;
	}
	private static final String[] messages;
	/*
	 * Executed in event dispatching thread
	 */
	@Override
	public void done() {
		// Swing calls done after doInBackground returns, so the beep marks the end of the
		// simulated run.
		Toolkit.getDefaultToolkit().beep();
		Log.log.debug( messages[1]);
	}

	// decodes the packed log messages
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 16;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 49;
					break;
				case 1:
					key = 26;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 75;
					break;
				case 4:
					key = 27;
					break;
				case 5:
					key = 124;
					break;
				default:
					key = 8;
					break;
				}
				chars[index] = (char) (chars[index] ^ (73 ^ key));
			} while (++index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
			} else {
				break;
			}
		}
		messages = decoded;
    }
}
