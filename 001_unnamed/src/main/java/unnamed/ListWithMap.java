/*
 * Keeps an ordered list of Point4Adapter items plus an optional key-value map. The map is created
 * only on the first put, so an instance that never stores a value carries none.
 */
package unnamed;

import java.util.ArrayList;
import geometry2.Point4Adapter;

public class ListWithMap
{
  private PropertyMap map = null;
  public void put(Object key, Object value) {
    if (this.map == null) {
      this.map = new PropertyMap();
    }
    this.map.put(key, value);
  }
  /**
   * Returns null before any put; after that, it returns whatever the map gives for the key.
   */
  public Object lookup(Object key) {
    return this.map != null ? this.map.get(key) : null;
  }

  private ArrayList<Point4Adapter> items = null;
  
  public ArrayList<Point4Adapter> getItems()
  {
    return this.items;
  }
  
  public ListWithMap()
  {
    this.items = new ArrayList<>();
  }
  
  /**
   * Stores the given list itself; a null here breaks add, getItem, size and clear.
   */
  public void setItems(ArrayList<Point4Adapter> theItems)
  {
    this.items = theItems;
  }
  
  public void add(Point4Adapter item)
  {
    this.items.add(item);
  }
  
  public Point4Adapter getItem(int idx)
  {
    return this.items.get(idx);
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
