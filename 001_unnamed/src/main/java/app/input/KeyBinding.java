package app.input;

import annotations2.ParamMemberTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.CollectionUtils;
import unnamed.Log;
import unnamed.Messages;
import unnamed.MouseSetting;
import unnamed.Settings3;

public class KeyBinding
{
	private MouseSetting key;
	@ParamMemberTarget
	protected List<Modifier> modifiers;
	@ParamMemberTarget
	private final Messages trigger;

	private static String current;
	
	public static void setCurrent(String current) {
		KeyBinding.current = current;
	}


	public static String getCurrent() {
		return current;
	}


	private static final String[] messages;

	// decodes the message table
	static {
		String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char partLength = '\u0012';
		setCurrent("");
		int pos = -1;
		decoding:
		while (true)
		{
			int key = 99;
			pos++;
			String part = data.substring(pos, pos + partLength);
			int stage = -1;
			while (true)
			{
				char[] chars = part.toCharArray();
				int index = 0;
				do
				{
					int salt;
					switch (index % 7)
					{
						case 0:
							salt = 101;
							break;
						case 1:
							salt = 47;
							break;
						case 2:
							salt = 70;
							break;
						case 3:
							salt = 18;
							break;
						case 4:
							salt = 23;
							break;
						case 5:
							salt = 45;
							break;
						default:
							salt = 64;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ salt));
					index++;
				}
				while (index < chars.length);

				String value = new String(chars).intern();
				switch (stage)
				{
					case 0:
						decoded[count++] = value;
						if ((pos += partLength) < dataLength)
						{
							partLength = data.charAt(pos);
							break;
						}
						messages = decoded;
						break decoding;
					default:
						decoded[count++] = value;
						if ((pos += partLength) < dataLength)
						{
							partLength = data.charAt(pos);
							continue decoding;
						}
						data = "";
						dataLength = "".length();
						partLength = '\u0002';
						pos = -1;
						break;
				}
				key = 110;
				pos++;
				part = data.substring(pos, pos + partLength);
				stage = 0;
			}
		}
	}


	@Deprecated
	public KeyBinding(@ParamMemberTarget KeyBinding source)
	{
		this(source.getKey(), source.getTrigger());
		modifiers.addAll(source.getModifiers());
	}


	@ParamMemberTarget
	public String getKeyName() {
		return key.name();
	}


	@ParamMemberTarget
	public List<Modifier> getModifiers() {
		return modifiers;
	}


	@ParamMemberTarget
	public Messages getTrigger() {
		return trigger;
	}


	@ParamMemberTarget
	public Messages getLabel() {
		return trigger.resolve();
	}


	public KeyBinding(@ParamMemberTarget MouseSetting key, @ParamMemberTarget Messages trigger, ModifierFlags... modifiers) {
		this.key = Objects.requireNonNull(key, messages[2]);
		this.trigger = Objects.requireNonNull(trigger, messages[3]);

		//add modifiers (or empty list)
		this.modifiers = CollectionUtils.toList(modifiers);
	}


	/**
	 * @return key
	 */
	public MouseSetting getKey() {
		return key;
	}

	
	/**
	 * Lists the trigger, its label and every modifier on its own line.
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(String.format(messages[0], getTrigger().toString(),  getLabel().toString()));

		//append the list of modifiers followed by a newline
		for (Modifier modifier : getModifiers())
		{
			sb.append(modifier.toString() + "\n");
		}
		
		sb.append("");

		return sb.toString();
	}

	
	/**
	 * Valid when there is at least one modifier and no two modifiers are equal.
	 */
	@ParamMemberTarget
	public boolean isValid() {
		List<Modifier> modifiers = getModifiers();
		
		if (modifiers.isEmpty()) {
			return false;
		}
		
		/*
		 *  check for duplicate modifiers
		 */
		if (Modifier.hasDuplicates(modifiers)) return false;
		
		return true;
	}


	/**
	 * Checks whether the given bindings share an equal modifier.
	 */
	public static boolean hasDuplicateModifiers(KeyBinding... bindings)
	{
		//accumulate all modifiers
		List<Modifier> mods = new ArrayList<>();
		for (KeyBinding b : bindings) mods.addAll(b.getModifiers());
	
		return Modifier.hasDuplicates(mods);
	}


	public boolean matches(List<String> parsedInput) {
		//check target
		if (!Objects.equals(getKeyName(), parsedInput.get(0))) return false;

		String[] modifiers = parsedInput.get(1).split("");
		for (int i = 0; i < modifiers.length; i++)
		{
			String modifier = modifiers[i];

			//more parts than modifiers
			if ( i >= getModifiers().size() )
			{
				Log.logger.error(messages[1]);
				continue;
			}

			//check parsed modifier
			boolean parsed = getModifiers().get(i).parse(modifier);
			
			if (!parsed) Log.logger.error(messages[5]);
		}

		return true;
	}


	/**
	 * Parses each part of the given text into a modifier.
	 */
	public static List<ModifierFlags> parseModifiers(String modifiers) {
		List<ModifierFlags> result = new ArrayList<>();

		for (String s : modifiers.split(""))
		{
			ModifierFlags mod = ModifierFlags.fromString(s);
			result.add(mod);
		}

		return result;
	}


	public String format() {
		StringBuilder sb = new StringBuilder(getKeyName() + messages[4]);

		for (int i = 0; i < getModifiers().size(); i++)
		{
			if (i > 0)
				sb.append("");

			sb.append(getModifiers().get(i).describe());
		}

		String result = sb.toString();
		if (Settings3.getCurrent() != null) KeyBinding.setCurrent("");
			
		return result;
	}

	
	public boolean sameModifiers(KeyBinding other)
	{
		if (getModifiers().size() != other.getModifiers().size())
			return false;
	
		for (int i = 0; i < getModifiers().size(); i++)
		{
			Modifier modifier = other.modifierAt(i);

			if (modifier != null)
				if (!modifier.equals( modifierAt(i) ))
					return false;
		}
	
		return true;
	}


	private Modifier modifierAt(int pos)
	{
		if (pos >= getModifiers().size())
			return null;
	
		return modifiers.get(pos);
	}


	public void resetAll() {
		for (Modifier modifier : getModifiers())
		{
			modifier.clear();
		}
	}

}
