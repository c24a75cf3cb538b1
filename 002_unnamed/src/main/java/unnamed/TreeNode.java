package unnamed;

import annotations.Localized;
import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.concurrent.CopyOnWriteArrayList;

public class TreeNode<N> implements ValueInvoker, Invoker, ClickHandler, TreeElement {
    private long nodeId = -1;
    private Document3 nodeData = null;
    private DocumentModel tree;
    private TreeNode parent = null;
    private final List<TreeNode<?>> children = new CopyOnWriteArrayList<>();

    public DocumentModel getTree() {
        return tree;
    }

    public TreeNode(DocumentModel tree, Document3 nodeData) {
        this.tree = tree;
        this.nodeData = nodeData;
        this.nodeId = nodeData != null ? nodeData.getId() : -1;
        if (DocumentModel.getMarker() == null) {
            Settings4.report("");
        }
    }
    public List<BaseSolid> getEntries() {
       return nodeData != null ? nodeData.getEntries(DocumentModel.ENTRY_FILTER) : null;
    }

    public CellHolder getSource() {
        return tree.getSource();
    }
    public Document3 loadData() {

        if (nodeData == null) {

            Document5 doc = AppContext5.lookup(this, Document5.class);

            nodeData = (doc != null) ? doc.getIndex().find(nodeId) : null;
        }

        return nodeData;
    }

    public void detachData() {
        nodeData = null;
    }
    public void dispatchEvent(ScaleSettings settings, boolean isTrigger) {
        // only the root forwards the event to the matching node
        if(this == tree.getRoot() && children !=null ) {

            TreeNode targetChild = tree.findNode(settings.getTarget());
            if(targetChild != null && targetChild !=this) {
                targetChild.dispatchEvent(settings, isTrigger);
            }
        }
        else if (isTrigger) {
             tree.handleEvent(this, settings);
        }

    }

    // ── Cell delegation ─────────────────────────────────────────────────────

    @Localized
    public String getDisplayName()    { return getDefaultName(); }
    @Localized
    public String getLabel()          { Document3 cell = loadData(); return cell == null ? "" : cell.getLabel(); }
    public String getName()           { return getLabel(); }
    public String getTitle()          { Document3 cell = loadData(); return cell == null ? "" : cell.getTitle(); }
    public Object getAttribute(String key) { Document3 cell = loadData(); return cell == null ? null : Evaluator.evaluate(key, cell); }

    public Object getAttributeText(String key) {

        Object obj = getAttribute(key);

        return obj == null ? new String("") : obj.toString();
    }
    public String getText() {return getNodeText(); }

    public String getDefaultName() {return keys[0]; }
    public String getOwnText()        { Document3 cell = loadData(); return cell == null ? "" : cell.getText(); }

    /**
     * Returns the path from the root down to this node.
     * Walks up the tree via the parent reference until it reaches the root node.
     */
    public String getPathText() {

        Document3 cell = loadData();

        String nodeValue = cell == null ? "" : cell.getText();

        if(this.parent ==null) return nodeValue;

        return parent.getPathText() + "" + nodeValue;
    }

    public String getPathTextTo(TreeNode fromNode) {

        Document3 cell = loadData();

        String nodeValue = cell == null ? "" : cell.getText();

        if(this == fromNode) return nodeValue;

        if(this.parent ==null) return nodeValue;

        return parent.getPathTextTo(fromNode) + "" + nodeValue;
    }

    public List<String> getPathTexts(TreeNode fromNode) {

        Document3 cell = loadData();

        String nodeValue = cell == null ? "" : cell.getText();

        List<String> nodeValues = null;

        if(this == fromNode || this.parent ==null) {

            nodeValues = new ArrayList<>();
            nodeValues.add(nodeValue);

        }
        else {

            List<String> upValues = parent.getPathTexts(fromNode);

            nodeValues = new ArrayList<>();
            nodeValues.addAll(upValues);
            nodeValues.add(nodeValue);
        }


        if (Settings4.current() != null) {
            DocumentModel.note("");
        }

        return nodeValues;
    }

    /**
     * Returns the path relative to the first-level ancestor below the tree root.
     * Walks up the tree via the parent reference until the parent is the tree root
     * or the parent reference is empty
     * and joins each node's text.
     */
    public String getRelativePath() {
        Document3 cell = loadData();
        String nodeValue = cell == null ? "" : cell.getText();
        // if parent is tree root or null, we reached the top
        if(parent == tree.getRoot() || parent == null) {
            return nodeValue;
        }
        return parent.getRelativePath() + "" + nodeValue;
    }

    public String getIdPath() {
        String nodeValue = String.valueOf((int) nodeId);
        if(parent == null) return nodeValue;
        return parent.getIdPath() + "" + nodeValue;
    }

    // ── Queries ─────────────────────────────────────────────────────────────

    /**
     * Dispatches a named query to the accessors of this node.
     */
    @Override
    public Object invoke(String method, String... args) {
        switch (method.hashCode()) {
            case -2096130943:
                if (method.equals(keys[13])) return "";
                break;
            case -2079298467:
                if (method.equals(keys[14])) return "";
                break;
            case -1521972450:
                if (method.equals(keys[26])) return lookupText(args.length > 0 ? args[0] : keys[20]);
                break;
            case -1480039529:
                if (method.equals(keys[21]) && args.length > 0) return dispatchPath(args);
                break;
            case -1299867273:
                if (method.equals(keys[15])) return "";
                break;
            case -602415628:
                if (method.equals(keys[12])) return getCaption();
                break;
            case -266666762:
                if (method.equals(keys[23])) return getText();
                break;
            case 3355:
                if (method.equals(keys[24])) return getId();
                break;
            case 3373707:
                if (method.equals(keys[25])) return getNodeText();
                break;
            case 3480550:
                if (method.equals(keys[7]) && args.length > 0) return dispatchPath(args);
                break;
            case 3575610:
                if (method.equals(keys[27])) return getDefaultName();
                break;
            case 224519530:
                if (method.equals(keys[1])) return getDisplayName();
                break;
            case 253493437:
                if (method.equals(keys[16])) return getTitle();
                break;
            case 287884146:
                if (method.equals(keys[17])) return nodeData.getSummary();
                break;
            case 586046253:
                if (method.equals(keys[2])) return getLabel();
                break;
            case 697796753:
                if (method.equals(keys[22])) return "";
                break;
            case 812306622:
                if (method.equals(keys[5])) return formatText(args.length > 0 ? args[0] : keys[3]);
                break;
            case 1280233450:
                if (method.equals(keys[11])) return "";
                break;
            case 2010697224:
                if (method.equals(keys[18])) return "";
                break;
            default:
                break;
        }
        if(FeatureFlags2.isDebug()) {
            Log.LOGGER.warn(keys[10] + method + keys[8]);
            return keys[19] + method + keys[4];
        }
        return EMPTY;
    }

    // ── Accessors ───────────────────────────────────────────────────────────
    public String lookupText(String catalog) {
        Document3 doc = loadData();
        return (doc == null) ? EMPTY : doc.lookupText(catalog);
    }

    public String formatText(String catalog) {
        Document3 doc = loadData();
        return (doc == null) ? EMPTY : doc.formatText(catalog);
    }

    public String getCaption() {
        Document3 doc = loadData();
        return doc != null ? doc.getCaption() : EMPTY;
    }

    public String getNodeText() {
        Document3 doc = loadData();
        return doc != null ? doc.getText() : EMPTY;
    }

    public Object getOption(String key) {
        Document3 cell = loadData();
        return cell == null ? null : cell.getSettings().get(key);
    }

    public String getOptionText(String key) {
        Document3 cell = loadData();
        return cell == null ? "" : cell.getSettings().getString(key);
    }

    public boolean isLeaf() { return children != null && children.size() > 0 ? false : true; }
    public long getId() { return nodeId; }
    public TreeNode getParent() {
        return parent;
    }
    public List<TreeNode<?>> getChildren() {
        return children;
    }
    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public void removeChild(TreeNode child) {
        if(child ==null) return;

        if(children == null) return;

        children.remove(child);
    }

    public boolean containsChild(@ParamMemberTarget TreeNode<N> other) {
        return children.contains(other);
    }

    public void forEachChild(@ParamMemberTargetAlt Consumer<TreeNode<N>> operation) {
        for (TreeNode child : children) operation.accept(child);
    }

    /**
     * Apply the operation to each child, unless the operation is null.
     */
    public void forEachChildNonNull(@ParamMemberTargetAlt Consumer<TreeNode<N>> operation) {
        if(operation != null)
            forEachChild(operation);
    }

    public void detachChild(TreeNode child) {
        removeChild(child);
        child.pruneChildren(true, true);
    }

    @Deprecated
    public void pruneChildren(boolean r, boolean d) {

        if(CollectionHelper.isEmpty(children)) return;

        List<TreeNode> deletedChilrenNodes = new ArrayList<>();

        for(TreeNode childNode: children) {

            Document3 childNodeData = childNode.loadData();

            if(r) {
                if(d || (childNodeData == null || (!childNodeData.isContainer() && !childNodeData.isSubDirectory()))) {
                    deletedChilrenNodes.add(childNode);

                }
                childNode.pruneChildren(r, d);
            }
            else if(childNodeData != null && childNodeData.hasFlag(3)) {
               deletedChilrenNodes.add(childNode);
               childNode.pruneChildren(r, d);
           }
        }

        for(TreeNode childNode: deletedChilrenNodes) {
            children.remove(childNode);
        }
    }

    public void addChild(TreeNode child) {
        children.add(child);
        child.setParent(this);
    }

    public void insertChild(int i, TreeNode child) {
        children.add(i, child);
        child.setParent(this);
    }

    public TreeNode findById(long id) {
        if(CollectionHelper.isEmpty(children)) return null;
        for(TreeNode childNode: children) {
            if(childNode.getId() == id) return childNode;

            TreeNode foundChildNode = childNode.findById(id);
            if(foundChildNode != null) return foundChildNode;
        }
        return null;
    }
    // the descendant reached by following, one level per name, the children whose text is that name
    public TreeNode<?> dispatchPath(String[] names) {
        TreeNode<?> node = this;
        for (String name : names) {
            TreeNode<?> next = null;
            for (TreeNode<?> childNode : node.getChildren()) {
                if (name.equals(childNode.getNodeText())) {
                    next = childNode;
                    break;
                }
            }
            if (next == null) return null;
            node = next;
        }
        return node;
    }

    public TreeNode findByData(Document3 child) {
        if(child == null) return null;
        if(CollectionHelper.isEmpty(children)) return null;
        for(TreeNode childNode: children) {
            Document3 childNodeData = childNode.loadData();
            if(childNodeData == child) return childNode;

            TreeNode foundChildNode = childNode.findByData(child);
            if(foundChildNode != null) return foundChildNode;
        }
        return null;
    }

    @Override
    public ArrayList<Item> getItems(MenuRequest request) {

        ArrayList<Item> foundItems = new ArrayList<>();

        return foundItems;
    }

    @Override
    public TreeNode3 buildTree(boolean count) {

        TreeNode3 lastNode = new TreeNode3();


        NodeTransferable content = new NodeTransferable(this);
        lastNode.setContent(content);
        Document3 data = loadData();

        List<BaseSolid> entries = data != null ? data.getEntries(DocumentModel.ENTRY_FILTER) : null;

        // entries are only added for nodes with an id
        if(entries != null && nodeId != -1) {
            for(BaseSolid entry:entries) {
                try {
                    TreeNode3 entryProxy = entry.serialize(false);
                    lastNode.addChild(entryProxy);
                } catch (Exception e) {
                    Log.LOGGER.error(keys[9]);
                    Log.LOGGER.error(Log.stackTrace(e));
                }
            }
        }


        if(children != null) {

            List<TreeNode>       l =  new ArrayList<>();

            // SubDirs should be the last item
            List<TreeNode>       subDirL =  new ArrayList<>();

            List<TreeNode>       major =  new ArrayList<>();

            for(TreeNode childNode:children) {

                Document3 childNodeData = childNode.loadData();


                if(childNodeData != null && childNodeData.isSubDirectory()) {
                    subDirL.add(childNode);
                }
                else {
                    l.add(childNode);
                }
            }

            major.addAll(l);
            major.addAll(subDirL);

            for(TreeNode childNode:major) {

                try {
                    TreeNode3 childNodeProxy = childNode.buildTree(false);
                    lastNode.addChild(childNodeProxy);
                } catch (Exception e) {
                    Log.LOGGER.error(keys[6]);
                    Log.LOGGER.error(Log.stackTrace(e));
                }
            }
        }


        if(count)
            lastNode.countNodes();

        return lastNode;
    }


    private static final String EMPTY = "";
    private static final String[] keys;
    @Override
    public boolean isCompatible(TreeElement node) {

        return (   node instanceof DirNode
               || (node instanceof ScaleSettings)
        ) ? true : false;
    }

    static {
        String[] decoded = new String[28];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u0005';
        int offset = -1;
        outer:
        while (true) {
            int seed = 66;
            offset++;
            String chunk = source.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int position = 0;
                int end = chars.length;
                int chunkSeed = seed;
                int checkEnd = chars.length <= 1 ? 0 : 1;
                while (true) {
                    if (checkEnd != 0) {
                        if (end <= position) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        break;
                                    }
                                    keys = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '\u0012';
                                    offset = -1;
                                    break;
                            }
                            seed = 104;
                            offset++;
                            chunk = source.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int mask = chunkSeed;
                    int index = position;
                    while (true) {
                        char current = chars[index];
                        int key;
                        switch (position % 7) {
                            case 0:
                                key = 32;
                                break;
                            case 1:
                                key = 52;
                                break;
                            case 2:
                                key = 118;
                                break;
                            case 3:
                                key = 104;
                                break;
                            case 4:
                                key = 106;
                                break;
                            case 5:
                                key = 18;
                                break;
                            default:
                                key = 20;
                                break;
                        }
                        chars[index] = (char) (current ^ (mask ^ key));
                        position++;
                        if (chunkSeed != 0) {
                            checkEnd = 1;
                            break;
                        }
                        mask = chunkSeed;
                        index = chunkSeed;
                    }
                }
            }
        }
    }
}
