/*
 * A Gantt chart row item that keeps a list of slots, one per Change, and paints itself in two
 * places: a label cell with a status icon and name, and a timeline bar with hatched areas on
 * either side or a milestone shape. Each draw method works in two modes: painting when forReal is
 * true, and hit-testing targetPoint when it is false. A hit records the item in the shared
 * RenderContext2 as hovered, and as selected on a first-button click; later draws read those
 * fields back to pick strokes, colours and bar height. All user-facing text comes from a static
 * table that is decoded once when the class loads.
 */
package unnamed;

import geom.Point3;
import annotations2.RuntimeOnly;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MutableItem extends GanttTask implements Comparable<MutableItem>, TextSupplier, Buildable
{
   /**
    * The Task this item belongs to; only the two constructors that take a Task set it, so it is
    * null after the no-argument constructor.
    */
   private Task chart;

   public Task getChart()
   {
      return chart;
   }

   @Override
   public String getName()
   {
      return name;
   }

   @Override
   @RuntimeOnly
   public String getStatus()
   {
      // The empty check runs first, so an item with no slots gets the same status whether or not
      // it is selected.
      if (!hasItems())
         return MutableItem.strings[14];
      if (selected)
         return MutableItem.strings[18];
      return MutableItem.strings[4];
   }

   private String label = "";
   private EntryGroup2 detail;

   public String getLabel()
   {
      return label;
   }

   public void setLabel(String label)
   {
      this.label = label;
   }

   public EntryGroup2 getDetail()
   {
      return detail;
   }

   /**
    * Toggled from outside through setSelected; it changes both the status text and the label icon,
    * but not the bar drawing, which reads context.selected instead.
    */
   private boolean selected = false;

   public void setSelected(boolean b)
   {
      selected = b;
   }

   public boolean isSelected()
   {
      return selected;
   }

   @Override
   public boolean hasItems()
   {
      // The cached itemsPresent flag is refreshed on every call, so it is only current right after
      // hasItems has run.
      itemsPresent = items.size() > 0;
      return itemsPresent;
   }

   /**
    * Slots owned by this item; addItem and createItem add to it, and removeItemFor and removeItem
    * take from it.
    */
   private ArrayList<GanttSlot> items = new ArrayList<GanttSlot>();
   /**
    * A 16x16 tile filled blue with a black diagonal from the top-left corner; drawBarBody repeats
    * it as the hatch fill of the areas before and after the bar.
    */
   private static final BufferedImage hatchTile;
   /**
    * A table of 26 decoded texts used for status keys, image names, the font name, date patterns
    * and summary fragments.
    */
   private static final String[] strings;

   static
   {
      // Each packed block holds parts laid end to end. The char that follows a part gives the
      // length of the next part, and every char is XORed with the block key and with a mask that
      // repeats every seven positions.
      String[] strings2 = new String[26];
      int i = 0;
      String string = "";
      int length = "".length();
      char partLength = 11;
      int pos = -1;
      int key = 1;
      boolean lastBlock = false;
      while (true)
      {
         pos++;
         final char[] charArray = string.substring(pos, pos + partLength).toCharArray();
         int k = 0;
         do
         {
            final int mask = switch (k % 7)
            {
               case 0 ->
                  91;
               case 1 ->
                  108;
               case 2 ->
                  17;
               case 3 ->
                  13;
               case 4 ->
                  25;
               case 5 ->
                  77;
               default ->
                  90;
            };
            charArray[k] ^= key ^ mask;
         }
         while (++k < charArray.length);
         strings2[i++] = new String(charArray).intern();
         // The cursor moves past the part just decoded; while it is still inside the block, the
         // char there becomes the next part length and the loop decodes again.
         if ((pos += partLength) < length)
         {
            partLength = string.charAt(pos);
            continue;
         }
         if (lastBlock)
            break;
         // the second packed block uses its own part length and key
         string = "";
         length = "".length();
         partLength = 8;
         pos = -1;
         key = 20;
         lastBlock = true;
      }
      strings = strings2;
      // The tile is built after the table, inside the same static block, so both are ready before
      // any instance draws.
      hatchTile = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
      final Graphics2D g2d = MutableItem.hatchTile.createGraphics();
      g2d.setColor(Color.BLUE);
      final BufferedImage hatchTile = MutableItem.hatchTile;
      g2d.fillRect(0, 0, hatchTile.getWidth(), MutableItem.hatchTile.getHeight());
      g2d.setColor(Color.BLACK);
      final BufferedImage hatchTile2 = MutableItem.hatchTile;
      g2d.drawLine(0, 0, hatchTile2.getWidth(), MutableItem.hatchTile.getHeight());
   }

   public ArrayList<GanttSlot> getItems()
   {
      return items;
   }

   /**
    * Uses contains, so equals decides what counts as a duplicate, and adding the same slot twice
    * leaves the list and attach calls unchanged. Attach gets false here, unlike createItem, which
    * passes true.
    */
   public void addItem(GanttSlot item)
   {
      if (!items.contains(item))
      {
         items.add(item);
         item.attach(this, false);
      }
   }

   /**
    * Returns null when the item has no document context or already has a slot for this edge; edges
    * are compared by reference. Otherwise the document builds the slot, the slot is attached with
    * true, and the document is told of the change only when notifyContext is set.
    */
   public GanttSlot createItem(Change edge, boolean notifyContext)
   {
      final Document4 document = this.getContext();
      if (document == null)
         return null;
      for (GanttSlot item : this.items)
      {
         if (item.getChange() == edge)
            return null;
      }
      GanttSlot slot = document.createSlot(edge);
      this.items.add(slot);
      slot.attach(this, true);
      if (notifyContext)
      {
         document.itemChanged(this);
      }
      return slot;
   }

   /**
    * Removes and detaches only the first slot whose edge is this same object and returns it. It
    * returns null when there is no context or no match, and in that case the document is not
    * notified.
    */
   public GanttSlot removeItemFor(Change edge, boolean notifyContext)
   {
      final Document4 document = this.getContext();
      if (document == null)
         return null;
      GanttSlot v = null;
      for (GanttSlot it : this.items)
      {
         if (it.getChange() == edge)
         {
            v = it;
            break;
         }
      }
      if (v != null)
      {
         this.items.remove(v);
         v.detach(this, true);
         if (notifyContext && document != null)
         {
            document.itemChanged(this);
         }
         return v;
      }
      return null;
   }

   /**
    * Only takes the slot out of the list; unlike removeItemFor, it calls no detach and no document
    * notification.
    */
   public boolean removeItem(GanttSlot item)
   {
      if (items.contains(item))
      {
         items.remove(item);
         return true;
      }
      return false;
   }

   MutableItem()
   {
      super();
   }

   MutableItem(Task chart, String name)
   {
      {
         this.chart = chart;
         this.name = name;
         // Start and end are both set to the current moment, which makes a zero-length span until
         // other code changes them.
         startDate = Calendar.getInstance();
         endDate = Calendar.getInstance();
      }
   }

   MutableItem(Task chart, String linkType[], String id, ArrayList<String> predecessors, String name,
         String description, String status, Calendar dayStart, Calendar dayEnd, Calendar startDate, Calendar endDate,
         Calendar monthEnd, Calendar weekStart, String isoStart, String isoEnd)
   {
      // The "" + prefix turns a null description into the text "null" before it reaches the
      // superclass.
      super(linkType, id, predecessors, name, "" + description, status, dayStart, dayEnd, startDate,
            endDate, monthEnd, weekStart, isoStart, isoEnd);
      {
         this.chart = chart;
      }
   }

   @Override
   public boolean hasItemFor(Change edge)
   {
      for (GanttSlot v : this.items)
      {
         if (v.getChange() == edge)
            return true;
      }
      return false;
   }

   @Override
   public boolean setTop(int top)
   {
      // Always accepts the value, and the row's drawing code reads it as the y origin.
      this.top = top;
      return true;
   }

   @Override
   public boolean drawTask(boolean forReal, final Point3 targetPoint, Graphics2D g, Calendar iterDate, FrequencySettings f,
         RenderContext2 context, int w)
   {
      // A hidden item is skipped unless its document shows all rows; a skipped item is neither
      // painted nor hit-tested.
      if (!showsAllRows() && !visible)
         return false;
      boolean b3 = false;
      final Color color = new Color(0, 0, 200);
      final Color color2 = new Color(0, 0, 200);
      Stroke basicStroke = null;
      final BasicStroke stroke = new BasicStroke(2.0f);
      Composite composite = null;
      Composite composite2 = null;
      var affineTransform = new AffineTransform();
      affineTransform.setToIdentity();
      final Layout layout = this.getLayout();
      final int e = layout.rowHeight;
      final int c = layout.labelWidth;
      var color3 = new Color(255, 255, 255);
      final Color black = new Color(0, 0, 0);
      Color textColor;
      if (this.highlighted)
         textColor = new Color(200, 100, 0);
      else if (this.isConflicting())
         textColor = new Color(255, 0, 0);
      else
         textColor = new Color(0, 0, 0);
      final int n = 30;
      if (context.selected == this)
      {
         var obj4 = new Color(200, 200, 200);
         if (this.visible)
         {
            obj4 = new Color(200, 200, 200);
         }
         color3 = obj4;
      }
      // The label cell starts 30 px from the left edge and spans the rest of labelWidth over one
      // full rowHeight. When this item is context.selected it is filled light grey, otherwise
      // white.
      if (IconLoader2.drawBox(forReal, targetPoint, g, new Point3(n, this.top), c - n, e, FillStyle.FILLED, color3,
            color2, basicStroke, stroke, composite, composite2))
      {
         b3 = true;
         context.hovered = this;
         // 500 is a mouse click, 1 the first button
         if (context.eventId == 500 && context.button == 1)
         {
            context.selected = this;
         }
      }
      if (forReal)
      {
         String status;
         if (this.visible)
         {
            if (this.hasItems())
            {
               if (!selected)
                  status = MutableItem.strings[25];
               else
                  status = MutableItem.strings[12];
            }
            else
               status = MutableItem.strings[5];
         }
         else
            status = MutableItem.strings[3];
         // The icon is square at iconSize and centred in the row. For example, rowHeight 40 and
         // iconSize 16 place it at top + 20 − 8 = top + 12.
         final int f2 = layout.iconSize;
         final int n2 = f2;
         BufferedImage image;
         if (status != null)
            image = AppConfig2.getImage(status);
         else
            image = null;
         if (image != null)
         {
            g.drawImage(image, 0, (int) (this.top + 0.5 * e - 0.5 * f2), f2, n2, null);
         }
         final String str = "" + this.name;
         final Font font = new Font(MutableItem.strings[7], Font.PLAIN, 14);
         float n3 = IconLoader2.getTextHeight(g, str, font);
         // The text starts at x 30, level with the cell, and its baseline sits half the text
         // height below the row centre, which centres the text vertically.
         IconLoader2.drawText(g, str, new Point3(n, this.top + 0.5 * e + 0.5 * n3), font, false, textColor,
               textColor, 2.0f, 0.5f, affineTransform);
      }
      return b3;
   }

   @Override
   /*
    * Displays a duration item(bar) on the chart
    */
   public boolean drawShifted(boolean forReal, final Point3 targetPoint, Graphics2D g, Calendar iterDate, FrequencySettings f,
         RenderContext2 context, int w)
   {
      if (!showsAllRows() && !visible)
         return false;
      boolean b3 = false;
      // The timeline excludes the label column, so the width handed down is w minus labelWidth,
      // and the pixel positions inside drawBarBody are measured from the label edge.
      if (this.drawBarBody(forReal, targetPoint, g, context, iterDate, f, w - this.getLayout().labelWidth))
      {
         b3 = true;
         context.hovered = this;
         if (context.eventId == 500 && context.button == 1)
         {
            context.selected = this;
         }
      }
      return b3;
   }

   public boolean drawBarBody(boolean forReal, final Point3 targetPoint, Graphics2D g, RenderContext2 context, Calendar iterDate,
         FrequencySettings f, int w)
   {
      // Hover takes precedence over selection when the outline strokes are picked: hovered gives
      // 4/8, selected 2/4 and neither 1/2. The same state also lowers the fill alpha from 0.5 to
      // 0.3.
      final boolean b2 = context.hovered == this;
      final boolean b3 = context.selected == this;
      final Layout layout = this.getLayout();
      final int e = layout.rowHeight;
      final int c = layout.labelWidth;
      Color color;
      if (this.highlighted)
         color = new Color(200, 100, 0);
      else
         color = new Color(0, 0, 200);
      final Color color2 = new Color(200, 0, 0);
      Stroke basicStroke = null;
      final BasicStroke stroke = new BasicStroke(1.0f);
      final BasicStroke stroke2 = new BasicStroke(1.0f);
      BasicStroke stroke5;
      BasicStroke stroke6;
      if (b2)
      {
         stroke5 = new BasicStroke(4.0f);
         stroke6 = new BasicStroke(8.0f);
      }
      else if (b3)
      {
         stroke5 = new BasicStroke(2.0f);
         stroke6 = new BasicStroke(4.0f);
      }
      else
      {
         stroke5 = new BasicStroke(1.0f);
         stroke6 = new BasicStroke(2.0f);
      }
      final AlphaComposite composite;
      if (!b2 && !b3)
         composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
      else
         composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
      final Composite composite2 = null;
      Color color3 = new Color(0, 0, 255);
      Color color4 = new Color(0, 0, 100);
      if (this.visible)
      {
         color3 = b2 ? new Color(0, 0, 255) : new Color(0, 0, 200);
         color4 = b2 ? new Color(0, 0, 100) : new Color(0, 0, 100);
      }
      else
      {
         color3 = b2 ? new Color(120, 120, 120) : new Color(100, 100, 100);
         color4 = b2 ? new Color(60, 60, 60) : new Color(50, 50, 50);
      }
      if (this.isConflicting())
      {
         color3 = b2 ? new Color(255, 0, 0) : new Color(255, 0, 0);
         color = new Color(255, 0, 0);
      }
      final int n = 10;
      // The bar height is rowHeight minus 20, or 1.5 times that when hovered or selected, and n6
      // centres it in the row. With rowHeight 40, a plain bar is 20 high at top + 10, and a
      // hovered one is 30 high at top + 5.
      final int n5 = !b2 && !b3 ? e - 2 * n : (int) (1.5 * (e - 2 * n));
      final int n6 = (int) (this.top + 0.5f * e - 0.5 * n5);
      final double n7 = 0.0;
      final double n9 = w;
      final double dateToPixel = TimelineView.dateToPixel(this.startDate, iterDate, f.frequency, w);
      final double ty = TimelineView.dateToPixel(this.midDate, iterDate, f.frequency, w);
      final double dateToPixel2 = TimelineView.dateToPixel(this.dayStart, iterDate, f.frequency, w);
      final double dateToPixel3 = TimelineView.dateToPixel(this.endDate, iterDate, f.frequency, w);
      final double dateToPixel4 = TimelineView.dateToPixel(this.dayEnd, iterDate, f.frequency, w);
      final double dateToPixel5 = TimelineView.dateToPixel(this.weekStart, iterDate, f.frequency, w);
      final double dateToPixel6 = TimelineView.dateToPixel(this.monthEnd, iterDate, f.frequency, w);
      final double dateToPixel7 = TimelineView.dateToPixel(this.weekEnd, iterDate, f.frequency, w);
      // The span from the dayEnd pixel, clamped at 0, to the monthEnd pixel, clamped at w, must
      // not be negative or nothing is drawn. For example, dayEnd at −40 and monthEnd at 120 with w
      // 500 give 120 − 0 and drawing goes on, while monthEnd at −10 gives −10 and the method
      // returns false.
      final double n10 = Math.max(dateToPixel4, n7) - n7;
      final double n12 = Math.min(dateToPixel6, n9) - n7;
      boolean hit = false;
      if (n12 - n10 < 0.0)
         return hit;
      // The leading hatch runs from dayEnd to startDate, and the trailing hatch runs from endDate
      // to monthEnd. Both are shifted right by the label width.
      final double height1 = c + dateToPixel4 - n7;
      final double awayStart = dateToPixel - dateToPixel4;
      final double n13 = c + dateToPixel3 - n7;
      final double awayRemainder = dateToPixel6 - dateToPixel3;
      final float[] array = { 5.0f };
      final BasicStroke basicStroke2 = new BasicStroke(1.0f, 1, 0, 10.0f, array, 0.0f);
      boolean conflicting = this.isConflicting();
      if (!conflicting)
      {
         for (ChartNode node : this.successors)
         {
            if (node.isConflicting())
            {
               conflicting = true;
               break;
            }
         }
      }
      if (!conflicting)
      {
         for (ChartNode node : this.predecessors)
         {
            if (node.isConflicting())
               break;
         }
      }
      final TexturePaint texturePaint = new TexturePaint(hatchTile, new Rectangle2D.Double(0.0, 0.0, hatchTile.getWidth(), hatchTile.getHeight()));
      // Each side area is drawn twice, once with the hatch texture and once as an outlined box,
      // and any of these calls reporting a hit makes the whole bar count as hit.
      if (IconLoader2.drawPatternBox(forReal, targetPoint, g, new Point3(height1, n6), (int) awayStart, n5,
            FillStyle.FILLED_AND_HEDGE, color4, texturePaint, basicStroke, stroke5, composite, composite2))
      {
         hit = true;
      }
      if (IconLoader2.drawBox(forReal, targetPoint, g, new Point3(height1, n6), (int) awayStart, n5,
            FillStyle.FILLED_AND_HEDGE, color4, color, basicStroke, stroke5, composite, composite2))
      {
         hit = true;
      }
      if (IconLoader2.drawPatternBox(forReal, targetPoint, g, new Point3(n13, n6), (int) awayRemainder, n5,
            FillStyle.FILLED_AND_HEDGE, color4, texturePaint, basicStroke, stroke5, composite, composite2))
      {
         hit = true;
      }
      if (IconLoader2.drawBox(forReal, targetPoint, g, new Point3(n13, n6), (int) awayRemainder, n5,
            FillStyle.FILLED_AND_HEDGE, color4, color, basicStroke, stroke5, composite, composite2))
      {
         hit = true;
      }
      if (this.offset == 0L)
      {
         // without an offset the item is drawn as a milestone shape instead of a bar
         final float n18 = 1.6f * n5;
         final MilestoneShape obj3 = new MilestoneShape(this, n18, n18);
         // The shape is 1.6 times the bar height and centred on the start pixel. For example, a
         // bar height of 20 gives a size of 32, with x at labelWidth + start − 16 and y at top −
         // 16 + 15 = top − 1.
         final Shape shape = AffineTransform.getTranslateInstance(c + dateToPixel - n7 - 0.5 * n18,
               (int) ((float) this.top - 0.5 * n18 + 1.5 * (float) n)).createTransformedShape(obj3);
         if (forReal)
         {
            g.setColor(color3);
            // The composite and stroke of the caller's Graphics2D are saved and put back, so the
            // alpha and width used here do not leak into later drawing.
            final Composite composite3 = g.getComposite();
            final Stroke stroke9 = g.getStroke();
            g.setComposite(composite);
            g.fill(shape);
            g.setComposite(composite3);
            g.setStroke(stroke5);
            g.draw(shape);
            g.setStroke(stroke9);
         }
         else if (shape.contains(targetPoint.x, targetPoint.y))
         {
            hit = true;
         }
      }
      else if (IconLoader2.drawBox(forReal, targetPoint, g, new Point3(c + dateToPixel - n7, n6),
            (int) (dateToPixel3 - dateToPixel), n5, FillStyle.FILLED_AND_HEDGE, color3, color, basicStroke, stroke6,
            composite, composite2))
      {
         hit = true;
      }
      return hit;
   }

   public boolean drawSegment(boolean forReal, final Point3 targetPoint, Graphics2D g, Booking booking, RenderContext2 context,
         Calendar iterDate, FrequencySettings f, int w, Calendar dayStart, Calendar dayEnd)
   {
      if (!showsAllRows() && !visible)
         return false;
      boolean b5;
      // A booking is highlighted only when the context holds a selection set that contains it; a
      // null set means nothing is highlighted.
      if (context.selectedBookings != null)
         b5 = context.selectedBookings.contains(booking);
      else
         b5 = false;
      final Color color = new Color(0, 0, 0);
      Stroke basicStroke = null;
      final BasicStroke stroke;
      if (b5)
         stroke = new BasicStroke(3.0f);
      else
         stroke = new BasicStroke(1.0f);
      Composite alphaComposite = null;
      Composite alphaComposite2 = null;
      Color color5;
      if (b5)
         color5 = new Color(250, 150, 0);
      else
         color5 = new Color(200, 100, 0);
      final int n = 10;
      final int n2 = this.getLayout().rowHeight;
      int n8;
      if (b5)
         n8 = (int) (1.5 * (n2 - 2 * n));
      else
         n8 = n2 - 2 * n;
      final int n9 = (int) (this.top + 0.5f * n2 - 0.5 * n8);
      final double n10 = 0.0;
      final double n13 = w - this.getLayout().labelWidth;
      // Both ends are converted with the timeline width, w minus labelWidth, and the segment is
      // skipped when its clipped span within that width is negative.
      final double dateToPixel = TimelineView.dateToPixel(dayStart, iterDate, f.frequency, w - this.getLayout().labelWidth);
      final double n14 = TimelineView.dateToPixel(dayEnd, iterDate, f.frequency, w - this.getLayout().labelWidth);
      final double n15 = Math.max(dateToPixel, n10) - n10;
      final double n17 = Math.min(n14, n13) - n10;
      boolean hit = false;
      if (n17 - n15 < 0.0)
         return hit;
      if (IconLoader2.drawBox(forReal, targetPoint, g, new Point3(this.getLayout().labelWidth + dateToPixel - n10, n9),
            (int) (n14 - dateToPixel), n8, FillStyle.FILLED_AND_HEDGE, color5, color, basicStroke, stroke,
            alphaComposite, alphaComposite2))
      {
         hit = true;
      }
      return hit;
   }

   @Override
   public int compareTo(MutableItem o)
   {
      // Orders items by start time in milliseconds; both items need a non-null startDate.
      return Long.compare(startDate.getTimeInMillis(), o.startDate.getTimeInMillis());
   }

   public boolean writeTo(DataOutputStream stream)
   {
      // Only highlighted items are written. writeBytes keeps only the low byte of each char, and a
      // write failure is logged at debug level while the method still returns true.
      if (highlighted)
      {
         try
         {
            stream.writeBytes(toText());
         }
         catch (Exception e)
         {
            Log.logger.debug(Log.stackTrace(e));
         }
      }
      return highlighted;
   }

   // the item's text as writeTo writes it: its summary, a line
   public String toText()
   {
      return buildSummary() + "\n";
   }

   // the rows the item stands in are all drawn where its document shows all rows, hidden ones too
   private boolean showsAllRows()
   {
      return getContext() != null && getContext().showsAllRows();
   }

   // fills the conflict message with the item's name and its dates (GUESS: the message's arguments)
   public InstructionFormatter getFormatter()
   {
      return new InstructionFormatter(name, startDate != null ? startDate.getTime() : null,
            endDate != null ? endDate.getTime() : null);
   }

   @Override
   public String buildSummary()
   {
      // The text is built from table fragments around the name, the start and end dates formatted
      // with two table patterns, and the offset. One line follows for each predecessor and for
      // each successor, and a conflict message is added last. Both startDate and endDate must be
      // non-null.
      var summary = MutableItem.strings[21] + this.name + MutableItem.strings[17];
      summary += MutableItem.strings[16];
      final String formattedDate = DateUtil.formatDateWith(startDate.getTime(), MutableItem.strings[10]);
      final String formattedEndDate = DateUtil.formatDateWith(this.endDate.getTime(), MutableItem.strings[6]);
      summary += MutableItem.strings[9] + formattedDate + MutableItem.strings[2] + formattedEndDate + MutableItem.strings[11];
      summary += MutableItem.strings[23] + this.offset + MutableItem.strings[8];
      if (this.predecessors != null && this.predecessors.size() > 0)
      {
         summary += MutableItem.strings[19];
         for (ChartNode predecessor : this.getPredecessors())
         {
            summary += MutableItem.strings[0] + predecessor.name + MutableItem.strings[8];
         }
      }
      if (this.successors != null && this.successors.size() > 0)
      {
         summary += MutableItem.strings[20];
         for (ChartNode successor : this.getSuccessors())
         {
            summary += MutableItem.strings[22] + successor.name + MutableItem.strings[8];
         }
      }
      if (this.isConflicting())
      {
         summary += MutableItem.strings[1];
         final InstructionFormatter textFormatter = this.getFormatter();
         final String conflictMessage = textFormatter.format(MutableItem.strings[13], true);
         summary += conflictMessage;
      }
      return summary;
   }

   @Override
   public String getTypeName()
   {
      return MutableItem.strings[24];
   }

   @Override
   public DataSource buildTree(boolean finish)
   {
      // The item's own model entry comes first, followed by one subtree for each booking that the
      // document's booking list returns for this item.
      var transferable = new DataSource();
      transferable.add(new ModelTransferable(this));
      BookingList list;
      if (this.getContext() != null)
         list = this.getContext().getBookingList();
      else
         list = null;
      if (list != null)
      {
         final List bookings = list.getBookingsFor(this);
         if (bookings != null && bookings.size() > 0)
         {
            for (Object item : bookings)
            {
               final Booking booking = (Booking) item;
               try
               {
                  // Booking subtrees are built with false so that only the outermost call finishes
                  // the result; a booking that throws is logged and left out, and the rest are
                  // still added.
                  transferable.add(booking.buildTree(false));
               }
               catch (Exception ex2)
               {
                  Log.logger.error(MutableItem.strings[15]);
                  Log.logger.error(Log.stackTrace(ex2));
               }
            }
         }
      }
      // Callers nesting this tree inside a larger one pass false and finish the outer tree
      // themselves.
      if (finish)
      {
         transferable.finish();
      }
      return transferable;
   }
}
