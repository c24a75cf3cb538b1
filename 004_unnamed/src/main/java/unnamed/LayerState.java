/*
 * Mutable record of a layer's timestamp, visibility, lock, selection, colour and items; colour and
 * items start null.
 */
package unnamed;

import java.awt.Color;
import java.util.List;

public class LayerState {
   public long timestamp;
   public boolean visible;
   public boolean locked;
   public boolean selected;
   public Color color = null;
   public List<ItemInfo> items = null;
}
