package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

/**
 * A named property with a value type, labels and access settings.
 */
public class Property implements Bindable {

    public static final String ATTRIBUTE_NAME_KEY;
    public static final String ATTRIBUTE_VALUE_KEY;
    // the keys an item's drawn-in-3D / drawn-in-map switches are set under (GUESS: the display modes' names)
    public static final String DRAWN_IN_3D = DisplayMode.DRAWN_IN_3D.name();
    public static final String DRAWN_IN_MAP = DisplayMode.DRAWN_IN_MAP.name();

    /**
     * The name of this property.
     */
    @NotNull
    protected final String name;

    /**
     * The type of this property.
     */
    @NotNull
    protected ComponentType valueType = ComponentType.STRING;

    /**
     * Reference for this property.
     */
    @Nullable
    private TextLabel primaryRef;

    /**
     * Additional reference for this property.
     */
    @Nullable
    private TextLabel secondaryRef;

    /**
     * Visibility whether this property is readable.
     */
    @NotNull
    protected VisibilityMode readAccess = VisibilityMode.HIDE;

    /**
     * Visibility whether this property is writable.
     */
    @NotNull
    protected VisibilityMode writeAccess = VisibilityMode.HIDE;

    @NotNull
    protected Access mode = Access.READ_ONLY;

    public String getName() {
        return name;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public ComponentType getValueType() {
        return valueType;
    }

    public TextLabel getPrimaryRef() {
        return primaryRef;
    }

    @Override
    public Messages getMessages() {
        return getPrimaryRef();
    }

    public TextLabel getSecondaryRef() {
        return secondaryRef;
    }

    public VisibilityMode getReadAccess() {
        return readAccess;
    }

    public VisibilityMode getWriteAccess() {
        return writeAccess;
    }

    @Override
    public Access resolveMode(Binder binder) {
        // A guard that reports true forces read-only access
        return (binder instanceof Guard2g) && ((Guard2g) binder).isEditable() ? Access.READ_ONLY : mode;
    }

    @Nullable
    public static Property findByName(final String name) {
        return streamAll().filter(property -> property.hasName(name)).findFirst().orElse(null);
    }

    public static Stream<Property> streamAll() {
        return ConstantManager.getInstance().getEntries();
    }

    public Property(@NotNull final String name) {
        this.name = java.util.Objects.requireNonNull(name);
        ConstantManager.getInstance().register(this);
    }

    public boolean hasName(final String other) {
        return name.equalsIgnoreCase(other);
    }

    /**
     * Ignore case when comparing.
     */
    @Override
    public boolean equals(final Object o) {
        if (o instanceof Property) {
            return getName().equalsIgnoreCase(((Property) o).getName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getName().toUpperCase().hashCode();
    }

    public Object readValue(final Binder binder) {
        final int code = defaultCode();
        if (binder instanceof Guard2g) {
            final Guard2g guard2g = (Guard2g) binder;
            final Object value = guard2g.get(this.getName());

            if (value instanceof String) {
                if (code != 0) {
                    return (String) value;
                }
            }
            return "";
        }
        Log.logger.warn(constants[9],
                binder.getClass().getSimpleName(), this.getName());
        return null;
    }

    @Override
    public boolean writeValue(final Binder binder, final Object anyValue,
            final boolean changeModel) {
        final Property property = this;
        if (binder instanceof Guard2g) {
            final Guard2g guard2g = (Guard2g) binder;

            // Only string values are written
            if (anyValue instanceof String) {
                guard2g.set(property.getName(), anyValue, changeModel);
            }
            return true;
        }
        String arg0 = constants[14];
        String arg1 = property.getName();
        String arg2 = constants[2];
        String arg3 = binder.getClass().getSimpleName();
        Log.logger.error(arg0 + arg1 + arg2 + arg3);
        return false;
    }

    public void setSecondaryRef(final String messageName) {
        this.secondaryRef = new TextLabel(messageName);
    }

    public void setPrimaryRef(final String text) {
        this.primaryRef = new TextLabel(text);
    }

    public boolean setMode(final String name) {
        try {
            this.mode = Access.valueOf(name);
            return true;
        } catch (final IllegalArgumentException e) {
            Log.logger.error(name + constants[16]);
            return false;
        }

    }

    public boolean setValueType(final String name) {
        final ComponentType type = CollectionUtils.parseEnum(ComponentType.class, name);
        final boolean b = type == null;
        if (b) {
            Log.logger.error(name + constants[8]);
            return false;
        }
        this.valueType = type;
        return true;
    }

    public boolean setReadAccess(final String name) {

        try {
            this.readAccess = VisibilityMode.valueOf(name);
            return true;
        } catch (final IllegalArgumentException e) {
            Log.logger.error(name + constants[6]);
            return false;
        }

    }

    public boolean setReadAccess(@Nullable final VisibilityMode mode) {
        if (mode == null) {
            return false;
        }
        this.readAccess = mode;
        return true;
    }

    public boolean setWriteAccess(final String name) {

        try {
            this.writeAccess = VisibilityMode.valueOf(name);
            return true;
        } catch (final IllegalArgumentException e) {
            Log.logger.error(name + constants[1]);
            return false;
        }

    }

    public static String getString(final Guard2g guard) {
        return getString(guard, constants[17]);
    }

    public static String getString(final Guard2g guard, final String propertyName) {
        final Object object = guard.get(propertyName);
        return object instanceof String ? (String) object : null;
    }

    public String describe(final Binder binder) {
        final StringBuilder sb = new StringBuilder();
        final String value = binder.getValueText(this);
        final boolean b = value.isEmpty();
        if (!b) {
            sb.append(getMessages()).append(constants[15]).append(value);
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        String arg4 = constants[5];
        String arg5 = this.getName();
        sb.append(arg4 + arg5);
        String arg2 = constants[0];
        Object arg3 = this.getValueType();
        sb.append(arg2 + arg3);
        String arg0 = constants[11];
        Object arg1 = this.getPrimaryRef();
        sb.append(arg0 + arg1);
        String arg6 = constants[3];
        String arg7 = String.valueOf(getSecondaryRef());
        sb.append(arg6 + arg7);
        String arg8 = constants[12];
        String arg9 = this.getReadAccess().name();
        sb.append(arg8 + arg9);
        String arg10 = constants[13];
        String arg11 = this.getWriteAccess().name();
        sb.append(arg10 + arg11);
        String arg12 = constants[4];
        String arg13 = this.resolveMode((Binder) null).name();
        sb.append(arg12 + arg13);
        return sb.toString();
    }

    public static boolean matchesEntry(final ItemParent parent, final ElementKind kind) {
        final String nameOfPattern = getString(parent);
        final boolean accepts = kind.accepts(nameOfPattern);
        return accepts;
    }

    public static boolean matchesAny(final ItemParent parent, final List<ElementKind> list) {
        final int code = isInitialized();
        final boolean empty = CollectionUtils.isNullOrEmpty(list);
        if (empty) {
            return true;
        }
        final Iterator<ElementKind> iterator = list.iterator();
        // A non-zero code skips the first hasNext() check
        boolean skipCheck = code != 0;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            final String nameOfPattern = getString(parent);
            final boolean acceptedBy = iterator.next().accepts(nameOfPattern);
            if (acceptedBy) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Access resolveMode(Binding binding) {
        return this.resolveMode((Binder) binding);
    }

    @Override
    public Object readValue(Binding binding) {
        return this.readValue((Binder) binding);
    }

    public static void setInitialized(final int arg) {
        initialized = arg;
    }

    public static int isInitialized() {
        return Property.initialized;
    }

    public static int defaultCode() {
        if (isInitialized() == 0) return 18;
        return 0;
    }

    private static int initialized;
    private static final String[] constants;

    static {
        String[] tmpConstants = new String[18];
        int constantIndex = 0;

        Property.setInitialized(0);

        String string = "";
        int length = "".length();

        // Length of the next chunk, read position and XOR key of the current encoded string.
        char chunkLength = '\u0006';
        int position = -1;
        int key = 40;
        boolean secondString = false;

        while (true) {
            char[] constantCharacters = string.substring(++position, position + chunkLength).toCharArray();

            // Decrypt the chunk by XOR'ing each character with the key and a
            // table value chosen by the index (mod 7).
            for (int index = 0; index < constantCharacters.length; index++) {
                final int tableValue;
                switch (index % 7) {
                    case 0:
                        tableValue = 121;
                        break;
                    case 1:
                        tableValue = 62;
                        break;
                    case 2:
                        tableValue = 82;
                        break;
                    case 3:
                        tableValue = 125;
                        break;
                    case 4:
                        tableValue = 68;
                        break;
                    case 5:
                        tableValue = 34;
                        break;
                    default:
                        tableValue = 84;
                        break;
                }
                constantCharacters[index] = (char) (constantCharacters[index] ^ (key ^ tableValue));
            }

            // Save decrypted constant to array.
            tmpConstants[constantIndex++] = new String(constantCharacters).intern();

            if ((position += chunkLength) < length) {
                chunkLength = string.charAt(position);
                continue;
            }
            if (secondString) {
                break;
            }

            // Continue with the second encoded string.
            secondString = true;
            string = "";
            length = "".length();
            chunkLength = ' ';
            position = -1;
            key = 88;
        }

        constants = tmpConstants;
        ATTRIBUTE_NAME_KEY = constants[7];
        ATTRIBUTE_VALUE_KEY = constants[10];
    }
}
