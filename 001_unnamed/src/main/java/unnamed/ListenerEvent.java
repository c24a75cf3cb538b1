package unnamed;

/**
 * An event with a fixed type and data, where the data may be null, and a source that can be
 * reassigned.
 */
public class ListenerEvent {
   private final EventType type;
   private final PropertyMap data;
   private Object source;
   private boolean propagating = true;

   public ListenerEvent(EventType type, Object source) {
      this(type, source, null);
   }

   public ListenerEvent(EventType type, Object source, PropertyMap data) {
      this.type = type;
      this.source = source;
      this.data = data;
   }

   public EventType getType() {
      return type;
   }

   public Object getSource() {
      return source;
   }

   public void setSource(Object source) {
      this.source = source;
   }

   public PropertyMap getData() {
      return data;
   }

   /**
    * This sets propagating back to true, the value every new event starts with.
    */
   public void prepare() {
      propagating = true;
   }

   public boolean isPropagating() {
      return propagating;
   }
}
