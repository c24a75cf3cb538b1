package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

// a tree item wrapping what it stands for (a plan node, a level archive) and linking to an index or
// change request; it holds the wrappers and campaign groups below it and builds their tree
public class ItemWrapper2 implements TreeElement {
    private ItemLink link;
    private Object wrapped;
    private Archive archive;
    private final List<ItemWrapper2> wrappers = new ArrayList<>();
    private final List<CampaignGroup2> groups = new ArrayList<>();

    public ItemWrapper2() {
    }

    public ItemWrapper2(ItemLink link, Object wrapped) {
        this.link = link;
        this.wrapped = wrapped;
    }

    public ItemLink getLink() {
        return link;
    }

    public void setLink(ItemLink link) {
        this.link = link;
    }

    public Object getWrapped() {
        return wrapped != null ? wrapped : archive != null ? archive : link;
    }

    public void setArchive(Archive archive) {
        this.archive = archive;
    }

    public Archive getArchive() {
        return archive;
    }

    public void addWrapper(ItemWrapper2 wrapper) {
        wrappers.add(wrapper);
    }

    public List<ItemWrapper2> getWrappers() {
        return wrappers;
    }

    public void forEachWrapper(Consumer<ItemWrapper2> action) {
        wrappers.forEach(action);
    }

    public void addGroup(CampaignGroup2 group) {
        groups.add(group);
    }

    // this item's node with the trees of the wrappers and groups below it
    public TreeNode3 collect(boolean count) {
        TreeNode3 node = new TreeNode3();
        node.setContent(new NodeTransferable(this));
        for (ItemWrapper2 wrapper : wrappers) {
            node.addChild(wrapper.collect(false));
        }
        for (CampaignGroup2 group : groups) {
            node.addChild(group.buildPanel(false));
        }
        if (count) {
            node.countNodes();
        }
        return node;
    }

    public TreeNode3 build(boolean count) {
        return collect(count);
    }

    @Override
    public TreeNode3 buildTree(boolean toplevel) {
        return collect(false);
    }
}
