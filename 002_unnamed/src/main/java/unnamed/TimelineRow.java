/*
 * Represents one row of a timeline chart: a header band showing the row's name, with its child
 * bars stacked below it. layoutFrom must run before drawing, because it stores the row's top
 * (rowY) that drawTree and drawBackground draw from. It also assigns each child its own top. Both
 * draw methods do nothing while the row's group is collapsed, unless the row is always visible.
 * Otherwise they draw the row's own parts and then pass the same arguments to every child.
 * describe builds a text summary from the row's name, dates, days value and references, joined
 * with fixed pieces from the static string table.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Calendar;

import geometry.Interval;
import geometry.PointPair;

public class TimelineRow
  extends BaseItem
  implements ChartElement
{
  /**
   * Starts as an empty string, so getAnnotation returns null only after setAnnotation(null).
   */
  private String annotation = "";
  private static final String[] strings;
  
  
  public String getAnnotation() {
  return annotation;
  }
  
  
  public void setAnnotation(String t) {
  this.annotation = t;
  }

  // a row is taken into the node picker while it is active
  public boolean isEnabled() {
    return active;
  }

  // the row's bars, in row order
  public ArrayList<BaseItem> getSegments() {
    return children;
  }

  /**
   * getSegments, getBars and getItems all return the same live children list, so a change made
   * through any of them affects layout and drawing.
   */
  public ArrayList<BaseItem> getBars() {
    return children;
  }

  public ArrayList<BaseItem> getItems() {
    return children;
  }

  // whether one of the row's bars holds an entry for the solid
  @Override
  public boolean containsItemOfType(BaseSolid base) {
    // Only Segment children are asked; children of other types are skipped, and the search stops
    // at the first match.
    for (BaseItem child : children) {
      if (child instanceof Segment segment && segment.containsItemOfType(base)) {
        return true;
      }
    }
    return false;
  }
  
  TimelineRow() {}
  TimelineRow(String t)
  {
    name = t;
  }
  
  TimelineRow(String[] t, String label, ArrayList<String> creator, String creationDate, String m, String description, Calendar created, Calendar ed, Calendar st, Calendar end, Calendar lm, Calendar m3, String category, String dependency)
  {
    // Every argument goes to BaseItem unchanged except m, which passes through "" + m, so a null m
    // arrives as the text "null".
    super(t, label, creator, creationDate, "" + m, description, created, ed, st, end, lm, m3, category, dependency);
  }
  
  @Override
  public boolean layoutFrom(int top)
  {
    rowY = top;
    // The first child sits one bar height below the row top, and each later child one spacing
    // lower; with top 100, barHeight 20 and spacing 15, three children start at 120, 135 and 150.
    int y = top + getLayout().barHeight;
    
    for (Object child : children)
    {
      ((BaseItem) child).layoutFrom(y);
      y += getLayout().spacing;
    }
    // Always reports success, whatever the children return.
    return true;
  }
  
  @Override
  public boolean drawTree(boolean draw, PointPair c, Graphics2D g, Calendar displaying, CalendarOptions options, HoverState hs, int right) {
    // While the group is collapsed and the row is not always visible, neither the header nor any
    // child is drawn or hover-tested.
    if ((!group.isExpanded()) && (!alwaysVisible)) {
      return false;
    }
    boolean h = false;
    Color color = new Color(100, 100, 100);
    
    Stroke stroke = null;
    BasicStroke line = new BasicStroke(0.5F);
    Composite composite = null;
    Composite lineComposite = null;
    
    AffineTransform t = new AffineTransform();
    t.setToIdentity();
    Layout layout = getLayout();
    int barHeight = layout.barHeight;
    int spacing = layout.spacing;
    int offset = layout.width;
    
    // The header box spans the layout width and is barHeight + spacing × child count tall, so 20 +
    // 15 × 3 = 65 for three children; a true result marks this row as the hovered item.
    if (IconLoader2.rect(draw, c, g, new Interval(0.0D, rowY), offset, barHeight + spacing * children.size(), FillMode.FILLED, new Color(255, 255, 255), color, stroke, line, composite, lineComposite)) {
      h = true;
      hs.hovered = this;
    }
    
    if (draw) {
      IconLoader2.line(g, new Interval(0.0D, rowY), new Interval(right, rowY), color, line, lineComposite);
    }
    
    // Concatenating with "" turns a null name into the text "null" instead of failing.
    String m2 = name + "";
    if (draw) {
      Font font = new Font(strings[10], Font.PLAIN, 16);
      float textHeight = IconLoader2.textHeight(g, m2, font);
      // The baseline sits half a bar plus half the text height below rowY, which centres the text
      // vertically in the first bar height.
      IconLoader2.text(g, m2, new Interval(0.0D, rowY + 0.5D * barHeight + 0.5D * textHeight), font, false, new Color(0, 0, 0), new Color(0, 0, 0), 2.0F, 0.0F, t);
    }
    
    // There is no break, so every child is drawn and hover-tested even after an earlier one has
    // reported true.
    for (Object child : children) {
    	if (((BaseItem) child).drawTree(draw, c, g, displaying, options, hs, right)) {
    		h = true;
    	}
    }
    return h;
  }
  
  @Override
  public boolean drawBackground(boolean draw, PointPair cursorPosition, Graphics2D g2d, Calendar displayedTime, CalendarOptions options, HoverState hs, int right)
  {
    if ((!group.isExpanded()) && (!alwaysVisible)) {
      return false;
    }
    boolean h = false;
    Color color = new Color(100, 100, 100);
    
    BasicStroke line = new BasicStroke(0.5F);
    Composite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3F);
    composite = null;
    
    AffineTransform t = new AffineTransform();
    t.setToIdentity();
    Layout layout = getLayout();
    int barHeight = layout.barHeight;
    int spacing = layout.spacing;
    int offset = layout.width;
    
    if (draw) {
      IconLoader2.line(g2d, new Interval(0.0D, rowY), new Interval(right, rowY), color, line, composite);
    }
    
    // As in drawTree, every child is visited, and the row reports true if any child does.
    for (Object child : children) {
      if (((BaseItem) child).drawBackground(draw, cursorPosition, g2d, displayedTime, options, hs, right)) {
        h = true;
      }
    }
    return h;
  }
  
  @Override
  public boolean visit(BaseSolid visitor) {
    for (Object child : children) {
      // Stops at the first child that returns false; every child must be a Segment, or the cast
      // throws.
      if (!((Segment) child).visit(visitor)) {
        return false;
      }
    }
    return true;
  }
  
  @Override
  public String describe()
  {
    String m = name;
    String d = strings[4] + m + strings[0];
    d = d + strings[7];
    
    // creationDate holds the formatted start date and from holds the formatted end date, each made
    // with its own pattern from the table.
    String creationDate = TimeUtils.formatDateWith(getStartDate().getTime(), strings[11]);
    String from = TimeUtils.formatDateWith(getEndDate().getTime(), strings[2]);
    
    d = d + strings[3] + creationDate + strings[5] + from + strings[1];
    
    double daysPer = getDaysPer();
    d = d + strings[9] + daysPer + strings[8];
    
    // The field is checked for null and emptiness before iterating getReferences; each reference
    // must be a String, or the cast throws.
    if ((references != null) && (references.size() > 0)) {
      d = d + strings[12];
      for (Object ref : getReferences()) {
        String m2 = (String) ref;
        d = d + strings[13] + m2 + strings[8];
      }
    }
    
    return d;
  }
  
  @Override
  public String getKind()
  {
    // The kind label is a fixed entry of the static string table.
    return strings[6];
  }
  
  static
  {
    // decodes the string table from two length-prefixed encoded parts
    String[] arrayOfString = new String[14];
    int i = 0;
    String str1 = "";
    int j = str1.length();
    char c1 = '\f';
    int k = -1;
    int key = 59;
    boolean secondPart = false;
    for (;;) {
      k++;
      char[] arrayOfChar = str1.substring(k, k + c1).toCharArray();
      int m = 0;
      
      do
      {
        int i1;
        switch (m % 7) {
        case 0: 
          i1 = 26;
          break;
        case 1: 
          i1 = 96;
          break;
        case 2: 
          i1 = 9;
          break;
        case 3: 
          i1 = 53;
          break;
        case 4: 
          i1 = 126;
          break;
        case 5: 
          i1 = 25;
          break;
        default: 
          i1 = 59;
        }
        
        arrayOfChar[m] = (char) (arrayOfChar[m] ^ (key ^ i1));
        m++;
      } while (m < arrayOfChar.length);
      

      arrayOfString[(i++)] = new String(arrayOfChar).intern();
      k += c1;
      if (k < j) {
        c1 = str1.charAt(k);
        continue;
      }
      if (secondPart) break;
      str1 = "";
      j = str1.length();
      c1 = '\030';
      k = -1;
      key = 20;
      secondPart = true;
    }
    

    strings = arrayOfString;
  }
}
