/*
 * Measures the width and height of strings using the font and render context captured from a
 * Graphics2D at construction, so later setFont calls on that graphics are not reflected.
 */
package unnamed;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public class TextMeasurer {
    private Font font;
    private FontRenderContext fontRenderContext;

    public TextMeasurer(Graphics2D g) {
        this.font = g.getFont();
        this.fontRenderContext = g.getFontRenderContext();
    }

    /**
     * Width and height both come from these logical font-metric bounds, not the glyph ink outline.
     */
    private Rectangle2D getStringBounds(String text) {
        return this.font.getStringBounds(text, this.fontRenderContext);
    }

    public double measureWidth(String text) {
        return getStringBounds(text).getWidth();
    }

    public double measureHeight(String text) {
        return getStringBounds(text).getHeight();
    }

}
