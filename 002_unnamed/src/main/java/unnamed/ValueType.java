package unnamed;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;

/**
 * Each type pairs a channel group with the Java class of its values; several types share a class,
 * such as TUPLE2_INT and TUPLE2_LITERAL with Tuple2d.
 */
public enum ValueType {
    STRING(ChannelGroup.NONE, String.class),
    STRING_LOG(ChannelGroup.NONE, String.class),
    BOOLEAN(ChannelGroup.NONE, Boolean.class),
    INTEGER(ChannelGroup.NONE, Integer.class),
    SCALE(ChannelGroup.NONE, Double.class),
    LENGTH(ChannelGroup.LENGTH, Double.class),
    ANGLE(ChannelGroup.ANGLE, Double.class),
    PATH(ChannelGroup.NONE, String.class),
    FOLDER_PATH(ChannelGroup.NONE, String.class),
    HYPERPATH(ChannelGroup.NONE, String.class),
    BUTTON(ChannelGroup.NONE, Object.class),
    ENUMERATION(ChannelGroup.NONE, Enum.class),
    MOUSE_BUTTON(ChannelGroup.NONE, Integer.class),
    GENERIC_LIST(ChannelGroup.NONE, List.class),
    VERTEX_LIST(ChannelGroup.NONE, List.class),
    MATRIX3(ChannelGroup.NONE, Matrix3d.class),
    POSITION3(ChannelGroup.LENGTH, Tuple3d.class),
    DIRECTION3(ChannelGroup.NONE, Tuple3d.class),
    DIRECTION3_INVARIANT(ChannelGroup.NONE, Tuple3d.class),
    DISPLACEMENT3(ChannelGroup.LENGTH, Tuple3d.class),
    DISPLACEMENT3_INVARIANT(ChannelGroup.LENGTH, Tuple3d.class),
    DISPLACEMENT3_LITERAL(ChannelGroup.LENGTH, Tuple3d.class),
    DISPLACEMENT2_LITERAL(ChannelGroup.LENGTH, Tuple2d.class),
    TUPLE2_INT(ChannelGroup.NONE, Tuple2d.class),
    POSITION3_INVARIANT(ChannelGroup.LENGTH, Tuple3d.class),
    ANGLE3_INVARIANT(ChannelGroup.ANGLE, Tuple3d.class),
    TUPLE2_LITERAL(ChannelGroup.NONE, Tuple2d.class);

    private final ChannelGroup unit;
    private final Class<?> valueClass;

    ValueType(ChannelGroup unit, Class<?> valueClass) {
        this.unit = unit;
        this.valueClass = valueClass;
    }

    public ChannelGroup getUnit() {
        return unit;
    }

    /**
     * True when the value class is the given class or a subtype: LENGTH.isOfType(Number.class) is
     * true, BUTTON.isOfType(String.class) is false.
     */
    public boolean isOfType(Class<?> type) {
        return type.isAssignableFrom(valueClass);
    }

    public boolean accepts(Object value) {
        // Every type accepts null; ENUMERATION accepts any enum constant.
        return value == null || valueClass.isInstance(value);
    }

    // one row per key of the model, labelled by the key's label (ActionPanel: a check box for a boolean, else label and value)
    public static ComponentContext[] toComponents(PropertyKey[] keys, Component2 model) {
        // One row per key, in the keys' order, all sharing the one model.
        ComponentContext[] rows = new ComponentContext[keys.length];
        for (int i = 0; i < keys.length; i++) {
            rows[i] = new ActionPanel(keys[i].getLabel(), keys[i], model);
        }
        return rows;
    }

    public static String format(Number value, int decimalPlaces, double scale, Locale locale) {
        // A null locale means the default locale.
        NumberFormat format = NumberFormat.getNumberInstance(locale == null ? Locale.getDefault() : locale);
        format.setMinimumFractionDigits(decimalPlaces);
        format.setMaximumFractionDigits(decimalPlaces);
        // Scales before formatting, with exactly decimalPlaces digits and the locale's grouping:
        // format(1234.5, 1, 1, Locale.US) gives "1,234.5". Rounding is half-even, so 0.125 at two
        // places gives "0.12".
        return format.format(value.doubleValue() * scale);
    }
}
