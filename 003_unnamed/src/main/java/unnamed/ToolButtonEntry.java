/*
 * An action entry drawn as a tool button: createComponent builds it from the text, icon, raw
 * action and button style, then makes it transparent. It keeps its own selected flag, reported
 * through isSeparator, and its own target, so getTarget and setTarget use target2 and leave the
 * inherited fields alone.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import javax.swing.JComponent;

public class ToolButtonEntry extends ActionMenuEntry {
    public boolean selected2;

    @Nullable
    public ActionSource target2;

    public ButtonStyle normal = ButtonStyle.NORMAL;

    @Override
    public boolean isSeparator() {
        return selected2;
    }

    public ToolButtonEntry setSelected(boolean selected) {
        this.selected2 = selected;
        return this;
    }

    @Override
    public ActionSource getTarget() {
        return target2;
    }

    @Override
    public ToolButtonEntry setTarget(@Nullable ActionSource target) {
        this.target2 = target;
        return this;
    }

    public ToolButtonEntry(@NotNull ActionSource matcher, @Nullable Messages context, @Nullable Runnable target, boolean selected) {
        // The parent receives false for selected; the caller's flag goes into selected2.
        super(context, false, null, target);

        selected2 = selected;
        target2 = matcher;
    }

    @Override
    public JComponent createComponent(ContextPopupMenu menu) {
        JComponent component = Fonts.createToolButton(getText(), icon, getActionRaw(), normal);

        // Not opaque, so the background behind the button shows through.
        component.setOpaque(false);
        return component;
    }
}
