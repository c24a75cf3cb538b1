package unnamed;

import java.util.ArrayList;
import java.util.List;

public class NodeGroup implements Element4 {
   private final GroupType type;
   /**
    * The given sites are copied in, so later changes to the caller's list do not show here; null
    * means no sites.
    */
   protected final List<Project2> sites = new ArrayList();

   public NodeGroup(GroupType type, List<Project2> sites) {
      this.type = type;
      if (sites != null) {
         this.sites.addAll(sites);
      }
   }

   public String getName() {
      // A null type gives an empty name.
      return this.type != null ? this.type.name() : "";
   }

   public TreeNode3 toTreeNode(boolean countNodes) {
      TreeNode3 node = new TreeNode3();
      node.setName(this.getName());
      for (Project2 site : this.sites) {
         TreeNode3 child = new TreeNode3();
         // String.valueOf turns a null site name into "null".
         child.setName(String.valueOf(site.getName()));
         node.addChild(child);
      }

      if (countNodes) {
         // Counting happens only when asked, and only after every child is added.
         node.countNodes();
      }

      return node;
   }
}
