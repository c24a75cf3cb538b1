package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionListener;

// The notification panel's service: it creates the entries, keeps them, shows and hides them
public abstract class Backend {
    public abstract NotificationItem createTask(Processor processor, Object... args);

    public abstract NotificationItem wrap(NotificationItem item);

    public abstract void setVisible(NotificationItem item, boolean visible);

    public abstract void attach(NotificationItem item);

    public abstract void refresh();

    public abstract ActionListener createListener(NotificationItem item);

    public abstract void detach(NotificationItem item);

    public abstract NotificationItem create(Object... args);

    public abstract NotificationItem createView(ContextInfo spec, Document2 document);

    public abstract NotificationItem createAction(String id, String text, String action, ActionListener listener);

    public abstract NotificationItem createWith(Object... args);

    public abstract NotificationItem apply(NotificationItem item, Object... args);

    public abstract NotificationItem combine(NotificationItem item, NotificationItem replacement);

    public abstract Dimension getSize();

    // shows an entry made of the arguments and hands back a reporter writing into it; close takes the entry away again
    public Object showDialog(Object... args) {
        // The entry is on the panel before any report reaches it.
        NotificationItem item = createWith(args);
        attach(item);
        return new EntryReporter(item);
    }

    // a progress entry on the notification panel, made of its title, id and progress
    public static Object createNode(String title, String id, float progress) {
        // Goes through the panel's singleton; the returned Object is the reporter to hand to
        // close.
        return NotificationPanel.getInstance().showDialog(title, id, progress);
    }

    public void close(Reporter reporter) {
        // Only reporters made by showDialog take an entry away; any other Reporter is left as it
        // is.
        if (reporter instanceof EntryReporter entry) {
            detach(entry.item);
        }
    }

    /**
     * Keeps the entry so close can find it; each report only sets the entry's message, and the
     * arguments and throwable are not shown.
     */
    private static final class EntryReporter implements Reporter {
        private final NotificationItem item;

        EntryReporter(NotificationItem item) {
            this.item = item;
        }

        @Override
        public void report(String msg, Object... args) {
            item.setMessage(msg);
        }

        @Override
        public void report(Throwable throwable, String msg, Object... args) {
            item.setMessage(msg);
        }
    }
}
