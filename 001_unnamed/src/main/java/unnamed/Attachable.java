package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Objects;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

// an editor of one settings value: builds its component, keeps it current with the stored value and stores what is edited in it
public abstract class Attachable<T> implements Consumer<T>, Supplier<T> {
    protected final EditorConfig descriptor;
    /**
     * Guards against re-entry: a store that starts while a value is being applied, or the reverse,
     * is dropped instead of looping.
     */
    private final AtomicBoolean updating = new AtomicBoolean(false);
    private JComponent view;

    /**
     * A change of context refreshes the component with no model.
     */
    final Observer contextListener = (o, arg) -> setModel(null);

    // hands a popup request on the editor's component to the panel that holds it
    protected final MouseListener mouseListener = new MouseAdapter() {
        @Override
        public void mouseReleased(MouseEvent e) {
            if (!e.isPopupTrigger()) {
                return;
            }
            Component source = e.getComponent();
            Component parent = getComponent().getParent();
            if (source == null || parent == null) {
                return;
            }
            // Consumed so the editor's component does not act on the popup as well; the parent
            // receives it in its own coordinates.
            e.consume();
            parent.dispatchEvent(SwingUtilities.convertMouseEvent(source, e, parent));
        }
    };

    protected Attachable(EditorConfig descriptor) {
        this.descriptor = Objects.requireNonNull(descriptor, "descriptor");
    }

    protected EditorConfig getDescriptor() {
        return descriptor;
    }

    public CheckItem getKey() {
        return descriptor.key;
    }

    // the settings the value belongs to, whose observers hear of its changes
    public CheckFactory getRegistry() {
        return descriptor.factory;
    }

    public JComponent getComponent() {
        if (view == null) {
            // view is assigned before onValueChange runs, because onValueChange calls getComponent
            // again. The listeners are added only once, here.
            view = createComponent();
            AncestorWatchListener watcher = new AncestorWatchListener(this);
            view.addAncestorListener(watcher);
            view.addComponentListener(watcher);
            onValueChange(null);
        }
        return view;
    }

    public JComponent getView() {
        return getComponent();
    }

    protected abstract JComponent createComponent();

    public void setModel(Model model) {
        onValueChange(model);
    }

    protected void onValueChange(Model model) {
        JComponent component = getComponent();
        String toolTip = getToolTip();
        component.setToolTipText(toolTip == null || toolTip.isEmpty() ? null : toolTip);
        // The component is editable only in ENABLED mode; every other mode disables it.
        component.setEnabled(getMode() == EditMode.ENABLED);
    }

    protected ItemKind2 getKind() {
        return descriptor.getType();
    }

    protected EditMode getMode() {
        return descriptor.getEditMode();
    }

    protected String getToolTip() {
        return descriptor.getToolTip();
    }

    protected final Object getRawValue() {
        return descriptor.getStoredValue();
    }

    public abstract void applyValue(T value);

    // the value as it is stored
    Object convertValue(T value) {
        return value;
    }

    // the stored value, as the editor shows it
    protected abstract T getStringValue();

    // the value the component holds
    public abstract T getValue();

    public T getComponentValue() {
        return getValue();
    }

    @Override
    public final void accept(T value) {
        // Values that arrive while an apply or a store is already running are ignored.
        if (updating.get()) {
            return;
        }
        try {
            updating.set(true);
            applyValue(value);
        } finally {
            updating.set(false);
        }
    }

    @Override
    public final T get() {
        return getStringValue();
    }

    // stores the value the user edited in the component
    protected final void notifyEdited() {
        if (updating.get()) {
            return;
        }
        try {
            updating.set(true);
            Object stored = convertValue(getValue());
            // Stored only when it differs from the current value, so an unchanged edit notifies no
            // observers.
            if (!Objects.equals(getRawValue(), stored)) {
                descriptor.factory.setValue(descriptor.key, stored);
            }
        } catch (RuntimeException e) {
            // A failing conversion or store is logged, not thrown; the guard flag is cleared
            // either way.
            Log.logger.error(descriptor.getName() + ": " + e);
        } finally {
            updating.set(false);
        }
    }

    protected void attachDocumentListener(Component component) {
        // Removed first, so repeated calls leave a single listener.
        component.removeMouseListener(mouseListener);
        component.addMouseListener(mouseListener);
    }
}
