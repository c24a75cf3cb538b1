/*
 * ObjectTree3 calls these on each registered listener with a TreeEvent that carries the tree and
 * the session after its contents change.
 */
package unnamed;

import java.util.EventListener;

public abstract interface ObjectTreeListener extends EventListener
{
  public abstract void onNodeRemoved(TreeEvent event);

  public abstract void onNodeInserted(TreeEvent event);

  public abstract void onNodeChanged(TreeEvent event);

  public abstract void onStructureChanged(TreeEvent event);

  public abstract void onNodeRemovedFromParent(TreeEvent event);
}
