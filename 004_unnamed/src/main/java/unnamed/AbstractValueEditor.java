package unnamed;

import annotations.NotNull;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;

/**
 * Base class of an editor for a value of a {@link Host}. Subclasses create the component in
 * {@link #createEditor()}, which is called only once and then cached, show a value in
 * {@link #apply}, and compute values in {@link #computeValue()} and {@link #readValue()}.
 */
abstract class AbstractValueEditor<T>  implements Consumer<T> , Supplier<T> {

    public static final String valueKey;

    public static final String stateKey;


    /**
     * Set while the editor applies or writes a value.
     */
    private AtomicBoolean updating = new AtomicBoolean(false);
    /**
     * Editor component, created once and then cached.
     */
    private JComponent editor;

    protected JComponent component;

    /**
     * current updating state of editor
     */
    protected boolean getUpdating() {
        return updating.get();
    }

    /**
     * Set updating state of editor
     */
    protected void setUpdating(boolean s) {
        updating.set(s);
    }


    /**
     *  An observer that updates the editor component on change
     */
    final Observer modelObserver = (Observable o, Object arg) -> {
        updateEditor(null);

    };

    private static final String[] strings;

    /**
     * Mouse {@link PopupReleaseListener}
     */
    protected final MouseListener mouseListener = new PopupReleaseListener(this );

    /**
     * Context of the edited value.
     */
    @NotNull protected final EditorContext2 context;

    protected AbstractValueEditor(@NotNull EditorContext2 context) {
        if ( context == null ) throw new IllegalArgumentException( strings[ 8 ] );
        this.context = context;
    }


    /**
     * Updates tooltip and enabled state of the editor component.
     */
    @Deprecated
    protected void  updateEditor(UpdateEvent r) {
        String tt = getText();
        JComponent editor = getEditor();
        tt = CollectionUtils.isEmpty(tt) ? null : tt;
        editor.setToolTipText(tt);
        boolean enabled = getEnableState() == Access.ENABLED;
        getEditor().setEnabled(enabled);
    }

    public JComponent getEditor() {
        if ( editor == null ) {
            editor = createEditor();
            ComponentHost2 host0 = new ComponentHost2( this );
            editor.addAncestorListener( host0 );
            editor.addComponentListener( host0 );
            updateEditor( null );
        }
        return editor;
    }


    /**
     * Create editor
     * @return component to edit {@link #context}
     */
    protected abstract JComponent createEditor();

    /**
     * Description of an index
     * @param index index to describe
     * @return description
     */
    String describe(int index) {
        return strings[6] + index;
    }


    /**
     * Create binding for editor.
     * @return a new {@link ItemLabel}
     */
    protected ArrayHelper createBinding() {
        return new ItemLabel();
    }

    protected final ComponentType getKind() {
        return context.getKind();
    }

    protected final Host getProperty() {
        return context.getProperty();
    }

    /**
     * Get the label of the context, or a label with the property name if the context has none
     * @return description of this editor
     */
    @NotNull
    protected Messages getDefaultValue() {
        Messages label = getContext().getLabel();
        if (Messages6.isBlank(label, true)) {
            label = new TextLabel(getProperty().name());
        }
        return label;
    }

    /**
     * Get human readable description of an editor, falling back to the property's text or name
     * @return description of this editor
     */
    protected String getText() {
        Messages description = getContext().getDescription();
        String s = "";
        if (Messages6.isBlank(description, true)) {
            Host model = getProperty();
            if (model instanceof Property) {
                s = ((Property) model).getMessages().getText();
            }
        } else {
            return description.toString();
        }
        if (CollectionUtils.isEmpty(s)) {
            s = getProperty().name();
        }
        return s;
    }

    /**
     * Apply a value to editor
     * must be realised in descendants
     * @param value value to present by editor
     */
    protected abstract void apply(T value);

    /**
     * Accept the value, see {@link #setValue}.
     *
     * @param t value of a {@link Host}
     */
    @Override
    public final void accept(T t) {
        setValue(t);
    }

    /**
     * Converts and applies a value, unless an update is already running.
     * The updating state is set during the update and reset afterwards.
     *
     * @param t the value arrived
     */
    public final synchronized void setValue(T t) {
        if (getUpdating()) {
            return;
        }
        try {
            setUpdating(true);
            T o = convert(t);
            apply(o);
        } finally {
            setUpdating(false);
        }
    }

    /**
     * @return the value computed by the editor
     */
    @Override
    public final T get() {
        T toStore = computeValue();
        return toStore;
    }

    /**
     * Compute/get value from a (Swing) component of an editor
     *
     * @return The computed value of the editor.
     */
    protected abstract T computeValue();

    /**
     * The getter realized by descendants, used by {@link #refresh()}.
     */
    public abstract T readValue();

    protected final Object readStored() {
        return getStore().read(getProperty());
    }

    /**
     * Converts a value before it is applied to the editor, returns it unchanged by default.
     * @param t input data
     * @return data to apply
     */
    T convert(T t) {
        return t;
    }

    /**
     * Converts a value before it is written to the store, returns it unchanged by default.
     * @param t value of the editor
     * @return data to store
     */
    Object toDisplay(T t) {
        return t;
    }

    /**
     * Writes the value of {@link #readValue()} via {@link #writeValue}.
     */
    protected final void refresh() {
        writeValue(readValue());
    }


    /**
     * Writes a value to the store if the kind accepts it and it differs from the stored one.
     * A value that the kind does not accept is logged as an error.
     * @param value the input value of {@link Host}
     *
     */
    protected final synchronized void writeValue(T value) {
        int[] flags = ArrayHelper.flags();
        if (getUpdating()) {
            // while apply data for editor, do nothing.
            return;
        }
        try {
            setUpdating(true);
            ComponentType k = getKind();
            if (k.isValid(value)) {
                Host property = getProperty();
                Binder binder = getStore();
                Object stored = binder.read(property);
                if (CollectionUtils.equal(stored, value)) {
                    return;
                }
                Object displayed = toDisplay(value);
                binder.write(  property, displayed, true);
                if (flags != null) {
                    return;
                }
            }
            Log.logger.error(strings[2] + context.getProperty() + strings[3] + k + strings[11] + value);
        } catch (Exception | Error e) {
            Log.logger.error(Log.stackTrace(e, strings[10] + context.getProperty() + strings[9]));
        } finally {
            setUpdating(false);
        }
    }


    /**
     * Access state of the edited value, taken from the context.
     */
    protected Access getEnableState() {
        return this.context.getAccess();
    }

    /**
     * Register click listener
     * @param parent common parent to adjust children
     */
    protected void installListeners(Component parent) {
        parent.removeMouseListener(mouseListener);
        parent.addMouseListener(mouseListener);
    }



    /**
     * Collects the dependencies of all editors of the batch and shows them in a {@link ClickContext}.
     * @param arg to operate
     * @return whether dependencies were found and shown
     */
    protected final boolean applyAll(Batch arg) {
        int[] flags = ArrayHelper.flags();
        Log.logger.debug( strings[ 4 ] );
        List<?> editors = arg.getEditors();
        List<MenuEntry> collector = new ArrayList<>();
        Iterator<?> iterator = editors.iterator();
        // without flags the first element is taken without checking hasNext
        boolean checkNext = flags != null;
        while (!checkNext || iterator.hasNext()) {
            List<MenuEntry> dependencies = ((AbstractValueEditor<?>) iterator.next()).getDependencies();
            if (dependencies != null) {
                collector.addAll(dependencies);
            }
            checkNext = true;
        }
        if ( collector.isEmpty() ) {
            return false;
        }
        new ClickContext(MenuProvider2.of( collector ), arg).show();
        return true;
    }

    /**
     * get all menu element deep dependent of all values belonged to an editor
     * @return list of dependencies
     */
    public List<MenuEntry> getDependencies() {
        return new ArrayList<>(0);
    }

    /**
     * Copies the stored value, formatted, to the system clipboard.
     *
     * @see Binder
     */
    protected void copyValue(int index) {
        Binder store = getStore();
        Object a = store.read(getProperty());
        String refined = String.format(strings[7], a);
        StringSelection stringSelection = new StringSelection(refined);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
    }

    /**
     * Paste data from clipboard and set this to value of {@link Property} of the {@link EditorContext2}
     * via its store {@link Binder}.
     *
     * @return true if data was set
     * @see Property
     * @see ClipboardUtil#getClipboardContents(DataFlavor)
     */
    protected boolean pasteValue() {

        String content = (String) ClipboardUtil.getClipboardContents(DataFlavor.stringFlavor);
        Binder store = getStore();
        boolean r = store.write(getProperty(), content, true);
        if (!r) {
            Log.logger.error(strings[5]);
        }
        return r;
    }

    /**
     *
     * @return store of {@link EditorContext2}
     */
    public final Binder getStore() {
        return context.getStore();
    }

    protected EditorContext2 getContext() {
        return context;
    }


    static {
        String[] decoded = new String[12];
        int count = unpack(decoded, 0, "", '\u0018', 69);
        unpack(decoded, count, "", '+', 63);
        strings = decoded;
        valueKey = strings[0];
        stateKey = strings[1];
    }

    /**
     * Splits a block of length-prefixed parts, decodes each part and stores it from position count on.
     * @return the next free position
     */
    private static int unpack(String[] target, int count, String packed, int firstLength, int key) {
        int length = firstLength;
        int index = 0;
        while (true) {
            target[count++] = decode(packed.substring(index, index + length), key);
            index += length;
            if (index >= packed.length()) {
                return count;
            }
            length = packed.charAt(index);
            index++;
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    public JComponent getComponent() { return getEditor(); }
    // the dependencies of every editor the popup request passed, in one menu
    public void showPopup(EditorPopupEvent editorPopupEvent) { applyAll(editorPopupEvent); }
}
