/*
 * Paints a label as a colored swatch when framed, with a light gray frame around the color and a
 * black frame when highlighted. Otherwise it paints as a normal label. setColor, setFramed and
 * setHighlighted only store state and do not call repaint, so a caller must trigger repainting.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ColorSwatch extends JLabel {
    private Color color = Color.GRAY;
    private int width = 14, height = 14, x=0, y=0;
    private boolean framed = false;
    private boolean highlighted = false;
    private static final long serialVersionUID = 1L;
    final Host owner;

    public ColorSwatch(Host owner) {
        super();
        this.owner= owner;
    }

    public ColorSwatch(Host owner, ImageIcon imageIcon) {
        super(imageIcon);
        this.owner= owner;
    }

    public ColorSwatch(Host owner, String label, Color color, int x, int width, int height) {
        super(label);
        this.owner= owner;
        this.color = color;
        this.width = width;
        this.height = height;
        this.x = x;
        // The preferred width adds the x offset, and y is still 0 here. For example, x 2, width 14
        // and height 14 give a preferred size of 16 by 14.
        setPreferredSize(new Dimension(width + x, height - y));
        setMinimumSize(getPreferredSize());
    }

    @Override
    public void paint(Graphics g) {
        // FeatureFlags2.isActive decides whether painting stops after the custom fill. When it is
        // false, the highlighted branch continues into the light gray frame fill, and the label's
        // own text or icon painting then follows on top.
        final boolean active = FeatureFlags2.isActive();
        if (framed) {
            if (highlighted) {
                g.setColor(Color.BLACK);
                // The black rectangle extends one pixel past the area and the color is inset by
                // two, which leaves a black border visible.
                g.fillRect(x, y, width + x + 1, height + 1);
                g.setColor(color);
                g.fillRect(x + 2, y + 2, width + x - 3, height - 3);
                if (active) return;
            }
            g.setColor(Color.LIGHT_GRAY);
            g.fillRect(x + 1, y, width + x - 1, height);
            g.setColor(color);
            g.fillRect(x + 2, y + 1, width + x - 3, height - 2);
            if (active) return;
        }
        super.paint(g);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setFramed(boolean framed) {
        this.framed = framed;
    }

    public void setColor(Color toColor) {
        color = toColor;
    }
}
