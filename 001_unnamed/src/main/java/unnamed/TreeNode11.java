package unnamed;

import annotations2.RuntimeOnly;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeNode11 implements Buildable
{
    public NodeType getType()
    { return type;
    }

    /**
     * Null when the node has no data, not an empty list.
     */
    public List<Attribute> getAttributes()
    { if (data != null) return data.getAttributes();
        else return null;
    }

    @RuntimeOnly 
    public Object evaluate(String propertyName)
    { if (data == null) return null;
        if (data instanceof Evaluator)
        { Evaluator ev = (Evaluator) data;
            // The property name reaches the evaluator as its single characters: "size" becomes s,
            // i, z, e. A null name throws here.
            return ev.evaluate(strings[0], propertyName.split(""));
        }
        else return Lookup.evaluate(propertyName, data);
    }
    
    @RuntimeOnly
    public Object evaluateToString(String propertyName)
    { Object result = this.evaluate(propertyName);
        // Never null: a missing value becomes an empty string.
        if (result == null) return new String("");
        else return result.toString();
    }

    private NodeType type;
    private static final String[] strings;

    /**
     * A node whose child list is null or empty is a leaf.
     */
    public boolean isLeaf()
    { if (children == null) return true;
        if (children.size() > 0) return false;
        else return true;
    }

    public TreeNode11 getParent()
    { return parent;
    }

    /**
     * The live list, null until the first child is added; changing it changes the tree.
     */
    public ArrayList<TreeNode11> getChildren()
    { return children;
    }

    public void setData(Content data)
    { this.data = data;
    }

    public void setParent(TreeNode11 p)
    { parent = p;
    }

    public Content getData()
    { return data;
    }

    public TreeNode11(NodeType type)
    { this.parent = null;
        this.type = type;
    }

    /**
     * This node has no type, so children added through addChild(Content) get a null type too.
     */
    public TreeNode11(TreeController controller)
    { this((NodeType) null);
        this.controller = controller;
    }

    private TreeController controller;

    public void addChild(Content child)
    { TreeNode11 node = new TreeNode11(type);
        node.setData(child);
        addChild(node);
    }

    /**
     * Only the child's parent reference moves; a former parent's child list still holds it.
     */
    public void addChild(TreeNode11 child)
    { if (children == null) children = new ArrayList<TreeNode11>();
        children.add(child);
        child.setParent(this);
    }

    private Content data = null;
    private TreeNode11 parent;
    private ArrayList<TreeNode11> children = null;

    /**
     * Matches by identity (==), not equals: the direct children are searched first, then each
     * subtree in order.
     */
    public TreeNode11 findNode(Content d)
    { String sentinel = Environment.getMarker();
        if (children == null) return null;
        // with a sentinel set, the first element is taken without a hasNext check
        Iterator<TreeNode11> it = children.iterator();
        boolean skipCheck = sentinel != null;
        while (skipCheck || it.hasNext())
        { skipCheck = false;
            TreeNode11 child = it.next();
            if (child.getData() == d) return child;
        }
        it = children.iterator();
        skipCheck = sentinel != null;
        while (skipCheck || it.hasNext())
        { skipCheck = false;
            TreeNode11 child = it.next();
            // For a deeper match the direct child holding it is returned, not the matching node
            // itself.
            if (child.findNode(d) != null) return child;
        }
        return null;
    }

    public void removeNode(Content d)
    { if (children == null) return;
        // For a match deeper down, findNode gives the direct child, so that child's whole subtree
        // is removed.
        TreeNode11 node = findNode(d);
        if (node != null)
        { TreeNode11 parent = node.getParent();
            if (parent != null && parent.getChildren() != null)
            { parent.getChildren().remove(node);
            }
        }
    }

    /**
     * The result holds this node's export first, then one tree per attribute, then one per child.
     * A part that throws inside the try is logged and left out while the rest is still built.
     * Nested calls pass false, so finish runs only once, on the outermost result.
     */
    @Override
    public DataSource buildTree(boolean present)
    { DataSource result = new DataSource();
        String sentinel = Environment.getMarker();
        ModelTransferable export = new ModelTransferable(this);
        result.add(export);
        List<Attribute> attrs = (data != null) ? data.getAttributes(): null;
        if (attrs != null)
        { Iterator<Attribute> it = attrs.iterator();
            boolean skipCheck = sentinel != null;
            while (skipCheck || it.hasNext())
            { skipCheck = false;
                // This cast is outside the try, so an attribute that is not Buildable ends the
                // whole build.
                Buildable gs = (Buildable) it.next();
                try
                { result.add(gs.buildTree(false));
                }
                catch(Exception ex)
                { Log.logger.error(strings[1]);
                    Log.logger.error(Log.format(ex));
                }
            }
        }
        if (children != null)
        { Iterator<TreeNode11> it = children.iterator();
            boolean skipCheck = sentinel != null;
            while (skipCheck || it.hasNext())
            { skipCheck = false;
                Buildable gs = it.next();
                try
                { result.add(gs.buildTree(false));
                }
                catch(Exception ex)
                { Log.logger.error(strings[2]);
                    Log.logger.error(Log.format(ex));
                }
            }
        }
        if (present) result.finish();
        return result;
    }

    // decodes the packed string table: each chunk is xor-ed with a seed and a seven-step key,
    // the char after a chunk holds the length of the next one
    static
    { String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 12;
        int offset = -1;
        while (true)
        { offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int k = 0;
            do
            { int key;
                switch (k % 7)
                { case 0: key = 75; break;
                    case 1: key = 57; break;
                    case 2: key = 70; break;
                    case 3: key = 11; break;
                    case 4: key = 39; break;
                    case 5: key = 78; break;
                    default: key = 34; break;
                }
                chars[k] = (char)(chars[k] ^ (13 ^ key));
                k++;
            }
            while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) break;
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }
}
