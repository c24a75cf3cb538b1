package unnamed;

import org.jogamp.java3d.BranchGroup;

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

    public void attach(PointCloudNode node, BranchGroup branch, PickEvent event) {
        if (node != null && branch != null && node.getParent() == null)
            branch.addChild(node);
    }

    public void detach(PointCloudNode node, BranchGroup branch, PickEvent event) {
        if (node != null && node.getParent() == branch)
            node.detach();
    }
}
