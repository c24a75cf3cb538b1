package unnamed;

import java.util.Comparator;

/**
 * Sorts blocks by ascending order value; the stored loader plays no part in comparison.
 */
class OrderComparator implements Comparator<Block>
{
  final PageParser loader;

  OrderComparator(PageParser loader)
  {
    this.loader = loader;
  }

  @Override
  public int compare(Block link1, Block link2)
  {
    // Equal order values give 0, so a stable sort keeps such blocks in their input order.
    return link1.order > link2.order ? 1 : link1.order == link2.order ? 0 : -1;
  }
}
