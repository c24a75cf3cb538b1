package settings;

import java.util.ArrayList;
import java.util.List;

import unnamed.Change;
import unnamed.GroupItem;
import unnamed.Highlightable;
import unnamed.SetOperation;

public class CommandHandler {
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
