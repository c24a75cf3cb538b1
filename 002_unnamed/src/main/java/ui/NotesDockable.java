package ui;

import java.awt.Color;
import java.awt.Font;

import unnamed.DrawMode;

// how a widget's label is drawn: the box's fill and frame, the text's colour and font
public class NotesDockable {
    private final Color background;
    private final Color foreground;
    private final Color text;
    private final Font font;

    public NotesDockable(Color background, Color foreground, Color text, Font font) {
        this.background = background;
        this.foreground = foreground;
        this.text = text;
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

    public Color getColor(DrawMode mode) {
        switch (mode) {
            case BACKGROUND:
                return background;
            case FOREGROUND:
                return foreground;
            // Any mode other than BACKGROUND and FOREGROUND gives the text colour; a null mode
            // throws NullPointerException.
            default:
                return text;
        }
    }
}
