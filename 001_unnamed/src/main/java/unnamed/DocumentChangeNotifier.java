package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Implements {@code DocumentListener} and notifies a {@code ChangeListener}
 * when the document has changed.
 */
class DocumentChangeNotifier implements DocumentListener {

	/**
	 * {@code ChangeListener} receiving notifications
	 */
	private final ChangeListener listener;

	private final JTextComponent component;
	
	/**
	 * Counts how often the document has changed
	 */
	private int changeCount;

	/**
	 * Counts how often the listener has been notified to avoid creating duplicate change events
	 */
	private int notifiedCount;

	/*
	 * Causes the notification to be created and sent from within the call to the DocumentListener callback.
	 */
	private final boolean notifyDirectly;

	/**
	 * Creates a new {@code DocumentChangeNotifier} that notifies the {@code ChangeListener}
	 * if the document has changed.
	 *
	 * @param listener        {@code ChangeListener} to receive notifications
	 * @param component       The {@code JTextComponent} used as the source of the change events.
	 * @param notifyDirectly  causes notifications to be sent directly when the document has changed
	 */
	DocumentChangeNotifier(ChangeListener listener, JTextComponent component, boolean notifyDirectly) {
		this.listener = listener;
		this.component = component;
		this.notifyDirectly = notifyDirectly;

		changeCount = 0;
		notifiedCount = 0;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		String marker = ComponentUtil.getMarker();
		changeCount++;
		
		/*
		 Runnable with check to avoid notifying the listener multiple times when several changes happen in a
		 row before the scheduled notifications run.
		*/
		Runnable notifyListener = () -> {
			if (notifiedCount != changeCount) {
				notifiedCount = changeCount;
				listener.stateChanged(new ChangeEvent(component));
			}
		};
		
		if (notifyDirectly) {
			notifyListener.run();
			if (marker != null) {
				return;
			}
		}
		SwingUtilities.invokeLater(notifyListener);

	}
}
