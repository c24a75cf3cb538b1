/*
 * Holds one named configuration setting: its value type, current and default values, GUI and
 * console visibility and access level, and moves its value in and out of Settings3 stores under
 * its key. The text setters take enum names and report bad input by logging and returning false.
 * Equality and hashing ignore the key's case, and lookups go through the engine's config stream. A
 * static initializer builds the messages table that log lines, descriptions and toString index
 * into, and installs the string table that readValue and writeValue test.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

public class ConfigSetting implements CheckItem
{
    @ParamMemberTarget
    protected final String optionName;

    @ParamMemberTarget
    protected ItemKind valueType = ItemKind.STRING;
    @ParamMemberTargetAlt
    private ShaderRef value;
    @ParamMemberTargetAlt
    private ShaderRef defaultValue;

    @ParamMemberTarget
    protected Visibility guiVisibility = Visibility.HIDE;
    @ParamMemberTarget
    protected Visibility consoleVisibility = Visibility.HIDE;

    @ParamMemberTarget
    protected EditMode accessLevel = EditMode.READ_ONLY;

    /**
     * Has no initializer, so the array the static block installs through setStringTable is not
     * overwritten afterwards; readValue and writeValue only test it for null.
     */
    private static String[] bootStrings;

    public ConfigSetting(@ParamMemberTarget String key)
    {
        // A null key fails at once, so getKey, equals and hashCode can always rely on one.
        this.optionName = Objects.requireNonNull(key);
    }

    public String getKey()
    {
        return optionName;
    }

    @Override
    public String name()
    {
        return optionName;
    }

    @Override
    public Messages describe()
    {
        return getValue();
    }

    @Override
    public ItemKind getValueType()
    {
        return valueType;
    }

    public ShaderRef getValue()
    {
        return value;
    }

    public ShaderRef getDefaultValue()
    {
        return defaultValue;
    }

    public Visibility getGuiVisibility()
    {
        return guiVisibility;
    }

    public Visibility getConsoleVisibility()
    {
        return consoleVisibility;
    }

    @Override
    public EditMode getAccessLevel(CheckFactory factory)
    {
        // A read-only Settings3 forces READ_ONLY whatever accessLevel holds; any other factory, or
        // null, gets the stored level.
        if (factory instanceof Settings3)
        {
            if (((Settings3) factory).isReadOnly())
            {
                return EditMode.READ_ONLY;
            }
        }

        return accessLevel;
    }

    // the access level and the label under the names the settings panels call them by
    public EditMode getMode(CheckFactory factory)
    {
        return getAccessLevel(factory);
    }

    public Messages getTitle()
    {
        return describe();
    }

    @Override
    public EditMode getAccessLevel(ItemRef ref)
    {
        // The cast lets null through but throws ClassCastException for a ref that is not a
        // CheckFactory.
        return getAccessLevel((CheckFactory) ref);
    }

    @ParamMemberTargetAlt
    public static ConfigSetting findByName(String test)
    {
        // Returns the first config in stream order whose matches accepts test, or null when none
        // does.
        return ConfigSetting.streamAll().filter(item->{return item.matches(test);}).findFirst().orElse(null);
    }

    public static Stream<ConfigSetting> streamAll()
    {
        return Engine.getInstance().getConfigs();
    }

    public static List<ConfigSetting> getAll()
    {
        return streamAll().toList();
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof ConfigSetting))
        {
            return false;
        }

        // Keys compare without case, so "Gamma" and "GAMMA" are the same setting; hashCode
        // upper-cases the key so equal settings hash alike.
        return getKey().equalsIgnoreCase(((ConfigSetting)other).getKey());
    }

    @Override
    public int hashCode()
    {
        return getKey().toUpperCase().hashCode();
    }

    @Override
    public Object readValue(ItemRef source)
    {
        return readValue((CheckFactory) source);
    }

    public Object readValue(CheckFactory source)
    {
        String[] array = ConfigSetting.getStringTable();
        Object result;
        if (source instanceof Settings3)
        {
            Settings3 shaderData = (Settings3) source;
            Object ans = shaderData.get(getKey());
            // Only String values come back as they are; a missing or non-string entry, or a null
            // table, gives "", while a non-Settings3 source logs a warning and gives null.
            if ((ans instanceof String) && (array != null))
            {
                result = ans;
            }
            else
            {
                result = "";
            }
        }
        else
        {
            Log.logger.warn(messages[8], source.getClass().getSimpleName(), getKey());
            result = null;
        }

        return result;
    }

    @Override
    public boolean writeValue(CheckFactory target, Object source, boolean binary)
    {
        String[] array = ConfigSetting.getStringTable();
        boolean result;

        // For every Settings3 target the result is true: a String is stored with the binary flag,
        // a DesktopUtils value also sets the key's flag first, and any other value is not stored.
        // Only a non-Settings3 target logs an error and returns false.
        if (target instanceof Settings3)
        {
            Settings3 shaderData = (Settings3) target;
            boolean stored = false;
            if (source instanceof String)
            {
                shaderData.put(getKey(), source, binary);
                stored = array != null;
            }

            if (stored)
            {
                result = true;
            }
            else if (source instanceof DesktopUtils)
            {
                DesktopUtils dir = (DesktopUtils) source;
                shaderData.putFlag(getKey(), true);
                shaderData.put(getKey(), dir, binary);
                result = true;
            }
            else
            {
                result = true;
            }
        }
        else
        {
            Log.logger.error(messages[14] + getKey() + messages[17] + target.getClass().getSimpleName());
            result = false;
        }

        return result;
    }

    public void setDefaultValue(String text)
    {
        defaultValue = new ShaderRef(text);
    }

    public void setValue(String text)
    {
        value = new ShaderRef(text);
    }

    public boolean setAccessLevel(String arg)
    {
        boolean result;

        try
        {
            // valueOf needs the exact constant name, so "read_only" fails where "READ_ONLY" works;
            // only IllegalArgumentException is caught, and on it accessLevel keeps its old value.
            accessLevel = EditMode.valueOf(arg);
            result = true;
        }
        catch (IllegalArgumentException ouch)
        {
            Log.logger.error(arg + messages[16]);
            result = false;
        }

        return result;
    }

    public boolean setValueType(String s)
    {
        boolean result;
        // A null from findEnum counts as an unknown name: it is logged, false is returned and
        // valueType stays as it was.
        ItemKind k = CollectionUtils.findEnum(ItemKind.class, s);

        if (k == null)
        {
            Log.logger.error(s + messages[0]);
            result = false;
        }
        else
        {
            valueType = k;
            result = true;
        }

        return result;
    }

    public boolean setGuiVisibilityByName(String arg)
    {
        boolean result;

        try
        {
            guiVisibility = Visibility.valueOf(arg);
            result = true;
        }
        catch (IllegalArgumentException ouch)
        {
            Log.logger.error(arg + messages[3]);
            result = false;
        }

        return result;
    }

    public boolean setGuiVisibility(@ParamMemberTargetAlt Visibility arg)
    {
        boolean result;

        // A null visibility is refused with false and, unlike the text setters, nothing is logged.
        if (arg == null)
        {
            result = false;
        }
        else
        {
            guiVisibility = arg;
            result = true;
        }

        return result;
    }

    public boolean setConsoleVisibility(String arg)
    {
        boolean result;

        try
        {
            consoleVisibility = Visibility.valueOf(arg);
            result = true;
        }
        catch (IllegalArgumentException ouch)
        {
            Log.logger.error(arg + messages[13]);
            result = false;
             
        }

        return result;
    }

    public static String readStoredValue(Settings3 source)
    {
        return readStoredString(source, messages[9]);
    }

    public static String readStoredString(Settings3 source, String key)
    {
        String result;

        // Returns null when the key is missing or holds something other than a String.
        Object ans = source.get(key);
        if (ans instanceof String)
        {
            result = ((String) ans);
        }
        else
        {
            result = null;
        }

        return result;
    }

    public String describe(CheckFactory source)
    {
        StringBuilder buff = new StringBuilder();
        // Text is built only when format returns something non-empty: the description, the
        // separator messages[5], then that text; otherwise the result is "".
        String text = source.format(this);

        if (!text.isEmpty())
        {
            buff.append(describe()).append(messages[5]).append(text);
        }

        return buff.toString();
    }

    @Override
    public String toString()
    {
        StringBuilder buff = new StringBuilder();

        buff.append(messages[10] + getKey());
        buff.append(messages[2] + getValueType());
        buff.append(messages[4] + getValue());
        buff.append(messages[6] + getDefaultValue());
        buff.append(messages[15] + getGuiVisibility().name());
        buff.append(messages[1] + getConsoleVisibility().name());
        // Passing null takes the factory-free branch of getAccessLevel, so the stored accessLevel
        // is printed.
        buff.append(messages[12] + getAccessLevel((CheckFactory) null).name());

        return buff.toString();
    }

    public static boolean matches(AbstractPathNode source, ComponentType type)
    {
        // The stored value may be null and is handed to type.matches unchanged.
        String value = ConfigSetting.readStoredValue(source);

        return type.matches(value);
    }

    public static boolean matchesAnyOf(AbstractPathNode source, List<ComponentType> types)
    {
        boolean result = false;

        if (CollectionUtils.isEmpty(types))
        {
            result = true; // an empty list matches everything
        }

        if (!result)
        {
            String value = ConfigSetting.readStoredValue(source);

            Iterator<ComponentType> it = types.iterator();

            // Stops at the first type that matches, so for [A, B, C] where B matches, C is never
            // tested; if none matches the result stays false.
            while (!result && it.hasNext())
            {
                ComponentType test = it.next();
                result = test.matches(value);
            }
        }

        return result;
    }

    public static final String prefixKey;
    public static final String suffixKey;
    private static final String[] messages;
    static
    {
        // Eighteen slots, matching the indices 0 to 17 used above; the data must yield no more
        // than eighteen chunks.
        String[] table = new String[18];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        String[] flagTable = new String[4];
        char chunkLength = 25;
        // Once the class is initialized the string table is this four-slot array, so it is
        // non-null.
        setStringTable(flagTable);
        int offset = -1;

        // Each chunk's length comes from the character just before it, except the first chunk of
        // each block, whose length is preset: 25 for the first block and 32, the space character,
        // for the second.
        decode:
        while (true)
        {
            int mask = 119;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int part = -1;

            while (true)
            {
                char[] chars = chunk.toCharArray();
                int pos = 0;

                do
                {
                    int salt;
                    // The salt cycles with the position modulo 7, so position 8 takes the case-1
                    // salt 13, and in the first block that character is XORed with 119 ^ 13 = 122.
                    switch (pos % 7)
                    {
                        case 0:
                            salt = 17;
                            break;
                        case 1:
                            salt = 13;
                            break;
                        case 2:
                            salt = 1;
                            break;
                        case 3:
                            salt = 105;
                            break;
                        case 4:
                            salt = 125;
                            break;
                        case 5:
                            salt = 17;
                            break;
                        default:
                            salt = 22;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (mask ^ salt));
                    pos++;
                }
                while (pos < chars.length);

                table[count++] = new String(chars).intern();

                // After a chunk the offset sits on the next length character; incrementing offset
                // before the next substring skips it.
                if ((offset += chunkLength) < dataLength)
                {
                    chunkLength = data.charAt(offset);
                    // part is -1 in the first block, so a further chunk restarts the outer loop
                    // with mask 119; in the second block part is 0 and the inner loop continues
                    // with mask 127.
                    if (part != 0)
                    {
                        continue decode;
                    }
                }
                else if (part == 0)
                {
                    break decode;
                }
                else
                {
                    // switch to the second block of encoded text
                    data = "";
                    dataLength = "".length();
                    chunkLength = ' ';
                    offset = -1;
                }

                mask = 127;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                part = 0;
            }
        }

        messages = table;
        prefixKey = messages[11];
        suffixKey = messages[7];
    }
    
    public static void setStringTable(String[] table)
    {
        // Replaces the table shared by every instance; with null, readValue returns "" even for
        // stored strings.
        bootStrings = table;
    }

    public static String[] getStringTable()
    {
        return bootStrings;
    }
}
