package unnamed;

public interface TreeModelObserver {

    void modelReloaded(ModelEvent event);

    void itemUpdated(ModelEvent event);

    void itemAdded(ModelEvent event);

    void itemRemoved(ModelEvent event);

    void itemMoved(ModelEvent event);
}
