/*
 * Builds a flat, breadth-first list of tree nodes on demand. The root goes in first, and each fill
 * call then expands nodes in list order through the SubtreeProvider, appending their children to
 * the same list. A cursor marks the next node to expand, so repeated fill calls resume where the
 * last one stopped until the list runs out and the tree is marked exhausted. loadMore and
 * loadUntil drive fill toward node or item targets. The item accessors flatten the Element3 items
 * of all loaded nodes or of only the latest batch, and progress goes to the registered
 * LoadListeners after every expansion step.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

public class LazyNodeTree implements ListenerHolder {

   private final SubtreeProvider provider;
   /**
    * Nodes added by the most recent fill call only; fill clears it on entry and returns it.
    */
   private final List<Hit2> expandedNodes = new ArrayList<>();
   private Hit2 root;
   /**
    * Every loaded node in breadth-first order; cursor indexes the next one to expand.
    */
   private final List<Hit2> nodes;
   /**
    * Passed to provider.expand as an id lookup of the nodes loaded so far.
    */
   private final Map<String, Hit2> nodesById = new HashMap<>();
   private int cursor;
   /**
    * Set once fill runs past the last node; reset leaves it set, so every later fill returns null.
    */
   private boolean exhausted;

   public List<Hit2> getNodes() {
      return nodes;
   }

   public boolean isExhausted() {
      return exhausted;
   }

   private final List<LoadListener> listeners = new CopyOnWriteArrayList<>();

   @Override
   @NotNull
   public List<LoadListener> getListeners() {
      return listeners;
   }

   public LazyNodeTree(
           @NotNull SubtreeProvider aProvider,
           Hit2 aItem) {

      this.provider = aProvider;
      this.root = aItem;
      this.nodes = new ArrayList<>();

      reset();
   }

   /**
    * Clears loaded nodes and the cursor so the next fill starts again from the root; root and
    * exhausted are kept.
    */
   public void reset() {
      nodesById.clear();
      nodes.clear();
      expandedNodes.clear();
      cursor = 0;
   }

   public List<Hit2> loadMore(int numberOfElements) {
      // Only the shortfall against the current node count is requested, e.g. a target of 50 with
      // 30 nodes loaded passes 20 to fill, which counts items rather than nodes; at or above the
      // target nothing is loaded and null is returned.
      int loadCount = numberOfElements - nodes.size();
      if (loadCount <= 0) {
         return null;
      }
      return fill(loadCount, null, new AtomicBoolean(false));
   }

   /**
    * Expands nodes until more than the given number of elements was loaded
    * (-1 for no limit) or no node is left.
    *
    * @return {@link #expandedNodes}, or null if nothing could be loaded
    */
   public List<Hit2> fill(
           int numberOfElements,
           @Nullable Predicate<Hit2> shouldSubdive,
           @NotNull AtomicBoolean aCancelled) {

      expandedNodes.clear();
      if (exhausted) {
         return null;
      }

      if (root == null) {
         return null;
      }

      // A predicate that rejects the root stops the whole fill before anything is loaded.
      if (shouldSubdive != null && !shouldSubdive.test(root)) {
         return null;
      }

      int max = provider.getNodeCount();
      int elementCount = 0;

      // A cursor of 0 means nothing has been expanded yet, so the root is seeded and its items
      // count toward the limit.
      if (cursor == 0) {
         reset();
         nodes.add(root);
         nodesById.put(root.getId(), root);
         expandedNodes.add(root);
         elementCount += root.getItemCount();
      }

      boolean done = false;
      while (!done) {
         if (aCancelled.get()) {
            return null;
         }

         // Children are appended at the end of nodes, so they are expanded only after every node
         // already ahead of them, which keeps the order breadth-first.
         Hit2 child = cursor < nodes.size()
                 ? nodes.get(cursor)
                 : null;

         if (child == null) {
            done = true;
            exhausted = true;
         } else {
            List<Hit2> children = provider.expand(child, shouldSubdive, nodesById);
            if (!CollectionUtils.isEmpty(children)) {
               nodes.addAll(children);
               expandedNodes.addAll(children);
               for (Hit2 t : children) {
                  elementCount += t.getItemCount();
               }
            }
         }

         cursor++;

         // -1 -> download all
         if (numberOfElements != -1 && elementCount > numberOfElements) {
            done = true;
         }

         // Progress is this call's node count over the provider's total, e.g. 25 of 100 gives
         // 0.25; Math.max keeps a reported total of 0 from dividing by zero.
         notifyListeners(new LoadEvent(LoadState.ON_GOING)
                 .setProgress((double) expandedNodes.size() / Math.max(max, 1)));
      }

      return expandedNodes;
   }

   public List<Element3> collectItems(
           int numberOfNodes,
           int numberOfElements) {

      // numberOfNodes is passed through loadUntil as fill's per-call item limit; null is returned
      // when nothing loaded, otherwise the items of every loaded node.
      boolean empty = CollectionUtils.isEmpty(loadUntil(
              numberOfNodes,
              numberOfElements,
              null,
              new AtomicBoolean(false)));
      if (empty) {
         return null;
      }
      return getNodeItems();
   }

   public List<Element3> getItems(int aCount) {
      return collectItems(
              Constants.DEFAULT_BATCH_SIZE,
              aCount);
   }

   /**
    * @return always {@link #nodes}
    */
   public List<Hit2> loadUntil(
           int aNumberOfNodes,
           int aNumberOfElements,
           @Nullable Predicate<Hit2> aShouldDive,
           @NotNull AtomicBoolean aCancelled) {

      // Starts from the root on every call; an exhausted tree stays exhausted, so the first fill
      // below returns null.
      reset();

      int itemCount = 0;
      boolean done = false;

      while (!done) {

         if (aCancelled.get()) {
            done = true;
            break;
         }

         fill(
                 aNumberOfNodes,
                 aShouldDive,
                 aCancelled);

         if (exhausted) {
            done = true;
            break;
         }

         if (expandedNodes != null) {
            for (Hit2 node : expandedNodes) {
               itemCount += node.getItemCount();
            }
         }

         // itemCount sums each batch's items, e.g. batches of 30 against a target of 70 take three
         // fill calls and stop at 90.
         done = itemCount >= aNumberOfElements;
      }

      return nodes;
   }

   public List<Element3> getNodeItems() {
      // Null when nothing is loaded; nodes whose getItems is null are skipped.
      if (CollectionUtils.isEmpty(nodes)) {
         return null;
      }

      List<Element3> ret = new ArrayList<>();
      for (Hit2 node : nodes) {
         List<Element3> items = node.getItems();
         if (items != null) {
            ret.addAll(items);
         }
      }
      return ret;
   }

   public List<Element3> getExpandedItems() {
      // Same flattening as getNodeItems but over the latest batch only.
      if (CollectionUtils.isEmpty(expandedNodes)) {
         return null;
      }

      List<Element3> ret = new ArrayList<>();
      for (Hit2 node : expandedNodes) {
         List<Element3> items = node.getItems();
         if (items != null) {
            ret.addAll(items);
         }
      }
      return ret;
   }

}
