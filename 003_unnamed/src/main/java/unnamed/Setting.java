package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import javax.swing.JTextField;

import org.apache.logging.log4j.Logger;

public class Setting implements Described {
    private static final List<Setting> MADE = new CopyOnWriteArrayList<>();
    private static int mode;

    // what a setting's toggle button opens by default: a plain enabled text field (twin 001 ComponentSpec.DEFAULT_ACTION)
    public static final SettingSpec DEFAULT_HANDLER = new SettingSpec(Messages.EMPTY, Messages.EMPTY, EnableState.ENABLED,
            JTextField.class);

    public static final String PREFIX_TEXT;

    public static final String SUFFIX_TEXT;


    @NotNull
    protected final String name;

    @NotNull
    protected Position2 type = Position2.STRING;

    @Nullable
    private StringValue2 primaryKey;

    @Nullable
    private StringValue2 secondaryKey;

    @NotNull
    protected VisibilityMode showMode = VisibilityMode.HIDE;

    @NotNull
    protected VisibilityMode hideMode = VisibilityMode.HIDE;

    @NotNull
    protected ItemState access = ItemState.READ_ONLY;

    public static void setMode(int i) {
        mode = i;
    }

    public static int getMode() {
        return mode;
    }


    private static final String[] messages;

    static {
        String[] table = new String[18];
        int index = 0;
        String text = "";
        int textLength = "".length();
        setMode(53);
        char ch = ' ';
        int pos = -1;

        l1: while (true) {
            int seed = 89;

            pos ++;
            String chunk = text.substring(pos, pos + ch);
            int state = -1;

            while (true) {
                int caseKey = state;

                char[] chars = chunk.toCharArray();
                int chunkLength = chars.length;
                int offset = 0;
                int loop;

                if (chunkLength > 1) {
                    loop = 1;
                } else {
                    loop = 0;
                }

                // Decode the chunk in place, one character per pass
                while (true) {
                    if (loop != 0) {
                        if (chunkLength <= offset) {
                            break;
                        }

                        loop = 0;
                        continue;
                    }

                    int charIndex = offset;
                    int charSeed = seed;

                    while (true) {
                        char current = chars[charIndex];
                        int key;

                        switch (offset % 7) {
                            case 0:
                                key = 56;
                                break;
                            case 1:
                                key = 58;
                                break;
                            case 2:
                                key = 74;
                                break;
                            case 3:
                                key = 30;
                                break;
                            case 4:
                                key = 68;
                                break;
                            case 5:
                                key = 116;
                                break;
                            default:
                                key = 29;
                        }

                        chars[charIndex] = (char) (current ^ (charSeed ^ key));
                        offset ++;

                        if (seed != 0) {
                            loop = 1;
                            break;
                        }

                        charIndex = seed;
                        charSeed = seed;
                    }
                }

                String value = (new String(chars)).intern();
                switch (caseKey) {
                    case 0:
                        table[index ++] = value;
                        pos += ch;

                        if (pos < textLength) {
                            ch = text.charAt(pos);

                            break;
                        }

                        break l1;
                    default:
                        table[index ++] = value;
                        pos += ch;

                        if (pos < textLength) {
                            ch = text.charAt(pos);

                            continue l1;
                        }

                        text = "";
                        textLength = "".length();
                        ch = '\u0004';
                        pos = -1;

                        break;
                }

                seed = 51;
                pos ++;
                chunk = text.substring(pos, pos + ch);
                state = 0;
            }
        }

        messages = table;
        String[] messages1 = messages;
        SUFFIX_TEXT = messages1[8];
        PREFIX_TEXT = messages1[1];
    }

    public String getName() {
        return name;
    }

    // setting names are compared without regard to case, as equals does
    public boolean hasName(String name) {
        return getName().equalsIgnoreCase(name);
    }

    @Override
    public String name() {
        return this.name;
    }

    @Override
    public Position2 getType() {
        return type;
    }

    public StringValue2 getPrimaryKey() {
        return primaryKey;
    }

    @Override
    public Messages getLabel() {
        return getPrimaryKey();
    }

    public StringValue2 getSecondaryKey() {
        return secondaryKey;
    }

    public VisibilityMode getShowMode() {
        return showMode;
    }

    public VisibilityMode getHideMode() {
        return hideMode;
    }

    @Override
    public ItemState getAccess(ActionSource window) {
        if ((window instanceof PropertyNode) &&
                ((PropertyNode)window).isReadOnly()) {
            return ItemState.READ_ONLY;
        }

        return access;
    }

    @Nullable
    public static Setting findByName(String name) {
        return all()
                .filter(set -> set.hasName(name))
                .findFirst()
                .orElse(null);
    }

    // every setting made, in the order they were made (as 004 Property keeps its own with ConstantManager)
    public static Stream<Setting> all() {
        return MADE.stream();
    }

    public Setting(@NotNull String name) {
        this.name = Objects.requireNonNull(name);
        MADE.add(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Setting) {
            Setting that = (Setting) o;

            return getName().equalsIgnoreCase(that.getName());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return getName().toUpperCase().hashCode();
    }

    public Object getValue(ActionSource window) {
        int gate = getMode();

        if (!(window instanceof PropertyNode)) {
            Log.LOGGER.warn(messages[2],
                    window.getClass().getSimpleName(), getName());

            return null;
        }

        PropertyNode checks = (PropertyNode)window;
        Object raw = checks.getRaw(getName());

        if (raw instanceof String && gate != 0) {
            return raw;
        }

        return "";
    }

    @Override
    public boolean setValue(ActionSource window, Object value,
                            boolean clearExisting) {
        int gate = getMode();

        if (window instanceof PropertyNode) {
            PropertyNode checks = (PropertyNode)window;

            if (value instanceof String) {
                checks.put(getName(), value, clearExisting);

                if (gate != 0) {
                    return true;
                }
            }

            if (value instanceof FileOpener) {
                FileOpener opener = (FileOpener) value;

                checks.setFlag(getName(), true);
                checks.putOpener(getName(), opener, clearExisting);

                return true;
            }

            return true;
        } else {
            Logger logger = Log.LOGGER;
            String name = getName();
            String class1 = (window.getClass()).getSimpleName();
            String[] texts = messages;

            logger.error(texts[7] + name + texts[13] + class1);

            return false;
        }
    }

    public void setSecondaryKey(String keyDescription) {
        this.secondaryKey = new StringValue2(keyDescription);
    }

    public void setPrimaryKey(String keyName) {
        this.primaryKey = new StringValue2(keyName);
    }

    public boolean setAccess(String access) {
        try {
            this.access = ItemState.valueOf(access);

            return true;
        } catch (IllegalArgumentException rethrow) {
            Log.LOGGER.error(access + messages[0]);

            return false;
        }
    }

    public boolean setType(String kind) {
        Position2 type1 = CollectionUtils.parseEnum(Position2.class, kind);

        if (type1 == null) {
            Log.LOGGER.error(kind + messages[3]);

            return false;
        } else {
            this.type = type1;

            return true;
        }
    }

    public boolean setShowMode(String option) {
        try {
            this.showMode = VisibilityMode.valueOf(option);

            return true;
        } catch (IllegalArgumentException ignored) {
            Log.LOGGER.error(option + messages[4]);
        }

        return false;
    }

    public boolean setShowMode(@Nullable VisibilityMode view) {
        if (view == null) {
            return false;
        }

        this.showMode = view;

        return true;
    }

    public boolean setHideMode(String mode) {
        try {
            this.hideMode = VisibilityMode.valueOf(mode);

            return true;
        } catch (IllegalArgumentException ignored) {
            Log.LOGGER.error(mode + messages[6]);
        }

        return false;
    }

    public static String getDefaultString(PropertyNode window) {
        return getStringProperty(window, messages[12]);
    }

    public static String getStringProperty(PropertyNode flags, String name) {
        Object val = flags.getRaw(name);

        if (!(val instanceof String)) {
            return null;
        }

        return (String) val;
    }

    public String describe(ActionSource window) {
        StringBuilder builder = new StringBuilder();
        String text = Objects.toString(getValue(window), "");

        if (!text.isEmpty()) {
            builder.append(getLabel()).append(messages[9]).append(text);
        }

        return builder.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String name;
        String type;
        String primaryKey;
        String secondaryKey;
        String showMod;
        String hideMode;
        String accesses;
        name = getName();

        builder.append(messages[16] + name);
        type = String.valueOf(getType());
        builder.append(messages[5] + type);
        primaryKey = String.valueOf(getPrimaryKey());
        builder.append(messages[17] + primaryKey);
        secondaryKey = String.valueOf(getSecondaryKey());
        builder.append(messages[15] + secondaryKey);
        showMod = getShowMode().name();
        builder.append(messages[10] + showMod);
        hideMode = getHideMode().name();
        builder.append(messages[11] + hideMode);
        accesses = getAccess((ActionSource) null).name();
        builder.append(messages[14] + accesses);

        return builder.toString();
    }

    public static boolean matches(AbstractFileNode node,
                                  NameMatcher matcher) {
        String defStr = getDefaultString(node);

        return matcher.matchesName(defStr);
    }

    public static boolean matchesAny(AbstractFileNode node,
                                     List<NameMatcher> matchers) {
        int mode = getModeFlag();

        if (CollectionUtil.isNullOrEmpty(matchers)) {
            return true;
        } else {
            Iterator<NameMatcher> it = matchers.iterator();
            boolean flag = mode == 0;

            while (!flag || it.hasNext()) {
                flag = false;

                if ((it.next()).matchesName(
                        getDefaultString(node))) {
                    return true;
                }

                flag = true;
            }

            return false;
        }
    }

    @Override
    public ItemState getAccess(ValueAccessor accessor) {
        return this.getAccess((ActionSource)accessor);
    }

    @Override
    public Object getValue(ValueAccessor window) {
        return this.getValue((ActionSource)window);
    }

    public static int getModeFlag() {
        return getMode() == 0 ? 56 : 0;
    }
}
