package unnamed;

import java.awt.event.ActionListener;

public enum ItemKind {
    FLAG,
    MESSAGE,
    MESSAGEWITHACTION,
    NONE,
    STRING,
    SUBSCRIPTIONNOTIFICATION;

    // a message is asked for with its text, a message with an action with its text and the action's listener
    public boolean matches(Object... args) {
        // Only the two message kinds match anything; a null argument fails instanceof and so never
        // matches.
        switch (this) {
        case MESSAGE:
            return args.length == 1 && args[0] instanceof String;
        case MESSAGEWITHACTION:
            return args.length == 2 && args[0] instanceof String && args[1] instanceof ActionListener;
        default:
            return false;
        }
    }

    // the host that makes the entries of a notification list, one method for each kind it shows
    public interface Maker<T> {
        T makeMessage(String text);

        T makeMessageWithAction(String text, ActionListener action);
    }

    // the entry of this kind for the arguments it matches
    public <T> T createItem(Maker<T> host, Object... args) {
        switch (this) {
        case MESSAGE:
            return host.makeMessage((String) args[0]);
        case MESSAGEWITHACTION:
            return host.makeMessageWithAction((String) args[0], (ActionListener) args[1]);
        default:
            throw new IllegalArgumentException(name() + " makes no notification entry");
        }
    }
}
