/*
 * Paints a tooltip as a filled, outlined rounded rectangle with the owning component's tooltip
 * text in white bold, and reports a preferred size enlarged to leave room for that shape. The font
 * name for the text is built once in a static initializer before any instance can paint.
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
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.JToolTip;

public class RoundedToolTip extends JToolTip {

    /**
     * Set once by the static block below and read on every paint to build the text font.
     */
    private static final String fontName;

    // decodes the packed font name
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 94;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 111;
                    break;
            }
            // Each char is XORed with a fixed key combined with one of seven masks picked by its
            // index modulo 7, so the masks repeat every seven characters.
            chars[index] = (char) (chars[index] ^ (96 ^ mask));
            index++;
        } while (index < chars.length);
        fontName = new String(chars).intern();
    }

    public RoundedToolTip() {
        // Non-opaque tells Swing this component does not paint every pixel, so what lies behind it
        // shows through the rounded corners.
        this.setOpaque(false);
    }

    @Override
    public void paintComponent(Graphics g) {
        Container parent = this.getParent();
        // The parent is made non-opaque too; otherwise its own rectangular background would show
        // around the rounded shape.
        if (parent != null) {
            if (parent instanceof JComponent && ((JComponent) parent).isOpaque()) {
                ((JComponent) parent).setOpaque(false);
            }
        }
        // Inset by 4 on each side and shrunk by a further pixel so the 2-pixel stroke stays inside
        // the bounds; a 100x30 tooltip gives a 91x21 shape at (4,4) with 15-pixel corner arcs.
        Shape rr = new RoundRectangle2D.Float(4f, 4f, this.getWidth() - 1 - 8, this.getHeight() - 1 -  8, 15f, 15f);
        Graphics2D g2d = (Graphics2D) g;

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(new Color(102, 162, 214));
        g2d.fill(rr);
        g2d.setColor(new Color(0, 0, 0));
        g2d.setStroke(new BasicStroke(2f));
        g2d.draw(rr);
        // Antialiasing goes back to the default before the text is drawn.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);

        JComponent c = this.getComponent();
        String text = c.getToolTipText();

        if (text != null) {
            // The ascent comes from the font current before the bold 12-point font is set; the
            // baseline is (height + ascent) / 2, so height 40 and ascent 12 give 26.
            int textHeight = g2d.getFontMetrics().getAscent();

            g2d.setColor(new Color(255, 255, 255));
            g2d.setFont(new Font(fontName, Font.BOLD, 12));
            g2d.drawString(text, 13, (this.getHeight() + textHeight) / 2);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        int width = (int) size.getWidth();
        int heigth = (int) size.getHeight();
        // Adds 50 pixels of width and 20 of height to the default size, covering the 4-pixel inset
        // and the 13-pixel text offset.
        Dimension sz = new Dimension(width + 50, heigth + 20);

        return sz;
    }
}
