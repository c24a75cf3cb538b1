package unnamed;

import java.util.ArrayList;
import java.util.List;

// an interval list of MainFrame7 whose table hears the controller's changes through it: the controller's reload, replace
// and node events are handed on to the tables added as listeners
public class ChangeBroadcaster extends IntervalGroup implements EventSource2
{
    /**
     * Listeners in the order they were added, never null and never twice, so each one hears an
     * event once.
     */
    private final List<EventSource2> listeners = new ArrayList<>();

    public ChangeBroadcaster(AppContext3 owner)
    { super(owner);
    }

    /**
     * Null and already-added listeners are ignored.
     */
    public void addListener(EventSource2 listener)
    { if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(EventSource2 listener)
    { listeners.remove(listener);
    }

    public DataSource createResult()
    { return createTree();
    }

    @Override
    public void onItemsLoaded(ChangeEvent2 event)
    { for (EventSource2 l : new ArrayList<>(listeners)) l.onItemsLoaded(event);
    }

    @Override
    public void onNodesReloaded(ChangeEvent2 event)
    { for (EventSource2 l : new ArrayList<>(listeners)) l.onNodesReloaded(event);
    }

    @Override
    public void onItemsReplaced(ChangeEvent2 event)
    { for (EventSource2 l : new ArrayList<>(listeners)) l.onItemsReplaced(event);
    }

    @Override
    public void onNodeAdded(ChangeEvent2 event)
    { for (EventSource2 l : new ArrayList<>(listeners)) l.onNodeAdded(event);
    }

    @Override
    public void onNodeChanged(ChangeEvent2 event)
    { for (EventSource2 l : new ArrayList<>(listeners)) l.onNodeChanged(event);
    }

    @Override
    public void onNodeRemoved(ChangeEvent2 event)
    { for (EventSource2 l : new ArrayList<>(listeners)) l.onNodeRemoved(event);
    }
}
