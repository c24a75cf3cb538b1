package app.keymap;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.Messages;
import unnamed.CollectionUtil;
import unnamed.Log;
import unnamed.KeyKind;

public class KeyCombo
{
	/** Various ways to signify a key is pressed */
	protected @NotNull List<Modifier> modifiers;
	private KeyKind type;
	private @NotNull final Messages base;
	
	public @NotNull String getTypeName()
	{
		return type.name();
	}
	
	public @NotNull List<Modifier> getModifiers()
	{
		return modifiers;
	}
	
	public @NotNull Messages getBase()
	{
		return base;
	}
	
	public @NotNull Messages getCopy()
	{
		return base.copy();
	}

	@Deprecated
	public KeyCombo(@NotNull KeyCombo copy)
	{
		this(copy.getType(), copy.getBase());
		modifiers.addAll(copy.getModifiers());
	}

	public KeyCombo(@NotNull KeyKind type, @NotNull Messages base, ModifierMask ...masks)
	{
		this.type = Objects.requireNonNull(type, STRINGS[3]);
		this.base = Objects.requireNonNull(base, STRINGS[0]);
		modifiers = CollectionUtil.toList(masks);
	}
	
	public KeyKind getType()
	{
		return type;
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(String.format(STRINGS[4],
			getBase().toString(), getCopy().toString()));
		for (Modifier e : getModifiers()) sb.append(e.toString() + "\n");
		sb.append("");

		return sb.toString();
	}
	
	/**
	 * @return True if there is at least one modifier and no two modifiers share the
	 *      same data.
	 */
	public @NotNull boolean isUnique()
	{
		List<Modifier> modifiers = getModifiers();
		if (modifiers.isEmpty()) return false;
		return !Modifier.hasDuplicates(modifiers);
	}
	
	/**
	 * @param lists The lists to query
	 * @return True if two modifiers in any of the lists are found to possess the same data.
	 * 
	 * @see #isUnique()
	 */
	public static boolean hasDuplicateModifiers(KeyCombo ...lists)
	{
		List<Modifier> compare = new ArrayList<>();
		for (KeyCombo list : lists) compare.addAll(list.getModifiers());
		return Modifier.hasDuplicates(compare);
	}

	public boolean matchesTokens(List<String> parsed)
	{
		if (!Objects.equals(getTypeName(), parsed.get(0))) return false;
		String[] buttons = parsed.get(1).split("");
		for (int i = 0; i < buttons.length; i++)
		{
			String button = buttons[i];
			if (i >= getModifiers().size()) Log.LOGGER.error(STRINGS[2]);
			else if (!getModifiers().get(i).parseInto(button)) Log.LOGGER.error(STRINGS[1]);
		}

		return true;
	}

	public static List<ModifierMask> parseModifiers(String in)
	{
		List<ModifierMask> modifiers = new ArrayList<>();
		for (String b : in.split("")) modifiers.add(ModifierMask.fromText(b));
		return modifiers;
	}
	
	/**
	 * @return A formatted string with the modifiers that distinguish this command
	 */
	public String format()
	{
		StringBuilder sb = new StringBuilder(getTypeName() + STRINGS[5]);
		for (int i = 0; i < getModifiers().size(); i++)
		{
			if (i > 0) sb.append("");
			sb.append(getModifiers().get(i).describe());
		}
		return sb.toString();
	}
	
	/**
	 * @param other The object with which to compare
	 * @return True if both have the same number of modifiers and each modifier of the
	 *      other object is either missing or equal to the one at the same index here
	 */
	public boolean sameAs(KeyCombo other)
	{
		if (getModifiers().size() != other.getModifiers().size()) return false;
		for (int i = 0; i < getModifiers().size(); i++)
		{
			Modifier theirMod = other.getModifier(i);
			if (theirMod != null && !theirMod.equals(getModifier(i))) return false;
		}
		return true;
	}
	
	private Modifier getModifier(int type)
	{
		return type >= getModifiers().size() ? null : modifiers.get(type);
	}
	
	/**
	 * Resets the {@link #getModifiers()} set
	 */
	public void resetAll()
	{
		for(Modifier e : getModifiers()) e.reset();
	}
	
	/** Text used for messages and formatting, decoded when the class loads */
	private static final String[] STRINGS = new String[6];
	
	static
	{
		int count = decodeInto(STRINGS, 0, "", 27, 13);
		decodeInto(STRINGS, count, "", 18, 8);
	}
	
	/**
	 * Decodes {@code data}, a run of masked segments where each segment after the
	 * first is preceded by its length, into {@code out}.
	 * 
	 * @param out The array to fill
	 * @param count The first index of {@code out} to fill
	 * @param data The masked segments
	 * @param length The length of the first segment
	 * @param key The key mixed into the mask
	 * @return The index after the last decoded entry
	 */
	private static int decodeInto(String[] out, int count, String data, int length, int key)
	{
		int[] mask = { 80, 26, 32, 100, 84, 124, 95 };
		int start = 0;
		while (true)
		{
			char[] chars = data.substring(start, start + length).toCharArray();
			int i = 0;
			do
			{
				chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
				i++;
			}
			while (i < chars.length);
			out[count++] = new String(chars).intern();
			start += length;
			if (start >= data.length()) return count;
			length = data.charAt(start++);
		}
	}
}
