package app.keymap;

import annotations.NotNull;

import java.util.List;

public interface Modifier
{
	/**
	 * Resets all flags to false.
	 */
	void reset();
	
	/**
	 * Same as {@code setFlag(KeyEvent.SHIFT_DOWN_MASK, on)}
	 * 
	 * @param on True if this flag should be turned on
	 */
	public abstract void setShift(boolean on);
	
	/**
	 * Same as {@code setFlag(KeyEvent.CTRL_DOWN_MASK, on)}
	 * 
	 * @param on True if this flag should be turned on
	 */
	public abstract void setCtrl(boolean on);
	
	/**
	 * Same as {@code setFlag(KeyEvent.META_DOWN_MASK, on)}
	 * 
	 * @param on True if this flag should be turned on
	 */
	public abstract void setMeta(boolean on);
	
	/**
	 * Same as {@code setFlag(KeyEvent.ALT_DOWN_MASK, on)}
	 * 
	 * @param on True if this flag should be turned on
	 */
	public abstract void setAlt(boolean on);
	
	/**
	 * Same as {@code setFlag(KeyEvent.ALT_GRAPH_DOWN_MASK, on)}
	 * 
	 * @param on True if this flag should be turned on
	 */
	public abstract void setAltGraph(boolean on);
	
	/**
	 * @return True if {@link KeyEvent#SHIFT_DOWN_MASK} is on
	 */
	public abstract boolean isShift();

	/**
	 * @return True if {@link KeyEvent#CTRL_DOWN_MASK} is on
	 */
	public abstract boolean isCtrl();

	/**
	 * @return True if {@link KeyEvent#META_DOWN_MASK} is on
	 */
	public abstract boolean isMeta();

	/**
	 * @return True if {@link KeyEvent#ALT_DOWN_MASK} is on
	 */
	public abstract boolean isAlt();

	/**
	 * @return True if {@link KeyEvent#ALT_GRAPH_DOWN_MASK} is on
	 */
	public abstract boolean isAltGraph();

	/**
	 * @return True if any flag outside {@link ModifierMask#ALL_MASK} is on
	 */
	public abstract boolean hasExtra();

	/**
	 * Determines if any of {@code modifiers} are equal, according to
	 * {@link Object#equals(Object)}.
	 * 
	 * @param modifiers The set which to query
	 * 
	 * @return True if any two entries are equal
	 */
	public static @NotNull boolean hasDuplicates(List<Modifier> modifiers)
	{
		for (int i = 0; i < modifiers.size(); i++)
			for (int check = i + 1; check < modifiers.size(); check++)
				if (modifiers.get(i).equals(modifiers.get(check))) return true;
				
		return false;
	}

	/**
	 * Describes the flags of this modifier as text.
	 * 
	 * @return A text description of the flags that are on
	 */
	public @NotNull String describe();

	/**
	 * @param info The text to parse into this modifier
	 * 
	 * @return True if any flag is on after parsing {@code info}
	 */
	public boolean parseInto(@NotNull String info);
}
