package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import lombok.Setter;
import lombok.val;

public class TreeNode3 {
    @Getter @Setter
    private NodeTransferable content = null;
    @Getter
    private List<TreeNode3> children = null;
    @Getter
    private List<NodeTransferable> leaves = null;

    public TreeNode3() {
        this.children = new CopyOnWriteArrayList<>();
        this.leaves = new CopyOnWriteArrayList<>();
    }

    public void reset() {
        this.content = null;
        if (this.leaves != null) {
            this.leaves.clear();
        }

        if (this.children != null) {
            for (val child : children) {
                if (child == null) {
                    continue;
                }
                child.reset();
            }
        }
    }

    public void setContent(NodeTransferable content) {
        this.content = content;
    }

    public void addLeaf(NodeTransferable nodeTransferable) {
        if(nodeTransferable == null) {
            return;
        }
        this.leaves.add(nodeTransferable);
    }

    public void removeLeaf(NodeTransferable transferable) {
        if(this.leaves.contains(transferable)) {
            this.leaves.remove(transferable);
        }
    }

    public void clearLeaves() {
        this.leaves.clear();
    }

    public void clearChildren() {
        this.children.clear();
    }

    public void addChild(TreeNode3 treeNode3) {
        if(treeNode3 == null) {
            return;
        }
        this.children.add(treeNode3);
    }

    public void insertChild(int index, TreeNode3 treeNode3) {
        if(treeNode3 == null) {
            return;
        }
        this.children.add(index, treeNode3);
    }
    public void removeChild(TreeNode3 treeNode3) {
        if(this.children.contains(treeNode3)) {
            this.children.remove(treeNode3);
        }
    }

    @Override
    public TreeNode3 clone() {
        val treeNode3 = new TreeNode3();

        treeNode3.setContent(this.content);
        if(this.leaves != null)
        for (val nodeTransferable : leaves) {
            if (nodeTransferable == null) {
                continue;
            }
            treeNode3.addLeaf(nodeTransferable.clone());
        }
        if(this.children != null)
        for (val child : children) {
            if (child == null) {
                continue;
            }
            treeNode3.addChild(child.clone());
        }
        return treeNode3;
    }

    public TreeNode3 findByContent(Object value) {
        for (val nodeTransferable : leaves) {
            if (nodeTransferable == null) {
                continue;
            }
            if (nodeTransferable.getNode() == value) return this;
        }

        for (val child : children) {
            if (child == null) {
                continue;
            }
            val baseNode = child.getContent();
            if (baseNode != null) {
                if (baseNode.getNode() == value) {
                    return this;
                }
            } else {
                if (value == null) {
                    return this;
                }
            }

            val attn = child.findByContent(value);
            if ( attn != null) {
                return attn;
            }
        }


        return null;
    }

    public TreeNode3 findByKey(Buildable buildable) {
        if (getContent() != null) {
            if (getContent().getNode() == buildable) {
                return this;
            }
        }

        for (val nodeTransferable : leaves) {
            if (nodeTransferable == null) {
                continue;
            }
            if (nodeTransferable.getNode() == buildable) return this;
        }

        for (val child : children) {
            if (child == null) {
                continue;
            }
            if (child.getContent() != null) {
                if (child.getContent().getNode() == buildable) {
                    return child;
                }
            } else {
                continue;
            }

            val attn = child.findByKey(buildable);
            if ( attn != null) {
                return attn;
            }
        }


        return null;
    }

    /**
     * Builds an item tree from this node's content, its leaves and its children.
     */
    public ItemNode collectViews(String[] targetPropertyMap) {
        val node = new ItemNode(getContent(), targetPropertyMap);
        for (val nodeTransferable : getLeaves()) {
            node.add(new ItemNode(nodeTransferable, targetPropertyMap));
        }

        for (val child : getChildren()) {
            val node1 = child.collectViews(targetPropertyMap);
            if (node1 != null) {
                node.add(node1);
            }
        }
        return node;
    }

    private int cachedSize = -1;
    public synchronized int countNodes() {
        if (cachedSize == -1) {
            int size = 0;
            size += leaves != null ? leaves.size() : 0;
            size += children != null ? children.size() : 0;
            for (val child : children) {
                if (child != null) {
                    size += child.countNodes();
                }
            }

            cachedSize = size;
        }

        return cachedSize;
    }

    public int getCachedSize() {
        return cachedSize;
    }

    private static final String[] labels = new String[6];

    static {
        int next = unpack(labels, 0, "", '\u0016', 32);
        unpack(labels, next, "", '\u0004', 91);
    }

    // Splits the packed text into length-prefixed parts, decodes each one and returns the next free index.
    private static int unpack(String[] target, int index, String packed, int length, int key) {
        int offset = 0;
        while (true) {
            target[index++] = decrypt(packed.substring(offset, offset + length), key);
            offset += length;
            if (offset >= packed.length()) {
                return index;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    // Reverses the character-wise XOR applied to stored string constants.
    private static String decrypt(String text, int key) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 112;
            case 1:
                return 43;
            case 2:
                return 70;
            case 3:
                return 4;
            case 4:
                return 110;
            case 5:
                return 15;
            default:
                return 4;
        }
    }

    public void dump(List<String> dataStore, boolean dumpLeaves, int level) {
        int gap = 3;
        String space = "";
        for (int i1 = 0; i1 < level; i1++) {
            space += " ";
        }

        if(content == null) {
            dataStore.add(space + labels[2]);
            return;
        }

        String name;
        try {
            name = content.getProperty(labels[3]).toString();
        } catch (Exception exception) {
            name = labels[1];
        }
        dataStore.add(space + name);

        for (int i = 0; i < gap; i++) {
            space += " ";
        }
        String finalSpace = space;
        if(dumpLeaves && !CollectionUtils.isEmpty(leaves)) {
            for (val transferable : leaves) {
                if (transferable == null) {
                    continue;
                }
                String displayName;
                try {
                    displayName = transferable.getProperty(labels[4]).toString();
                } catch (Exception e) {
                    displayName = labels[0];
                }
                dataStore.add(finalSpace + labels[5] + displayName);
            }
        }

        if(!CollectionUtils.isEmpty(this.children)) {
            for (val child : this.children) {
                try {
                    if (child == null) {

                        continue;
                    }
                    child.dump(dataStore, dumpLeaves, level + gap);
                } catch (Exception exception) {
                    throw exception;
                }
            }
        }
    }
}
