/*
 * Adapts one BaseSolid item to menu, value-lookup and task-event interfaces. It builds the item's
 * context menu entries, answers value and property requests through Evaluator and the item's
 * attributes, and forwards task events about this exact item to an ItemChangeCallback. A static
 * block fills the strings table before any instance exists, and menu texts, settings keys and
 * value names are then read from it by index. Each lookup returns null or an empty string when the
 * item is null.
 */
package unnamed;

import annotations.Localized;

import java.util.ArrayList;
import java.util.List;

// Menu contents and values for a single item
@Localized
public class SolidMenuItems implements ItemAccessor, ClickHandler, Invoker, TaskStateListener, Buildable {
  private static final String[] strings;
  private ItemChangeCallback callback;
  private BaseSolid item;

  // decodes the string table
  static {
    // Entries are stored in decoding order through count, so the indexes used below refer to that
    // order across both blocks.
    String[] decoded = new String[18];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    char chunkLength = '\u001e';
    int position = -1;
    int key = 10;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 47;
            break;
          case 1:
            mask = 69;
            break;
          case 2:
            mask = 57;
            break;
          case 3:
            mask = 64;
            break;
          case 4:
            mask = 48;
            break;
          case 5:
            mask = 43;
            break;
          default:
            mask = 43;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      // After each chunk, the char at the next position gives the next chunk's length; once the
      // first block is used up the second is set up once, and lastPart ends the loop after it.
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      // the second block is decoded with its own key
      lastPart = true;
      data = "";
      dataLength = ""
          .length();
      chunkLength = '&';
      position = -1;
      key = 107;
    }
    strings = decoded;
  }

  public ItemChangeCallback getCallback(
      ) {
    return callback;
  }

  public BaseSolid getItem(){
    return item;
  }

  public boolean isEnabled(){
    return true;
  }

  @Localized
  public Object getValue(String p) {
    if (item == null)
      return null;
    // The expression p and the item are handed to Evaluator.evaluate and its result is returned as
    // is.
    Object result = Evaluator.evaluate(p, item);
    return result;
  }

  public Object getValueText(String p) {
    // A null value, including the null-item case, becomes empty text; anything else is shown
    // through toString.
    Object value = getValue(p);
    if (value == null)
     return new String("");

    return value.toString();
  }

  public Object getPropertyValue(String p) {
    if (item == null)
      return null;

    // Property lookups go through the item's attributes, so a missing item or attribute set gives
    // null here and empty text in getPropertyText.
    if (item.getAttributes() == null)
      return null;

    return item.getAttributes().getAttribute(p);
  }

  public String getPropertyText(String p) {
    if (item == null)
      return "";

    if (item.getAttributes() == null)
      return "";

    return  item.getAttributes().getAttributeText(p);
  }
  public SolidMenuItems(ItemChangeCallback list, BaseSolid item) {
    this.callback = list;
    this.item = item;
  }

  /**
   * Builds the context menu entries for the item
   */
  @Override
  public List<Item> getItems(MenuRequest request) {
    List<Item> list2 = new  ArrayList<>();
    // With no item there are no entries at all, not even the sort options.
    if (item == null) {
      return list2;
    }

    final  AppContext3 context = AppContext3.getInstance();
    final SidePanel panel = context.getSidePanel();
    final String s = strings[13];
    final String s0 = strings[0];
    final SettingsStore settings= new  SettingsStore();
    settings.put(strings[14], item);
    Runnable run1 = () -> {
      context.open(item, null, false, RenderSwitches.linkSwitch);
    };


    // The open entry always comes first; sort options follow, then a side-panel entry with a
    // separator only when the panel is visible and present, and a profile entry only when the item
    // supports profiles.
    Item mi = new ActionMenuItem(new Messages(s), s0,  run1);
    list2.add(mi);


    Sorter.addSortOptions(item, false, list2);
    if (context.isSidePanelVisible() && panel != null) {
      String s1 = strings[9];
      String s2 = strings[17];
      Runnable r = () -> {
        context.open(item, panel, null);
      };

      Item m = new ActionMenuItem(new Messages(s1), s2,  r);
      list2.add(m);
      list2.add(new SeparatorMenuItem());
    }

    if (item.supportsProfile()) {
      final String s3 = strings[2];
      final String s4 = null;
      Runnable r1 = () -> {
        // The profile is built at 0.5 and its import starts only when a result was returned.
        ImportedPointCloud p = SectionAnnotator.buildProfile(item, 0.5d);
        if (p != null) {
          p.startImport();
        }
      };

      Item m2 = new ActionMenuItem(new Messages(s3), s4,  r1);
      list2.add(m2);
    }

    return list2;
  };

  @Override
  public void onSelectionChanged(TaskEvent event) {
    // Events are matched to this item by identity: the worker comes from the event attributes, the
    // item from the worker's properties, and the callback fires only for this very object; any
    // missing link ends the handler silently.
    ReportingWorker rw = (ReportingWorker) event.getAttributes().get(strings[11]);
    if (rw == null)
      return;

    SettingsStore settings = rw.getProperties();
    if (settings == null)
      return;

    BaseSolid item1 = (BaseSolid) settings.get((Object) strings[4]);
    if (item1 != item)
      return;

    callback.itemChanged(item);
  }

  @Override
  public void onTaskStarted(TaskEvent event) {

  }

  @Override
  public void onTaskPaused(TaskEvent event) {

  }

  @Override
  public void onTaskResumed(TaskEvent event) {

  }

  @Override
  public void onPageChanged(TaskEvent event) {
    // Page changes read the worker and item under different table entries than the selection
    // handlers do.
    ReportingWorker rw = (ReportingWorker) event.getAttributes().get(strings[12]);
    if (rw == null)
      return;

    SettingsStore settings = rw.getProperties();
    if (settings == null)
      return;

    BaseSolid item1 = (BaseSolid) settings.get((Object) strings[15]);
    if (item1 != item)
      return;

    callback.itemChanged(item);
  }
  @Override
  public void onTaskQueued(TaskEvent event) {}

  @Override
  public void onSelectionCleared(TaskEvent event) {
    ReportingWorker rw = (ReportingWorker) event.getAttributes().get(strings[11]);
    if (rw == null) {
      return;
    }

    SettingsStore settings = rw.getProperties();
    if (settings == null)
      return;

    BaseSolid item1 = (BaseSolid) settings.get((Object) strings[4]);
    if (item1 != item) {
      return;
    }

    callback.itemChanged(item);
  }
  @Override
  public Object getValue(String s, String... language) {
    if (item  == null)
        return "";

    if (s.equals(strings[16])) {
        double ratio = item.getOverlap();
        // A ratio of -1 or 0 gives empty text; otherwise it is scaled by 100 before formatting, so
        // 0.25 is passed to the format string as 25.0.
        if (ratio == -1 || ratio == 0)  {
          return "";
        }

      String s0 = strings[10];
      Object[] args0 = {Double.valueOf(100d * ratio)};
      return String.format(s0, args0) + "";
    } else if (s.equals(strings[1])) {
          double ratio = item.getDeviation();
          if (ratio == -1 || ratio == 0)  {
            return "";
          }

          String s1 = strings[10];
          Object[] args = {Double.valueOf(100d * ratio)};
          return String.format(s1, args) + "";
    } else if (s.equals(strings[6])) {
          double ratio = item.getCoverage();
          if (ratio == -1 || ratio == 0)  {
            return "";
          }

          String s2 = strings[5];
          Object[] args2 = {Double.valueOf(100d * ratio)};
          return String.format(s2, args2) + "";
    } else if (s.equals(strings[8])) {
          // Profile support is reported as the number 1 or 0 rather than a boolean.
          return item.supportsProfile()?1:0;
    } else if (s.equals(strings[7])) {
          return item.getLabel();
    } else if (s.equals(strings[3])) {
          return item.describe(false);
    }
    // Names that match none of the table entries fall back to the item's attribute value.
    return getPropertyValue(s);
    };
  public boolean equals(Object obj) {
    // Any BaseSolid is equal only when it is the same instance as the wrapped item; other objects
    // use Object equality.
    if (obj instanceof BaseSolid) {
      if (item == ((BaseSolid) obj))
        return true;
      else
        return false;
    }
    return super.equals(obj);
  }
}
