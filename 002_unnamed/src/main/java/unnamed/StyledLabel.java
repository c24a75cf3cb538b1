/*
 * Extends a Swing label with its own text painting. The text becomes an outline shape that is
 * sheared, aligned inside the insets, stroked with an outline colour and filled according to an
 * effect mode. All setStyledText overloads lead to applyStyle, which sets colours, a padded black
 * border and a bold font, and can schedule a HideTask on a java.util.Timer. Both applyStyle and
 * paintComponent branch on whether FileUtils2.getFlags() returns null. Blinking is handed to a
 * BlinkThread that receives this label.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.util.Timer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class StyledLabel extends JLabel {

    /**
     * When set through setCustomFont, applyStyle bases its bold font on this instead of the
     * current font.
     */
    Font customFont = null;

    Color textColor;
    Color backgroundColor;

    public void setCustomFont(Font font) {
        this.customFont = font;
        setFont(customFont);
    }

    public Font getCustomFont() {
        return customFont;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public Color getTextColor() {
        return textColor;
    }

    String displayText = null;
    private Timer hideTimer;

    private static final String[] STRINGS;

    // The UI key table is stored XOR-encoded in two blocks and decoded once at class load.
    static {
        // Decodes the four UIManager colour keys used by the constructors. Each block starts with
        // a 16-char chunk and has its own key. Each later chunk length is the char that follows
        // the previous chunk.
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0010';
        int key = 108;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            pos++;
            strings[count++] = decode(data.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
            } else if (!secondPart) {
                secondPart = true;
                data = "";
                dataLength = data.length();
                chunkLength = '\u0010';
                pos = -1;
                key = 47;
            } else {
                break;
            }
        }
        STRINGS = strings;
    }

    /**
     * XORs each char with key ^ mask, with mask cycling through seven values by position. For key
     * 108 at index 2, mask is 107 and the XOR value is 108 ^ 107 = 7. The chunk must be non-empty.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 46;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    // Effect constants
    public static final int EFFECT_NONE = 0;
    /**
     * Only EFFECT_SHADOW and EFFECT_EMBOSS have their own branches in paintComponent. EFFECT_NONE,
     * EFFECT_OUTLINE, EFFECT_GLOW and any other value get one plain foreground fill. The outline
     * is drawn whenever outlineColor is set, whatever the mode.
     */
    public static final int EFFECT_SHADOW = 1;
    public static final int EFFECT_OUTLINE = 2;
    public static final int EFFECT_GLOW = 3;
    public static final int EFFECT_EMBOSS = 4;

    // Current effect mode
    protected int effectMode;

    // For italic effect: shear factor in X direction
    protected double italicSlant;

    // Outline settings
    protected Color outlineColor;
    /**
     * Read only when outlineColor is non-null, and a null stroke keeps the stroke the Graphics
     * already has. applyStyle sets a 5-unit BasicStroke exactly when it receives a border colour.
     */
    protected Stroke outlineStroke;

    // Gradient fill
    protected GradientPaint gradientPaint;

    // Background image
    protected Image backgroundImage;

    // Blinking properties
    protected Thread blinkThread;
    /**
     * startBlinking treats a non-null blinkThread as already running and returns at once.
     * stopBlinking clears the flag and the reference, so a later call can start a fresh thread
     * with the step reset to 0.
     */
    protected boolean blinking;
    protected int blinkPeriod;
    protected int blinkStep;

    /**
     * The String constructor reads its colours from table slots 1 and 0, and the other
     * constructors use slots 3 and 2.
     */
    public StyledLabel() {

        super();
        textColor = UIManager.getColor(STRINGS[3]);
        backgroundColor = UIManager.getColor(STRINGS[2]);
        displayText = null;
        effectMode = EFFECT_NONE;
        italicSlant = 0.0;
        blinking = false;

    }

    public StyledLabel(String text) {
        super(text);
        textColor = UIManager.getColor(STRINGS[1]);
        backgroundColor = UIManager.getColor(STRINGS[0]);
        displayText = null;
        effectMode = EFFECT_NONE;
        italicSlant = 0.0;
        blinking = false;
    }

    public StyledLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
        textColor = UIManager.getColor(STRINGS[3]);
        backgroundColor = UIManager.getColor(STRINGS[2]);
        displayText = null;
        effectMode = EFFECT_NONE;
        italicSlant = 0.0;
        blinking = false;
    }

    public StyledLabel(ImageIcon image) {
        super(image);
        textColor = UIManager.getColor(STRINGS[3]);
        backgroundColor = UIManager.getColor(STRINGS[2]);
        displayText = null;
        effectMode = EFFECT_NONE;
        italicSlant = 0.0;
        blinking = false;
    }

    public void setStyledText(Messages message) {
        applyStyle(message.toString(), 0, null, null, null, null);
    }

    public void setStyledText(Messages message, int seconds, Messages text) {
        applyStyle(message.toString(), seconds, text == null ? null : text.toString(), null, null, null);
    }

    public void setStyledText(@NonNull Messages message, int seconds, @Nullable Messages text, Color color, Color backgroundColor) {
        applyStyle(message.toString(), seconds, text == null ? null : text.toString(), color, backgroundColor, null);
    }

    /**
     * If only one of foreground and background is given, the other is derived through
     * UiStyles.contrastColor. If neither is given, the foreground falls back to the textColor
     * stored by the constructor.
     */
    @Deprecated
    public void applyStyle(String styledText, int seconds,
                           String textOverride, Color color,
                           Color backgroundColor, Color borderColor) {

        int[] flags = FileUtils2.getFlags();

        // displayText takes the override when one is given. Otherwise it takes the current text
        // only when getFlags returns null, and the following check fills it if it is still empty.
        if (textOverride == null) {
            textOverride = getText();
            if (flags == null) {
                displayText = textOverride;
            }
        } else {
            displayText = textOverride;
        }
        if (CollectionUtils.isEmpty(displayText)) displayText = textOverride;


        // derive a contrasting color when only one of the two is given
        if (color != null && backgroundColor == null) {
            backgroundColor = UiStyles.contrastColor(color);
        }
        if (color == null && backgroundColor != null) {
            color = UiStyles.contrastColor(backgroundColor);
        }
        setForeground(color != null ? color : this.textColor);

        Border paddingBorder = new EmptyBorder(5, 5, 5, 5);
        Border lineBorder = new LineBorder(Color.black);
        Border compoundBorder = new CompoundBorder(lineBorder, paddingBorder);
        // From the outside in, the border is 5 pixels of padding, a 1-pixel black line and 5 more
        // pixels of padding. The text area therefore starts 11 pixels inside each edge.
        this.setBorder(new CompoundBorder(paddingBorder, compoundBorder));

        // The label is opaque only when a background is given and getFlags is non-null. Otherwise
        // the background colour is stored but not painted.
        if (backgroundColor != null) {
            setBackground(backgroundColor);
            setOpaque(true);
            if (flags == null) {
                setOpaque(false);
            }
        } else {
            setOpaque(false);
        }

        if (borderColor != null) {
            this.setOutlineStroke(new BasicStroke(5));
        } else {
            this.setOutlineStroke(null);
        }
        this.setOutlineColor(borderColor);

        setText(styledText != null ? styledText : "");
        Font baseFont = this.customFont != null ? this.customFont : getFont();
        // The bold font is one point larger than its base. Without a custom font the base is the
        // current font, so repeated calls grow it from 12 to 13 to 14.
        setFont(new Font(baseFont.getFontName(), Font.BOLD, baseFont.getSize() + 1));
        setVisible(true);
        // Zero or negative seconds schedule nothing and leave any earlier timer running.
        if (seconds > 0) startHideTimer(seconds);
    }

    /**
     * Cancelling the previous Timer drops its pending task, so only the latest call sets the hide
     * time. The delay is computed in long arithmetic, so large second counts do not overflow int.
     */
    private void startHideTimer(int seconds) {
        if (hideTimer != null) hideTimer.cancel();

        this.hideTimer = new java.util.Timer();
        HideTask hideTask = new HideTask(this, this);
        hideTimer.schedule(hideTask, seconds * 1000L);
    }

    public void setEffectMode(int mode) {
        this.effectMode = mode;
        repaint();
    }

    public int getEffectMode() {
        return effectMode;
    }

    public void setItalicSlant(double slant) {
        this.italicSlant = slant;
        repaint();
    }

    public double getItalicSlant() {
        return italicSlant;
    }

    public void setOutlineColor(Color color) {
        this.outlineColor = color;
        repaint();
    }

    public Color getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineStroke(Stroke stroke) {
        this.outlineStroke = stroke;
        repaint();
    }

    public Stroke getOutlineStroke() {
        return outlineStroke;
    }

    public void setGradientPaint(GradientPaint paint) {
        this.gradientPaint = paint;
        repaint();
    }

    public GradientPaint getGradientPaint() {
        return gradientPaint;
    }

    public void setBackgroundImage(Image image) {
        this.backgroundImage = image;
        repaint();
    }

    public Image getBackgroundImage() {
        return backgroundImage;
    }

    public void startBlinking(int period) {
        if (blinkThread != null) {
            return;
        }
        this.blinkPeriod = period;
        this.blinkStep = 0;
        this.blinking = true;
        blinkThread = new BlinkThread(this);
        blinkThread.start();
    }

    public void stopBlinking() {
        blinking = false;
        blinkThread = null;
    }

    @Override
    public void paintComponent(Graphics g) {

        // w and h are the content size inside the insets. With a 200 by 40 label and the 11-pixel
        // border from applyStyle, w is 178 and h is 18.
        Dimension d = getSize();
        Insets ins = getInsets();
        int xBias = ins.left;
        int yBias = ins.top;
        int w = d.width - ins.left - ins.right;

        int[] flags = FileUtils2.getFlags();

        int h = d.height - ins.top - ins.bottom;

        // If the component is opaque, fill background
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, d.width, d.height);
        }

        // Paint border
        paintBorder(g);

        Graphics2D g2 = (Graphics2D) g;

        // Anti-alias text (including outline)
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);

        FontRenderContext frc = g2.getFontRenderContext();

        // TextLayout rejects an empty string with IllegalArgumentException, so painting stops
        // after the border when there is no text.
        if (getText().equals("")) {
            return;
        }

        // Create a TextLayout for the label's text
        TextLayout textLayout = new TextLayout(getText(), getFont(), frc);

        // Build an italic effect if needed
        AffineTransform shear = AffineTransform.getShearInstance(italicSlant, 0);

        // Original text outline
        Shape textOutline = textLayout.getOutline(shear);

        // The bounds are those of the sheared outline, relative to the text origin. A shear of 0.2
        // maps x to x + 0.2·y, so a point 10 units above the baseline (y = -10) moves 2 units
        // left.
        Rectangle textBounds = textOutline.getBounds();

        // Compute alignment
        float x = xBias - textBounds.x; // default
        // Basic horizontal alignment
        switch (getHorizontalAlignment()) {
            // Centring uses integer division: w 178, bounds width 60 and xBias 11 give 11 + 59 =
            // 70. When getFlags returns null, the centre case places the text flush right instead,
            // at 11 + 118 = 129.
            case SwingConstants.CENTER:
                x = xBias + (w - textBounds.width) / 2;
                if (flags == null) {
                    x = xBias + (w - textBounds.width);
                }
                break;
            case SwingConstants.RIGHT:
                x = xBias + (w - textBounds.width);
                break;
            // For left alignment, subtracting textBounds.x puts the shape's leftmost point on the
            // inset. The baseline then uses integer h / 2: with yBias 11, h 18 and ascent 12, it
            // lands at 11 + 9 + 3 = 23.
            default:
                // LEFT or other => start at x = xBias - textBounds.x
                break;
        }

        // For vertical centering, we baseline the text around (h / 2)
        // then shift it down a bit for the font's ascent offset:
        float baselineY = yBias + h / 2 + textLayout.getAscent() / 4f;

        // Move the shape into position
        Shape finalShape = AffineTransform
                .getTranslateInstance(x, baselineY)
                .createTransformedShape(textOutline);

        // 1) Outline (if set)
        if (outlineColor != null) {
            // The outline is stroked before the fill, and the stroke is centred on the path. The
            // fill therefore covers the stroke's inner half, and about 2.5 units of a 5-unit
            // stroke show outside the glyphs.
            g2.setColor(outlineColor);
            if (outlineStroke != null) {
                g2.setStroke(outlineStroke);
            }
            g2.draw(finalShape);
        }

        // 2) Fill text according to effect mode
        switch (effectMode) {
            // Shadow fills with gradientPaint. With non-null flags it returns here, or returns
            // before filling if there is no gradient. With null flags it falls through to the
            // shared fill below, which paints the foreground over the gradient.
            case EFFECT_SHADOW:
                if (gradientPaint == null && flags != null) {
                    return;
                }
                g2.setPaint(gradientPaint);

                g2.fill(finalShape);
                if (flags != null) {
                    return;
                }
                break;

            case EFFECT_EMBOSS:
                break;

            // All other modes fill once in the foreground colour and return, so the shared fill
            // below runs only for emboss and for shadow with null flags.
            default:
                g2.setColor(getForeground());
                g2.fill(finalShape);
                return;
        }

        // emboss: fill with the foreground color, twice when no flags are set
        g2.setColor(getForeground());
        g2.fill(finalShape);
        if (flags != null) {
            return;
        }
        g2.setColor(getForeground());
        g2.fill(finalShape);
    }

}
