/*
 * Mutable record of an item's id, label, state flags and texts; order starts at -1 and the three
 * strings start null.
 */
package unnamed;

public class ItemInfo {
   public long id;
   public int order = -1;
   public String label;
   public boolean enabled;
   public boolean hidden;
   public boolean readOnly;
   public boolean dirty;
   public boolean expanded;
   public String description = null;
   public String tooltip = null;
   public String iconName = null;
}
