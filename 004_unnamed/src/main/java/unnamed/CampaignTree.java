package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class CampaignTree {
   private Element4 element;
   private final List<CampaignTree> children = new ArrayList();

   public Element4 getElement() {
      return this.element;
   }

   public void setElement(Element4 element) {
      this.element = element;
   }

   public List<CampaignTree> getChildren() {
      return this.children;
   }

   public void addChild(CampaignTree child) {
      this.children.add(child);
   }

   public void addGroup(NodeGroup group) {
      CampaignTree child = new CampaignTree();
      child.setElement(group);
      this.addChild(child);
   }

   // visits every node below this one, depth first
   public void forEachNode(Consumer<CampaignTree> action) {
      // This node itself is not visited. Each child is handed over before its own children.
      for (CampaignTree child : this.children) {
         action.accept(child);
         child.forEachNode(action);
      }
   }

   public TreeNode3 toTreeNode(boolean countNodes) {
      TreeNode3 node;
      // A group builds its own node. Any other element gets an empty node, which carries the
      // element only when it is a TreeElement.
      if (this.element instanceof NodeGroup group) {
         node = group.toTreeNode(false);
      } else {
         node = new TreeNode3();
         if (this.element instanceof TreeElement buildable) {
            node.setContent(new NodeTransferable(buildable));
         }
      }

      for (CampaignTree child : this.children) {
         // Children are built without counting, so the count runs once, at the node the caller
         // asked for.
         node.addChild(child.toTreeNode(false));
      }

      if (countNodes) {
         node.countNodes();
      }

      return node;
   }
}
