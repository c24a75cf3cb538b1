package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;

import settings.CommandHandler;
import settings.IsolateMode;
import settings.LayerEntry;

public class InteractionHandler {
    private static final CommandHandler commandHandler = new CommandHandler();

    // a query over a model's points (BatchBuildTask, ImageExportTask): the shapes applied to it, each with the mode it
    // isolates or excludes the points inside with (owner, flag and name not read)
    private final Filter2 model;
    private final Map<Object, IsolateMode> parts = new LinkedHashMap<>();

    public InteractionHandler(Filter2 model, Object owner, boolean enabled, String name) {
        this.model = model;
    }

    public void apply(Object shape, BundleBase scope, IsolateMode mode) {
        parts.put(shape, mode);
    }

    public void remove(Drawable shape) {
        parts.remove(shape);
    }

    public List<Drawable> getParts() {
        List<Drawable> drawables = new ArrayList<>();
        for (Object part : parts.keySet())
            if (part instanceof Drawable drawable)
                drawables.add(drawable);
        return drawables;
    }

    // the item the query is over
    public Filter2 getItem() {
        return model;
    }

    public static CommandHandler current() {
        return commandHandler;
    }

    public static CommandHandler getHandler() {
        return commandHandler;
    }

    public static void register(Change item) {
        commandHandler.register(item);
    }

    public static void applyMode(Change item, IsolateMode mode) {
        commandHandler.addLayer(new LayerEntry(item, mode));
    }

    // the registered segment whose box holds the point (within tol) inside the field; it becomes the isolated layer
    // GUESS: the segment is looked up among the registered items, none is made
    public static GroupItem resolveSegment(BundleBase scope, BoundingBox field, geometry2.DoublePoint3 point, double tol) {
        if (point == null || field == null || field.distanceTo(point.x, point.y, point.z) > tol)
            return null;
        for (Change item : commandHandler.getRegistered()) {
            BoundingBox box = item.getDistanceField();
            if (item instanceof GroupItem group && box != null && box.distanceTo(point.x, point.y, point.z) <= tol) {
                commandHandler.execute(group);
                return group;
            }
        }
        return null;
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
