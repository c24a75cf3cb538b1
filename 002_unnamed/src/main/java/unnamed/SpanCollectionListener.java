package unnamed;

/**
 * Each method receives the context of one event. An implementation has to provide all twenty-three
 * methods, because none has a default.
 */
public interface SpanCollectionListener {

    void structureChanged(EventContext eventContext);

    void valuesUpdated(EventContext eventContext);

    void spanAdded(EventContext eventContext);

    void spanChanged(EventContext eventContext);

    void spanDeselected(EventContext eventContext);

    void entryAdded(EventContext eventContext);

    void entryRemoved(EventContext eventContext);

    void spanMoved(EventContext eventContext);

    void spanRemoved(EventContext eventContext);

    void entryChanged(EventContext eventContext);

    void entryMoved(EventContext eventContext);

    void spansLoaded(EventContext eventContext);

    void dragStarted(EventContext eventContext);

    void dragEnded(EventContext eventContext);

    void dragCancelled(EventContext eventContext);

    void spansCleared(EventContext eventContext);

    void spanSelected(EventContext eventContext);

    void editStarted(EventContext eventContext);

    void editFinished(EventContext eventContext);

    void editCancelled(EventContext eventContext);

    void selectionCleared(EventContext eventContext);

    void filterChanged(EventContext eventContext);

    void sortChanged(EventContext eventContext);
}
