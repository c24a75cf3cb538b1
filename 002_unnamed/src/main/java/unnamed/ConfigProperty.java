package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * A named configuration property with a value type, default and alternative values, visibility settings and an
 * access mode
 */
public class ConfigProperty implements ConfigHandler
{

	/** The name of the property */
	@NonNull
	protected final String key;

	/** The type of value held by this property */
	@NonNull
	protected ValueType valueType;

	/** The default value */
	@Nullable
	private Icon2 value;

	/** The alternative value */
	@Nullable
	private Icon2 altvalue;

	/** Whether or not the attribute will be visible during DISPLAY mode */
	@NonNull
	protected ColumnVisibility displayVisibility;

	/** Whether or not the attribute can be edited when in PROCESS mode */
	@NonNull
	protected ColumnVisibility processVisibility;

	/** Whether or not the attribute can be edited when in EDIT mode */
	@NonNull
	protected EnableState enableMode;

	/** As a section of a template: its label, description and how it is shown (TemplateParser sets them) */
	private String label;
	private String description;
	private DisplayMode display;

	public static final String SETTINGS_TAG;

	public static final String NON_INTERACTIVE_TAG;

	/**
	 * Shared string array, set once during class initialisation
	 */
	private static String[] strings;

	/**
	 * @return the name of this property
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * 
	 * @return the name of this property
	 */
	@Override
	public String name()
	{
		return key;
	}

	/**
	 * Return the type of value used by this property.
	 * For possible values, @see ValueType
	 * 
	 * @return ValueType object used to distinguish between integers, doubles, strings, etc.
	 */
	@Override
	public ValueType getValueType()
	{
		return valueType;
	}

	/**
	 * @return the defaultValue
	 */
	public Icon2 getDefaultValue()
	{
		return value;
	}

	/**
	 * @return the default value used for display
	 */
	@Override
	public Messages getDefaultDisplay()
	{
		return getDefaultValue();
	}

	/**
	 * @return the altvalue
	 */
	public Icon2 getAltValue()
	{
		return altvalue;
	}

	/**
	 * @return the displayVisibility
	 */
	public ColumnVisibility getVisibility()
	{
		return displayVisibility;
	}

	/**
	 * @return the processVisibility
	 */
	public ColumnVisibility getEditVisibility()
	{
		return processVisibility;
	}

	/**
	 * Read-only settings components always resolve to READ_ONLY, everything else to the configured mode
	 */
	@Override
	public EnableState resolveAccessMode(Component2 rule)
	{
		return rule instanceof PropertyNode && ((PropertyNode)rule).isReadOnly() ? EnableState.READ_ONLY : enableMode;
	}

	/**
	 * Attempt to find a ConfigProperty with the given name
	 * 
	 * @param name The name of a potential configuration property
	 * 
	 * @return The ConfigProperty with the given name of null (if no ConfigProperty with the given name is found)
	 */
	@Nullable
	public static ConfigProperty findByName(String name)
	{
		return streamAll().filter(prop -> prop.matches(name)).findFirst().orElse(null);
	}

	/**
	 * Return a stream containing all the configuration properties of the application
	 * 
	 * @return Stream of configuration properties
	 */
	public static Stream<ConfigProperty> streamAll()
	{
		return AttributeRegistry.getInstance().streamProperties();
	}

	public ConfigProperty(@NonNull String key)
	{
		this.valueType = ValueType.STRING;
		this.displayVisibility = ColumnVisibility.HIDE;
		this.processVisibility = ColumnVisibility.HIDE;
		this.enableMode = EnableState.READ_ONLY;
		this.key = Objects.requireNonNull(key);
	}

	/**
	 * Report if the equality of Objects representing the same configuration property (based on keys)
	 *
	 * @param obj The configuration property being tested for equality
	 *
	 * @return True if the given property has the same key, false otherwise
	 */
	@Override
	public boolean equals(Object obj)
	{
		return (obj instanceof ConfigProperty && getKey().equalsIgnoreCase(((ConfigProperty) obj).getKey()));
	}

	/**
	 * @return the int
	 */
	@Override
	public int hashCode()
	{
		return getKey().toUpperCase().hashCode();
	}

	/**
	 * Resolve the effective property value from the given component, if it exists
	 *
	 * @param component The component that would supply the property value
	 *
	 * @return The string value of the property, an empty string if the value is not a string, or null if the
	 *         component is not a settings component
	 */
	public Object readValue(Component2 component)
	{
		String[] sa = getStrings();
		if (component instanceof PropertyNode)
		{
			Object value = ((PropertyNode) component).getRaw(getKey());
			if (value instanceof String && sa != null)
			{
				return value;
			}
			try
			{
				return "";
			}
			catch (IllegalArgumentException e)
			{
				throw unwrapError(e);
			}
		}
		Log.LOGGER.warn(messages[10], component.getClass().getSimpleName(), getKey());
		return null;
	}

	/**
	 * Set the value of the property in the given component
	 *
	 * @param component The component whose value will be set to the given value
	 * @param value The generic object being set as the new value of the property in the given component
	 * @param external Passed on to the component when the value is set
	 *
	 * @return True if the component accepts property values, false otherwise
	 */
	@Override
	public boolean writeValue(Component2 component, Object value, boolean external)
	{
		String[] sa = getStrings();
		if (component instanceof PropertyNode)
		{
			try
			{
				if (value instanceof String)
				{
					((PropertyNode) component).put(getKey(), value, external);
					if (sa != null)
					{
						return true;
					}
				}
				if (value instanceof BrowserLauncher)
				{
					BrowserLauncher ta = (BrowserLauncher) value;
					((PropertyNode) component).setFlag(getKey(), true);
					((PropertyNode) component).setLauncherValue(getKey(), ta, external);
					return true;
				}
			}
			catch (IllegalArgumentException e)
			{
				throw unwrapError(e);
			}
		}
		else
		{
			Log.LOGGER.error(messages[14] + getKey() + messages[3] + component.getClass().getSimpleName());
			return false;
		}
		return true;
	}

	/**
	 * @param altvalue the altvalue to set
	 */
	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setDisplay(DisplayMode display)
	{
		this.display = display;
	}

	public void setAltValue(String altvalue)
	{
		this.altvalue = new Icon2(altvalue);
	}

	/**
	 * @param defalult the defalult to set
	 */
	public void setDefaultValue(String defalult)
	{
		this.value = new Icon2(defalult);
	}

	/**
	 * @param modeString name of an EnableState constant
	 *
	 * @return True if the mode was set, false if the name is not valid
	 */
	public boolean setAccessMode(String modeString)
	{
		try
		{
			this.enableMode = EnableState.valueOf(modeString);
			return true;
		}
		catch (IllegalArgumentException t)
		{
			Log.LOGGER.error(modeString + messages[17]);
			return false;
		}
	}

	/**
	 * @param cvtString name of a ValueType constant
	 *
	 * @return True if the value type was set, false if the name is not valid
	 */
	public boolean setValueType(String cvtString)
	{
		ValueType cvt = CollectionUtils.lookupEnum(ValueType.class, cvtString);
		try
		{
			if (cvt == null)
			{
				Log.LOGGER.error(cvtString + messages[2]);
				return false;
			}
		}
		catch (IllegalArgumentException e)
		{
			throw unwrapError(e);
		}
		this.valueType = cvt;
		return true;
	}

	/**
	 * @param visibilityString name of a ColumnVisibility constant
	 *
	 * @return True if the visibility was set, false if the name is not valid
	 */
	public boolean setVisibility(String visibilityString)
	{
		try
		{
			this.displayVisibility = ColumnVisibility.valueOf(visibilityString);
			return true;
		}
		catch (IllegalArgumentException t)
		{
			Log.LOGGER.error(visibilityString + messages[4]);
			return false;
		}
	}

	/**
	 * @param visibility the new display visibility
	 * 
	 * @return True if the visibility was set, false if it is null
	 */
	public boolean setVisibility(@Nullable ColumnVisibility visibility)
	{
		try
		{
			if (visibility == null)
			{
				return false;
			}
		}
		catch (IllegalArgumentException e)
		{
			throw unwrapError(e);
		}
		this.displayVisibility = visibility;
		return true;
	}

	/**
	 * @param visibilityString name of a ColumnVisibility constant
	 *
	 * @return True if the visibility was set, false if the name is not valid
	 */
	public boolean setEditVisibility(String visibilityString)
	{
		try
		{
			this.processVisibility = ColumnVisibility.valueOf(visibilityString);
			return true;
		}
		catch (IllegalArgumentException t)
		{
			Log.LOGGER.error(visibilityString + messages[12]);
			return false;
		}
	}

	public static String readKeyString(PropertyNode component)
	{
		return readString(component, messages[11]);
	}

	public static String readString(PropertyNode component, String key)
	{
		Object result = component.getRaw(key);
		if (result instanceof String)
		{
			return (String) result;
		}
		return null;
	}

	/**
	 * Generated the properties value for the given component as a display string
	 *
	 * @param component The component containing the property of this
	 *
	 * @return The display string containing the component
	 */
	public String describeValue(Component2 component)
	{
		StringBuilder builder = new StringBuilder();
		String value = component.formatValue(this);
		try
		{
			if (!value.isEmpty())
			{
				builder.append(getDefaultDisplay()).append(messages[0]).append(value);
			}
		}
		catch (IllegalArgumentException e)
		{
			throw unwrapError(e);
		}
		return builder.toString();
	}

	/**
	 * Creates a string rendering of this
	 *
	 * @return a string rendering of this rule
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(messages[7] + getKey());
		builder.append(messages[15] + getValueType());
		builder.append(messages[9] + getDefaultValue());
		builder.append(messages[6] + getAltValue());
		builder.append(messages[5] + getVisibility().name());
		builder.append(messages[8] + getEditVisibility().name());
		builder.append(messages[13] + resolveAccessMode((Component2)null).name());
		return builder.toString();
	}

	public static void setStrings(String[] strings)
	{
		ConfigProperty.strings = strings;
	}

	public static String[] getStrings()
	{
		return ConfigProperty.strings;
	}

	/**
	 * Test if the given ComponentType matches the key string of the given PathNode
	 *
	 * @param node a node in the user description being matched
	 * @param type a type of component being consider that is part of the user description
	 *
	 * @return true if the type matches this PathNode's key string, false otherwise
	 */
	public static boolean matches(PathNode node, ComponentType type)
	{
		return type.matches(readKeyString(node));
	}

	/**
	 * True if the list is empty or any of the ComponentTypes matches the key string of the given PathNode, false
	 * otherwise
	 *
	 * @param item The PathNode being matched
	 * @param types A list of ComponentTypes being considered
	 *
	 * @return True if the list is empty or any of the given ComponentTypes match, false otherwise
	 */
	public static boolean matchesAny(PathNode item, List<ComponentType> types)
	{
		try
		{
			if (CollectionUtils.isEmpty(types))
			{
				return true;
			}
		}
		catch (IllegalArgumentException e)
		{
			throw unwrapError(e);
		}
		for (ComponentType type : types)
		{
			if (type.matches(readKeyString(item)))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public EnableState resolveAccessMode(Accessor rule)
	{
		return resolveAccessMode((Component2) rule);
	}

	@Override
	public Object readValue(Accessor rule)
	{
		return readValue((Component2)rule);
	}

	static
	{
		// @formatter:off
	    String[] decoded = new String[18];
	    int counter = 0;
	    String string0 = "";
	    int length0 = string0.length();
	    char currentChar0 = '\u0002', xorKey0 = '9';
	    setStrings(new String[4]);
	    int index0 = -1;
	    // first block of encoded strings
	    for (;;)
	    {
	        index0++;
	        String keyScheduleValue0 = string0.substring(index0, index0 + currentChar0);
	        char[] displayTag0 = keyScheduleValue0.toCharArray();
	        for (int i = 0, length = displayTag0.length; i < length; i++) {
	            displayTag0[i] = (char) (0xFFFF & displayTag0[i] ^ xorKey0 ^ (i % 7 == 0 ? 121 : i % 7 == 1 ? 24 : i % 7 == 2 ? 122 : i % 7 == 3 ? 110 :
                    i % 7 == 4 ? 80 : i % 7 == 5 ? 72 : 5));
	        }
	        decoded[counter++] = new String(displayTag0).intern();
	        if ((index0 += currentChar0) < length0)
	        {
	            currentChar0 = string0.charAt(index0);
	            continue;
	        }
	        break;
	    }
	    // second block of encoded strings
	    string0 = "";
	    length0 = string0.length();
	    currentChar0 = '\u0003';
	    xorKey0 = 'f';
	    index0 = -1;
	    for (;;)
	    {
	        index0++;
	        String keyScheduleValue1 = string0.substring(index0, index0 + currentChar0);
	        char[] displayTag1 = keyScheduleValue1.toCharArray();
	        for (int j = 0, length = displayTag1.length; j < length; j++) {
	            displayTag1[j] = (char) (0xFFFF & displayTag1[j] ^ xorKey0 ^ (j % 7 == 0 ? 121 : j % 7 == 1 ? 24 : j % 7 == 2 ? 122 : j % 7 == 3 ? 110 :
                    j % 7 == 4 ? 80 : j % 7 == 5 ? 72 : 5));
	        }
	        decoded[counter++] = new String(displayTag1).intern();
	        if ((index0 += currentChar0) < length0)
	        {
	            currentChar0 = string0.charAt(index0);
	            continue;
	        }
	        break;
	    }
	    messages = decoded;
	    SETTINGS_TAG = decoded[1];
	    NON_INTERACTIVE_TAG = decoded[16];
	    // @formatter:on
	}

	private static IllegalArgumentException unwrapError(IllegalArgumentException e)
	{
		return e;
	}

	/**
	 * Decoded message strings
	 */
	private static final String[] messages;
}
