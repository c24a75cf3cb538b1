/*
 * Forms a node of the account tree: each node holds one account, a parent link, a child list
 * created on first use and the owning model. Nodes add children, find the direct child that leads
 * to an account, remove that child, and build a DataSource from their subtree with one nested
 * DataSource per child. The static cache in TreeModel2 decides how its iteration loops start.
 */
package unnamed;

import annotations2.RuntimeOnly;

import java.util.ArrayList;
import java.util.Iterator;

public class TreeNode5 implements Buildable {
    private Account data = null;
    private TreeModel2 model;
    private TreeNode5 parent;
    /**
     * Stays null until the first child is added; isLeaf and the search, remove and build methods
     * treat null as having no children.
     */
    private ArrayList<TreeNode5> children;
    /**
     * Two strings built in the static initializer: index 1 is passed to Evaluator calls, index 0
     * is the message logged when a child subtree fails to build.
     */
    private static final String[] keys;

    static {
        // decodes the packed keys; each chunk is prefixed by its length
        String[] result = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\'';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                // XORs each character with 80 combined with a mask that repeats every seven
                // characters.
                chars[index] = (char) (chars[index] ^ (80 ^ mask));
                index++;
            } while (index < chars.length);
            result[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
            } else {
                break;
            }
        }
        keys = result;
    }

    public TreeModel2 getModel() {
        return this.model;
    }

    /**
     * Returns null when the node holds no account; an Evaluator account gets the text split into
     * single characters, and other accounts go through Lookup.resolve.
     */
    @RuntimeOnly
    public Object evaluate(String str) {
        if (this.data == null) {
            return null;
        }
        if (this.data instanceof Evaluator) {
            return ((Evaluator) this.data).evaluate(keys[1], str.split(""));
        }
        return Lookup.resolve(str, this.data);
    }

    /**
     * Null results become a new empty string.
     */
    @RuntimeOnly
    public Object evaluateToString(String str) {
        Object value = evaluate(str);
        return value == null ? new String("") : value.toString();
    }

    public boolean isLeaf() {
        // True for a node with no list or an empty one, so a node whose children were all removed
        // counts as a leaf again.
        return this.children == null || this.children.size() <= 0;
    }

    public TreeNode5 getParent() {
        return this.parent;
    }

    public ArrayList<TreeNode5> getChildren() {
        return this.children;
    }

    public void setData(Account t) {
        this.data = t;
    }

    public void setParent(TreeNode5 treeNode5) {
        this.parent = treeNode5;
    }

    public Account getData() {
        return this.data;
    }

    public TreeNode5(TreeModel2 model) {
        this.data = null;
        this.children = null;
        this.parent = null;
        this.model = model;
    }

    /**
     * Wraps the account in a new node that shares this node's model and appends it; the same
     * account may be added more than once.
     */
    public void addChild(Account t) {
        TreeNode5 node = new TreeNode5(this.model);
        node.setData(t);
        addChildNode(node);
    }

    public void addChildNode(TreeNode5 node) {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.add(node);
        // Setting the parent link here is what lets removeNode reach the list that holds the node.
        node.setParent(this);
    }

    /**
     * Searches direct children first by identity, then descends depth first; on a deeper match it
     * returns the direct child above it, not the node holding the account. A null child list or no
     * match gives null.
     */
    public TreeNode5 findNode(Account t) {
        if (this.children == null) {
            return null;
        }
        Iterator<TreeNode5> it = this.children.iterator();
        int i = 1;
        if (TreeModel2.getCache() != null) {
            i = 0;
        }
        while (true) {
            if (i != 0) {
                if (!it.hasNext()) {
                    break;
                } else {
                    i = 0;
                }
            } else {
                TreeNode5 next = it.next();
                if (next.getData() == t) {
                    return next;
                }
                i = 1;
            }
        }
        Iterator<TreeNode5> it2 = this.children.iterator();
        int i2 = 1;
        if (TreeModel2.getCache() != null) {
            i2 = 0;
        }
        while (true) {
            if (i2 != 0) {
                if (!it2.hasNext()) {
                    return null;
                }
                i2 = 0;
            } else {
                TreeNode5 child = it2.next();
                // returns the direct child whose subtree holds the item
                if (child.findNode(t) != null) {
                    return child;
                }
                i2 = 1;
            }
        }
    }

    /**
     * Removes the direct child returned by findNode from this node's list, taking its whole
     * subtree with it; no match leaves the tree unchanged.
     */
    public void removeNode(Account t) {
        if (this.children == null) {
            return;
        }
        TreeNode5 node = findNode(t);
        if (node == null) {
            return;
        }
        TreeNode5 parent = node.getParent();
        if (parent == null) {
            return;
        }
        if (parent.getChildren() == null) {
            return;
        }
        parent.getChildren().remove(node);
    }

    /**
     * Adds a ModelTransferable for this node, then one nested DataSource per child in list order;
     * only the top-level call invokes finish, so it runs once for a whole tree. A child that
     * throws an Exception is logged with its stack trace and skipped, and the remaining children
     * are still built.
     */
    @Override // unnamed.Buildable
    public DataSource buildTree(boolean topLevel) {
        try {
            DataSource dataSource = new DataSource();
            dataSource.add(new ModelTransferable(this));
            if (this.children != null) {
                int i = 1;
                if (TreeModel2.getCache() != null) {
                    i = 0;
                }
                Iterator<TreeNode5> it = this.children.iterator();
                while (true) {
                    if (i != 0) {
                        if (!it.hasNext()) {
                            break;
                        } else {
                            i = 0;
                        }
                    } else {
                        Buildable next = it.next();
                        try {
                            dataSource.add(next.buildTree(false));
                            i = 1;
                        } catch (Exception e) {
                            Log.logger.error(keys[0]);
                            Log.logger.error(Log.stackTraceOf(e));
                            i = 1;
                        }
                    }
                }
            }
            if (topLevel) {
                dataSource.finish();
            }
            return dataSource;
        } catch (Throwable thrown) {
            // Any throwable escaping the body is rethrown as it is, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
