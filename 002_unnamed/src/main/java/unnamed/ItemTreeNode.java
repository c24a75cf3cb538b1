package unnamed;

import java.util.ArrayList;
import java.util.List;

// a node of an item tree: the item it stands for and the nodes under it
public class ItemTreeNode implements TreeElement {
  private final TreeEventSupport tree;
  private BaseItem item = null;
  private final List<ItemTreeNode> children = new ArrayList<>();
  private ItemTreeNode parent = null;

  public ItemTreeNode(TreeEventSupport tree) {
    this.tree = tree;
  }

  public void setItem(BaseItem item) {
    this.item = item;
  }

  public void addChild(ItemTreeNode child) {
    children.add(child);
    child.parent = this;
  }

  // copies the nodes under this one into the snapshot tree
  public void fillSnapshot(TreeNode3 snapshot) {
    for (ItemTreeNode child : children) {
      snapshot.addChild(child.buildTree(false));
    }
  }

  @Override
  public TreeNode3 buildTree(boolean toplevel) {
    TreeNode3 copy = new TreeNode3();
    copy.setContent(new NodeTransferable(this));
    fillSnapshot(copy);
    return copy;
  }
}
