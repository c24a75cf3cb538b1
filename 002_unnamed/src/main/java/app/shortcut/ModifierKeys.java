package app.shortcut;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CollectionUtils;

/**
 * A class that represents activated modifiers, with toggle methods.
 */
public class ModifierKeys implements Setting {
	public static final String openText, closeText, separatorText, suffixText, emptyText;
	public static final int mask = compute();

	protected int flags;

	public ModifierKeys() { reset(); }

	public ModifierKeys(int flags) { this(); this.flags = flags; }

	public ModifierKeys(@NonNull ModifierKeys mod) { this(); this.flags = mod.flags; }

	/**
	 * Get the printable modifier string
	 * @return The modifier string
	 */
	@Override
	public @NonNull String toString() { String text = getModifierText(); return strings[2] + text; }

	/**
	 * Get the formatted modifier string
	 *
	 * @return The modifier string
	 */
	@Override
	public @NonNull String getModifierText() { return InputEvent.getModifiersExText(flags); }

	@Override
	public boolean loadFrom(String value) { flags = parse(value).flags; return hasAnyBits(); }

	/**
	 * Check if any of the given mouse buttons is pressed.
	 * Without buttons, checks the masked flags instead.
	 *
	 * @param flags The button numbers
	 * @return True if any of the buttons is pressed
	 */
	public boolean hasAnyFlag(@Nullable Integer... flags) {
		if (flags == null) return false;
		if (flags.length == 0) return hasMaskedFlag();
        for (Integer flag : flags) {
			if (flag == null) continue;
			if (hasButton(flag)) return true;
        }
        return false;
    }

	public boolean hasMaskedFlag() { return (flags & mask) != 0; }

	@Override
	public boolean hasUnmaskedFlag() { return (flags & ~mask) != 0; }

	public void clearMask() { flags &= ~mask; }

	public boolean hasAnyBits() { return flags > 0; }

	/**
	 * Check if all of the given mouse buttons are pressed.
	 *
	 * @param flags The button numbers
	 * @return True if all buttons are pressed
	 */
	public boolean hasAllFlags(@Nullable Integer... flags) {
		if (flags == null) return false;
        for (Integer flag : flags) {
			if (flag == null || !hasButton(flag)) return false;
        }
        return true;
    }

	@Override
	public final void reset() { flags = 0; }

	public void setButton(int button, boolean value, boolean childrenOnly) {
		if (childrenOnly || button == 0) clearMask();
		if (button == 0) return;
		setFlag(InputEvent.getMaskForButton(button), value);
	}

	@Override
	public void setShift(boolean value) { setFlag(InputEvent.SHIFT_DOWN_MASK, value); }

	@Override
	public void setControl(boolean value) { setFlag(InputEvent.CTRL_DOWN_MASK, value); }

	@Override
	public void setMeta(boolean value) { setFlag(InputEvent.META_DOWN_MASK, value); }

	@Override
	public void setAlt(boolean value) { setFlag(InputEvent.ALT_DOWN_MASK, value); }

	@Override
	public void setAltGraph(boolean value) { setFlag(InputEvent.ALT_GRAPH_DOWN_MASK, value); }

	public void setFlag(int type, boolean add) { flags = CollectionUtils.setFlag(flags, type, add); }

	/**
	 * Check if the given mouse button is pressed
	 * @param value The button number
	 * @return True if the button's mask is set
	 */
	public boolean hasButton(int value) {
		return (InputEvent.getMaskForButton(value) & flags) != 0;
	}

	@Override
	public boolean isShift() { return (flags & InputEvent.SHIFT_DOWN_MASK) != 0; }

	@Override
	public boolean isControl() { return (flags & InputEvent.CTRL_DOWN_MASK) != 0; }

	@Override
	public boolean isMeta() { return (flags & InputEvent.META_DOWN_MASK) != 0; }

	@Override
	public boolean isAlt() { return (flags & InputEvent.ALT_DOWN_MASK) != 0; }

	@Override
	public boolean isAltGraph() { return (flags & InputEvent.ALT_GRAPH_DOWN_MASK) != 0; }

	protected static final int compute() {
		int[] vals = {};
		int result = 0;
        for (int val : vals) result |= val;
        return result;
	}

	public int lowestFlag() {
		for (int i = 1; i< 21; i++) {
			if (hasButton(i)) {
				return i;
			}
		}
		return 0;
	}

	public boolean sameFlags(Object o) { return o instanceof ModifierKeys && flags == ((ModifierKeys) o).flags; }

	@NonNull
	public static ModifierKeys parse(String mods) {
		ModifierKeys keys = new ModifierKeys();
		if (CollectionUtils.isEmpty(mods)) return keys;
		List<String> sb = new ArrayList<>(Arrays.asList(mods.split(strings[4])));
		keys.setMeta(sb.remove(strings[1]));
		keys.setControl(sb.remove(strings[11]));
		keys.setShift(sb.remove(strings[6]));
		keys.setAlt(sb.remove(strings[10]));
		Pattern p = Pattern.compile(strings[12]);
		for (Iterator<String> iterator = sb.iterator(); iterator.hasNext(); ) {
			String o =  iterator.next();
			Matcher matcher = p.matcher(o);

			if (!matcher.find()) continue;
			keys.setButton(Integer.parseInt(matcher.group(0).replaceAll(strings[9], "")), true, false);
		}

	    return keys;
	}

	private static final String[] strings;
	// Decodes the string table from its two encoded blocks.
	static {
		String[] table = new String[13];
		int[] salts = {118, 112, 67, 80, 88, 55, 76};
		int count = 0;
		String data = "";
		int end = data.length();
		char len = '\u0003';
		int key = 87;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + len).toCharArray();
			int j = 0;
			do {
				chars[j] = (char) (chars[j] ^ (key ^ salts[j % 7]));
				j++;
			} while (j < chars.length);
			table[count++] = new String(chars).intern();
			if ((pos += len) < end) {
				len = data.charAt(pos);
				continue;
			}
			if (lastBlock) break;
			lastBlock = true;
			data = "";
			end = data.length();
			len = '\u0004';
			key = 57;
			pos = -1;
		}
		strings = table; openText = strings[0]; separatorText = strings[8]; closeText = strings[5]; suffixText = strings[3];
		emptyText = strings[7];
	}
}
