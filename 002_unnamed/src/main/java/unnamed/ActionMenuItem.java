package unnamed;

import javax.swing.Icon;

public class ActionMenuItem implements Item {
    private Messages text;
    private boolean isDefault;
    private Icon icon;
    private String help;
    private final Runnable action;
    private boolean enabled = true;
    private boolean checked;
    private Component2 component;
    private boolean nested;

    public ActionMenuItem(Messages text, boolean isDefault, Icon icon, Runnable action) {
        // Null becomes EMPTY only here; setText stores the value as given.
        this.text = text == null ? Messages.EMPTY : text;
        this.isDefault = isDefault;
        this.icon = icon;
        this.action = action;
    }

    public ActionMenuItem(Messages text, boolean isDefault, String iconName, Runnable action) {
        // A null or empty name gives no icon; otherwise the icon is loaded at once at 16 pixels.
        this(text, isDefault, iconName == null || iconName.isEmpty() ? null : IconLoader.load("", iconName, 16), action);
    }

    public ActionMenuItem(Messages text, String help, Runnable action) {
        // The cast selects the Icon constructor; the help text is kept apart from the menu text.
        this(text, false, (Icon) null, action);
        this.help = help;
    }

    @Override
    public String getText() {
        // This uses the message's toString(), unlike ActionItem, which uses getText().
        return text.toString();
    }

    public ActionMenuItem setText(Messages text) {
        // Each setter returns the item, so calls can be chained.
        this.text = text;
        return this;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    public ActionMenuItem setIcon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public String getHelp() {
        return help;
    }

    @Override
    public boolean isEnabled() {
        // An item without an action still reports enabled if its flag is set.
        return enabled;
    }

    public ActionMenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public boolean isDefault() {
        return isDefault;
    }

    public ActionMenuItem setDefault(boolean isDefault) {
        this.isDefault = isDefault;
        return this;
    }

    public boolean isChecked() {
        return checked;
    }

    public ActionMenuItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    @Override
    public Component2 getComponent() {
        return component;
    }

    public void setComponent(Component2 component) {
        this.component = component;
    }

    @Override
    public void setNested(boolean nested) {
        this.nested = nested;
    }

    // a nested item shows only while its menu's hidden entries are shown (GUESS)
    @Override
    public boolean isCollapsible() {
        return nested;
    }

    @Override
    public Runnable getAction() {
        return action;
    }
}
