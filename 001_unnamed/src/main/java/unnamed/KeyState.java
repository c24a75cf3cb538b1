/*
 * Tracks which key codes are held, setting a bit in a BitSet when a key is pressed and clearing it
 * when the key is released. Queries test one code, any or all codes of a list, or whether the held
 * modifier keys match a set of modifier flags. accepts returns false on every path, so it records
 * events without consuming them.
 */
package unnamed;

import app.input.Modifier;
import app.input.ModifierFlags;

import annotations2.ParamMemberTargetAlt;

import java.awt.event.KeyEvent;
import java.util.BitSet;

/**
 * Default implementation for keeping track of key events.
 * Override {@link #handleInput(Modifier)} for custom behavior.
 */
public class KeyState implements KeyFilter2 {
	
	private static final String label;
	/**
	 * Key codes serve directly as bit indices; the BitSet grows past 403 when needed.
	 */
	private final BitSet pressed = new BitSet(403);

	static {
		// decodes the label prefix
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch(index % 7) {
			case 0:
				mask = 80;
				break;
			case 1:
				mask = 25;
				break;
			case 2:
				mask = 65;
				break;
			case 3:
				mask = 60;
				break;
			case 4:
				mask = 81;
				break;
			case 5:
				mask = 40;
				break;
			default:
				mask = 104;
				break;
			}
			chars[index] = (char) (chars[index] ^ (56 ^ mask));
			index++;
		} while(index < chars.length);
		label = new String(chars).intern();
	}
    
	public boolean isPressed(int index) {
		return pressed.get(index);
	}
    
	/**
	 * A null array gives false; an empty array asks whether any key at all is held; null codes are
	 * skipped.
	 */
	public boolean anyPressed(@ParamMemberTargetAlt Integer... keycodes) {
		if(keycodes == null)
			return false;
		if(keycodes.length == 0)
			return pressed.cardinality() > 0;
		for(Integer code : keycodes) {
			if(code != null && isPressed(code)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A null array or any null code gives false; an empty array gives true.
	 */
	public boolean allPressed(@ParamMemberTargetAlt Integer... keycodes) {
		if(keycodes == null)
			return false;
		for(Integer code : keycodes) {
			if(code == null || !isPressed(code)) {
				return false;
			}
		}
		return true;
	}
    
	public final void reset() {
		copyFrom(null);
	}
	
	/**
	 * Clearing first makes this an exact copy rather than a union; a null state leaves nothing
	 * pressed, which reset relies on.
	 */
	public final void copyFrom(KeyState state) {
		pressed.clear();
		if(state != null) {
			pressed.or(state.pressed);
		}
	}
	
	public KeyState() {
	}
	
	public KeyState(KeyState state) {
		this();
		copyFrom(state);
	}
    
	@Override
	public boolean accepts(KeyEvent e) {
		final int keycode = e.getKeyCode();
		// Only press and release events change state; KEY_TYPED and other IDs leave it as is.
		switch(e.getID() ) {
		case KeyEvent.KEY_PRESSED:
			setPressed(keycode, true);
			break;
		case KeyEvent.KEY_RELEASED:
			setPressed(keycode, false);
			break;
		default:
			return false;
		}
		return false;
	}
	
	@Override
	public String toString() {
		// The label is followed by the BitSet's text listing the held codes.
		return label + pressed;
	}

	/**
	 * Returns whether the bit changed, so a repeated press of a held key returns false.
	 */
	synchronized boolean setPressed(int keyIndex, boolean state) {
		if(isPressed(keyIndex) != state) {
			pressed.set(keyIndex, state);
			return true;
		}
		return false;
	}

	protected boolean handleInput(Modifier input) {
		if(input instanceof ModifierFlags flags && matchesKeys(flags)) {
			return matchesKeys(flags);
		}
		return false;
	}

	/**
	 * All five must match, so a held modifier that is not flagged fails: flags with only Ctrl
	 * while Ctrl and Shift are held give false.
	 */
	private boolean matchesKeys(ModifierFlags flags) {
		return flags.isCtrl() == isPressed(KeyEvent.VK_CONTROL)
			&& flags.isAlt() == isPressed(KeyEvent.VK_ALT)
			&& flags.isShift() == isPressed(KeyEvent.VK_SHIFT)
			&& flags.isAltGraph() == isPressed(KeyEvent.VK_ALT_GRAPH)
			&& flags.isMeta() == isPressed(KeyEvent.VK_META)
			;
	}

}
