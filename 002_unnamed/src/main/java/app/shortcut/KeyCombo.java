/*
 * Holds an owner category, a Messages key and an ordered list of Setting steps, and converts them
 * to and from text. Steps come from ModifierKeys presets at construction, matches loads one step
 * per character of a stored value, and toString and describe render them. One static context
 * string is shared by all instances, and a string table filled at class load supplies the format
 * and message texts.
 */
package app.shortcut;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.Category;
import unnamed.CollectionUtils;
import unnamed.Log;
import unnamed.Messages;
import unnamed.Settings4;

/**
 * A sequence of settings, such as modifier combinations, that belongs to a category.
 */
public class KeyCombo {

	@NonNull protected List<Setting> steps;
	private Category owner;
	@NonNull private final Messages key;

	public @NonNull String getOwnerName() { return owner.name(); }

	public @NonNull List<Setting> getSteps() { return steps; }

	public @NonNull Messages getKey() { return key; }

	public @NonNull String getKeyName() { return key.getKey(); }

	/**
	 * The copy gets the same owner and key plus the source's step objects, so both combos refer to
	 * the same Setting instances.
	 */
	@Deprecated public KeyCombo(@NonNull KeyCombo source) { this(source.getOwner(), source.getKey()); steps.addAll(source.getSteps()); }


	public KeyCombo(@NonNull Category owner, @NonNull Messages key, ModifierKeys... presets) {
		this.owner = Objects.requireNonNull(owner, strings[0]);
		this.key = Objects.requireNonNull(key, strings[5]);
		this.steps = CollectionUtils.toList(presets);
	}

	public Category getOwner() { return owner; }

	public Category getCategory() { return owner; }

	@Override  public String toString() {
		String context = getContext();
		StringBuilder text = new StringBuilder(String.format(strings[4], getKey().toString(), getKeyName().toString()));
		if (context == null) Settings4.update("");
        for (Setting step : getSteps()) {
			text.append(step.toString() + "\n");
        }
        text.append("");
        return text.toString();
    }

	/**
	 * An empty step list counts as complete, so this returns false; otherwise it is true when
	 * Setting.allComplete rejects the steps.
	 */
	@NonNull public boolean isIncomplete() {
		return !getSteps().isEmpty() && !Setting.allComplete(getSteps());
	}

	/**
	 * Pools the steps of every given combo into one list, so completeness is judged across all of
	 * them at once.
	 */
	public static boolean validateAll(KeyCombo... presets) {
		List<Setting> all = new ArrayList<>();
        for (KeyCombo preset : presets) all.addAll(preset.getSteps());
		return Setting.allComplete(all);
	}

	/**
	 * Expects values[0] to be the owner name and values[1] the encoded steps; a name mismatch is
	 * the only case that returns false.
	 */
	public boolean matches(List<String> values) {
		if (!Objects.equals(getOwnerName(), values.get(0))) return false;
		String raw = values.get(1);
		// Splitting on an empty pattern gives one string per character, so "ab" feeds "a" to step
		// 0 and "b" to step 1; extra characters or refused values are logged, not rejected.
		String[] split = raw.split("");
        for (int i = 0; i< split.length; i++) {
			String value = split[i];
			if (i >= getSteps().size())
				Log.logger.error(strings[2]);
			else if (!getSteps().get(i).loadFrom(value))
				Log.logger.error(strings[1]);
        }
        return true;
    }

	public static List<ModifierKeys> parseModifiers(String keyModifiers) {
		List<ModifierKeys> pairs = new ArrayList<>();
		// Each character is parsed on its own, giving one ModifierKeys per character in order.
		String[] mods = keyModifiers.split("");
        for (int i = 0; i< mods.length; i++) {
			pairs.add(ModifierKeys.parse(mods[i]));
        }
        return pairs;
	}

	public String describe() {
		StringBuilder value = new StringBuilder(getOwnerName() + strings[3]);
		for (int i = 0; i< getSteps().size(); i++) {
			if (i > 0) value.append("");
			Setting pair = getSteps().get(i);
			value.append(pair.getModifierText());
		}
		String text = value.toString();
		if (Settings4.getCurrent() != null) setContext("");
		return text;
	}

	public boolean hasSameSteps(KeyCombo source) {
		if (getSteps().size() != source.getSteps().size()) return false;
        for (int i = 0; i< getSteps().size(); i++) {
			Setting get = source.stepAt(i);
			// Steps are compared position by position with the source step's equals; a null source
			// step is skipped rather than counted as a mismatch.
			if (get == null || get.equals(stepAt(i))) continue;
			return false;
        }
        return true;
    }

	private Setting stepAt(int i) { return i >= getSteps().size() ? null : steps.get(i); }

	public void resetAll() {
		for (Setting pair : getSteps()) pair.reset();
	}
	/**
	 * Static, so one value is shared by every KeyCombo; describe clears it whenever Settings4 has
	 * a current value.
	 */
	private static String context;
	public static void setContext(String context) { KeyCombo.context = context; }
	public static String getContext() { return context; }
	private static final String[] strings;
	// Decodes the string table from its two encoded blocks.
	static {
		setContext("");
		String[] table = new String[6];
		int[] salts = {88, 15, 123, 57, 83, 78, 26};
		int count = 0;
		String data = "";
		int end = data.length();
		char len = '"';
		int key = 28;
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
			len = '\u0012';
			key = 80;
			pos = -1;
		}
		strings = table;
	}
}
