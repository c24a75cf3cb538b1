package settings;

import unnamed.ActionCommand;
import unnamed.Change;
import unnamed.ExtraItem;

public class LayerEntry implements ExtraItem {
    private final Change item;
    private final IsolateMode mode;

    public LayerEntry(Change item) {
        this(item, IsolateMode.ISOLATE);
    }

    public LayerEntry(Change item, IsolateMode mode) {
        this.item = item;
        this.mode = mode == null ? IsolateMode.NONE : mode;
    }

    // an isolating layer of the shape given in that frame (GUESS: the frame is not kept; the shape's own is read)
    public LayerEntry(Change item, ActionCommand frame) {
        this(item, IsolateMode.ISOLATE);
    }

    public Change getItem() {
        return item;
    }

    // the shape the layer holds
    @Override
    public Change getPage() {
        return item;
    }

    public IsolateMode getMode() {
        return mode;
    }
}
