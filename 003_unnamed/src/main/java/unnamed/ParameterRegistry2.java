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

public class ParameterRegistry2 {
	
	private ParameterRegistry2() {
		
	}
	
	private static final String[] messages;
	
	// Decodes the obfuscated string table: two encoded blocks of length-prefixed chunks, each XOR-ed with its own key
	static {
		String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0017';
		int key = 31;
		boolean secondBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 6; break;
					case 1: mask = 38; break;
					case 2: mask = 20; break;
					case 3: mask = 50; break;
					case 4: mask = 34; break;
					case 5: mask = 17; break;
					default: mask = 17; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondBlock) break;
			secondBlock = true;
			data = "";
			dataLength = data.length();
			chunkLength = '\u0007';
			key = 70;
			pos = -1;
		}
		messages = decoded;
	}
	
	private static final String titleKey = messages[5];
	private static final String suffixKey = messages[8];
	private static final String nameKey = messages[7];
	
	protected static int defaultValue = 2;
	
	protected static Locale displayLocale = Locale.getDefault();
	protected static Locale formatLocale = Locale.getDefault();
	
	public static void setLocale(Locale locale) {
		setDisplayLocale(locale);
		setFormatLocale(locale);
	}
	public static Locale getDisplayLocale() {
		return displayLocale;
	}
	public static void setDisplayLocale(Locale displayLocale) {
		ParameterRegistry2.displayLocale = displayLocale;
	}
	public static Locale getFormatLocale() {
		return formatLocale;
	}
	public static void setFormatLocale(Locale formatLocale) {
		ParameterRegistry2.formatLocale = formatLocale;
	}
	
	/**
	 * Resolve a value from the parameter registry.
	 * @return The configured value for the given {@link ValueFormat} if not {@code null}, else the default.
	 * If parameter is {@code null} return default, or {@code default + 2} for {@link UnitKind#NONE}.
	 */
	static Integer resolveValue(ValueFormat format) {
		if (format == null) return defaultValue;
		else if (format.getUnitKind() == UnitKind.NONE) return defaultValue + 2;
		else return format.getValue();
	}
	
	public static void setValue(@Nullable ValueFormat format, Integer value) {
		if (format == null) {
			if (value == null) return;
			setDefaultValue(value);
			return;
		}
		if (value == null) value = defaultValue;
		format.setValue(value);
		refreshElement(format);
	}
	
	public static void refreshElement(ValueFormat format) {
		observables.get(format).fireChanged();
	}
	
	public static void setDefaultValue(int value) {
		defaultValue = value;
		for (FormatObservable observable : observables.values()) {
			observable.fireChanged();
		}
	}
	
	static Map<ValueFormat, FormatObservable> createObservables() {
		Map<ValueFormat, FormatObservable> leafObservables = new EnumMap<>(ValueFormat.class);
		for (UnitKind unitKind : UnitKind.values()) {
			for (ValueFormat subkey : unitKind.getFormats()) {
				leafObservables.put(subkey, new FormatObservable(subkey));
			}
		}
		return leafObservables;
	}
	static final Map<ValueFormat, FormatObservable> observables = createObservables();
	
	public static Length<UnitOption> lookup(String name, UnitKind unitKind) {
		return unitKind == null ? lookupAny(name) : unitKind.parse(name, false);
	}
	
	public static Length<UnitOption> lookupAny(String name) {
		for (UnitKind unitKind : UnitKind.values()) {
			Length<UnitOption> result = unitKind.parse(name, false);
			if (result != null) return result;
		}
		return null;
	}
	
	public static void addObserver(Observer observer, @Nullable ValueFormat... formats) {
		if (formats == null) {
			Log.logger.error(messages[14]);
			return;
		}
		for (ValueFormat format : formats) {
			observables.get(format).addObserver(observer);
		}
	}
	
	public static void addObserver(@NotNull Observer observer, @NotNull Collection<ValueFormat> formats) {
		for (ValueFormat format : formats) {
			observables.get(format).addObserver(observer);
		}
	}
	
	public static void addObserverToAll(@NotNull Observer observer) {
		for (FormatObservable observable : observables.values()) {
			observable.addObserver(observer);
		}
	}
	
	public static void removeObserver(@NotNull Observer observer, @NotNull ValueFormat format) {
		observables.get(format).deleteObserver(observer);
	}
	
	public static void removeObserverFromAll(@NotNull Observer observer) {
		for (FormatObservable observable : observables.values()) {
			observable.deleteObserver(observer);
		}
	}
	
	public static void dumpSettings(HeaderFormat aligner, PrintWriter out) {
		out.println(messages[13]);
		aligner.printAligned(out, messages[3], Integer.toString(defaultValue));
		for (UnitKind unitKind : UnitKind.values()) {
			for (ValueFormat format : unitKind.getFormats()) {
				String valueInfo = formatValue(format.getValue(), true);
				String unitInfo = format.getUnit().name();
				aligner.printAligned(out, messages[1] + format.name() + messages[11], valueInfo);
				aligner.printAligned(out, messages[17] + format.name() + messages[6], unitInfo);
			}
		}
		out.println(messages[0]);
	}
	
	public static String formatValue(Integer value, boolean checkDefault) {
		return (
			value == null || (value == defaultValue && checkDefault) ?
			messages[10] : String.format(messages[4], value)
		);
	}
	
	public static boolean applyOption(List<String> args) {
		if (args.size() != 2) return false;
		String key = args.get(0);
		String[] array = key.split(messages[12]);
		String value = args.get(1).trim();
		if (array.length <= 1 || !array[0].equals(messages[18])) return false;
		if (array[1].equals(messages[2])) {
			setDefaultValue(Integer.valueOf(value));
			return true;
		}
		String suffix = array[array.length - 1].trim();
		if (array.length == 3) {
			String name = array[1].trim();
			ValueFormat format = null;
			UnitKind unitKind = EnumLookup.find(UnitKind.class, name, null);
			if (unitKind == null) {
				if ((format = EnumLookup.find(ValueFormat.class, name, null, true)) == null) return false;
				unitKind = format.getUnitKind();
			} else {
				format = unitKind.getDefaultFormat();
			}
			if (unitKind != null) {
				if (suffix.equals(messages[9])) return applyValue(value, format);
				if (suffix.equals(messages[16])) return applyConstant(value, format);
			}
		}
		return false;
	}
	
	private static boolean applyConstant(@Nullable String name, @NotNull ValueFormat format) {
		if (format == null) return false;
		UnitOption[] types = format.getUnitKind().getTypes();
		if (types == null) return false;
		for (UnitOption valueType : types) {
			if (valueType.name().equals(name)) {
				return format.applyType(valueType, false);
			}
		}
		return false;
	}
	
	private static boolean applyValue(String value, ValueFormat format) {
		if (value.equals(messages[7])) {
			setValue(format, null);
			return true;
		}
		setValue(format, Integer.valueOf(value));
		return true;
	}
	
	static final Pattern parsePattern = Pattern.compile(messages[15]);
	
	public static Length<UnitOption> newTransform(@NotNull UnitOption type, double value, @NotNull PropertyKey key) {
		return newTransform(type, value, key.getPosition().getFormat());
	}
	
	public static Length<UnitOption> newTransform(@NotNull UnitOption type, double value, @NotNull ValueFormat format) {
		return new Length<>(type, value).convertTo(format.getUnit());
	}
	
	public static Length<UnitOption> newTransform(double value, @NotNull PropertyKey key) {
		return newTransform(value, key.getPosition().getFormat());
	}
	
	public static Length<UnitOption> newTransform(double value, ValueFormat format) {
		return newTransform(format.getUnit().getBaseType(), value, format);
	}
	
	public static Length<UnitOption> newPivotTransform(double value) {
		return newTransform(LengthUnit.PIVOT, value);
	}
	
	public static Length<UnitOption> newPivotGroupTransform(double value) {
		return newTransform(AngleUnit.PIVOT, value);
	}
	
	public static Length<UnitOption> newTransform(UnitOption type, double value) {
		return newTransform(type, value, type.getFormat());
	}
	
	public static Length<UnitOption> newTransform(@NotNull PropertyKey key, double value) {
		Position2 position = key.getPosition();
		return newTransform(position.getQuantity().getUnit().getBaseType(), value, position.getFormat());
	}
	
	public static String formatTransform(double value, @NotNull PropertyKey key, boolean appendSuffix) {
		ValueFormat valueFormat = key.getPosition().getFormat();
		return valueFormat.format(newTransform(value, valueFormat), appendSuffix);
	}
}
