/*
 * Draws a tree label that, while highlighted, paints its own filled box, with a black frame when
 * it is also pressed. Callers toggle highlighted, pressed and the fill colour, and paint reads
 * them on each repaint. A static flag from ScaledTreeIconCellRenderer decides whether the ordinary
 * label painting still follows the box.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class BorderedLabel extends JLabel {
    private static final long serialVersionUID = 1L;
    final TreeIconCellRenderer owner;
    private Color fillColor = Color.GRAY;
    private int width = 14;
    private int height = 14;
    private int offsetX = 0;
    private int offsetY = 0;
    private boolean highlighted = false;
    private boolean pressed = false;

    public BorderedLabel(TreeIconCellRenderer owner) {
        super();
        this.owner = owner;
    }

    public BorderedLabel(TreeIconCellRenderer owner, ImageIcon icon) {
        super(icon);
        this.owner = owner;
    }

    public BorderedLabel(
            TreeIconCellRenderer owner, String name, Color fillColor,
            int offsetX, int width, int height) {
        super(name);
        this.owner = owner;
        this.fillColor = fillColor;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        // Preferred size is width + offsetX by height - offsetY, so offsetX 3 with a 14 by 14 box
        // gives 17 by 14. The minimum size is pinned to that value.
        setPreferredSize(new Dimension(this.width + offsetX, this.height - offsetY));
        setMinimumSize(getPreferredSize());
    }

    @Override
    public void paint(Graphics g) {
        boolean useScaled = ScaledTreeIconCellRenderer.isFlagOff();
        if (highlighted) {
            // With width and height 14 and offsetX 0, the pressed state draws a 15 by 15 black
            // square with an 11 by 11 fill inset by 2. Unless the flag returns early, the
            // highlight pass then paints over it: a 13 by 14 light grey band from x 1 and an 11 by
            // 12 fill. When the flag is true, super.paint is skipped and no text or icon is drawn.
            if (pressed) {
                g.setColor(Color.BLACK);
                g.fillRect(offsetX, offsetY, width + offsetX + 1, height + 1);
                g.setColor(fillColor);
                g.fillRect(offsetX + 2, offsetY + 2, width + offsetX - 3, height - 3);
                if (useScaled) return;
            }
            g.setColor(Color.LIGHT_GRAY);
            g.fillRect(offsetX + 1, offsetY, width + offsetX - 1, height);
            g.setColor(fillColor);
            g.fillRect(offsetX + 2, offsetY + 1, width + offsetX - 3, height - 2);
            if (useScaled) return;
        }
        super.paint(g);
    }

    public void setPressed(boolean b) {
        pressed = b;
    }

    public void setHighlighted(boolean b) {
        highlighted = b;
    }

    public void setFillColor(Color c) {
        fillColor = c;
    }
}
