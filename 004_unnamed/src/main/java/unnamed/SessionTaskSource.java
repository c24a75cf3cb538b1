package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

// the session's tasks as the data table shows them: the task tree of the session's task model, and the tables
// told whenever the model's nodes change
public class SessionTaskSource implements ItemSource, NodeChangeListener {
    private final EventDispatchingModel model;
    private final EventListenerList listeners = new EventListenerList();
    private final List<ValueSupplier> items = new ArrayList<>();
    private final List<CampaignGroup> entries = new ArrayList<>();

    public SessionTaskSource(EventDispatchingModel model) {
        this.model = model;
        // Registered here, so the model keeps this source for as long as the model lives.
        model.addListener(this);
    }

    @Override
    public List<ValueSupplier> getItems() {
        // The live lists are returned; a caller that changes them changes this source.
        return items;
    }

    @Override
    public List<CampaignGroup> getEntries() {
        return entries;
    }

    @Override
    public void refresh() {
        // getListeners returns a new array, so a table added during this loop is told only on the
        // next refresh.
        for (TaskChangeListener listener : listeners.getListeners(TaskChangeListener.class)) {
            listener.onItemChanged(new TaskChangeEvent(this));
        }
    }

    @Override
    public TreeNode3 getSnapshot() {
        return model.buildView();
    }

    @Override
    public void addListener(TaskTreeTable table) {
        listeners.add(TaskChangeListener.class, table);
    }

    @Override
    public void onNodeRemoved(NodeEvent event) {
        refresh();
    }

    @Override
    public void onNodeInserted(NodeEvent event) {
        refresh();
    }

    @Override
    public void onNodeUpdated(NodeEvent event) {
        refresh();
    }

    @Override
    public void onNodeChanged(NodeEvent event) {
        refresh();
    }

    /**
     * Selection alone does not refresh the tables.
     */
    @Override
    public void onNodeSelected(NodeEvent event) {
    }
}
