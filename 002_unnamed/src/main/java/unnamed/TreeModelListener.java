package unnamed;

import java.util.EventListener;

public interface TreeModelListener extends EventListener {

    void treeRefreshed(TreeModelEvent event);

    void treeChanged(TreeModelEvent event);

    void itemAdded(TreeModelEvent event);

    void itemUpdated(TreeModelEvent event);

    void itemRemoved(TreeModelEvent event);
}
