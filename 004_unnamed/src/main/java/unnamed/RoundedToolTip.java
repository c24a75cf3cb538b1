/*
 * Paints a Swing tooltip as a blue rounded rectangle with a black 2-pixel outline and bold white
 * text, in place of the default look. The constructor and paintComponent both clear opacity: on
 * the tooltip itself, and on its parent when that parent is an opaque JComponent. That keeps the
 * corners outside the rounded shape see-through. getPreferredSize pads the default size so the
 * inset shape and the text have room. The static initializer sets FONT_NAME once, when the class
 * loads, so it is ready before any paint.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.JToolTip;

/**
 * The tooltip which is displayed when the mouse
 * hovers over a button.
 */
public class RoundedToolTip extends JToolTip {
    /**
     * Assigned only in the static block at the end of the class; paintComponent reads it for the
     * bold 12-point text.
     */
    private static final String FONT_NAME;

    public RoundedToolTip() {
        setOpaque(false);
    }

    @Override
    public void paintComponent(Graphics g) {
        // An opaque parent would fill the area around the rounded corners, so its opacity is
        // cleared on each paint.
        final Container toolTipParent = getParent();
        if (toolTipParent != null && toolTipParent instanceof JComponent) {
            final JComponent jcomponent = (JComponent) toolTipParent;
            if (jcomponent.isOpaque()) {
                jcomponent.setOpaque(false);
            }
        }
        // Inset 4 pixels per side, less one so the outline stays inside the bounds: a 100x40
        // tooltip gets a 91x31 shape at (4,4) with 15-pixel corner arcs.
        final RoundRectangle2D.Float r2d = new RoundRectangle2D.Float(4.0f, 4.0f, this.getWidth() - 1 - 8, this.getHeight() - 1 - 8, 15.0f, 15.0f);
        final Graphics2D graphics2D = (Graphics2D) g;
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics2D.setColor(new Color(102, 162, 214));
        graphics2D.fill(r2d);
        graphics2D.setColor(new Color(0, 0, 0));
        graphics2D.setStroke(new BasicStroke(2.0f));
        graphics2D.draw(r2d);
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
        // The text comes from the component the tooltip is attached to, and nothing is drawn when
        // it is null.
        final String tipText = getComponent().getToolTipText();
        if (tipText != null) {
            final FontMetrics fm = graphics2D.getFontMetrics();
            final int ascent = fm.getAscent();
            final int x = 13;
            // Baseline from ascent: height 40 with ascent 12 gives y = 26; the metrics are those
            // of the font set before the setFont call below.
            final int y = (this.getHeight() + ascent) / 2;
            graphics2D.setColor(new Color(255, 255, 255));
            graphics2D.setFont(new Font(FONT_NAME, Font.BOLD, 12));
            graphics2D.drawString(tipText, x, y);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        final Dimension preferredSize = super.getPreferredSize();
        // Adds 50 pixels of width and 20 of height, so a 120x20 default becomes 170x40.
        return new Dimension((int) preferredSize.getWidth() + 50, (int) preferredSize.getHeight() + 20);
    }

    static {
        // Builds FONT_NAME by XORing each char with key 125 and one of seven masks picked by
        // position modulo 7, then interns the result once position reaches the array length.
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int position = 0;
        int limit = charCount;
        char[] buffer = chars;
        int key = 125;
        int checkLimit;
        // checkLimit picks the next step: 0 transforms the char at position, 1 checks position
        // against limit.
        if (charCount <= 1) {
            checkLimit = 0;
        } else {
            checkLimit = 1;
        }
        while (true) {
            if (checkLimit == 0) {
                int xorKey = key;
                char[] target = buffer;
                int targetIndex = position;
                while (true) {
                    char[] targetChars = target;
                    int slot = targetIndex;
                    int baseKey = xorKey;
                    char original = target[targetIndex];
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 27;
                            break;
                        case 1:
                            mask = 103;
                            break;
                        case 2:
                            mask = 42;
                            break;
                        case 3:
                            mask = 4;
                            break;
                        case 4:
                            mask = 25;
                            break;
                        case 5:
                            mask = 102;
                            break;
                        default:
                            mask = 122;
                            break;
                    }
                    // At position 8 the mask is 103 (8 % 7 = 1), so the char is XORed with 125 ^
                    // 103.
                    targetChars[slot] = (char) (original ^ (baseKey ^ mask));
                    position++;
                    // key stays 125, so each pass transforms exactly one char and returns to the
                    // limit check.
                    if (key != 0) {
                        break;
                    }
                    xorKey = key;
                    target = buffer;
                    targetIndex = key;
                }
                checkLimit = 1;
                continue;
            }
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int keyCopy = key;
            limit = limitCopy;
            if (limitCopy <= position) {
                // The final field gets its single assignment here, just before the loop exits.
                String value = new String(buffer).intern();
                int limitAlias = limit;
                FONT_NAME = value;
                break;
            }
            checkLimit = 0;
        }
    }
}
