package unnamed;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * Measures text with the font and render context of a graphics context.
 */
public class StringMetrics {

  /**
   * Current font used.
   */
  private Font font;

  /**
   * Context information for text rendering.
   */
  private FontRenderContext fontRenderContext;

  /**
   * Obtains font properties from graphics context
   * @param graphics2D Visual context from Graphics
   */
  public StringMetrics(Graphics2D graphics2D) {
    this.font = graphics2D.getFont();
    this.fontRenderContext = graphics2D.getFontRenderContext();
  }

  /**
   * Returns the bounds of a string in the current font.
   * @param measure Text string to measure
   * @return Rectangle2D bounds from string
   */
  private Rectangle2D measureBounds(String measure){
    return font.getStringBounds(measure, fontRenderContext);
  }

  /**
   * Measures String width in pixels.
   * @param measure Text to measure
   * @return Pixels of width, double precision
   */
  public double stringWidth(String measure){
    return measureBounds(measure).getWidth();
  }

  /**
   * Measures String Height in pixels.
   * @param measure Text to measure
   * @return Pixels of height, double precision
   */
  public double stringHeight(String measure){
    return measureBounds(measure).getHeight();
  }

}
