package settings;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import unnamed.Change;
import unnamed.CopyJob;
import unnamed.ExtraItem;
import unnamed.GroupItem;
import unnamed.Highlightable;
import unnamed.HitBase;
import unnamed.JoinType;
import unnamed.Point2;
import unnamed.SetOperation;

public class CommandHandler {
    // a filter no point passes
    public static final Predicate<Point2> MATCH_NOTHING = point -> false;

    private final List<Change> registered = new ArrayList<>();
    private final List<LayerEntry> layers = new ArrayList<>();
    private SetOperation operation = SetOperation.UNION;
    private Highlightable highlighted;
    private Direction lastDirection = Direction.NONE;

    public synchronized void register(Change item) {
        if (item != null && !registered.contains(item)) {
            registered.add(item);
        }
    }

    public synchronized List<Change> getRegistered() {
        return new ArrayList<>(registered);
    }

    // the points the layers let through: inside an isolating layer's shape (any of them for a union, all for an
    // intersection) and outside every excluding one; none where no layer is given (GUESS: the last value is not read)
    public static Predicate<Point2> buildFilter(List<ExtraItem> filters, List<ExtraItem> additional, JoinType join, Object extra) {
        List<ExtraItem> layers = new ArrayList<>();
        if (filters != null)
            layers.addAll(filters);
        if (additional != null)
            layers.addAll(additional);
        if (layers.isEmpty())
            return null;
        List<Change> isolated = new ArrayList<>();
        List<Change> excluded = new ArrayList<>();
        for (ExtraItem layer : layers) {
            Change page = layer.getPage();
            if (page == null)
                continue;
            if (layer instanceof LayerEntry entry && entry.getMode() == IsolateMode.EXCLUDE)
                excluded.add(page);
            else
                isolated.add(page);
        }
        return point -> {
            double z = point instanceof HitBase hit ? hit.z : 0;
            for (Change page : excluded)
                if (page.containsPoint(point.x, point.y, z))
                    return false;
            if (isolated.isEmpty())
                return true;
            return join == JoinType.INTERSECTION
                    ? isolated.stream().allMatch(page -> page.containsPoint(point.x, point.y, z))
                    : isolated.stream().anyMatch(page -> page.containsPoint(point.x, point.y, z));
        };
    }

    // the filter a pick starts from: the caller's, or every point; restricted to a job there is none to pick from
    // without one (GUESS: the count is not read)
    public static Predicate<Point2> buildSelectionFilter(Predicate<Point2> filter, CopyJob job, boolean restrictToJob, int max) {
        if (restrictToJob && job == null)
            return MATCH_NOTHING;
        return filter != null ? filter : point -> true;
    }

    // the layer entry the item takes part in, none where it takes no part
    public synchronized ExtraItem findItem(Change item) {
        for (LayerEntry entry : layers)
            if (entry.getItem() == item)
                return entry;
        return null;
    }

    // the shapes of the layers made visible
    public void showShape() {
        for (LayerEntry entry : getLayers())
            if (entry.getItem() != null)
                entry.getItem().setVisible(true, true);
    }

    public synchronized void highlight(Highlightable item) {
        if (highlighted == item) {
            return;
        }
        if (highlighted != null) {
            highlighted.setHighlighted(false);
        }
        highlighted = item;
    }

    public synchronized SetOperation getOperation() {
        return operation;
    }

    public synchronized void setOperation(SetOperation operation) {
        this.operation = operation == null ? SetOperation.UNION : operation;
    }

    public synchronized void addLayer(LayerEntry entry) {
        layers.removeIf(existing -> existing.getItem() == entry.getItem());
        layers.add(entry);
    }

    public synchronized List<LayerEntry> getLayers() {
        return new ArrayList<>(layers);
    }

    public void execute(GroupItem item) {
        addLayer(new LayerEntry(item, IsolateMode.ISOLATE));
    }

    public void executeAlternative(GroupItem item) {
        addLayer(new LayerEntry(item, IsolateMode.EXCLUDE));
    }

    public void executeToward(Direction direction, GroupItem item) {
        synchronized (this) {
            lastDirection = direction == null ? Direction.NONE : direction;
        }
        execute(item);
    }
}
