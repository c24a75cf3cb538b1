package unnamed;

import settings.CommandHandler;
import settings.IsolateMode;
import settings.LayerEntry;

public class InteractionHandler {
    private static final CommandHandler commandHandler = new CommandHandler();

    public static CommandHandler current() {
        return commandHandler;
    }

    public static CommandHandler getHandler() {
        return commandHandler;
    }

    public static CommandHandler getCommandHandler() {
        return commandHandler;
    }

    public static void register(Change item) {
        commandHandler.register(item);
    }

    public static void applyMode(Change item, IsolateMode mode) {
        commandHandler.addLayer(new LayerEntry(item, mode));
    }
}
