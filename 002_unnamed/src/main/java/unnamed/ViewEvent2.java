package unnamed;

/**
 * Event about a view or file: the key of what it concerns and the properties its sender attaches.
 */
public class ViewEvent2 {
   private final Object key;
   private final PropertyMap properties;

   public ViewEvent2(Object key, PropertyMap properties) {
      this.key = key;
      // A null map is replaced by an empty one, so getProperties never gives null.
      this.properties = properties == null ? new PropertyMap() : properties;
   }

   public Object getKey() {
      return key;
   }

   public PropertyMap getProperties() {
      return properties;
   }
}
