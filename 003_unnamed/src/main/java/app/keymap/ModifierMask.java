package app.keymap;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CollectionUtil;

public class ModifierMask implements Modifier
{
	/** Text used for tokens and formatting, decoded when the class loads */
	private static final String[] lookupStrings = new String[13];
	
	static
	{
		int count = decodeInto(lookupStrings, 0, "", 2, 59);
		decodeInto(lookupStrings, count, "", 4, 57);
	}
	
	public static final String CTRL_TOKEN = lookupStrings[10];
	public static final String META_TOKEN = lookupStrings[9];
	public static final String SHIFT_TOKEN = lookupStrings[3];
	public static final String ALT_TOKEN = lookupStrings[5];

	public static final String BUTTON_TOKEN = lookupStrings[4];

	protected int flags;
	
	public ModifierMask()
	{
		reset();
	}

	public ModifierMask(int modifiers)
	{
		this();
		flags = modifiers;
	}
	
	public ModifierMask(@NotNull ModifierMask other)
	{
		this();
		flags = other.flags;
	}
	
	@Override
	public @NotNull String toString()
	{
		return lookupStrings[6] + describe();
	}
	
	@Override
	public @NotNull String describe()
	{
		return InputEvent.getModifiersExText(flags);
	}
	
	@Override
	public boolean parseInto(String text)
	{
		flags = fromText(text).flags;
		return hasAnyFlag();
	}
	
	/**
	 * @param buttons A list of possible buttons to test against
	 * @return True if this object's flag state is on for any button in {@code buttons},
	 *      or, when {@code buttons} is empty, if {@link #hasGlobalFlag()}
	 */
	public boolean hasAny(@Nullable Integer ...buttons)
	{
		if (buttons == null) return false;
		if (buttons.length == 0) return hasGlobalFlag();
		for(Integer button : buttons)
			if (button != null && hasButton(button))
				return true;
		return false;
	}

	/**
	 * @return True if any flag from {@link #ALL_MASK} is on
	 */
	public boolean hasGlobalFlag()
	{
		return (flags & ALL_MASK) != 0;
	}
	
	@Override
	public boolean hasExtra()
	{
		return (flags & ~ALL_MASK) != 0;
	}
	
	/**
	 * Clears all flags in {@link #ALL_MASK}
	 */
	public void clearMasked()
	{
		flags &= ~ALL_MASK;
	}
	
	/**
	 * @return True if any flag is set
	 */
	public boolean hasAnyFlag()
	{
		return flags > 0;
	}
	
	/**
	 * @param buttons A possible set of button numbers to match, i.e. 1 for the first
	 *      mouse button
	 * @return True if this object's flag state is on for every button in {@code buttons}
	 */
	public boolean hasAll(@Nullable Integer ...buttons)
	{
		if (buttons == null) return false;
		for(Integer button : buttons)
			if (button == null || !hasButton(button))
				return false;
		return true;
	}
	
	@Override
	public final void reset()
	{
		flags = 0;
	}
	
	/**
	 * Sets one of the down mask states
	 * 
	 * @param mouseColumn The number of the button, i.e. 1 for the first mouse button;
	 *      0 only clears the flags in {@link #ALL_MASK}
	 * @param turnOn True if the flag should be turned on
	 * @param others True if the other flag states should be reset
	 */
	public void setButton(int mouseColumn, boolean turnOn, boolean others)
	{
		if (others || mouseColumn == 0)
		{
			clearMasked();
			if (mouseColumn == 0) return;
		}
		setFlag(InputEvent.getMaskForButton(mouseColumn), turnOn);
	}

	 @Override
	public void setShift(boolean on)
	 {
		 setFlag(KeyEvent.SHIFT_DOWN_MASK, on);
	 }

	 @Override
	public void setCtrl(boolean on)
	 {
		 setFlag(KeyEvent.CTRL_DOWN_MASK, on);
	 }

	 @Override
	public void setMeta(boolean on)
	 {
		 setFlag(KeyEvent.META_DOWN_MASK, on);
	 }

	 @Override
	public void setAlt(boolean on)
	 {
		 setFlag(KeyEvent.ALT_DOWN_MASK, on);
	 }

	@Override
	public void setAltGraph(boolean on)
	{
		setFlag(KeyEvent.ALT_GRAPH_DOWN_MASK, on);
	}

	/**
	 * Adds or removes a flag in the internal state
	 * 
	 * @param type The flag to change
	 * @param turnOn True if the flag should be turned on
	 */
	public void setFlag(int type, boolean turnOn)
	{
		flags = CollectionUtil.setBit(flags, type, turnOn);
	}
	
	/**
	 * @param button The number of the button to test for, i.e. 1 for the first
	 *     mouse button
	 *     
	 * @return True if this object's flag state is on for {@code button}
	 */
	public boolean hasButton(int button)
	{
		return (InputEvent.getMaskForButton(button) & flags) != 0;
	}
	
	@Override
	public boolean isShift() {
		return (this.flags & KeyEvent.SHIFT_DOWN_MASK) != 0;
	}

	@Override
	public boolean isCtrl() {
		return (this.flags & KeyEvent.CTRL_DOWN_MASK) != 0;
	}

	@Override
	public boolean isMeta() {
		return (this.flags & KeyEvent.META_DOWN_MASK) != 0;
	}

	@Override
	public boolean isAlt() {
		return (this.flags & KeyEvent.ALT_DOWN_MASK) != 0;
	}

	@Override
	public boolean isAltGraph() {
		return (this.flags & KeyEvent.ALT_GRAPH_DOWN_MASK) != 0;
	}

	/**
	 * @return The bitwise union of the masks listed here
	 */
	protected final static int combineMasks()
	{
		int[] mods = new int[]
		{
		};

		int mask = 0;

		for (int i = 0; i < mods.length; i++)
				mask |= mods[i];

		return mask;
	}

	public static final int ALL_MASK = combineMasks();
	
	/**
	 * @return The lowest button number from 1 to 20 whose flag is on, or 0 if none is
	 */
	public int firstSetButton()
	{
		for (int i = 1; i < 1 + 20; i++) if (hasButton(i)) return i;
		return 0;
	}
	
	public boolean sameFlags(Object obj)
	{
		return obj instanceof ModifierMask mod ? flags == mod.flags : false;
	}
	
	/**
	 * Parses a String for tokens that indicate which flags to turn on
	 * 
	 * @param text The text to parse
	 * @return A model with each valid flag from {@code text} turned on internally
	 */
	public static @NotNull ModifierMask fromText(String text)
	{
		ModifierMask mask = new ModifierMask();
		if (CollectionUtil.isEmpty(text)) return mask;
		List<String> flags = new ArrayList<>(Arrays.asList(text.split(lookupStrings[0])));
		mask.setMeta(flags.remove(lookupStrings[8]));
		mask.setCtrl(flags.remove(lookupStrings[11]));
		mask.setShift(flags.remove(lookupStrings[1]));
		mask.setAlt(flags.remove(lookupStrings[7]));
		Pattern pattern = Pattern.compile(lookupStrings[2]);
		for(String flag : flags)
		{
			Matcher matcher = pattern.matcher(flag);
			if (!matcher.find()) continue;
			mask.setButton(Integer.parseInt(matcher.group(0).replaceAll(lookupStrings[12], "")), true, false);
		}

		return mask;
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
		int[] mask = { 113, 62, 33, 124, 126, 53, 50 };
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
