/*
 * Keeps one node of a document tree: each node may wrap an Entry, owns a child list that is
 * created lazily, and links back to its parent. Children made from an Entry share their parent's
 * DocumentTree kind. resolve evaluates an input string against the entry, while build converts
 * this node and its whole subtree into TreeNode3 nodes, logging and skipping any part that fails.
 * The three message strings are decoded once, when the class loads.
 */
package unnamed;

import annotations.Localized;

import java.util.ArrayList;

/**
 * Permet de conserver une hiérarchie logique d'items qui vont
 * dans le document
 */
public class TreeNode8 implements Key, TreeElement {
    private Entry content = null;
    private DocumentTree kind;
    /**
     * Stays null until the first addChild; isLeaf treats null and empty alike, but getChildren
     * returns null as it is, so callers must check.
     */
    private ArrayList<TreeNode8> children = null;
    private TreeNode8 parent = null;

    public DocumentTree getKind() {
        return kind;
    }

    public ArrayList<Segment> getItems() {
        return content != null ? content.getSegments() : null;
    }

    @Localized
    public Object resolve(String input) {
        if (content == null) return null;
        // An Evaluator entry gets messages[1] and the input split into single characters
        // (split("") on "abc" gives a, b, c); any other entry goes to the static
        // Evaluator.evaluate.
        if (content instanceof Evaluator evaluator) return evaluator.invoke(messages[1], input.split(""));
        else return Evaluator.evaluate(input, content);
    }

    @Localized
    public Object resolveAsString(String input) {
        Object res = resolve(input);
        // A null result becomes a fresh empty string, so this method never returns null.
        if (res == null) return new String("");
        else return res.toString();
    }

    public boolean isLeaf() {
        if (children != null && children.size() > 0) {
            return false;
        } else {
            return true;
        }
    }

    public TreeNode8 getParent() {
        return parent;
    }

    public ArrayList<TreeNode8> getChildren() {
        return children;
    }

    public void setContent(Entry y) {
        content = y;
    }

    public void setParent(TreeNode8 tn) {
        parent = tn;
    }

    public Entry getContent() {
        return content;
    }

    public TreeNode8(DocumentTree d) {
        content = null;
        children = null;
        parent = null;
        kind = d;
    }

    public void addChild(Entry y) {
        // The new child inherits this node's kind rather than taking its own.
        TreeNode8 child = new TreeNode8(kind);
        child.setContent(y);
        addChild(child);
    }

    /**
     * The node is appended even if it is already listed, and its parent link is overwritten
     * without removing it from any earlier parent's list.
     */
    public void addChild(TreeNode8 tn) {
        if (children == null) {
            children = new ArrayList<TreeNode8>();
        }
        children.add(tn);
        tn.setParent(this);
    }

    public TreeNode8 findChildByContent(Entry y) {
        if (children == null) {
            return null;
        }
        for (TreeNode8 tn: children) {
            // Matching is by identity (==), not equals, so an equal but distinct Entry is not
            // found.
            if (tn.getContent() == y) {
                return tn;
            }
        }
        // Deeper matches yield the direct child whose subtree holds the content
        for (TreeNode8 tn: children) {
            if (tn.findChildByContent(y) != null) return tn;
        }
        return null;
    }

    public void removeChild(Entry y) {
        if (children == null) {
            return;
        }
        // The lookup returns the direct child whose subtree holds the entry, so the whole child is
        // removed: if grandchild G under child C holds it, C and G both go.
        TreeNode8 child = findChildByContent(y);
        if (child != null) {
            TreeNode8 parent = child.getParent();
            if (parent != null && parent.getChildren() != null) {
                parent.getChildren().remove(child);
            }
        }
    }

    @Override
    public TreeNode3 build(boolean lc) {
        TreeNode3 res = new TreeNode3();
        res.setContent(new NodeTransferable(this));

        ArrayList<Segment> items = getItems();
        if (items != null) {
            // Segments of this node's own entry are added before the child nodes, which fixes
            // their order in the result.
            for (Segment item :
                    items) {
                // A failing segment is logged and skipped, so one bad item does not stop the
                // others from being built.
                try {
                    res.addChild(item.buildTree(false));
                } catch (Exception ex) {
                    Log.logger.error(messages[2]);
                    Log.logger.error(Log.stackTraceOf(ex));
                }
            }
        }

        if (children != null) {
            for (Key child :
                    children) {
                try {
                    res.addChild(child.build(false));
                } catch (Exception ex) {
                    Log.logger.error(messages[0]);
                    Log.logger.error(Log.stackTraceOf(ex));
                }
            }
        }

        if (lc) res.countNodes();
        return res;
    }

    // The constants are stored XOR-encoded in one packed string; every chunk after
    // the first one is preceded by a char holding its length.
    private static String[] decodeMessages() {
        String[] decoded = new String[3];
        String packed = "";
        int length = packed.length();
        int chunkLength = '\'';
        int count = 0;
        int pos = 0;
        while (true) {
            decoded[count++] = decode(packed.substring(pos, pos + chunkLength));
            pos += chunkLength;
            // Decoding stops when pos reaches the end, so the number of chunks in the packed
            // string must equal the array size of 3.
            if (pos >= length) return decoded;
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 26;
                    break;
                case 1:
                    salt = 28;
                    break;
                case 2:
                    salt = 127;
                    break;
                case 3:
                    salt = 103;
                    break;
                case 4:
                    salt = 92;
                    break;
                case 5:
                    salt = 113;
                    break;
                default:
                    salt = 90;
                    break;
            }
            // The fixed key 6 is mixed with a salt that repeats every seven characters; the result
            // is interned.
            chars[i] = (char) (chars[i] ^ (6 ^ salt));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * This is the only static field, so the decoding runs during class initialization, before any
     * method can read messages.
     */
    private final static String[] messages = decodeMessages();
}
