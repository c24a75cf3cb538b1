package unnamed;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;

// a row of a filtered tree table: it holds the transferable of one tree element and shows
// the element's properties named by the table's column keys
public class ItemRowNode extends AbstractMutableTreeTableNode {

    private final String[] columnKeys;

    public ItemRowNode(NodeTransferable content, String[] columnKeys) {
        super(content);
        this.columnKeys = columnKeys != null ? columnKeys.clone() : new String[0];
    }

    @Override
    public NodeTransferable getUserObject() {
        return (NodeTransferable) super.getUserObject();
    }

    public NodeTransferable getContent() {
        return getUserObject();
    }

    public NodeTransferable getTransferable() {
        return getUserObject();
    }

    @Override
    public int getColumnCount() {
        return columnKeys.length;
    }

    @Override
    public Object getValueAt(int column) {
        NodeTransferable content = getContent();
        if (content == null || column < 0 || column >= columnKeys.length) {
            return null;
        }
        try {
            return content.getProperty(columnKeys[column]);
        } catch (Exception e) {
            Log.logger.error(e);
            return null;
        }
    }
}
