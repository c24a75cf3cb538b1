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
        switch (this) {
        case MESSAGE:
            return args.length == 1 && args[0] instanceof String;
        case MESSAGEWITHACTION:
            return args.length == 2 && args[0] instanceof String && args[1] instanceof ActionListener;
        default:
            return false;
        }
    }
}
