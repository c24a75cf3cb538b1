package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

// a setting shown as a button: the button made for the source, what handles its presses and the further actions it offers
public class ControlItem extends ValueSetting {
    protected final ButtonFactory button;
    protected final Object handler;
    /**
     * Public and mutable: further actions are added to the list after construction.
     */
    public final List<Action> actions = new ArrayList<>();

    public ControlItem(Messages label, PropertyKey key, ActionSource source, ButtonFactory button, Object handler) {
        super(label, key, source);
        this.button = button;
        this.handler = handler;
    }
}
