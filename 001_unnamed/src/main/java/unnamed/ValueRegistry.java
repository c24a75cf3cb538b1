package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Pattern;

public class ValueRegistry {

	private static final String labelPrefix, labelSuffix, unitSuffix;
	protected static int defaultValue;
	protected static Locale currentLocale, displayLocale; 

	static final Map<DateConfig, ValueEntry> registry;
	static final Pattern pattern;
	private static final String[] strings;

	static {
		// decodes the string table from two encoded blocks, each with its own key
		String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0005';
		int position = -1;
		int key = 118;
		boolean lastBlock = false;
		while(true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index % 7) {
				case 0:
					mask = 13;
					break;
				case 1:
					mask = 1;
					break;
				case 2:
					mask = 24;
					break;
				case 3:
					mask = 61;
					break;
				case 4:
					mask = 121;
					break;
				case 5:
					mask = 9;
					break;
				default:
					mask = 58;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			if((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if(lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0007';
			position = -1;
			key = 22;
			lastBlock = true;
		}
		strings = decoded;
		labelPrefix = strings[6];
		unitSuffix = strings[11];
		labelSuffix = strings[7];
		defaultValue = 2;
		currentLocale = Locale.getDefault();
		displayLocale = Locale.getDefault();
		registry = createRegistry();
		pattern = Pattern.compile(strings[18]);
	}

	private ValueRegistry() {
	}
	
	public static void setLocale(Locale locale) {
		setCurrentLocale(locale);
		setDisplayLocale(locale);
	}
	
	public static void applyLocale(Locale locale) {
		setLocale(locale);
	}

	public static void restoreLocale(Locale locale) {
		setLocale(locale);
	}

	public static Locale getLocale() {
		return currentLocale;
	}

	public static void setCurrentLocale(Locale locale) {
		ValueRegistry.currentLocale = locale;
	}

	public static Locale getDisplayLocale() {
		return displayLocale;
	}
	
	public static void setDisplayLocale(Locale locale) {
		ValueRegistry.displayLocale = locale;
	}

	static Integer valueOrDefault(DateConfig config) {
		return config == null ? defaultValue : (
			config.getModel() == DateModel.NONE ? defaultValue + 2 : config.getValue()
		);
	}

	public static void setValue(@ParamMemberTargetAlt DateConfig config, Integer value) {
		// note: this assumes that the registry provides an entry for the date config
		if(config == null) {
			if(value == null) {
				return;
			} else {
				setDefault(value);
				return;
			}
		}

		config.setValue(value == null ? defaultValue : value );
		reset(config);
	}

	public static void reset(DateConfig config) {
		registry.get(config).refresh();
	}
	
	/**
	 * Changes the default value and refreshes all registered entries.
	 * @param value the default value
	 */
	public static void setDefault(int value) {
		defaultValue = value;
		for(ValueEntry entry : registry.values()) {
			entry.refresh();
		}
	}

	static Map<DateConfig, ValueEntry> createRegistry() {
		Map<DateConfig, ValueEntry> registry = new EnumMap<>(DateConfig.class);
		for(DateModel model : DateModel.values()) {
			for(DateConfig config : model.getConfigs()) {
				registry.put(config, new ValueEntry(config));
			}
		}
		return registry; 
	}

	@SuppressWarnings("unchecked")
	public static Quantity<UnitOption> lookup(String name, DateModel model) {
		return model == null ? lookup(name) : model.find(name, false);
	}
	
	@SuppressWarnings("unchecked")
	public static Quantity<UnitOption> lookup(String name) {
		for(DateModel model : DateModel.values()) {
			Quantity<UnitOption> track = model.find(name, false);
			if(track != null)
				return track;
		}
		return null;
	}

	/**
	 * Adds the observer to the entries of a specific list of {@link DateConfig}s.
	 * Logs an error if no configs are given.
	 * 
	 * @param observer the observer to add
	 * @param configs  the specific configs for which the observer should be added
	 */
	public static void addObserver(Observer observer, @ParamMemberTargetAlt DateConfig... configs) {
		if(configs == null) {
			Logging.logger.error(strings[12]); return;
		}
		for(DateConfig config : configs)
			registry.get(config).addObserver(observer);
	}

	/**
	 * @param observer the observer to add
	 * @param configs  the specific configs for which the observer should be added
	 */
	public static void addObserver(@ParamMemberTarget Observer observer, @ParamMemberTarget Collection<DateConfig> configs) {
		for(DateConfig config : configs)
			registry.get(config).addObserver(observer);
	}

	public static void addObserverToAll(@ParamMemberTarget Observer observer) {
		for(Observable o : registry.values())
			o.addObserver(observer);
	}

	public static void removeObserver(@ParamMemberTarget Observer observer, @ParamMemberTarget DateConfig config) {
		registry.get(config).deleteObserver(observer);
	}

	public static void removeObserverFromAll(@ParamMemberTarget Observer observer) {
		for(Observable o : registry.values())
			o.deleteObserver(observer);
	}

	public static void dump(WriterTask task, PrintWriter pw) {
		pw.println(strings[3]);
		task.write(pw, strings[15], Integer.toString(defaultValue));
		for(DateModel model: DateModel.values()) {
			for(DateConfig config : model.getConfigs()) {
				String value = format(Integer.valueOf(config.getValue()), true);
				String unit = config.getGroup().name();
				task.write(pw, strings[17] + config.name() + strings[1], value);
				task.write(pw, strings[5] + config.name() + strings[0], unit);
			}
		}
		pw.println(strings[8]);
	}

	public static String format(Integer value, boolean isShort) {
		return value == null || value == defaultValue && isShort ? strings[13] : String.format(strings[14], value);
	}

	public static boolean applyCommand(List<String> tokens) {
		if(tokens.size() != 2) {
			return false;
		}
		String[] parts = tokens.get(0).split(strings[16]);
		String arg = tokens.get(1).trim();
		if(parts.length > 1 && parts[0].equals(strings[9])) {
			if(parts[1].equals(strings[2])) {
				setDefault(Integer.valueOf(arg));
				return true;
			} else {
				String property = parts[parts.length-1].trim();
				if(parts.length == 3) {
					String expression = parts[1].trim();
					Class<DateModel> group = DateModel.class;
					DateModel model = EnumLookup.find(group, expression, null);
					DateConfig config = null;
					if(model == null) {
						Class<DateConfig> configGroup = DateConfig.class;
						config = EnumLookup.find(configGroup, expression, null, true);
						if(config == null) {
							return false;
						}
						model = config.getModel();
					} else {
						config = model.getDefaultConfig();
					}
					if(model != null) {
						if(property.equals(strings[4])) {
							return applyValue(arg, config);
						} else if(property.equals(strings[10])) {
							return applyConstant(arg, config);
						}
					}
				}
			}
		}
		return false;
	}

	private static boolean applyConstant(@ParamMemberTargetAlt String arg, @ParamMemberTarget DateConfig config) {
		if(config == null) {
			return false;
		}
		UnitOption[] constants = config.getModel().getItems();
		if(constants != null) {
			for(UnitOption c : constants) {
				if(c.name().equals(arg)) {
					return config.apply(c, false);
				}
			}
		}
		return false;
	}

	private static boolean applyValue(String arg, DateConfig config) {
		if(arg.equals(strings[11])) {
			setValue(config, null);
		} else {
			Integer value = Integer.valueOf(arg);
			setValue(config, value);
		}
		return true;
	}
	

	public static Quantity<UnitOption> createTrack(@ParamMemberTarget UnitOption item, double value, @ParamMemberTarget CheckItem recentItem) {
		return createTrack(item, value, recentItem.getKind().getConfig());
	}

	public static Quantity<UnitOption> createTrack(@ParamMemberTarget UnitOption item, double value, @ParamMemberTarget DateConfig group) {
		return new Quantity<UnitOption>(item, value).withUnit(group.getGroup());
	}

	public static Quantity<UnitOption> createTrack(double value, @ParamMemberTarget CheckItem recentItem) {
		return createTrack(value, recentItem.getKind().getConfig());
	}

	public static Quantity<UnitOption> createTrack(double value, DateConfig group) {
		return createTrack(group.getGroup(), value, group);
	}

	public static Quantity<UnitOption> createPivot(double value) {
		return createTrack(LengthUnit.PIVOT, value);
	}
	
	public static Quantity<UnitOption> createAltPivot(double value) {
		return createTrack(AngleUnits.PIVOT, value);
	}

	public static Quantity<UnitOption> createTrack(UnitOption item, double value) {
		return createTrack(item, value, configOf(item));
	}

	// the first config whose model has the unit
	private static DateConfig configOf(UnitOption unit) {
		for(DateConfig config : DateConfig.values()) {
			if(Arrays.asList(config.getModel().getItems()).contains(unit)) {
				return config;
			}
		}
		return null;
	}

	public static Quantity<UnitOption> createTrack(@ParamMemberTarget CheckItem recentItem, double value) {
		ItemKind2 k = recentItem.getKind();
	    return createTrack(k.getSpec().getGroup(), value, k.getConfig());
	}

	public static String formatValue(double value, @ParamMemberTarget CheckItem recentItem, boolean isShort) {
		DateConfig g = recentItem.getKind().getConfig();
		return g.format(createTrack(value, g), isShort);
	}

}
