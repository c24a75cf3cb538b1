package unnamed;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

public class DataSource extends DefaultMutableTreeTableNode {

    public void add(ModelTransferable model) {
        addModel(model);
    }

    public void addModel(ModelTransferable model) {
        setUserObject(model);
    }

    public void addChild(DataSource child) {
        if (child != null)
            add(child);
    }
}
