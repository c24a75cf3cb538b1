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
}
