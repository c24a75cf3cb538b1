/*
 * Wraps a list of FloatPoint3 items behind add, get, size and clear. The list-taking constructor
 * and setItems keep the caller's list itself, so changes made through either side are visible to
 * both.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import geometry2.FloatPoint3;

public class ItemList
{
  private List<FloatPoint3> items = null;
  
  public ItemList()
  {
    this.items = new ArrayList<>();
  }
  
  public ItemList(List<FloatPoint3> theItems)
  {
    // A null list here makes later add, get, size and clear throw NullPointerException.
    this.items = theItems;
  }
  
  public void setItems(List<FloatPoint3> theItems)
  {
    this.items = theItems;
  }
  
  public void add(FloatPoint3 item)
  {
    this.items.add(item);
  }
  
  public FloatPoint3 get(int idx)
  {
    return this.items.get(idx);
  }
  
  /**
   * Returns the live list, not a snapshot.
   */
  public List<FloatPoint3> getItems()
  {
    return this.items;
  }
  
  public int size()
  {
    return this.items.size();
  }
  
  public void clear()
  {
    this.items.clear();
  }
}
