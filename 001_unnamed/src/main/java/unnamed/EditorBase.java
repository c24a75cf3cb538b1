package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

// an editor of one settings value whose subclass builds the component: shows the stored value in it and stores what is chosen there
public abstract class EditorBase<T> implements Consumer<T>, Supplier<T> {
    protected final EditorConfig context;
    protected JLabel label;
    protected JComponent readOnlyField;
    /**
     * A re-entry guard: while a value is being shown or stored, the other path returns at once, so
     * a store that sets off an observer refresh cannot loop.
     */
    private final AtomicBoolean updating = new AtomicBoolean(false);
    private final Refresher refresher = new Refresher();

    protected EditorBase(EditorConfig context) {
        // A null context fails here at construction rather than on first use.
        this.context = Objects.requireNonNull(context, "context");
    }

    protected EditorConfig getContext() {
        return context;
    }

    public CheckItem getKey() {
        return context.key;
    }

    public Messages getCaption() {
        return context.getLabel();
    }

    protected String getToolTip() {
        return context.getToolTip();
    }

    protected EditMode getEditMode() {
        return context.getEditMode();
    }

    protected final Object getRawValue() {
        return context.getStoredValue();
    }

    public abstract JComponent getComponent();

    public JComponent getView() {
        return getComponent();
    }

    // shows the value in the component
    protected abstract void setValue(T value);

    // the stored value
    protected abstract T getValue();

    // the value chosen in the component
    public T getComponentValue() {
        return getValue();
    }

    // the entries the editor adds to its context menu
    public List<MenuEntry> getActions() {
        return new ArrayList<>();
    }

    protected void updateView(Model model) {
        JComponent component = getComponent();
        String toolTip = getToolTip();
        // An empty tooltip is cleared rather than shown as a blank tip.
        component.setToolTipText(toolTip == null || toolTip.isEmpty() ? null : toolTip);
        // Only the ENABLED edit mode leaves the component editable.
        component.setEnabled(getEditMode() == EditMode.ENABLED);
    }

    // keeps the component current: shown anew and whenever the stored value changes
    protected void setupComponent(JComponent component) {
        // Removed before added, so calling this twice still leaves a single listener of each kind.
        component.removeAncestorListener(refresher);
        component.addAncestorListener(refresher);
        component.removeComponentListener(refresher);
        component.addComponentListener(refresher);
    }

    @Override
    public final void accept(T value) {
        // A value arriving while one is being shown or stored is dropped, not queued.
        if (updating.get()) {
            return;
        }
        try {
            updating.set(true);
            setValue(value);
        } finally {
            updating.set(false);
        }
    }

    @Override
    public final T get() {
        return getValue();
    }

    // stores the value chosen in the component
    protected void commit() {
        setCurrentValue(getComponentValue());
    }

    protected void setCurrentValue(T value) {
        if (updating.get()) {
            return;
        }
        try {
            updating.set(true);
            // An unchanged value is not written, so observers are not notified needlessly.
            if (!Objects.equals(getRawValue(), value)) {
                context.factory.setValue(context.key, value);
            }
        } catch (RuntimeException e) {
            Log.logger.error(context.getName() + ": " + e);
        } finally {
            updating.set(false);
        }
    }

    private final class Refresher extends ComponentAdapter implements AncestorListener, Observer {
        @Override
        public void ancestorAdded(AncestorEvent event) {
            // Observes the stored value only while the component is in a hierarchy, and
            // unsubscribes on removal, so a detached editor holds no observer.
            if (context.factory != null) {
                context.factory.addObserver(context.key, this);
            }
            updateView(null);
        }

        @Override
        public void ancestorRemoved(AncestorEvent event) {
            if (context.factory != null) {
                context.factory.removeObserver(context.key, this);
            }
        }

        @Override
        public void ancestorMoved(AncestorEvent event) {
        }

        @Override
        public void componentShown(ComponentEvent e) {
            updateView(null);
        }

        @Override
        public void update(Observable o, Object arg) {
            // An argument that is not a Model refreshes as if none were given.
            updateView(arg instanceof Model model ? model : null);
        }
    }
}
