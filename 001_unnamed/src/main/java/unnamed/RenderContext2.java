package unnamed;

import java.util.Collection;
import java.util.List;

public class RenderContext2 {
   /**
    * Public mutable fields: the references stay null and the ints 0 until a caller sets them.
    */
   public ChartNode hitNode;
   public ChartNode selected;
   public ChartNode hovered;
   public int eventId;
   public int button;
   public Collection<Booking> selectedBookings;
   public List<Booking> bookings;
}
