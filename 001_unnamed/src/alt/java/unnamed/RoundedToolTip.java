/*
 * Tool tip drawn as a light blue rounded rectangle with a black two-pixel outline and bold white
 * text. The tool tip and its parent are made non-opaque so the area outside the curve stays clear,
 * and the preferred size is padded so the text fits inside the inset shape.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.JToolTip;

public class RoundedToolTip extends JToolTip {
  static private final String fontName; 
  static {
  	// Each character is XORed with 81 mixed with one of seven values picked by its index modulo 7,
  	// and the interned result is the font family for the tip text.
  	char[] chars = "".toCharArray();
  	int j=0;
  	do {
          int inc3;
          switch(j%7) {
              case 0:inc3=12;break;
              case 1:inc3=42;break;
              case 2:inc3=77;break;
              case 3:inc3=28;break;
              case 4:inc3=93;break;
              case 5:inc3=75;break;
              default:inc3=7;break;
          }
          chars[j]=(char)(chars[j]^(81^inc3));
          j++;
  	} while (j<chars.length);
  	fontName = (new String(chars)).intern();
  }

  public RoundedToolTip() {
    super();
    this.setOpaque(false);
  }

  @Override
  public void paintComponent(Graphics g) {
    Container parent = this.getParent();

    // Clearing the parent's opacity keeps its background from filling the corners cut off by the
    // rounded shape.
    if (parent != null && parent instanceof JComponent) {
      JComponent jc = (JComponent) parent;
      if (jc.isOpaque()) {
        jc.setOpaque(false);
      }
    }

    // The shape sits 4 pixels in from each edge with corner arcs of 15, so a 100 by 40 tip gives a
    // rectangle at 4,4 sized 91 by 31.
    int t = 4, r = 15;
    RoundRectangle2D.Float rect = new RoundRectangle2D.Float(t, t,
        this.getWidth() - 1 - t - t, this.getHeight() - 1 - t - t, r, r);

    Graphics2D g2 = (Graphics2D) g;

    g2.setRenderingHint(
        RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);

    g2.setColor(new Color(102, 162, 214));
    g2.fill(rect);
    g2.setColor(new Color(0,0,0));
    g2.setStroke(new BasicStroke(2f));
    g2.draw(rect);

    g2.setRenderingHint(
        RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_DEFAULT);

    String tip = this.getComponent().getToolTipText();

    if (tip != null) {
      int h = g2.getFontMetrics().getAscent();
      g2.setColor(new Color(255,255,255));
      g2.setFont(new Font(fontName, Font.BOLD, 12));
      // The baseline (height + ascent) / 2 centers the text vertically, so height 40 and ascent 12
      // give 26.
      g2.drawString(tip, 13, (this.getHeight() + h) / 2);
    }
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();

    // A label needing 80 by 20 becomes 130 by 40, leaving room beside the inset outline.
    return new Dimension((int) d.getWidth() + 50, (int) d.getHeight() + 20);
  }

}
