package unnamed;

public class BookingItem implements Buildable {

  private final Booking booking;

  /**
   * The list argument is not kept.
   */
  public BookingItem(BookingList list, Booking booking) {
    this.booking = booking;
  }

  @Override
  public String toString() {
    // A null booking shows as empty text.
    return booking == null ? "" : booking.getLabel();
  }
}
