/*
 * Keeps a list of Booking objects alongside BookingItem wrappers, offers lookups by task and
 * builds a DataSource tree for display. setBookings replaces both lists together, wrapping each
 * booking in a BookingItem owned by this list, so the two stay the same length and order.
 * buildTree reads the items list that setBookings fills. findBookings and getBookingsFor filter
 * bookings by whether their task list holds the argument, but answer a null argument differently:
 * null versus an empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookingList {

  private ConfigStore model = new ConfigStore();

  public ConfigStore getModel() {
    return model;
  }

  /**
   * Null until setBookings first runs; buildTree skips the item nodes while it is null.
   */
  protected List<BookingItem> items = null;
  protected AppContext3 owner;

  public List<BookingItem> getItems() {
    return items;
  }

  public AppContext3 getOwner() {
    return owner;
  }

  protected List<Booking> bookings = new ArrayList<Booking>();
  /**
   * Set once in the static initializer below and used as the debug message buildTree logs.
   */
  private static final String LOG_TAG;

  static {
    char[] enc = "".toCharArray();
    int i = 0;
    do {
      switch (i % 7) {
        case 0:
          enc[i] = (char) ((91 ^ 69) ^ enc[i]);
          break;
        case 1:
          enc[i] = (char) ((91 ^ 51) ^ enc[i]);
          break;
        case 2:
          enc[i] = (char) ((91 ^ 29) ^ enc[i]);
          break;
        case 3:
          enc[i] = (char) ((91 ^ 89) ^ enc[i]);
          break;
        case 4:
          enc[i] = (char) ((91 ^ 110) ^ enc[i]);
          break;
        case 5:
          enc[i] = (char) ((91 ^ 120) ^ enc[i]);
          break;
        default:
          enc[i] = (char) ((91 ^ 104) ^ enc[i]);
          break;
      }
      i++;
    } while (i < enc.length);
    LOG_TAG = new String(enc).intern();
  }

  public List<Booking> getBookings() {
    return bookings;
  }

  public BookingList(AppContext3 parent) {
    this.owner = parent;
  }

  /**
   * The root always starts with a ModelTransferable holding null, so two items give three root
   * children: that entry plus two intermediate nodes, each holding one item.
   */
  public DataSource buildTree() {

    Log.logger.debug(LOG_TAG);

    DataSource root = new DataSource();
    Settings3[] rc = Booking.getRegistry();

    root.add(new ModelTransferable(null));
    if (items != null) {
      for (Iterator<BookingItem> it2 = items.iterator(); it2.hasNext();) {
        BookingItem item = it2.next();
        DataSource parent = new DataSource();
        root.add(parent);
        parent.add(new ModelTransferable(item));
      }
    }
    return root;
  }

  public void setBookings(List<Booking> bookings) {

    Settings3[] rc = Booking.getRegistry();

    if (items != null) {
      // Empties the old list before it is replaced, so a caller still holding it from getItems
      // sees it go empty.
      items.clear();
    }
    // Clearing and refilling both lists in one pass keeps index i of bookings matched to index i
    // of items.
    this.bookings.clear();
    items = new ArrayList<BookingItem>();
    // A null argument leaves bookings empty and items a new empty list rather than null.
    if (bookings != null) {
      for (Iterator<Booking> i = bookings.iterator(); i.hasNext();) {
        Booking booking = i.next();
        BookingItem item = new BookingItem(this, booking);
        this.items.add(item);
        this.bookings.add(booking);
      }
    }
  }

  public List<Booking> findBookings(GanttTask task) {

    Settings3[] rc = Booking.getRegistry();

    if (task == null) {
      // Returns null here, unlike getBookingsFor, which returns an empty list for a null argument.
      return null;
    }
    List<Booking> list = new ArrayList<Booking>();
    int i = 0;
    while (i < bookings.size()) {
      Booking booking = bookings.get(i);
      // List.contains uses equals, so the task's equals decides which bookings match.
      if (booking.getTasks().contains(task)) {
        list.add(booking);
      }
      i++;
    }
    return list;
  }

  public List<Booking> getBookingsFor(MutableItem item) {
    List<Booking> list = new ArrayList<Booking>();
    if (item == null) {
      return list;
    }
    for (Booking booking : bookings) {
      if (booking.getTasks().contains(item)) {
        list.add(booking);
      }
    }
    return list;
  }
}
