package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

public class BubbleSliderUI extends BasicSliderUI {
  public int trackInset = 10;
  private BasicStroke dashStroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[] { 1, 4 }, 0);
  private int trackThickness = 10;
  private int bubbleHeight = trackThickness + 6;
  private Color trackColor = new Color(145, 168, 172, 125);
  
  
  private boolean hovered = false;
  private boolean pressed = false;

  
  
  private JSlider slider;
  private Function<Integer, String> labelFormatter = String::valueOf;
  private Font labelFont = new Font(strings[2], Font.BOLD, trackThickness - 1);

  public BubbleSliderUI(JSlider b) {
    super(b);
    slider = b;
    slider.setOpaque(false);
  }

  public void setLabelFormatter(Function<Integer, String> formatter) {
    int[] array = FileUtils2.keys();
    if (formatter != null) {
      labelFormatter = formatter;
      
      if (array != null) {
        return;
      }
    }
    labelFormatter = String::valueOf;
  }

  public void setMaximum(int max) {
    slider.setMaximum(max);
    slider.repaint();
  }

  @Override
  public void paint(Graphics g, JComponent c) {
    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    super.paint(g, c);
    c.setOpaque(false);
  }

  @Override
  public void paintFocus(Graphics g) {
    // Do Nothing
  }

  @Override
  protected void paintHorizontalLabel(Graphics g, int labelCenter, Component label) {
    super.paintHorizontalLabel(g, labelCenter, label);
  }

  @Override
  public void paintTrack(Graphics g) {
    Graphics2D g2d = (Graphics2D) g;

    int yPos = trackRect.y + trackRect.height / 2 - trackThickness / 2;
    
    int width = thumbRect.x;
    
    Stroke prevStroke = g2d.getStroke();
    
    Rectangle topRect = new Rectangle(trackRect.x - trackInset, yPos, trackRect.width, trackThickness);
    g2d.setPaint(slider.isEnabled() ? Color.white : Color.LIGHT_GRAY);
    g2d.fill(topRect);
    g2d.setStroke(new BasicStroke(1));
    g2d.setPaint(trackColor);
    g2d.draw(topRect);
    Rectangle bottomRect = new Rectangle(trackRect.x - trackInset, yPos, width, trackThickness);
    g2d.setPaint(slider.isEnabled() ? trackColor : Color.GRAY);
    g2d.fill(bottomRect);
    g2d.setStroke(new BasicStroke(1));
    g2d.setPaint(slider.isEnabled() ? Color.DARK_GRAY : Color.LIGHT_GRAY);
    g2d.draw(bottomRect);
    
    g2d.setStroke(prevStroke);
    
    // draw text
    if (hovered && pressed) {        
      g2d.setFont(new Font(strings[1], Font.PLAIN, trackThickness - 1));
      String text = labelFormatter.apply(slider.getValue());
      int textWidth = g2d.getFontMetrics(g2d.getFont()).stringWidth(text);
      int maxToLeft = 3;
      int xPos = thumbRect.x - (textWidth + maxToLeft);
      
      if (xPos < (maxToLeft * 4)) {
        xPos = thumbRect.x + bubbleHeight + (maxToLeft * 3);
      }
      
      g2d.drawString(text, xPos, yPos + trackThickness - 1);
    }
  }
  
  public void paintCenterLine(Graphics2D g2d) {
    Stroke prevStroke = g2d.getStroke();
    g2d.setStroke(dashStroke);
    int[] array = FileUtils2.keys();
    g2d.setPaint(Color.BLACK);
    if (slider.getOrientation() == JSlider.HORIZONTAL) {
      g2d.drawLine(trackRect.x, trackRect.y + trackRect.height / 2, trackRect.x + trackRect.width,
          trackRect.y + trackRect.height / 2);
      
      if (array != null) {
        g2d.setStroke(prevStroke);
        return;
      }
    }

    g2d.drawLine(trackRect.x + trackRect.width / 2, trackRect.y, trackRect.x + trackRect.width / 2,
        trackRect.y + trackRect.height);
    g2d.setStroke(prevStroke);
  }

  @Override
  public void paintThumb(Graphics g) {
    int[] array = FileUtils2.keys();
    Graphics2D g2d = (Graphics2D) g;
    if (pressed) {
      paintCircleThumb(g2d);
      
      if (array != null) {
        return;
      }
    }
    
    paintBubbleThumb(g2d);
  }

  public void paintCircleThumb(Graphics2D g2d) {

    int yPos = trackRect.y + trackRect.height / 2 - thumbRect.width / 2;
    int width = thumbRect.width - 4;
    int xPos = thumbRect.x + 1;
    yPos += 2;
    
    Shape circleShape = new Ellipse2D.Double(xPos, yPos, width, width);
    
    g2d.setPaint(Color.white);
    g2d.fill(circleShape);
    Stroke prevStroke = g2d.getStroke();
    g2d.setStroke(new BasicStroke(2));
    g2d.setPaint(Color.DARK_GRAY);
    g2d.draw(circleShape);
    g2d.setStroke(prevStroke);
  }

  public void paintBubbleThumb(Graphics2D g2d) {
    bubbleHeight = trackThickness + 6;
    
    int yPos = trackRect.y + trackRect.height / 2 - thumbRect.width / 2;
    
    int width = thumbRect.width + 3;
    int height = trackThickness + 4;
    int xPos = thumbRect.x;
    int arcWidth = 8;
    
    g2d.setFont(labelFont);
    String text = labelFormatter.apply(slider.getValue());
    int textWidth = g2d.getFontMetrics().stringWidth(text);
    int textHeight = g2d.getFontMetrics().getHeight();
    
    int textXShift = 5;
    if (text.length() < 2) {
      textXShift = 7;
    }
    if (text.length() > 2) {
      textXShift = 4;
    }
    
    int textXPos = thumbRect.x + textXShift;
    
    Shape bubbleShape = new RoundRectangle2D.Double(xPos, thumbRect.y, textWidth + (textXShift * 2), height, arcWidth,
        arcWidth);

    g2d.setPaint(Color.white);
    g2d.fill(bubbleShape);
    
    Stroke prevStroke = g2d.getStroke();
    g2d.setStroke(new BasicStroke(1));
    g2d.setPaint(slider.isEnabled() ? Color.DARK_GRAY : Color.LIGHT_GRAY);
    g2d.draw(bubbleShape);
    g2d.setStroke(prevStroke);
    
    g2d.setColor(slider.isEnabled() ? Color.DARK_GRAY : Color.LIGHT_GRAY);
    g2d.drawString(text, textXPos, thumbRect.y + textHeight - 2);
  }

  @Override
  protected Dimension getThumbSize() {
    String text = labelFormatter.apply(slider.getValue());
    AffineTransform affinetransform = new AffineTransform();
    FontRenderContext frc = new FontRenderContext(affinetransform, true, true);
    
    int textXShift = 5;
    if (text.length() < 2) {
      textXShift = 8;
    }
    if (text.length() > 2) {
      textXShift = 5;
    }
    
    int textWidth = (int) (labelFont.getStringBounds(text, frc).getWidth()) + 2 * textXShift;
    int textHeight = (int) (labelFont.getStringBounds(text, frc).getHeight());

    return new Dimension(textWidth, bubbleHeight + 5);
  }
  
  @Override
  protected void calculateThumbSize() {
    Dimension dim = getThumbSize();
    thumbRect.setSize(dim);
  }
  
  @Override
  protected void calculateThumbLocation() {
    calculateThumbSize();
    super.calculateThumbLocation();
    
    thumbRect.x -= 2;
    thumbRect.y += 2;
  }


  public void paintTriangleThumb(Graphics2D g2d) {
    // Arrow thumb shape
    int xPos;
    int width = thumbRect.width - 4;
    xPos = thumbRect.x + 2;
    int x2 = thumbRect.x + thumbRect.width - 2;
    int yPos = thumbRect.y + thumbRect.height / 2 - thumbRect.width / 3;
    GeneralPath thumbPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
    thumbPath.moveTo(xPos, yPos);
    thumbPath.lineTo(x2, yPos);
    thumbPath.lineTo((xPos + x2) / 2, yPos + width);
    thumbPath.closePath();

    g2d.setPaint(new Color(81, 83, 186));
    g2d.fill(thumbPath);
    Stroke prevStroke = g2d.getStroke();
    g2d.setStroke(new BasicStroke(2));
    g2d.setPaint(new Color(131, 127, 211));
    g2d.draw(thumbPath);
    g2d.setStroke(prevStroke);
  }

  public void setHovered(boolean hovered) {
    this.hovered = hovered;
  }
  
  public boolean isHovered() {
    return this.hovered;
  }
  

  public static void main(String args[]) {
    JFrame frame = new JFrame();
    JSlider slider = new JSlider(0, 100);
    slider.setPaintLabels(true);
    BubbleSliderUI bsUI = new BubbleSliderUI(slider);
    bsUI.setLabelFormatter((val) -> val + strings[0]);
    slider.setUI(bsUI);
    frame.add(slider);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.pack();
    frame.setVisible(true);
  }
  
  
  
  
static private final String[] strings;
  
  
  // Decodes the string table
  static {
    String[] decoded = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0003';
    int index = -1;
    
    while (true) {
      index++;
      char[] chars = packed.substring(index, index + chunkLength).toCharArray();
      int pos = 0;
      
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 82;
            break;
          case 1:
            mask = 108;
            break;
          case 2:
            mask = 125;
            break;
          case 3:
            mask = 55;
            break;
          case 4:
            mask = 118;
            break;
          case 5:
            mask = 123;
            break;
          default:
            mask = 61;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (96 ^ mask));
        pos++;
      } while (pos < chars.length);
      
      decoded[count++] = new String(chars).intern();
      
      if ((index += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(index);
    }
    
    strings = decoded;
  }
  
}
