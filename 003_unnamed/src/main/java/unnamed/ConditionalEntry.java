/*
 * A non-action entry whose text switches between two messages. When the optional condition
 * supplier yields true, getText shows the first message (model); otherwise it shows the label
 * passed to the superclass. Building the Swing component is delegated to an EntryRenderer, which
 * is RenderStyle.ICON unless setRenderer replaces it. The factory method of chains construction
 * with setting the change callback and the condition.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JComponent;

public class ConditionalEntry extends NonActionEntry {
    private Messages model;

    @Nullable
    Consumer<Boolean> onChange;

    @Nullable
    private Supplier<Boolean> condition;

    public static ConditionalEntry of(Messages context, Messages value, @Nullable Consumer<Boolean> onChange,
                                      @Nullable Supplier<Boolean> condition) {
        return new ConditionalEntry(context, value)
                .setOnChange(onChange)
                .setCondition(condition);
    }

    @NotNull
    private EntryRenderer renderer = RenderStyle.ICON;

    public ConditionalEntry(Messages model, Messages other) {
        // The second message becomes the ordinary label, with no icon.
        super(other, (Icon) null);
        this.model = model;
    }

    @Override
    @NotNull
    public String getText() {
        // For example, with no condition set isConditionMet returns false, and the second
        // message's text is shown.
        if (!isConditionMet()) {
            return super.getText();
        }

        return model.toString();
    }

    public ConditionalEntry setOnChange(@Nullable Consumer<Boolean> onChange) {
        this.onChange = onChange;
        return this;
    }

    public ConditionalEntry setCondition(@Nullable Supplier<Boolean> condition) {
        this.condition = condition;
        return this;
    }

    @Override
    @NotNull
    public JComponent createMenu() {
        return renderer.render(this);
    }

    final boolean isConditionMet() {
        if (condition != null) {
            // The supplier is asked again on every call, so the text follows the condition as it
            // changes.
            return condition.get();
        }

        return false;
    }

    public ConditionalEntry setRenderer(EntryRenderer renderer) {
        // Rejects null, so createMenu always has a renderer to call.
        this.renderer = Objects.requireNonNull(renderer);
        return this;
    }
}
