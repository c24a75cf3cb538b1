package ui;

import java.awt.Color;

import unnamed.BaseSolid;
import unnamed.DrawMode;
import unnamed.LineRenderer;
import unnamed.Messages;
import unnamed.SettingsStore;

// the text a widget shows beside it, with the style it is drawn in
public class SecurityGuard {
    /**
     * This may be null, and the text is then empty.
     */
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

    // the settings a solid keeps as text under the key, read back (as 003 app.Main.lookupSettings); none without text
    public static SettingsStore findSettings(BaseSolid solid, String key) {
        // A null solid or a missing property gives null without parsing; a value that is not a
        // String is parsed from its toString().
        Object text = solid == null ? null : solid.getProperty(key, null);
        return text == null ? null : LineRenderer.parseSettings(text.toString());
    }
}
