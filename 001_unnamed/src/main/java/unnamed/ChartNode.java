package unnamed;

import geom.Point3;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Stream;

public abstract class ChartNode implements MenuProvider2 {
   private static Settings3[] settings;

   public String id = "";
   public String name = "";
   public String title = "";
   public String description = "";
   public String status = "";
   public String[] linkType = new String[0];
   public String isoStart = "";
   public String isoEnd = "";
   public Calendar dayStart;
   public Calendar dayEnd;
   public Calendar startDate;
   public Calendar endDate;
   public Calendar midDate;
   public Calendar monthEnd;
   public Calendar weekStart;
   public Calendar weekEnd;
   public long offset;
   public int top;
   public boolean visible = true;
   public boolean highlighted;
   public boolean itemsPresent;
   public boolean editable = true;
   public boolean dirty;
   protected final List<String> predecessorIds = new ArrayList<>();
   protected final List<ChartNode> predecessors = new ArrayList<>();
   protected final List<ChartNode> successors = new ArrayList<>();
   protected final List<ChartNode> children = new ArrayList<>();
   private Layout layout;
   private Document4 context;

   protected ChartNode() {
   }

   protected ChartNode(String[] linkType, String id, ArrayList<String> predecessorIds, String name, String description,
         String status, Calendar dayStart, Calendar dayEnd, Calendar startDate, Calendar endDate, Calendar monthEnd,
         Calendar weekStart, String isoStart, String isoEnd) {
      // A null link type becomes an empty array, so callers can loop over it without a check.
      this.linkType = linkType == null ? new String[0] : linkType;
      this.id = id;
      // The ids are copied into the node's own list; later edits to the argument do not reach it.
      if (predecessorIds != null) {
         this.predecessorIds.addAll(predecessorIds);
      }
      this.name = name;
      // The title starts as the name.
      this.title = name;
      this.description = description;
      this.status = status;
      this.dayStart = dayStart;
      this.dayEnd = dayEnd;
      this.startDate = startDate;
      this.endDate = endDate;
      this.monthEnd = monthEnd;
      this.weekStart = weekStart;
      this.isoStart = isoStart;
      this.isoEnd = isoEnd;
      // Both dates are needed; otherwise offset stays 0 and midDate null. A start at 0 and an end
      // at 86_400_000 give offset 86_400_000 and a midDate at 43_200_000.
      if (startDate != null && endDate != null) {
         this.offset = endDate.getTimeInMillis() - startDate.getTimeInMillis();
         // Cloned so midDate keeps the start's time zone without sharing the start object.
         this.midDate = (Calendar) startDate.clone();
         this.midDate.setTimeInMillis(startDate.getTimeInMillis() + offset / 2);
      }
      if (weekStart != null) {
         // A clone, so adding 7 days leaves weekStart unchanged.
         this.weekEnd = (Calendar) weekStart.clone();
         this.weekEnd.add(Calendar.DAY_OF_YEAR, 7);
      }
   }

   // draws the node's bar (and its children's) into the chart; true when the node is under the pointer
   public abstract boolean drawTask(boolean forReal, Point3 offset, Graphics2D g, Calendar start, FrequencySettings settings,
         RenderContext2 context, int imageWidth);

   // the same, for the bar as it is being moved
   public abstract boolean drawShifted(boolean forReal, Point3 offset, Graphics2D g, Calendar start,
         FrequencySettings settings, RenderContext2 context, int imageWidth);

   public abstract boolean hasItemFor(Change change);

   public abstract String getTypeName();

   // the node's menu: the playlist menu of the main frame it is shown in
   @Override
   public List<MenuEntry> getMenuEntries(ClickContext context) {
      // The menu is the same for every node; nothing of this node goes into it.
      return ContextMenus.buildPlaylistMenu(context, AppContext4.getInstance());
   }

   public static Settings3[] getSettings() {
      return settings;
   }

   public String getName() {
      return name;
   }

   public String getStatus() {
      return status;
   }

   public boolean hasItems() {
      return itemsPresent;
   }

   public Calendar getStart() {
      return startDate;
   }

   public Calendar getEnd() {
      return endDate;
   }

   /**
    * 0 when either date is missing.
    */
   public long getDuration() {
      return startDate == null || endDate == null ? 0 : endDate.getTimeInMillis() - startDate.getTimeInMillis();
   }

   /**
    * startDate must be set. offset and midDate are kept in step as in the constructor: 3_600_000
    * puts the end an hour after the start and midDate half an hour after it.
    */
   public void setDuration(long duration) {
      endDate = (Calendar) startDate.clone();
      endDate.setTimeInMillis(startDate.getTimeInMillis() + duration);
      offset = duration;
      midDate = (Calendar) startDate.clone();
      midDate.setTimeInMillis(startDate.getTimeInMillis() + duration / 2);
   }

   public void setDirty(boolean dirty) {
      this.dirty = dirty;
   }

   // earliest start: the latest end of the predecessors
   public Calendar getMinStart() {
      // With no predecessor end the bound stays at half of Long.MIN_VALUE, far in the past, with
      // room left for arithmetic.
      long bound = Long.MIN_VALUE / 2;
      for (ChartNode predecessor : predecessors) {
         if (predecessor.endDate != null)
            bound = Math.max(bound, predecessor.endDate.getTimeInMillis());
      }
      return calendarAt(bound);
   }

   // latest end of the predecessors; the start may not come before it
   public Calendar getMaxEnd() {
      return getMinStart();
   }

   // latest end: the earliest start of the successors
   public Calendar getMinEnd() {
      // Halved so that subtracting a duration in getMaxStart stays within the long range.
      long bound = Long.MAX_VALUE / 2;
      for (ChartNode successor : successors) {
         if (successor.startDate != null)
            bound = Math.min(bound, successor.startDate.getTimeInMillis());
      }
      return calendarAt(bound);
   }

   // latest start: the end may not pass the successors' start
   public Calendar getMaxStart() {
      // Successors starting at 10_000 and a duration of 3_000 give a latest start of 7_000.
      return calendarAt(getMinEnd().getTimeInMillis() - getDuration());
   }

   /**
    * Uses the default time zone and locale.
    */
   private static Calendar calendarAt(long millis) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(millis);
      return calendar;
   }

   /**
    * Streams the live list; adding children while the stream is consumed fails.
    */
   public Stream<ChartNode> getChildren() {
      return children.stream();
   }

   public void addChild(ChartNode child) {
      children.add(child);
   }

   /**
    * The live list: changes to it change this node's links.
    */
   public List<ChartNode> getPredecessors() {
      return predecessors;
   }

   public List<ChartNode> getSuccessors() {
      return successors;
   }

   public boolean isEditable() {
      return editable;
   }

   /**
    * A predecessor ending exactly at the start is no conflict; a node with no start never
    * conflicts.
    */
   public boolean isConflicting() {
      if (startDate == null) {
         return false;
      }
      for (ChartNode predecessor : predecessors) {
         if (predecessor.endDate != null && predecessor.endDate.after(startDate)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Always reports true.
    */
   public boolean setTop(int top) {
      this.top = top;
      return true;
   }

   public Layout getLayout() {
      return layout;
   }

   /**
    * The layout is set on the whole branch below this node.
    */
   public void setLayout(Layout layout) {
      this.layout = layout;
      for (ChartNode child : children) {
         child.setLayout(layout);
      }
   }

   public Document4 getContext() {
      return context;
   }

   public void setContext(Document4 context) {
      this.context = context;
   }

   /**
    * Pre-order: a node comes before its children. A later node with the same id replaces the
    * earlier one in lookup. A node with a null id stays out of lookup but is still collected as a
    * task.
    */
   public void collectTasks(List<TaskBar> tasks, TreeMap<String, ChartNode> lookup, boolean recursive) {
      if (id != null) {
         lookup.put(id, this);
      }
      if (this instanceof TaskBar) {
         tasks.add((TaskBar) this);
      }
      if (recursive) {
         for (ChartNode child : children) {
            child.collectTasks(tasks, lookup, true);
         }
      }
   }

   @Override
   public String toString() {
      return name;
   }
}
