package unnamed;

import annotations2.RuntimeOnly;
import geom.Point3;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class Booking implements Buildable {

  private static final int MINUTES_PER_DAY = 24 * 60 * 60 / 60;
  private static final int SECONDS_PER_DAY = 24 * 60 * 60;

  // Booking label
  private String label = "";

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  private boolean flag = false;

  public boolean getFlag() {
    return flag;
  }

  public void setFlag(boolean flag) {
    this.flag = flag;
  }

  public Object resolve(String expr) {
    return Lookup.evaluate(expr, this);
  }

  @RuntimeOnly
  public Object resolveText(String expr) {
    Object value = resolve(expr);
    if (value == null) {
      return new String("");
    }
    return value.toString();
  }

  // Booking title
  private String title = "";

  @RuntimeOnly
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  @RuntimeOnly
  public String getSummary() {
    return "";
  }

  public String getDetail() {
    return "";
  }

  @RuntimeOnly
  public String formatValue(String format) {
    return "";
  }

  @RuntimeOnly
  public String formatHeader(String text) {
    return "";
  }

  private Calendar start; // Booking start time

  public Calendar getStart() {
    return start;
  }

  public void setStart(Calendar start) {
    this.start = start;
  }

  private Calendar end; // Booking end time

  public Calendar getEnd() {
    return end;
  }

  public void setEnd(Calendar end) {
    this.end = end;
  }

  public String formatStart(String format) {
    return DateUtil.formatDateWith(this.start.getTime(), format);
  }

  public String formatEnd(String format) {
    return DateUtil.formatDateWith(this.end.getTime(), format);
  }

  public double getDuration() {
    long ms1 = this.start.getTimeInMillis();
    long ms2 = this.end.getTimeInMillis();
    double deltaDays = (ms2 - ms1) / 60000 / 1440.0;
    return deltaDays;
  }

  public String getDurationText() {
    return getDuration() + "";
  }

  @RuntimeOnly
  public String formatDuration() {
    long dd = (long) getDuration();
    return FormUtils.formatDuration(dd);
  }

  private ArrayList<GanttTask> tasks = new ArrayList<GanttTask>();

  public ArrayList<GanttTask> getTasks() {
    return tasks;
  }

  @RuntimeOnly
  public String getFirstTaskName() {
    if (tasks != null && tasks.size() >= 1) {
      return (tasks.get(0)).getName();
    }
    return "";
  }

  @RuntimeOnly
  public String getSecondTaskName() {
    if (tasks != null && tasks.size() >= 2) {
      return (tasks.get(1)).getName();
    }
    return "";
  }

  private ArrayList<GanttSlot> slots = new ArrayList<GanttSlot>();

  public ArrayList<GanttSlot> getSlots() {
    return slots;
  }

  @RuntimeOnly
  public String getFirstSlotName() {
    if (slots != null && slots.size() >= 1) {
      return (slots.get(0)).getItem().getLabel();
    }
    return "";
  }

  @RuntimeOnly
  public String getSecondSlotName() {
    if (slots != null && slots.size() >= 2) {
      return (slots.get(1)).getItem().getLabel();
    }
    return "";
  }

  public boolean addSlot(GanttSlot col) {
    if (!slots.contains(col)) {
      slots.add(col);
      return true;
    }
    return false;
  }

  public boolean removeSlot(GanttSlot col) {
    if (slots.contains(col)) {
      return slots.remove(col);
    }
    return false;

  }

  public boolean addTask(GanttTask task) {
    if (!tasks.contains(task)) {
      tasks.add(task);
      return true;
    }
    return false;
  }

  public boolean removeTask(GanttTask task) {
    if (tasks.contains(task)) {
      return tasks.remove(task);
    }
    return false;
  }

  public boolean draw(boolean background, Point3 basePoint, Graphics2D g2,
      Calendar date, FrequencySettings autoProg, RenderContext2 context, int mode) {

    boolean refresh = false;
    Settings3[] rc = getRegistry();

    {
      for (int k = 0; k < tasks.size(); k++) {
        GanttTask task = tasks.get(k);
        if (task.drawSegment(background, basePoint, g2, this, context, date, autoProg, mode, start, end)) {
          refresh = true;
          if (context.bookings == null) {
            context.bookings = new ArrayList<Booking>();
          }
          context.bookings.add(this);
        }
      }
    }
    return refresh;
  }

  private static final String[] texts;

  static {
    String[] strings = new String[15];
    int counter = 0;
    setRegistry(new Settings3[3]);
    // Two encoded blocks of entries; every entry after the first is prefixed by its length char
    String key = "";
    int keyLength = "".length();
    char mode = '\u0004';
    int factor = 56;
    boolean lastBlock = false;
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = key.substring(offset, offset + mode).toCharArray();
      int i = 0;
      do {
        switch (i % 7) {
        case 0:
          chars[i] = (char) ((factor ^ 50) ^ chars[i]);
          break;
        case 1:
          chars[i] = (char) ((factor ^ 110) ^ chars[i]);
          break;
        case 2:
          chars[i] = (char) ((factor ^ 116) ^ chars[i]);
          break;
        case 3:
          chars[i] = (char) ((factor ^ 62) ^ chars[i]);
          break;
        case 4:
          chars[i] = (char) ((factor ^ 92) ^ chars[i]);
          break;
        case 5:
          chars[i] = (char) ((factor ^ 36) ^ chars[i]);
          break;
        default:
          chars[i] = (char) ((factor ^ 126) ^ chars[i]);
        }
        i++;
      } while (i < chars.length);
      strings[counter++] = new String(chars).intern();
      if ((offset += mode) < keyLength) {
        mode = key.charAt(offset);
        continue;
      }
      if (lastBlock) {
        break;
      }
      lastBlock = true;
      key = "";
      keyLength = "".length();
      mode = '\u0010';
      offset = -1;
      factor = 15;
    }
    texts = strings;
  }

  public String describe() {

    Settings3[] rc = getRegistry();

    String l;
    l = "";
    l += texts[8];
    l += title;
    l += texts[4];
    l += texts[2];
    l += texts[1];
    l += getFirstTaskName();
    l += texts[0];
    l += texts[12];
    l += getSecondTaskName();
    l += texts[10];
    l += texts[5];
    l += texts[12];
    l += getFirstSlotName();
    l += texts[10];
    l += texts[12];
    l += getSecondSlotName();
    l += texts[10];
    l += texts[11];
    l += texts[9];
    l += DateUtil.formatDateWith(start.getTime(), texts[13]);
    l += texts[3];
    l += DateUtil.formatDateWith(end.getTime(), texts[6]);
    l += texts[10];
    l += texts[14];
    l += (getDuration() + texts[10]);

    if (rc == null) {
      Tools.log("");
    }
    return l;
  }

  public static void setRegistry(Settings3[] registry) {
    Booking.registry = registry;
  }

  public static Settings3[] getRegistry() {
    return registry;
  }

  private static Settings3[] registry;

  public static List<Booking> intersect(GanttTask t1, GanttTask t2) {

    List<Booking> ret = null;
    Settings3[] rc = getRegistry();

    for (int i = 0; i < t1.getItems().size(); i++) {
      GanttSlot c1 = t1.getItems().get(i);
      int j = 0;
      while (true) {
        if (j >= t2.getItems().size()) {
          break;
        }
        GanttSlot c2 = t2.getItems().get(j);
        if (c1 == c2 || c1.getItem().matches(c2.getItem().getKey())) {
          Booking booking = new Booking();
          t1.setSelected(true);
          t2.setSelected(true);
          booking.addTask(t1);
          booking.addTask(t2);
          booking.addSlot(c1);
          booking.addSlot(c2);
          booking.setStart(t2.getStart());
          long m = Math.min(t1.getEnd().getTimeInMillis(), t2.getEnd().getTimeInMillis());
          Calendar cc = Calendar.getInstance();
          cc.setTimeInMillis(m);
          booking.setEnd(cc);
          if (ret == null) {
            ret = new ArrayList<Booking>();
          }
          ret.add(booking);
        }
        j++;
      }
    }
    return ret;
  }

  public static List<Booking> buildBookings(List<GanttTask> tasks) {

    List<Booking> bookings = new ArrayList<Booking>();
    List<GanttTask> links = new ArrayList<GanttTask>();
    Settings3[] rc = getRegistry();

    for (Iterator<GanttTask> it = tasks.iterator(); it.hasNext();) {
      GanttTask task = it.next();
      task.setSelected(false);
    }

    {
      int i = 0;
      while (i < tasks.size()) {
        GanttTask task = tasks.get(i);
        long timeStart = task.getStart().getTimeInMillis();
        List<GanttTask> list2 = new ArrayList<GanttTask>();
        for (Iterator<GanttTask> it = links.iterator(); it.hasNext();) {
          list2.add(it.next());
        }

        {

          for (int j = 0; j < list2.size(); j++) {
            GanttTask otherTask = list2.get(j);
            long timeEnd = otherTask.getEnd().getTimeInMillis();

            if (timeStart > timeEnd) {
              links.remove(otherTask);
              continue;
            }

            List<Booking> tmpBookings = intersect(otherTask, task);

            if (tmpBookings != null) {
              if (tmpBookings.size() > 0) {
                // concat
                bookings.addAll(tmpBookings);
              }
            }
          }
        }
        links.add(task);
        i++;
      }
    }

    {
      int i = 0;
      for (Iterator<Booking> itBooking = bookings.iterator(); itBooking.hasNext();) {
        Booking booking = itBooking.next();
        booking.setTitle(texts[7] + i + "");
        i++;
      }
    }

    if (Settings3.current() != null) {

      setRegistry(new Settings3[3]);

    }

    return bookings;
  }
}
