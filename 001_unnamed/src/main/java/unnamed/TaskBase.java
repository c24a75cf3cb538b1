package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * A command that collects its items one by one, a click in a view or a picked object for each of
 * its bindings, and runs once it has them all. A command that allows multiple items keeps
 * collecting until it is switched off.
 */
public abstract class TaskBase {
    // While this stays null, the callers' loops run their first pass before testing their bound.
    private static Settings3[] settings;

    protected final List<Object> items = new ArrayList<>();
    // the number of items collected so far
    protected int count;
    private Object anchor;
    private Function<Object, ResultCode> callback;
    private boolean active;
    private boolean complete;

    protected TaskBase() {
    }

    /**
     * @param entries menu entries to add the command's entry to
     * @param index index to place the entry at
     */
    protected TaskBase(List<MenuEntry> entries, int index) {
        OptionItem entry = OptionItem.create(newKey(), newKey(), this::configure, () -> active);
        // The index is clamped to 0..size; -3 inserts first, and 99 into a list of 4 appends
        // instead of throwing.
        entries.add(Math.min(Math.max(index, 0), entries.size()), entry);
    }

    /**
     * @param bar toolbar to place the command's button on
     * @param index index to place the button at
     */
    protected TaskBase(JToolBar bar, int index) {
        JComponent button = createButton(null).build();
        // Clamped to 0..component count like the menu index, so any index places the button.
        bar.add(button, Math.min(Math.max(index, 0), bar.getComponentCount()));
    }

    /**
     * @param iconSize size of the button's icon
     * @param buttonFactories factories of a toolbar's buttons, to add the command's one to
     */
    protected TaskBase(int iconSize, List<ButtonFactory> buttonFactories) {
        buttonFactories.add(createButton(iconSize));
    }

    private ButtonFactory createButton(Integer iconSize) {
        AbstractAction action = new AbstractAction(newKey().getText()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object source = e.getSource();
                // A toggle button reports its own new state; any other source flips the current
                // one.
                configure(source instanceof AbstractButton ? ((AbstractButton) source).isSelected() : !active);
            }
        };
        return new ButtonFactory(newKey().getText(), getLabel(), null, iconSize, null, Boolean.FALSE,
                JToggleButton.class).withAction(action);
    }

    public static Settings3[] getSettings() {
        return settings;
    }

    // the items the command takes, in their order: which classes each accepts and what to ask for
    public abstract List<HandlerRegistry> getBindings();

    public abstract Messages newKey();

    public abstract String getLabel();

    // the result of the command, from its collected items
    public abstract Object run();

    // switched on the command starts collecting, switched off it ends; one that allows multiple
    // items runs on what it has collected
    protected void configure(boolean on) {
        // Asking for the current state does nothing, so a command is never restarted or ended
        // twice.
        if (on == active) {
            return;
        }
        if (on) {
            begin(null, null);
        } else if (allowsMultiple() && count > 0) {
            complete();
        } else {
            finish();
        }
    }

    // starts collecting; the callback gets the result once the command has run
    public void begin(Object obj, Function<Object, ResultCode> callback) {
        // Earlier items, the count and the complete flag are all reset.
        items.clear();
        count = 0;
        complete = false;
        this.anchor = obj;
        this.callback = callback;
        active = true;
    }

    // readies the collected items for the run
    protected ResultCode prepare(Object object) {
        // Ready once every binding has an item; a multiple-item command may have more.
        return count >= getBindings().size() ? ResultCode.SUCCESS : ResultCode.UNPREPARED;
    }

    protected void finish() {
        active = false;
        callback = null;
        anchor = null;
    }

    private void complete() {
        // The callback is taken before finish clears it and called last, when the command is
        // already inactive, so it may begin again.
        Function<Object, ResultCode> done = callback;
        // An unready command gives the callback null instead of a result.
        Object result = prepare(anchor) == ResultCode.SUCCESS ? run() : null;
        complete = true;
        finish();
        if (done != null) {
            done.apply(result);
        }
    }

    public boolean isComplete() {
        return complete;
    }

    public int getPointCount() {
        return count;
    }

    protected boolean allowsMultiple() {
        return false;
    }

    // whether an object dropped on the command is taken as a click
    protected boolean allowsDrop() {
        return false;
    }

    // the binding of the next item; past the last one, a command that allows multiple items keeps
    // taking what the last one takes
    private HandlerRegistry nextBinding() {
        List<HandlerRegistry> bindings = getBindings();
        // No bindings means no item is ever accepted.
        if (bindings == null || bindings.isEmpty()) {
            return null;
        }
        if (count < bindings.size()) {
            return bindings.get(count);
        }
        // Example: with 2 bindings and count 2, a multiple-item command keeps using binding 1; a
        // single one accepts nothing more.
        return allowsMultiple() ? bindings.get(bindings.size() - 1) : null;
    }

    // whether the item is one of the classes the next binding takes
    public boolean accepts(Object item) {
        HandlerRegistry binding = nextBinding();
        if (item == null || binding == null) {
            return false;
        }
        for (Class<?> c : binding.getHandlerClasses()) {
            if (c.isInstance(item)) {
                return true;
            }
        }
        return false;
    }

    protected boolean validateItem(Event3 evt) {
        // The event itself is matched against the binding's classes.
        return accepts(evt);
    }

    // an object dropped on the command as the click it stands for, null where it stands for none
    public Event3 createClickItem(Object item) {
        if (item instanceof Event3) {
            return (Event3) item;
        }
        if (item instanceof Hit) {
            return new ClickEvent((Hit) item);
        }
        return null;
    }

    // a click the command keeps to itself rather than as an item
    protected boolean collectItem(ClickEvent evt) {
        return false;
    }

    protected boolean processItem(ClickEvent evt) {
        return process(evt);
    }

    // an item handed to the command: a click in a view or a picked or dropped object
    public boolean handle(Object item) {
        if (!active || item == null) {
            return false;
        }
        // Drops become clicks only where allowed; an object with no click goes on as itself.
        if (allowsDrop() && !(item instanceof Event3)) {
            Event3 click = createClickItem(item);
            if (click != null) {
                item = click;
            }
        }
        if (item instanceof ClickEvent) {
            ClickEvent click = (ClickEvent) item;
            // collectItem goes first; a click it keeps never reaches processItem.
            return collectItem(click) || processItem(click);
        }
        return process(item);
    }

    // takes the item where it is valid, and runs once the last binding has its item
    protected boolean process(Object item) {
        boolean valid = item instanceof Event3 ? validateItem((Event3) item) : accepts(item);
        if (!valid) {
            return false;
        }
        items.add(item);
        count++;
        // A single-item command runs once the last binding has its item; a multiple one waits to
        // be switched off.
        if (!allowsMultiple() && count >= getBindings().size()) {
            complete();
        }
        return true;
    }
}
