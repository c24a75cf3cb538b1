package app.input;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CollectionUtils;

/**
 * A {@link Modifier} kept as extended modifier masks of {@link InputEvent}.
 */
public class ModifierFlags implements Modifier
{

	public static final String LABEL_A;
	public static final String LABEL_B;
	public static final String LABEL_C;
	public static final String LABEL_D;
	public static final String LABEL_E;

	public static final int ALL_FLAGS = ModifierFlags.combineMasks();
	
	
	/**
	 * The integer representation of a logical ORed bit band of modifiers.
	 */
	protected int flags;


	private static final String[] table;

	// decodes the text table
	static {
		String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char partLength = '\u0003';
		int pos = -1;
		decoding:
		while (true)
		{
			int key = 68;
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
							salt = 102;
							break;
						case 1:
							salt = 34;
							break;
						case 2:
							salt = 25;
							break;
						case 3:
							salt = 19;
							break;
						case 4:
							salt = 12;
							break;
						case 5:
							salt = 71;
							break;
						default:
							salt = 3;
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
						table = decoded;
						LABEL_D = table[5];
						LABEL_E = table[7];
						LABEL_A = table[6];
						LABEL_B = table[12];
						LABEL_C = table[3];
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
				key = 125;
				pos++;
				part = data.substring(pos, pos + partLength);
				stage = 0;
			}
		}
	}


	public ModifierFlags() {
		clear();
	}


	public ModifierFlags(int flags) {
		this();
		this.flags = flags;
	}


	public ModifierFlags(@ParamMemberTarget ModifierFlags source)
	{
		this();
		this.flags = source.flags;
	}


	@Override
	@ParamMemberTarget
	public String toString()
	{
		String result = describe();
		return table[9] + result;
	}


	@Override
	@ParamMemberTarget
	public String describe()
	{
		return InputEvent.getModifiersExText(this.flags);
	}

	
	@Override
	public boolean parse(String integer)
	{
		flags = ModifierFlags.fromString(integer).flags;
		return hasAnyFlag();
	}

	
	public boolean hasAny(@ParamMemberTargetAlt Integer... modifiers) {
		if (modifiers == null) return false; //no mods
		
		// check the known flags when no params are given
		if (modifiers.length == 0) return hasKnownFlags();

		for (Integer mod : modifiers)
		{
			if (mod != null)
				if ( hasButton(mod) )
					return true;
		}
		
		//there were modifiers, but none matched the events state
		return false;
	}


	public boolean hasKnownFlags() {
		return (flags & ALL_FLAGS) != 0;
	}


	@Override
	public boolean hasOtherFlags() {
		return (flags & ~ALL_FLAGS) != 0;
	}
	

	/**
	 * Clears all flags found in {@link #ALL_FLAGS}.
	 */
	public void clearKnownFlags() {
		flags = flags & (~ALL_FLAGS);
	}


	public boolean hasAnyFlag() {
		return (flags > 0);
	}


	public boolean hasAll(@ParamMemberTargetAlt Integer... buttons) {
		if (buttons == null) return false; //no mods

		for (Integer button : buttons)
		{
			if (button == null || ! hasButton(button) )
				return false;
		}

		//all modifiers found
		return true;
	}


	@Override
	public final void clear() {
		flags = 0;
	}

	
	public void setButton(int button, boolean pressed, boolean clearAll)
	{
		if (clearAll || button == 0)
			clearKnownFlags();

		if (button == 0) return;
		
		int mask = InputEvent.getMaskForButton(button);
		setFlag(mask, pressed);
	}


	@Override
	public void setShift(boolean pressed) {
		setFlag(InputEvent.SHIFT_DOWN_MASK, pressed);
	}


	@Override
	public void setCtrl(boolean pressed) {
		setFlag(InputEvent.CTRL_DOWN_MASK, pressed);
	}


	@Override
	public void setMeta(boolean pressed) {
		setFlag(InputEvent.META_DOWN_MASK, pressed);
	}


	@Override
	public void setAlt(boolean pressed) {
		setFlag(InputEvent.ALT_DOWN_MASK, pressed);
	}


	@Override
	public void setAltGraph(boolean pressed) {
		setFlag(InputEvent.ALT_GRAPH_DOWN_MASK, pressed);
	}

	
	public void setFlag(int modifier, boolean pressed) {
		flags = CollectionUtils.withFlag(flags, modifier, pressed);
	}


	public boolean hasButton(int button) {
		int modifier = InputEvent.getMaskForButton(button);
		int result = modifier & flags;
		return result != 0;
	}
	
	
	@Override public boolean isShift()
	{
		return (flags & InputEvent.SHIFT_DOWN_MASK) != 0;
	}

	
	@Override public boolean isCtrl()
	{
		return (flags & InputEvent.CTRL_DOWN_MASK) != 0;
	}

	
	@Override public boolean isMeta()
	{
		return (flags & InputEvent.META_DOWN_MASK) != 0;
	}
	

	@Override public boolean isAlt()
	{
		return (flags & InputEvent.ALT_DOWN_MASK) != 0;
	}
	

	@Override public boolean isAltGraph()
	{
		return (flags & InputEvent.ALT_GRAPH_DOWN_MASK) != 0;
	}


	protected static final int combineMasks()
	{
		int result = 0;

		int[] masks = new int[]
		{
		};

		for (int i = 0; i < masks.length; i++)
		{
			result |= masks[i];
		}

		return result;
	}

	
	public int firstButton() {
		for (int i = 1; i < 21; i++)
		{
			if (hasButton(i)) return i;
		}
		
		return 0;
	}


	public boolean sameFlags(Object obj) {
		if (obj instanceof ModifierFlags)
		{
			ModifierFlags sourceModifier = (ModifierFlags) obj;
			
			if (flags == sourceModifier.flags)
				return true;
		}
		
		return false;
	}


	@ParamMemberTarget
	public static ModifierFlags fromString(final String modifiers)
	{
		ModifierFlags mods = new ModifierFlags();

		if (CollectionUtils.isEmpty(modifiers)) return mods;

		List<String> list = new ArrayList<>(Arrays.asList(modifiers.split(table[11])));


		mods.setMeta(list.remove(table[8]));
		mods.setCtrl(list.remove(table[2]));
		mods.setShift(list.remove(table[4]));
		mods.setAlt(list.remove(table[0]));


		Pattern p = Pattern.compile(table[1]);

		for (String s : list)
		{
			Matcher m = p.matcher(s);
			if (m.find())
			{
				String task = m.group(0).replaceAll(table[10], "");
				mods.setButton( Integer.parseInt(task), true, false);
			}
		}

		return mods;
	}

}
