package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Menu entry that shows and toggles an on/off option.
 */
public class OptionItem implements MenuEntry {

    private final Messages checkedText;
    private final Messages uncheckedText;
    final Consumer<Boolean> toggleHandler;
    private final Supplier<Boolean> state;
    /**
     * Once set, this text replaces both the checked and the unchecked label.
     */
    private Messages text;
    private boolean enabled = true;
    private boolean bold;
    private Icon icon;
    private Item help;
    private Alignment alignment = Alignment.DEFAULT;

    public OptionItem(Messages checkedText, Messages uncheckedText, Consumer<Boolean> toggleHandler,
            Supplier<Boolean> state) {
        this.checkedText = checkedText;
        this.uncheckedText = uncheckedText;
        this.toggleHandler = toggleHandler;
        this.state = state;
    }

    public static OptionItem create(Messages checkedText, Messages uncheckedText, Consumer<Boolean> toggleHandler,
            Supplier<Boolean> state) {
        return new OptionItem(checkedText, uncheckedText, toggleHandler, state);
    }

    public OptionItem setAlignment(Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public boolean isChecked() {
        // A null supplier, or a supplier giving null or false, counts as unchecked.
        return state != null && Boolean.TRUE.equals(state.get());
    }

    public String getLabel() {
        // The explicit text wins over the state labels, and a missing label shows as empty text.
        Messages label = text != null ? text : isChecked() ? checkedText : uncheckedText;
        return label == null ? "" : label.toString();
    }

    @Override
    public boolean isCheckable() {
        return true;
    }

    @Override
    public boolean isGrouped() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public MenuEntry setEnabled(boolean value) {
        enabled = value;
        return this;
    }

    @Override
    public boolean isBold() {
        return bold;
    }

    @Override
    public MenuEntry setBold(boolean value) {
        bold = value;
        return this;
    }

    @Override
    public MenuEntry setText(Messages text) {
        this.text = text;
        return this;
    }

    @Override
    public String getText() {
        return getLabel();
    }

    @Override
    public Runnable getAction() {
        // The new value comes from the supplier at the time of the click, so the toggle follows
        // the external state.
        return () -> setChecked(!isChecked());
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public MenuEntry setIcon(Icon icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public MenuEntry setHelp(Item item) {
        help = item;
        return this;
    }

    @Override
    public Item getHelp() {
        return help;
    }

    @Override
    public MenuEntry setChecked(boolean value) {
        // Nothing is stored here: the shown state changes only if the handler changes what the
        // state supplier returns. With no handler, the call has no effect.
        if (toggleHandler != null) {
            toggleHandler.accept(value);
        }
        return this;
    }

    @Override
    public JComponent createComponent() {
        // The enabled flag and icon are copied when the component is made; bold, text and
        // alignment are not applied here.
        SettingCheckBoxItem item = new SettingCheckBoxItem(this);
        item.setEnabled(enabled);
        item.setIcon(icon);
        return item;
    }
}
