package unnamed;

import javax.swing.AbstractButton;

/**
 * The message logs every task can use.
 */
public final class MessageLogs {

	/**
	 * Writes the messages to the application log.
	 */
	public static final MessageLog DEFAULT = new MessageLog() {
		@Override
		public AbstractButton getButton() {
			// No button, so setActive does nothing for this log.
			return null;
		}
	};

	private MessageLogs() {
	}
}
