package unnamed;

import geometry2.Point3;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

/**
 * ColorOverlay implements the ItemPainter interface to paint a semi-transparent overlay.
 * It fills the entire component with a specified color and alpha transparency.
 */
public class ColorOverlay implements ItemPainter {
    /**
     * Constructs a ColorOverlay with the specified color and alpha transparency.
     *
     * @param c The overlay color.
     * @param a The alpha transparency (0.0 = fully transparent, 1.0 = fully opaque).
     */
    public ColorOverlay(Color c, float a) {
        this.enabled = true;
        this.alpha = a;
        this.color = c;
    }
    
    /**
     * Paints the color overlay on the graphics context.
     * Fills the entire view with the overlay color and alpha transparency.
     *
     * @param g The Graphics2D object.
     * @param p The ViewMode2 object.
     * @param t The ComponentHost object.
     * @return always false
     */
    @Override
    public boolean paint(Graphics2D g, ViewMode2 p, ComponentHost t) {
        Point3 center = new Point3(0.0, 0.0);
        int w = t.getWidth();
        int h = t.getHeight();
        // Set the fill style to FILLED.
        FillStyle fillStyle = FillStyle.FILLED;
        // Set the fill paint, stroke paint, alpha, and composite.
        Paint fillPaint = null;
        Stroke s1 = null;
        Stroke s2 = null;
        float alphaValue = Math.min(Math.max(this.alpha, 0.0f), 1.0f);
        AlphaComposite overlayComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alphaValue);
        RenderStyle fillTransparentStyle = new RenderStyle(this.color, fillPaint, s1, s2, overlayComposite, null, null);
        IconLoader2.fillShape(g, center, w, h, fillStyle, fillTransparentStyle);
        return false;
    }

    /**
     * Determines if this overlay accepts a given component for painting.
     *
     * @param t The ComponentHost object.
     * @return true if enabled, false otherwise.
     */
    @Override
    public boolean accepts(ComponentHost t) {
        return this.enabled;
    }

    /**
     * Enables or disables this overlay.
     *
     * @param enabled true to enable the overlay.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets the overlay color and alpha.
     *
     * @param c The new color.
     * @param a The new alpha.
     */
    public void setColorAndAlpha(Color c, float a) {
        this.color = c;
        this.alpha = a;
    }
    
    /** @brief The overlay color. */
    private Color color = new Color(0,0,0);
    /** @brief The alpha transparency (0.0 to 1.0). */
    private float alpha;
    /** @brief Whether this overlay is enabled. */
    private boolean enabled;
    
}
