package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A text item of the capture dialog; it follows the mouse until the first character is typed.
 */
public class CaptureTextTool extends CaptureTool {

    /**
     * Identity transform, antialiased, with fractional metrics, so sizes come out in image units,
     * whatever the screen scale.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    /**
     * Margin, in image units, between the text and its background box.
     */
    private static final int PADDING = 3;

    private final StringBuilder text = new StringBuilder();
    private Point2D position = new Point2D.Double();
    private int fontSize;

    public CaptureTextTool(ScreenCaptureDialog dialog) {
        super(dialog);
        this.fontSize = dialog.getFontSize();
        // A new text has no background box; init may set one.
        this.secondaryColor = null;
    }

    public void init(String value, Point2D at, Color foreground, Color background) {
        text.setLength(0);
        text.append(value);
        position = at;
        primaryColor = foreground;
        secondaryColor = background;
    }

    // the size of the text's font
    public void setWidth(int size) {
        fontSize = size;
    }

    public boolean handleKey(KeyEvent event) {
        int code = event.getKeyCode();
        // Backspace on empty text is still consumed.
        if (code == KeyEvent.VK_BACK_SPACE) {
            if (text.length() > 0) {
                text.setLength(text.length() - 1);
            }
            return true;
        }
        if (code == KeyEvent.VK_ENTER) {
            text.append('\n');
            return true;
        }
        char c = event.getKeyChar();
        // Control characters and Ctrl shortcuts return false, so the caller can handle them.
        if (c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c) || event.isControlDown()) {
            return false;
        }
        text.append(c);
        return true;
    }

    @Override
    public ToolType getToolType() {
        return ToolType.TEXTS;
    }

    @Override
    public boolean isComplete() {
        // The item is complete once it holds any character, and from then on refresh no longer
        // moves it with the mouse.
        return text.length() > 0;
    }

    @Override
    public int getCursorType() {
        return Cursor.TEXT_CURSOR;
    }

    @Override
    public void activate() {
        super.activate();
        // The dialog's font control shows this item's own size.
        dialog.setFontSize(fontSize);
    }

    @Override
    public void refresh() {
        primaryColor = dialog.getPrimaryColor();
        fontSize = dialog.getFontSize();
        // Only an empty text follows the mouse. The screen point is mapped back into image
        // coordinates; if the transform has no inverse, the position stays, though the colour and
        // size are already taken.
        if (text.length() == 0 && dialog.canvas != null) {
            Point mouse = dialog.canvas.getMousePosition();
            if (mouse != null) {
                Point2D at = new Point2D.Double(mouse.getX(), mouse.getY());
                if (dialog.transform != null) {
                    try {
                        at = dialog.transform.inverseTransform(at, null);
                    } catch (NoninvertibleTransformException e) {
                        return;
                    }
                }
                position = at;
            }
        }
    }

    private Font font() {
        // The size is at least 1, so the font has a usable size even when fontSize is 0.
        return new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(1, fontSize));
    }

    @Override
    protected Shape getShape() {
        if (text.length() == 0) {
            return null;
        }
        Font font = font();
        double width = 0;
        // The limit -1 keeps trailing empty lines, so a final Enter adds a line: "ab\n" gives 2
        // lines.
        String[] lines = text.toString().split("\n", -1);
        for (String line : lines) {
            width = Math.max(width, font.getStringBounds(line, FRC).getWidth());
        }
        // One line height from the whole text's metrics is used for every line.
        double lineHeight = font.getLineMetrics(text.toString(), FRC).getHeight();
        // The box height is lines × lineHeight + 6; e.g. 2 lines at 15 gives 36.
        return new Rectangle2D.Double(position.getX() - PADDING, position.getY() - PADDING,
                width + 2 * PADDING, lineHeight * lines.length + 2 * PADDING);
    }

    @Override
    protected void paintShape(Graphics2D g) {
        Shape box = getShape();
        if (box == null) {
            return;
        }
        Font font = font();
        // SrcOver is set explicitly, so the text blends over the image whatever composite was set
        // before.
        g.setComposite(AlphaComposite.SrcOver);
        if (secondaryColor != null) {
            g.setColor(secondaryColor);
            g.fill(box);
        }
        g.setFont(font);
        g.setColor(primaryColor != null ? primaryColor : Color.BLACK);
        double lineHeight = font.getLineMetrics(text.toString(), FRC).getHeight();
        float ascent = font.getLineMetrics(text.toString(), FRC).getAscent();
        String[] lines = text.toString().split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            // Line i's baseline is at y + ascent + i × lineHeight, so position is the top-left of
            // the first line.
            g.drawString(lines[i], (float) position.getX(), (float) (position.getY() + ascent + i * lineHeight));
        }
    }
}
