package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.lang.reflect.Array;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import com.jogamp.opencl.CLDevice;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Static helpers only. The private constructor prevents instances.
 */
public final class CollectionUtil {

    /**
     * A shared do-nothing Runnable for callbacks that must not be null.
     */
    public static final Runnable NO_OP = () -> {
    };

    private CollectionUtil() {
    }

    // dialogs made from here on (the colour chooser) speak the application's language
    public static void prepare() {
        JComponent.setDefaultLocale(Messages.getLocale());
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotBlank(String s) {
        // Blank means empty or whitespace only, as judged by Character.isWhitespace.
        return s != null && !s.isBlank();
    }

    // a consumer that does nothing with what it is given
    public static <T> Consumer<T> noOp() {
        return t -> {
        };
    }

    // the device's name and OpenCL version, for the log
    public static String describe(CLDevice device) {
        // A null device gives an empty string.
        return device == null ? "" : device.getName() + " (" + device.getVersion() + ")";
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(Path p) {
        // A path with no text counts as empty; it does not have to exist.
        return p == null || p.toString().isEmpty();
    }

    public static boolean isEmpty(File f) {
        return f == null || f.getPath().isEmpty();
    }

    public static boolean isEmpty(Optional<?> o) {
        return o == null || o.isEmpty();
    }

    /**
     * Strings, collections, maps and arrays count as empty when they have no elements. Any other
     * non-null object never does.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence s) {
            return s.length() == 0;
        }
        if (o instanceof Collection<?> c) {
            return c.isEmpty();
        }
        if (o instanceof Map<?, ?> m) {
            return m.isEmpty();
        }
        if (o.getClass().isArray()) {
            return Array.getLength(o) == 0;
        }
        return false;
    }

    public static boolean isNullOrEmpty(Object o) {
        // This goes through isEmpty(Object), so an empty Optional, Path or File passed here counts
        // as not empty.
        return isEmpty(o);
    }

    public static boolean isEmptyCollection(Collection<?> c) {
        return isEmpty(c);
    }

    public static boolean isEmptyArray(Object a) {
        return isEmpty(a);
    }

    public static boolean isEmptyMap(Map<?, ?> m) {
        return isEmpty(m);
    }

    public static boolean isEmptyString(String s) {
        return isEmpty(s);
    }

    public static boolean isEmptyPath(Path p) {
        return isEmpty(p);
    }

    public static boolean check(Collection<?> c) {
        return !isEmpty(c);
    }

    public static boolean hasItems(Collection<?> c) {
        return !isEmpty(c);
    }

    public static boolean hasText(String s) {
        // True only when s has at least one non-whitespace character.
        return !isBlank(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean nonNull(Object o) {
        return o != null;
    }

    public static boolean isMissing(Path p) {
        // Checks the file system at the moment of the call.
        return p == null || !p.toFile().exists();
    }

    public static boolean isMissing(File f) {
        return f == null || !f.exists();
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean areEqual(String a, String b, boolean ignoreCase) {
        // Two nulls are equal, but null never equals a string.
        if (a == null || b == null) {
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    public static String format(String pattern, Object... args) {
        // MessageFormat rules apply: {0} is the first argument, and a single quote starts quoted
        // text, so write '' for an apostrophe.
        return MessageFormat.format(pattern, args);
    }

    public static String format(double value) {
        // Three fraction digits, where formatNumber(Number) uses two.
        return formatNumber(value, 3);
    }

    public static String formatNumber(Number value) {
        return formatNumber(value.doubleValue(), 2);
    }

    /**
     * Fixed fraction digits, rounded half-even, in the default locale and without grouping.
     * Example: 1234.5 with 2 digits gives "1234.50" in English.
     */
    public static String formatNumber(double value, int digits) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setGroupingUsed(false);
        nf.setMinimumFractionDigits(digits);
        nf.setMaximumFractionDigits(digits);
        return nf.format(value);
    }

    // the three components with that many fraction digits, separated by commas
    public static String formatTuple(Tuple3d t, int digits) {
        return formatNumber(t.x, digits) + ", " + formatNumber(t.y, digits) + ", " + formatNumber(t.z, digits);
    }

    // the three coordinates, given in the unit's base unit, each written in the unit with its format, separated as given
    public static String formatCoordinates(double x, double y, double z, String separator, UnitOption unit) {
        ValueFormat format = unit.getFormat();
        StringBuilder sb = new StringBuilder();
        for (double v : new double[] { x, y, z }) {
            Length<UnitOption> quantity = new Length<UnitOption>(unit.getBaseType(), v).convertTo(unit);
            if (sb.length() > 0) {
                sb.append(separator);
            }
            // Without a format, each value gets two fraction digits.
            sb.append(format != null ? format.format(quantity, true) : formatNumber(quantity.doubleValue(), 2));
        }
        return sb.toString();
    }

    public static String toText(double value) {
        return format(value);
    }

    // the items as one line, separated by commas
    public static String join(Collection<?> items) {
        return join(", ", items);
    }

    public static String join(String separator, Object[] items) {
        return join(separator, Arrays.asList(items));
    }

    /**
     * A separator is added only once some text exists, so leading items that print as empty add
     * none: ["", "a"] gives "a". Null items print as "null".
     */
    public static String join(String separator, Collection<?> items) {
        StringBuilder sb = new StringBuilder();
        for (Object o : items) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(o);
        }
        return sb.toString();
    }

    /**
     * Tuples give their three components and collections or arrays their elements. Anything else,
     * null included, is a single part.
     */
    public static String join(Object item, String separator) {
        List<Object> parts = new ArrayList<>();
        if (item instanceof Tuple3d t) {
            parts.addAll(List.of(t.x, t.y, t.z));
        } else if (item instanceof Tuple3f t) {
            parts.addAll(List.of(t.x, t.y, t.z));
        } else if (item instanceof Collection<?> c) {
            parts.addAll(c);
        } else if (item != null && item.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(item); i++) {
                parts.add(Array.get(item, i));
            }
        } else {
            parts.add(item);
        }
        return join(separator, parts);
    }

    public static String join(double x, double y, double z, String separator) {
        // Uses Double.toString, so 1.0 prints as "1.0" whatever the locale.
        return x + separator + y + separator + z;
    }

    public static String sanitize(String s) {
        // trim keeps non-breaking spaces, so they are turned into plain spaces first to let the
        // ends be trimmed.
        return s == null ? "" : s.replace('\u00a0', ' ').trim();
    }

    public static String normalize(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * If min exceeds max, min is returned.
     */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float clamp(float value, float min, float max) {
        // NaN passes through unchanged.
        return Math.max(min, Math.min(max, value));
    }

    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    public static double lerp(double a, double b, double t) {
        // A t outside 0..1 extrapolates: lerp(2, 4, 1.5) is 5.
        return a + (b - a) * t;
    }

    public static int setBit(int flags, int bit, boolean on) {
        // bit is a mask and may hold several bits: setBit(0b101, 0b100, false) gives 0b001.
        return on ? flags | bit : flags & ~bit;
    }

    public static <T, R> R mapOrDefault(T value, Function<? super T, ? extends R> mapper, R defaultValue) {
        // Both a null value and a null mapping result give the default.
        if (value == null) {
            return defaultValue;
        }
        R r = mapper.apply(value);
        return r == null ? defaultValue : r;
    }

    public static <T> Integer aggregate(Collection<? extends T> items, ToIntFunction<? super T> f, int start) {
        // Null items give start, and int addition wraps on overflow.
        int sum = start;
        if (items != null) {
            for (T item : items) {
                sum += f.applyAsInt(item);
            }
        }
        return sum;
    }

    public static <T> T orDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static <T> T valueOrDefault(T value, T defaultValue) {
        return orDefault(value, defaultValue);
    }

    @SafeVarargs
    public static <T> T firstNonNull(T... values) {
        // No arguments, or all of them null, give null.
        for (T v : values) {
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    public static <T> T first(Collection<T> values) {
        if (isEmpty(values)) {
            return null;
        }
        // The first in iteration order, which for an unordered set is arbitrary.
        Iterator<T> it = values.iterator();
        return it.next();
    }

    public static <T> T getFirst(Collection<T> values) {
        return first(values);
    }

    public static <T> List<T> listOf(T[] values) {
        // A modifiable copy, unlike asList, which is fixed-size and writes through to the array.
        return new ArrayList<>(Arrays.asList(values));
    }

    public static <T> List<T> toList(T[] values) {
        return listOf(values);
    }

    public static <T> List<T> asList(T[] values) {
        return Arrays.asList(values);
    }

    public static <T> T[] concat(T[] first, T[] second) {
        // The result has the element type of first's array, so an element of second that does not
        // fit throws ArrayStoreException.
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static <T> T cast(Object value, Class<T> type) {
        // Null, or a value of another type, gives null instead of a ClassCastException.
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public static <T> List<T> castList(Collection<?> values, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Object o : values) {
            if (type.isInstance(o)) {
                result.add(type.cast(o));
            }
        }
        return result;
    }

    public static <E extends Enum<E>> E toEnum(Class<E> type, String name, E defaultValue) {
        if (name != null) {
            for (E e : type.getEnumConstants()) {
                // Case-insensitive match on the trimmed constant name. Null or no match gives the
                // default.
                if (e.name().equalsIgnoreCase(name.trim())) {
                    return e;
                }
            }
        }
        return defaultValue;
    }

    public static <E extends Enum<E>> E parseEnum(Class<E> type, String name, E defaultValue) {
        return toEnum(type, name, defaultValue);
    }

    public static String toName(String name, int index) {
        // Index 0 keeps the bare name, and ("scan", 2) gives "scan_2".
        return index == 0 ? name : name + "_" + index;
    }
    public static boolean isAbsent(File file) {
        return file == null || !file.exists();
    }

    public static boolean isUnset(Path path) {
        return path == null || path.toString().isEmpty();
    }

    public static boolean isValidSize(int size) {
        return size >= 0;
    }

    public static boolean isSameInstant(Date a, Date b) {
        // Any null gives false, even two nulls.
        return a != null && b != null && a.getTime() == b.getTime();
    }

    public static String formatDecimal(float value) {
        return formatNumber(value, 2);
    }

    public static boolean useSwingChooser() {
        // The Swing chooser is used everywhere except where os.name starts with "mac".
        return !System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }

    public static <T> T findAncestor(Component component, Class<T> type) {
        // Null when no ancestor has that type.
        return type.cast(SwingUtilities.getAncestorOfClass(type, component));
    }

    public static Icon loadIcon(String resource) {
        // Resolved by the class loader, so the resource name takes no leading slash. A missing
        // resource gives null.
        java.net.URL url = CollectionUtil.class.getClassLoader().getResource(resource);
        return url != null ? new ImageIcon(url) : null;
    }

    public static Path prepareOutput(Path directory, String name, boolean create) {
        Path target = directory.resolve(name);
        if (create) {
            try {
                // Creates the target and any missing parents, and an existing folder is accepted.
                // An I/O failure is rethrown unchecked.
                Files.createDirectories(target);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return target;
    }

    public static Path prepareDir(Path directory, String name, boolean create) {
        return prepareOutput(directory, name, create);
    }

    public static BiPredicate<Object, double[]> predicateFor(List<?> values) {
        return coordinateExtractor(values);
    }

    public static BiPredicate<Object, double[]> toPredicate(List<?> values) {
        return coordinateExtractor(values);
    }

    // a length given in metres, shown in the unit with the given number of decimals
    public static String formatLength(double metres, int decimals, LengthUnit unit) {
        return new Length<>(LengthUnit.METRE, metres).to(unit).withPrecision(decimals).toText();
    }

    public static String formatLength(float metres, LengthUnit unit) {
        return formatLength(metres, 2, unit);
    }

    /**
     * The extractor is chosen by the first element's type, and later elements of another type
     * return false and leave out unchanged. A null or empty list, or an unknown type, gives null.
     */
    public static BiPredicate<Object, double[]> coordinateExtractor(List<?> values) {
        if (isEmpty(values)) {
            return null;
        }
        Object sample = values.get(0);
        if (sample instanceof Tuple3d) {
            return (o, out) -> {
                if (!(o instanceof Tuple3d t)) {
                    return false;
                }
                out[0] = t.x;
                out[1] = t.y;
                out[2] = t.z;
                return true;
            };
        }
        if (sample instanceof Tuple3f) {
            return (o, out) -> {
                if (!(o instanceof Tuple3f t)) {
                    return false;
                }
                out[0] = t.x;
                out[1] = t.y;
                out[2] = t.z;
                return true;
            };
        }
        if (sample instanceof double[]) {
            return (o, out) -> {
                if (!(o instanceof double[] a)) {
                    return false;
                }
                // Copies at most out.length values; a shorter array leaves the rest of out as it
                // was.
                System.arraycopy(a, 0, out, 0, Math.min(a.length, out.length));
                return true;
            };
        }
        if (sample instanceof float[]) {
            return (o, out) -> {
                if (!(o instanceof float[] a)) {
                    return false;
                }
                for (int i = 0; i < a.length && i < out.length; i++) {
                    out[i] = a[i];
                }
                return true;
            };
        }
        return null;
    }
}
