package ui;

import java.awt.Color;

import unnamed.DrawMode;
import unnamed.Messages;

// the text a widget shows beside it, with the style it is drawn in
public class SecurityGuard {
    private Messages message;
    private final NotesDockable style;

    public SecurityGuard(Messages message, NotesDockable style) {
        this.message = message;
        this.style = style;
    }

    public void setMessage(Messages message) {
        this.message = message;
    }

    public String getText() {
        return message == null ? "" : message.getText();
    }

    public NotesDockable getStyle() {
        return style;
    }

    public Color getColor(DrawMode mode) {
        return style.getColor(mode);
    }
}
