package unnamed;

import geom.Point3;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class GanttTask extends ChartNode {
   /**
    * items holds the slots. entries holds the changes and audio content that GanttTracks attaches,
    * in their order on the track.
    */
   protected final List<GanttSlot> items = new ArrayList<>();
   protected final List<Object> entries = new ArrayList<>();
   private boolean selected;

   protected GanttTask() {
   }

   protected GanttTask(String[] linkType, String id, ArrayList<String> predecessorIds, String name, String description,
         String status, Calendar dayStart, Calendar dayEnd, Calendar startDate, Calendar endDate, Calendar monthEnd,
         Calendar weekStart, String isoStart, String isoEnd) {
      super(linkType, id, predecessorIds, name, description, status, dayStart, dayEnd, startDate, endDate, monthEnd,
            weekStart, isoStart, isoEnd);
   }

   public abstract boolean hasItemFor(Change change);

   // draws the task's part of a booking between the two days; true when it is under the pointer
   public abstract boolean drawSegment(boolean forReal, Point3 targetPoint, Graphics2D g, Booking booking,
         RenderContext2 context, Calendar iterDate, FrequencySettings f, int w, Calendar dayStart, Calendar dayEnd);

   /**
    * Both getters return the live lists, which GanttTracks edits directly.
    */
   public List<GanttSlot> getItems() {
      return items;
   }

   public List<Object> getEntries() {
      return entries;
   }

   public String getName() {
      return name;
   }

   public boolean isSelected() {
      return selected;
   }

   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   public boolean isAvailable() {
      // The task needs to be both visible and editable; either one false makes it unavailable.
      return visible && editable;
   }
}
