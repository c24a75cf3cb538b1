package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observer;
import java.util.regex.Pattern;

/**
 * Couples each payload with its broadcaster, and keeps the default level and the locales.
 */
public class ParameterRegistry {

    // decoded string table, filled before the other static fields
    private static final String[] strings = decodeStrings();

    protected static int defaultLevel = 2;
    protected static Locale locale = Locale.getDefault();
    protected static Locale fallbackLocale = Locale.getDefault();

    final static Map<Payload, ValueBroadcaster> registry = createRegistry();

    final static Pattern splitPattern = Pattern.compile(strings[11]);

    private ParameterRegistry() {
    }

    private static String[] decodeStrings() {
        String[] result = new String[19];
        int count = decodeChunks(result, 0, "", 'J', 41);
        decodeChunks(result, count, "", '\u0002', 66);
        return result;
    }

    // each chunk is preceded by its length (except the first) and xored with the key and a rotating mask
    private static int decodeChunks(String[] target, int index, String data, int firstLength, int key) {
        int[] mask = {28, 18, 54, 56, 104, 95, 59};
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
            }
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    public static void setLocales(Locale loc) {
        setLocale(loc);
        setFallbackLocale(loc);
    }

    public static Locale getLocale() {
        return ParameterRegistry.locale;
    }

    public static void setLocale(Locale loc) {
        ParameterRegistry.locale = loc;
    }

    public static Locale getFallbackLocale() {
        return fallbackLocale;
    }

    public static void setFallbackLocale(Locale loc) {
        ParameterRegistry.fallbackLocale = loc;
    }

    static Integer levelOf(Payload pk) {
        if (pk == null) return defaultLevel;
        return (pk.getConverter() == Converter.NONE) ?
                defaultLevel + 2
                : pk.getLevel();
    }

    public static void setLevel(@Nullable Payload payload, Integer level) {
        if (payload == null) {
            if (level == null) return;
            setDefaultLevel(level);
            return;
        }
        if (level == null) level = defaultLevel;
        payload.setValue(level);
        refresh(payload);
    }

    public static void refresh(Payload payload) {
        registry.get(payload).publish();
    }

    public static void setDefaultLevel(int level) {
        defaultLevel = level;
        registry.values().forEach(ValueBroadcaster::publish);
    }

    static Map<Payload, ValueBroadcaster> createRegistry() {
        final var map = new EnumMap<Payload, ValueBroadcaster>(Payload.class);
        for (var converter : Converter.values())
            for (var key : converter.getPayloads())
                map.put(key, new ValueBroadcaster(key));
        return map;
    }

    /**
     * Find a measure by name within the given converter, or within all converters when the converter is null.
     *
     * @param measureName the measure name.
     * @param type        the converter to search, or null for all.
     * @return null or the measure found.
     */
    public static Measure<UnitOption> findByNameAndType(String measureName, Converter type) {
        return (type == null) ?
                findByName(measureName) :
                type.findMeasure(measureName, false);
    }

    /**
     * Find a measure for all types.
     *
     * @param measureName the measure name.
     * @return null or the first measure found.
     */
    public static Measure<UnitOption> findByName(String measureName) {
        for (Converter converter : Converter.values()) {
            Measure target = converter.findMeasure(measureName, false);
            if (target != null) return target;
        }
        return null;
    }

    /**
     * Register observer to specified keys
     *
     * @param observer the observer to add.
     * @param keys     the array of keys.
     */
    public static void addObserverForKeys(Observer observer, @Nullable Payload... keys) {
        if (keys == null) {
            Log.logger.error(strings[0]);
        } else {
            for (Payload key : keys) {
                registry.get(key).addObserver(observer);
            }
        }
    }

    public static void addObserverForKeyList(@NotNull Observer observer, @NotNull Collection<Payload> keyList) {
        for (Payload key : keyList) registry.get(key).addObserver(observer);
    }

    public static void addObserverToAll(@NotNull Observer observer) {
        for (ValueBroadcaster renderer : registry.values()) renderer.addObserver(observer);
    }

    public static void removeObserverFrom(@NotNull Observer observer, @NotNull Payload key) {
        registry.get(key).deleteObserver(observer);
    }

    public static void removeObserverFromAll(@NotNull Observer observer) {
        for (ValueBroadcaster renderer : registry.values()) renderer.deleteObserver(observer);
    }

    public static void writeReport(LegacyHeaderFormat format, PrintWriter writer) {
        writer.println(strings[15]);

        // write the default level
        format.write(writer, strings[5], Integer.toString(defaultLevel));

        // write level and source of each payload
        for (Converter converter : Converter.values()) for (Payload payload : converter.getPayloads()) {
            String levelString = formatLevel(payload.getLevel(), true);
            String value = payload.getSource().name();
            String keyName = payload.name();
            format.write(writer, strings[18] + keyName + strings[2], levelString);
            format.write(writer, strings[13] + keyName + strings[1], value);
        }

        writer.println(strings[14]);
    }

    /**
     * Format the level, or return the default text.
     *
     * @param level      the level, or null for the default text.
     * @param sameAsItem if true, a level equal to the default level also gives the default text.
     * @return the formatted level or the default text.
     */
    public static String formatLevel(Integer level, boolean sameAsItem) {
        return (level != null && (level != defaultLevel || !sameAsItem)) ?
                String.format(strings[7], level)
                : strings[9];
    }

    /**
     * Apply an override given as a key / value pair.
     * The key is split into tokens; the first token selects this registry, the second one is either
     * the default level keyword or a converter or payload name, and the last one selects what to set.
     *
     * @param paramList a two element list: the key and the value.
     * @return false if the elements are not valid.
     */
    public static boolean applyOverride(List<String> paramList) {
        if (paramList.size() != 2) return false;

        var key = paramList.get(0).split(strings[17]);
        String value = paramList.get(1).trim();

        // accept length > 1 (two or more)
        if (key.length <= 1 || !key[0].equals(strings[4])) return false;

        if (key[1].equals(strings[16])) {
            setDefaultLevel(Integer.valueOf(value));
            return true;
        }

        // third token required to identify target measure.
        String target = key[key.length - 1].trim();
        if (key.length != 3) return false;

        // second token is always the parameter name.
        final var keyName = key[1].trim();

        // find the measure prefix type.
        Converter typeValue = CollectionUtils.findConstant(Converter.class, keyName, null);
        final var payload = (typeValue == null) ?
                CollectionUtils.findConstant(Payload.class, keyName, null, true)
                : typeValue.getDefaultPayload();

        // cancel request, there is no such measure selected.
        if (typeValue == null && payload == null) return false;

        // no converter of that name: take the converter of the payload.
        if (typeValue == null) {
            typeValue = payload.getConverter();
        }

        // now apply parameters.
        if (typeValue == null) return false;
        if (target.equals(strings[8])) return applyToItem(value, payload);
        if (target.equals(strings[12])) return applyLevelString(value, payload);
        return false;
    }

    private static boolean applyToItem(@Nullable String itemName, @NotNull Payload payload) {
        if (payload == null) return false;
        var list = payload.getConverter().getItems();
        if (list != null) for (var item : list) {
            if (item.name().equals(itemName)) {
                return payload.applyItem(item, false);
            }
        }
        return false;
    }

    private static boolean applyLevelString(String levelStr, Payload k) {
        if (levelStr.equals(strings[6])) {
            ParameterRegistry.setLevel(k, null); // the default.
        } else {
            var levelVal = Integer.valueOf(levelStr);
            ParameterRegistry.setLevel(k, levelVal);
        }
        return true;
    }

    // pivot measures

    public static Measure<UnitOption> pivotAtItemInHost(@NotNull UnitOption item, double pivotValue, @NotNull PropertyKey3 host) {
        return pivotAtItemForKey(item, pivotValue, host.getComponentType().getPayload());
    }

    public static Measure<UnitOption> pivotAtItemForKey(@NotNull UnitOption item, double pivotValue, @NotNull Payload payload) {
        return new Measure<>(item, pivotValue).withConverter(payload.getSource());
    }

    public static Measure<UnitOption> pivotAtItem(UnitOption item, double pivotValue) {
        return pivotAtItemForKey(item, pivotValue, payloadOf(item));
    }

    // the payload of the converter whose units include the item
    static Payload payloadOf(UnitOption item) {
        for (Converter converter : Converter.values()) {
            if (converter.getItems().contains(item)) return converter.getDefaultPayload();
        }
        return Payload.NONE;
    }

    public static Measure<UnitOption> pivotAtValueInHost(double truePivotValue, @NotNull PropertyKey3 host) {
        return pivotAtValueForKey(truePivotValue, host.getComponentType().getPayload());
    }

    public static Measure<UnitOption> pivotAtValueForKey(double truePivotValue, Payload key) {
        return pivotAtItemForKey(key.getSource().getDefaultItem(), truePivotValue, key);
    }

    public static Measure<UnitOption> pivotPrimary(double pivotValue) {
        return pivotAtItem(LengthUnit.PIVOT, pivotValue);
    }

    public static Measure<UnitOption> pivotSecondary(double pivotValue) {
        return pivotAtItem(AngleUnit.PIVOT, pivotValue);
    }

    public static Measure<UnitOption> pivotArea(AreaUnit unit, double pivotValue) {
        return pivotAtItem(unit, pivotValue);
    }

    public static Measure<UnitOption> pivotAtValue(@NotNull PropertyKey3 key, double pivotValue) {
        var host = key.getComponentType();
        return pivotAtItemForKey(host.getConverter().getSource().getDefaultItem(), pivotValue, host.getPayload());
    }

    public static String formatPivot(double pivotValue, @NotNull PropertyKey3 host, boolean withUnit) {
        var payload = host.getComponentType().getPayload();
        return payload.formatMeasure(pivotAtValueForKey(pivotValue, payload), withUnit);
    }

}
