package unnamed;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public final class CollectionUtils {

	/**
	 * One shared action that does nothing.
	 */
	public static final Runnable NO_OP = () -> {
	};

	/**
	 * DecimalFormat is not safe to share between threads, so each thread keeps its own.
	 */
	private static ThreadLocal<DecimalFormat> numberFormat = new ThreadLocal<>();

	private static int flag, level, mode;
	private static Object entries;
	private static Logger2[] loggers;

	private CollectionUtils() {
	}

	public static int getFlag() {
		return flag;
	}

	public static int level() {
		return level;
	}

	public static int mode() {
		return mode;
	}

	public static void report(int value) {
		mode = value;
	}

	public static void init() {
		flag = level = mode = 0;
	}

	public static Object getEntries() {
		return entries;
	}

	public static Logger2[] getLoggers() {
		return loggers;
	}

	public static boolean isValid(int kind) {
		// Zero and above are valid; only negative values are not.
		return kind >= 0;
	}

	public static boolean isValidType(int type) {
		return type >= 0;
	}

	// a format that names no extension is unknown
	public static boolean isUnknown(DefaultFileExtension format) {
		return format == null || isEmpty(format.getExtension());
	}

	/**
	 * Text, collections and maps are tested directly before the general Iterable branch. A Path is
	 * tested by its text, not by its name elements. An array of any component type counts by its
	 * length. Any other object, such as a number, is never empty.
	 */
	public static boolean isEmpty(Object o) {
		if (o == null)
			return true;
		if (o instanceof CharSequence s)
			return s.isEmpty();
		if (o instanceof Collection<?> c)
			return c.isEmpty();
		if (o instanceof Map<?, ?> m)
			return m.isEmpty();
		if (o instanceof Path p)
			return p.toString().isEmpty();
		if (o instanceof File f)
			return f.getPath().isEmpty();
		if (o instanceof Optional<?> opt)
			return opt.isEmpty();
		if (o instanceof Iterable<?> it)
			return !it.iterator().hasNext();
		if (o.getClass().isArray())
			return Array.getLength(o) == 0;
		return false;
	}

	public static boolean isEmpty(String s, boolean trim) {
		// With trim, text made only of whitespace also counts as empty.
		return s == null || (trim ? s.trim() : s).isEmpty();
	}

	public static boolean isEmpty(Messages m, boolean trim) {
		return m == null || isEmpty(m.getText(), trim);
	}

	public static boolean a(Object o) {
		return isEmpty(o);
	}

	public static boolean e(Object o) {
		return isEmpty(o);
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}

	public static boolean hasElements(Object o) {
		return !isEmpty(o);
	}

	public static boolean hasValue(Object o) {
		return !isEmpty(o);
	}

	public static boolean isNullOrEmpty(Object o) {
		return isEmpty(o);
	}

	public static boolean isNullOrEmptyIterable(Object o) {
		return isEmpty(o);
	}

	public static boolean isEmptyCollection(Object o) {
		return isEmpty(o);
	}

	public static boolean isEmptyMap(Object o) {
		return isEmpty(o);
	}

	public static boolean isEmptyArray(Object o) {
		return isEmpty(o);
	}

	public static boolean isEmptyText(Object o) {
		return isEmpty(o);
	}

	public static boolean isBlank(Object o) {
		// Unlike isEmpty, this tests toString, so an empty list ("[]") is not blank.
		return o == null || o.toString().trim().isEmpty();
	}

	public static boolean isNull(Object o) {
		// This counts empty values too, not only null, as do the other aliases of isEmpty.
		return isEmpty(o);
	}

	public static boolean isUnset(Object o) {
		return isEmpty(o);
	}

	public static boolean isMissing(Object o) {
		return isEmpty(o);
	}

	public static boolean isAbsent(Object o) {
		return isEmpty(o);
	}

	public static boolean isEmptyPath(Object o) {
		return isEmpty(o);
	}

	public static boolean isNullPath(Object o) {
		return isEmpty(o);
	}

	public static boolean isNullFile(Object o) {
		return isEmpty(o);
	}

	public static boolean isMissingFile(Object o) {
		return isEmpty(o);
	}

	public static boolean isInvalid(Object o) {
		// Only a Tuple3d is tested for NaN. Other objects go to isEmpty, so a non-null Tuple3f is
		// never invalid here.
		if (o instanceof org.jogamp.vecmath.Tuple3d t)
			return Double.isNaN(t.x) || Double.isNaN(t.y) || Double.isNaN(t.z);
		return isEmpty(o);
	}

	public static boolean equal(Object a, Object b) {
		return Objects.equals(a, b);
	}

	public static boolean isEqual(Object a, Object b) {
		return Objects.equals(a, b);
	}

	public static boolean areEqual(Object a, Object b) {
		return Objects.equals(a, b);
	}

	public static boolean nullSafeEquals(Object a, Object b) {
		return Objects.equals(a, b);
	}

	public static boolean equalOrBothNull(Object a, Object b) {
		return Objects.equals(a, b);
	}

	public static boolean isSame(Object a, Object b) {
		return Objects.equals(a, b);
	}

	public static boolean textEquals(String a, String b, boolean ignoreCase) {
		return sameText(a, b, ignoreCase);
	}

	public static boolean sameText(String a, String b, boolean ignoreCase) {
		// Null equals only null, whether or not case is ignored.
		return a == null ? b == null : ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
	}

	public static boolean matches(String a, String b, boolean ignoreCase) {
		return sameText(a, b, ignoreCase);
	}

	public static boolean approxEquals(double a, double b, double epsilon) {
		// The bound is inclusive, so a difference of exactly epsilon counts as equal. NaN never
		// does.
		return Math.abs(a - b) <= epsilon;
	}

	public static String format(String pattern, Object... args) {
		// A single quote in the pattern starts quoted text, by MessageFormat rules, so "'{0}'"
		// prints literally.
		return MessageFormat.format(pattern, args);
	}

	public static String formatMessage(String pattern, Object... args) {
		return format(pattern, args);
	}

	public static String format(double value) {
		// Always three decimals, so 1.5 gives "1.500".
		return formatNumber(value, 3);
	}

	public static String format(double value, int decimals) {
		return formatDecimal(value, decimals);
	}

	public static String format(double value, int maxDecimals, int minDecimals) {
		return formatNumber(value, maxDecimals, minDecimals);
	}

	public static String format(double value, LengthUnit unit) {
		return unit.format(value, 3);
	}

	public static String format(double value, int decimals, LengthUnit unit) {
		return unit.format(value, decimals);
	}

	public static String formatDecimal(double value, int decimals) {
		// Rounds to exactly the given decimals in the default locale, so 3.14159 with 2 gives
		// "3.14", and the separator may be a comma.
		return String.format("%." + decimals + "f", value);
	}

	public static String formatDouble(Number value, int decimals) {
		return formatDecimal(value.doubleValue(), decimals);
	}

	public static String formatNumber(double value, int decimals) {
		return formatDecimal(value, decimals);
	}

	public static String formatNumber(double value, int maxDecimals, int minDecimals) {
		// The cached format is set up again on every call, so settings from one call never carry
		// into the next.
		DecimalFormat f = numberFormat.get();
		if (f == null)
			numberFormat.set(f = new DecimalFormat());
		// Without grouping, 1234.5678 with at most 3 decimals gives "1234.568".
		f.setGroupingUsed(false);
		f.setMaximumFractionDigits(maxDecimals);
		// This runs after the maximum is set, and a minimum above the maximum raises the maximum.
		// So (1, 3) shows three decimals.
		f.setMinimumFractionDigits(minDecimals);
		return f.format(value);
	}

	public static String formatNumber(double value, int maxDecimals, int minDecimals, Locale locale) {
		// A new instance is made each call in the given locale, so nothing is shared.
		NumberFormat f = NumberFormat.getNumberInstance(locale);
		f.setGroupingUsed(false);
		f.setMaximumFractionDigits(maxDecimals);
		f.setMinimumFractionDigits(minDecimals);
		return f.format(value);
	}

	// a box's three extents (in metres) shown in the unit with the separator between them; in a unit that is no length
	// unit the plain numbers (GUESS: three decimals, as format(double, LengthUnit))
	public static String formatDimension(double length, double width, double height, String separator, UnitOption unit) {
		return Arrays.stream(new double[] { length, width, height })
				.mapToObj(v -> unit instanceof LengthUnit lu ? lu.format(LengthUnit.convert(v, LengthUnit.METRE, lu), 3)
						: formatNumber(v, 3))
				.collect(Collectors.joining(separator));
	}

	// a flag value that is set: Boolean.TRUE (none and anything else count as not set)
	public static boolean isTrue(Object value) {
		return Boolean.TRUE.equals(value);
	}

	public static String formatDistance(double value, int maxDecimals, int minDecimals) {
		return formatNumber(value, maxDecimals, minDecimals);
	}

	public static void refreshCache() {
		// Every thread builds a fresh format on its next use, in the default locale of that
		// moment.
		numberFormat = new ThreadLocal<>();
	}

	public static void clearCaches() {
		refreshCache();
	}

	public static void reset() {
		refreshCache();
	}

	// the first line of a file's report: the program's version and the system it runs on
	public static String reportHeader() {
		return SystemInfo.getVersion() + " " + SystemInfo.getSummary();
	}

	public static String getInfo() {
		return reportHeader();
	}

	public static String normalizeValue(String s) {
		return s == null ? "" : s.trim();
	}

	public static boolean isIgnored(Object file) {
		// For anything but a Path, the text of the object is taken as a file path. Dot files and
		// thumbs.db, in any case, are ignored.
		String name = file instanceof Path p ? String.valueOf(p.getFileName()) : new File(String.valueOf(file)).getName();
		return name.startsWith(".") || name.equalsIgnoreCase("thumbs.db");
	}

	public static javax.swing.ImageIcon loadIcon(String name) {
		java.awt.image.BufferedImage image = IconLoader.loadImage(name);
		// Gives null when no image is found under the name.
		return image == null ? null : new javax.swing.ImageIcon(image);
	}

	public static <T> java.util.function.Consumer<T> noOp() {
		return t -> {
		};
	}

	public interface ThrowingConsumer<T> {
		void accept(T t) throws Exception;
	}

	public static <T> java.util.function.Consumer<T> unchecked(ThrowingConsumer<T> c) {
		return t -> {
			try {
				// Runtime exceptions pass through unchanged; checked ones are wrapped with the
				// original as cause.
				c.accept(t);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		};
	}

	public static String formatNumber(Number value) {
		// At most three decimals and none forced, so 2.0 gives "2" and 0.12345 gives "0.123".
		return formatNumber(value.doubleValue(), 3, 0);
	}

	public static String formatFloat(Number value) {
		return formatNumber(value);
	}

	public static String toText(Number value) {
		return formatNumber(value);
	}

	public static String formatSize(long bytes) {
		// Negative sizes also take this branch and stay in plain bytes.
		if (bytes < 1024)
			return bytes + " B";
		// The unit index is the highest set bit divided by 10. For example, 1536 has bit 10, so
		// unit 1, which is shown as "1.5 KB". The largest long reaches index 6, "EB".
		int unit = (63 - Long.numberOfLeadingZeros(Math.abs(bytes))) / 10;
		return String.format("%.1f %sB", bytes / (double) (1L << (unit * 10)), " KMGTPE".charAt(unit));
	}

	public static String joinCoordinates(double x, double y, double z, String separator) {
		// Each coordinate is printed by Double.toString, so 1 appears as "1.0".
		return x + separator + y + separator + z;
	}

	public static String toHexString(java.awt.Color c) {
		// Alpha is dropped and the digits are lower case, such as "#ff8000".
		return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
	}

	public static void appendNumber(double value, int decimals, StringBuilder out, boolean grouping) {
		// A new format per call, in the default locale, rounding half-even.
		DecimalFormat f = new DecimalFormat();
		f.setGroupingUsed(grouping);
		f.setMaximumFractionDigits(decimals);
		out.append(f.format(value));
	}

	public static String join(String separator, Object items) {
		return toStrings(items).collect(Collectors.joining(separator));
	}

	public static String join(Object items, String separator) {
		return join(separator, items);
	}

	public static String join(Object items) {
		return join(", ", items);
	}

	private static java.util.stream.Stream<String> toStrings(Object items) {
		// An Iterable gives one string per element, and an array of any component type gives one
		// per entry. Anything else, null included, gives a single string such as "null".
		if (items instanceof Iterable<?> it) {
			List<String> out = new ArrayList<>();
			it.forEach(o -> out.add(String.valueOf(o)));
			return out.stream();
		}
		if (items != null && items.getClass().isArray()) {
			List<String> out = new ArrayList<>();
			for (int i = 0; i < Array.getLength(items); i++)
				out.add(String.valueOf(Array.get(items, i)));
			return out.stream();
		}
		return java.util.stream.Stream.of(String.valueOf(items));
	}

	@SafeVarargs
	public static <T> List<T> listOf(T... items) {
		// The result is a new list that can grow, unlike immutableList.
		return new ArrayList<>(Arrays.asList(items));
	}

	@SafeVarargs
	public static <T> List<T> asList(T... items) {
		return listOf(items);
	}

	@SafeVarargs
	public static <T> List<T> toList(T... items) {
		return listOf(items);
	}

	@SafeVarargs
	public static <T> List<T> immutableList(T... items) {
		// List.of rejects null elements and gives a list that cannot be changed.
		return List.of(items);
	}

	public static <T> List<T> concat(Collection<? extends T> a, Collection<? extends T> b) {
		List<T> out = new ArrayList<>(a);
		out.addAll(b);
		return out;
	}

	public static <T> T[] concat(T[] a, T[] b) {
		// The result has the runtime type of a. An element of b that does not fit that type makes
		// arraycopy throw ArrayStoreException.
		T[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	public static <T> List<T> filter(Collection<T> items, Predicate<? super T> keep) {
		return items.stream().filter(keep).collect(Collectors.toCollection(ArrayList::new));
	}

	public static <T, R> List<R> map(Collection<T> items, Function<? super T, ? extends R> f) {
		return items.stream().<R>map(f).collect(Collectors.toCollection(ArrayList::new));
	}

	// the same, in parallel when asked; the order stays that of the items
	public static <T, R> List<R> map(Collection<T> items, Function<? super T, ? extends R> f, boolean parallel) {
		// When parallel, f may run on several threads at once and must allow that.
		return (parallel ? items.parallelStream() : items.stream()).<R>map(f)
				.collect(Collectors.toCollection(ArrayList::new));
	}

	// writes the text as a line of the file, after what it holds when appending; false when it cannot
	public static boolean writeFile(Path file, String text, boolean append) {
		try {
			// Missing parent directories are created first, so the write does not fail on them.
			if (file.getParent() != null) {
				Files.createDirectories(file.getParent());
			}
			// Without append, an existing file is cut to empty first. The text is written as
			// UTF-8, the writeString default.
			Files.writeString(file, text + System.lineSeparator(), StandardOpenOption.CREATE,
					append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
			return true;
		} catch (IOException e) {
			Log.logger.error(e.getMessage(), e);
			return false;
		}
	}

	public static <T> List<T> castList(Collection<?> items, Class<T> type) {
		List<T> out = new ArrayList<>();
		// Null entries and entries of other types are dropped.
		for (Object o : items)
			if (type.isInstance(o))
				out.add(type.cast(o));
		return out;
	}

	public static <T> T first(Iterable<T> items) {
		if (items == null)
			return null;
		var it = items.iterator();
		// Null for an empty iterable, and also when the first element itself is null.
		return it.hasNext() ? it.next() : null;
	}

	public static <T> T firstItem(Iterable<T> items) {
		return first(items);
	}

	public static <T> T firstOf(Iterable<T> items) {
		return first(items);
	}

	public static <T> T get(List<T> items, int index) {
		// An index out of range or a null list gives null instead of throwing.
		return items != null && index >= 0 && index < items.size() ? items.get(index) : null;
	}

	public static <T> T firstNonNull(T a, T b) {
		return a != null ? a : b;
	}

	public static String firstNonBlank(String... values) {
		// Null when every value is blank or none is given.
		for (String s : values)
			if (!isBlank(s))
				return s;
		return null;
	}

	public static <T> T orDefault(T value, T fallback) {
		return value != null ? value : fallback;
	}

	public static <T> T defaultIfNull(T value, T fallback) {
		return orDefault(value, fallback);
	}

	public static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	public static <T, R> R mapOrDefault(T value, Function<? super T, ? extends R> f, R fallback) {
		return value != null ? f.apply(value) : fallback;
	}

	public static <T, R> R applyOrDefault(T value, Function<? super T, ? extends R> f, R fallback) {
		return mapOrDefault(value, f, fallback);
	}

	public static <T, R> R getOrDefault(T value, Function<? super T, ? extends R> f, R fallback) {
		// Unlike mapOrDefault, the fallback is also used when f itself returns null.
		R r = mapOrDefault(value, f, fallback);
		return r != null ? r : fallback;
	}

	public static <T, R> R valueOrDefault(T value, Function<? super T, ? extends R> f, R fallback) {
		return getOrDefault(value, f, fallback);
	}

	public static <T> int aggregate(Collection<T> items, java.util.function.ToIntFunction<? super T> f, int start) {
		int sum = start;
		// The int sum can wrap around on overflow without any error.
		for (T t : items)
			sum += f.applyAsInt(t);
		return sum;
	}

	public static <T> int maxOrDefault(Collection<T> items, java.util.function.ToIntFunction<? super T> f, int fallback) {
		// The fallback is used only when there are no items.
		return items.stream().mapToInt(f).max().orElse(fallback);
	}

	public static double clamp(double v, double min, double max) {
		// NaN stays NaN. When min is above max, the result is always min.
		return Math.max(min, Math.min(max, v));
	}

	public static float clamp(float v, float min, float max) {
		return Math.max(min, Math.min(max, v));
	}

	public static double round(double v, int decimals) {
		// Math.round rounds halves up, so 0.125 at 2 decimals becomes 12.5, then 13, then 0.13.
		double f = Math.pow(10, decimals);
		return Math.round(v * f) / f;
	}

	public static double powerOfTen(int exponent) {
		return Math.pow(10, exponent);
	}

	public static int toInt(long v) {
		// Throws ArithmeticException when the value does not fit in an int.
		return Math.toIntExact(v);
	}

	public static double parseDouble(String s) {
		// Surrounding whitespace is allowed. Null throws NullPointerException and bad text throws
		// NumberFormatException.
		return Double.parseDouble(s.trim());
	}

	public static int setFlag(int flags, int mask, boolean on) {
		// For example, flags 0b0101 with mask 0b0100 turned off gives 0b0001.
		return on ? flags | mask : flags & ~mask;
	}

	public static int withFlag(int flags, int mask, boolean on) {
		return setFlag(flags, mask, on);
	}

	public static java.awt.Color interpolate(java.awt.Color a, java.awt.Color b, double t) {
		// t is not clamped; a t outside 0 to 1 can push a component beyond 0–255, and Color then
		// throws IllegalArgumentException.
		return new java.awt.Color((int) Math.round(a.getRed() + (b.getRed() - a.getRed()) * t),
				(int) Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * t),
				(int) Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * t),
				(int) Math.round(a.getAlpha() + (b.getAlpha() - a.getAlpha()) * t));
	}

	public static geometry.Color3f2 interpolate(geometry.Color3f2 a, geometry.Color3f2 b, double t) {
		geometry.Color3f2 result = new geometry.Color3f2();
		result.interpolate(a, b, (float) t);
		return result;
	}

	public static geometry.ModelNode interpolate(geometry.ModelNode a, geometry.ModelNode b, double t) {
		// The result is a new RgbColor built from the blended x, y and z.
		return new geometry.RgbColor((float) blend(a.getFloatX(), b.getFloatX(), t),
				(float) blend(a.getFloatY(), b.getFloatY(), t),
				(float) blend(a.getFloatZ(), b.getFloatZ(), t));
	}

	// a reader that writes the x, y, z of one element of the list into a double[3] and answers whether
	// it could; null when the list holds no kind of point it knows (2-D points get z = 0)
	public static BiPredicate<Object, double[]> parserFor(Iterable<?> points) {
		// The kind of reader is chosen from the first non-null element. Later elements of another
		// kind make the reader return false instead of throwing.
		Object first = null;
		if (points != null)
			for (Object o : points)
				if (o != null) {
					first = o;
					break;
				}
		if (first instanceof Tuple3d)
			return (o, xyz) -> {
				if (!(o instanceof Tuple3d))
					return false;
				Tuple3d p = (Tuple3d) o;
				xyz[0] = p.x;
				xyz[1] = p.y;
				xyz[2] = p.z;
				return true;
			};
		if (first instanceof Tuple3f)
			return (o, xyz) -> {
				if (!(o instanceof Tuple3f))
					return false;
				Tuple3f p = (Tuple3f) o;
				xyz[0] = p.x;
				xyz[1] = p.y;
				xyz[2] = p.z;
				return true;
			};
		if (first instanceof geometry.ModelNode)
			return (o, xyz) -> {
				if (!(o instanceof geometry.ModelNode))
					return false;
				geometry.ModelNode p = (geometry.ModelNode) o;
				xyz[0] = p.getFloatX();
				xyz[1] = p.getFloatY();
				xyz[2] = p.getFloatZ();
				return true;
			};
		if (first instanceof Tuple2d)
			return (o, xyz) -> {
				if (!(o instanceof Tuple2d))
					return false;
				Tuple2d p = (Tuple2d) o;
				xyz[0] = p.x;
				xyz[1] = p.y;
				xyz[2] = 0.0;
				return true;
			};
		if (first instanceof Tuple2f)
			return (o, xyz) -> {
				if (!(o instanceof Tuple2f))
					return false;
				Tuple2f p = (Tuple2f) o;
				xyz[0] = p.x;
				xyz[1] = p.y;
				xyz[2] = 0.0;
				return true;
			};
		if (first instanceof Point2D)
			return (o, xyz) -> {
				if (!(o instanceof Point2D))
					return false;
				Point2D p = (Point2D) o;
				xyz[0] = p.getX();
				xyz[1] = p.getY();
				xyz[2] = 0.0;
				return true;
			};
		if (first instanceof double[])
			return (o, xyz) -> {
				// An array shorter than two is rejected; an array of exactly two gets z = 0.
				if (!(o instanceof double[]) || ((double[]) o).length < 2)
					return false;
				double[] p = (double[]) o;
				xyz[0] = p[0];
				xyz[1] = p[1];
				xyz[2] = p.length > 2 ? p[2] : 0.0;
				return true;
			};
		return null;
	}

	public static BiPredicate<Object, double[]> coordinateReader(Iterable<?> points) {
		return parserFor(points);
	}

	public static BiPredicate<Object, double[]> getCoordinateExtractor(Iterable<?> points) {
		return parserFor(points);
	}

	public static BiPredicate<Object, double[]> predicateFor(Iterable<?> points) {
		return parserFor(points);
	}

	public static double blend(double a, double b, double t) {
		// t = 0 gives a and t = 1 gives b; values outside that range extrapolate.
		return a + (b - a) * t;
	}

	public static <T> T cast(Object o, Class<T> type) {
		return type.isInstance(o) ? type.cast(o) : null;
	}

	public static <T> T cast(Object o, Class<T> type, boolean strict) {
		// Null passes as null even in strict mode.
		if (strict && o != null && !type.isInstance(o))
			throw new ClassCastException(o.getClass().getName() + " -> " + type.getName());
		return cast(o, type);
	}

	public static <T> T castOrNull(Object o, Class<T> type) {
		return cast(o, type);
	}

	public static <T> T as(Object o, Class<T> type) {
		return cast(o, type);
	}

	public static <T> T convert(Object o, Class<T> type, boolean strict) {
		return cast(o, type, strict);
	}

	public static <E extends Enum<E>> E parseEnum(Class<E> type, String name, E fallback) {
		// Trims the name and ignores case, so " red " matches RED.
		if (name != null)
			for (E e : type.getEnumConstants())
				if (e.name().equalsIgnoreCase(name.trim()))
					return e;
		return fallback;
	}

	public static <E extends Enum<E>> E parseEnum(Class<E> type, String name) {
		return parseEnum(type, name, null);
	}

	public static <E extends Enum<E>> E toEnum(Class<E> type, String name, E fallback) {
		return parseEnum(type, name, fallback);
	}

	public static <E extends Enum<E>> E findEnum(Class<E> type, String name) {
		return parseEnum(type, name, null);
	}

	public static <E extends Enum<E>> E lookupEnum(Class<E> type, String name) {
		return parseEnum(type, name, null);
	}

	public static <E extends Enum<E>> E findConstant(Class<E> type, String name, E fallback) {
		return parseEnum(type, name, fallback);
	}

	public static <E extends Enum<E>> E findConstant(Class<E> type, String name, E fallback, boolean ignoreCase) {
		// Unlike parseEnum, the name is not trimmed here.
		if (name != null)
			for (E e : type.getEnumConstants())
				if (ignoreCase ? e.name().equalsIgnoreCase(name) : e.name().equals(name))
					return e;
		return fallback;
	}

	public static <E extends Enum<E>> Map<String, E> nameMap(Class<E> type) {
		Map<String, E> map = new LinkedHashMap<>();
		for (E e : type.getEnumConstants())
			map.put(e.name(), e);
		// Keys follow declaration order, and the map cannot be changed.
		return Collections.unmodifiableMap(map);
	}

	public static String clean(String s) {
		return s == null ? "" : s.trim();
	}

	public static String cleanText(String s) {
		return clean(s);
	}

	public static String sanitize(String s) {
		// Removes all control characters, tabs and newlines included, then trims.
		return s == null ? "" : s.replaceAll("[\\p{Cntrl}]", "").trim();
	}

	public static java.io.DataOutputStream outputOfStream(java.io.OutputStream out) {
		// The stream is buffered, so bytes reach out only on flush or close.
		return new java.io.DataOutputStream(new java.io.BufferedOutputStream(out));
	}

	public static java.io.DataOutputStream outputForStream(java.io.OutputStream out) {
		return outputOfStream(out);
	}

	public static java.io.DataOutputStream streamOutput(java.io.OutputStream out) {
		return outputOfStream(out);
	}

	public static java.io.DataOutputStream outputOfFile(java.io.RandomAccessFile file) {
		// Writes at the channel's current position. Closing the stream closes the file's channel.
		return outputOfStream(java.nio.channels.Channels.newOutputStream(file.getChannel()));
	}

	public static java.io.DataOutputStream outputForFile(java.io.RandomAccessFile file) {
		return outputOfFile(file);
	}

	public static java.io.DataOutputStream rafOutput(java.io.RandomAccessFile file) {
		return outputOfFile(file);
	}

	public static java.io.DataOutputStream outputOfBuffer(java.nio.ByteBuffer buffer) {
		// Writes go straight into the buffer at its position and advance it. A full buffer throws
		// BufferOverflowException.
		return new java.io.DataOutputStream(new java.io.OutputStream() {
			@Override
			public void write(int b) {
				buffer.put((byte) b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				buffer.put(b, off, len);
			}
		});
	}

	public static java.io.DataOutputStream outputForBuffer(java.nio.ByteBuffer buffer) {
		return outputOfBuffer(buffer);
	}

	public static java.io.DataOutputStream bufferOutput(java.nio.ByteBuffer buffer) {
		return outputOfBuffer(buffer);
	}

	public static java.io.DataOutputStream outputOfBytes(byte[] bytes) {
		// Bytes land in the array from index 0; writing past its length throws.
		return outputOfBuffer(java.nio.ByteBuffer.wrap(bytes));
	}

	public static java.io.DataOutputStream outputForBytes(byte[] bytes) {
		return outputOfBytes(bytes);
	}

	public static java.io.DataOutputStream bytesOutput(byte[] bytes) {
		return outputOfBytes(bytes);
	}

	public static CountingInput inputOfStream(java.io.InputStream in) {
		return new CountingInput(new java.io.BufferedInputStream(in));
	}

	public static CountingInput inputForStream(java.io.InputStream in) {
		return inputOfStream(in);
	}

	public static CountingInput streamInput(java.io.InputStream in) {
		return inputOfStream(in);
	}

	public static CountingInput inputOfFileStream(java.io.FileInputStream in) {
		return inputOfStream(in);
	}

	public static CountingInput inputForFileStream(java.io.FileInputStream in) {
		return inputOfStream(in);
	}

	public static CountingInput fileStreamInput(java.io.FileInputStream in) {
		return inputOfStream(in);
	}

	public static CountingInput inputForFile(File file) throws java.io.IOException {
		return inputOfStream(new java.io.FileInputStream(file));
	}

	public static CountingInput fileInput(File file) throws java.io.IOException {
		return inputForFile(file);
	}

	// the file's bytes, buffered and counted
	public static ByteSource openSource(File file) throws java.io.IOException {
		return new ByteSource(new java.io.BufferedInputStream(new java.io.FileInputStream(file)));
	}

	public static CountingInput inputOfBytes(byte[] bytes) {
		return new CountingInput(new java.io.ByteArrayInputStream(bytes));
	}

	public static CountingInput inputForBytes(byte[] bytes) {
		return inputOfBytes(bytes);
	}

	public static CountingInput bytesInput(byte[] bytes) {
		return inputOfBytes(bytes);
	}

	public static CountingInput inputOfBuffer(java.nio.ByteBuffer buffer) {
		return new CountingInput(new java.io.InputStream() {
			@Override
			public int read() {
				// The mask keeps bytes 0x80 and above positive (128–255), so -1 can only mean the
				// end.
				return buffer.hasRemaining() ? buffer.get() & 0xff : -1;
			}

			@Override
			public int read(byte[] b, int off, int len) {
				if (!buffer.hasRemaining())
					return -1;
				// Reads at most what remains and advances the buffer's position by that much.
				int n = Math.min(len, buffer.remaining());
				buffer.get(b, off, n);
				return n;
			}

			@Override
			public int available() {
				// The exact number of bytes left, since the buffer holds everything.
				return buffer.remaining();
			}
		});
	}

	public static CountingInput inputForBuffer(java.nio.ByteBuffer buffer) {
		return inputOfBuffer(buffer);
	}

	public static CountingInput bufferInput(java.nio.ByteBuffer buffer) {
		return inputOfBuffer(buffer);
	}
}
