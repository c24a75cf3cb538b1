package unnamed;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * The <code>DataTreeTableModel</code> class implements a tree table model over a tree of
 * {@link TreeNode2} objects.
 */
public class DataTreeTableModel extends AbstractTreeTableModel {

    protected static String[] columnNames;

    private TreeNode2 root;

    public TreeNode2 getRootNode () {
        return root;
    }

    /**
     * Construct a tree table model with the specified root and column names.
     *
     * @param root         The root for the model
     * @param columnNames  The column names or null
     */
    public DataTreeTableModel (TreeNode2 root, String[] columnNames) {
        this (root);
        if (columnNames != null) {
            DataTreeTableModel.columnNames = columnNames;
        }
    }

    /**
     * Create a new tree table model from the specified root.
     *
     * @param root  The root node for the model
     */
    public DataTreeTableModel (TreeNode2 root) {
        super (root);
        this.root = root;
    }

    public int getChildCount (Object node) {
        if (!((TreeNode2)(node)).isLeaf()) {
            return ((TreeNode2) node).getChildren().size ();
        }

        return 0;
    }

    // The child at the specified position of node.
    public Object getChild (Object node, int i) {
        return ((TreeNode2) node).getChildren ().get (i);
    }

    public boolean isLeaf (Object node) {
        return  ((TreeNode2) node).isLeaf ();
    }

    // Return the number of columns supported by this model.
    public int getColumnCount () {
        return columnNames.length;
    }

    /**
     * Return the class associated with the specified column.
     *
     * @param column  The specified column
     * @return        The class associated with it
     */
    public Class getColumnClass (int column) {
        switch (column) {
        case 0:
            return String.class;

        case 1:
            return Boolean.class;
        }

        return null;
    }

    /**
     * Access the specified column name.
     *
     * @param column  The specified column (>= 0, < column count)
     * @return        The specified column's name
     */
    public String getColumnName (int column) {
        return columnNames [column];
    }

    /**
     * Return the column's value.
     *
     * @param node    The current node (which must be a model node)
     * @param column  The specified column (>= 0, < column count)
     * @return        The specified column's value (as determined by the content of the node)
     */
    public Object getValueAt (Object node, int column) {
        boolean cond = Project.isAltEnabled();
        TreeNode2 mn = (TreeNode2) node;
        String value = "";
        boolean checkString = true;
        if (mn.getUserObject() instanceof Evaluator) {
            value = (String) (((Evaluator) mn.getUserObject ()).getValue(keys[1]));
            checkString = cond;
        }
        if (checkString && mn.getUserObject() instanceof String) {
            value = (String) mn.getUserObject();
        }
        switch (column) {
        case 0:
            return value;
        case 1:
            return mn.isChecked();
        default:
            return null;
        }
    }

    public int getIndexOfChild (Object parent, Object child) {
        return 0;
    }

    private static final String [] keys;

    // Decodes the keys and the default column names
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        outer: while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int seed = 56;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int seedValue = seed;
                    char[] target = buffer;
                    int slot = index;
                    while (true) {
                        char[] targetCopy = target;
                        int slotCopy = slot;
                        int seedUsed = seedValue;
                        char current = target[slot];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 29;
                                break;
                            case 1:
                                mask = 62;
                                break;
                            case 2:
                                mask = 9;
                                break;
                            case 3:
                                mask = 127;
                                break;
                            case 4:
                                mask = 55;
                                break;
                            case 5:
                                mask = 99;
                                break;
                            default:
                                mask = 57;
                                break;
                        }
                        targetCopy[slotCopy] = (char) (current ^ (seedUsed ^ mask));
                        index++;
                        if (seed != 0) {
                            break;
                        }
                        seedValue = seed;
                        target = buffer;
                        slot = seed;
                    }
                    state = 1;
                    continue;
                }
                int limitCopy = limit;
                char[] bufferCopy = buffer;
                int seedCopy = seed;
                limit = limitCopy;
                if (limitCopy <= index) {
                    String text = new String(buffer).intern();
                    int limitCheck = limit;
                    decoded[count++] = text;
                    if ((position += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(position);
                        break;
                    }
                    keys = decoded;
                    String[] names = new String[2];
                    String[] source = DataTreeTableModel.keys;
                    names[0] = source[0];
                    names[1] = source[2];
                    columnNames = names;
                    break outer;
                }
                state = 0;
            }
        }
    }

}
