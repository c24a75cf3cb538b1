/*
 * Paints a box in place of or beneath the label's icon when bordered: a black frame with a
 * fill-colored inset when sunken, otherwise a light gray frame with a fill-colored inset, and a
 * white square inside when raised. A non-null marker from BaseTreeView decides how much of this is
 * drawn before super.paint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

class HighlightLabel extends JLabel
{
    private Color  fillColor = Color .GRAY;
    private int    width     = 14;
    private int    height    = 14;
    private int    x         = 0;
    private int    y         = 0;
    private boolean bordered  = false;
    private boolean sunken    = false;
    private boolean raised    = false;
    final ViewHost host;

    public HighlightLabel(final ViewHost host, ImageIcon imageIcon)
    {
        super(imageIcon);
        this.host = host;
    }


    @Override
    public void paint(Graphics graphics)
    {
        String visibilityKey = BaseTreeView.getMarker();
        // The icon is drawn only when not bordered, or when bordered and raised with a null
        // marker; bordered but not raised returns before it.
        if (bordered)
        {
            fill:
            {
                if (sunken)
                {
                    graphics.setColor(Color.BLACK);
                    graphics.fillRect(x, y, width + x + 1, height + 1);
                    graphics.setColor(fillColor);
                    graphics.fillRect(x + 2, y + 2, width + x - 3, height - 3);
                    // With a null marker the sunken box is then painted over by the light gray one
                    // below.
                    if (visibilityKey != null)
                        break fill;
                }
                graphics.setColor(Color.LIGHT_GRAY);
                graphics.fillRect(x + 1, y, width + x - 1, height);
                graphics.setColor(fillColor);
                graphics.fillRect(x + 2, y + 1, width + x - 3, height - 2);
            }

            if ( ! raised)
                return;

            // The inset is a quarter of each side plus one: with x at 0 and a 14x14 size, dx and
            // dy are 4, giving a 6x6 gray square at (4,4) and a 5x5 white one at (5,5).
            int dx = width / 4 + 1;
            int dy = height / 4 + 1;
            graphics.setColor(Color.LIGHT_GRAY);
            graphics.fillRect(x + dx, y + dy, width + x - 2 * dx, height - 2 * dy);
            graphics.setColor(Color.WHITE);
            graphics.fillRect(x + dx + 1, y + dy + 1, width + x - (2 * dx + 1), height - (2 * dy + 1));
            if (visibilityKey != null)
                return;
        }

        super.paint(graphics);
    }


    public void setSunken(boolean sunken)
    {
        this.sunken = sunken;
    }


    public void setBordered(boolean bordered)
    {
        this.bordered = bordered;
    }


    public void setFillColor(Color  fillColor)
    {
        this.fillColor = fillColor;
    }

    public void setRaised(boolean raised)
    {
        this.raised = raised;
    }
}
