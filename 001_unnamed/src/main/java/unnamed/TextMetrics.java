/*
 * Measures string bounds with the font and render context captured from a Graphics2D at
 * construction; later font changes on that Graphics2D are not seen.
 */
package unnamed;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public class TextMetrics {

    private Font font;

    private FontRenderContext fontContext;

    public TextMetrics(Graphics2D g) {
        font = g.getFont();
        fontContext = g.getFontRenderContext();
    }

    /**
     * Bounds are recomputed on each call, so asking for width and then height measures twice.
     */
    private Rectangle2D measure(String text) {
        return font.getStringBounds(text, fontContext);
    }

    public double stringWidth(String s) {
        return measure(s).getWidth();
    }

    public double stringHeight(String s) {
        return measure(s).getHeight();
    }
}
